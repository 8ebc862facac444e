/*
 * Opens each album screen on its own, without any server, and checks what it shows and which
 * screen or result it hands on. The group album lists ten pictures and ten albums in this setting,
 * as the counts and names here expect. started reads the next started activity's class name and
 * consumes it, so each check sees only the latest launch.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The album screens: the group album's two tabs and menus, my album, creating an album, picking where to upload. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {

	/**
	 * Fails with a NullPointerException when the screen started nothing.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void groupAlbumShowsNewPicturesThenAlbumsAndOpensCreate() {
		GroupAlbumActivity a = Robolectric.buildActivity(GroupAlbumActivity.class).setup().get();
		ListView pictures = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		// The pull-to-refresh list's header and footer rows are left out of the count.
		assertEquals(10, pictures.getAdapter().getCount() - pictures.getHeaderViewsCount() - pictures.getFooterViewsCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.add).getVisibility());

		a.findViewById(R.id.album_layout).performClick();
		// Clicking the album tab moves the pager to page 1 and swaps which indicator is visible.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.album_indicator).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.new_picture_indicator).getVisibility());
		GridView albums = a.findViewById(R.id.gridview);
		assertEquals(10, albums.getAdapter().getCount());
		// Cell 3 is built straight from the adapter, and its name reads 3.
		View cell = albums.getAdapter().getView(3, null, albums);
		assertEquals("3", ((TextView) cell.findViewById(R.id.album_name)).getText().toString());

		a.findViewById(R.id.create).performClick();
		assertEquals(CreateAlbumActivity.class.getName(), started(a));
	}

	@Test
	public void groupAlbumAddMenuOpensUploadAndMyAlbum() {
		GroupAlbumActivity a = Robolectric.buildActivity(GroupAlbumActivity.class).setup().get();
		a.findViewById(R.id.add).performClick();
		// The add button opens a menu dialog, and each option in it starts a screen.
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.upload).performClick();
		assertEquals(AlbumUploadSelectPositionActivity.class.getName(), started(a));
		a.findViewById(R.id.add).performClick();
		// The menu is opened again for the second option, which is taken from the newest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.myalbum).performClick();
		assertEquals(MyAlbumActivity.class.getName(), started(a));
	}

	@Test
	public void myAlbumUploadOpensThePositionPicker() {
		MyAlbumActivity a = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
		a.findViewById(R.id.upload).performClick();
		assertEquals(AlbumUploadSelectPositionActivity.class.getName(), started(a));
	}

	@Test
	public void createAlbumReturnsTheName() {
		CreateAlbumActivity a = Robolectric.buildActivity(CreateAlbumActivity.class).setup().get();
		a.findViewById(R.id.confirm).performClick();
		assertEquals(false, a.isFinishing()); // no name yet
		((EditText) a.findViewById(R.id.album_name_edit)).setText(" 旅行 ");
		a.findViewById(R.id.confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The name comes back trimmed of its surrounding spaces.
		assertEquals("旅行", shadowOf(a).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void positionPickerReturnsThePickedAlbum() {
		AlbumUploadSelectPositionActivity a = Robolectric.buildActivity(AlbumUploadSelectPositionActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		// Clicking row 1 sets the result with no further input: that row's position and its name.
		shadowOf(list).performItemClick(1);
		Intent result = shadowOf(a).getResultIntent();
		assertNotNull(result);
		assertEquals(1, result.getIntExtra("position", -1));
		assertEquals("群相册", result.getStringExtra("name"));
	}
}
