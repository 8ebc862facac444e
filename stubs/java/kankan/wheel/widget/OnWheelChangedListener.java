// Stands in for the android-wheel library (kankan.wheel.widget), which no Maven registry serves.
package kankan.wheel.widget;

/**
 * Told when a WheelView's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
