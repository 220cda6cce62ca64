package vn.quaranor.realestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.quaranor.dao.VHModel;

@RunWith(RobolectricTestRunner.class)
public class QuaraNorTest {
	private static GoogleMap map(QuaraNor activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
	}

	private static String status(QuaraNor activity) {
		return ((TextView) activity.findViewById(R.id.text_status_search)).getText().toString();
	}

	@Test
	public void startLoadsConfigAndTheProjectsOfTheVisibleArea() {
		QuaraNor activity = Host.start();
		assertEquals("Projects map", activity.getSupportActionBar().getTitle());
		assertEquals(11, VHModel.ins().min_map_zoom, 0);
		assertEquals(10, VHModel.ins().lstLocations.size());
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SearchDialogFragment") != null);
		// Six projects near the start position have rent products that pass the default filter.
		assertEquals("6 projects found", status(activity));
		assertEquals(6, map(activity).getMarkers().size());
	}
}
