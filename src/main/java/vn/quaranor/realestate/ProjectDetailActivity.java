/*
 * On creation counts a view of the project in the "quaranor" preferences, returns its id as the
 * activity result, checks DBAdapter for a stored copy and then asks the server for the project.
 * The answer fills the name, the description and the product table, or shows the failure text.
 * Saving stores the name and description and marks the id in VHModel.savedProjects. The saved
 * flag, set from the database check or a save, decides whether the button is enabled once the
 * project has loaded.
 */
package vn.quaranor.realestate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import vn.quaranor.Util;
import vn.quaranor.control.ServiceHandler;
import vn.quaranor.dao.DBAdapter;
import vn.quaranor.dao.VHModel;
import vn.quaranor.dataschemes.ProjectVO;
import vn.quaranor.network.NetworkClient;
import vn.quaranor.realestate.adapter.TableProductAdapter;

/**
 * Shows one project from the server with its products, counts the view and saves the project to
 * My projects.
 */
public class ProjectDetailActivity extends SherlockActivity {

	private int pjid;
	private ProjectVO project;
	private DBAdapter mDB;
	private View loading, txt_failure;
	private Button btn_save;
	/**
	 * True once stored; read when the answer arrives to choose whether the button is enabled.
	 */
	private boolean saved;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mDB = new DBAdapter(this);
		mDB.open();
		pjid = getIntent().getIntExtra("projectid", 0);
		loading = findViewById(R.id.loading);
		txt_failure = findViewById(R.id.txt_failure);
		btn_save = (Button) findViewById(R.id.btn_save);

		// Each open counts as a view, which QuaraNor.calcMarkerState shows as the viewed marker.
		SharedPreferences sharePrefer = getSharedPreferences("quaranor", MODE_PRIVATE);
		// Example: project 42 is counted under "project_42", and its first open stores 1.
		String key = "project_" + String.valueOf(pjid);
		sharePrefer.edit().putInt(key, sharePrefer.getInt(key, 0) + 1).commit();
		Intent result = new Intent();
		result.putExtra("project_viewed", pjid);
		// The result is set at once, so the caller gets the viewed id however this screen is
		// closed.
		setResult(101, result);

		Cursor cursor = mDB.getMyProject(pjid);
		// Any row for this id means the project is already stored.
		if (cursor.getCount() > 0)
			setSaved();
		cursor.close();
		getProject();
	}

	/**
	 * Asks the server for this one project; the hash is made as MyProjectsActivity makes it.
	 */
	private void getProject() {
		RequestParams params = new RequestParams();
		params.put("pids", String.valueOf(pjid));
		// One project is asked for, matching the single id in pids; the hash is made from the same
		// count.
		params.put("num", "1");
		params.put("hash", Util.md5("1" + "YOUR_API_KEY"));
		params.put("task", "getProjectsByIds");
		NetworkClient.post(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Util.hideView(loading);
				List<ProjectVO> list = null;
				try {
					// A parse failure leaves list null, which falls to the failure text below.
					list = new ServiceHandler().getProjectFromJson(response).data;
				} catch (Exception e) {}
				if (list == null || list.isEmpty()) {
					Util.showView(txt_failure);
					return;
				}
				// Only the first project of the answer is used.
				project = list.get(0);
				((TextView) findViewById(R.id.txt_name_project)).setText(project.name);
				((TextView) findViewById(R.id.txt_desc_project)).setText(project.short_desc);
				// Builds the product rows into the table from the project's product list.
				TableProductAdapter.parse(ProjectDetailActivity.this,
						(TableLayout) findViewById(R.id.table_products), project.products);
				// The save button waits for the name and description it stores.
				btn_save.setEnabled(!saved);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed request hides the spinner and shows the failure text, as an empty
				// answer does.
				super.onFailure(error, content);
				Util.hideView(loading);
				Util.showView(txt_failure);
			}
		});
	}

	/* OnClick button */
	public void onSaveProject(View view) {
		// Reads the loaded project, since the name and description come from it.
		mDB.insertProject(pjid, project.name, project.short_desc);
		setSaved();
	}

	/**
	 * Marks the project saved: the map shows its saved marker and the button says so.
	 */
	private void setSaved() {
		saved = true;
		// The value 1 under this id is what marks the project as saved.
		VHModel.ins().savedProjects.put(pjid, 1);
		btn_save.setText(R.string.lbl_detail_saved);
		btn_save.setEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		mDB.close();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
