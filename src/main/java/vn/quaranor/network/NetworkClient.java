package vn.quaranor.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One loopj client for the app's server and the geocoding service. Each handler answers on the
 * looper of the thread that created it.
 */
public class NetworkClient {
	// Settings: where the app's server, the geocoding and the place services answer.
	public static String API_URL = "http://localhost:8089/api";
	public static String GEOCODE_URL = "http://localhost:8089/geocode";
	public static String PLACES_URL = "http://localhost:8089/autocomplete";

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(API_URL, params, handler);
	}

	public static void post(RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(API_URL, params, handler);
	}

	public static void getGeocode(String address, AsyncHttpResponseHandler handler) {
		client.get(GEOCODE_URL, new RequestParams("address", address), handler);
	}
}
