/*
 * Lays four children of fixed sizes into a 100-wide AutoResizeFlowLayout and checks each child's
 * position and width and the layout's measured size.
 */
package com.sellevia.com.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoResizeFlowLayoutTest {

	@Test
	public void wrapsChildrenOntoNewLineWhenWidthIsUsedUp() {
		AutoResizeFlowLayout flow = new AutoResizeFlowLayout(RuntimeEnvironment.getApplication());
		int[][] sizes = { { 40, 20 }, { 50, 30 }, { 30, 10 }, { 100, 15 } };
		for (int[] s : sizes) {
			View child = new View(RuntimeEnvironment.getApplication());
			child.setLayoutParams(new ViewGroup.LayoutParams(s[0], s[1]));
			flow.addView(child);
		}
		// Width is fixed at 100; height is unspecified, so the layout measures its own.
		flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());

		// line 1: 40 + 50 = 90 of 100; the 30 wide child starts line 2; the 100 wide one line 3
		int[][] expected = { { 0, 0 }, { 40, 0 }, { 0, 30 }, { 0, 40 } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals("left of " + i, expected[i][0], flow.getChildAt(i).getLeft());
			assertEquals("top of " + i, expected[i][1], flow.getChildAt(i).getTop());
			// Wrapping moves children but keeps their widths.
			assertEquals(sizes[i][0], flow.getChildAt(i).getWidth());
		}
		assertEquals(100, flow.getMeasuredWidth());
		// Lines stack by their tallest child with no gap: 30 + 10 + 15 = 55, which also gives the
		// tops 0, 30 and 40.
		assertEquals(55, flow.getMeasuredHeight());
	}
}
