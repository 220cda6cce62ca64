// Stand-in for the Google Maps Android API, for running the app under Robolectric.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web Mercator between LatLng and view pixels, for a camera and a view of w x h px. The world is
 * 256 dp wide at zoom 0 and doubles with each zoom level.
 */
public class Projection {
	private final double world, cx, cy;
	private final int w, h;

	Projection(CameraPosition camera, int w, int h, float density) {
		world = 256 * Math.pow(2, camera.zoom) * density;
		cx = x(camera.target);
		cy = y(camera.target);
		this.w = w;
		this.h = h;
	}

	private double x(LatLng p) {
		return (p.longitude + 180) / 360 * world;
	}

	private double y(LatLng p) {
		double sin = Math.sin(Math.toRadians(p.latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(new LatLngBounds(fromScreen(0, h), fromScreen(w, 0)));
	}

	public Point toScreenLocation(LatLng p) {
		return new Point((int) Math.round(x(p) - cx + w / 2.0), (int) Math.round(y(p) - cy + h / 2.0));
	}

	LatLng fromScreen(double x, double y) {
		double wx = cx + x - w / 2.0, wy = cy + y - h / 2.0;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world)))),
				wx / world * 360 - 180);
	}
}
