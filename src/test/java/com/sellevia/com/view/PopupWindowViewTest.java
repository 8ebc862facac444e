/*
 * Builds a PopupWindowView over three PopViewBeans with "不限" selected, shows it at an anchor, and
 * checks the rows: text from each bean, #59ae69 for the selected one and black for the rest. It
 * then checks that a row click reaches the item listener with its position, and that a tap on the
 * popup's root dismisses it and calls the PopDismallListener.
 */
package com.sellevia.com.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.PopViewBean;
import com.sellevia.com.listener.PopDismallListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowViewTest {

	@Test
	public void showsFilterListWithDefaultCheckedAndClicksReachListeners() {
		// setup() takes the activity through create, start and resume, so the anchor sits in a
		// live window.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = new View(activity);
		activity.setContentView(anchor);
		List<PopViewBean> beans = new ArrayList<>();
		for (String s : new String[] { "不限", "玄幻", "都市" }) {
			PopViewBean bean = new PopViewBean();
			bean.setData(s);
			bean.setSelect(s.equals("不限"));
			beans.add(bean);
		}
		final int[] clicked = { -1 };
		final boolean[] dismissed = { false };
		PopupWindowView pop = new PopupWindowView(activity);
		pop.onCreate(beans, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		pop.setPopDismallListener(new PopDismallListener() {
			@Override
			public void OnMyDismiss() {
				dismissed[0] = true;
			}
		});
		pop.show(anchor);
		// Runs anything show posted to the main looper before isShowing is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(pop.isShowing());

		assertEquals(3, pop.popListView.getAdapter().getCount());
		View first = pop.popListView.getAdapter().getView(0, null, pop.popListView);
		TextView firstText = (TextView) first.findViewById(R.id.popview_text);
		assertEquals("不限", firstText.getText().toString());
		assertEquals(Color.parseColor("#59ae69"), firstText.getCurrentTextColor());
		TextView other = (TextView) pop.popListView.getAdapter().getView(2, null, pop.popListView)
				.findViewById(R.id.popview_text);
		assertEquals("都市", other.getText().toString());
		assertEquals(Color.BLACK, other.getCurrentTextColor());

		// The view passed is the first row, but the listener records only the position, so clicked
		// is 2.
		pop.popListView.performItemClick(first, 2, 2);
		assertEquals(2, clicked[0]);
		// getList keeps the beans in the order given, so index 2 is "都市".
		assertEquals("都市", pop.getList().get(clicked[0]).getData());

		// a tap outside the list (on the popup's root) closes it
		((View) pop.popListView.getParent()).performClick();
		assertFalse(pop.isShowing());
		assertTrue(dismissed[0]);
	}
}
