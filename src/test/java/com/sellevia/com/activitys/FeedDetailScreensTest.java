/*
 * Exercises the comment detail, post detail, IM notice and bar notice screens. The post, its
 * comments and their replies are seeded into the store st, with users 5 and 6 as authors. IM
 * messages are delivered through TIMManager before the notice screen is built. The helpers seed
 * one post with a commented thread and count the reply rows shown inline, so the tests can check
 * how many replies are shown before and after loading the rest.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sellevia.com.R;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.FeedCommentToCommentBean;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.server.ApiServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A comment's detail (CommentDetailActivity) and the notice lists (HWNoticeActivity, BarNoticeActivity). */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailScreensTest extends GroupTestBase {

	/** Post p1 with comment c1 by 5 and n replies to it by 6 (reply k: "回复k"). */
	private void comment(int n) {
		// The times rise from post to comment to replies (100, 200, 201, ...), so any ordering by
		// time is fixed.
		st.add("posts", ApiServer.map("id", "p1", "userid", "2", "title", "好书推荐", "time", "100"));
		st.add("post_comments", ApiServer.map("id", "c1", "postsId", "p1", "userid", "5", "text", "写得真好", "time", "200"));
		for (int k = 1; k <= n; k++) {
			st.add("post_replies", ApiServer.map("commentId", "c1", "userid", "6", "text", "回复" + k, "time", String.valueOf(200 + k)));
		}
	}

	/**
	 * The layout holds one child view per reply shown inline.
	 */
	private static int replies(Activity a) {
		return ((LinearLayout) a.findViewById(R.id.reply_content_item_layout)).getChildCount();
	}

	@Test
	public void commentDetailShowsTheCommentAndLoadsTheRestOfItsReplies() throws Exception {
		// Five replies are more than the three shown inline, so the screen shows a remainder row:
		// 5 − 3 = 2.
		comment(5);
		final CommentDetailActivity a = Robolectric.buildActivity(CommentDetailActivity.class,
				intent(CommentDetailActivity.class).putExtra("id", "c1")).setup().get();
		await(() -> "小梅".equals(text(a, R.id.nickname)));
		assertEquals("写得真好", text(a, R.id.content));
		assertEquals("5", text(a, R.id.reply_count));
		assertTrue(text(a, R.id.title).contains("好书推荐"));
		assertEquals(3, replies(a));
		assertEquals("还有2条回复...", text(a, R.id.remain_item_count));
		// Loading the rest appends the two missing replies, so child 4 is the fifth reply, and the
		// remainder row hides.
		a.findViewById(R.id.remain_item_count_layout).performClick();
		await(() -> replies(a) == 5);
		assertTrue(((android.widget.TextView) ((LinearLayout) a.findViewById(R.id.reply_content_item_layout)).getChildAt(4)).getText().toString().endsWith("回复5"));
		assertEquals(View.GONE, a.findViewById(R.id.remain_item_count_layout).getVisibility());
	}

	@Test
	public void commentDetailLikesOnceAndRepliesThroughThePublishScreen() throws Exception {
		comment(0);
		final CommentDetailActivity a = Robolectric.buildActivity(CommentDetailActivity.class,
				intent(CommentDetailActivity.class).putExtra("id", "c1")).setup().get();
		await(() -> "小梅".equals(text(a, R.id.nickname)));
		// The bottom like records one type 7 event for app 2, from user 1 to c1, and the label
		// becomes "1喜欢".
		a.findViewById(R.id.bottom_agree_layout).performClick();
		await(() -> "1喜欢".equals(text(a, R.id.bottom_agree_count)));
		assertEquals(1, st.count("events", com.sellevia.server.Store.eq("appid", "2", "type", "7", "to", "c1", "from", "1")));
		// The second like button on the same comment is refused with already_support, and its
		// count stays 1.
		a.findViewById(R.id.agree_layout).performClick();
		await(() -> toasted(a.getString(R.string.already_support)));
		assertEquals("1", text(a, R.id.agree_count));
		// reply: the publish screen gets the comment, and its result joins the replies
		a.findViewById(R.id.reply_layout).performClick();
		Intent pub = shadowOf(a).getNextStartedActivity();
		assertEquals(PublishFeedActivity.class.getName(), pub.getComponent().getClassName());
		// contentType 3 marks a reply to a comment; the post detail test expects 2 for a comment
		// on a post.
		assertEquals(3, pub.getIntExtra("contentType", 0));
		FeedCommentToCommentBean rep = JsonUtils.fromJson("{\"id\":\"9\",\"userid\":\"1\",\"nickname\":\"我\",\"text\":\"同感\"}", FeedCommentToCommentBean.class);
		// The returned bean is applied synchronously: the reply row and the count change right
		// away, without await.
		shadowOf(a).receiveResult(pub, Activity.RESULT_OK, new Intent().putExtra("reply", rep));
		assertEquals(1, replies(a));
		assertEquals("1", text(a, R.id.reply_count));
	}

	@Test
	public void postDetailShowsThePostPagesItsCommentsAndLikesIt() throws Exception {
		// c1 gets four replies, and eleven more comments (times 301 to 311) make twelve comments
		// on p1.
		comment(4);
		st.set("posts", com.sellevia.server.Store.eq("id", "p1"), ApiServer.map("desc", "三本好书"));
		for (int k = 1; k <= 11; k++) {
			st.add("post_comments", ApiServer.map("postsId", "p1", "userid", "6", "text", "评论" + k, "time", String.valueOf(300 + k)));
		}
		FeedBean feed = new FeedBean();
		feed.setId("p1");
		final FeedV2DetailActivity a = Robolectric.buildActivity(FeedV2DetailActivity.class,
				intent(FeedV2DetailActivity.class).putExtra("feed", feed)).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview);
		await(() -> "吧主".equals(text(a, R.id.title)) && list.getAdapter().getCount() > 1);
		assertEquals("好书推荐", text(a, R.id.feed_title));
		assertEquals("三本好书", text(a, R.id.feed_content));
		// The header row plus a first page of 10 comments, newest first, so row 1 is the last one
		// added.
		assertEquals(1 + 10, list.getAdapter().getCount());
		assertEquals("评论11", text(list.getAdapter().getView(1, null, list), R.id.content));
		// Reporting the last of 11 rows as visible triggers the next page, which brings in the
		// remaining two comments: 1 + 12 rows.
		a.onScroll(list, 0, 11, 11);
		await(() -> list.getAdapter().getCount() == 1 + 12);
		// the oldest comment (floor 1) shows 3 of its 4 replies; "more" loads them all
		View row = list.getAdapter().getView(12, null, list);
		assertEquals("写得真好", text(row, R.id.content));
		// Row 12 is the oldest comment, c1. With four replies it shows three, and the remainder
		// row loads the fourth.
		assertEquals(3, ((LinearLayout) row.findViewById(R.id.reply_content_item_layout)).getChildCount());
		row.findViewById(R.id.remain_item_count_layout).performClick();
		await(() -> ((LinearLayout) list.getAdapter().getView(12, null, list).findViewById(R.id.reply_content_item_layout)).getChildCount() == 4);
		View bottom = a.findViewById(R.id.bottom_layout);
		// Liking the post stores loveNum 1 on the post and shows 1 in the bottom bar.
		bottom.findViewById(R.id.agree_layout).performClick();
		await(() -> "1".equals(text(bottom, R.id.agree_count)));
		assertEquals("1", st.get("posts", "p1").get("loveNum"));
		a.findViewById(R.id.comment_layout).performClick();
		Intent pub = shadowOf(a).getNextStartedActivity();
		assertEquals(PublishFeedActivity.class.getName(), pub.getComponent().getClassName());
		// The comment button opens the publish screen with contentType 2.
		assertEquals(2, pub.getIntExtra("contentType", 0));
	}

	@Test
	public void noticeListShowsTheNoticesAndOpensACommentNotice() throws Exception {
		// A plain text message that comes first must not become a row of its own.
		TIMMessage plain = new TIMMessage();
		TIMTextElem t = new TIMTextElem();
		t.setText("你好");
		plain.addElement(t);
		final HWNoticeActivity a = openNoticesAfter(plain);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals("通知消息", text(a, R.id.topbar));
		assertEquals(1, list.getAdapter().getCount());
		// Idling the main looper lets the list lay out its children before the row text is read.
		shadowOf(a.getMainLooper()).idle();
		assertEquals("小梅", text(list.getChildAt(0), R.id.username));
		// The click opens the comment detail with the notice's postsId as its id.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("c1", next.getStringExtra("id"));
	}

	/** Opens the admin's notices once the message first and then a comment notice from 小梅 have come in. */
	private HWNoticeActivity openNoticesAfter(TIMMessage first) throws Exception {
		// Both messages are delivered to the admin conversation before the screen is built, so the
		// list must include messages that arrived while it was closed.
		TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "admin", "admin", first);
		TIMMessage notice = new TIMMessage();
		TIMCustomElem ext = new TIMCustomElem();
		// msgType 2 matches the msgType extra the screen is opened with; postsId c1 is the id that
		// the row click forwards.
		ext.setData("{\"contentType\":\"1\",\"type\":\"5\",\"msgType\":\"2\",\"fromNickname\":\"小梅\",\"fromUserid\":\"5\",\"postsId\":\"c1\"}".getBytes("UTF-8"));
		notice.addElement(ext);
		TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "admin", "admin", notice);
		// The screen is ready once its list has an adapter.
		final HWNoticeActivity a = Robolectric.buildActivity(HWNoticeActivity.class, intent(HWNoticeActivity.class)
				.putExtra("userId", "admin").putExtra("msgType", "2").putExtra("toUser", "1")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null);
		return a;
	}

	@Test
	public void noticeListSkipsACustomMessageThatIsNoJsonObject() throws Exception {
		// Custom bytes that are not a JSON object are skipped without breaking the list, so the
		// notice is still the only row.
		TIMMessage other = new TIMMessage();
		TIMCustomElem raw = new TIMCustomElem();
		raw.setData("你好".getBytes("UTF-8"));
		other.addElement(raw);
		final HWNoticeActivity a = openNoticesAfter(other);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		shadowOf(a.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("小梅", text(list.getChildAt(0), R.id.username));
	}

	@Test
	public void barNoticesPageByTenUpToFiftyAndOpenTheGroup() throws Exception {
		final BarNoticeActivity a = Robolectric.buildActivity(BarNoticeActivity.class, intent(BarNoticeActivity.class)
				.putExtra("userId", "bar").putExtra("groupid", "g1").putExtra("msgType", "3")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals("吧消息", text(a, R.id.topbar));
		// Opening shows 20 rows, and each idle scroll at the end adds 10 up to a cap of 50: 20,
		// 30, 40, 50, then 50 again.
		int[] expect = { 30, 40, 50, 50 };
		assertEquals(20, list.getAdapter().getCount());
		for (int n : expect) {
			list.setSelection(list.getAdapter().getCount() - 1);
			shadowOf(a.getMainLooper()).idle();
			// The list is measured and laid out at a fixed size on each pass, so the last visible
			// position matches the selection before the scroll state is reported.
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
			// The load is driven through the idle scroll state, not through onScroll.
			a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertEquals(n, list.getAdapter().getCount());
		}
		// the rows are blank beans: name the first one's group (a toast shows it)
		GroupBean g = ((com.sellevia.com.beans.GroupBarBean) list.getAdapter().getItem(0)).getGroupInfo();
		// The name field is set by reflection so that the toast has a known group name to show.
		java.lang.reflect.Field name = GroupBean.class.getDeclaredField("name");
		name.setAccessible(true);
		name.set(g, "书友吧");
		g.setGroupid("g1");
		list.performItemClick(null, 0, 0);
		// The click toasts the group name and opens the group home, with the row's GroupBean
		// passed as groupInfo.
		assertTrue(toasted("书友吧"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewGroupHomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("g1", ((GroupBean) next.getSerializableExtra("groupInfo")).getGroupid());
	}
}
