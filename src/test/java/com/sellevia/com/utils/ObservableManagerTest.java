/*
 * Checks that an observer registered under a name gets the arguments passed to notify for that
 * name only. After removeObserver, getObserver gives null and notify reaches it no more.
 */
package com.sellevia.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sellevia.com.listener.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObservableManagerTest {

	@Test
	public void registeredObserversGetTheArguments() {
		final List<Object> got = new ArrayList<Object>();
		Function<Void, Object> screen = new Function<Void, Object>() {
			@Override
			public Void function(Object... args) {
				// Only the first argument is recorded.
				got.add(args[0]);
				return null;
			}
		};
		ObservableManager om = ObservableManager.newInstance();
		om.registerObserver("UserCenterFragment", screen);
		om.notify("UserCenterFragment", 2);
		// No observer is registered as "MainActivity", so nothing is added.
		om.notify("MainActivity", true);
		assertEquals(1, got.size());
		assertEquals(2, got.get(0));

		om.removeObserver("UserCenterFragment", screen);
		assertNull(om.getObserver("UserCenterFragment"));
		om.notify("UserCenterFragment", 1);
		assertEquals(1, got.size());
	}
}
