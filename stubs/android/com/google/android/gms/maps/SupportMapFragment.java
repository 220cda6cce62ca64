// Stand-in for the Google Maps Android API, for running the app under Robolectric.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;

/**
 * A plain light view with each marker's icon drawn centred above its position; no tiles. A tap
 * goes to GoogleMap.tap.
 */
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.view = new View(getActivity()) {
			private float downX, downY;

			@Override
			protected void onDraw(Canvas canvas) {
				// Only a flat colour and the marker icons are painted, where the real fragment
				// shows map tiles.
				canvas.drawColor(0xFFEAE6DF);
				Projection projection = map.getProjection();
				for (Marker marker : map.getMarkers()) {
					Bitmap b = marker.getIcon().bitmap;
					Point p = projection.toScreenLocation(marker.getPosition());
					canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
				}
			}

			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				map.reportCamera();
			}

			@Override
			public boolean onTouchEvent(MotionEvent e) {
				// Drags and pinches move nothing here, unlike the real map.
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					downX = e.getX();
					downY = e.getY();
				} else if (e.getAction() == MotionEvent.ACTION_UP && Math.hypot(e.getX() - downX,
						e.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					map.tap(e.getX(), e.getY());
				}
				return true;
			}
		};
		return map.view;
	}
}
