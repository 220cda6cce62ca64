/*
 * Draws a grey track with a blue selected segment and two round thumbs, and maps between whole
 * values and x positions. toX puts absoluteMin one radius in from the left edge and absoluteMax
 * one radius in from the right; toValue inverts that and clamps to the bounds. A touch picks a
 * thumb on ACTION_DOWN, later events of the same gesture keep moving it, and every event reports
 * both values as Integer objects whatever T is. The setters clamp and redraw but do not call the
 * listener.
 */
package vn.quaranor.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a whole-number range between the given bounds. The listener
 * hears each change that the user drags.
 */
public class RangeSeekBar<T extends Number> extends View {
	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * intValue truncates the bounds, so any fractional part of min or max is dropped.
	 */
	private final int absoluteMin;
	private final int absoluteMax;
	private int selectedMin;
	private int selectedMax;
	/**
	 * Set on ACTION_DOWN and kept for the rest of the gesture.
	 */
	private boolean draggingMin;
	/**
	 * Thumb radius, 10 dp in pixels; it also sets the track inset, the line width and the view
	 * height.
	 */
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T min, T max, Context context) {
		super(context);
		absoluteMin = min.intValue();
		absoluteMax = max.intValue();
		selectedMin = absoluteMin;
		selectedMax = absoluteMax;
		radius = 10 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public void setSelectedMinValue(T value) {
		// Clamped to absoluteMin..selectedMax, so the thumbs never cross; to move both from 0..3
		// to 5..10, set the max first or the min stops at 3.
		selectedMin = Math.max(absoluteMin, Math.min(value.intValue(), selectedMax));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		selectedMax = Math.min(absoluteMax, Math.max(value.intValue(), selectedMin));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever width the parent offers; the height is three radii, 30 dp.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (radius * 3));
	}

	private float toX(int value) {
		// Example: bounds 0..50, width 220 px, radius 10 px: value 25 gives 10 + 200 * 25 / 50 =
		// 110 px.
		return radius + (getWidth() - 2 * radius) * (value - absoluteMin)
				/ (absoluteMax - absoluteMin);
	}

	private int toValue(float x) {
		float ratio = (x - radius) / (getWidth() - 2 * radius);
		// Rounds to the nearest whole value and then clamps, so touches past either end land on
		// the bound.
		int value = Math.round(absoluteMin + ratio * (absoluteMax - absoluteMin));
		return Math.max(absoluteMin, Math.min(absoluteMax, value));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setColor(0xFFBBBBBB);
		paint.setStrokeWidth(radius / 3);
		canvas.drawLine(radius, y, getWidth() - radius, y, paint);
		paint.setColor(0xFF2B7BB9);
		canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
		canvas.drawCircle(toX(selectedMin), y, radius, paint);
		canvas.drawCircle(toX(selectedMax), y, radius, paint);
	}

	/**
	 * A touch takes the nearer thumb, which then follows the finger without passing the other.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The nearer thumb wins, and a tie goes to the max thumb; when both sit on one value,
			// a touch to their left takes the min thumb so it can still be dragged down.
			draggingMin = Math.abs(x - toX(selectedMin)) < Math.abs(x - toX(selectedMax))
					|| (selectedMin == selectedMax && x < toX(selectedMin));
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (draggingMin) {
			selectedMin = Math.min(toValue(x), selectedMax);
		} else {
			selectedMax = Math.max(toValue(x), selectedMin);
		}
		invalidate();
		if (listener != null) {
			// The boxed values are always Integer, cast unchecked to T.
			listener.onRangeSeekBarValuesChanged(this, (T) Integer.valueOf(selectedMin),
					(T) Integer.valueOf(selectedMax));
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
