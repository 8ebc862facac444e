/*
 * Pins EncryptionUtils.md5 to fixed 32-character lower-case hex digests for a millisecond
 * timestamp string, an empty string and a non-ASCII string.
 */
package com.sellevia.com.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptionUtilsTest {

	/** the upload threads name a picture md5(String.valueOf(System.currentTimeMillis())) */
	@Test
	public void md5IsLowerCaseHexOfUtf8() {
		assertEquals("de024c374cedd079af73c4dac1e3ed2f", EncryptionUtils.md5(String.valueOf(1500000000000L)));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptionUtils.md5(""));
		// The non-ASCII input ties the digest to a fixed character encoding.
		assertEquals("a659a4e0c8767be3d649255fe1241925", EncryptionUtils.md5("奇啦啦"));
	}
}
