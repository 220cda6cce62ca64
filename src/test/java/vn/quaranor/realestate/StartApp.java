/*
 * Reads three facts off the running screen, each through the view or fragment the layout declares,
 * then paints the window's whole view tree into an ARGB bitmap and writes it out losslessly.
 */
package vn.quaranor.realestate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host: runs the launcher activity under Robolectric against the stub server, prints what the
 * main screen shows and saves it as target/quaranor.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		QuaraNor activity = Host.start();
		TextView status = (TextView) activity.findViewById(R.id.text_status_search);
		SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.map);
		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		System.out.println("Status bar: " + status.getText());
		System.out.println("Markers on the map: " + map.getMap().getMarkers().size());
		View root = activity.getWindow().getDecorView();
		// The decor view has a size only after layout; a zero width or height would make
		// createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must already exist, or FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/quaranor.png")) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/quaranor.png");
	}
}
