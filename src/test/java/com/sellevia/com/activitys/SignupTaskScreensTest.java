/*
 * Opens the group sign-up list, the bar settings and the task notice dialog, and checks what they
 * send to and store on the test server. The sign-up page is a WebView, so the test fetches the URL
 * it was given straight from the server and inspects the HTML. Both task dialog tests go through
 * taskDialog, which seeds a session for user 1 before the dialog opens.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.common.LocalStore;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An activity's sign-up page, the 吧 settings (follow, switches) and the task notice dialog. */
@RunWith(RobolectricTestRunner.class)
public class SignupTaskScreensTest extends GroupTestBase {

	/**
	 * Only d1's two applies are counted, not the one under d2. The dynamic's userid is "2", and
	 * the manage button stays hidden.
	 */
	@Test
	public void registeStatusShowsWhoSignedUp() throws Exception {
		st.add("group_dynamics", ApiServer.map("id", "d1", "easemob_group_id", "g1", "userid", "2", "title", "读书会", "type", "1"));
		st.add("dynamic_applies", ApiServer.map("dynamicId", "d1", "userid", "6", "time", "20"));
		st.add("dynamic_applies", ApiServer.map("dynamicId", "d1", "userid", "5", "time", "10"));
		st.add("dynamic_applies", ApiServer.map("dynamicId", "d2", "userid", "1", "time", "10"));
		GroupActivitiesRegisteStatusActivity a = Robolectric.buildActivity(GroupActivitiesRegisteStatusActivity.class,
				intent(GroupActivitiesRegisteStatusActivity.class).putExtra("dynamicId", "d1")).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.manage).getVisibility());
		URL loaded = new URL(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		String html;
		// Robolectric's WebView records the last URL it was asked to load without fetching it, so
		// the path and query from getFile are requested from the server directly.
		try (InputStream in = new URL(server.url() + loaded.getFile()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(html, html.contains("共2人报名</p><ol><li>小梅</li><li>阿竹</li></ol>"));
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * With isBaUser "0" the button starts as follow. Each click flips the label and adds or
	 * removes the group_follows row for g1 and user 1. Back returns RESULT_OK with a groupInfo
	 * that carries the final, unfollowed state.
	 */
	@Test
	public void barSettingFollowsAndUnfollowsAndHandsBackTheState() throws Exception {
		GroupBean g = new GroupBean();
		g.setGroupid("g1");
		g.setIsBaUser("0");
		GroupBarSettingActivity a = Robolectric.buildActivity(GroupBarSettingActivity.class,
				intent(GroupBarSettingActivity.class).putExtra("groupInfo", g)).setup().get();
		Store.Where mine = Store.eq("groupid", "g1", "userid", "1");
		assertEquals("关注", text(a, R.id.action));
		a.findViewById(R.id.action).performClick();
		await(() -> "取消关注".equals(text(a, R.id.action)));
		assertEquals(1, st.count("group_follows", mine));
		a.findViewById(R.id.action).performClick();
		await(() -> "关注".equals(text(a, R.id.action)));
		assertEquals(0, st.count("group_follows", mine));
		a.findViewById(R.id.back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("0", ((GroupBean) shadowOf(a).getResultIntent().getSerializableExtra("groupInfo")).getIsBaUser());
		assertTrue(a.isFinishing());
	}

	/**
	 * Each click on a switch row swaps its indicator between open_icon and close_icon, read back
	 * through the resource id Robolectric records. One click shows open, so both switches start
	 * closed.
	 */
	@Test
	public void barSettingSwitchesToggle() {
		GroupBean g = new GroupBean();
		g.setGroupid("g1");
		g.setIsBaUser("1");
		GroupBarSettingActivity a = Robolectric.buildActivity(GroupBarSettingActivity.class,
				intent(GroupBarSettingActivity.class).putExtra("groupInfo", g)).setup().get();
		assertEquals("取消关注", text(a, R.id.action));
		ImageView shield = a.findViewById(R.id.shield_switch_indicator), notify = a.findViewById(R.id.notify_switch_indicator);
		a.findViewById(R.id.shield_layout).performClick();
		assertEquals(R.drawable.open_icon, shadowOf(shield.getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.shield_layout).performClick();
		assertEquals(R.drawable.close_icon, shadowOf(shield.getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.notify_layout).performClick();
		assertEquals(R.drawable.open_icon, shadowOf(notify.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Seeds session uid "1" and passes a task picture URL on the test server before building the
	 * dialog.
	 */
	private NewTaskDilogActivity taskDialog() {
		st.add("session", ApiServer.map("uid", "1"));
		return Robolectric.buildActivity(NewTaskDilogActivity.class,
				intent(NewTaskDilogActivity.class).putExtra("url", server.url() + "/task.png")).setup().get();
	}

	@Test
	public void taskDialogConfirmTakesTheTaskAwayAndOpensTheTasks() throws Exception {
		st.add("rec_tasks", ApiServer.map("userid", "1", "taskinfo", "http://img.example/t.png"));
		NewTaskDilogActivity a = taskDialog();
		a.findViewById(R.id.confirm_btn).performClick();
		assertTrue(a.isFinishing());
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		await(() -> "1".equals(LocalStore.getTask(a)));
		assertEquals(0, st.count("rec_tasks", null));
		MainActivity m = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class).putExtra("isLogin", true)).setup().newIntent(main).get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tasks = m.getSupportFragmentManager().findFragmentByTag("mEditorAmusmentFragment");
		assertTrue(tasks != null && !tasks.isHidden());
	}

	@Test
	public void taskDialogCloseSavesTheServersAnswer() throws Exception {
		NewTaskDilogActivity a = taskDialog();
		a.findViewById(R.id.close_image).performClick();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		await(() -> "0".equals(LocalStore.getTask(a)));
	}
}
