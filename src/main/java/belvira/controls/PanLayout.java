package belvira.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The viewport of the ImageViewer. Its child, the image box, is measured at its minimum size
 * (the scaled image size) and panned with this layout's own View scroll. A child smaller than
 * the layout on an axis is placed there by gravity, otherwise at 0, so the child's position is
 * the one ImageViewer.getImageOffset computes.
 */
public class PanLayout extends ViewGroup {
	private int gravity = Gravity.TOP | Gravity.LEFT;
	private boolean restrictScroll = true;

	public PanLayout(Context context) {
		super(context);
	}

	/**
	 * Sets the android.view.Gravity flags used to place a child smaller than the layout.
	 */
	public void setGravity(int value) {
		if (gravity != value) {
			gravity = value;
			requestLayout();
		}
	}

	/**
	 * While set, scrolling is clamped to 0 .. max(0, child minimum size - layout size) on each
	 * axis, the same range as ImageViewer.getScrollRange. Setting it pulls the scroll into range.
	 */
	public void setRestrictScroll(boolean value) {
		restrictScroll = value;
		correctScroll();
	}

	/**
	 * Pulls the current scroll back into range while scrolling is restricted.
	 */
	public void correctScroll() {
		if (restrictScroll)
			scrollTo(getScrollX(), getScrollY());
	}

	/**
	 * View.scrollBy goes through here too, so both are clamped.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (restrictScroll) {
			x = Math.max(0, Math.min(x, scrollRange(true)));
			y = Math.max(0, Math.min(y, scrollRange(false)));
		}
		super.scrollTo(x, y);
	}

	private int scrollRange(boolean horizontal) {
		if (getChildCount() == 0)
			return 0;
		View child = getChildAt(0);
		return Math.max(0, horizontal ? child.getMinimumWidth() - getWidth()
				: child.getMinimumHeight() - getHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(
					MeasureSpec.makeMeasureSpec(child.getMinimumWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(child.getMinimumHeight(), MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = offset(gravity & Gravity.HORIZONTAL_GRAVITY_MASK, Gravity.CENTER_HORIZONTAL,
					Gravity.RIGHT, r - l, w);
			int y = offset(gravity & Gravity.VERTICAL_GRAVITY_MASK, Gravity.CENTER_VERTICAL,
					Gravity.BOTTOM, b - t, h);
			child.layout(x, y, x + w, y + h);
		}
		// the range shrinks when the layout grows or the child shrinks
		correctScroll();
	}

	// NEAR -> 0, CENTER -> (size - childSize) / 2, FAR -> size - childSize; 0 when the child
	// is not smaller than the layout
	private static int offset(int axisGravity, int center, int far, int size, int childSize) {
		if (childSize >= size)
			return 0;
		if (axisGravity == center)
			return (size - childSize) / 2;
		if (axisGravity == far)
			return size - childSize;
		return 0;
	}

	/**
	 * The canvas is already translated by this layout's scroll, so the hooks paint in the scrolled
	 * image space. Each hook gets its own save/restore.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		int count = canvas.save();
		onPreDrawChild(canvas);
		canvas.restoreToCount(count);

		super.dispatchDraw(canvas);

		count = canvas.save();
		onPostDrawChild(canvas);
		canvas.restoreToCount(count);
	}

	/**
	 * Called before the child is drawn.
	 */
	protected void onPreDrawChild(Canvas canvas) {
	}

	/**
	 * Called after the child is drawn.
	 */
	protected void onPostDrawChild(Canvas canvas) {
	}
}
