// Replaces the android-wheel library (kankan.wheel.widget.WheelView), which no Maven registry serves:
// a small working wheel with the members the app calls.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A vertical wheel of text items from its adapter. The current item sits in the middle row; a
 * vertical drag turns the wheel one item per row height, and each change of the current item is
 * reported to the changing listeners.
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Drawable wheelBackground;
	private Drawable centerDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float dragged;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Takes only an ArrayWheelAdapter, where the library's WheelView takes any WheelViewAdapter.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes an item current (clamped to the adapter's items) and tells the listeners of a change. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// An index outside the items is clamped here to the first or last item and then made
		// current. The library's WheelView, when not cyclic, ignores such an index and keeps its
		// current item.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setWheelBackground(int resource) {
		wheelBackground = getResources().getDrawable(resource);
		invalidate();
	}

	/** The drawable laid over the middle (current) row. */
	public void setWheelForeground(int resource) {
		centerDrawable = getResources().getDrawable(resource);
		invalidate();
	}

	/** Colours of the shadows over the top and bottom rows, from the edge to the middle. */
	public void setShadowColor(int start, int middle, int end) {
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { start, middle, end });
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { start, middle, end });
		invalidate();
	}

	private int getItemHeight() {
		int sp = adapter == null ? 24 : adapter.getTextSize();
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()) * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (wheelBackground != null) {
			wheelBackground.setBounds(0, 0, w, h);
			wheelBackground.draw(canvas);
		}
		int itemHeight = getItemHeight();
		int centerTop = (h - itemHeight) / 2;
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerTop, w, centerTop + itemHeight);
			centerDrawable.draw(canvas);
		}
		if (adapter != null) {
			paint.setColor(adapter.getTextColor());
			paint.setTextSize(itemHeight / 2f);
			paint.setTextAlign(Paint.Align.CENTER);
			int half = visibleItems / 2 + 1;
			for (int i = currentItem - half; i <= currentItem + half; i++) {
				CharSequence text = adapter.getItemText(i);
				if (text != null) {
					float y = centerTop + (i - currentItem) * itemHeight + dragged + itemHeight * 0.68f;
					canvas.drawText(text.toString(), w / 2f, y, paint);
				}
			}
		}
		int shadowHeight = (h - itemHeight) / 2;
		if (topShadow != null && shadowHeight > 0) {
			topShadow.setBounds(0, 0, w, shadowHeight);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, h - shadowHeight, w, h);
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			dragged += event.getY() - lastY;
			lastY = event.getY();
			// dragging up by a row brings the next item to the middle
			while (dragged <= -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
				dragged += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			while (dragged >= itemHeight / 2f && currentItem > 0) {
				dragged -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			invalidate();
			break;
		// On release the leftover drag is dropped at once, so the current row jumps back to the
		// middle. The library's WheelView instead flings and scrolls smoothly to the nearest item.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragged = 0;
			invalidate();
			break;
		}
		return true;
	}
}
