/*
 * Lists the projects the user has saved in the local database, opening that database in onCreate
 * and closing it, with the last cursor, in onDestroy. Connectivity is checked once at creation:
 * offline, the rows of getMyProjects become the list directly; online, their ids are posted to the
 * server, whose "data" array replaces the list and drives cleanup of local rows the server did not
 * return. The list, its adapter and the count text are kept in step, including when a row's remove
 * button deletes a project.
 */
package vn.quaranor.realestate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vn.quaranor.Util;
import vn.quaranor.control.ServiceHandler;
import vn.quaranor.dao.DBAdapter;
import vn.quaranor.dataschemes.ProjectVO;
import vn.quaranor.network.NetworkClient;
import vn.quaranor.realestate.adapter.ProjectsAdapter;

public class MyProjectsActivity extends SherlockActivity {
	
	// Global variables
	private boolean connect;
	private ListView listViewProject;
	private Cursor cursor;
	private int posItemClicked;
	private View layout_loading, layout_no_internet, layout_no_project_profile;
	private TextView text_status_search;
	private DBAdapter mDB;
	/**
	 * Holds the displayed projects and is indexed by list position, so it must stay in the same
	 * order as the adapter's rows.
	 */
	private List<ProjectVO> listProjects = new ArrayList<ProjectVO>();
	private ServiceHandler serviceHandler = new ServiceHandler();
	private ProjectsAdapter adapter;
	private int REQUEST_CODE_NOTE = 1001;
	/**
	 * Local ids from the last online load; removeItemsRecycleBin compares the server reply against
	 * them.
	 */
	private Integer[] listProjectsId;
	private String strProjectIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_projects);
		mDB = new DBAdapter(this);
		mDB.open();
		connect = Util.haveInternet(getBaseContext());
		layout_loading = findViewById(R.id.layout_loading);
		layout_no_internet = findViewById(R.id.layout_no_internet);
		layout_no_project_profile = findViewById(R.id.layout_no_project_profile);
		text_status_search = (TextView) findViewById(R.id.text_status_search);
		listViewProject = (ListView) findViewById(R.id.list_my_projects);
		// The list position indexes listProjects directly, so the detail screen receives the pjid
		// of the tapped row.
		listViewProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intentDetail = new Intent(MyProjectsActivity.this.getBaseContext(), ProjectDetailActivity.class);
				intentDetail.putExtra("projectid", listProjects.get(position).pjid);
				intentDetail.putExtra("reference", "myrooms");
				startActivity(intentDetail);
            }
        });
		Util.showView(layout_loading);
		setupUpButton();
		if (listProjects.size() > 0) {
			setData();
			Util.hideView(layout_loading);
		}
		else		
			getProjects();
	}

	private void setData() {
		text_status_search.setText(getString(R.string.msg_project_in_profile, String.valueOf(listProjects.size())));
		adapter = new ProjectsAdapter(this, R.layout.raw_project, listProjects, 1);
		adapter.setData(listProjects);
		listViewProject.setAdapter(adapter);
	}

	/**
	 * Re-runs the whole load, so onTryAgain can call it again; the previous cursor is closed
	 * before a new query replaces it.
	 */
	private void getProjects() {
		if (cursor != null)
			cursor.close();
		cursor = mDB.getMyProjects();
		int num = cursor.getCount();
		if (num != 0) {
			int row = 0;
			listProjectsId = new Integer[num];
			strProjectIds = "";
			// The connect flag set in onCreate decides the path for every row: offline rows become
			// ProjectVO items, online rows only contribute their ids.
			while (cursor.moveToNext()) {
				ProjectVO tmp = new ProjectVO();
				tmp.pjid = cursor.getInt(cursor.getColumnIndex("id"));
				tmp.name = cursor.getString(cursor.getColumnIndex("title"));
				tmp.short_desc = cursor.getString(cursor.getColumnIndex("short_desc"));
				if (!connect) {
					listProjects.add(tmp);
				}
				else {
					listProjectsId[row] = cursor.getInt(cursor.getColumnIndex("id"));
					strProjectIds += String.valueOf(listProjectsId[row]);
					// The comma is added only before the last row, so ids 4, 7 and 9 with num 3
					// give "4,7,9".
					if (row < (num - 1))
						strProjectIds += ",";
					row++;
				}
			}
			if (listProjects.size() > 0) {
				setData();
				Util.hideView(layout_loading);
			}
			else {
				String key = "YOUR_API_KEY";
				// The hash is the MD5 of the row count followed by the key string, so num sent
				// here must match the count used in the hash.
				String hash = Util.md5(String.valueOf(num) + key);
				RequestParams params = new RequestParams();			
				params.put("pids", strProjectIds);
				params.put("num", String.valueOf(num));
				params.put("hash", hash);
				params.put("task", "getProjectsByIds");
				NetworkClient.post(params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String dataJson = json.getString("data");
							Gson gson = new Gson();
							
							// Replaces the list reference with the parsed server result; it can be
							// null when the data field holds no array.
							listProjects = gson.fromJson(dataJson, new TypeToken<List<ProjectVO>>(){}.getType());
							if (listProjects != null && listProjects.size() > 0) {		
								setData();
								// Runs after setData so cleanup compares against the list that was
								// just shown.
								removeItemsRecycleBin();
							}
							else {
								if (listProjects != null)
									removeItemsRecycleBin();
								text_status_search.setText(getString(R.string.msg_no_project_in_profile));
								Util.showView(layout_no_project_profile);
							}
							Util.hideView(layout_loading);
						} catch (Exception e) {
							Util.hideView(layout_loading);
							Util.showView(layout_no_internet);
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Util.hideView(layout_loading);
						Util.showView(layout_no_internet);
					}
				});
			}
		}
		else {
			text_status_search.setText(getString(R.string.msg_no_project_in_profile));
			Util.hideView(layout_loading);
			Util.showView(layout_no_project_profile);
		}			
	}
	
	/**
	 * Deletes local ids absent from the server reply, only when the counts differ: local 4, 7, 9
	 * against returned 4 and 9 deletes 7.
	 */
	private void removeItemsRecycleBin() {
		int num1 = listProjects.size();
		int num2 = listProjectsId.length;
		if (num1 != num2) {
			for (int i = 0; i < num2; i++) {
				boolean isRemove = true;
				for (int j = 0; j < num1; j++) {
					if (listProjectsId[i].equals(listProjects.get(j).pjid)) {
						isRemove = false;
						break;
					}
				}
				if (isRemove) mDB.deleteMyProject(listProjectsId[i]);
			}
		}
	}
	
	/**
	 * Bound as a click handler from the layout; swaps the error view for the loader and reloads.
	 */
	public void onTryAgain(View view) {
		Util.hideView(layout_no_internet);
		Util.showView(layout_loading);
		getProjects();
	}
	
	/* OnClick button */
	public void onRemoveMyProject(View view) {
		// The position is taken from the clicked button's view, so the same index removes the item
		// from the database, the list and the adapter.
		posItemClicked = listViewProject.getPositionForView(view);		
		ProjectVO project = listProjects.get(posItemClicked);
		mDB.deleteMyProject(project.pjid);
		listProjects.remove(posItemClicked);
		adapter.notifyDataSetChanged();
		text_status_search.setText(getString(R.string.msg_project_in_profile, String.valueOf(listProjects.size())));
		Toast.makeText(MyProjectsActivity.this, getResources().getString(R.string.msg_remove_success), Toast.LENGTH_SHORT).show();
		// Emptying the list by removal shows the same no-projects layout as an empty database.
		if (listProjects.size() == 0)
			Util.showView(layout_no_project_profile);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	// The action bar up button, enabled in setupUpButton, simply closes this screen.
	    	case android.R.id.home:
	    		finish();
		        break;
	        default:
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@SuppressLint("NewApi")
	public void setupUpButton(){		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDB.close();
		if (cursor != null)
			cursor.close();
	}
	
	/**
	 * Set on each start from the EasyTracker instance, whose activityStart and activityStop calls
	 * bracket the visible lifetime.
	 */
	private Tracker myTracker;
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
