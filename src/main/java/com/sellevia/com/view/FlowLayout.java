/*
 * Adds nothing to AutoResizeFlowLayout and only passes each constructor through, so any change to
 * wrapping or spacing belongs there.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A flow of tags (group labels): children left to right, wrapping to a new line when the width is used up.
 * The wrapping and the app:flow_* spacings are those of {@link AutoResizeFlowLayout}.
 */
public class FlowLayout extends AutoResizeFlowLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
