package vn.quaranor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.loopj.android.http.RequestParams;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import vn.quaranor.dao.VHModel;
import vn.quaranor.realestate.R;
import vn.quaranor.realestate.VHApplication;

public class Util {
	/**
	 * Marker colours by state: 0 new, 1 saved, 2 viewed, 3 selected.
	 */
	private static final int[] MARKER_COLORS = { 0xFF1E6FD9, 0xFFE53935,
			0xFF757575, 0xFF2E7D32 };

	public static boolean haveInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void hideView(View view) {
		view.setVisibility(View.GONE);
	}

	/**
	 * Lower-case hex of the MD5 of the UTF-8 bytes, 32 characters.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static int dipToPixel(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String formatArea(Context context, double area) {
		return context.getString(R.string.fmt_area, number(area, VHModel.ins().lang));
	}

	/**
	 * price is in million VND; type 2, for rent, is a price a month.
	 */
	public static String formatCurrency(Context context, double price, int type) {
		String text = money(context, price, VHModel.ins().lang);
		return type == 2 ? context.getString(R.string.fmt_per_month, text) : text;
	}

	public static String formatBedroom(Context context, int bedroom) {
		return context.getString(R.string.fmt_bedroom, bedroom);
	}

	public static String formatDateLimit(Context context, int days, boolean shortForm) {
		return context.getString(shortForm ? R.string.fmt_days_short
				: R.string.fmt_days, days);
	}

	/**
	 * 281 m² stands for no upper limit.
	 */
	public static String getAreaRangeDescription(Context context, int min, int max) {
		if (max >= 281) {
			return context.getString(R.string.fmt_from, formatArea(context, min));
		}
		return context.getString(R.string.fmt_range, number(min, VHModel.ins().lang),
				formatArea(context, max));
	}

	/**
	 * The buy range is in 100 million VND up to 200, the rent range in million VND a month up to
	 * 50; the top of each range stands for no upper limit. The short form leaves out "a month".
	 */
	public static String getPriceRangeDescription(Context context, int min, int max,
			boolean buy, boolean shortForm, String lang) {
		int unit = buy ? 100 : 1;
		String low = money(context, min * unit, lang);
		String text = max >= (buy ? 200 : 50) ? context.getString(R.string.fmt_from, low)
				: context.getString(R.string.fmt_range, low,
						money(context, max * unit, lang));
		return buy || shortForm ? text : context.getString(R.string.fmt_per_month, text);
	}

	/**
	 * The project's name in white on a plain box whose colour tells the state.
	 */
	public static Bitmap getMarkerBitmap(Resources res, String name, int state) {
		float density = res.getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12 * density);
		Rect bounds = new Rect();
		paint.getTextBounds(name, 0, name.length(), bounds);
		int pad = (int) (4 * density);
		Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 2 * pad,
				(int) (16 * density) + 2 * pad, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(MARKER_COLORS[state]);
		canvas.drawText(name, pad - bounds.left, pad + 12 * density, paint);
		return bitmap;
	}

	/**
	 * Adds the filter kept in VHApplication to a request.
	 */
	public static void setParamFilter(RequestParams params) {
		params.put("filter_buy_rent", String.valueOf(VHApplication.filter_buy_rent));
		params.put("filter_min_price", String.valueOf(VHApplication.filter_min_price));
		params.put("filter_max_price", String.valueOf(VHApplication.filter_max_price));
		params.put("filter_post_within_day",
				String.valueOf(VHApplication.filter_post_within_day));
		params.put("filter_min_area", String.valueOf(VHApplication.filter_min_area));
		params.put("filter_max_area", String.valueOf(VHApplication.filter_max_area));
		params.put("filter_bedroom", String.valueOf(VHApplication.filter_bedroom));
	}

	/**
	 * Million VND as millions, or as billions from 1000 on.
	 */
	private static String money(Context context, double million, String lang) {
		return million >= 1000 ? context.getString(R.string.fmt_billion,
				number(million / 1000, lang)) : context.getString(
				R.string.fmt_million, number(million, lang));
	}

	/**
	 * At most one decimal, with the decimal sign of the language.
	 */
	private static String number(double value, String lang) {
		return new DecimalFormat("#.#", new DecimalFormatSymbols(new Locale(lang)))
				.format(value);
	}
}
