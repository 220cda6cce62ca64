/*
 * Binds ProjectVO items to rows showing a name and short description, reusing recycled rows
 * through a holder stored in each view's tag. With option 1 the holder also keeps the remove
 * button, which is made visible on every row bound.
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

import vn.quaranor.dataschemes.ProjectVO;
import vn.quaranor.realestate.R;

public class ProjectsAdapter extends ArrayAdapter<ProjectVO> {
	private int resource;
	private Context context;
	private List<ProjectVO> listProject;
	private int option = 0;
	private LayoutInflater layout;
	public ProjectsAdapter(Context context, int resource,
			List<ProjectVO> objects, int option) {
		super(context, resource, objects);
		this.resource = resource;
		this.context = context;
		this.listProject = objects;
		this.option = option;
		this.layout = LayoutInflater.from(context);
		
		
	}
	
	public void setData(List<ProjectVO> data)
	{
		this.listProject = data;
	}
	
	public int getCount()
	{
		return listProject == null ? 0 : listProject.size();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		View v = convertView;
		if (v == null) {
			v = layout.inflate(resource, parent, false);
			holder = new Holder();
			holder.txt_name_project = (TextView) v.findViewById(R.id.txt_name_project);
			holder.txt_desc_project = (TextView) v.findViewById(R.id.txt_desc_project);
			// Only option 1 looks up the button, so the visibility call below must stay under the
			// same condition or it would hit a null field.
			if(option == 1)
			{
				holder.btn_reomove_project = (ImageView) v.findViewById(R.id.btn_reomove_project);
			}
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		
		ProjectVO item = listProject.get(position);
		
		holder.txt_name_project.setText(item.name);
		holder.txt_desc_project.setText(item.short_desc);
		if(option == 1)
		{
			// Visibility is only ever set to VISIBLE. With option fixed per adapter, every
			// recycled row already needs it shown.
			holder.btn_reomove_project.setVisibility(View.VISIBLE);
		}
			
		return v; 
	}
	public static class Holder {
		TextView txt_desc_project;
		TextView txt_name_project;
		ImageView btn_reomove_project;
	}
}
