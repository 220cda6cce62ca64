package vn.quaranor.realestate;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubserver.StubServer;
import vn.quaranor.dao.VHModel;

/**
 * The host's part for the start command and the tests: the stub server, a fresh process state and
 * the waits for loopj's answers, which arrive on the main looper only when it is idled.
 */
public class Host {
	public static QuaraNor start() {
		StubServer.start(8089);
		try {
			Field instance = VHModel.class.getDeclaredField("instance");
			instance.setAccessible(true);
			String lang = VHModel.ins().lang;
			instance.set(null, null);
			VHModel.ins().lang = lang;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		VHApplication.latlngCurrentMap = null;
		VHApplication.showedLocationSuggest = false;
		final QuaraNor activity = Robolectric.buildActivity(QuaraNor.class).setup().get();
		idleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return VHModel.ins().loadedRemoteConfig && !loading(activity);
			}
		});
		return activity;
	}

	public static boolean loading(QuaraNor activity) {
		return activity.findViewById(R.id.loading).getVisibility() == View.VISIBLE;
	}

	public static GoogleMap map(QuaraNor activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
	}

	/**
	 * A finger's tap on the map view at the given point.
	 */
	public static void tap(QuaraNor activity, Point p) {
		View view = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 1, 0));
	}

	public static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("no answer in 10 s");
	}
}
