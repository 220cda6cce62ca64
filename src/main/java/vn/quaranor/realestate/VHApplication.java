/*
 * Loads the filter from the "quaranor" preferences when the process starts and sets VHModel's
 * language from StoreSharePrefer; saveSharePref writes all seven filter values back in one commit.
 * The fields are static, so every screen reads and changes the same values. saveSharePref uses the
 * preferences object set in onCreate, so it needs onCreate to have run.
 */
package vn.quaranor.realestate;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

import vn.quaranor.dao.StoreSharePrefer;
import vn.quaranor.dao.VHModel;

/**
 * Holds the state the screens share. The filter is stored in the "quaranor" preferences and read
 * back at start; its defaults are the values that mean "no filter".
 */
public class VHApplication extends Application {
	public static LatLng latlngMyPosition;
	public static LatLng latlngCurrentMap;

	// 3 is buy and 2 is rent.
	public static int filter_buy_rent = 2;
	public static int filter_min_price = 0;
	/**
	 * 50 is the top of the rent price range, meaning no upper price limit.
	 */
	public static int filter_max_price = 50;
	public static int filter_post_within_day = 31;
	public static int filter_min_area = 20;
	/**
	 * 281 m² is the top of the area range, meaning no upper area limit.
	 */
	public static int filter_max_area = 281;
	public static int filter_bedroom = 6;

	public static String userCatagory = "catagory_0";
	public static boolean showedLocationSuggest = false;

	private static SharedPreferences sharePrefer;

	@Override
	public void onCreate() {
		super.onCreate();
		sharePrefer = getSharedPreferences("quaranor", MODE_PRIVATE);
		// The mode is read first because the default of the max price depends on it.
		filter_buy_rent = sharePrefer.getInt("filter_buy_rent", 2);
		filter_min_price = sharePrefer.getInt("filter_min_price", 0);
		// With no stored max, the default follows the stored mode: 200 for buy (3), 50 for rent,
		// the top of each price range.
		filter_max_price = sharePrefer.getInt("filter_max_price",
				filter_buy_rent == 3 ? 200 : 50);
		filter_post_within_day = sharePrefer.getInt("filter_post_within_day", 31);
		filter_min_area = sharePrefer.getInt("filter_min_area", 20);
		filter_max_area = sharePrefer.getInt("filter_max_area", 281);
		filter_bedroom = sharePrefer.getInt("filter_bedroom", 6);
		VHModel.ins().lang = new StoreSharePrefer(this).getLang();
	}

	public static void saveSharePref() {
		// Written in one commit, so all seven values are stored together before the call returns.
		sharePrefer.edit().putInt("filter_buy_rent", filter_buy_rent)
				.putInt("filter_min_price", filter_min_price)
				.putInt("filter_max_price", filter_max_price)
				.putInt("filter_post_within_day", filter_post_within_day)
				.putInt("filter_min_area", filter_min_area)
				.putInt("filter_max_area", filter_max_area)
				.putInt("filter_bedroom", filter_bedroom).commit();
	}
}
