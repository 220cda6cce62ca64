// Stand-in for the Google Maps Android API, for running the app under Robolectric.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker of a GoogleMap; owner is the map's marker list, redraw repaints the map. */
public class Marker {
	private final String id;
	private final String snippet;
	private final LatLng position;
	private BitmapDescriptor icon;
	private final List<Marker> owner;
	private final Runnable redraw;

	public Marker(String id, MarkerOptions options, List<Marker> owner, Runnable redraw) {
		this.id = id;
		snippet = options.snippet;
		position = options.position;
		icon = options.icon;
		this.owner = owner;
		this.redraw = redraw;
	}

	public String getId() {
		return id;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		redraw.run();
	}

	public void remove() {
		owner.remove(this);
		redraw.run();
	}
}
