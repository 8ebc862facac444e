/*
 * Album screen, marked deprecated, built directly on Activity. It registers itself with
 * CloseActivity in onCreate and removes itself in onDestroy. Back, edit, upload and delete clicks
 * go to one onClick. Edit opens a bottom dialog whose two buttons only close it, and upload starts
 * AlbumUploadSelectPositionActivity. The page start and end, plus resume and pause, are reported
 * to Umeng's MobclickAgent under TAG.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public class MyAlbumActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "MyAlbumActivity";
    private ImageView mBack;

    private RelativeLayout mEmptyLayout;
    private TypefaceTextView mTitle;
    private TypefaceTextView mEdit;

    private TypefaceTextView mDelete;
    private Context mContext;
    private Dialog mDialog;
    private TypefaceTextView mUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registration here is paired with CloseActivity.remove in onDestroy.
        CloseActivity.add(this);
        setContentView(R.layout.activity_my_album_layout);
        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TypefaceTextView) findViewById(R.id.title);
        mEdit = (TypefaceTextView) findViewById(R.id.edit);
        mDelete = (TypefaceTextView) findViewById(R.id.delete);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        mUpload = (TypefaceTextView) findViewById(R.id.upload);

        mBack.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mUpload.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        // Edit is hidden at start, so showDialog is reached from the UI only if this view is made
        // visible again.
        mEdit.setVisibility(View.GONE);
    }

    /**
     * Each call inflates a fresh view and builds a new dialog, replacing the one mDialog held
     * before. Both "manage" and "cancel" only dismiss it.
     */
    public void showDialog() {
        View v = View.inflate(this, R.layout.dialog_my_album_layout, null);
        v.findViewById(R.id.manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissDialog();
            }
        });
        mDialog = new AlertDialog.Builder(MyAlbumActivity.this).create();
        // show() runs before the window is sized and given its content. The result is a full-width
        // dialog pinned to the bottom that a touch outside closes.
        mDialog.show();
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setContentView(v);
        mDialog.setCanceledOnTouchOutside(true);
    }

    private void dismissDialog() {
        // Does nothing if no dialog has been built yet or it is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.edit) {
            showDialog();
        } else if (id == R.id.upload) {
            Intent i = new Intent();
            i.setClass(mContext, AlbumUploadSelectPositionActivity.class);
            startActivity(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause under the same TAG, so each visit is
        // reported as one page view.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivity.remove(this);
    }
}
