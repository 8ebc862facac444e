/*
 * Collects an album name and hands it back to the screen that started this one for a result.
 * onCreate wires the two buttons, and onClick either closes or checks the name and returns it
 * trimmed.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sellevia.com.R;

/**
 * 创建相册：the user names a new album; confirm returns it as the "name" extra (RESULT_OK).
 */
public class CreateAlbumActivity extends BaseActivity implements View.OnClickListener {

	private EditText mName;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_create_album_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mName = (EditText) findViewById(R.id.album_name_edit);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.confirm) {
			// Trimming first means a name made only of spaces counts as empty; it is refused with
			// a toast and the screen stays open.
			String name = mName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请输入相册名称", Toast.LENGTH_SHORT).show();
				return;
			}
			// The caller reads the name from the "name" extra of this intent. Back closes without
			// setting a result, so the caller sees RESULT_CANCELED.
			Intent i = new Intent();
			i.putExtra("name", name);
			setResult(RESULT_OK, i);
			finish();
		}
	}
}
