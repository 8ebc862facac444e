/*
 * Adds no behaviour to BaseViewPager and only provides the XML constructor, so it can be declared
 * in layouts.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager whose swiping can be turned off (setScrollable(false)), under the name ChatMessageFragment uses.
 */
public class ForbidSlideViewPager extends BaseViewPager {

	public ForbidSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
