// Stand-in for Google Analytics v2, for running the app under Robolectric.
package com.google.analytics.tracking.android;

import android.util.Log;

/** Events go to the log, tag "Analytics", as category/action/label/value. */
public class Tracker {
	Tracker() {
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("Analytics", category + "/" + action + "/" + label + "/" + value);
	}
}
