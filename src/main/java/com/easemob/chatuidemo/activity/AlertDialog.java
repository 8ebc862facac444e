/*
 * Shows a confirm dialog as an activity: onCreate fills the title, message, optional picture and
 * optional cancel button from the starting intent, and onClick answers the caller and closes.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevia.com.R;


/**
 * The chat's confirm dialog, started for result. Extras: "title", "msg", "forwardImage" (the path of a
 * picture to show), "cancel" (show the cancel button), "position" (the message it is about, -1 none).
 * OK answers RESULT_OK with "position" and makes that message HWChatActivity's resendPos; cancel,
 * back or a touch outside answer RESULT_CANCELED.
 */
public class AlertDialog extends Activity implements View.OnClickListener {

	/**
	 * The message index from the "position" extra, or -1 when the extra is missing.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_alert_dialog);
		Intent intent = getIntent();
		position = intent.getIntExtra("position", -1);
		show((TextView) findViewById(R.id.title), intent.getStringExtra("title"));
		show((TextView) findViewById(R.id.alert_message), intent.getStringExtra("msg"));
		String image = intent.getStringExtra("forwardImage");
		ImageView imageView = (ImageView) findViewById(R.id.image);
		// Without a path, the image view is left as the layout inflated it.
		if (!TextUtils.isEmpty(image)) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(image));
			imageView.setVisibility(View.VISIBLE);
		}
		View cancel = findViewById(R.id.btn_cancel);
		cancel.setVisibility(intent.getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	/**
	 * Hides the view for null or empty text, so a dialog without a title shows no blank title row.
	 */
	private static void show(TextView tv, String text) {
		tv.setText(text);
		tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			// -1 means the dialog is about no message, so resendPos is left unchanged; the result
			// still carries -1.
			if (position != -1) {
				HWChatActivity.resendPos = position;
			}
			setResult(RESULT_OK, new Intent().putExtra("position", position));
		}
		// The cancel button reaches here without setting a result, so the caller gets
		// RESULT_CANCELED.
		finish();
	}
}
