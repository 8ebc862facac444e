/*
 * Only the paste menu item is intercepted; every other item goes straight to EditText. A paste
 * reads the clipboard's first item, then either starts the confirm screen and consumes the paste,
 * or pastes normally and rescans the whole text for emoticon codes.
 */
package com.easemob.chatuidemo.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.EditText;

import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.utils.SmileUtils;

/**
 * The chat's input. Pasted text shows its emoticon codes as images; a copied chat picture (clipboard
 * text IMAGE_PREFIX + path) is not pasted but offered for sending: AlertDialog is started for result
 * with REQUEST_CODE_COPY_AND_PASTE, and the chat sends the picture on OK.
 */
public class PasteEditText extends EditText {

	public static final String IMAGE_PREFIX = "EASEMOBIMG";
	/** HWChatActivity.REQUEST_CODE_COPY_AND_PASTE */
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;

	public PasteEditText(Context context) {
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			// A missing or empty clip gives null, and so does a first item without text; null
			// takes the normal paste path.
			CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
			// The picture offer needs an Activity to start for result. From any other context, the
			// prefixed text is pasted as plain text instead.
			if (text != null && text.toString().startsWith(IMAGE_PREFIX) && getContext() instanceof Activity) {
				Intent intent = new Intent(getContext(), AlertDialog.class);
				intent.putExtra("title", "发送以下图片？");
				// The path is everything after the prefix.
				intent.putExtra("forwardImage", text.toString().substring(IMAGE_PREFIX.length()));
				intent.putExtra("cancel", true);
				((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE_COPY_AND_PASTE);
				return true;
			}
			boolean done = super.onTextContextMenuItem(id);
			SmileUtils.addSmiles(getContext(), getText(), false);
			return done;
		}
		return super.onTextContextMenuItem(id);
	}
}
