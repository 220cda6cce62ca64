// Stand-in for the Google Maps Android API, for running the app under Robolectric.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera and the markers. As on the real map, a camera move is reported to the listener
 * later on the main thread, once the view has a size; only the latest position is reported.
 */
public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	/** The placeholder view of the fragment, null before it is created. */
	View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private final Runnable redraw = () -> {
		if (view != null)
			view.invalidate();
	};
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private boolean cameraPending;
	private int mapType = MAP_TYPE_NORMAL;
	private int nextId;
	private OnCameraChangeListener cameraListener;
	private OnMarkerClickListener markerListener;
	private OnMapClickListener mapClickListener;

	private final Runnable cameraReport = () -> {
		if (cameraPending) {
			cameraPending = false;
			if (cameraListener != null)
				cameraListener.onCameraChange(camera);
		}
	};

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target, update.zoom);
		if (!cameraPending) {
			cameraPending = true;
			reportCamera();
		}
	}

	/** Posts the pending camera report if the view has a size; the view calls it again on resize. */
	void reportCamera() {
		if (cameraPending && view != null && view.getWidth() > 0)
			view.post(cameraReport);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return view == null ? new Projection(camera, 0, 0, 1) : new Projection(camera,
				view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + nextId++, options, markers, redraw);
		markers.add(marker);
		redraw.run();
		return marker;
	}

	/** The live markers, in the order they were added. */
	public List<Marker> getMarkers() {
		return markers;
	}

	public void clear() {
		markers.clear();
		redraw.run();
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	/** A tap at view pixel (x, y): the topmost marker whose icon holds it, else a map click. */
	void tap(float x, float y) {
		Projection projection = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Bitmap b = marker.getIcon().bitmap;
			Point p = projection.toScreenLocation(marker.getPosition());
			if (Math.abs(x - p.x) <= b.getWidth() / 2f && y <= p.y && y >= p.y - b.getHeight()) {
				if (markerListener != null)
					markerListener.onMarkerClick(marker);
				return;
			}
		}
		if (mapClickListener != null)
			mapClickListener.onMapClick(projection.fromScreen(x, y));
	}
}
