/*
 * Covers the letter index of a contact list. CharacterParser spells names in pinyin, and the
 * helper turns that spelling into a sort letter. PinyinComparator then orders the beans. SideBar
 * maps a vertical touch to a letter, shows it in a TextView and reports it to a listener.
 */
package com.sellevia.com.sortlistview;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sellevia.com.beans.SuperStarUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortListViewTest {

	/** The sort letter as NewPractitionerActivity.filledData makes it. */
	private static SuperStarUserBean user(String nickName) {
		SuperStarUserBean bean = new SuperStarUserBean();
		// The first character of the spelling, uppercased, becomes the letter, and anything
		// outside A–Z, such as "1" or "_", becomes "#". An empty spelling would make substring
		// throw.
		String first = CharacterParser.getInstance().getSelling(nickName).substring(0, 1).toUpperCase();
		bean.setSortLetters(first.matches("[A-Z]") ? first : "#");
		// The nickname is kept in recPic only so that the ordering string can print it next to its
		// letter.
		bean.setRecPic(nickName);
		return bean;
	}

	@Test
	public void pinyinGivesFirstLettersAndOrderPutsHashLast() {
		assertEquals("zhangsan", CharacterParser.getInstance().getSelling("张三"));
		assertEquals("Abcli", CharacterParser.getInstance().getSelling("Abc李"));

		List<SuperStarUserBean> users = new ArrayList<SuperStarUserBean>();
		for (String name : new String[] { "1号", "王五", "阿明", "_x", "李四", "bob", "吴六" }) {
			users.add(user(name));
		}
		// Collections.sort is stable, so beans the comparator ranks equal keep their input order.
		// The expected string lists each letter's beans in the order they were added.
		Collections.sort(users, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (SuperStarUserBean u : users) {
			order.append(u.getSortLetters()).append(u.getRecPic()).append(' ');
		}
		assertEquals("A阿明 Bbob L李四 W王五 W吴六 #1号 #_x ", order.toString());
	}

	@Test
	public void sideBarReportsTouchedLetterAndShowsIt() {
		SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
		TextView dialog = new TextView(RuntimeEnvironment.getApplication());
		dialog.setVisibility(View.INVISIBLE);
		final List<String> touched = new ArrayList<String>();
		bar.setTextView(dialog);
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				touched.add(s);
			}
		});
		bar.layout(0, 0, 30, 270); // 27 letters, 10 px each

		// At a height of 270, each letter band is 10 px, so y 25 falls in the third band and is
		// expected as C. The move to y 28 stays in that band and adds no second C to the listener
		// list. y 265 falls in the last band, #.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 25, 0));
		assertEquals("C", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 15, 28, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 15, 265, 0));
		assertEquals("#", dialog.getText().toString());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 15, 265, 0));

		assertEquals("[C, #]", touched.toString());
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}
}
