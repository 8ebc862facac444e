/*
 * Builds the home page book grid adapter from two Gson-parsed beans holding only a title, then
 * checks the cell count and the second cell's title. A GridView is the parent, as for the real
 * grid, and ImageLoader is set up before any cell is built.
 */
package com.sellevia.com.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sellevia.com.R;
import com.sellevia.com.beans.ArticleInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's book grid, with the book list its row hands it. */
@RunWith(RobolectricTestRunner.class)
public class NewHomePageBooAdpterTest {

	@Test
	public void gridShowsEachBooksTitle() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(a));
		}
		List<ArticleInfoBean> books = new ArrayList<>();
		for (String t : new String[] {"长安夜雨", "北境"}) {
			// The titles contain no quotes, so the concatenated JSON stays valid.
			books.add(new Gson().fromJson("{\"title\":\"" + t + "\"}", ArticleInfoBean.class));
		}
		NewHomePageBooAdpter adapter = new NewHomePageBooAdpter(a, books);
		GridView grid = new GridView(a);
		grid.setAdapter(adapter);
		assertEquals(2, adapter.getCount());
		// Asking for position 1 shows the cell follows its position and not always the first book.
		View cell = adapter.getView(1, null, grid);
		assertEquals("北境", ((TextView) cell.findViewById(R.id.book_name_tv)).getText().toString());
	}
}
