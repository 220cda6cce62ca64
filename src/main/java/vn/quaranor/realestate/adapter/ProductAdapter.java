/*
 * Binds ProductVO items to list rows using the view-holder pattern. getView inflates the given
 * layout only when no recycled view is offered, caches the looked-up child views in the row's tag,
 * and reuses them on later calls. The option fixed at construction picks the binding: 0 fills
 * plain formatted area, price and bedroom values. 1 also sets a title, wraps each value in a
 * labeled string resource and shows a noted or unnoted icon. setData and getCount work on the
 * adapter's own list reference.
 */
package vn.quaranor.realestate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.quaranor.Util;
import vn.quaranor.dataschemes.ProductVO;
import vn.quaranor.realestate.R;

public class ProductAdapter extends ArrayAdapter<ProductVO>{
	private Context context;
	private int resource;
	private List<ProductVO> listProduct;
	/**
	 * Must stay the same for the adapter's life. Holders cached in recycled rows only hold the
	 * option-1 views if they were built under option 1.
	 */
	private int option = 0;
	private LayoutInflater layout;
	public ProductAdapter(Context context, int resource,
			List<ProductVO> objects, int option) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
		this.listProduct = objects;
		this.option = option;
		this.layout = LayoutInflater.from(context);
		
	}
	public void setData(List<ProductVO> data)
	{
		this.listProduct = data;
	}
	
	public int getCount()
	{
		return listProduct == null ? 0 : listProduct.size();
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View v = convertView;
		if(v == null)
		{
			// Passing parent with attachToRoot false gives the row the parent's layout params
			// while leaving attachment to the list view.
			v = layout.inflate(resource, parent, false);
			holder = new Holder();
			holder.txt_location = (TextView) v.findViewById(R.id.txt_location);
			holder.txt_area = (TextView) v.findViewById(R.id.txt_area);
			holder.txt_price = (TextView) v.findViewById(R.id.txt_price);
			holder.txt_bedroom = (TextView) v.findViewById(R.id.txt_bedroom);
			if(option == 1)
			{
				holder.txt_name_product = (TextView) v.findViewById(R.id.txt_name_product);
				holder.btn_note_product = (ImageView) v.findViewById(R.id.btn_note_product);
				holder.btn_remove_product = (ImageView) v.findViewById(R.id.btn_remove_product);
			}
			v.setTag(holder);
		}
		else {
			holder = (Holder) v.getTag();
		}
		
		// position is below getCount, which reads this same list, so the lookup stays in range.
		final ProductVO item = listProduct.get(position);
		if(option == 0)
		{
			holder.txt_location.setText(item.khuvuc);
			holder.txt_area.setText(Util.formatArea(context, item.dtich));
			holder.txt_price.setText(Util.formatCurrency(context, item.price, item.type));
			holder.txt_bedroom.setText(Util.formatBedroom(context, item.bedroom));
		}
		else
		{
			holder.txt_name_product.setText(item.title);
			holder.txt_location.setText(context.getString(R.string.lbl_txt_location_myproduct, item.khuvuc));
			holder.txt_area.setText(context.getString(R.string.lbl_txt_area_myproduct, Util.formatArea(context, item.dtich)));
			holder.txt_price.setText(context.getString(R.string.lbl_txt_price_myproduct, Util.formatCurrency(context, item.price, item.type)));
			holder.txt_bedroom.setText(context.getString(R.string.lbl_txt_bedroom_myproduct, Util.formatBedroom(context, item.bedroom)));
			// Both branches set the icon because a recycled row still shows the previous item's
			// icon. For example, has_note true gives ic_noted and false gives ic_note.
			if(item.has_note)
			{
				holder.btn_note_product.setImageResource(R.drawable.ic_noted);
			}
			else
			{
				holder.btn_note_product.setImageResource(R.drawable.ic_note);
			}
		}
		
		return v;
		
	}
	public static class Holder {
		TextView txt_name_product;
		TextView txt_location;
		TextView txt_area;
		TextView txt_price;
		TextView txt_bedroom;
		ImageView btn_note_product;
		ImageView btn_remove_product;
	}
}
