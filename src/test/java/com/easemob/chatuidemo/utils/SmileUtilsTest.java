/*
 * Checks that SmileUtils.getSmiledText keeps the text unchanged and puts an ImageSpan over each
 * known emoticon code and nowhere else, while an unknown bracketed code such as "[zz]" is left as
 * plain text. The spans are sorted by start so they can be compared in order against the expected
 * offsets, and containsKey is checked for one known code and for the unknown one.
 */
package com.easemob.chatuidemo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class SmileUtilsTest {

	@Test
	public void codesBecomeImagesAtTheirPlaces() {
		Context context = RuntimeEnvironment.getApplication();
		// Offsets: "hi" takes 0–2 and ee_1 takes 2–6. " [zz] a" takes 6–13. ee_11 takes 13–18 and
		// ee_35 takes 18–23.
		String text = "hi" + SmileUtils.ee_1 + " [zz] a" + SmileUtils.ee_11 + SmileUtils.ee_35;
		Spannable span = SmileUtils.getSmiledText(context, text, false);

		assertEquals(text, span.toString());
		final Spannable sp = span;
		ImageSpan[] spans = span.getSpans(0, span.length(), ImageSpan.class);
		// getSpans does not guarantee an order, so the spans are sorted by their start offsets
		// first.
		Arrays.sort(spans, new Comparator<ImageSpan>() {
			@Override
			public int compare(ImageSpan a, ImageSpan b) {
				return sp.getSpanStart(a) - sp.getSpanStart(b);
			}
		});
		assertEquals(3, spans.length);
		int[][] expected = {{2, 6}, {13, 18}, {18, 23}};
		for (int i = 0; i < 3; i++) {
			ImageSpan s = spans[i];
			assertEquals(expected[i][0], span.getSpanStart(s));
			assertEquals(expected[i][1], span.getSpanEnd(s));
			// A positive width shows that each code was given a drawable with real bounds.
			assertTrue(s.getDrawable().getBounds().width() > 0);
		}
		assertEquals(0, span.getSpans(0, 2, ImageSpan.class).length);
		// No span covers " [zz] a", so the unknown code stays as plain text.
		assertEquals(0, span.getSpans(7, 13, ImageSpan.class).length);

		assertTrue(SmileUtils.containsKey("[:'(]"));
		assertFalse(SmileUtils.containsKey("[zz]"));
	}
}
