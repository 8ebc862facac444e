// Stands in for the android-wheel library (kankan.wheel.widget.adapters), which no Maven registry serves.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of a WheelView taken from an array, with the colour and size (sp) of their text.
 */
public class ArrayWheelAdapter<T> {

	private final T[] items;
	private int textColor = 0xFF101010;
	private int textSize = 24;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/** The text shown for an item, or null outside the array. */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}
