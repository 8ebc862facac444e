package com.sellevia.com.animation;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Translation and fade are both linear in position. The page on the left moves up and the page on
 * the right moves down, and both fade toward the edge.
 */
@TargetApi(11)
public class InRightDownTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View view, float position) {
		int pageHeight = view.getHeight();

		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(1);
			view.setTranslationY(0);

		} else if (position <= 0) { // [-1,0]
			// Slide the page vertically and fade it.
			view.setTranslationY(pageHeight*position);
			view.setAlpha(1 + position);

		} else if (position <= 1) { // (0,1]
			// Fade the page out.
			view.setTranslationY(view.getHeight() * position);
			view.setAlpha(1 - position);

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setTranslationY(0);
			view.setAlpha(1);
		}
	}
}
