// Stand-in for the Google Maps Android API, for running the app under Robolectric.
package com.google.android.gms.maps;

/** The map has no controls, so these settings change nothing. */
public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}
}
