/*
 * Finds the product whose id came in the intent, first in the projects loaded into VHModel and
 * otherwise in its stored row, and fills the detail views with Util's formatters. Saving stores
 * the product as JSON through DBAdapter. A product already stored starts with the save button
 * disabled, and an id found in neither place closes the screen at once.
 */
package vn.quaranor.realestate;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import vn.quaranor.Util;
import vn.quaranor.control.ServiceHandler;
import vn.quaranor.dao.DBAdapter;
import vn.quaranor.dao.VHModel;
import vn.quaranor.dataschemes.ProductVO;
import vn.quaranor.dataschemes.ProjectVO;

/**
 * Shows one product, from the loaded projects or else from its stored row, and saves it to My
 * products.
 */
public class ProductDetailActivity extends SherlockActivity {

	private ProductVO product;
	private DBAdapter mDB;
	private Button btn_save;
	private ServiceHandler serviceHandler = new ServiceHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mDB = new DBAdapter(this);
		mDB.open();
		// 0 when the extra is missing.
		int pid = getIntent().getIntExtra("productid", 0);
		btn_save = (Button) findViewById(R.id.btn_save);

		// A full scan with no break, so with duplicate ids the last match is kept.
		for (ProjectVO project : VHModel.ins().listProject)
			for (ProductVO p : project.products)
				if (p.pid == pid)
					product = p;
		Cursor cursor = mDB.getMyProduct(pid);
		// Records whether a stored row exists before the cursor is closed.
		boolean saved = cursor.moveToFirst();
		if (product == null && saved)
			product = serviceHandler.jsonToProductVo(cursor.getString(cursor.getColumnIndex("data")));
		cursor.close();
		// The loaded projects may have been replaced since the row was tapped.
		if (product == null) {
			// Returns at once so no view is filled from a null product.
			finish();
			return;
		}
		if (saved)
			setSaved();

		((TextView) findViewById(R.id.txt_name_product)).setText(product.title);
		((TextView) findViewById(R.id.txt_location)).setText(getString(R.string.lbl_txt_location_myproduct, product.khuvuc));
		((TextView) findViewById(R.id.txt_area)).setText(getString(R.string.lbl_txt_area_myproduct, Util.formatArea(this, product.dtich)));
		((TextView) findViewById(R.id.txt_price)).setText(getString(R.string.lbl_txt_price_myproduct, Util.formatCurrency(this, product.price, product.type)));
		((TextView) findViewById(R.id.txt_bedroom)).setText(getString(R.string.lbl_txt_bedroom_myproduct, Util.formatBedroom(this, product.bedroom)));
	}

	/* OnClick button */
	public void onSaveProduct(View view) {
		// Stores the product as JSON in the data column, the form MyProductsActivity reads back.
		mDB.insertProduct(product.pid, serviceHandler.objProductToJson(product));
		setSaved();
	}

	private void setSaved() {
		// Called both for a product found stored at creation and after a save, so the button looks
		// the same either way.
		btn_save.setText(R.string.lbl_detail_saved);
		// Disabled so this screen cannot insert the same product again.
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
