/*
 * Feeds an autocomplete view with place descriptions. The Filter fetches them from PLACES_URL on
 * its worker thread, and publishResults swaps the new list in on the UI thread. getCount and
 * getItem read resultList rather than the ArrayAdapter's own items, so the shown list changes only
 * through the filter.
 */
package vn.quaranor.gmap;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.quaranor.network.NetworkClient;

/**
 * Offers the descriptions that the place service answers for the typed text.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> {
	/**
	 * Replaced whole, never edited, so the worker thread never touches the list on display.
	 */
	private List<String> resultList = new ArrayList<String>();

	public PlacesAutoCompleteAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public String getItem(int index) {
		return resultList.get(index);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// A null constraint leaves the count at 0, which ends in notifyDataSetInvalidated.
				if (constraint != null) {
					List<String> found = autocomplete(constraint.toString());
					results.values = found;
					results.count = found.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// An empty answer keeps the old list but invalidates the data set.
				if (results.count > 0) {
					resultList = (List<String>) results.values;
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

	/**
	 * Runs on the filter's own thread, so it asks the service synchronously. A failure offers
	 * nothing.
	 */
	private List<String> autocomplete(String input) {
		List<String> list = new ArrayList<String>();
		try {
			// Example: input "ho chi minh" is sent as ?input=ho+chi+minh.
			URL url = new URL(NetworkClient.PLACES_URL + "?input="
					+ URLEncoder.encode(input, "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream in = conn.getInputStream();
			// The \A delimiter makes next() return the whole stream as one string; an empty body
			// throws and ends in the catch with an empty list.
			String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			// Reads predictions[i].description from the answer; a missing key throws and the list
			// built so far is returned.
			JSONArray predictions = new JSONObject(json).getJSONArray("predictions");
			for (int i = 0; i < predictions.length(); i++) {
				list.add(predictions.getJSONObject(i).getString("description"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
