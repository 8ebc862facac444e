/*
 * Checks that TextTypeFactory.getTextType loads a typeface other than the default and hands back
 * the same instance on each call, and that TypefaceTextView uses that instance.
 */
package com.sellevia.com.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import com.sellevia.com.view.TypefaceTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextTypeFactoryTest {

	@Test
	public void loadsTheAppTypefaceFromAssetsOnce() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the font the factory loads is packed into the app's assets
		context.getAssets().open("fonts/pingfang_medium.ttf").close();
		Typeface typeface = TextTypeFactory.getTextType(context);
		assertNotNull(typeface);
		assertNotSame(Typeface.DEFAULT, typeface);
		// assertSame, not equals: the second call must return the very object the first one gave.
		assertSame(typeface, TextTypeFactory.getTextType(context));
		assertSame(typeface, new TypefaceTextView(context).getTypeface());
	}
}
