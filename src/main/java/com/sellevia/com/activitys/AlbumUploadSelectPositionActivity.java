/*
 * A tap on a row returns at once with that row's index and label. The back button finishes without
 * setting a result, so the caller sees RESULT_CANCELED.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sellevia.com.R;

/**
 * 上传照片：the user picks where the photos go (my album or the group album); the pick is
 * returned as the "position" extra (its index) and "name" (RESULT_OK).
 */
public class AlbumUploadSelectPositionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The "position" returned is the index in this array, so reordering it changes what callers
	 * receive.
	 */
	private static final String[] POSITIONS = {"我的相册", "群相册"};

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_album_upload_select_position_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.back).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.listview);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, POSITIONS));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				i.putExtra("position", position);
				// Both extras come from the same index, so name always matches position.
				i.putExtra("name", POSITIONS[position]);
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
