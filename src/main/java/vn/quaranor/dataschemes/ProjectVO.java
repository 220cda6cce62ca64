package vn.quaranor.dataschemes;

import java.util.ArrayList;

import com.google.android.gms.maps.model.Marker;

/**
 * A project as the server sends it. The marker and its state belong to the map only.
 */
public class ProjectVO {
	public int pjid;
	public String name;
	public String short_desc;
	public double lat;
	public double lng;
	public ArrayList<ProductVO> products = new ArrayList<ProductVO>();
	public transient int state;
	public transient Marker marker;
}
