/*
 * Checks list adapters in isolation on a bare Activity, with no server. Each test fills an adapter
 * with JSON-parsed beans, asks getView for a row using a throwaway FrameLayout parent, and reads
 * texts, visibility or child counts. Listener callbacks append strings to got, so its final
 * contents show which taps fired and in what order.
 */
package com.sellevia.com.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.model.EmotionBean;
import com.easemob.applib.model.EmotionPageBean;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.DiscoverBean;
import com.sellevia.com.beans.Group;
import com.sellevia.com.beans.UserBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the list adapters put into their rows and hand to their listeners. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

	private Activity activity;
	/**
	 * JUnit makes a new test instance per method, so got starts empty in every test.
	 */
	private final List<Object> got = new ArrayList<Object>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The ImageLoader singleton keeps its configuration across tests in one process, so it is
		// initialised only the first time.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		}
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void photoGridKeepsTheAddCellUntilFull() {
		// With a limit of 3, the grid keeps a trailing "add" entry while there are fewer than 3
		// photos.
		PhotoGridAdapter a = new PhotoGridAdapter(activity);
		a.setMaxCount(3);
		a.setOnItemPhotoGridAdapetListener(new PhotoGridAdapter.ItemPhotoGridAdapetListener() {
			@Override
			public void onItemPhotoGridAdapetListener(int flag, int position, String path) {
				got.add(flag + ":" + position + ":" + path);
			}
		});
		a.addData("http://p/1.jpg");
		a.addData("http://p/2.jpg");
		assertEquals(Arrays.asList("http://p/1.jpg", "http://p/2.jpg", "add"), a.getDatas());
		// Tapping the "add" cell at position 2 reports flag -1 with path "add", the first entry of
		// got.
		a.getView(2, null, new FrameLayout(activity)).findViewById(R.id.img).performClick();
		a.addData("http://p/3.jpg");
		assertEquals(Arrays.asList("http://p/1.jpg", "http://p/2.jpg", "http://p/3.jpg"), a.getDatas());
		// The delete tap only reports flag 1 and the path of position 1. The list changes only
		// through deleteData(1). If the tap had removed the photo, deleteData(1) would have
		// dropped 3.jpg instead.
		a.getView(1, null, new FrameLayout(activity)).findViewById(R.id.img_delete).performClick();
		a.deleteData(1);
		// Dropping below the limit brings the "add" entry back, and getSelectedFiles leaves it
		// out.
		assertEquals(Arrays.asList("http://p/1.jpg", "http://p/3.jpg", "add"), a.getDatas());
		assertEquals(Arrays.asList("http://p/1.jpg", "http://p/3.jpg"), a.getSelectedFiles());
		assertEquals(Arrays.<Object>asList("-1:2:add", "1:1:http://p/2.jpg"), got);
	}

	@Test
	public void onlineUsersGetTheRowOfTheirType() {
		OnlineUserAdapter a = new OnlineUserAdapter(activity, ImageLoader.getInstance(), new DisplayImageOptions.Builder().build());
		// A bean without "type" gets row type 0, type "2" gets 1 and type "3" gets 2, as the
		// getItemViewType checks below show.
		a.setData(Arrays.asList(
				JsonUtils.fromJson("{\"nickname\":\"读者\",\"age\":\"20\",\"area\":\"杭州\",\"sex\":\"2\"}", UserBean.class),
				JsonUtils.fromJson("{\"type\":\"2\",\"nickname\":\"作者\",\"bookTitle\":\"长夜\",\"fansNum\":\"12\"}", UserBean.class),
				JsonUtils.fromJson("{\"type\":\"3\",\"nickname\":\"编辑\",\"company\":\"书社\",\"jobTitle\":\"主编\",\"fansNum\":\"3\"}", UserBean.class)));
		assertEquals(0, a.getItemViewType(0));
		View reader = a.getView(0, null, new FrameLayout(activity));
		assertEquals("读者", text(reader, R.id.name_tv));
		assertEquals("20岁", text(reader, R.id.agetv));
		assertEquals("杭州", text(reader, R.id.areatv));
		// INVISIBLE, not GONE: the reader row keeps the description's space but shows nothing.
		assertEquals(View.INVISIBLE, reader.findViewById(R.id.description_tv).getVisibility());
		assertEquals(1, a.getItemViewType(1));
		View author = a.getView(1, null, new FrameLayout(activity));
		assertEquals("《长夜》", text(author, R.id.book_tv));
		assertEquals("粉丝：12", text(author, R.id.fans_tv));
		assertEquals(2, a.getItemViewType(2));
		// The editor row puts company then jobTitle into book_tv, joined with no separator.
		assertEquals("书社主编", text(a.getView(2, null, new FrameLayout(activity)), R.id.book_tv));
	}

	@Test
	public void groupRowShowsCountsAndReportsAvatarTaps() {
		GroupAdapter a = new GroupAdapter(activity);
		// groupSum 25000 is shown as "2.5万": 25000 / 10000 = 2.5.
		Group g = JsonUtils.fromJson("{\"groupid\":\"7\",\"groupname\":\"书友群\",\"userCount\":\"30\",\"groupSum\":\"25000\"}", Group.class);
		a.setList(Arrays.asList(g));
		a.setmIOnFunctionListener(new GroupAdapter.IOnFunctionListener() {
			@Override
			public void onFunctionClickListner(int type, int positon, Group group) {
				got.add(type + ":" + positon + ":" + group.getGroupid());
			}
		});
		View row = a.getView(0, null, new FrameLayout(activity));
		assertEquals("书友群", text(row, R.id.groupname));
		assertEquals("30", text(row, R.id.groupcount));
		assertEquals("2.5万", text(row, R.id.groupSum));
		row.findViewById(R.id.groupIcon).performClick();
		// The avatar tap reports type 0, position 0 and group id 7.
		assertEquals(Arrays.<Object>asList("0:0:7"), got);
	}

	@Test
	public void discoverRowShowsEachPictureOnce() {
		DiscoverAdapter a = new DiscoverAdapter(activity, new ListView(activity), 0, new DisplayImageOptions.Builder().build(),
				new DisplayImageOptions.Builder().build(), ImageLoader.getInstance());
		a.setData(new ArrayList<DiscoverBean>(Arrays.asList(JsonUtils.fromJson(
				"{\"id\":\"1\",\"isImages\":\"1\",\"newSmallImages\":\"http://p/1.jpg&http://p/2.jpg&http://p/3.jpg\"}", DiscoverBean.class))));
		View row = a.getView(0, null, new FrameLayout(activity));
		assertEquals(3, ((ViewGroup) row.findViewById(R.id.multipics)).getChildCount());
	}

	@Test
	public void videoTimesDropTapsOnTakenHours() {
		VideoTimeRequestAdapter a = new VideoTimeRequestAdapter(activity);
		// Each entry is hour-state. The first row shows "9" without the leading zero, and taps on
		// rows 0 and 2 are reported while row 1, state 2, reports nothing.
		a.addDataes(new ArrayList<String>(Arrays.asList("09-0", "10-2", "11-1")));
		a.setVideoTimeRequestAdapterListener(new VideoTimeRequestAdapter.onVideoTimeRequestAdapterListener() {
			@Override
			public void onItemVideoTimeRequestAdapterListener(int position) {
				got.add(position);
			}
		});
		for (int i = 0; i < 3; i++) {
			View row = a.getView(i, null, new FrameLayout(activity));
			row.findViewById(R.id.container).performClick();
			if (i == 0) {
				assertEquals("9", text(row, R.id.time));
			}
		}
		assertEquals(Arrays.<Object>asList(0, 2), got);
	}

	@Test
	public void recommendedUsersStartSelected() {
		RecommendAdapter a = new RecommendAdapter(activity);
		a.setmRecommendList(Arrays.asList(
				JsonUtils.fromJson("{\"userid\":\"5\",\"nickname\":\"五\",\"userType\":\"1\"}", UserBean.class)));
		a.setOnItemClickListener(new RecommendAdapter.IOnItemClickListener() {
			@Override
			public void onItemClick(CheckBox box, String id, int position) {
				got.add(id);
			}
		});
		// RecommendAdapter is a holder-based adapter, so the test creates and binds a holder
		// itself instead of calling getView.
		RecommendAdapter.RecommendViewHolder h = a.onCreateViewHolder(new FrameLayout(activity), 0);
		a.onBindViewHolder(h, 0);
		assertEquals("五", h.mUserName.getText().toString());
		assertTrue(h.mCheckBox.isChecked());
		assertTrue(a.getmSelecteMap().get(5));
		// An id that is not in the list reads as false; an unboxed null would have made
		// assertFalse throw instead.
		assertFalse(a.getmSelecteMap().get(6));
		// A tap on the row reports the user id as the string "5".
		h.itemLayout.performClick();
		assertEquals(Arrays.<Object>asList("5"), got);
	}

	/**
	 * Builds one emotion page of the given type, parsing each JSON string into an EmotionBean.
	 */
	private static EmotionPageBean page(int pageType, String... emotions) {
		EmotionPageBean p = new EmotionPageBean();
		p.setPageType(pageType);
		ArrayList<EmotionBean> l = new ArrayList<EmotionBean>();
		for (String json : emotions) {
			l.add(JsonUtils.fromJson(json, EmotionBean.class));
		}
		p.setList(l);
		return p;
	}

	@Test
	public void emotionPagesGridTheirEmotionsAndReportTaps() {
		final EmotionPageBean smiles = page(1, "{\"type\":1,\"name\":\"smile_1\"}", "{\"type\":1,\"name\":\"smile_2\"}");
		EmotionPageBean packages = page(3, "{\"id\":\"9\",\"name\":\"猫\",\"thumbnailUrl\":\"http://e/9.png\"}");
		EmotionAdapter a = new EmotionAdapter(activity);
		a.setDataes(new ArrayList<EmotionPageBean>(Arrays.asList(smiles, packages)));
		a.setEmotionContainerPageAdapterListener(new EmotionAdapter.EmotionAdapterListener() {
			@Override
			public void onEmotionAdapterListener(EmotionPageBean pageBean, EmotionBean bean, int action, int indexInPage) {
				got.add(pageBean.getPageType() + ":" + bean.getName() + ":" + action + ":" + indexInPage);
			}
		});
		// There is one pager page per EmotionPageBean.
		assertEquals(2, a.getCount());
		FrameLayout pager = new FrameLayout(activity);
		GridView g = (GridView) a.instantiateItem(pager, 0);
		// The grid is measured at an exact 700 px width so its column count resolves: 7 for the
		// type 1 page and 4 for the type 3 page.
		g.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.AT_MOST));
		assertEquals(7, g.getNumColumns());
		assertEquals(2, g.getAdapter().getCount());
		// Tapping the second smile reports page type 1, its name, action 0 and index 1.
		g.getAdapter().getView(1, null, g).findViewById(R.id.container).performClick();
		GridView p = (GridView) a.instantiateItem(pager, 1);
		p.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.AT_MOST));
		assertEquals(4, p.getNumColumns());
		View pack = p.getAdapter().getView(0, null, p);
		assertEquals("下载", text(pack, R.id.down));
		// The package cell's download button reports action 1 at index 0, after the smile tap.
		pack.findViewById(R.id.down).performClick();
		assertEquals(Arrays.<Object>asList("1:smile_2:0:1", "3:猫:1:0"), got);
	}
}
