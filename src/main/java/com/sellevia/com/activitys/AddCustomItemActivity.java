/*
 * Lets the user type a short custom item and returns it to the calling activity as the "item"
 * extra of a RESULT_OK result. onCreate binds the input field and the two buttons, and sends both
 * clicks to onClick. Confirming trimmed text of one to eight characters sets the result and
 * closes. Longer text shows a warning and keeps the screen open. Blank text closes without setting
 * any result.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.sellevia.com.R;
import com.sellevia.com.view.TypefaceEditText;
import com.sellevia.com.view.TypefaceTextView;

public class AddCustomItemActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddCustomItemActivity";
    private TypefaceEditText mContent;
    private TypefaceTextView mConfirm;
    private TypefaceTextView mCancel;

    @Override
    protected int getLayoutResId() {
        // onCreate looks up item, confirm and cancel, so this layout must contain those ids.
        return R.layout.activity_add_custom_item_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = (TypefaceEditText) findViewById(R.id.item);
        mConfirm = (TypefaceTextView) findViewById(R.id.confirm);
        mCancel = (TypefaceTextView) findViewById(R.id.cancel);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                hideKeyBoard();
                // Checks are made on trimmed text, so "  abc  " counts as 3 characters.
                if (!TextUtils.isEmpty(mContent.getText().toString().trim())) {
                    // Nine or more characters returns before finish, so the user can shorten the
                    // text.
                    if (mContent.getText().toString().trim().length()>8) {
                        Toast.makeText(this, "字符长度超过8个，请精简处理！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("item",mContent.getText().toString().trim());
                    setResult(Activity.RESULT_OK, intent);
                }
                // Blank input also reaches here, finishing with whatever result was already set.
                finish();
                break;
            case R.id.cancel:
                hideKeyBoard();
                finish();
                break;
        }
    }

    private void hideKeyBoard() {
        InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard needs the focused view's window token, so nothing is done when no
        // view has focus.
        if (localInputMethodManager.isActive() && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                localInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
