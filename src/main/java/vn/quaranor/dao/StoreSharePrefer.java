/*
 * Keeps the chosen language and country in the private "quaranor" preferences file. Until setLang
 * first stores both, getLang returns "vi" and getCountry returns an empty string.
 */
package vn.quaranor.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreSharePrefer {
	private SharedPreferences.Editor editorShare;
	private SharedPreferences sharePrefer;

	public StoreSharePrefer(Context context) {
		sharePrefer = context.getSharedPreferences("quaranor", Context.MODE_PRIVATE);
	}

	public String getLang() {
		return sharePrefer.getString("lang", "vi");
	}

	public String getCountry() {
		return sharePrefer.getString("country", "");
	}

	public void setLang(String lang, String country) {
		editorShare = sharePrefer.edit();
		editorShare.putString("lang", lang);
		editorShare.putString("country", country);
		// commit() writes synchronously, so both values are stored together before setLang
		// returns.
		editorShare.commit();
	}
}
