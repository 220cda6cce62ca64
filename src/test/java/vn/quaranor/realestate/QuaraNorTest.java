/*
 * Runs the main map screen QuaraNor under Robolectric against the stub server, one behaviour per
 * test: startup, zoom limits, marker states and the product panel, list mode, the filter dialog,
 * location search, the side menu, language, a forced update, the back key, the usage category sent
 * with analytics, and map types. Each test begins with Host.start, which resets the VHModel
 * singleton and the VHApplication statics and waits until the remote config is loaded and the
 * loading view hides. Tests that need stored preferences write the quaranor preferences first and,
 * where the application reads them at creation, run VHApplication.onCreate again before starting.
 */
package vn.quaranor.realestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import vn.quaranor.dao.VHModel;
import vn.quaranor.realestate.adapter.MenuAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuaraNorTest {
	private static String text(QuaraNor activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(QuaraNor activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Moving the camera makes the screen load the projects in the new area; the wait ends once the
	 * loading view hides.
	 */
	private static void moveMap(final QuaraNor activity, LatLng target, float zoom) {
		Host.map(activity).moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
		Host.idleUntil(() -> !Host.loading(activity));
	}

	@Test
	public void startLoadsConfigAndTheProjectsOfTheVisibleArea() {
		QuaraNor activity = Host.start();
		assertEquals("Projects map", activity.getSupportActionBar().getTitle());
		// min_map_zoom and the ten locations come from the stub server's remote config.
		assertEquals(11, VHModel.ins().min_map_zoom, 0);
		assertEquals(10, VHModel.ins().lstLocations.size());
		// Host.start clears showedLocationSuggest, so the location search dialog opens at start.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SearchDialogFragment"));
		// Six projects near the start position have rent products that pass the default filter.
		assertEquals("6 projects found", text(activity, R.id.text_status_search));
		// Rent is the default choice, and with the default filter the "with" label stays hidden.
		assertEquals("For rent", text(activity, R.id.status_buy_rent));
		assertFalse(shown(activity, R.id.lbl_text_with));
		assertEquals(6, Host.map(activity).getMarkers().size());
	}

	@Test
	public void zoomBelowTheMinimumClearsTheMapAboveTheMaximumStillLoadsAndEachProjectGetsAMarker()
			throws Exception {
		QuaraNor activity = Host.start();
		LatLng here = VHApplication.latlngMyPosition;
		// Zoom 10 is below the minimum of 11, so the map holds no markers and the status text is
		// empty.
		moveMap(activity, here, 10);
		assertEquals(0, Host.map(activity).getMarkers().size());
		assertEquals("", text(activity, R.id.text_status_search));
		// At least one Analytics log entry must exist by this point.
		assertTrue(ShadowLog.getLogsForTag("Analytics").size() > 0);
		moveMap(activity, here, 19);
		// Zoomed in, fewer projects are on screen, and they load in spite of the warning.
		assertTrue(Host.map(activity).getMarkers().size() > 0);
		assertTrue(Host.map(activity).getMarkers().size() < 6);

		// Ten more copies of each project: 66 on screen, more than fifty, each with its marker.
		JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/data.json")))
				.getAsJsonObject();
		// Copies get ids from 100 upward, so none clash with the stub projects; each copy sits
		// where its original is, so the six projects on screen become 6 × 11 = 66.
		JsonArray projects = data.getAsJsonArray("projects");
		int count = projects.size();
		for (int i = 0; i < count * 10; i++) {
			JsonObject copy = projects.get(i % count).getAsJsonObject().deepCopy();
			copy.addProperty("pjid", 100 + i);
			projects.add(copy);
		}
		// The enlarged data goes to a temporary file named by the stubserver.data property, which
		// is set only around this move and cleared in finally so later tests see the usual data.
		Path file = Files.createTempFile("data", ".json");
		Files.writeString(file, data.toString());
		System.setProperty("stubserver.data", file.toString());
		try {
			moveMap(activity, here, 15);
		} finally {
			System.clearProperty("stubserver.data");
		}
		assertEquals("66 projects found", text(activity, R.id.text_status_search));
		assertEquals(66, Host.map(activity).getMarkers().size());
	}

	@Test
	public void markerStatesAndTapsOpenAndCloseTheProductPanel() {
		// The value 1 under project_1 marks project 1 as viewed before start, so its marker is
		// drawn in the viewed state.
		activityPrefs().edit().putInt("project_1", 1).commit();
		QuaraNor activity = Host.start();
		GoogleMap map = Host.map(activity);
		Marker viewed = null;
		Marker fresh = null;
		// Each marker's snippet holds its project id.
		for (Marker m : map.getMarkers()) {
			if (m.getSnippet().equals("1")) viewed = m;
			if (m.getSnippet().equals("2")) fresh = m;
		}
		// State 2 (viewed) and state 0 (new) draw in other colours.
		assertTrue(viewed.getIcon().bitmap.getPixel(0, 0) != fresh.getIcon().bitmap.getPixel(0, 0));
		// The fresh marker's colour is kept to show that the tap redraws it in another state.
		int newColor = fresh.getIcon().bitmap.getPixel(0, 0);
		Host.tap(activity, map.getProjection().toScreenLocation(fresh.getPosition()));
		assertTrue(shown(activity, R.id.hidden_panel));
		assertEquals("Hoa Sen", text(activity, R.id.txt_name_project));
		assertEquals(2, ((ListView) activity.findViewById(R.id.list_product)).getAdapter().getCount());
		assertTrue(fresh.getIcon().bitmap.getPixel(0, 0) != newColor);
		// A tap in the top-left corner, away from the markers, closes the panel.
		Host.tap(activity, new Point(5, 5));
		assertFalse(shown(activity, R.id.hidden_panel));
	}

	/**
	 * Rows are built through the adapter, not read from laid-out children, so every row is read
	 * even if it is off screen.
	 */
	private static List<String> listNames(QuaraNor activity) {
		ListView list = (ListView) activity.findViewById(R.id.list_all_project);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.txt_name_project)).getText().toString());
		}
		return names;
	}

	@Test
	public void listModeSortsByTheSortMenu() {
		QuaraNor activity = Host.start();
		// btn_list switches to list mode and its label changes to Map; a second click switches
		// back.
		activity.findViewById(R.id.btn_list).performClick();
		assertTrue(shown(activity, R.id.layout_list_project));
		assertEquals("Map", text(activity, R.id.btn_list));
		shadowOf(activity).clickMenuItem(R.id.sort_name_asc);
		List<String> names = listNames(activity);
		assertEquals(6, names.size());
		List<String> sorted = new ArrayList<String>(names);
		// Collections.sort uses String's natural order, so the screen must sort names the same
		// way.
		java.util.Collections.sort(sorted);
		assertEquals(sorted, names);
		shadowOf(activity).clickMenuItem(R.id.sort_name_desc);
		java.util.Collections.reverse(sorted);
		assertEquals(sorted, listNames(activity));
		// The default order is by project id, newest (highest) first.
		shadowOf(activity).clickMenuItem(R.id.sort_default);
		// Kim Long has the highest project id in the stub data.
		assertEquals("Kim Long", listNames(activity).get(0));
		activity.findViewById(R.id.btn_list).performClick();
		assertFalse(shown(activity, R.id.layout_list_project));
	}

	/**
	 * The status view opens the filter dialog; idling lets it show before the latest dialog is
	 * taken.
	 */
	private static AlertDialog openFilter(QuaraNor activity) {
		activity.findViewById(R.id.status).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	// The stored choice is checked and its price bar alone shows.
	private static void assertPriceChoice(AlertDialog dialog, boolean buy) {
		assertEquals(buy, ((RadioButton) dialog.findViewById(R.id.radio_btn_buy)).isChecked());
		assertEquals(!buy, ((RadioButton) dialog.findViewById(R.id.radio_btn_rent)).isChecked());
		assertEquals(buy, dialog.findViewById(R.id.group_range_price_buy).getVisibility() == View.VISIBLE);
		assertEquals(!buy, dialog.findViewById(R.id.group_range_price_rent).getVisibility() == View.VISIBLE);
	}

	@Test
	public void filterDialogSetStoresAndReloadsCloseDropsResetRestores() {
		final QuaraNor activity = Host.start();
		AlertDialog dialog = openFilter(activity);
		assertPriceChoice(dialog, false);
		((android.widget.SeekBar) dialog.findViewById(R.id.seek_num_bedroom)).setProgress(1);
		((android.widget.SeekBar) dialog.findViewById(R.id.seek_hour)).setProgress(6);
		// Drag the rent price bar's upper thumb from its end to the middle.
		View bar = ((ViewGroup) dialog.findViewById(R.id.group_range_price_rent)).getChildAt(0);
		// Action codes 0 and 2 are ACTION_DOWN and ACTION_MOVE: going down at the bar's right end
		// takes the upper thumb, and moving to half its width sets 25 of the rent top of 50.
		long t = android.os.SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, bar.getWidth(), 5, 0));
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 2, bar.getWidth() / 2, 5, 0));
		assertEquals("Price: 0 million - 25 million/month",
				((TextView) dialog.findViewById(R.id.status_range_price)).getText().toString());
		// Set stores the choices: bedroom progress 1 is stored as 2, hour progress 6 as 7 days,
		// and the price top as 25.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> !Host.loading(activity));
		assertEquals(2, activityPrefs().getInt("filter_bedroom", 0));
		assertEquals(7, activityPrefs().getInt("filter_post_within_day", 0));
		assertEquals(25, activityPrefs().getInt("filter_max_price", 0));
		assertEquals("up to 2 bedrooms", text(activity, R.id.text_status_filter_bedroom));
		assertEquals("0 million - 25 million", text(activity, R.id.text_status_filter_price));
		assertEquals("7d", text(activity, R.id.text_status_filter_time));
		assertTrue(shown(activity, R.id.lbl_text_with));
		// The tighter filter leaves 4 of the 6 projects.
		assertEquals("4 projects found", text(activity, R.id.text_status_search));

		dialog = openFilter(activity);
		((android.widget.SeekBar) dialog.findViewById(R.id.seek_num_bedroom)).setProgress(4);
		// Close drops the change, so progress 4 is not applied and filter_bedroom stays 2.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, VHApplication.filter_bedroom);

		dialog = openFilter(activity);
		// Reset restores the defaults of 6 bedrooms and a top price of 50, hides the "with" label
		// and reloads all six projects.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.idleUntil(() -> !Host.loading(activity));
		assertEquals(6, VHApplication.filter_bedroom);
		assertEquals(50, activityPrefs().getInt("filter_max_price", 0));
		assertFalse(shown(activity, R.id.lbl_text_with));
		assertEquals("6 projects found", text(activity, R.id.text_status_search));

		dialog = openFilter(activity);
		// After choosing buy and pressing Set, the next open shows buy checked and only the buy
		// price bar.
		dialog.findViewById(R.id.radio_btn_buy).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> !Host.loading(activity));
		assertPriceChoice(openFilter(activity), true);
	}

	@Test
	public void theStoredFilterIsReadBackAtStart() {
		// filter_buy_rent 3 is read as buy; with a minimum of 10 the maximum becomes the buy top
		// of 200, so the price reads as over 1 billion.
		activityPrefs().edit().putInt("filter_buy_rent", 3).putInt("filter_min_price", 10).commit();
		((VHApplication) org.robolectric.RuntimeEnvironment.getApplication()).onCreate();
		QuaraNor activity = Host.start();
		assertEquals(200, VHApplication.filter_max_price);
		assertEquals("For sale", text(activity, R.id.status_buy_rent));
		assertEquals("over 1 billion", text(activity, R.id.text_status_filter_price));
	}

	private static LatLng target(QuaraNor activity) {
		return Host.map(activity).getCameraPosition().target;
	}

	@Test
	public void locationSearchMovesTheMapToAnAreaItsChildrenAndATypedAddress() {
		final QuaraNor activity = Host.start();
		// The latest dialog is the location search dialog opened at start.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView suggest = (ListView) dialog.findViewById(R.id.list_location_suguest);
		// My position first, then the top-level areas: Ha Noi has three districts.
		assertEquals("Ha Noi", suggest.getItemAtPosition(1));
		// Position 0 is my position, so position 1 is Ha Noi; the click passes no view.
		suggest.performItemClick(null, 1, 1);
		Host.idleUntil(() -> !Host.loading(activity));
		// The map centres on Ha Noi and the list of its districts shows.
		assertEquals(21.028, target(activity).latitude, 1e-6);
		assertTrue(shown(activity, R.id.layout_list_suggest));
		ListView areas = (ListView) activity.findViewById(R.id.list_location_suggest);
		assertEquals(3, areas.getCount());
		// btn_show_suggest hides the districts list.
		activity.findViewById(R.id.btn_show_suggest).performClick();
		assertFalse(shown(activity, R.id.layout_list_suggest));
		// The hidden list still takes clicks; its first district moves the camera to latitude
		// 21.034.
		areas.performItemClick(null, 0, 0);
		assertEquals(21.034, target(activity).latitude, 1e-6);

		shadowOf(activity).clickMenuItem(R.id.menu_btn_search);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.auto_complete_search)).setText("Da Nang");
		// The wait ends once the camera is within 0.1 degrees of latitude 16.05; the dialog has
		// closed by then.
		dialog.findViewById(R.id.btn_location_search).performClick();
		Host.idleUntil(() -> Math.abs(target(activity).latitude - 16.05) < 0.1);
		assertFalse(dialog.isShowing());

		shadowOf(activity).clickMenuItem(R.id.menu_btn_search);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final AutoCompleteTextView auto = (AutoCompleteTextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.auto_complete_search);
		auto.setText("hoan k");
		// Suggestions for the typed text arrive later, so the wait polls the adapter's count.
		Host.idleUntil(() -> auto.getAdapter().getCount() > 0);
		assertEquals("Quan Hoan Kiem", auto.getAdapter().getItem(0));
		// A tap on the first row of the drop-down.
		ListView dropDown = new ListView(activity);
		// The click goes straight to the listener, with a ListView built on the same adapter as
		// its parent.
		dropDown.setAdapter(auto.getAdapter());
		auto.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
		Host.idleUntil(() -> Math.abs(target(activity).latitude - 21.02) < 0.05);
	}

	private static ListView sideMenu(View view) {
		// Depth-first search from the given view for the first ListView whose adapter is a
		// MenuAdapter; it returns null if none is found.
		if (view instanceof ListView && ((ListView) view).getAdapter() instanceof MenuAdapter) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = sideMenu(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	private static String tapMenu(QuaraNor activity, int row) {
		sideMenu(activity.getWindow().getDecorView()).performItemClick(null, row, row);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// An intent with a component gives its short class name, any other gives its data string;
		// with no intent the latest dialog is named by the views it holds and dismissed, so the
		// next tap finds a fresh one.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			return next.getComponent() != null ? next.getComponent().getShortClassName()
					: next.getDataString();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		String shown = dialog.findViewById(R.id.seek_hour) != null ? "filter"
				: dialog.findViewById(R.id.auto_complete_search) != null ? "search" : "other";
		dialog.dismiss();
		return shown;
	}

	@Test
	public void sideMenuRowsOpenTheirScreens() {
		QuaraNor activity = Host.start();
		// In the default language the side menu has 12 rows.
		assertEquals(12, sideMenu(activity.getWindow().getDecorView()).getCount());
		assertEquals("search", tapMenu(activity, 1));
		assertEquals("filter", tapMenu(activity, 2));
		// Row 4 sets the buy choice with a top of 200 before it opens the filter.
		assertEquals("filter", tapMenu(activity, 4));
		assertEquals(3, VHApplication.filter_buy_rent);
		assertEquals(200, VHApplication.filter_max_price);
		assertEquals("filter", tapMenu(activity, 5));
		assertEquals(".MyProjectsActivity", tapMenu(activity, 7));
		assertEquals(".MyProductsActivity", tapMenu(activity, 8));
		assertEquals("http://company.example/feedback", tapMenu(activity, 11));
		// Row 10 asks first; its positive button then opens the news page.
		sideMenu(activity.getWindow().getDecorView()).performItemClick(null, 10, 10);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("http://company.example/news",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void anotherStoredLanguageDropsTheBuyRowAndTheRentBuyChoice() {
		// The language stored through StoreSharePrefer is read when onCreate runs again, so the
		// app starts in English.
		new vn.quaranor.dao.StoreSharePrefer(activityPrefsContext()).setLang("en", "US");
		((VHApplication) org.robolectric.RuntimeEnvironment.getApplication()).onCreate();
		QuaraNor activity = Host.start();
		assertEquals("en", VHModel.ins().lang);
		// In English the menu has one row fewer, so the later rows move up by one.
		assertEquals(11, sideMenu(activity.getWindow().getDecorView()).getCount());
		assertEquals(".MyProjectsActivity", tapMenu(activity, 6));
		assertEquals("http://company.example/feedback", tapMenu(activity, 10));
		sideMenu(activity.getWindow().getDecorView()).performItemClick(null, 4, 4);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The filter dialog hides its rent and buy choice in this language.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.gpradio_rentbuy)
				.getVisibility());
	}

	@Test
	public void aForcedNewVersionOffersTheStoreAndCancelClosesTheApp() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// With versionCode 0 the installed app counts as outdated, so the update warning shows at
		// start.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.versionCode = 0;
		QuaraNor activity = Host.start();
		AlertDialog dialog = null;
		// Other dialogs are open at start too, so the warning is found by its message.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && shadowOf((AlertDialog) shown).getMessage() != null
					&& shadowOf((AlertDialog) shown).getMessage().toString().equals(
							activity.getString(R.string.warning_update_version))) {
				dialog = (AlertDialog) shown;
			}
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("market://details?id=vn.quaranor.realestate",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// The store button opens the store page and leaves the activity running.
		assertFalse(activity.isFinishing());
		// The positive click dismissed the dialog, so it is shown again before the cancel button
		// is pressed.
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backLeavesListModeThenClosesThePanelThenAsksToClose() {
		QuaraNor activity = Host.start();
		activity.findViewById(R.id.btn_list).performClick();
		// Back first leaves list mode, then closes the panel, and only then asks whether to close
		// the app.
		activity.onBackPressed();
		assertFalse(shown(activity, R.id.layout_list_project));
		GoogleMap map = Host.map(activity);
		Host.tap(activity, map.getProjection().toScreenLocation(map.getMarkers().get(0).getPosition()));
		activity.onBackPressed();
		assertFalse(shown(activity, R.id.hidden_panel));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.msg_do_you_want_close_app),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void daysOfUseGiveTheCategoryThatTheAnalyticsEventsCarry() {
		// A count of 9 with a last update of 0 makes this start count as a new day of use, giving
		// 10.
		activityPrefs().edit().putInt("used_day_count", 9).putLong("used_day_last_update", 0)
				.commit();
		Host.start();
		// The tenth day of use falls in the Fibonacci category 8.
		assertEquals("catagory_8", VHApplication.userCatagory);
		// The first Analytics entry begins with that category, then the GetProjects event, and
		// ends with the six projects found.
		assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg
				.startsWith("catagory_8/GetProjects/zoom_150/6"));
	}

	@Test
	public void mapTypeChoicesSetTheMapType() {
		QuaraNor activity = Host.start();
		int[] types = { GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID,
				GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN };
		for (int which = 0; which < 4; which++) {
			// Choices 0 to 3 map in order to normal, hybrid, satellite and terrain; choice 4 is
			// past that range and leaves terrain set.
			activity.onDialogPositiveClick(which);
			assertEquals(types[which], Host.map(activity).getMapType());
		}
		activity.onDialogPositiveClick(4);
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, Host.map(activity).getMapType());
	}

	private static android.content.Context activityPrefsContext() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	private static android.content.SharedPreferences activityPrefs() {
		// The same quaranor preferences file the activities read and write, opened in private mode
		// (0).
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("quaranor", 0);
	}
}
