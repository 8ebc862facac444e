/*
 * The dialog's views come from its layout resource in the constructor. Each with... and set...
 * call changes one of them on the live dialog, so calls may come after show() as well as before
 * it. Text calls go through setText, which hides a part whose text is null or empty. The button
 * text calls also update the divider, which is shown only when both buttons are visible.
 */
package com.sellevia.com.widget.notifydialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellevia.com.R;

/**
 * The app's notice dialog: an optional title, a message and one or two buttons side by side.
 * Each with... call fills a part and shows it (a null or empty text hides it); every call returns
 * the builder so calls chain. A button without a click listener of its own closes the dialog.
 */
public class NiftyDialogBuilder extends Dialog {

	private TextView mTitle;
	private TextView mMessage;
	private Button mButton1;
	private Button mButton2;
	private View mDivider;

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.nifty_dialog_layout);
		mTitle = (TextView) findViewById(R.id.nifty_title);
		mMessage = (TextView) findViewById(R.id.nifty_message);
		mButton1 = (Button) findViewById(R.id.nifty_button1);
		mButton2 = (Button) findViewById(R.id.nifty_button2);
		mDivider = findViewById(R.id.nifty_button_divider);
		// Default for both buttons. setButton1Click and setButton2Click replace it, so a listener
		// set there must dismiss the dialog itself if it should close.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		mButton1.setOnClickListener(close);
		mButton2.setOnClickListener(close);
	}

	/** A new dialog for context. */
	public static NiftyDialogBuilder getInstance(Context context) {
		// Each call builds a new dialog with the NiftyDialog style; nothing is shared between
		// them.
		return new NiftyDialogBuilder(context, R.style.NiftyDialog);
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		setText(mTitle, title);
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence msg) {
		setText(mMessage, msg);
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		setText(mButton1, text);
		updateDivider();
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		setText(mButton2, text);
		updateDivider();
		return this;
	}

	public NiftyDialogBuilder withButton1TextColor(int color) {
		mButton1.setTextColor(color);
		return this;
	}

	public NiftyDialogBuilder withButton2TextColor(int color) {
		mButton2.setTextColor(color);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder isCancelable(boolean cancelable) {
		// Whether the back key may close the dialog.
		setCancelable(cancelable);
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	private static void setText(TextView view, CharSequence text) {
		view.setText(text);
		// TextUtils.isEmpty treats null as empty, so withTitle(null) hides the title.
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	private void updateDivider() {
		// Read after the button's own visibility is set, so the divider matches the new state.
		boolean both = mButton1.getVisibility() == View.VISIBLE && mButton2.getVisibility() == View.VISIBLE;
		mDivider.setVisibility(both ? View.VISIBLE : View.GONE);
	}
}
