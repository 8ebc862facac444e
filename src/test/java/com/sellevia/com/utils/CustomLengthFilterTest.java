/*
 * Checks that CustomLengthFilter caps an EditText at 16 units, where a Chinese character counts
 * two and any other character one, both on setText and on append.
 */
package com.sellevia.com.utils;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomLengthFilterTest {

	@Test
	public void chineseCountsTwoOthersOne() {
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		edit.setFilters(new InputFilter[] { new CustomLengthFilter(16) });
		edit.setText("一二三四五六七八九十");
		// Ten characters weigh 20; only the first eight (16) are kept.
		assertEquals("一二三四五六七八", edit.getText().toString());
		edit.setText("abc一二三四五六七");
		// abc (3) plus six characters (12) is 15; a seventh would make 17.
		assertEquals("abc一二三四五六", edit.getText().toString());
		edit.getText().append("d");
		assertEquals("abc一二三四五六d", edit.getText().toString());
		edit.getText().append("e");
		assertEquals("abc一二三四五六d", edit.getText().toString());
	}

	@Test
	public void anEmojiThatDoesNotFitIsLeftOutWhole() {
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		edit.setFilters(new InputFilter[] { new CustomLengthFilter(16) });
		edit.setText("abc一二三四五六");
		edit.getText().append("\uD83D\uDE00");
		// The emoji is two chars, a surrogate pair; with 15 used, neither half is kept.
		assertEquals("abc一二三四五六", edit.getText().toString());
	}
}
