/*
 * Loads every stored product row from DBAdapter at creation, turns its data column back into a
 * ProductVO, keeps its note in a map and lists the products with ProductAdapter. Tapping a row
 * opens ProductDetailActivity by product id. The note and remove buttons of a row find their
 * product with getPositionForView and write each change to the database, the note map and the list
 * together. The database stays open from onCreate to onDestroy, and analytics start and stop with
 * the activity.
 */
package vn.quaranor.realestate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.quaranor.control.ServiceHandler;
import vn.quaranor.dao.DBAdapter;
import vn.quaranor.dataschemes.ProductVO;
import vn.quaranor.realestate.adapter.ProductAdapter;

/**
 * The stored products, each with a note to edit and a remove button.
 */
public class MyProductsActivity extends SherlockActivity {

	private ListView listViewProduct;
	private TextView text_status_search;
	private DBAdapter mDB;
	/**
	 * Kept in the same order as the adapter's rows, so a list position indexes it directly.
	 */
	private List<ProductVO> listProducts = new ArrayList<ProductVO>();
	/** The stored notes by product id, to fill the note dialog. */
	private HashMap<Integer, String> notes = new HashMap<Integer, String>();
	private ProductAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_products);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mDB = new DBAdapter(this);
		mDB.open();
		text_status_search = (TextView) findViewById(R.id.text_status_search);
		listViewProduct = (ListView) findViewById(R.id.list_my_products);
		listViewProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intentDetail = new Intent(MyProductsActivity.this, ProductDetailActivity.class);
				// Only the id is passed; the detail screen looks the product up again.
				intentDetail.putExtra("productid", listProducts.get(position).pid);
				startActivity(intentDetail);
			}
		});

		ServiceHandler serviceHandler = new ServiceHandler();
		Cursor cursor = mDB.getMyProducts();
		while (cursor.moveToNext()) {
			// The data column holds the product as JSON, turned back by ServiceHandler.
			ProductVO product = serviceHandler.jsonToProductVo(cursor.getString(cursor.getColumnIndex("data")));
			String note = cursor.getString(cursor.getColumnIndex("note"));
			// A null or empty note counts as none; has_note is set here so the adapter can read
			// it.
			product.has_note = note != null && note.length() > 0;
			// A null note is stored as well, so the dialog later starts empty for that product.
			notes.put(product.pid, note);
			listProducts.add(product);
		}
		cursor.close();
		// The rows' buttons call this activity's onClick methods, so rows are inflated with it.
		adapter = new ProductAdapter(this, R.layout.raw_my_product, listProducts, 1);
		listViewProduct.setAdapter(adapter);
		setStatus();
	}

	private void setStatus() {
		// An empty list shows the no-product message, otherwise the count of products.
		text_status_search.setText(listProducts.isEmpty() ? getString(R.string.msg_detail_no_product)
				: getString(R.string.msg_detail_product_count, listProducts.size()));
	}

	/* OnClick button */
	public void onNoteProduct(View view) {
		// The button's row position picks the product, so the list and the adapter must stay in
		// the same order.
		final ProductVO product = listProducts.get(listViewProduct.getPositionForView(view));
		final EditText input = new EditText(this);
		input.setText(notes.get(product.pid));
		new AlertDialog.Builder(this).setTitle(R.string.lbl_detail_note).setView(input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String note = input.getText().toString();
						// The database, the map and the flag are all updated, so reopening the
						// dialog shows the new text; an empty note clears has_note.
						mDB.updateNoteProduct(product.pid, note);
						notes.put(product.pid, note);
						product.has_note = note.length() > 0;
						adapter.notifyDataSetChanged();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/* OnClick button */
	public void onRemoveProduct(View view) {
		int position = listViewProduct.getPositionForView(view);
		// Deletes by pid, then removes by position; both must refer to the same row.
		mDB.deleteMyProduct(listProducts.get(position).pid);
		listProducts.remove(position);
		adapter.notifyDataSetChanged();
		// Refreshes the count, which turns into the no-product message when the last one goes.
		setStatus();
		Toast.makeText(this, R.string.msg_remove_success, Toast.LENGTH_SHORT).show();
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
