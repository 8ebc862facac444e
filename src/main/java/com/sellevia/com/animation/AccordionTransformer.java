package com.sellevia.com.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Pages off screen are reset to full width about their centre. Pages on screen shrink toward the
 * edge nearest the page in view, so the two pages fold together like an accordion.
 */
public class  AccordionTransformer implements ViewPager.PageTransformer {
    @Override
	public void transformPage(View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(view, 1);

        } else if (position <= 0) { // [-1,0]
            // Shrink the page towards its right edge.
            ViewHelper.setPivotX(view, view.getMeasuredWidth());
            ViewHelper.setPivotY(view, 0);
            // Here position is in [-1,0], so the width scale runs from 0 at -1 to 1 at 0. For
            // example, -0.25 gives 0.75.
            ViewHelper.setScaleX(view, 1 + position);

        } else if (position <= 1) { // (0,1]
            // Shrink the page towards its left edge.
            ViewHelper.setPivotX(view, 0);
            ViewHelper.setPivotY(view, 0);
            ViewHelper.setScaleX(view, 1 - position);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(view, 1);
        }
    }
}
