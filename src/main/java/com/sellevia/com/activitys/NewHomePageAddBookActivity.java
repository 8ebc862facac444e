/*
 * Lets the user add a new book (cover, name, theme, link, signing site) or view and edit an
 * existing one, and shows an attached task's state. The intent supplies the book bean, the owner
 * uid and an optional task bean; a book id of "-1" means a new book, and any other id triggers a
 * server fetch that replaces mBookInfo and fills the form. The add/save button's text doubles as
 * the mode flag: "编辑" (edit) means the form is locked, and "保存" (save) means it is editable and a
 * click uploads. Cover images come from the camera or album, are scaled and compressed, and saved
 * to a cache file that becomes iconFile. Link and share results return through onActivityResult
 * and update shared fields that the save paths read.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.StorageUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.ArticleInfoBean;
import com.sellevia.com.beans.NewTaskListBean;
import com.sellevia.com.beans.WebsiteBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.common.Util;
import com.sellevia.com.task.PostBookImagTask;
import com.sellevia.com.task.PostEditBookImageTask;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.LogUtil;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomePageAddBookActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the link editor; its result carries the chosen URL in the "link" extra,
     * which becomes the link field and also drives the signing-site lookup.
     */
    private static final int ADD_BOOK_LINK_CODE = 1002;
    private static final int CAMERA_REQUEST_CODE = 2002;   //拍照
    private static final int CROP_REQUEST_CODE = 2004;   //处理图片
    private static final int IMAGE_REQUEST_CODE = 2003;   //相片
    /**
     * A RESULT_OK from the share screen only sets bookFlag, so that leaving this screen later
     * reports RESULT_OK to the caller.
     */
    private static final int SHARE_BOOK_CODE = 2017; // 添加书籍，分享书籍关闭时刷新界面。

    private ImageView mBackImage;
    private TypefaceTextView mAddBtn;
    private ImageView mBookImage;
    private EditText mBookNameEdit;//作品名
    private EditText mThemeNameEdit;//作品题材
    private EditText mAuthorNameEdit;//作者名
    private TypefaceTextView mNumTv;//访问人数

    private TypefaceTextView mTaskContentTv;//任务描述
    private TypefaceTextView mTaskShareBtn;//分享按钮

    /**
     * A text view, not an edit box: tapping it either opens the link editor or opens the stored
     * URL in a web view, depending on owner and mode.
     */
    private TypefaceTextView mLinkEdit;//作品链接
    private EditText mWebTv;//签约网站

    private RelativeLayout mAuthorLayout;//作者背景布局
    private View authorLine;

    private TypefaceTextView mTopbarTitle;   //标题

    /**
     * Kept as a field so the anonymous listeners of the cover dialog can cancel it.
     */
    private Dialog dialog = null;
    private boolean isCamera = false;
    /**
     * Image path pipeline: iconUri is the picked or captured URI, realUri is its resolved file
     * URI, and mUri is the one actually decoded.
     */
    private Uri iconUri = null;//选取图片的原始路径
    private Uri realUri = null;//解析后的真实路径
    private Uri mUri = null; //最后的路径
    private Bitmap photo = null;//最后处理过后的图片
    private String realPath = null;
    /**
     * Points at the compressed cover written by showResizeImage; a new book cannot be saved while
     * this is null.
     */
    private File iconFile; //准备上传的图片文件

    /**
     * Starts as the intent's bean; for a saved book, refreshUserInfo replaces it with the server
     * copy. A book id of "-1" marks a book not yet on the server.
     */
    ArticleInfoBean mBookInfo;//接口bean
    private NewTaskListBean mTaskInfo;
    /**
     * The owner's uid; comparing it with the logged-in user's uid decides owner-only controls such
     * as edit, save and hints.
     */
    private String uid;

    private List<WebsiteBean> tmpWebsitesList = null;

    /**
     * These four hold the values sent with an edit submission, filled just before
     * PostEditBookImageTask runs.
     */
    private String mBookName;
    private String mLink;
    private String mWen;
    private String mTheme;

    //动态获取的书的url
    String link = "";

    /**
     * Set when the share screen returns RESULT_OK; the plain back path then passes RESULT_OK to
     * the caller.
     */
    private boolean bookFlag = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.add_book;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before init, because init changes the visibility and text of the views
        // that initView looks up.
        super.onCreate(savedInstanceState);
        initView();
        init();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
    }

    private void init() {
        //没有点击量
        findViewById(R.id.num_linear).setVisibility(View.GONE);
        //去掉分割线
        findViewById(R.id.line).setVisibility(View.GONE);
        // Most click paths read mBookInfo and uid without a null check, so the launching intent is
        // expected to supply both.
        mBookInfo = (ArticleInfoBean) getIntent().getSerializableExtra("bookBean");
        uid = getIntent().getStringExtra("uid");
        mTaskInfo = (NewTaskListBean) getIntent().getSerializableExtra("taskInfo");
        //判断书是否存在
        if (mBookInfo != null) {
            // A new book only allows saving: the button shows "保存" and the form stays editable,
            // with no server fetch and no click count.
            if (mBookInfo.getBookid().equals("-1")) {//如果书的id是-1，只能保存
                mAddBtn.setText("保存");
                mAddBtn.setVisibility(View.VISIBLE);
            } else {//如果是服务器存在的书 直接显示
                // The fetch is asynchronous and fills the form later; closeKeyboard locks the
                // fields at once, so the form starts read-only.
                refreshUserInfo();
                closeKeyboard();

                findViewById(R.id.num_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.line).setVisibility(View.VISIBLE);

                // Owner: the author row is hidden and the button offers edit. Anyone else sees the
                // author row and no button.
                if (uid.equals(BookApp.getUser_2().getUid())) {
                    mAuthorLayout.setVisibility(View.GONE);
                    authorLine.setVisibility(View.GONE);
                    mAddBtn.setText("编辑");
                    mAddBtn.setVisibility(View.VISIBLE);
                } else {
                    mAuthorLayout.setVisibility(View.VISIBLE);
                    authorLine.setVisibility(View.VISIBLE);
                    mAddBtn.setVisibility(View.GONE);
                    mAddBtn.setText("");
                }

                // A task bean overrides the owner branch above: the button is always hidden and
                // the task section is shown, even to the owner.
                if (mTaskInfo != null) {
                    mAuthorLayout.setVisibility(View.VISIBLE);
                    authorLine.setVisibility(View.VISIBLE);
                    mAddBtn.setVisibility(View.GONE);
                    mAddBtn.setText("");
                    findViewById(R.id.task_liner).setVisibility(View.VISIBLE);
                    LogUtil.d("TaskInfo", mTaskInfo.getStatus() + "  " + mTaskInfo.getJoin() + "  " + mTaskInfo.getPercen());
                    // Task button states: status "0" with join and percen both not "1" gives a
                    // clickable start button; status "0" with join "1" gives "已领取" (claimed) and
                    // no listener; anything else shows ended. For example, status "0", join "0",
                    // percen "1" falls through to the ended branch.
                    if ("0".equals(mTaskInfo.getStatus())
                            && !"1".equals(mTaskInfo.getJoin())
                            && !"1".equals(mTaskInfo.getPercen())) {
                        findViewById(R.id.task_line).setVisibility(View.VISIBLE);
                        mTaskShareBtn.setBackgroundColor(Color.parseColor("#59ae69"));
                        mTaskShareBtn.setText("开始任务");
                        mTaskShareBtn.setOnClickListener(this);
                    } else if ("0".equals(mTaskInfo.getStatus())
                            && "1".equals(mTaskInfo.getJoin())) {
                        findViewById(R.id.task_line).setVisibility(View.GONE);
                        mTaskShareBtn.setBackgroundColor(Color.parseColor("#d8d8d8"));
                        mTaskShareBtn.setText("已领取");
                        mTaskShareBtn.setOnClickListener(null);
                    } else if ("1".equals(mTaskInfo.getStatus())) {
                        findViewById(R.id.task_line).setVisibility(View.GONE);
                        mTaskShareBtn.setBackgroundColor(Color.parseColor("#d8d8d8"));
                        mTaskShareBtn.setText("已经结束");
                        mTaskShareBtn.setOnClickListener(null);
                    } else {
                        findViewById(R.id.task_line).setVisibility(View.GONE);
                        mTaskShareBtn.setBackgroundColor(Color.parseColor("#d8d8d8"));
                        mTaskShareBtn.setText("已经结束");
                        mTaskShareBtn.setOnClickListener(null);
                    }
                } else {
                    findViewById(R.id.task_liner).setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Looks up the views and attaches click listeners; the cover listener added here is later
     * removed by closeKeyboard or showBookInfo and added back on edit.
     */
    private void initView() {
        mAuthorLayout = (RelativeLayout) findViewById(R.id.authorlayout);
        authorLine = findViewById(R.id.authorline);

        mTopbarTitle = (TypefaceTextView) findViewById(R.id.content_tv);
        mBackImage = (ImageView) findViewById(R.id.back_image);
        mBackImage.setOnClickListener(this);
        mAddBtn = (TypefaceTextView) findViewById(R.id.add_tv);
        mAddBtn.setOnClickListener(this);
        mBookImage = (ImageView) findViewById(R.id.book_image);
        mBookImage.setOnClickListener(this);
        mBookNameEdit = (EditText) findViewById(R.id.add_book_name_edit);
        mThemeNameEdit = (EditText) findViewById(R.id.add_theme_name_edit);
        mAuthorNameEdit = (EditText) findViewById(R.id.add_author_edit);
        mLinkEdit = (TypefaceTextView) findViewById(R.id.add_ink_edit);
        mLinkEdit.setOnClickListener(this);
        mWebTv = (EditText) findViewById(R.id.add_web_edit);
        mWebTv.setOnClickListener(this);
        mNumTv = (TypefaceTextView) findViewById(R.id.num_edit);

        mTaskContentTv = (TypefaceTextView) findViewById(R.id.task_content_tv);
        mTaskContentTv.setOnClickListener(this);

        mTaskShareBtn = (TypefaceTextView) findViewById(R.id.task_share_btn);
        mTaskShareBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The button text ("编辑" or "保存") is read as the current mode in several cases below, so
        // changing those labels changes behaviour.
        switch (v.getId()) {
            case R.id.task_content_tv:
                Intent inent_e = new Intent(NewHomePageAddBookActivity.this, NewTaskExplaminActivity.class);
                // The task description view sits in the task section, which init only shows when
                // mTaskInfo is non-null.
                inent_e.putExtra("desc",mTaskInfo.getDesc());
                startActivity(inent_e);
                break;
            case R.id.task_share_btn:
                Intent intent_task = new Intent(NewHomePageAddBookActivity.this, CommonShareActiveActivity.class);
                // Sends the task bean along; the result comes back under SHARE_BOOK_CODE.
                intent_task.putExtra("shareType", 19);
                intent_task.putExtra("type", "");
                intent_task.putExtra("taskInfo", mTaskInfo);
                startActivityForResult(intent_task, SHARE_BOOK_CODE);
                break;
            //点击后关闭页面
            case R.id.back_image:
                // Back logs an analytics event. If the owner is in save mode, a dialog offers to
                // save before leaving; otherwise the screen finishes at once.
                MobclickAgent.onEvent(NewHomePageAddBookActivity.this, "book_no");
                //后退按钮
                if (uid.equals(BookApp.getUser_2().getUid()) && mAddBtn.getText().toString().equals("保存")) {
                    //在已有用户信息，且是自己的文章时，处于编辑状态。建议dialog提示
                    final MaterialDialog mMaterialDialog = new MaterialDialog(NewHomePageAddBookActivity.this);
                    // Tapping outside cancels the dialog and keeps the screen open, without saving
                    // or finishing.
                    mMaterialDialog.setTitle("温馨提示")
                            .setMessage("是否保存修改信息？")
                            .setPositiveButton("保存", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //校验各项填写完整后上传

                                    if (mBookInfo.getBookid().equals("-1")) {
                                        // Checks run in the order cover, name, theme, link, site;
                                        // the first missing one shows a toast and aborts, and the
                                        // dialog stays open.
                                        if (iconFile == null) {
                                            ViewUtils.toastOnUI(NewHomePageAddBookActivity.this, "请输入作品封面", Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        if (TextUtils.isEmpty(mBookNameEdit.getText().toString())) {
                                            ViewUtils.toastOnUI(NewHomePageAddBookActivity.this, "请输入作品名称", Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        if (TextUtils.isEmpty(mThemeNameEdit.getText().toString())) {
                                            ViewUtils.toastOnUI(NewHomePageAddBookActivity.this, "请输入题材", Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        if (TextUtils.isEmpty(link)) {
                                            ViewUtils.toastOnUI(NewHomePageAddBookActivity.this, "请输入作品对应链接", Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        if (TextUtils.isEmpty(mWebTv.getText().toString())) {
                                            ViewUtils.toastOnUI(NewHomePageAddBookActivity.this, "请输入签约网站", Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        // The upload runs asynchronously with this activity as its
                                        // callback target; RESULT_OK is set right away, without
                                        // waiting for the upload to finish, and the screen is not
                                        // finished here.
                                        new PostBookImagTask(NewHomePageAddBookActivity.this, uid, mBookNameEdit.getText().toString(), link, iconFile, mThemeNameEdit.getText().toString(), mWebTv.getText().toString(), NewHomePageAddBookActivity.this).execute();
                                        setResult(RESULT_OK);
                                    } else {
                                        // The name, theme and site values end up holding the
                                        // current edit text in either branch. The link alone falls
                                        // back to the stored URL when no new link was picked.
                                        if (mBookInfo.getTitle().equals(TextUtils.isEmpty(mBookNameEdit.getText().toString()))) {
                                            mBookName = mBookNameEdit.getText().toString();
                                        } else {
                                            mBookName = mBookNameEdit.getText().toString();
                                        }
                                        if (mBookInfo.getTheme().equals(TextUtils.isEmpty(mThemeNameEdit.getText().toString()))) {
                                            mTheme = mThemeNameEdit.getText().toString();
                                        } else {
                                            mTheme = mThemeNameEdit.getText().toString();
                                        }
                                        if (!TextUtils.isEmpty(link)) {
                                            mLink = link;
                                        } else {
                                            mLink = mBookInfo.getUrl();
                                        }
                                        if (mBookInfo.getSign_site().equals(mWebTv.getText().toString())) {
                                            mWen = mWebTv.getText().toString();
                                        } else {
                                            mWen = mWebTv.getText().toString();
                                        }

                                        // iconFile can still be null here when the owner did not
                                        // pick a new cover; the edit task receives it as is.
                                        new PostEditBookImageTask(NewHomePageAddBookActivity.this, uid, mBookName, mLink, iconFile, mTheme, mWen, mBookInfo.getBookid(), NewHomePageAddBookActivity.this).execute();
                                        setResult(RESULT_OK);
                                    }
                                    mMaterialDialog.dismiss();
                                }
                            })
                            .setNegativeButton("暂不", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // "暂不" (not now) discards the changes and leaves the screen,
                                    // without setting a result.
                                    mMaterialDialog.dismiss();
                                    finish();
                                }
                            });
                    mMaterialDialog.setCanceledOnTouchOutside(true);
                    mMaterialDialog.show();
                } else {
                    // Without a pending save, the caller gets RESULT_OK only after a successful
                    // share; otherwise no result is set.
                    if (bookFlag) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
                break;
            //编辑按钮
            case R.id.add_tv:
                // Switching to edit mode opens the keyboard on the name field and unlocks name,
                // theme and site; the author field stays disabled.
                if (mAddBtn.getText().toString().equals("编辑")) {
                    //当是编辑按钮的时候 添加作品变为保存按钮
                    showSoftInputFromWindow(NewHomePageAddBookActivity.this, mBookNameEdit);
                    mAddBtn.setText("保存");
                    mBookNameEdit.setFocusable(true);
                    mBookNameEdit.setFocusableInTouchMode(true);
                    mBookNameEdit.setEnabled(true);

                    mThemeNameEdit.setFocusable(true);
                    mThemeNameEdit.setFocusableInTouchMode(true);
                    mThemeNameEdit.setEnabled(true);

                    mWebTv.setFocusable(true);
                    mWebTv.setFocusableInTouchMode(true);
                    mWebTv.setEnabled(true);

                    // Needed because closeKeyboard and showBookInfo removed the cover listener;
                    // without it, the cover could not be changed in edit mode.
                    mBookImage.setOnClickListener(this);
                } else {
                    //当是保存按钮的时候
                    //当没有书的ID的时候 则是直接的添加书籍
                    if (mBookInfo.getBookid().equals("-1")) {
                        // Saving a new book applies the same validation order as the back dialog:
                        // cover, name, theme, link, site.
                        MobclickAgent.onEvent(NewHomePageAddBookActivity.this, "book_save");
                        //校验各项填写完整后上传
                        if (iconFile == null) {
                            ViewUtils.toastOnUI(NewHomePageAddBookActivity.this, "请输入作品封面", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (TextUtils.isEmpty(mBookNameEdit.getText().toString())) {
                            ViewUtils.toastOnUI(NewHomePageAddBookActivity.this, "请输入作品名称", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (TextUtils.isEmpty(mThemeNameEdit.getText().toString())) {
                            ViewUtils.toastOnUI(NewHomePageAddBookActivity.this, "请输入题材", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (TextUtils.isEmpty(link)) {
                            ViewUtils.toastOnUI(NewHomePageAddBookActivity.this, "请输入作品对应链接", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (TextUtils.isEmpty(mWebTv.getText().toString())) {
                            ViewUtils.toastOnUI(NewHomePageAddBookActivity.this, "请输入签约网站", Toast.LENGTH_SHORT);
                            return;
                        }

                        // The upload starts and RESULT_OK is set at once; the screen stays open
                        // afterwards.
                        new PostBookImagTask(NewHomePageAddBookActivity.this, uid, mBookNameEdit.getText().toString(), link, iconFile, mThemeNameEdit.getText().toString(), mWebTv.getText().toString(), NewHomePageAddBookActivity.this).execute();
                        setResult(RESULT_OK);

                    } else {
                        //已有书籍则提交修改
                        MobclickAgent.onEvent(NewHomePageAddBookActivity.this, "book_change");
                        // Edit submission: as in the back dialog, name, theme and site come from
                        // the edit boxes, and the link falls back to mBookInfo's URL when none was
                        // picked.
                        if (mBookInfo.getTitle().equals(TextUtils.isEmpty(mBookNameEdit.getText().toString()))) {
                            mBookName = mBookNameEdit.getText().toString();
                        } else {
                            mBookName = mBookNameEdit.getText().toString();
                        }
                        if (mBookInfo.getTheme().equals(TextUtils.isEmpty(mThemeNameEdit.getText().toString()))) {
                            mTheme = mThemeNameEdit.getText().toString();
                        } else {
                            mTheme = mThemeNameEdit.getText().toString();
                        }
                        if (!TextUtils.isEmpty(link)) {
                            mLink = link;
                        } else {
                            mLink = mBookInfo.getUrl();
                        }
                        if (mBookInfo.getSign_site().equals(mWebTv.getText().toString())) {
                            mWen = mWebTv.getText().toString();
                        } else {
                            mWen = mWebTv.getText().toString();
                        }

                        new PostEditBookImageTask(NewHomePageAddBookActivity.this, uid, mBookName, mLink, iconFile, mTheme, mWen, mBookInfo.getBookid(), NewHomePageAddBookActivity.this).execute();
                        setResult(RESULT_OK);

                    }
                }
                break;

            //点击封面选择图片进行更改
            case R.id.book_image:
                // The dialog's three listeners map to camera, album and cancel, in that order.
                dialog = CommonUtils.modifyiconDialog(this,
                        "", "用手机拍照", "从相册选取", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                isCamera = true;//判断是从相机里面来的
                                dialog.cancel();//关闭dialog
                                // The request code passed here equals CAMERA_REQUEST_CODE. The
                                // same file name is rebuilt in onActivityResult, so the two must
                                // stay the same.
                                getPicFromCapture("kiraheader.jpg", 2002);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                isCamera = false;
                                dialog.cancel();
                                getPicFromAlbum();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        }
                );
                break;

            case R.id.add_ink_edit://作品链接
                // An existing book branches on owner and mode; a new book always opens the link
                // editor.
                if (!mBookInfo.getBookid().equals("-1")) {
                    //有id的情况下
                    if (uid.equals(BookApp.getUser_2().getUid()) && mAddBtn.getText().equals("编辑")) {
                        // Owner in locked mode: the stored URL opens in a web view rather than the
                        // editor.
                        MobclickAgent.onEvent(NewHomePageAddBookActivity.this, "book_url_click");
                        Intent intent = new Intent();
                        intent.setClass(NewHomePageAddBookActivity.this, NormalWebViewActivity.class);
                        intent.putExtra("url", mBookInfo.getUrl());
                        startActivity(intent);
                    } else if (uid.equals(BookApp.getUser_2().getUid()) && mAddBtn.getText().equals("保存")) {
                        // Owner in save mode: the editor opens pre-filled with the stored URL, or
                        // with the link picked in this session when no URL is stored.
                        MobclickAgent.onEvent(NewHomePageAddBookActivity.this, "book_url_edit");
                        Intent intent = new Intent(NewHomePageAddBookActivity.this, NewAoddBookLinkActivity.class);
                        if (!TextUtils.isEmpty(mBookInfo.getUrl())) {
                            intent.putExtra("link", mBookInfo.getUrl());
                        } else {
                            intent.putExtra("link", link);
                        }
                        startActivityForResult(intent, ADD_BOOK_LINK_CODE);
                    } else if (!uid.equals(BookApp.getUser_2().getUid())) {
                        // A non-owner can only view the link.
                        MobclickAgent.onEvent(NewHomePageAddBookActivity.this, "book_url_click");
                        Intent intent = new Intent();
                        intent.setClass(NewHomePageAddBookActivity.this, NormalWebViewActivity.class);
                        intent.putExtra("url", mBookInfo.getUrl());
                        startActivity(intent);
                    } else if (mTaskInfo != null) {
                        // Reached only by the owner when the button text is neither edit nor save,
                        // for example "" after init hid the button because a task bean was passed;
                        // the link then just opens in a web view.
                        MobclickAgent.onEvent(NewHomePageAddBookActivity.this, "book_url_click");
                        Intent intent = new Intent();
                        intent.setClass(NewHomePageAddBookActivity.this, NormalWebViewActivity.class);
                        intent.putExtra("url", mBookInfo.getUrl());
                        startActivity(intent);
                    }
                } else {
                    //作品链接  当在初始页面的时候
                    MobclickAgent.onEvent(NewHomePageAddBookActivity.this, "book_url_edit");
                    // For a new book, mBookInfo's URL is normally empty, so the editor gets the
                    // link picked earlier in this session.
                    Intent intent = new Intent(NewHomePageAddBookActivity.this, NewAoddBookLinkActivity.class);
                    if (!TextUtils.isEmpty(mBookInfo.getUrl())) {
                        intent.putExtra("link", mBookInfo.getUrl());
                    } else {
                        intent.putExtra("link", link);
                    }
                    startActivityForResult(intent, ADD_BOOK_LINK_CODE);
                }
                break;
        }
    }

    //从相机里面拍取图片
    private void getPicFromCapture(String filename, int code) {
        // With external storage, the camera writes the full image to a fixed file. Without it, no
        // output file is given, and onActivityResult then shows the missing-SD-card toast instead
        // of reading an image.
        try {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            if (StorageUtils.externalMemoryAvailable()) {
                // getImageUri is called twice, once for the extra and once for the log; both build
                // the same file URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri(filename));
                LogUtils.debug("take photo 1:" + getImageUri(filename));
            }
            startActivityForResult(intent, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取到URI
    private Uri getImageUri(String filename) {
        // Builds a file URI in the root of external storage; the camera and the result handler
        // each call this with the same name.
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename));
    }

    /**
     * 从相册获取
     */
    private void getPicFromAlbum() {
        Intent intent;
        // Below API 19 a generic content chooser filtered to images is used; from 19 on, the media
        // store's image collection is picked from directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code, and so is
        // CROP_REQUEST_CODE, which has no case here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SHARE_BOOK_CODE:
                    // Remembered for the back button, which then returns RESULT_OK to the caller.
                    bookFlag = true;
                    break;
                case ADD_BOOK_LINK_CODE:
                    // data is read without a null check; the link editor is expected to return an
                    // intent with the "link" extra.
                    link = data.getStringExtra("link");
                    mLinkEdit.setText(link);
                    // Replaces whatever site the user typed with the name matched from the link.
                    // If nothing matches, getWebStr returns "" and the field is cleared.
                    mWebTv.setText(getWebStr(link));
                    break;
                //从相机里面拍取图片
                case CAMERA_REQUEST_CODE:
                    // Storage is checked again because without it the camera had no output file to
                    // read back.
                    if (StorageUtils.externalMemoryAvailable()) {
                        iconUri = getImageUri("kiraheader.jpg");

                        boolean isKitKat = Build.VERSION.SDK_INT >= 19;//判断SDK版本号是否是4.4
                        if (isKitKat) {
                            // From API 19, the URI is resolved to a file path by BitmapUtil. If
                            // that path is empty, no image is shown and iconFile keeps its
                            // previous value.
                            realPath = BitmapUtil.getPath(this, iconUri);
                            LogUtils.debug("iconUri:" + iconUri + "||realPath:" + realPath);
                            if (!TextUtils.isEmpty(realPath)) {
                                realUri = Uri.fromFile(new File(realPath));
                                LogUtils.debug("realUri:" + realUri);
                                if (realUri != null) {
                                    mUri = realUri;
                                }
                                // Decodes a scaled-down bitmap from the resolved path;
                                // showResizeImage then compresses it, displays it and saves it as
                                // the upload file.
                                Bitmap bitmap = getimage(mUri.getPath());
                                showResizeImage(bitmap);
                            }
                        } else {
                            // Below API 19 the file URI from getImageUri already points at the
                            // real file, so its path is decoded directly.
                            mUri = iconUri;
                            Bitmap bitmap = getimage(mUri.getPath());
                            showResizeImage(bitmap);
                        }
                    } else {
                        ViewUtils.toastOnUI(this, "未找到SD卡", Toast.LENGTH_SHORT);
                    }
                    break;
                case IMAGE_REQUEST_CODE://相册
                    if (data != null) {
                        // The album returns the picked item's URI in the result data.
                        iconUri = data.getData();
                        boolean isKitKat = Build.VERSION.SDK_INT >= 19;
                        if (isKitKat) {
                            realPath = BitmapUtil.getPath(this, iconUri);
                            LogUtils.debug("iconUri:" + iconUri + "||realPath:" + realPath);
                            if (!TextUtils.isEmpty(realPath)) {
                                realUri = Uri.fromFile(new File(realPath));
                                LogUtils.debug("realUri:" + realUri);
                                if (realUri != null) {
                                    mUri = realUri;
                                }
                                Bitmap bitmap = getimage(mUri.getPath());
                                showResizeImage(bitmap);
                            }
                        } else {
                            // Below API 19 a content URI is looked up in the media store for its file path.
                            if (iconUri != null) {
                                mUri = iconUri;
                                String path = mUri.getPath();
                                // Asks the media store for the image's file path; if the cursor is
                                // null or empty, the URI's own path is used as a fallback.
                                Cursor cursor = getContentResolver().query(mUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        path = cursor.getString(0);
                                    }
                                    cursor.close();
                                }
                                // This path feeds the same decode, compress and save steps as the
                                // other branches.
                                Bitmap bitmap = getimage(path);
                                showResizeImage(bitmap);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds a crop intent whose output is written back over the input URI and read from there
     * rather than returned as data, since return-data is false.
     */
    public void cropImageBynewUri(Uri uri, int aspectX, int aspectY, int width, int height, int code) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        // 把裁剪后的图放进URI里面去 记录裁剪后的位置
        intent.putExtra("output", uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, code);
    }

    /**
     * 显示指定大小的图片
     *
     * @param bmp
     */
    private void showResizeImage(Bitmap bmp) {
        // The bitmap from getimage goes through compressImage a second time before display. It is
        // then written to the cache directory as "pic", replacing any earlier cover, and iconFile
        // points at that file.
        photo = compressImage(bmp);
        mBookImage.setImageBitmap(photo);
        String fileName = "pic";
        Util.savePhotoToSd(photo, Constants.QL_BOOK_IMGCACHE, fileName);
        // This file path must match the directory and name that the save call above writes to, or
        // the upload would send the wrong file.
        iconFile = new File(new File(Constants.QL_BOOK_IMGCACHE), fileName);
    }

    public static Bitmap getimage(String srcPath) {
        // Two passes: the first reads only the image dimensions, and the second decodes with a
        // sample size chosen to fit roughly 480 wide or 800 high.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Examples: 1920x1080 is wider than 480, so be = 1920 / 480 = 4. 1080x2400 is taller than
        // 800, so be = (int) 3.0 = 3. A square 1000x1000 image hits neither branch and keeps be =
        // 1.
        if (w > h && w > ww) { // 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) { // 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Guards against a zero result from the integer truncation, and against sizes the bounds
        // pass could not read, by falling back to no scaling.
        if (be <= 0) {
            be = 1;
        }
        // BitmapFactory rounds the sample size down to a power of two, so be = 3 decodes at half
        // size, not a third.
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        return compressImage(BitmapFactory.decodeFile(srcPath, newOpts));
    }

    public static Bitmap compressImage(Bitmap image) {
        // Works on encoded JPEG bytes only: the pixel dimensions never change, and the returned
        // bitmap is a fresh decode of the final bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);          //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // The first pass above used quality 100. The loop then tries 90, 80, 70 and so on down to
        // 0, until the bytes are small enough.
        int options = 90;
        // Integer division means the loop stops once the data is below 101 KB, that is under
        // 103424 bytes. Example: 250 KB at 100, then 120 KB at 90, then 90 KB at 80 stops. After
        // the quality-0 pass, options becomes -10 and the loop ends even if the data is still
        // large.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        // Decoding the compressed bytes turns the quality loss into the bitmap that is shown and
        // later saved.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 显示作品信息
     */
    private void showBookInfo() {
        // Locks the form like closeKeyboard, then fills it from mBookInfo. Hints for empty values
        // are only set for non-owners.
        mBookNameEdit.setFocusable(false);
        mBookNameEdit.setFocusableInTouchMode(false);

        mAuthorNameEdit.setFocusable(false);
        mAuthorNameEdit.setFocusableInTouchMode(false);
        mAuthorNameEdit.setEnabled(false);

        mThemeNameEdit.setFocusable(false);
        mThemeNameEdit.setFocusableInTouchMode(false);

        mWebTv.setFocusable(false);
        mWebTv.setFocusableInTouchMode(false);

        mBookImage.setOnClickListener(null);

        // The placeholder and error images stand in while loading and on failure; with no picture
        // URL, the cover view is left unchanged.
        if (!TextUtils.isEmpty(mBookInfo.getPic())) {
            Picasso.with(this).load(mBookInfo.getPic()).placeholder(R.drawable.book_add_image).error(R.drawable.book_add_image).into(mBookImage);
        }

        // For an owner, empty fields stay blank with no hint.
        if (!TextUtils.isEmpty(mBookInfo.getTitle())) {
            mBookNameEdit.setText(mBookInfo.getTitle());
        } else if (!uid.equals(BookApp.getUser_2().getUid())) {
            mBookNameEdit.setHint("作品名");
        }
        if (!TextUtils.isEmpty(mBookInfo.getAuthor())) {
            mAuthorNameEdit.setText(mBookInfo.getAuthor());
        } else if (!uid.equals(BookApp.getUser_2().getUid())) {
            mAuthorNameEdit.setHint("笔名");
        }

        if (!TextUtils.isEmpty(mBookInfo.getTheme())) {
            mThemeNameEdit.setText(mBookInfo.getTheme());
        } else if (!uid.equals(BookApp.getUser_2().getUid())) {
            mThemeNameEdit.setHint("作品题材");
        }
        if (!TextUtils.isEmpty(mBookInfo.getUrl())) {
            mLinkEdit.setText(mBookInfo.getUrl());
            mLinkEdit.setTextColor(Color.parseColor("#007aff"));
        } else if (!uid.equals(BookApp.getUser_2().getUid())) {
            mLinkEdit.setHint("作品链接");
        }
        Log.d("AddBook", "" + mBookInfo.getSign_site());
        // The signing site comes from the bean first, then from matching the book URL against the
        // cached site list, and otherwise falls back to a hint for non-owners.
        if (!TextUtils.isEmpty(mBookInfo.getSign_site())) {
            mWebTv.setText(mBookInfo.getSign_site());
        } else if (!TextUtils.isEmpty(mBookInfo.getUrl())) {
            if (!TextUtils.isEmpty(getWebStr(mBookInfo.getUrl()))) {
                mWebTv.setText(getWebStr(mBookInfo.getUrl()));
            } else if (!uid.equals(BookApp.getUser_2().getUid())) {
                mWebTv.setHint("作品签约网站");
            }
        } else if (!uid.equals(BookApp.getUser_2().getUid())) {
            mWebTv.setHint("作品签约网站");
        }
    }

    private String getWebStr(String link) {
        // Returns the name of the first cached site whose URL occurs inside link, or "" when there
        // is no cached config or no match. Any exception during parsing or matching is swallowed
        // and also gives "".
        String webName = "";
        tmpWebsitesList = new ArrayList<>();
        String websitsConfig = LocalStore.getWebSiteList(this);
        if (!TextUtils.isEmpty(websitsConfig)) {
            try {
                tmpWebsitesList = JsonUtils.fromJson(websitsConfig, new TypeToken<ArrayList<WebsiteBean>>() {
                }.getType());
                // Sites with an empty URL are skipped, since an empty string is contained in every
                // link and would always match first.
                for (int i = 0; i < tmpWebsitesList.size(); i++) {
                    if (!TextUtils.isEmpty(tmpWebsitesList.get(i).getUrl())) {
                        if (link.contains(tmpWebsitesList.get(i).getUrl())) {
                            webName = tmpWebsitesList.get(i).getName();
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        // A result of "" is treated by callers as no site; showBookInfo then falls back to a hint.
        return webName;
    }

    /**
     * 显示软键盘
     */
    public static void showSoftInputFromWindow(Activity activity,
                                               EditText editText) {
        //必须增加下面这几行才能获取焦点
        editText.setFocusable(true);
        // Making the field focusable comes first, because closeKeyboard and showBookInfo turned
        // that off and requestFocus would otherwise fail.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Asks the window to keep the soft keyboard visible, so it also shows up beyond the
        // explicit call below.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Puts the cursor at the end of the existing text, so editing continues after the current
        // name.
        editText.setSelection(editText.getText().toString().length());
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void refreshUserInfo() {
        // The request carries the book id plus the shared public arguments. A failure is ignored,
        // so the form stays as closeKeyboard left it.
        String url = String.format("http://app.example/user-getbookinfo?")
                + "&id=" + mBookInfo.getBookid()
                + CommonUtils.getPublicArgs(this);
        LogUtils.debug("HOME_PAGE_USER_INFO_URL=" + url);
        // The request is asynchronous; the form only fills in once onResponse runs.
        OkHttpClientManager.getInstance().getAsyn(url,
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            Log.d("AddBook", response);
                            try {
                                JSONObject jo = new JSONObject(response);
                                // Only code "1" counts as success; any other code, or an empty
                                // response, leaves the form unchanged.
                                if (!TextUtils.isEmpty(jo.optString("code")) && jo.optString("code").equals("1")) {
                                    JSONObject body = jo.optJSONObject("bookinfo");
                                    // Replaces the intent's bean, so later edit and link actions
                                    // use the server's title, URL, theme and signing site.
                                    mBookInfo = JsonUtils.fromJson(body.toString(), ArticleInfoBean.class);
                                    showBookInfo();
                                    // The click count is only shown for saved books; init makes
                                    // its row visible in that branch.
                                    mNumTv.setText(mBookInfo.getClick());
                                    if (!TextUtils.isEmpty(mBookInfo.getAuthor())) {
                                        mAuthorNameEdit.setText(mBookInfo.getAuthor());
                                    } else if (!uid.equals(BookApp.getUser_2().getUid())) {
                                        mAuthorNameEdit.setHint("笔名");
                                    }
                                    if (mBookInfo != null) {
                                        // The owner sees "添加作品" (add work) as the title when the
                                        // server has no title; others see the title as given.
                                        if (uid.equals(BookApp.getUser_2().getUid())) {
                                            if (TextUtils.isEmpty(mBookInfo.getTitle())) {
                                                mTopbarTitle.setText("添加作品");
                                            } else {
                                                mTopbarTitle.setText(mBookInfo.getTitle());
                                            }
                                        } else {
                                            mTopbarTitle.setText(mBookInfo.getTitle());
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void closeKeyboard() {
        // Makes the form read-only and removes the cover listener; the edit button later undoes
        // this for name, theme, site and cover only.
        mBookNameEdit.setFocusable(false);
        mBookNameEdit.setFocusableInTouchMode(false);
        mAuthorNameEdit.setFocusable(false);
        mAuthorNameEdit.setFocusableInTouchMode(false);
        mAuthorNameEdit.setEnabled(false);
        mThemeNameEdit.setFocusable(false);
        mThemeNameEdit.setFocusableInTouchMode(false);
        mWebTv.setFocusable(false);
        mWebTv.setFocusableInTouchMode(false);
        mBookImage.setOnClickListener(null);

        // The keyboard can only be hidden once the window's decor view exists; if it does not
        // exist yet, the hide step is skipped.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
