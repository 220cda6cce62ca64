/*
 * Shows a mixed list of Category and Item objects as header rows and item rows, each inflated from
 * its own layout. The two view types keep the list from handing a header view to an item or an
 * item view to a header, and only Item rows can be selected.
 */
package vn.quaranor.realestate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.quaranor.dataschemes.Category;
import vn.quaranor.dataschemes.Item;
import vn.quaranor.realestate.R;

/**
 * Side menu rows: a Category is a header, an Item a row with its title and icon.
 */
public class MenuAdapter extends BaseAdapter {
	private List<Object> mItems;
	private LayoutInflater layout;

	public MenuAdapter(Context context, List<Object> items) {
		mItems = items;
		layout = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must be more than the largest value getItemViewType returns, which is 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 for items and 1 for everything else, matching the header branch of getView for a
		// Category.
		return getItem(position) instanceof Item ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows are disabled, so taps on them are ignored.
		return getItem(position) instanceof Item;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the list ask isEnabled for each row instead of treating every row as
		// selectable.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		// Recycled views come from the same view type, so a reused view already has the right
		// layout.
		TextView v = (TextView) convertView;
		if (item instanceof Category) {
			if (v == null) {
				v = (TextView) layout.inflate(R.layout.menu_row_category, parent, false);
			}
			v.setText(((Category) item).mTitle);
		} else {
			if (v == null) {
				v = (TextView) layout.inflate(R.layout.menu_row_item, parent, false);
			}
			v.setText(((Item) item).mTitle);
			// The icon goes on the left; the zeros leave the other sides without a drawable.
			v.setCompoundDrawablesWithIntrinsicBounds(((Item) item).mIconRes, 0, 0, 0);
		}
		return v;
	}
}
