/*
 * Drives the project and product detail screens and the My products and My projects lists through
 * the taps and intents the app itself uses. Tests start either from the map screen through
 * Host.start or by building a list activity directly. Each next activity is built from the intent
 * the previous one started, and the tests then check what it wrote to the quaranor preferences and
 * to the DBAdapter tables. Server answers from the stub on port 8089 arrive only when the main
 * looper is idled, so the tests wait through Host.idleUntil until the loading views hide.
 */
package vn.quaranor.realestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;
import vn.quaranor.control.ServiceHandler;
import vn.quaranor.dao.DBAdapter;
import vn.quaranor.dao.VHModel;
import vn.quaranor.dataschemes.ProductVO;

/**
 * The detail screens, My products and My projects, reached as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
	/** Taps the first marker through the map view; QuaraNor then shows the bottom panel. */
	private static Marker tapMarker(QuaraNor a) {
		// Host.tap touches one pixel above the given screen point; the stub data must give the map
		// at least one marker.
		Marker m = Host.map(a).getMarkers().get(0);
		Host.tap(a, Host.map(a).getProjection().toScreenLocation(m.getPosition()));
		return m;
	}

	private static String text(View v, int id) {
		// The view under the id must be a TextView, or the cast throws.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * The count is read before the cursor is closed, so callers can pass a fresh query inline
	 * without leaving it open.
	 */
	private static int rows(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	private static DBAdapter db() {
		// Each call opens a new adapter on the application context, so the tests read the rows the
		// activities wrote.
		return new DBAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@Test
	public void projectDetailFromAMarkerCountsTheViewSavesAndRedrawsTheMarker() {
		QuaraNor a = Host.start();
		Marker m = tapMarker(a);
		// Project 1 (Song Xanh); the detail shows all three of its products, the buy one too.
		assertEquals("1", m.getSnippet());
		// The panel is shown once the marker tap is handled; the second view of its first child
		// starts ProjectDetailActivity for a result.
		ViewGroup panel = (ViewGroup) a.findViewById(R.id.hidden_panel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		((ViewGroup) panel.getChildAt(0)).getChildAt(1).performClick();
		// The intent is taken from the map activity's shadow, because startActivityForResult only
		// records it.
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(1, i.getIntExtra("projectid", 0));
		// Building the detail from that intent, rather than letting the map start it, lets the
		// test read its result code and intent from its shadow.
		ProjectDetailActivity d = Robolectric.buildActivity(ProjectDetailActivity.class, i).setup().get();
		// The detail loads its project from the stub server, and the loading view hides once that
		// answer has been handled.
		Host.idleUntil(() -> d.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		assertEquals(text(a, R.id.txt_name_project), text(d, R.id.txt_name_project));
		TableLayout table = (TableLayout) d.findViewById(R.id.table_products);
		// The table has one row per product and no header, so its first row holds the first
		// product's name.
		assertEquals(3, table.getChildCount());
		assertEquals("Can ho 2PN", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getText());
		// Opening the detail counts a view under the key project_<id>; result code 101 with
		// project_viewed tells the map which project to redraw.
		assertEquals(1, d.getSharedPreferences("quaranor", Context.MODE_PRIVATE).getInt("project_1", 0));
		assertEquals(101, shadowOf(d).getResultCode());
		Intent result = shadowOf(d).getResultIntent();
		assertEquals(1, result.getIntExtra("project_viewed", 0));

		TextView save = (TextView) d.findViewById(R.id.btn_save);
		// Saving writes a row to My projects and an entry in VHModel.savedProjects, then shows the
		// saved label and disables the button so a second save cannot follow.
		save.performClick();
		assertEquals(1, rows(db().getMyProject(1)));
		assertTrue(VHModel.ins().savedProjects.containsKey(1));
		assertEquals(d.getString(R.string.lbl_detail_saved), save.getText().toString());
		assertFalse(save.isEnabled());

		BitmapDescriptor selected = m.getIcon();
		// Handing the result back to the map makes it redraw that marker, so the icon is a new
		// descriptor.
		shadowOf(a).receiveResult(i, 101, result);
		assertNotSame(selected, m.getIcon());

		// Removed from My projects, it can be saved again.
		db().deleteMyProject(1);
		// A fresh detail reads the saved state again when it is created, so with the row deleted
		// its save button is enabled.
		ProjectDetailActivity e = Robolectric.buildActivity(ProjectDetailActivity.class, i).setup().get();
		Host.idleUntil(() -> e.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		assertTrue(e.findViewById(R.id.btn_save).isEnabled());
	}

	@Test
	public void productDetailFromAPanelRowShowsAndSavesThatProduct() throws Exception {
		QuaraNor a = Host.start();
		tapMarker(a);
		ListView list = (ListView) a.findViewById(R.id.list_product);
		// getView builds the row without any layout pass; performItemClick then passes that row as
		// the clicked view.
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		ProductDetailActivity d = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
		// The detail's price text must hold the row's price text.
		assertTrue(text(d, R.id.txt_price).contains(text(row, R.id.txt_price)));
		d.findViewById(R.id.btn_save).performClick();
		// The product is stored under the id from the productid extra, with its JSON in the data
		// column.
		Cursor c = db().getMyProduct(i.getIntExtra("productid", 0));
		assertTrue(c.moveToFirst());
		JSONObject data = new JSONObject(c.getString(c.getColumnIndex("data")));
		c.close();
		// pid 10 belongs to the first product of the tapped project in the stub data.
		assertEquals(10, data.getInt("pid"));
		assertEquals(text(d, R.id.txt_name_product), data.getString("title"));
	}

	@Test
	public void myProductsShowsAStoredProductTakesANoteOpensItAndRemovesIt() {
		// The product is stored in the same JSON form ServiceHandler writes, before the activity
		// is built, so the list reads it when it is created.
		ProductVO p = new ProductVO();
		p.pid = 900;
		p.title = "Stored flat";
		p.khuvuc = "Quan 1";
		db().insertProduct(900, new ServiceHandler().objProductToJson(p));
		MyProductsActivity a = Robolectric.buildActivity(MyProductsActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_my_products);
		// setup() makes the activity visible, so the list already has child views to read.
		View row = list.getChildAt(0);
		assertEquals("Stored flat", text(row, R.id.txt_name_product));
		ImageView note = (ImageView) row.findViewById(R.id.btn_note_product);
		// A product with no note shows ic_note; getCreatedFromResId names the drawable the image
		// was made from.
		assertEquals(R.drawable.ic_note, shadowOf(note.getDrawable()).getCreatedFromResId());
		note.performClick();
		// The note button opens an AlertDialog whose view is the EditText, and its positive button
		// writes the text to the note column.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Call the owner");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs any work the save posted to the main looper before the database is read.
		shadowOf(Looper.getMainLooper()).idle();
		Cursor c = db().getMyProduct(900);
		c.moveToFirst();
		assertEquals("Call the owner", c.getString(c.getColumnIndex("note")));
		c.close();
		// The row is looked up again from the list after the save; the note icon has changed to
		// ic_noted.
		note = (ImageView) list.getChildAt(0).findViewById(R.id.btn_note_product);
		assertEquals(R.drawable.ic_noted, shadowOf(note.getDrawable()).getCreatedFromResId());

		list.performItemClick(list.getChildAt(0), 0, 0);
		// My products starts the detail with a plain intent, not for a result.
		ProductDetailActivity d = Robolectric.buildActivity(ProductDetailActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("Stored flat", text(d, R.id.txt_name_product));
		// The product is already in My products, so the detail's save button is disabled.
		assertFalse(d.findViewById(R.id.btn_save).isEnabled());

		// Removing deletes the database row and empties the adapter at once.
		list.getChildAt(0).findViewById(R.id.btn_remove_product).performClick();
		assertEquals(0, rows(db().getMyProduct(900)));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void myProjectsOfflineListsTheStoredRowsOnlineDropsOnlyStaleProjects() {
		// This test does not go through Host.start, so it starts the stub server itself on the
		// same port.
		StubServer.start(8089);
		DBAdapter db = db();
		// Project 1 is on the server under another name, project 900 is not, and a product shares
		// the id 900.
		db.insertProject(1, "Old name", "");
		db.insertProject(900, "Gone from the server", "");
		db.insertProduct(900, "{\"pid\":900}");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the list is built from the stored rows only, so both projects
		// show.
		shadowOf(cm).setActiveNetworkInfo(null);
		MyProjectsActivity a = Robolectric.buildActivity(MyProjectsActivity.class).setup().get();
		assertEquals(2, ((ListView) a.findViewById(R.id.list_my_projects)).getAdapter().getCount());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Online, the list asks the server, keeps only the projects it still returns and shows the
		// server's name for project 1.
		MyProjectsActivity b = Robolectric.buildActivity(MyProjectsActivity.class).setup().get();
		Host.idleUntil(() -> b.findViewById(R.id.layout_loading).getVisibility() != View.VISIBLE);
		ListView list = (ListView) b.findViewById(R.id.list_my_projects);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Song Xanh", text(list.getChildAt(0), R.id.txt_name_project));
		// The stale project goes, the product with its id stays.
		assertEquals(0, rows(db.getMyProject(900)));
		assertEquals(1, rows(db.getMyProduct(900)));

		// A row click starts ProjectDetailActivity with the row's project id.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent i = shadowOf(b).getNextStartedActivity();
		assertEquals(ProjectDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("projectid", 0));
		list.getChildAt(0).findViewById(R.id.btn_reomove_project).performClick();
		// Removing deletes the row from My projects and from the adapter at once.
		assertEquals(0, rows(db.getMyProject(1)));
		assertEquals(0, list.getAdapter().getCount());

		// A stale project goes also when the server has none of the stored ones.
		db.insertProject(950, "Also gone", "");
		// Project 1 was removed above, so 950 is the only stored project and the server's answer
		// holds none of the stored ids.
		MyProjectsActivity c = Robolectric.buildActivity(MyProjectsActivity.class).setup().get();
		Host.idleUntil(() -> c.findViewById(R.id.layout_loading).getVisibility() != View.VISIBLE);
		assertEquals(0, rows(db.getMyProject(950)));
	}
}
