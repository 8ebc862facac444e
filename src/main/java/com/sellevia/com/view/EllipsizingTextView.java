/*
 * Only setMaxLines changes: after limiting lines it turns on END ellipsizing unless an ellipsize
 * mode is already set.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A multi-line text that ends with "…" at its last allowed line (setMaxLines + setEllipsize(END)).
 */
public class EllipsizingTextView extends TextView {

	public EllipsizingTextView(Context context) {
		super(context);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		// An ellipsize mode already set, from XML or code, is kept.
		if (getEllipsize() == null) {
			setEllipsize(TextUtils.TruncateAt.END);
		}
	}
}
