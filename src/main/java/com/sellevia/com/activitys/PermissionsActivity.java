/*
 * A go-between screen: a caller starts it through startActivityForResult with the permissions to
 * ask for, onCreate requests them at once, and onRequestPermissionsResult turns the system's
 * answer into one of the two result codes and closes. It sets no layout of its own and keeps no
 * state between calls.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Asks for the permissions the caller lacks; answers PERMISSIONS_GRANTED (0) when all are given,
 * PERMISSIONS_DENIED (1) when one is refused (LoadingActivity then closes).
 */
public class PermissionsActivity extends AppCompatActivity {

	public static final int PERMISSIONS_GRANTED = 0;
	public static final int PERMISSIONS_DENIED = 1;
	private static final String EXTRA_PERMISSIONS = "permissions";
	private static final int PERMISSION_REQUEST_CODE = 0;

	/**
	 * The permission list travels as a string-array extra. The caller's requestCode comes back
	 * with the result, while PERMISSION_REQUEST_CODE is used only for the system request made
	 * here.
	 */
	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// One refusal is enough: the first denied permission ends the loop with a toast and
		// PERMISSIONS_DENIED, whatever the other answers were.
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_DENIED) {
				Toast.makeText(this, "缺少必要权限，无法使用", Toast.LENGTH_SHORT).show();
				setResult(PERMISSIONS_DENIED);
				finish();
				return;
			}
		}
		setResult(PERMISSIONS_GRANTED);
		finish();
	}
}
