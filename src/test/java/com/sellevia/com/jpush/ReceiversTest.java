/*
 * Checks two broadcast receivers under Robolectric. Each test sends a broadcast, then idles the
 * main looper so the receiver runs before the assertions. The receiver reads or writes LocalStore
 * and Constants, and the test sets those values first so the outcome is fixed.
 */
package com.sellevia.com.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sellevia.com.common.Constants;
import com.sellevia.com.common.LocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void rebootStartsThePushServiceOnlyWhenPushIsOn() {
		// Push off must leave the started-service queue empty. getNextStartedService also takes
		// the entry it returns, so the later check sees only the second broadcast's start.
		LocalStore.setPush(app, false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		LocalStore.setPush(app, true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RebootService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void offerWallPointsAreKeptPerPlatform() {
		// The flag is reset first because the static value can carry over from other tests, and
		// the final assertTrue must prove that this broadcast set it.
		Constants.isFromOfferwall = false;
		app.sendBroadcast(new Intent("com.sellevia.com.action.OFFWALL_POINTS").putExtra("platform", "dianle").putExtra("points", 30));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, LocalStore.getDianlePoints(app));
		assertEquals(0, LocalStore.getYoumiPoints(app));
		assertTrue(Constants.isFromOfferwall);
	}
}
