/*
 * Spins and shrinks each ViewPager page as it scrolls: at position 0 the page is full size and
 * upright, and at one full page away it has scaled to zero.
 */
package com.sellevia.com.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		// Pages more than one page away get no change here, so they keep whatever scale and
		// rotation the last in-range call gave them.
		if (position < -1) { // [-Infinity,-1)
		} else if (position <= 0) { // [-1,0]
			ViewHelper.setScaleX(view, 1 + position);
			ViewHelper.setScaleY(view, 1 + position);
			// At position -0.5 the page is half size and turned -180 degrees; at 0.5 it is half
			// size and turned +180.
			ViewHelper.setRotation(view, 360 * position);
		} else if (position <= 1) { // (0,1]
			ViewHelper.setScaleX(view, 1 - position);
			ViewHelper.setScaleY(view, 1 - position);
			ViewHelper.setRotation(view, 360 * position);
		} else { // (1,+Infinity]
		}
	}
}
