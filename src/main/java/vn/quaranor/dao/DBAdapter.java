/*
 * Stores the user's saved products and projects in a local SQLite database, each row keyed by a
 * caller-supplied id and stamped with the insert time in milliseconds. open() must run before any
 * query, insert, update or delete, since it creates the helper and the writable database they all
 * use, and close() releases them. Reads return raw Cursors that callers must close, ordered newest
 * first where an order is given. Product rows also carry a note and an integer status that the
 * update methods change in place.
 */
package vn.quaranor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.GregorianCalendar;

public class DBAdapter {
	public static final String TAG = "DBAdapter";

	private static final String DATABASE_NAME = "DatabaseRoomRent";

	private static final String TABLE_USER_PRODUCTS = "user_products";
	private static final String TABLE_USER_PROJECTS = "user_projects";

	public static final String TBL_USER_PRODUCT_DATA = "data";
	public static final String TBL_USER_PRODUCT_ID = "id";
	public static final String TBL_USER_PRODUCT_STATUS = "status"; // 0: ignore
																	// product, 1
																	// -
																	// product
	public static final String TBL_PRODUCT_NOTE = "note";
	public static final String TBL_PRODUCT_TIMESTAMP = "timestamp";

	public static final String TBL_USER_PROJECT_ID = "id";
	public static final String TBL_USER_PROJECT_TITLE = "title";
	public static final String TBL_USER_PROJECT_SHORT_DESC = "short_desc";
	public static final String TBL_PROJECT_TIMESTAMP = "timestamp";

	/**
	 * The status column defaults to 1, but insertProduct always writes 0 explicitly, so the
	 * default only applies to rows inserted some other way.
	 */
	private static final String TABLE_USER_PRODUCTS_CREATE = String.format(
			"CREATE TABLE IF NOT EXISTS %s (%s integer primary key,"
					+ " %s text, %s text, %s integer DEFAULT 1, %s integer)",
			TABLE_USER_PRODUCTS, TBL_USER_PRODUCT_ID, TBL_USER_PRODUCT_DATA,
			TBL_PRODUCT_NOTE, TBL_USER_PRODUCT_STATUS, TBL_PRODUCT_TIMESTAMP);

	private static final String TABLE_USER_PROJECTS_CREATE = String.format(
			"CREATE TABLE IF NOT EXISTS %s (%s integer primary key ,"
					+ " %s text, %s text, %s integer)", TABLE_USER_PROJECTS,
			TBL_USER_PROJECT_ID, TBL_USER_PROJECT_TITLE,
			TBL_USER_PROJECT_SHORT_DESC, TBL_PROJECT_TIMESTAMP);

	/**
	 * Raising this number makes the helper run onUpgrade on the next open().
	 */
	private static final int DATABASE_VERSION = 2;

	private SQLiteDatabase mDB;
	private final Context mContext;
	private DatabaseHelper mDbHelper;

	public DBAdapter(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Each call builds a new helper, so calling open() twice without close() leaves the first
	 * helper unreleased.
	 */
	public DBAdapter open() {
		mDbHelper = new DatabaseHelper(mContext, DATABASE_NAME, null,
				DATABASE_VERSION);
		mDB = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	// ---insert a product into the database---
	public long insertProduct(int id, String data) {
		// insert() returns the new row id, or -1 if it fails, for example when a row with the same
		// id already exists.
		ContentValues inititalValues = new ContentValues();
		inititalValues.put(TBL_USER_PRODUCT_ID, id);
		inititalValues.put(TBL_USER_PRODUCT_DATA, data);
		inititalValues.put(TBL_USER_PRODUCT_STATUS, 0);
		inititalValues.put(TBL_PRODUCT_TIMESTAMP, new GregorianCalendar()
				.getTimeInMillis());
		return mDB.insert(TABLE_USER_PRODUCTS, null, inititalValues);
	}

	/**
	 * Select all user Product from local database
	 */
	public Cursor getAllUserProduct() {
		// Cursor columns are id, data, note, status at indexes 0 to 3, newest row first.
		return mDB.query(TABLE_USER_PRODUCTS, new String[] { TBL_USER_PRODUCT_ID, TBL_USER_PRODUCT_DATA, TBL_PRODUCT_NOTE,
						TBL_USER_PRODUCT_STATUS}, null, null, null, null, TBL_PRODUCT_TIMESTAMP + " DESC");
	}
	
	/**
	 * Delete user product from local databse
	 */
	public boolean deleteMyProduct(int id) {
		// Returns true only when at least one row matched the id, so deleting an unknown id
		// returns false.
		return mDB.delete(TABLE_USER_PRODUCTS, TBL_USER_PRODUCT_ID + "='" + id
				+ "'", null) > 0;
	}

	public Cursor getMyProduct(int id) {
		// Column order here differs from the list queries: id, data, timestamp, note, status, so a
		// caller reading note must use index 3, not 2.
		return mDB.query(TABLE_USER_PRODUCTS, new String[] {
				TBL_USER_PRODUCT_ID, TBL_USER_PRODUCT_DATA,
				TBL_PRODUCT_TIMESTAMP, TBL_PRODUCT_NOTE, TBL_USER_PRODUCT_STATUS},
				TBL_USER_PRODUCT_ID + "='" + id + "'", null, null, null,
				null);
	}

	public Cursor getIgnoreProducts() {
		// Returns only rows whose status is 0, which is also the value insertProduct gives every
		// new row.
		return mDB.query(TABLE_USER_PRODUCTS, new String[] { TBL_USER_PRODUCT_ID , TBL_USER_PRODUCT_STATUS },
				 TBL_USER_PRODUCT_STATUS +"=0", null, null, null, null);
	}
	
	/**
	 * Lay all Products User Save
	 * 
	 * @return all User Products
	 */
	public Cursor getMyProducts() {
		return mDB.query(TABLE_USER_PRODUCTS, new String[] { TBL_USER_PRODUCT_ID, TBL_USER_PRODUCT_DATA, 
				TBL_PRODUCT_NOTE, TBL_USER_PRODUCT_STATUS}, null, null, 
				null, null, TBL_PRODUCT_TIMESTAMP + " DESC");
	}

	/**
	 * Select all user Product id from local database
	 */
	public Cursor getAllUserProductID() {
		// Gives only id and status, newest first, for checking which products are stored without
		// loading their data.
		return mDB.query(TABLE_USER_PRODUCTS, new String[] { TBL_USER_PRODUCT_ID, TBL_USER_PRODUCT_STATUS },
				null, null, null, null, TBL_PRODUCT_TIMESTAMP + " DESC");
	}
	
	/**
	 * update  my product's note
	 * @param id: product id
	 */
	public long updateNoteProduct(int id, String note){
		ContentValues inititalValues = new ContentValues();
		inititalValues.put(TBL_PRODUCT_NOTE, note);
		// The result is the number of rows changed, 0 when no product has this id; the note column
		// is the only one touched.
		return mDB.update(TABLE_USER_PRODUCTS, inititalValues, TBL_USER_PRODUCT_ID + "='" + id + "'", null);
	}
	
	/**
	 * update  my product's status: favorite or ignore
	 * @param id: product id
	 */
	public long updateStatusRoom(int id, int status){
		ContentValues inititalValues = new ContentValues();
		inititalValues.put(TBL_USER_PRODUCT_STATUS, status);
		// Like updateNoteProduct, this returns 0 when the id is not stored and leaves data, note
		// and timestamp unchanged.
		return mDB.update(TABLE_USER_PRODUCTS, inititalValues, TBL_USER_PRODUCT_ID + "='" + id + "'", null);
	}
	
	// ***********Project requests****************/
	public Cursor getAllUserProjectID() {
		// Only the id column is read, newest project first; VHModel.loadMyProject reads it at
		// index 0.
		return mDB.query(TABLE_USER_PROJECTS,
				new String[] { TBL_USER_PROJECT_ID }, null, null, null, null,
				TBL_PROJECT_TIMESTAMP + " DESC");
	}

	public Cursor getMyProjects() {
		// A null column list returns every column in table order: id, title, short_desc,
		// timestamp.
		return mDB.query(TABLE_USER_PROJECTS, null, null, null, null, null,
				TBL_PROJECT_TIMESTAMP + " DESC");
	}

	public boolean deleteMyProject(int id) {
		return mDB.delete(TABLE_USER_PROJECTS, TBL_USER_PROJECT_ID + "='" + id
				+ "'", null) > 0;
	}

	public Cursor getMyProject(int id) {
		return mDB.query(TABLE_USER_PROJECTS, null, TBL_USER_PROJECT_ID + "='"
				+ id + "'", null, null, null, null);
	}

	// ---insert a project into the database---
	public long insertProject(int id, String title, String short_desc) {
		ContentValues inititalValues = new ContentValues();
		inititalValues.put(TBL_USER_PROJECT_ID, id);
		inititalValues.put(TBL_USER_PROJECT_TITLE, title);
		inititalValues.put(TBL_USER_PROJECT_SHORT_DESC, short_desc);
		inititalValues.put(TBL_PROJECT_TIMESTAMP, new GregorianCalendar()
				.getTimeInMillis());
		// Returns the new row id, or -1 when the insert fails, such as on a duplicate id.
		return mDB.insert(TABLE_USER_PROJECTS, null, inititalValues);
	}

	/**
	 * Creates both tables on first use and rebuilds them whenever DATABASE_VERSION differs from
	 * the stored version.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(TABLE_USER_PROJECTS_CREATE);
			db.execSQL(TABLE_USER_PRODUCTS_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drop the old table
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_PRODUCTS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_PROJECTS);
			// Create a new one
			onCreate(db);
		}
	}
}
