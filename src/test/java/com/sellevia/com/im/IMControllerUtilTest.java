/*
 * Tests IMControllerUtil's Tencent IM login and its reading of conversation messages, using a
 * local ApiServer and the TIMManager singleton. setUp resets TIMManager so that logins and
 * conversations never carry over between tests. The server holds user 3 with token "tk" and
 * txUsername "tx3". loginTencentIMService reports each outcome to callback, which appends it to
 * results. The last test logs in with a kept signature, feeds received messages into TIMManager
 * and turns each conversation's last message into an IMBean.
 */
package com.sellevia.com.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sellevia.com.activitys.GroupTestBase;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.server.ApiServer;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMControllerUtilTest {

	private ApiServer server;
	/**
	 * Outcomes in arrival order; the failure test also checks that exactly one was reported.
	 */
	private final List<Boolean> results = new ArrayList<Boolean>();
	private final DataCallBack<Boolean> callback = new DataCallBack<Boolean>() {
		@Override
		public void callBack(Boolean ok) {
			results.add(ok);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		System.setProperty("sellevia.api", server.url());
		TIMManager.getInstance().reset();
		server.store.add("users", ApiServer.map("id", "3", "token", "tk", "txUsername", "tx3"));
	}

	@After
	public void tearDown() {
		System.clearProperty("sellevia.api");
		server.stop();
	}

	/**
	 * The condition is tested before any idling, then each round advances the main looper by 50 ms
	 * and sleeps 20 ms. The assertTrue fails with "timed out" once 10 s of real time have passed.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void logsInWithTheServersLoginData() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		IMControllerUtil.getInstance().loginTencentIMService(app, "3", "tk", false, callback);
		await(() -> !results.isEmpty());
		assertEquals(Boolean.TRUE, results.get(0));
		// The IM login user must be the txUsername of user 3, and a user signature must now be
		// kept in LocalStore.
		assertEquals("tx3", TIMManager.getInstance().getLoginUser());
		assertFalse(LocalStore.getUserSig(app) == null);
	}

	@Test
	public void wrongTokenDoesNotLogIn() throws Exception {
		IMControllerUtil.getInstance().loginTencentIMService(RuntimeEnvironment.getApplication(), "3", "bad", false, callback);
		// After GroupTestBase.awaitReplies returns, the single result must be false and nobody
		// must be logged in to IM.
		GroupTestBase.awaitReplies();
		assertEquals(1, results.size());
		assertFalse(results.get(0));
		assertEquals("", TIMManager.getInstance().getLoginUser());
	}

	/** Signed in with the kept signature, the user's conversations show their last messages as the list reads them. */
	@Test
	public void conversationsShowTheirLastMessages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocalStore.setUserSig(app, "kept-sig");
		Thread.sleep(5);
		// A one-element array lets the anonymous listener set a flag that the await lambda can
		// read.
		final boolean[] in = { false };
		IMControllerUtil.getInstance().loginIM("tx3", "", new IMControllerHelper.LoginSuccessListener() {
			public void onSuccessed() {
				in[0] = true;
			}

			public void onFailed(int code, String message) {
			}
		});
		await(() -> in[0]);
		TIMMessage hi = new TIMMessage();
		TIMTextElem text = new TIMTextElem();
		text.setText("hi");
		hi.addElement(text);
		// A one-to-one text message from tx2, which must become the single conversation's last
		// message with one unread.
		TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "tx2", "tx2", hi);
		TIMMessage packet = new TIMMessage();
		TIMCustomElem ext = new TIMCustomElem();
		// A custom element whose JSON has msgType "0" and contentType "1" must be summarised as
		// "[红包]" in the group conversation.
		ext.setData("{\"fromNickname\":\"群主\",\"msgType\":\"0\",\"contentType\":\"1\"}".getBytes());
		packet.addElement(ext);
		TIMManager.getInstance().receiveMessage(TIMConversationType.Group, "g1", "tx4", packet);

		List<TIMConversation> list = TIMManager.getInstance().getConversionList();
		assertEquals(2, list.size());
		// The list order is not fixed, so g picks the index of the group conversation and 1 - g
		// picks the one-to-one.
		int g = list.get(0).getType() == TIMConversationType.Group ? 0 : 1;
		IMBean group = IMControllerUtil.getInstance().getMessages(list.get(g).getLastMsgs(1).get(0));
		assertEquals(2, group.getChatType());
		assertEquals("[红包]", group.getLastMsgElemContent());
		IMBean single = IMControllerUtil.getInstance().getMessages(list.get(1 - g).getLastMsgs(1).get(0));
		assertEquals("tx2", single.getImPeer());
		// A plain one-to-one text message must be read with hwMessageType "98".
		assertEquals("98", single.getHwMessageType());
		assertEquals("hi", single.getLastMsgElemContent());
		assertEquals(1, single.getUnReadMessageCount());
	}
}
