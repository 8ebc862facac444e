/*
 * Drives the AppManager singleton's activity stack: push three activities, check the top, finish
 * the top, then release everything.
 */
package com.sellevia.com.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

	@Test
	public void stackAddsFinishesOneAndAll() {
		AppManager m = AppManager.getInstance();
		// The singleton keeps its stack between tests, so it is emptied first.
		m.releaseAllAcitivities();
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		Activity b = Robolectric.buildActivity(Activity.class).create().get();
		Activity c = Robolectric.buildActivity(Activity.class).create().get();
		m.addActivity(a);
		m.addActivity(b);
		m.addActivity(c);
		assertSame(c, m.currentActivity());

		// Finishing c takes it off the stack, makes b current and leaves a running.
		m.finishActivity(c);
		assertTrue(c.isFinishing());
		assertSame(b, m.currentActivity());
		assertFalse(a.isFinishing());

		m.releaseAllAcitivities();
		assertTrue(a.isFinishing());
		assertTrue(b.isFinishing());
		// An empty stack gives null for the current activity.
		assertNull(m.currentActivity());
	}
}
