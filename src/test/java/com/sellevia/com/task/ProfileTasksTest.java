/*
 * Runs the profile tasks against the local server: privacy settings, the privacy check before a
 * chat, and uploads of an icon, a background, a book cover, a task image and an album photo.
 * Upload tests write a small file with TaskTestBase.file and wait for the task's toast or
 * callback. They then fetch the stored URL back with served and compare the bytes.
 */
package com.sellevia.com.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellevia.base.http.HttpHelper;
import com.sellevia.com.beans.PrivacySettings;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.server.ApiServer;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class ProfileTasksTest extends TaskTestBase {

	/**
	 * Only the exact bytes matter, because each upload test compares them with what the stored URL
	 * serves.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };

	/**
	 * Builds the condition for until, which keeps the looper running until the latest toast equals
	 * text.
	 */
	private Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static byte[] served(String url) throws Exception {
		java.io.InputStream in = new java.net.URL(url).openStream();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1; ) {
			out.write(b);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void privacySettingsAreSavedAndRead() throws Exception {
		user("1");
		Got<PrivacySettings> saved = new Got<PrivacySettings>();
		// Here the mode argument 2 saves the given values and 1 reads them. The read passes null
		// for both values and is expected to get back "2" and "1".
		new PrivacySettingsTask(activity, 2, "1", "t", "2", "1", saved).execute();
		assertEquals("1", await(saved).getCode());
		assertEquals("2", server.store.get("users", "1").get("private_chat_set"));
		Got<PrivacySettings> read = new Got<PrivacySettings>();
		new PrivacySettingsTask(activity, 1, "1", "t", null, null, read).execute();
		assertEquals("2", await(read).getPrivate_chat_set());
		assertEquals("1", read.value.getPerson_data_set());
	}

	@Test
	public void privateChatNeedsTheirFollowWhenTheyAskForIt() throws Exception {
		user("2", "private_chat_set", "2");
		Got<ResultBean> denied = new Got<ResultBean>();
		// User 2 set private_chat_set to "2", so the check is expected to give code "2" until user
		// 2 follows user 1, after which it gives "1".
		new CheckPrivacyTask(activity, "1", "t", "2", denied).execute();
		assertEquals("2", await(denied).getCode());
		server.store.add("follows", ApiServer.map("userid", "2", "touserid", "1"));
		Got<ResultBean> allowed = new Got<ResultBean>();
		new CheckPrivacyTask(activity, "1", "t", "2", allowed).execute();
		assertEquals("1", await(allowed).getCode());
	}

	@Test
	public void headIconIsUploaded() throws Exception {
		new PostUsericonTask(activity, "1", "t", file("me.png", PNG), true).execute();
		until(toast("上传成功"));
		String logo = (String) server.store.get("users", "1").get("logo");
		assertArrayEquals(PNG, served(logo));
	}

	@Test
	public void backgroundIsUploaded() throws Exception {
		Got<Boolean> got = new Got<Boolean>();
		// With 0, 0 the upload is stored as bg_icon. The album test passes 40, 30 and expects an
		// album photo instead.
		new PostUserBg(activity, "1", "t", file("bg.png", PNG), null, 0, 0, got).execute();
		assertTrue(await(got));
		assertArrayEquals(PNG, served((String) server.store.get("users", "1").get("bg_icon")));
	}

	@Test
	public void bookIsAddedThenEdited() throws Exception {
		new PostBookImagTask(activity, "1", "我的书", "http://book", file("cover.png", PNG), "玄幻", "起点", activity).execute();
		until(toast("添加成功"));
		Map<String, Object> book = server.store.first("books", null);
		assertEquals("我的书", book.get("title"));
		// After the add, the caller Activity is expected to be finishing. The edit reuses the
		// stored id and passes no file, and only title and theme are checked.
		assertTrue(activity.isFinishing());
		new PostEditBookImageTask(activity, "1", "新书名", "http://book", null, "都市", "起点", (String) book.get("id"), activity).execute();
		until(toast("修改成功"));
		assertEquals("新书名", server.store.get("books", book.get("id")).get("title"));
		assertEquals("都市", server.store.get("books", book.get("id")).get("theme"));
	}

	@Test
	public void taskImageUrlGoesToTheSubscriber() throws Exception {
		final String[] pic = new String[1];
		new PostNewTaskImageTask(activity, file("task.png", PNG), new Subscriber<String>() {
			@Override
			public void onNext(String s) {
				pic[0] = s;
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}
		}, activity).execute();
		until(toast("图片上传成功"));
		assertEquals(server.store.first("task_images", null).get("pic"), pic[0]);
	}

	@Test
	public void albumPhotoIsListedThenDeleted() throws Exception {
		Got<Boolean> added = new Got<Boolean>();
		new PostUserBg(activity, "1", "t", file("p.png", PNG), null, 40, 30, added).execute();
		assertTrue(await(added));
		String list = HttpHelper.get("http://app.example/userphoto-list?userid=1&touserid=1&page=1", null);
		// The page is fetched directly and parsed with parseFollowed. Its deleteId then drives
		// PhotoDeleteTask, which must leave user_photos empty.
		PhotoAlbumTask.PhotoAlbum album = new PhotoAlbumTask(activity).parseFollowed(list);
		assertEquals(1, album.getAlbumList().size());
		assertEquals("1", album.getPageCount());
		PhotoAlbumTask.Album photo = album.getAlbumList().get(0);
		assertArrayEquals(PNG, served(photo.getBigUrl()));
		Got<Boolean> deleted = new Got<Boolean>();
		new PhotoDeleteTask(activity, photo.getDeleteId(), deleted).execute();
		assertTrue(await(deleted));
		assertEquals(0, server.store.count("user_photos", null));
	}
}
