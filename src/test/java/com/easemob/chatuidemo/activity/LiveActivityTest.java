/*
 * Plays through a viewer's visit to a live room in LiveActivity, against the local ApiServer and
 * the IM replacement. setUp seeds a live show in progress (it started 60 seconds ago and ends in
 * an hour), joins user 1 to its group with level rank 3, logs in user 1, and reports a connected
 * Wi-Fi network. The single test checks each step against the server store and the room's message
 * list: joining the audience, chatting, seeing a flower relayed as MainActivity relays it, and
 * leaving.
 */
package com.easemob.chatuidemo.activity;

import static com.easemob.chatuidemo.activity.HWChatActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.model.HandlerBean;
import com.google.gson.Gson;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.GroupVideoInfo;
import com.sellevia.com.beans.User;
import com.sellevia.com.beans.VideoBean;
import com.sellevia.com.im.IMControllerUtil;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		System.setProperty("sellevia.api", server.url());
		TIMManager.getInstance().reset();
		// Only the viewer and the anchor are seeded; the online-audience rows start empty and are
		// created by the screen.
		server.store.add("users", ApiServer.map("id", "1", "token", "t1", "nickname", "me"));
		server.store.add("users", ApiServer.map("id", "9", "token", "t9", "nickname", "主播"));
		server.store.add("groups", ApiServer.map("groupid", "live42", "groupname", "直播群", "adminid", "9"));
		server.store.add("group_users", ApiServer.map("groupid", "live42", "userid", "1", "type", 1, "user_level_rank", "3"));
		long now = System.currentTimeMillis() / 1000;
		// Times are Unix seconds, so the show counts as running when the screen opens.
		server.store.add("lives", ApiServer.map("id", "v1", "userid", "9", "groupid", "live42", "start_time", now - 60, "end_time", now + 3600));
		User u = new User();
		u.setUid("1");
		u.setToken("t1");
		BookApp.setUser(u);
		TIMUser tu = new TIMUser();
		tu.setIdentifier("1");
		TIMManager.getInstance().login(0, tu, "sig", new TIMCallBack() {
			public void onError(int c, String s) {
			}

			public void onSuccess() {
			}
		});
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the shadow ConnectivityManager report an active, connected Wi-Fi network for the
		// activity to read.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		System.clearProperty("sellevia.api");
		server.stop();
	}

	/**
	 * Returns a row's message text, inflating the row fresh with a null convertView.
	 */
	private static String row(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.live_message_tv)).getText().toString();
	}

	/** A viewer opens the room as the live list does: joins the audience, watches, chats, sees a flower, leaves. */
	@Test
	public void viewerWatchesChatsAndSeesAFlower() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		Gson gson = new Gson();
		String anchor = "{\"userid\":\"9\",\"nickname\":\"主播\"}";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
		i.putExtra("videoBean", gson.fromJson("{\"id\":\"v1\",\"groupId\":\"live42\",\"groupName\":\"直播群\",\"userInfo\":" + anchor + "}", VideoBean.class));
		// The start and end times travel as strings in GroupVideoInfo, matching the show seeded in
		// the store.
		i.putExtra("videoInfo", gson.fromJson("{\"id\":\"v1\",\"start_time\":\"" + (now - 60) + "\",\"end_time\":\"" + (now + 3600)
				+ "\",\"get_url\":\"rtmp://live.example/app/v1\",\"userInfo\":" + anchor + "}", GroupVideoInfo.class));
		i.putExtra("fromUser", "1");
		i.putExtra("fromNickname", "me");
		i.putExtra("fromUserlogo", "");
		i.putExtra("isPushStream", false);
		i.putExtra("msgType", "0");
		ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, i).setup();
		final LiveActivity a = c.get();
		final TextView online = a.findViewById(R.id.anchor_fans);
		// Joining is done once the online count reads "1人", the gif_linear view is hidden, and the
		// viewer's rank "3" has been loaded from the group membership.
		await(() -> "1人".equals(online.getText().toString()) && a.findViewById(R.id.gif_linear).getVisibility() == View.GONE
				&& "3".equals(a.getUser_level_rank()));
		assertEquals("主播", ((TextView) a.findViewById(R.id.anchor_name)).getText().toString());
		// Joining left exactly one live_online row for user 1 in show v1.
		assertEquals(1, server.store.count("live_online", Store.eq("liveid", "v1", "userid", "1")));

		a.findViewById(R.id.tvChat).performClick();
		((EditText) a.findViewById(R.id.etInput)).setText("hello");
		a.findViewById(R.id.sendInput).performClick();
		final ListView list = a.findViewById(R.id.lvmessage);
		// After sending, the list holds two rows, and the viewer's message is row 1.
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("me：hello", row(list, 1));
		TIMMessage sent = TIMManager.getInstance().getConversation(TIMConversationType.Group, "live42").getLastMsgs(1).get(0);
		// Element 1 holds the text; the user's rank travels in the message extension, which
		// getMessages reads back.
		assertEquals("hello", ((TIMTextElem) sent.getElement(1)).getText());
		assertEquals("3", IMControllerUtil.getInstance().getMessages(sent).getImExtBean().getUser_level_rank());

		// a fan's flower for the anchor arrives in the room's group, and the app hands it on as MainActivity does
		TIMMessage flower = new TIMMessage();
		TIMCustomElem ext = new TIMCustomElem();
		ext.setData(("{\"fromUser\":\"5\",\"fromNickname\":\"fan\",\"msgType\":\"0\",\"contentType\":\"18\",\"flower_ext\":"
				+ "{\"cionNum\":\"9\",\"fromNickname\":\"fan\",\"toNickname\":\"主播\",\"toUser\":\"9\",\"flowerType\":\"2\"}}").getBytes());
		flower.addElement(ext);
		TIMTextElem text = new TIMTextElem();
		text.setText("[送花]");
		flower.addElement(text);
		// Stores the flower in the live42 conversation; the screen learns of it only through the
		// notify call that follows.
		TIMManager.getInstance().receiveMessage(TIMConversationType.Group, "live42", "5", flower);
		HandlerBean bean = new HandlerBean();
		bean.msg = flower;
		bean.imBean = IMControllerUtil.getInstance().getMessages(flower);
		// The "LiveActivity" key routes the bean to this screen's observer.
		ObservableManager.newInstance().notify("LiveActivity", bean);
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals("fan送给主播 9 朵鲜花", row(list, 2));
		assertEquals(View.VISIBLE, a.findViewById(R.id.center_image).getVisibility());
		// The flower shows the center image and a count of "X1" for this single gift.
		assertEquals("X1", ((TextView) a.findViewById(R.id.flower_num)).getText().toString());

		a.onBackPressed();
		// Leaving removes the viewer's live_online row, and the test waits until the store is
		// empty.
		await(() -> server.store.count("live_online", null) == 0);
		assertTrue(a.isFinishing());
		// Destroying the controller ends the activity's lifecycle before the next test.
		c.destroy();
	}
}
