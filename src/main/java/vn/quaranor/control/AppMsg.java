/*
 * Builds a centred white-on-colour text bar and adds it over an activity's content with
 * addContentView at the chosen gravity. Every shown message is kept in a static list so cancelAll
 * can remove them all at once. Whether a message is up is read from its view having a parent, so a
 * second show or hidden call does nothing to the view. A positive duration posts the message's own
 * hide on its view.
 */
package vn.quaranor.control;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A message shown over the top of an activity's content. With duration 0 it stays until hidden.
 */
public class AppMsg {
	/**
	 * An opaque ARGB colour; the style argument goes straight to setBackgroundColor, so any colour
	 * int works as a style.
	 */
	public static final int STYLE_INFO = 0xFF2B7BB9;

	/**
	 * Static, so it holds each shown message, and with it its activity, until that message is
	 * hidden.
	 */
	private static final List<AppMsg> showing = new ArrayList<AppMsg>();

	private final Activity mActivity;
	private final TextView mView;
	private int mGravity = Gravity.TOP;
	private int mDuration;

	private AppMsg(Activity activity, CharSequence text, int style,
			View.OnClickListener clickListener) {
		mActivity = activity;
		mView = new TextView(activity);
		mView.setText(text);
		mView.setTextColor(Color.WHITE);
		mView.setBackgroundColor(style);
		mView.setGravity(Gravity.CENTER);
		// 8 dp of padding on every side, turned into pixels with the screen density.
		int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
		mView.setPadding(pad, pad, pad, pad);
		mView.setOnClickListener(clickListener);
	}

	public static AppMsg makeText(Activity activity, CharSequence text, int style,
			View.OnClickListener clickListener) {
		return new AppMsg(activity, text, style, clickListener);
	}

	public void setLayoutGravity(int gravity) {
		mGravity = gravity;
	}

	/**
	 * In milliseconds; 0 keeps the message until hidden.
	 */
	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setText(int resId) {
		mView.setText(resId);
	}

	public boolean isShowing() {
		return mView.getParent() != null;
	}

	public void show() {
		if (isShowing()) {
			return;
		}
		// The gravity is read here, so setLayoutGravity must be called before show to take effect.
		mActivity.addContentView(mView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, mGravity));
		showing.add(this);
		// A duration of zero or less posts nothing, so the message stays until hidden or cancelAll
		// removes it.
		if (mDuration > 0) {
			mView.postDelayed(new Runnable() {
				@Override
				public void run() {
					hidden();
				}
			}, mDuration);
		}
	}

	public void hidden() {
		if (isShowing()) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		// Runs even when the view is not attached, so the list entry goes away in every case.
		showing.remove(this);
	}

	public static void cancelAll() {
		// Walks a copy because hidden removes each message from showing, and changing the list
		// while iterating it directly would throw ConcurrentModificationException.
		for (AppMsg msg : new ArrayList<AppMsg>(showing)) {
			msg.hidden();
		}
	}
}
