/*
 * Checks that strings, ints and booleans set through one MySharedPreferences read back through
 * another by the default's type. It also checks that a deleted key, a null value, a missing key or
 * a key of another type gives the default.
 */
package com.sellevia.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySharedPreferencesTest {

	@Test
	public void valuesComeBackByType() {
		Context ctx = RuntimeEnvironment.getApplication();
		MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(ctx);
		sp.setValue("s", "cache");
		sp.setValue("i", 3);
		sp.setValue("b", true);
		MySharedPreferences again = MySharedPreferences.getMySharedPreferences(ctx);
		assertEquals("cache", again.getValue("s", null));
		// getValue is picked by the default's type; 0 asks for an int.
		assertEquals(3, again.getValue("i", 0));
		assertTrue(again.getValue("b", false));

		again.deleteValue("i");
		assertEquals(0, again.getValue("i", 0));
		again.setValue("s", null);
		assertNull(again.getValue("s", null));
		// a key kept as another type gives the default
		assertFalse(again.getValue("missing", false));
		assertEquals("d", again.getValue("b", "d"));
	}
}
