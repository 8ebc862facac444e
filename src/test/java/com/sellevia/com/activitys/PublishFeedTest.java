/*
 * Exercises the publish screen in its three modes: a new post, a comment on a post and a reply to
 * a comment. Each test seeds the server store inherited from AuthTaskSupport and builds the screen
 * from an Intent whose extras choose the mode. It then types into the title and content fields and
 * presses publish. The screen can finish with its result Intent before the row is stored, so the
 * tests check that Intent first and then wait for the row with awaitRow.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellevia.com.R;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.FeedCommentBean;
import com.sellevia.com.beans.FeedCommentToCommentBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing: a post (with its tags and the anonymous notice), its checks, a comment and a reply with @ users. */
@RunWith(RobolectricTestRunner.class)
public class PublishFeedTest extends AuthTaskSupport {

	/**
	 * Runs the full lifecycle through setup, so the views can be queried as soon as this returns.
	 */
	private static PublishFeedActivity start(Intent i) {
		return Robolectric.buildActivity(PublishFeedActivity.class, i).setup().get();
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), PublishFeedActivity.class);
	}

	private static void write(Activity a, String title, String text) {
		((EditText) a.findViewById(R.id.content_title)).setText(title);
		((EditText) a.findViewById(R.id.content)).setText(text);
	}

	/**
	 * Waits until the table has any row and returns the first one. Callers expect exactly one new
	 * row, so a row seeded earlier in the same table would be returned instead.
	 */
	private Map<String, Object> awaitRow(String table) throws InterruptedException {
		await(() -> server.store.count(table, null) > 0);
		return server.store.first(table, null);
	}

	@Test
	public void amusementPostWithTheAnonymousTagIsPublished() throws Exception {
		// Tags are listed in insertion order, so the anonymous tag becomes the second child of the
		// tags container.
		server.store.add("post_tags", ApiServer.map("list", "tagList", "tag", "八卦"));
		server.store.add("post_tags", ApiServer.map("list", "tagList", "tag", "匿名爆料"));
		PublishFeedActivity a = start(intent().putExtra("feedFrom", PublishFeedActivity.FEED_FROM_AMUSEMENT));
		ViewGroup tags = a.findViewById(R.id.tags_container);
		await(() -> tags.getChildCount() == 2);
		assertEquals("匿名爆料", ((TextView) tags.getChildAt(1)).getText().toString());

		// Choosing the anonymous tag shows the sync hint and opens the notice dialog at once, with
		// no server round trip.
		tags.getChildAt(1).performClick();
		TextView hint = a.findViewById(R.id.sync_hint);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("此帖将不会出现在与你相关的任何页面", hint.getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the anonymous notice

		write(a, "今日爆料", "某书要出影视了");
		a.findViewById(R.id.publish).performClick();
		// The screen finishes right after the click, before the post row is awaited, and hands the
		// new FeedBean back under post.
		assertTrue(a.isFinishing());
		assertEquals("今日爆料", ((FeedBean) shadowOf(a).getResultIntent().getSerializableExtra("post")).getTitle());
		Map<String, Object> post = awaitRow("posts");
		// The stored post has author "1", the chosen tag, and feedType "1" for the amusement
		// origin.
		assertEquals("1", post.get("userid"));
		assertEquals("某书要出影视了", post.get("desc"));
		assertEquals("匿名爆料", post.get("tag"));
		assertEquals("1", post.get("feedType"));
	}

	@Test
	public void postTitleAndContentAreCheckedAndALongTitleIsCut() throws Exception {
		PublishFeedActivity a = start(intent().putExtra("feedFrom", PublishFeedActivity.FEED_FROM_HOMEPAGE));
		assertEquals("新建动态", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// A one-character title fails the three-character minimum, so the screen stays open.
		write(a, "短", "正文");
		a.findViewById(R.id.publish).performClick();
		assertTrue(ShadowToast.showedToast("标题小于3个字符"));
		// Content that is only a space is rejected as empty.
		write(a, "一个够长的标题", " ");
		a.findViewById(R.id.publish).performClick();
		assertTrue(ShadowToast.showedToast("内容为空"));
		assertFalse(a.isFinishing());

		String title = "这是一个超过三十个字的标题用来检查截短处理是否按照三十个字符来完成的呢";
		write(a, title, "正文");
		a.findViewById(R.id.publish).performClick();
		assertTrue(ShadowToast.showedToast("标题将进行截短处理"));
		// The title is longer than 30 characters. Publishing still goes ahead after the warning
		// toast, and the stored title is its first 30 characters.
		assertEquals(title.substring(0, 30), awaitRow("posts").get("title"));
	}

	@Test
	public void commentThenReplyWithAnAtUser() throws Exception {
		server.store.add("users", ApiServer.map("id", "2", "nickname", "老猫"));
		server.store.add("users", ApiServer.map("id", "3", "nickname", "小林"));
		server.store.add("posts", ApiServer.map("id", "7", "userid", "2", "title", "新书", "commentNum", "0"));
		FeedBean feed = new FeedBean();
		feed.setId("7");
		UserBean author = new UserBean();
		author.setUserid("2");
		feed.setUserInfo(author);
		PublishFeedActivity c = start(intent().putExtra("contentType", PublishFeedActivity.CONTENT_TYPE_COMMENT).putExtra("feedInfo", feed));
		((EditText) c.findViewById(R.id.content)).setText("期待");
		c.findViewById(R.id.publish).performClick();
		assertEquals("期待", ((FeedCommentBean) shadowOf(c).getResultIntent().getSerializableExtra("comment")).getText());
		Map<String, Object> comment = awaitRow("post_comments");
		assertEquals("7", comment.get("postsId"));
		// Posting the comment raises the post's stored commentNum from "0" to "1".
		assertEquals("1", server.store.get("posts", "7").get("commentNum"));

		// A reply from user 3 already exists under the new comment, so that user is offered for @
		// and the comment's reply count goes from one to two after this reply.
		server.store.add("post_replies", ApiServer.map("commentId", comment.get("id"), "userid", "3", "text", "同期待"));
		FeedCommentBean info = new Gson().fromJson("{\"id\":\"" + comment.get("id") + "\",\"userid\":\"1\",\"nickname\":\"阿竹\"}", FeedCommentBean.class);
		// commentposition is only passed through; the screen hands it back in its result.
		PublishFeedActivity r = start(intent().putExtra("contentType", PublishFeedActivity.CONTENT_TYPE_REPLY).putExtra("commentInfo", info)
				.putExtra("commentposition", 4));
		assertEquals("回复 阿竹", ((TextView) r.findViewById(R.id.title)).getText().toString());
		TextView users = r.findViewById(R.id.users);
		// The @ user list is filled only after the server answers, hence the wait.
		await(() -> users.getText().length() > 0);
		assertEquals("@小林", users.getText().toString());

		((EditText) r.findViewById(R.id.content)).setText("@小林 一起等");
		// The typed @ mention is rewritten in the @<(nickname)(userid)> form from the listed
		// users, so user 3's mention carries id 3 in both the stored and the returned text.
		r.findViewById(R.id.publish).performClick();
		await(r::isFinishing);
		// The position comes back under the key commentpostion, the key the screen uses in its
		// result.
		assertEquals(4, shadowOf(r).getResultIntent().getIntExtra("commentpostion", -1));
		assertEquals("@<(小林)(3)> 一起等", ((FeedCommentToCommentBean) shadowOf(r).getResultIntent().getSerializableExtra("reply")).getText());
		assertEquals(1, server.store.count("post_replies", Store.eq("userid", "1", "text", "@<(小林)(3)> 一起等")));
		assertEquals("2", server.store.get("post_comments", comment.get("id")).get("repCount"));
	}
}
