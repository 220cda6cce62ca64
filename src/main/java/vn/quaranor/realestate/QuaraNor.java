/*
 * Runs the main map screen: each camera move records the visible bounds and zoom, asks the server
 * for projects inside that box, and turns the reply into map markers or rows of a project list.
 * Markers are kept in step by pjid in listRenderedRoom, so repeated fetches add only new markers
 * and remove those that left the result. Tapping a marker fills a bottom panel with that project's
 * products; the side drawer, action bar and status bar open the search and filter dialogs, whose
 * choices come back through locationSearch, moveMapTo and applyFilter. Remote configuration loaded
 * once into VHModel sets the zoom limits, links and update prompts, and most user actions are
 * reported to the analytics tracker with a category string derived from how many days the app was
 * used.
 */
package vn.quaranor.realestate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.quaranor.Util;
import vn.quaranor.control.AppMsg;
import vn.quaranor.control.RoomComparable;
import vn.quaranor.dao.DBAdapter;
import vn.quaranor.dao.StoreSharePrefer;
import vn.quaranor.dao.VHModel;
import vn.quaranor.dataschemes.Category;
import vn.quaranor.dataschemes.Item;
import vn.quaranor.dataschemes.LocationSuggestVO;
import vn.quaranor.dataschemes.ProductVO;
import vn.quaranor.dataschemes.ProjectVO;
import vn.quaranor.datatypes.SideMenuType;
import vn.quaranor.datatypes.ViewMode;
import vn.quaranor.network.NetworkClient;
import vn.quaranor.realestate.adapter.MenuAdapter;
import vn.quaranor.realestate.adapter.ProductAdapter;
import vn.quaranor.realestate.adapter.ProjectsAdapter;
import vn.quaranor.realestate.dialog.FilterDialogFragment;
import vn.quaranor.realestate.dialog.SearchDialogFragment;

/**
 * The activity is its own camera-change, marker-click and map-click listener; setUpMap registers
 * it, so all three callbacks share the fields below.
 */
@SuppressLint("UseSparseArrays")
public class QuaraNor extends SherlockFragmentActivity implements
		GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnMapClickListener {
	/**
	 * Taken from the SupportMapFragment in init(); every marker, camera move and map-type change
	 * goes through it.
	 */
	private GoogleMap mMap;
	private DisplayMetrics dm;
	/**
	 * Bottom panel listing the selected project's products; its height is set in initPopupRooms
	 * and it is shown or hidden only through INVISIBLE/VISIBLE.
	 */
	private LinearLayout hiddenPanel;
	private SearchDialogFragment dialogSearch;
	private FilterDialogFragment dialogFilter;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;

	private Cursor cursor;
	private DBAdapter mDB;
	/**
	 * After a successful fetch this is the same list object as VHModel.ins().listProject, so
	 * clearing or sorting one changes the other.
	 */
	public List<ProjectVO> listProjects = new ArrayList<ProjectVO>();
	/**
	 * Projects that currently have a marker on the map, keyed by pjid; renderHome adds and removes
	 * entries together with their markers.
	 */
	private Map<Integer, ProjectVO> listRenderedRoom = new HashMap<Integer, ProjectVO>();
	/**
	 * Temporary set of the pjids in the latest result, only alive during one renderHome pass.
	 */
	private Map<Integer, Integer> listKeyCurrent;
	private Animation bottomUp;
	private Animation bottomDown;
	private ProgressBar progress;
	private StoreSharePrefer storeShare;
	private String msg_search;
	private LocationManager locationManager;
	private Menu menu;

	private View layout_list_project;
	private ListView listAllProjects;
	/**
	 * The visible region's bounds in degrees: nwLat/nwLong are the north latitude and west
	 * longitude, seLat/seLong the south latitude and east longitude, filled by onCameraChange and
	 * sent by getProjects.
	 */
	private double nwLat;
	private double nwLong;
	private double seLat;
	private double seLong;
	private VisibleRegion vr;
	/**
	 * Starting zoom for the first camera move; later overwritten by every camera change and by
	 * moveMapTo.
	 */
	private float cur_zoom = 15.0f;
	private TextView lbl_text_with;
	private TextView text_status_filter_time;
	private LinearLayout status_filter_hour_segment;
	private LinearLayout status_filter_price_segment;
	private LinearLayout status_filter_area;
	private LinearLayout status_filter_bedroom;
	private TextView text_status_filter_price;
	private TextView text_status_filter_area;
	private TextView text_status_filter_bedroom;
	private TextView status_buy_rent;
	private TextView txt_name_project;
	private ListView listViewProduct;
	private ProductAdapter adapter;
	private ProjectsAdapter adapterProjects;
	/**
	 * Buy/rent mode in effect, copied from VHApplication in onCreate and updated by applyFilter;
	 * the side menu compares against it to decide whether to reset the price range.
	 */
	private int filter_folow;
	private AlertDialog dialogUpdate = null;
	private AlertDialog dialogPushNews = null;
	private List<ProductVO> listProductPopup = new ArrayList<ProductVO>();
	/**
	 * Project whose marker is drawn in the selected style; cleared when its marker is removed so
	 * its icon is never reset on a removed marker.
	 */
	private ProjectVO lastRoomSelected = null;
	private AlertDialog.Builder builderUpdate;
	private AlertDialog.Builder builderPushNews;
	private SharedPreferences sharePrefer = null;

	private ViewMode viewMode = ViewMode.MAP;

	/**
	 * Only ever reset to zero here; loadServerConfig opens the search dialog only while it is
	 * zero.
	 */
	private long trackNewRoomTT = 0;
	private TextView text_status_search;

	/**
	 * Order matters: addNavigation sets the content view through the drawer, so every findViewById
	 * must come after it, and sharePrefer must be assigned before updateViewMode and
	 * calcUserCatagory read it.
	 */
	private void init() {

		getSupportActionBar();
		mDB = new DBAdapter(this);
		mDB.open();

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		addNavigation();

		layout_list_project = findViewById(R.id.layout_list_project);
		listAllProjects = (ListView) findViewById(R.id.list_all_project);
		btn_list = (Button) findViewById(R.id.btn_list);
		text_status_search = (TextView) findViewById(R.id.text_status_search);

		RelativeLayout status = (RelativeLayout) findViewById(R.id.status);
		status.setOnClickListener(onMainActivityButtonClick);

		list_location_suggest = (ListView) findViewById(R.id.list_location_suggest);
		layout_list_suggest = findViewById(R.id.layout_list_suggest);
		btn_show_suggest = (ImageView) findViewById(R.id.btn_show_suggest);
		btn_show_suggest.setOnClickListener(onMainActivityButtonClick);

		status_filter_hour_segment = (LinearLayout) findViewById(R.id.status_filter_hour_segment);
		status_filter_price_segment = (LinearLayout) findViewById(R.id.status_filter_price_segment);
		status_filter_area = (LinearLayout) findViewById(R.id.status_filter_area);
		status_filter_bedroom = (LinearLayout) findViewById(R.id.status_filter_bedroom);
		text_status_filter_time = (TextView) findViewById(R.id.text_status_filter_time);
		text_status_filter_price = (TextView) findViewById(R.id.text_status_filter_price);
		text_status_filter_area = (TextView) findViewById(R.id.text_status_filter_area);
		text_status_filter_bedroom = (TextView) findViewById(R.id.text_status_filter_bedroom);
		status_buy_rent = (TextView) findViewById(R.id.status_buy_rent);

		lbl_text_with = (TextView) findViewById(R.id.lbl_text_with);

		btn_list.setOnClickListener(onMainActivityButtonClick);

		adapterProjects = new ProjectsAdapter(getBaseContext(),
				R.layout.raw_project, null, 0);
		listAllProjects.setAdapter(adapterProjects);
		listAllProjects
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// State 2 matches the "viewed" state that calcMarkerState gives once the
						// project's view counter is positive.
						redirectProject(listProjects.get(position).pjid);
						listProjects.get(position).state = 2;
						adapterProjects.notifyDataSetChanged();
					}
				});

		initPopupRooms();

		app_msg = AppMsg.makeText(this, "", AppMsg.STYLE_INFO, null);
		app_msg.setLayoutGravity(Gravity.TOP);
		app_msg.setDuration(0);

		// Picks the best enabled provider for fine accuracy; a null provider is kept so the
		// location button can later prompt for GPS settings.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);

		Location location = null;

		provider = locationManager.getBestProvider(criteria, true);

		if (null != provider) {
			location = locationManager.getLastKnownLocation(provider);
			if (null != location) {
				VHApplication.latlngMyPosition = new LatLng(location
						.getLatitude(), location.getLongitude());
			}
		}

		// No provider or no last fix falls back to a fixed coordinate so the map always has a
		// position to start from.
		if (null == location) {
			VHApplication.latlngMyPosition = new LatLng(15.919074, 105.908203);
		}

		// Only filled when empty, so a map center already stored in VHApplication by an earlier
		// visit is kept.
		if (VHApplication.latlngCurrentMap == null) {
			VHApplication.latlngCurrentMap = VHApplication.latlngMyPosition;
		}

		final SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map));
		mMap = mapFragment.getMap();

		setUpMap();

		// Configuration is fetched once per process; the flag is set in the success handler.
		if (!VHModel.ins().loadedRemoteConfig) {
			loadServerConfig();
		}

		VHModel.ins().loadMyProject(mDB);

		sharePrefer = getSharedPreferences("quaranor", MODE_PRIVATE);

		updateFilterStatusbar();
		updateViewMode();
		msg_search = getString(R.string.msg_status_search, "0");
		setStatusBarText(msg_search);

		VHApplication.userCatagory = calcUserCatagory();
	}

	private ImageView btn_show_suggest;
	private ListView list_location_suggest;
	private View layout_list_suggest;
	private List<LocationSuggestVO> listSuggestedLocations = null;

	private MenuDrawer mDrawer;
	private MenuAdapter mAdapter;
	private ListView mList;

	/**
	 * Builds the drawer from section headers (Category) and tappable entries (Item); the buy entry
	 * is only added when the language is vi, so entry positions shift with language and
	 * onSideMenuClick compares against SideMenuType values.
	 */
	private void addNavigation() {

		mDrawer = MenuDrawer.attach(this);

		List<Object> items = new ArrayList<Object>();

		items.add(new Category(getString(R.string.nav_cate_search)));
		items.add(new Item(getString(R.string.nav_location_search),
				R.drawable.ic_search_location));
		items.add(new Item(getString(R.string.nav_filter),
				R.drawable.ic_setup_filter));

		items.add(new Category(getString(R.string.nav_cate_wanto)));
		if (VHModel.ins().lang.equals("vi")) {
			items.add(new Item(getString(R.string.nav_wantto_buy),
					R.drawable.ic_wanto_buy));
		}
		items.add(new Item(getString(R.string.nav_wantto_rent),
				R.drawable.ic_wanto_rent));

		items.add(new Category(getString(R.string.nav_cate_favorite)));
		items.add(new Item(getString(R.string.nav_project_stored),
				R.drawable.ic_project_stored));
		items.add(new Item(getString(R.string.nav_product_stored),
				R.drawable.ic_product_stored));

		items.add(new Category(getString(R.string.nav_cate_other)));
		items.add(new Item(getString(R.string.nav_push_news),
				R.drawable.ic_response));
		items.add(new Item(getString(R.string.nav_menu_feedback),
				R.drawable.ic_response));

		mList = new ListView(this);
		mList.setBackgroundResource(R.color.bg_nav_drawer);
		mAdapter = new MenuAdapter(this, items);
		mDrawer.setMenuSize(Util.dipToPixel(this, 280));
		mList.setAdapter(mAdapter);
		mDrawer.setMenuView(mList);
		mList.setOnItemClickListener(onSideMenuClick);
		// The activity layout becomes the drawer's content view here, which is why views are
		// looked up only after this method returns.
		mDrawer.setContentView(R.layout.activity_viet_homes);
		mDrawer.setSlideDrawable(R.drawable.ic_drawer);
		mDrawer.setDrawerIndicatorEnabled(true);
	}

	/**
	 * Uses request code 1; a result code of 101 from the detail screen is handled in
	 * onActivityResult to restyle the marker.
	 */
	private void redirectProject(int projectid) {
		Intent intentDetail = new Intent(getBaseContext(),
				ProjectDetailActivity.class);
		intentDetail.putExtra("projectid", projectid);
		startActivityForResult(intentDetail, 1);
	}

	/**
	 * Names are copied in the same order as listSuggests, so a tapped row's position indexes the
	 * matching suggestion in listSuggestedLocations.
	 */
	public void showMapSuggest(List<LocationSuggestVO> listSuggests) {
		this.listSuggestedLocations = listSuggests;

		ArrayList<String> lstNames = new ArrayList<String>();
		for (int i = 0; i < listSuggests.size(); i++) {
			lstNames.add(listSuggests.get(i).name);
		}
		String[] values = lstNames.toArray(new String[0]);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1, values);
		list_location_suggest.setAdapter(adapter);

		// onShowSuggest toggles, so this opens the suggestion panel if it is hidden; the item
		// click below toggles it again after moving the map.
		onShowSuggest();
		Util.showView(btn_show_suggest);

		list_location_suggest
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							final View view, int position, long id) {
						LocationSuggestVO suggested = listSuggestedLocations
								.get(position);
						LatLng center = new LatLng(suggested.lat, suggested.lng);
						moveMapTo(center, suggested.zoom);
						onShowSuggest();
					}
				});
	}

	/**
	 * Sends task=loadcfg with the installed versionCode, which stays 0 if the package lookup
	 * fails.
	 */
	private void loadServerConfig() {
		RequestParams params = new RequestParams();
		params.put("task", "loadcfg");

		int version = 0;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		params.put("version_code", Integer.toString(version));

		NetworkClient.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					int error_code = jsonObj.getInt("error_code");
					// A non-zero error_code leaves every setting unchanged and also leaves
					// loadedRemoteConfig false, so the next onCreate tries again.
					if (error_code != 0)
						return;

					JSONObject data = jsonObj.getJSONObject("data");

					VHModel.ins().link_feedback = data
							.getString("link_feedback");
					VHModel.ins().force_update = data.getInt("forceupdate");
					VHModel.ins().newversion = data.getBoolean("newversion");
					VHModel.ins().min_map_zoom = data
							.getDouble("min_map_zoom");
					VHModel.ins().max_map_zoom = data
							.getDouble("max_map_zoom");
					VHModel.ins().default_map_zoom = data
							.getDouble("default_map_zoom");
					VHModel.ins().email_marketing = data
							.getString("email_marketing");
					VHModel.ins().link_pushnews = data
							.getString("link_pushnews");
					VHModel.ins().show_contact = data
							.getBoolean("show_contact");
					VHModel.ins().phone_contact_hn = data
							.getString("phone_contact_hn");
					VHModel.ins().phone_contact_hcm = data
							.getString("phone_contact_hcm");

					// Each entry needs id, parent, name, lat, lng and zoom; a missing key throws
					// and skips the rest of the handler up to the catch.
					JSONArray locations = data.getJSONArray("locations");
					List<LocationSuggestVO> lstLocations = new ArrayList<LocationSuggestVO>();
					for (int i = 0; i < locations.length(); i++) {
						jsonObj = locations.getJSONObject(i);
						LocationSuggestVO location = new LocationSuggestVO();
						location.id = jsonObj.getInt("id");
						location.parent = jsonObj.getInt("parent");
						location.name = jsonObj.getString("name");
						location.lat = jsonObj.getDouble("lat");
						location.lng = jsonObj.getDouble("lng");
						location.zoom = (float) jsonObj.getDouble("zoom");

						lstLocations.add(location);
					}
					VHModel.ins().lstLocations = lstLocations;

					// The search dialog is shown at most once per process because
					// showedLocationSuggest is set before showing it.
					if (trackNewRoomTT == 0 && !VHApplication.showedLocationSuggest) {
						VHApplication.showedLocationSuggest = true;
						dialogSearch.show(getSupportFragmentManager(),
								"SearchDialogFragment");
					}

					// popupUpdateApp creates the dialog with the warning text; when the update is
					// optional the message is swapped and the dialog rebuilt from the same
					// builder.
					if (VHModel.ins().newversion) {
						popupUpdateApp();
						if (VHModel.ins().force_update == 0) {
							builderUpdate
									.setMessage(getBaseContext().getString(
											R.string.msg_update_version));
							dialogUpdate = builderUpdate.create();

						}
						dialogUpdate.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs even after a JSON error, so a malformed reply still marks the config as
				// loaded.
				VHModel.ins().loadedRemoteConfig = true;
				// Locked only when a new version exists and forceupdate is 1; the update dialog's
				// cancel button reads this later and finishes the activity when locked.
				VHModel.ins().locked = VHModel.ins().newversion
						&& VHModel.ins().force_update == 1;
			}

			@Override
			public void onFailure(Throwable error, String content) {
			}
		});

	}

	/**
	 * Panel height is half the screen height minus 30 dp converted by Util.dipToPixel; with
	 * heightPixels 1280 the panel gets 640 pixels minus that value.
	 */
	private void initPopupRooms() {
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int heightDV = (dm.heightPixels / 2)
				- (Util.dipToPixel(QuaraNor.this, 30));
		bottomUp = AnimationUtils.loadAnimation(this,
				R.anim.animation_appear);
		bottomDown = AnimationUtils.loadAnimation(this,
				R.anim.animation_disappear);
		hiddenPanel = (LinearLayout) findViewById(R.id.hidden_panel);
		ViewGroup.LayoutParams lp = hiddenPanel.getLayoutParams();
		lp.height = heightDV;
		hiddenPanel.setVisibility(View.INVISIBLE);
		hiddenPanel.setLayoutParams(lp);

		dialogSearch = new SearchDialogFragment();

		dialogFilter = new FilterDialogFragment();

		progress = (ProgressBar) findViewById(R.id.loading);

		txt_name_project = (TextView) findViewById(R.id.txt_name_project);

		listViewProduct = (ListView) findViewById(R.id.list_product);
		adapter = new ProductAdapter(getBaseContext(), R.layout.raw_product,
				listProductPopup, 0);
		listViewProduct
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intentDetail = new Intent(getBaseContext(),
								ProductDetailActivity.class);
						intentDetail.putExtra("productid",
								listProductPopup.get(position).pid);
						startActivityForResult(intentDetail, 1);
						adapter.notifyDataSetChanged();
					}
				});
	}

	private void setStatusBarText(String msg) {
		text_status_search.setText(msg);
	}

	/**
	 * Builds the update dialog only on first use; the positive button opens the app's store page.
	 */
	private void popupUpdateApp() {
		if (builderUpdate == null) {
			builderUpdate = new AlertDialog.Builder(this);
			builderUpdate.setMessage(getResources().getString(
					R.string.warning_update_version));
			builderUpdate.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri
									.parse("market://details?id=vn.quaranor.realestate"));
							startActivity(intent);
						}
					});
			builderUpdate.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (VHModel.ins().locked) {
								finish();
							}
						}
					});
			dialogUpdate = builderUpdate.create();
		}
	}

	/**
	 * Lazily builds the exit confirmation; confirming clears the map state before finishing.
	 */
	private void popupCloseApp() {
		if (builder == null) {
			builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(
					R.string.msg_do_you_want_close_app));
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							clear();
							finish();
						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialog = builder.create();
		}
	}

	/**
	 * Lazily builds the news dialog; the link is read from VHModel when the button is tapped, so a
	 * later config load still takes effect.
	 */
	private void popupPushNews() {
		if (builderPushNews == null) {
			builderPushNews = new AlertDialog.Builder(this);
			builderPushNews.setMessage(getResources().getString(
					R.string.msg_push_news));
			builderPushNews.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(VHModel.ins().link_pushnews));
							startActivity(browserIntent);
						}
					});
			builderPushNews.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialogPushNews = builderPushNews.create();
		}
	}

	@Override
	public void onBackPressed() {
		if (viewMode == ViewMode.LIST) {
			viewMode = ViewMode.MAP;
			updateViewMode();
			myTracker.sendEvent(VHApplication.userCatagory, "MainScreen_Click",
					"back_from_map", 0L);
		} else if (viewMode == ViewMode.MAP
				&& hiddenPanel.getVisibility() == View.VISIBLE) {
			hiddenPanel.startAnimation(bottomDown);
			hiddenPanel.setVisibility(View.INVISIBLE);
			myTracker.sendEvent(VHApplication.userCatagory, "MainScreen_Click",
					"back_from_room_panel", 0L);
		} else {
			popupCloseApp();
			dialog.show();
			myTracker.sendEvent(VHApplication.userCatagory, "MainScreen_Click",
					"back_from_close_app", 0L);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getSupportActionBar().setTitle(getString(R.string.tab_name));

		filter_folow = VHApplication.filter_buy_rent;
		// The instance is discarded; it is built with the same language value that addNavigation
		// uses to decide which menu entries exist.
		new SideMenuType(VHModel.ins().lang);
		init();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 101) {
			Bundle bundle = data.getExtras();
			int productId = bundle.getInt("project_viewed");

			ProjectVO project = listRenderedRoom.get(productId);
			if (project == null)
				return;

			int markerState = calcMarkerState(project);

			Bitmap bitmap = Util.getMarkerBitmap(getResources(), project.name,
					markerState);

			BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bitmap);
			project.marker.setIcon(bd);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AppMsg.cancelAll();

		if (mDB != null) {
			mDB.close();
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Keeps the menu so handMenu can switch item visibility when the view mode changes later.
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		this.menu = menu;
		handMenu();
		return true;
	}

	/**
	 * Returns early until onCreateOptionsMenu has stored the menu, because init calls
	 * updateViewMode before the menu exists.
	 */
	private void handMenu() {
		if (menu != null) {
			com.actionbarsherlock.view.MenuItem menu_btn_search = menu
					.findItem(R.id.menu_btn_search);
			com.actionbarsherlock.view.MenuItem menu_btn_sort = menu
					.findItem(R.id.menu_btn_sort);

			if (viewMode == ViewMode.MAP) {
				menu_btn_search.setVisible(true);
				menu_btn_sort.setVisible(false);
			} else {
				menu_btn_search.setVisible(false);
				menu_btn_sort.setVisible(true);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mDrawer.toggleMenu();
			myTracker.sendEvent(VHApplication.userCatagory, "MainScreen_Click",
					"icon_home", 0L);
			break;
		case R.id.menu_filter:
			dialogFilter
					.show(getSupportFragmentManager(), "FilterDialogFragment");
			myTracker.sendEvent(VHApplication.userCatagory, "MainScreen_Click",
					"icon_filter", 0L);
			break;
		case R.id.menu_btn_search:
			dialogSearch.show(getSupportFragmentManager(),
					"SearchDialogFragment");
			myTracker.sendEvent(VHApplication.userCatagory, "MainScreen_Click",
					"icon_location_search", 0L);
			break;
		case R.id.menu_btn_sort:
			myTracker
					.sendEvent(VHApplication.userCatagory, "MainScreen_Click",
							"icon_sort", 0L);
			break;
		case R.id.sort_default:
		case R.id.sort_name_asc:
		case R.id.sort_name_desc:
			// Selecting an already checked sort item does nothing; the event is consumed either
			// way.
			if (!item.isChecked()) {
				item.setChecked(true);
				handlerSort(item.getItemId());
			}
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Switches layout and button label for the mode, then refreshes menu items and redraws the
	 * projects for that mode.
	 */
	private void updateViewMode() {
		if (viewMode == ViewMode.LIST) {
			layout_list_project.setVisibility(View.VISIBLE);
			btn_list.setText(getString(R.string.lbl_map));
		} else if (viewMode == ViewMode.MAP) {
			layout_list_project.setVisibility(View.GONE);
			btn_list.setText(getString(R.string.lbl_list));
		}

		handMenu();
		renderHome();
	}

	/**
	 * Without a connection only the status text changes and no request is sent.
	 */
	private void getProjects() {
		if (!Util.haveInternet(getBaseContext())) {
			msg_search = getString(R.string.warning_connect);
			setStatusBarText(msg_search);
		} else {

			msg_search = getString(R.string.loading);
			setStatusBarText(msg_search);

			progress.setVisibility(View.VISIBLE);

			String strnwLat = String.valueOf(nwLat);
			String strseLat = String.valueOf(seLat);

			// The hash is the MD5 of the north latitude string, the south latitude string and a
			// fixed suffix, computed from the same strings sent as nwlat and selat.
			String hash = Util.md5(strnwLat + strseLat
					+ "YOUR_GOOGLE_MAPS_API_KEY");

			RequestParams params = new RequestParams();
			params.put("nwlat", strnwLat);
			params.put("nwlng", String.valueOf(nwLong));
			params.put("selng", String.valueOf(seLong));
			params.put("selat", strseLat);
			params.put("hash", hash);
			params.put("zoom", String.valueOf(cur_zoom));
			params.put("task", "getProjectsByLocation");

			// Util.setParamFilter receives the same params object before the request is sent.
			Util.setParamFilter(params);

			NetworkClient.get(params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					progress.setVisibility(View.GONE);

					// The shared list is emptied before parsing, so an error reply leaves VHModel
					// with no projects while the markers on the map stay.
					VHModel.ins().listProject.clear();

					try {
						JSONObject jsonObj = new JSONObject(response);
						int error_code = jsonObj.getInt("error_code");

						if (error_code != 0) {

							Toast.makeText(
									getBaseContext(),
									getResources().getText(
											R.string.msg_system_error),
									Toast.LENGTH_SHORT).show();
							return;
						}

						String dataJson = jsonObj.getString("data");

						Gson gson = new Gson();
						VHModel.ins().listProject = gson
								.fromJson(
										dataJson,
										new TypeToken<List<ProjectVO>>() {
										}.getType());
					} catch (Exception e) {
						setStatusBarText(getString(R.string.msg_system_error));
						return;
					}

					// Gson returns null for a data value of null, so an empty list is put in its
					// place before counting.
					if (VHModel.ins().listProject == null) {
						VHModel.ins().listProject = new ArrayList<ProjectVO>();
					}

					listProjects = VHModel.ins().listProject;

					int numfound = listProjects.size();
					msg_search = getString(R.string.msg_status_search, numfound);
					setStatusBarText(msg_search);
					renderHome();
					trackNewRoomTT = 0;
					// Zoom is reported scaled by ten and rounded, e.g. zoom 15.37 gives 154 and
					// the label zoom_154, with the number of projects found as the value.
					int zoomX10 = Math.round(cur_zoom * 10);
					myTracker.sendEvent(VHApplication.userCatagory,
							"GetProjects", "zoom_" + zoomX10, (long) numfound);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					progress.setVisibility(View.GONE);
					setStatusBarText(getString(R.string.warning_connect));
				}
			});
		}
	}

	/**
	 * In map mode this is a diff, not a redraw: new pjids get a marker, existing markers keep
	 * their icon, and markers whose pjid is absent from listProjects are removed.
	 */
	private void renderHome() {
		if (viewMode == ViewMode.MAP) {

			listKeyCurrent = new HashMap<Integer, Integer>();

			int numofroom = listProjects.size();

			for (int i = 0; i < numofroom; i++) {
				ProjectVO room = listProjects.get(i);

				int markerState = calcMarkerState(room);
				Bitmap bitmap = null;
				BitmapDescriptor bd = null;
				Marker marker = null;
				MarkerOptions option = null;

				int key = room.pjid;

				listKeyCurrent.put(key, key);
				if (!listRenderedRoom.containsKey(key)) {
					bitmap = Util
							.getMarkerBitmap(getResources(), room.name,
									markerState);
					bd = BitmapDescriptorFactory.fromBitmap(bitmap);
					option = new MarkerOptions();
					option.position(new LatLng(room.lat, room.lng));
					// The pjid is stored in the snippet so onMarkerClick can find the project from
					// the tapped marker.
					option.snippet(String.valueOf(key));
					option.icon(bd);
					marker = mMap.addMarker(option);

					room.marker = marker;
					room.state = markerState;
					listRenderedRoom.put(key, room);
				}
			}

			// Keys are copied to an array first because entries are removed inside the loop.
			Integer[] keys = listRenderedRoom.keySet().toArray(new Integer[0]);
			for (Integer index : keys) {
				if (!listKeyCurrent.containsKey(index)) {
					if (lastRoomSelected != null && lastRoomSelected.pjid == listRenderedRoom
							.get(index).pjid) {
						lastRoomSelected = null;
					}
					listRenderedRoom.get(index).marker.remove();
					listRenderedRoom.remove(index);
				}
			}

			listKeyCurrent = null;
		} else if (viewMode == ViewMode.LIST) {
			adapterProjects.setData(listProjects);
			adapterProjects.notifyDataSetChanged();
		}
	}

	/**
	 * State 0 is the default, 2 when the preference project_<pjid> counts a view above zero, and a
	 * value in VHModel's savedProjects replaces both; e.g. an unviewed saved project gets whatever
	 * savedProjects holds.
	 */
	private int calcMarkerState(ProjectVO project) {

		int markerState = 0;

		int project_views = sharePrefer.getInt(
				"project_" + String.valueOf(project.pjid), 0);

		if (project_views > 0) {
			markerState = 2;
		}

		if (VHModel.ins().savedProjects.containsKey(project.pjid)) {
			markerState = VHModel.ins().savedProjects.get(project.pjid);
		}

		return markerState;
	}

	/**
	 * Rotation is disabled and the default my-location button is hidden; the listeners keep
	 * VHApplication.latlngMyPosition updated from live fixes.
	 */
	private void setUpMap() {
		mMap.setOnMapClickListener(this);
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		mMap.setOnCameraChangeListener(this);
		mMap.setOnMarkerClickListener(this);
		mMap.getUiSettings().setRotateGesturesEnabled(false);

		mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

			@Override
			public void onMyLocationChange(Location location) {
				VHApplication.latlngMyPosition = new LatLng(
						location.getLatitude(), location.getLongitude());
			}
		});

		mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

			@Override
			public boolean onMyLocationButtonClick() {
				myTracker.sendEvent(VHApplication.userCatagory,
						"MainScreen_Click", "btn_mylocation", 0L);
				if (null == provider) {
					showGPSDisabledAlertToUser();
				}
				// Returning false lets the map run its default behaviour after the GPS prompt is
				// shown.
				return false;
			}
		});

		// Moving the camera here triggers onCameraChange, which starts the first project fetch.
		updateMapCenter();
	}

	private void updateMapCenter() {
		if (VHApplication.latlngCurrentMap != null) {
			CameraUpdate center = CameraUpdateFactory.newLatLngZoom(
					VHApplication.latlngCurrentMap, cur_zoom);
			mMap.moveCamera(center);
		}
	}

	/**
	 * Stores the target as the shared current center before moving, so the position survives later
	 * calls to updateMapCenter.
	 */
	public void moveMapTo(LatLng latLng, float zoom) {
		VHApplication.latlngCurrentMap = latLng;
		cur_zoom = zoom;
		updateMapCenter();
	}

	/**
	 * Scans rendered projects for the marker id, comparing case-insensitively; with no rendered
	 * projects it returns null.
	 */
	public ProjectVO getRoomByMId(String mid) {
		ProjectVO room = null;

		for (Object key : listRenderedRoom.keySet()) {
			room = listRenderedRoom.get(key);
			if (room.marker.getId().equalsIgnoreCase(mid))
				break;
		}

		return room;
	}

	/**
	 * Every camera move closes the product panel, records the new bounds and zoom, and then
	 * decides by the configured zoom limits whether to fetch.
	 */
	public void onCameraChange(CameraPosition position) {

		showHiddenPanel(false);

		vr = mMap.getProjection().getVisibleRegion();
		seLong = vr.latLngBounds.northeast.longitude;
		nwLat = vr.latLngBounds.northeast.latitude;
		nwLong = vr.latLngBounds.southwest.longitude;
		seLat = vr.latLngBounds.southwest.latitude;

		cur_zoom = position.zoom;

		// Below the minimum zoom all markers and data are cleared and no request is sent; above
		// the maximum a warning is shown but projects are still fetched.
		if (position.zoom < VHModel.ins().min_map_zoom) {
			clear();
			if (!app_msg.isShowing()) {
				app_msg.setText(R.string.warning_min_zoom);
				app_msg.show();
			}
			setStatusBarText("");

		} else if (position.zoom > VHModel.ins().max_map_zoom) {
			if (!app_msg.isShowing()) {
				app_msg.setText(R.string.warning_max_zoom);
				app_msg.show();
			}
			VHApplication.latlngCurrentMap = position.target;
			getProjects();
		} else {
			if (app_msg.isShowing()) {
				app_msg.hidden();
			}
			VHApplication.latlngCurrentMap = position.target;
			getProjects();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		if (lastRoomSelected != null) {
			int markerState = calcMarkerState(lastRoomSelected);

			Bitmap bitmap = Util.getMarkerBitmap(getResources(),
					lastRoomSelected.name, markerState);

			BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bitmap);

			lastRoomSelected.marker.setIcon(bd);
		}

		// The snippet holds the pjid set in renderHome, which is the key of listRenderedRoom.
		ProjectVO project = listRenderedRoom.get(Integer.parseInt(marker
				.getSnippet()));
		lastRoomSelected = project;
		marker.setIcon(BitmapDescriptorFactory.fromBitmap(Util
				.getMarkerBitmap(getResources(), project.name, 3)));
		listProductPopup = project.products;

		adapter.setData(listProductPopup);
		listViewProduct.setAdapter(adapter);
		txt_name_project.setText(project.name);
		showHiddenPanel(true);
		return true;
	}

	public void onProjectDetail(View view) {
		// Relies on lastRoomSelected having been set by onMarkerClick while the panel is open.
		redirectProject(lastRoomSelected.pjid);
	}

	/**
	 * Maps choices 0 to 3 to normal, hybrid, satellite and terrain; any other value leaves the map
	 * type unchanged.
	 */
	public void onDialogPositiveClick(int which) {
		if (which == 0) {
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		} else if (which == 1) {
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		} else if (which == 2) {
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		} else if (which == 3) {
			mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		}
	}

	/**
	 * Stores the new filter globally, persists it, clears the map so old markers are not kept
	 * under the new filter, and refetches only when the zoom is at or above the minimum.
	 */
	public void applyFilter(int filter_data, int minprice, int maxprice,
			int rangeday, int bedroom, int min_area, int max_area) {

		hiddenPanel.setVisibility(View.INVISIBLE);
		filter_folow = filter_data;
		clear();
		VHApplication.filter_buy_rent = filter_data;
		VHApplication.filter_min_price = minprice;
		VHApplication.filter_max_price = maxprice;
		VHApplication.filter_post_within_day = rangeday;
		VHApplication.filter_min_area = min_area;
		VHApplication.filter_max_area = max_area;
		VHApplication.filter_bedroom = bedroom;

		VHApplication.saveSharePref();

		updateFilterStatusbar();

		if (cur_zoom >= VHModel.ins().min_map_zoom) {
			getProjects();
		}

	}

	/**
	 * Moves the camera to the first geocoding result at the current zoom; the camera change then
	 * fetches projects there, and an empty results array throws JSONException and leaves the map
	 * where it is.
	 */
	public void locationSearch(String address) {
		NetworkClient.getGeocode(address, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					JSONArray datas = jsonObj.getJSONArray("results");
					JSONObject data = datas.getJSONObject(0);
					JSONObject geometry = data.getJSONObject("geometry");
					JSONObject coords = geometry.getJSONObject("location");

					LatLng position = new LatLng(coords.getDouble("lat"),
							coords.getDouble("lng"));

					CameraUpdate center = CameraUpdateFactory.newLatLngZoom(
							position, cur_zoom);

					mMap.moveCamera(center);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
			}
		});
	}

	/**
	 * The dialog cannot be dismissed with back; its positive button opens the system location
	 * settings.
	 */
	private void showGPSDisabledAlertToUser() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.msg_config_gps))
				.setCancelable(false)
				.setPositiveButton(
						getResources().getString(
								R.string.lbl_goto_config_gps),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int id) {
								Intent callGPSSettingIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);
							}
						});
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/**
	 * Clears the selection, the marker index, the project list and every marker on the map
	 * together so none of them refers to removed markers.
	 */
	private void clear() {
		lastRoomSelected = null;
		listRenderedRoom.clear();
		listProjects.clear();
		mMap.clear();
	}

	@Override
	public void onMapClick(LatLng point) {
		showHiddenPanel(false);
	}

	/**
	 * Animates only when the visibility actually changes, so repeated calls, such as one per
	 * camera move, do not replay the animation.
	 */
	private void showHiddenPanel(boolean show) {
		if (show && hiddenPanel.getVisibility() == View.INVISIBLE) {
			hiddenPanel.startAnimation(bottomUp);
			hiddenPanel.setVisibility(View.VISIBLE);
		} else if (!show && hiddenPanel.getVisibility() == View.VISIBLE) {
			hiddenPanel.startAnimation(bottomDown);
			hiddenPanel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each filter segment is shown only when its value differs from its default, and the joining
	 * label appears when at least one segment is shown.
	 */
	private void updateFilterStatusbar() {
		int buy_rent = VHApplication.filter_buy_rent == 3 ? R.string.lbl_need_buy
				: R.string.lbl_need_rent;
		status_buy_rent.setText(buy_rent);

		String desPrice;
		String hourDes;
		String descArea;

		int segmentShowed = 0;

		boolean isloop = true;

		if (VHApplication.filter_buy_rent == 3) {
			isloop = false;
		}

		// The full price range is 0 to 200 when filter_buy_rent is 3 and 0 to 50 otherwise; e.g.
		// renting with 0 to 50 hides the price segment while 0 to 30 shows it.
		int cmax_price = VHApplication.filter_buy_rent == 3 ? 200 : 50;

		if (VHApplication.filter_min_price == 0
				&& VHApplication.filter_max_price == cmax_price) {
			Util.hideView(status_filter_price_segment);
		} else {
			Util.showView(status_filter_price_segment);

			boolean buy = VHApplication.filter_buy_rent == 3;

			desPrice = Util.getPriceRangeDescription(this,
					VHApplication.filter_min_price,
					VHApplication.filter_max_price, buy, true,
					VHModel.ins().lang);

			text_status_filter_price.setText(desPrice);
			segmentShowed++;
		}

		// The time segment is hidden for the value 31, the area segment for exactly 20 to 281, and
		// the bedroom segment for 6.
		if (VHApplication.filter_post_within_day != 31) {
			Util.showView(status_filter_hour_segment);
			hourDes = Util.formatDateLimit(this,
					VHApplication.filter_post_within_day, true);
			text_status_filter_time.setText(hourDes);
			segmentShowed++;
		} else {
			Util.hideView(status_filter_hour_segment);
		}

		if (VHApplication.filter_min_area == 20
				&& VHApplication.filter_max_area == 281) {
			Util.hideView(status_filter_area);
		} else {
			Util.showView(status_filter_area);

			descArea = Util.getAreaRangeDescription(this,
					VHApplication.filter_min_area,
					VHApplication.filter_max_area);
			text_status_filter_area.setText(descArea);
			segmentShowed++;
		}

		if (VHApplication.filter_bedroom != 6) {
			Util.showView(status_filter_bedroom);
			text_status_filter_bedroom.setText(getString(
					R.string.lbl_status_bedroom, VHApplication.filter_bedroom));
			segmentShowed++;
		} else {
			Util.hideView(status_filter_bedroom);
		}

		if (segmentShowed > 0) {
			Util.showView(lbl_text_with);
		} else {
			Util.hideView(lbl_text_with);
		}
	}

	/**
	 * Maps the menu id to comparator option 0 (default), 1 (name ascending) or 2 (name
	 * descending), sorts listProjects in place and rebinds the list.
	 */
	private void handlerSort(int idmenu) {
		int option = 0;
		if (R.id.sort_name_asc == idmenu) {
			option = 1;
		} else if (R.id.sort_name_desc == idmenu) {
			option = 2;
		}

		myTracker.sendEvent(VHApplication.userCatagory, "SortProject",
				"option_" + option, 0L);

		Collections.sort(listProjects, new RoomComparable(option));
		adapterProjects.setData(listProjects);
		listAllProjects.setAdapter(adapterProjects);
	}

	/**
	 * Toggles the suggestion panel and switches the button icon to match its new state.
	 */
	public void onShowSuggest() {
		if (layout_list_suggest.getVisibility() == View.VISIBLE) {
			Util.hideView(layout_list_suggest);
			btn_show_suggest.setImageResource(R.drawable.ic_show_suggest);
		} else {
			Util.showView(layout_list_suggest);
			btn_show_suggest.setImageResource(R.drawable.ic_hidden_suggest);
		}
	}

	/**
	 * Positions are compared against SideMenuType values; the drawer closes after every tap,
	 * including taps on section headers.
	 */
	private AdapterView.OnItemClickListener onSideMenuClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == SideMenuType.LOCATE_SEARCH) {
				dialogSearch.show(getSupportFragmentManager(),
						"SearchDialogFragment");
				myTracker.sendEvent(VHApplication.userCatagory,
						"MainScreen_Click", "menu_LocationSearch", 0L);
			} else if (position == SideMenuType.FILTER) {
				dialogFilter.show(getSupportFragmentManager(),
						"FilterDialogFragment");
				myTracker.sendEvent(VHApplication.userCatagory,
						"MainScreen_Click", "menu_Filter", 0L);
			} else if (position == SideMenuType.WANTTO_BUY) {
				// Switching to buy resets the price range to 0 to 200 and clears the map before
				// the filter dialog opens; filter_folow changes only once the dialog applies the
				// filter.
				if (filter_folow != 3) {
					VHApplication.filter_min_price = 0;
					VHApplication.filter_max_price = 200;
					VHApplication.filter_buy_rent = 3;
					clear();
					updateFilterStatusbar();
				}
				dialogFilter.show(getSupportFragmentManager(),
						"FilterDialogFragment");
				myTracker.sendEvent(VHApplication.userCatagory,
						"MainScreen_Click", "menu_wantto_buy", 0L);
			} else if (position == SideMenuType.WANTTO_RENT) {

				if (filter_folow != 2) {
					VHApplication.filter_min_price = 0;
					VHApplication.filter_max_price = 50;
					VHApplication.filter_buy_rent = 2;
					clear();
					updateFilterStatusbar();
				}
				dialogFilter.show(getSupportFragmentManager(),
						"FilterDialogFragment");
				myTracker.sendEvent(VHApplication.userCatagory,
						"MainScreen_Click", "menu_wantto_rent", 0L);
			} else if (position == SideMenuType.MY_PROJECT) {
				Intent intentMyProject = new Intent(getBaseContext(),
						MyProjectsActivity.class);
				startActivity(intentMyProject);
				myTracker.sendEvent(VHApplication.userCatagory,
						"MainScreen_Click", "menu_MyProject", 0L);
			} else if (position == SideMenuType.MY_PRODUCT) {
				Intent intentMyProduct = new Intent(getBaseContext(),
						MyProductsActivity.class);
				startActivity(intentMyProduct);
				myTracker.sendEvent(VHApplication.userCatagory,
						"MainScreen_Click", "menu_MyProduct", 0L);
			} else if (position == SideMenuType.PUSH_NEWS) {
				popupPushNews();
				dialogPushNews.show();
				myTracker.sendEvent(VHApplication.userCatagory,
						"MainScreen_Click", "menu_Pushnews", 0L);
			} else if (position == SideMenuType.FEEDBACK
					&& !VHModel.ins().link_feedback.equals("")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(VHModel.ins().link_feedback));
				startActivity(browserIntent);
				myTracker.sendEvent(VHApplication.userCatagory,
						"MainScreen_Click", "menu_Feedback", 0L);
			}
			mDrawer.closeMenu();
		}
	};

	private View.OnClickListener onMainActivityButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_show_suggest:
				onShowSuggest();
				break;
			case R.id.status:
				dialogFilter.show(getSupportFragmentManager(),
						"FilterDialogFragment");
				myTracker.sendEvent(VHApplication.userCatagory,
						"MainScreen_Click", "btn_filter", 0L);
				break;
			case R.id.btn_list:
				// Toggles between map and list and redraws for the new mode.
				viewMode = viewMode == ViewMode.MAP ? ViewMode.LIST
						: ViewMode.MAP;
				updateViewMode();
				myTracker.sendEvent(VHApplication.userCatagory,
						"MainScreen_Click", "btn_list", 0L);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Buckets the number of days used into the largest Fibonacci value not above it, e.g. 0 days
	 * gives catagory_0, 1 gives catagory_1, 10 gives catagory_8, and 144 or more gives
	 * catagory_144.
	 */
	public String calcUserCatagory() {
		// 1, 1, 2, 3, 5, 8....
		int[] fibonaci = new int[12];
		fibonaci[0] = 1;
		fibonaci[1] = 1;
		for (int i = 2; i < fibonaci.length; i++) {
			fibonaci[i] = fibonaci[i - 1] + fibonaci[i - 2];
		}
		int day = calcUsingAppDuration();

		int i = 0;

		for (i = 0; i < fibonaci.length; i++) {
			if (day < fibonaci[i])
				break;
		}

		int catagory = 0;

		// When day is below the first value, i stays 0 and the category stays 0.
		if (i >= 1)
			catagory = fibonaci[i - 1];

		return "catagory_" + catagory;
	}

	/**
	 * Adds one to the stored count the first time it runs on a new day, compared against the start
	 * of today, and returns the updated count; later calls on the same day return it unchanged.
	 */
	public int calcUsingAppDuration() {
		int used_day_count = sharePrefer.getInt("used_day_count", 0);
		long lastTime = sharePrefer.getLong("used_day_last_update", 0L);
		long todayTimestamp = startOfDay(new Date().getTime());
		if (lastTime < todayTimestamp) {
			SharedPreferences.Editor editor = sharePrefer.edit();
			used_day_count++;
			editor.putInt("used_day_count", used_day_count);
			editor.putLong("used_day_last_update", new Date().getTime());
			editor.commit();
		}
		return used_day_count;
	}

	/**
	 * Moves the timestamp back to midnight in the default time zone by zeroing hours, minutes and
	 * seconds.
	 */
	public static long startOfDay(long timestamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return cal.getTimeInMillis();
	}

	private String provider = null;

	private AppMsg app_msg;
	private Button btn_list;
	public Tracker myTracker;

	/**
	 * The tracker is taken here, so tracking calls in click handlers use the instance from the
	 * latest onStart.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		myTracker = EasyTracker.getTracker();
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
