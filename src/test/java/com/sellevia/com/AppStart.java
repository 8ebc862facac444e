/*
 * Walks the app from its launcher to the screen it settles on. start seeds the local store with
 * the data those screens request, grants every permission the manifest asks for, then builds the
 * activity named by each intent a screen starts. drive runs the main looper until the current
 * screen starts another, and moveOn taps the guide or confirm button when a screen waits for the
 * user. The last screen is reported and drawn. After that, each bottom tab present on it is
 * clicked and its content texts are printed, followed by the endpoints the server saw.
 */
package com.sellevia.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellevia.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in its host (Robolectric) against the local API server. The application
 * named in the manifest boots, the launcher activity starts and is driven through the app's own
 * delays and the screens it opens; the screen reached is printed with its visible texts and drawn
 * to target/start.png. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ApiServer server = new ApiServer().start();
		System.setProperty("sellevia.api", server.url());
		// a screen that calls through an HTTP client of its own reaches the local server as its proxy
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The proxy port is the one the server listens on, read from its URL.
		System.setProperty("http.proxyPort", String.valueOf(new java.net.URL(server.url()).getPort()));
		// finally clears the API property and stops the server even when a screen throws.
		try {
			Application app = RuntimeEnvironment.getApplication();
			System.out.println("[start] local API server at " + server.url());
			System.out.println("[start] application booted: " + app.getClass().getName());
			// what the screens show: a recommended writer and a post of theirs, the discover page's four lists, a start-page ad
			server.store.add("users", ApiServer.map("id", "100", "nickname", "示例作者", "userType", "2", "sign", "写网文的人"));
			server.store.add("posts", ApiServer.map("id", "1", "userid", "100", "title", "新书开张", "desc", "第一章今晚更新", "type", "1",
					"time", String.valueOf(System.currentTimeMillis() / 1000)));
			server.store.add("recusers", ApiServer.map("userid", "100", "recDesc", "人气作者"));
			for (String list : new String[] { "贡献榜", "内容榜", "影响力榜", "热度榜" }) {
				server.store.add("lists", ApiServer.map("title", list));
			}
			// The ad image URL lies on the server itself, so fetching the picture also stays
			// local.
			server.store.add("ads", ApiServer.map("pid", "2", "ad_image", server.url() + "/files/ad.jpg", "link_type", "0", "link_target", ""));
			// the permissions the app asks for at its first start, allowed as a user allows them
			String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			shadowOf(app).grantPermissions(asked);
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			// The launcher is found through the package manager, so the manifest decides which
			// activity starts first.
			List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
			if (launchers.isEmpty()) {
				System.out.println("[start] the manifest declares no launcher activity yet: stopped after the boot");
				return;
			}
			Intent intent = launch.setClassName(app, launchers.get(0).activityInfo.name);
			Activity screen = null;
			// At most 10 screens are opened, so screens that keep starting each other cannot run
			// forever; the loop also ends once a screen starts nothing.
			for (int hop = 0; hop < 10 && intent != null; hop++) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				System.out.println("[start] starting " + cls.getSimpleName());
				// setup takes the activity through create, start and resume, as a real launch
				// would.
				screen = Robolectric.buildActivity(cls, intent).setup().get();
				intent = drive(screen);
				// When a screen opens nothing by itself, a handled tap earns one more drive; an
				// unhandled tap leaves intent null and ends the walk.
				if (intent == null && moveOn(screen)) {
					intent = drive(screen);
				}
			}
			// screen is never null here: the launcher intent is non-null, so the loop runs at
			// least once.
			report(screen);
			int[] tabs = { R.id.tab_normal_square_layout, R.id.tab_community_layout, R.id.tab_discover_layout, R.id.tab_usercenter_layout };
			// Tabs missing from the reached screen are skipped, and any screen a tab starts is not
			// followed.
			for (int tab : tabs) {
				View v = screen.findViewById(tab);
				if (v != null) {
					System.out.println("[start] tab " + screen.getResources().getResourceEntryName(tab));
					v.performClick();
					drive(screen);
					// Only the content area's texts are printed, not the whole window's.
					texts(screen.findViewById(R.id.content));
				}
			}
			System.out.println("[start] calls: " + server.calls);
		} finally {
			System.clearProperty("sellevia.api");
			server.stop();
		}
	}

	/** Taps what a screen waits for to go on (the guide's last page, the recommended users' confirm), as a user does. */
	private static boolean moveOn(Activity screen) {
		// Either button may be absent, and the guide is checked first.
		View guide = screen.findViewById(R.id.guide_start), confirm = screen.findViewById(R.id.confirm);
		if (guide != null) {
			ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_pager);
			// Jumps to the pager's last page, as counted by its adapter, before the start button
			// is tapped.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			System.out.println("[start] tapping " + ((TextView) guide).getText());
			// performClick reports whether a listener handled the tap, and that decides whether
			// the caller drives again.
			return guide.performClick();
		}
		if (confirm != null) {
			System.out.println("[start] tapping " + ((TextView) confirm).getText());
			return confirm.performClick();
		}
		return false;
	}

	/** Runs the main looper through the app's delays (up to 10 s of app time) until the screen opens another. */
	private static Intent drive(Activity screen) throws InterruptedException {
		// 100 rounds of 100 ms advance the app's clock by up to 10 s.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The short real sleep gives background threads time to post their results to the
			// looper.
			Thread.sleep(20);
			// getNextStartedActivity consumes the intent; one without a component is passed over
			// and the waiting goes on.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
		}
		return null;
	}

	private static void report(Activity screen) throws Exception {
		System.out.println("[start] reached " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		texts(root);
		// 1080 by 1920 pixels is the configured 360dp by 640dp at xxhdpi's factor of 3.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		// The bitmap matches the laid-out size, so the whole screen is drawn into it.
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		// target may not exist yet when this runs.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] screen drawn to " + png.getAbsolutePath());
	}

	private static void texts(View v) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their texts are printed as well; empty
		// texts are not.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("[start]   text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
