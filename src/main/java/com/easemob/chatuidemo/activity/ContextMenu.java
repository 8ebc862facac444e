/*
 * Shows the message menu as an activity: onCreate decides from the extras whether copy is offered,
 * and onClick returns the chosen action with the message position.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sellevia.com.R;

/**
 * The long-press menu of a chat message, started for result. Extras: "position" (the message),
 * "type" (the message type: "98" text) and "isBonusAnswerHide" (a hidden red-packet answer can't be
 * copied). A text message offers copy and delete, other messages delete. The choice comes back as
 * the result code (RESULT_CODE_COPY, RESULT_CODE_DELETE) with "position"; a touch outside or back
 * answers RESULT_CANCELED.
 */
public class ContextMenu extends Activity implements View.OnClickListener {

	/** HWChatActivity.RESULT_CODE_COPY / RESULT_CODE_DELETE */
	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;

	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_context_menu);
		Intent intent = getIntent();
		position = intent.getIntExtra("position", -1);
		// Copy is offered only for type "98" when the red-packet answer is not hidden; a missing
		// type gives false.
		boolean canCopy = "98".equals(intent.getStringExtra("type"))
				&& !intent.getBooleanExtra("isBonusAnswerHide", false);
		View copy = findViewById(R.id.copy);
		copy.setVisibility(canCopy ? View.VISIBLE : View.GONE);
		copy.setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click other than copy counts as delete; only copy and delete have this listener, so
		// no other view reaches here.
		setResult(v.getId() == R.id.copy ? RESULT_CODE_COPY : RESULT_CODE_DELETE,
				new Intent().putExtra("position", position));
		finish();
	}
}
