/*
 * Tests BroadcastUtils against a receiver that collects intents in got in arrival order. It covers
 * registering for one or several actions; sending with no extra, a string, paired arrays or a
 * serializable; and unregistering. Delivery waits on the main looper, so each test idles it before
 * asserting.
 */
package com.sellevia.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcastUtilsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final List<Intent> got = new ArrayList<Intent>();
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			got.add(intent);
		}
	};

	@Test
	public void sendsBroadcastsWithExtrasToRegisteredReceivers() {
		BroadcastUtils.registerBroatcastReceiver(ctx, receiver, "a");
		BroadcastUtils.registerBroadcastReceivers(ctx, receiver, Arrays.asList("b", "c"));
		BroadcastUtils.sendBroadcastReceicer(ctx, "a");
		BroadcastUtils.sendBroadcastReceiver(ctx, "b", "k", "v");
		BroadcastUtils.sendBroadcastReceiverEnhance(ctx, "c", new String[] { "k1", "k2" }, new String[] { "v1", "v2" });
		BroadcastUtils.sendBroadcastReceiver(ctx, "a", "n", Integer.valueOf(7));
		// No receiver is registered for "other", so this intent never arrives.
		BroadcastUtils.sendBroadcastReceicer(ctx, "other");
		// Robolectric hands broadcasts to receivers through the main looper; without idling it,
		// got would still be empty.
		shadowOf(Looper.getMainLooper()).idle();
		// Four: a, b, c and the second a.
		assertEquals(4, got.size());
		assertEquals("a", got.get(0).getAction());
		assertEquals("v", got.get(1).getStringExtra("k"));
		// The key and value arrays pair by index, so k2 carries v2.
		assertEquals("v2", got.get(2).getStringExtra("k2"));
		assertEquals(7, got.get(3).getSerializableExtra("n"));
	}

	@Test
	public void unregisteredReceiverGetsNothing() {
		BroadcastUtils.registerBroatcastReceiver(ctx, receiver, "a");
		BroadcastUtils.registerBroadcastReceivers(ctx, receiver, Arrays.asList("b"));
		// One call drops the receiver from both of its registrations.
		BroadcastUtils.unRegisterBroadcastReceiver(ctx, receiver);
		BroadcastUtils.sendBroadcastReceicer(ctx, "a");
		BroadcastUtils.sendBroadcastReceiver(ctx, "b", "k", "v");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(got.isEmpty());
	}
}
