/*
 * Checks that an image inserted with the cursor inside a text block splits that text around the
 * image, and that deleting the image joins the two halves back into one block.
 */
package com.sellevia.com.view;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RichTextEditorTest {

	/**
	 * Flattens buildEditData into "img:" or "text:" tokens, each ending in "|", so a whole layout
	 * compares as one string.
	 */
	private static String content(RichTextEditor editor) {
		StringBuilder sb = new StringBuilder();
		List<RichTextEditor.EditData> data = editor.buildEditData();
		for (RichTextEditor.EditData d : data) {
			sb.append(d.imagePath != null ? "img:" + d.imagePath : "text:" + d.inputStr).append('|');
		}
		return sb.toString();
	}

	@Test
	public void imageGoesInAtCursorAndDeletingItJoinsTheText() {
		RichTextEditor editor = new RichTextEditor(RuntimeEnvironment.getApplication());
		ViewGroup blocks = (ViewGroup) editor.getChildAt(0);
		EditText first = (EditText) blocks.getChildAt(0);
		first.setText("firstsecond");
		// The cursor sits after "first", so the image goes between "first" and "second".
		first.setSelection(5);

		editor.insertImage("/sdcard/a.jpg", 300);
		editor.addEditTextAtIndex(editor.getLastIndex(), " ");
		assertEquals("text:first|img:/sdcard/a.jpg|text:second|text: |", content(editor));

		((ViewGroup) blocks.getChildAt(1)).getChildAt(1).performClick();
		assertEquals("text:firstsecond|text: |", content(editor));
	}
}
