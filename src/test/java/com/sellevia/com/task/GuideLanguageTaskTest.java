/*
 * Runs GuideLanguageTask against a local ApiServer and waits until it has written the guide texts
 * to LocalStore. It then clears the copy held in BookApp, so BookApp.getGuide must build it again
 * from storage. Finally it checks each text and the protocols array.
 */
package com.sellevia.com.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.common.LocalStore;
import com.sellevia.server.ApiServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideLanguageTaskTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		// The sellevia.api property is set to the local server's url. tearDown clears it so that
		// no later test reaches a stopped server.
		System.setProperty("sellevia.api", server.url());
	}

	@After
	public void tearDown() {
		System.clearProperty("sellevia.api");
		server.stop();
	}

	@Test
	public void fetchesStoresAndServesTheGuideTexts() throws Exception {
		server.store.add("users", ApiServer.map("id", "4", "token", "tk"));
		server.store.add("prompts", ApiServer.map("key", "1", "text", "swipe right"));
		server.store.add("prompts", ApiServer.map("key", "3", "text", "join a group"));
		server.store.add("prompts", ApiServer.map("key", "9", "text", "send a red packet"));
		server.store.add("prompts", ApiServer.map("key", "5.2", "text", "privacy"));
		new GuideLanguageTask(RuntimeEnvironment.getApplication(), "4", "tk").execute();
		// Polls every 20 ms and moves the main looper forward 50 ms on each turn so posted work
		// runs. It fails after 10 s if LocalStore still has no guide.
		for (long end = System.currentTimeMillis() + 10000; LocalStore.getGuide(RuntimeEnvironment.getApplication()) == null; Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		java.lang.reflect.Field f = BookApp.class.getDeclaredField("guide");
		f.setAccessible(true);
		f.set(null, null); // read back from LocalStore
		GuideLanguageTask.GuideLanguage g = BookApp.getGuide();
		assertNotNull(g);
		assertEquals("swipe right", g.getSlidingGuide());
		assertEquals("join a group", g.getJoinGroup());
		assertEquals("send a red packet", g.getSendHbGuide());
		// Only key "5.2" was stored, and it is expected at index 1, with index 0 empty.
		assertEquals("privacy", g.getProtocols()[1]);
		assertEquals("", g.getProtocols()[0]);
	}
}
