/*
 * Blocks are the children of one vertical LinearLayout, which is the ScrollView's single child. A
 * text block is an EditText, and an image is a FrameLayout whose tag holds its path. The focus
 * listener keeps lastFocusEdit pointing at the text block last focused, and insertImage splits
 * that block. buildEditData depends on this: any child that is not an EditText must be an image
 * layout carrying its path as a String tag.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling editor of text blocks and images, one under the other. It starts with one empty
 * text block. insertImage splits the text block last focused at its cursor and puts the image
 * between the two halves; an image's delete button removes it and joins the text blocks around
 * it. buildEditData reads back every block in order.
 */
public class RichTextEditor extends ScrollView {

	private LinearLayout allLayout;
	private EditText lastFocusEdit;
	/**
	 * One listener instance is shared by every text block; it records only gains of focus.
	 */
	private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				lastFocusEdit = (EditText) v;
			}
		}
	};

	public RichTextEditor(Context context) {
		this(context, null);
	}

	public RichTextEditor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RichTextEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		allLayout = new LinearLayout(context);
		allLayout.setOrientation(LinearLayout.VERTICAL);
		addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// This first block also becomes the insert target before anything has been focused.
		lastFocusEdit = createEditText("请输入内容");
		allLayout.addView(lastFocusEdit);
	}

	private EditText createEditText(String hint) {
		EditText editText = new EditText(getContext());
		editText.setBackground(null);
		editText.setHint(hint);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		editText.setTextColor(Color.parseColor("#333333"));
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		editText.setPadding(pad, pad / 2, pad, pad / 2);
		editText.setOnFocusChangeListener(focusListener);
		editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return editText;
	}

	/** The index just after the last block. */
	public int getLastIndex() {
		return allLayout.getChildCount();
	}

	/** Adds a text block holding text at index and puts the cursor at its end. */
	public void addEditTextAtIndex(int index, CharSequence text) {
		EditText editText = createEditText("");
		editText.setText(text);
		allLayout.addView(editText, index);
		lastFocusEdit = editText;
		editText.requestFocus();
		// text must not be null, since its length places the cursor.
		editText.setSelection(text.length());
	}

	/**
	 * Puts the image at imagePath (a local file or a URL) at the cursor of the text block last
	 * focused: the text after the cursor moves into a new block below the image. width, when
	 * positive, is the widest the image is shown.
	 */
	public void insertImage(String imagePath, int width) {
		String text = lastFocusEdit.getText().toString();
		// getSelectionStart gives -1 with no cursor, which clamps to 0 and puts the image before
		// all the text. For example, "abcdef" with the cursor at 2 keeps "ab", adds the image
		// below it, and puts "cdef" in a new focused block with its cursor at 0.
		int cursor = Math.max(0, Math.min(lastFocusEdit.getSelectionStart(), text.length()));
		String after = text.substring(cursor);
		int index = allLayout.indexOfChild(lastFocusEdit);
		lastFocusEdit.setText(text.substring(0, cursor));
		allLayout.addView(createImageView(imagePath, width), index + 1);
		// With the cursor at the end, no empty block is added, so the image can end up as the last
		// block.
		if (after.length() > 0) {
			addEditTextAtIndex(index + 2, after);
			lastFocusEdit.setSelection(0);
		}
	}

	private View createImageView(String imagePath, int width) {
		final FrameLayout imageLayout = new FrameLayout(getContext());
		// The tag is the only record of the path; buildEditData reads it back.
		imageLayout.setTag(imagePath);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		imageLayout.setPadding(pad, pad / 2, pad, pad / 2);
		ImageView image = new ImageView(getContext());
		image.setAdjustViewBounds(true);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (width > 0) {
			image.setMaxWidth(width);
		}
		imageLayout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
			Picasso.with(getContext()).load(imagePath).into(image);
		} else {
			Picasso.with(getContext()).load(new File(imagePath)).into(image);
		}
		ImageView close = new ImageView(getContext());
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeImage(imageLayout);
			}
		});
		imageLayout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
		return imageLayout;
	}

	/** Removes an image block; when text blocks stood above and below it they become one. */
	private void removeImage(View imageLayout) {
		// Once the image is removed, index points at the block that followed it and index - 1 at
		// the one before. getChildAt gives null outside the range, so at either end nothing is
		// joined. For example, "ab", image, "cd" becomes "ab" + "cd" with the cursor at 2.
		int index = allLayout.indexOfChild(imageLayout);
		allLayout.removeView(imageLayout);
		View before = allLayout.getChildAt(index - 1);
		View after = allLayout.getChildAt(index);
		if (before instanceof EditText && after instanceof EditText) {
			EditText upper = (EditText) before;
			int joint = upper.getText().length();
			upper.append(((EditText) after).getText());
			allLayout.removeView(after);
			lastFocusEdit = upper;
			upper.requestFocus();
			upper.setSelection(joint);
		}
	}

	/** Every block in order: a text block gives its text in inputStr, an image its path in imagePath. */
	public List<EditData> buildEditData() {
		List<EditData> dataList = new ArrayList<EditData>();
		for (int i = 0; i < allLayout.getChildCount(); i++) {
			View child = allLayout.getChildAt(i);
			EditData data = new EditData();
			// Exactly one of the two fields is set in each EditData; the other stays null.
			if (child instanceof EditText) {
				data.inputStr = ((EditText) child).getText().toString();
			} else {
				data.imagePath = (String) child.getTag();
			}
			dataList.add(data);
		}
		return dataList;
	}

	public static class EditData {
		public String inputStr;
		public String imagePath;
	}
}
