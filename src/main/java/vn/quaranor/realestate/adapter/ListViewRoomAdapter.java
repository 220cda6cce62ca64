/*
 * Adapts a list of ProjectVO rows for an AdapterView, keeping its own reference to that list so
 * setData can replace what getCount counts. A nested image-loading listener fades each image in
 * the first time its URI finishes loading. It records that URI in a static list shared by every
 * adapter instance, so later loads of the same URI show without the animation.
 */
package vn.quaranor.realestate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import vn.quaranor.dataschemes.ProjectVO;

public class ListViewRoomAdapter extends ArrayAdapter<ProjectVO> {

	private int textViewResourceId;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private DisplayImageOptions options;
	
	private List<ProjectVO> listRoom;
	private LayoutInflater layout;
	private boolean showMyRoom = false;
	private boolean showTitle = false;
	
	public ListViewRoomAdapter(Context context, int textViewResourceId,
			List<ProjectVO> listRoom,
			DisplayImageOptions opt, boolean showMyRoom, boolean showTitle) {
		super(context, textViewResourceId, listRoom);
		this.textViewResourceId = textViewResourceId;
		this.showMyRoom = showMyRoom;
		this.showTitle = showTitle;
		this.options = opt;
		this.listRoom = listRoom;
		this.context = context;
		this.layout = LayoutInflater.from(this.context);
		
	}
	
	/**
	 * Only swaps the reference. Nothing here calls notifyDataSetChanged, so the caller must do
	 * that for the view to redraw with the new rows.
	 */
	public void setData(List<ProjectVO> data)
	{
		this.listRoom = data;
	}
	
	public int getCount()
	{
		// A null list counts as empty, so setData(null) shows zero rows rather than throwing.
		return listRoom == null ? 0 : listRoom.size();
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		return v; 
	}

	public static class Holder {
		TextView txt_description;
		TextView text_date_ago;
		TextView txt_price;
		TextView txt_info;
		ImageView image_home;
		ImageView icon_note_room;
		ImageView icon_myroom;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so one record of animated URIs spans every instance for the life of the process.
		 * Entries are only added here, never removed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves nothing to animate, so the URI is not recorded either. The cast
			// below assumes the listener is only attached to ImageViews.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
