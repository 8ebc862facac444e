/*
 * Checks BookApp itself, using the BookApp instance that Robolectric creates as the test
 * application. The tests cover the global holders set at boot, the log file, the in-memory and
 * stored copies of the signed-in user, and the double-press exit over open activities.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sellevia.base.common.CommonApp;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.com.beans.User;
import com.sellevia.com.utils.LogUtil;
import com.tencent.SDKHelper;
import com.tencent.utils.Foreground;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookAppTest {

	@Test
	public void bootSetsUpTheApp() throws Exception {
		// Every global holder must point at the one application instance created before the test.
		BookApp app = (BookApp) RuntimeEnvironment.getApplication();
		assertSame(app, CommonApp.getInstance());
		assertSame(app, BookApp.bookapp);
		assertSame(app, CommonApp.applicationContext);
		assertSame(app, SDKHelper.getContext());
		assertNotNull(Foreground.get());
		assertNotNull(BookApp.tf);
		// Starting any activity is enough for the foreground tracker to report the app as in the
		// foreground.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(Foreground.get().isForeground());
		LogUtil.d("boot", "written to the log file");
		// LogUtil.d appends a "tag: message" line to kira/qila_msg.log under the files directory.
		File log = new File(app.getFilesDir(), "kira/qila_msg.log");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("boot: written to the log file"));
		a.finish();
	}

	@Test
	public void signedInUserIsKeptClearedAndReloaded() throws Exception {
		User u = JsonUtils.fromJson("{\"userid\":\"7\",\"token\":\"tk\",\"nickname\":\"ann\"}", User.class);
		BookApp.setUser(u);
		assertSame(u, BookApp.getUser_2());
		// Clearing the private static field drops only the in-memory copy, so getUser_2 must
		// rebuild the user from storage; cleanUser clears both copies, after which the getter
		// returns null.
		java.lang.reflect.Field f = BookApp.class.getDeclaredField("user");
		f.setAccessible(true);
		f.set(null, null); // a new process: only the stored user is left
		User back = BookApp.getUser_2();
		assertEquals("7", back.getUserid());
		assertEquals("tk", back.getToken());
		assertEquals("ann", back.getNickname());
		BookApp.cleanUser();
		assertNull(BookApp.getUser_2());
	}

	@Test
	public void exitAppAsksForASecondPressThenClosesTheScreens() throws Exception {
		Activity one = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		Activity two = Robolectric.buildActivity(AddCustomItemActivity.class).setup().get();
		// The first press only shows a toast, and that toast is posted, so the main looper is
		// idled before it is read.
		BookApp.exitApp(two);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(one.isFinishing() || two.isFinishing());
		Thread.sleep(2100); // exitApp reads the wall clock
		// More than 2.1 s after the last press, a press counts as a first press again. Only a
		// press inside the window finishes every open activity, not just the one passed in.
		BookApp.exitApp(two); // too late: asks again
		assertFalse(one.isFinishing() || two.isFinishing());
		BookApp.exitApp(two);
		assertTrue(one.isFinishing() && two.isFinishing());
	}
}
