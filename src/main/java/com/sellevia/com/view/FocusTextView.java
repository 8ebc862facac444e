/*
 * TextView that applies the shared BookApp.tf typeface in every constructor and always reports
 * itself focused; TextView runs marquee scrolling only for a focused or selected view, so this
 * keeps it moving.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sellevia.com.activitys.BookApp;

public class FocusTextView extends TextView {
	public FocusTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FocusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FocusTextView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		this.setTypeface(BookApp.tf);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
