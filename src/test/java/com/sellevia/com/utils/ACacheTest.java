/*
 * Checks that an ACache entry given a save time of 1 is gone once that time passes, while an entry
 * put without one stays, and that a second ACache.get reads the same store.
 */
package com.sellevia.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

	@Test
	public void valueWithSaveTimeExpiresAndPlainValueStays() throws Exception {
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		assertNull(cache.getAsString("tagList"));
		cache.put("tagList", "[\"玄幻\",\"都市\"]");
		cache.put("short", "gone soon", 1);

		assertEquals("gone soon", ACache.get(RuntimeEnvironment.getApplication()).getAsString("short"));
		// 1100 ms, just past one second.
		Thread.sleep(1100);
		assertNull(cache.getAsString("short"));
		assertEquals("[\"玄幻\",\"都市\"]", cache.getAsString("tagList"));
	}
}
