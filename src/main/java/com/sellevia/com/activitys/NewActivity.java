/*
 * Screen for composing a post from a title, a rich-text body with uploaded images, a chosen book
 * and an optional video, which passes these on to the money-setting screen. Picked photos come
 * back through onActivityResult and are compressed and saved. postTask uploads them on a
 * background thread, stores the server's path in the shared field path, and posts message 136 or
 * 137 to mHandler, which inserts the image on the main thread. setReleaseClick enables the release
 * button only when title, body and book are all present, and is rerun after each of them changes.
 * onLayoutChange hides the book and video panels while the keyboard is up and shows them again
 * when it goes down.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.ArticleInfoBean;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ImageUtils;
import com.sellevia.com.utils.SDCardUtil;
import com.sellevia.com.utils.ScreenUtils;
import com.sellevia.com.view.RichTextEditor;
import com.sellevia.com.view.TypefaceTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewActivity extends Activity implements View.OnClickListener, View.OnLayoutChangeListener {

    /**
     * Static, so each new instance overwrites them in onCreate and initView with its own views.
     */
    public static RichTextEditor et_new_content;
    public static EditText et_new_title;
    public static NewActivity mActivity;
    private TypefaceTextView mBackBtn, mBookAuotherTv, mBookNameTv, mVideoPathTv;
    private ImageView mImage, mDownImage, mLinkImage, mVideoImage;
    private ImageView mBookImage;
    private LinearLayout mLinear;
    public static TypefaceTextView mNextBtn;
    public static LinearLayout mBookLinear, mVideoLiner;
    private Button mBookBtn;
    /**
     * Empty until the video screen returns a name; a non-empty value lets onLayoutChange show the
     * video panel again and is passed on at release.
     */
    private String videoPath = "";
    /**
     * Book returned by the book list screen; release requires it, and onDestroy clears it to null.
     */
    public static ArticleInfoBean mBookInfo;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        mActivity = this;
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
        // Example: on a 1920-pixel-high screen keyHeight is 640, so only a layout change of more
        // than 640 pixels counts as the keyboard moving.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        initView();
    }

    /**
     * Shown by insertImagesSync and dismissed by mHandler on every upload outcome.
     */
    private ProgressDialog insertDialog;
    private Subscription subsInsert;

    private void initView() {
        insertDialog = new ProgressDialog(this);
        insertDialog.setMessage("正在插入图片...");
        insertDialog.setCanceledOnTouchOutside(false);

        et_new_title = (EditText) findViewById(R.id.et_new_title);
        et_new_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters; the toast shows on every edit while the title has 30 or more,
                // but the text itself is not cut.
                if (et_new_title.length() >= 30) {
                    // A toast with a custom view: a LinearLayout holding a padded, white-on-dark
                    // TextView, centred on screen.
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    LinearLayout toastView = new LinearLayout(getApplicationContext());
                    toast.setView(toastView);
                    TextView imageCodeProject = new TextView(getApplicationContext());
                    imageCodeProject.setText("最多可以输入30个字");
                    imageCodeProject.setTextColor(Color.parseColor("#ffffff"));
                    imageCodeProject.setBackgroundResource(R.drawable.task_btn_black);
                    imageCodeProject.setPadding(25, 25, 25, 25);
                    imageCodeProject.setTextSize(16f);
                    toastView.addView(imageCodeProject, 0);
                    toast.show();

                }
                // Runs after every title edit so the release button follows whether the title is
                // empty.
                setReleaseClick();
            }
        });
        et_new_content = (RichTextEditor) findViewById(R.id.et_new_content);
        mBackBtn = (TypefaceTextView) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mNextBtn = (TypefaceTextView) findViewById(R.id.release_btn);
        mNextBtn.setOnClickListener(this);
        mImage = (ImageView) findViewById(R.id.photo);
        mImage.setOnClickListener(this);
        mLinkImage = (ImageView) findViewById(R.id.link);
        mLinkImage.setOnClickListener(this);
        mDownImage = (ImageView) findViewById(R.id.down);
        mDownImage.setOnClickListener(this);
        mLinear = (LinearLayout) findViewById(R.id.linear);
        mLinear.addOnLayoutChangeListener(this);
        mBookLinear = (LinearLayout) findViewById(R.id.book_liner);
        // Tapping or focusing the title hides both panels; onLayoutChange may show them again when
        // the keyboard closes.
        et_new_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBookLinear.setVisibility(View.GONE);
                // mVideoLiner is assigned at the end of initView, before any click can reach this
                // listener.
                mVideoLiner.setVisibility(View.GONE);
            }
        });
        et_new_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mBookLinear.setVisibility(View.GONE);
                    mVideoLiner.setVisibility(View.GONE);
                }
            }
        });
        mBookImage = (ImageView) findViewById(R.id.user_icon);
        mBookNameTv = (TypefaceTextView) findViewById(R.id.book_name_tv);
        mBookAuotherTv = (TypefaceTextView) findViewById(R.id.str_tv);
        mBookBtn = (Button) findViewById(R.id.share_btn);
        mBookBtn.setOnClickListener(this);
        mVideoImage = (ImageView) findViewById(R.id.video);
        mVideoImage.setOnClickListener(this);
        mVideoPathTv = (TypefaceTextView) findViewById(R.id.video_path);
        mVideoLiner = (LinearLayout) findViewById(R.id.video_liner);
    }

    /**
     * Flattens the editor blocks into one string, each entry followed by "|-|": a block's text if
     * non-empty, otherwise an img tag for its image path, and nothing when both are empty.
     * Example: text "Hi" then image a.jpg gives Hi|-|<img src="a.jpg"/>|-|. An empty editor yields
     * "", which counts as no body for release.
     */
    private String getEditData() {
        List<RichTextEditor.EditData> editList = et_new_content.buildEditData();
        String content = "";
        for (RichTextEditor.EditData itemData : editList) {
            if (!TextUtils.isEmpty(itemData.inputStr)) {
                LogUtils.debug("lritemData.inputStr");
                content += itemData.inputStr + "|-|";
            } else {
                if (!TextUtils.isEmpty(itemData.imagePath)) {
                    LogUtils.debug("lritemData.imagePath");
                    content += "<img src=\"" + itemData.imagePath + "\"/>" + "|-|";
                }
            }
        }
        return content;
    }


    /**
     * Picker for a single photo with camera, no GIFs and preview; its result comes back with
     * request code 233 and the list extra SELECTED_PHOTOS.
     */
    private void callGallery() {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(this, 233);
    }

    /**
     * Request codes for the book list and video screens, matched in onActivityResult alongside the
     * picker's 233.
     */
    public static int TASK_STATE = 102;
    public static int TASK_ADD_VIDEO_STATE = 104;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data change nothing; any other result first forces
        // the keyboard hidden.
        if (resultCode == Activity.RESULT_OK) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (data != null) {
                if (requestCode == TASK_STATE) {
                    // The book is stored before setReleaseClick runs, so the button can turn
                    // active as soon as title and body are also present.
                    mBookInfo = (ArticleInfoBean) data.getSerializableExtra("bookBean");
                    setReleaseClick();
                    // Cover loaded with Glide, caching the source image on disk.
                    Glide.with(this).load(mBookInfo.getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mBookImage);
                    mBookNameTv.setText("《" + mBookInfo.getTitle() + "》");
                    mBookAuotherTv.setText(mBookInfo.getAuthor());
                    // The panel is shown only when it is currently hidden.
                    if (mBookInfo != null && mBookLinear.getVisibility() == View.GONE) {
                        mBookLinear.setVisibility(View.VISIBLE);
                        LogUtils.debug("处理调用系统图库" + mBookInfo.getBookid());
                    }
                } else if (requestCode == 233) {
                    insertImagesSync(data);
                } else if (requestCode == TASK_ADD_VIDEO_STATE) {
                    // The returned video name is shown in the panel and later sent as "videoName"
                    // at release.
                    videoPath = data.getStringExtra("videoName");
                    mVideoLiner.setVisibility(View.VISIBLE);
                    mVideoPathTv.setText(videoPath);
                    hideKeyBoard();
                }
            }
        }
    }

    /**
     * 压缩所选图片并上传，上传成功后插入编辑器
     *
     * @param data
     */
    private void insertImagesSync(Intent data) {
        // The dialog stays up until mHandler handles the upload's answer: the observer's completion
        // or error after message 136, or the failure message 137.
        insertDialog.show();
        int width = ScreenUtils.getScreenWidth(NewActivity.this);
        int height = ScreenUtils.getScreenHeight(NewActivity.this);
        final ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
        // Each picked path is decoded, compressed and saved on the calling thread; only the upload
        // in postTask runs in the background, once per file.
        for (final String imagePath : photos) {
            Bitmap bitmap = ImageUtils.getimage(imagePath);
            Bitmap bit = ImageUtils.compressImage(bitmap);
            LogUtils.debug("xxlvvvvvvvvvvvvvvvv" + bit.getAllocationByteCount());
            String path = SDCardUtil.saveToSdCard(bit);
            // Uploads the file saved to storage, not the original picked image.
            postTask(new File(path));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    private void dealwithExit() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static book so the next compose screen starts with none.
        mBookInfo = null;
    }

    @Override
    public void onClick(View v) {
        // One intent, filled in only by the branches that open another screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_btn:
                dealwithExit();
                break;
            case R.id.release_btn:
                LogUtils.debug("xxl点击" + getEditData());
                // Checked again here because initView attaches this listener before
                // setReleaseClick has first run. Book, title, flattened body, video name (possibly
                // empty) and type "1" go to the next screen.
                if (!TextUtils.isEmpty(et_new_title.getText().toString()) && !TextUtils.isEmpty(getEditData()) && mBookInfo != null) {
                    intent.setClass(this, NewTaskSettingMoneyActivity.class);
                    Bundle mBundles = new Bundle();
                    mBundles.putSerializable("bookBean", mBookInfo);
                    mBundles.putString("article_title", et_new_title.getText().toString());
                    mBundles.putString("content", getEditData());
                    mBundles.putString("videoName", videoPath);
                    mBundles.putString("type", "1");
                    intent.putExtras(mBundles);
                    startActivity(intent);
                }
                break;
            case R.id.photo:
                callGallery();
                break;
            case R.id.down:
                hideKeyBoard();
                break;
            case R.id.link:
                intent.setClass(this, NewTaskBookListActivity.class);
                // The book list opens with type "0", and the chosen book returns under TASK_STATE
                // as extra "bookBean".
                intent.putExtra("type", "0");
                startActivityForResult(intent, TASK_STATE);
                break;
            case R.id.video:
                intent.setClass(this, NewTaskAddVideoActivity.class);
                startActivityForResult(intent, TASK_ADD_VIDEO_STATE);
                break;

            default:
                break;
        }
    }

    public void hideKeyBoard()
    {
        // Uses the title's window token, so the keyboard is hidden for the whole window, whichever
        // field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_new_title.getWindowToken(), 0);
    }

    /**
     * 是否可以发布
     */
    private void setReleaseClick() {
        // Enabled state means the green style plus this activity as click listener; otherwise the
        // button gets a gray style and a null listener, so taps do nothing.
        LogUtils.debug("======" + getEditData());
        if (TextUtils.isEmpty(et_new_title.getText().toString()) || TextUtils.isEmpty(getEditData()) || mBookInfo == null) {
            mNextBtn.setBackgroundResource(R.drawable.new_task_book_gray);
            mNextBtn.setOnClickListener(null);
            mNextBtn.setTextColor(Color.parseColor("#999999"));
        } else {
            mNextBtn.setBackgroundResource(R.drawable.task_setting_money_bg);
            mNextBtn.setOnClickListener(this);
            mNextBtn.setTextColor(Color.parseColor("#59a169"));
        }
    }

    /**
     * 界面布局改变的监听
     *
     * @param v
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param oldLeft
     * @param oldTop
     * @param oldRight
     * @param oldBottom
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // A zero bottom, as on first layout, is ignored. Example with keyHeight 640: oldBottom
            // 1800 and bottom 1000 differ by 800, which exceeds 640, so the keyboard counts as
            // shown and both panels hide.
            mBookLinear.setVisibility(View.GONE);
            mVideoLiner.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // Keyboard gone: the book panel returns only for a book with a non-empty id, and the
            // video panel only if a video path is set.
            if (mBookInfo != null && !TextUtils.isEmpty(mBookInfo.getBookid())) {
                mBookLinear.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(videoPath)) {
                mVideoLiner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Written by the upload thread just before it sends 136, then read by the Observable that
     * handles 136.
     */
    String path;
    /**
     * Created during construction on the main thread, so messages from the upload thread are
     * handled on the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 136:
                    //创建被观察者Observable
                    subsInsert = Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            try {
                                // Measured with unspecified sizes so getMeasuredWidth has a value
                                // when onNext inserts the image.
                                et_new_content.measure(0, 0);
                                // Emits the uploaded path once and then completes, so onNext runs
                                // before onCompleted on the main thread.
                                subscriber.onNext(path);
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }
                        }
                    })
                            .onBackpressureBuffer()//背压处理
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            //创建观察者Observer
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onCompleted() {
                                    insertDialog.dismiss();
                                    // After the image, adds a text block holding a single space at
                                    // the editor's last index.
                                    et_new_content.addEditTextAtIndex(et_new_content.getLastIndex(), " ");
                                    ViewUtils.toastDialog(NewActivity.this, "图片插入成功", 5000);
                                    // The body is now non-empty, so the release button may become
                                    // active.
                                    setReleaseClick();
                                    hideKeyBoard();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    insertDialog.dismiss();
                                    LogUtils.debug(e.getMessage());
                                    ViewUtils.toastDialog(NewActivity.this, "图片插入失败:" + e.getMessage(), 5000);
                                    // Re-checked on error as well, keeping the button in step with
                                    // what the editor actually holds.
                                    setReleaseClick();
                                    hideKeyBoard();
                                }

                                @Override
                                public void onNext(String imagePath) {
                                    et_new_content.insertImage(imagePath, et_new_content.getMeasuredWidth());
                                }
                            });
                    break;
                // 137 is the what value sent by postTask when no upload succeeded.
                case 137:
                    // Failure path: the dialog closes and no image is inserted.
                    insertDialog.dismiss();
                    ViewUtils.toastDialog(NewActivity.this, "图片插入失败", 5000);
                    break;
            }
        }


    };

    /**
     * Uploads one image as multipart field "pic" on a new thread. Only a response whose "code" is
     * "1" stores the returned "pic" path and posts message 136. With no network, any other
     * response, or any exception, it posts message 137 instead, so nothing is inserted.
     */
    private void postTask(final File pic) {
        // Each call starts its own thread; there is no queue or limit on parallel uploads.
        new Thread() {
            public void run() {
                super.run();
                // No upload is made when the device is offline; only the failure message is sent.
                if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                    mHandler.sendEmptyMessage(137);
                    return;
                }
                try {
                    Map<String, String> parama = new HashMap<String, String>();
                    Map<String, File> filesmap = new HashMap<String, File>();
                    filesmap.put("pic", pic);
                    // Multipart post with an empty form map, the public query arguments appended
                    // to the address, and the file under "pic".
                    String result = HttpComm.book_post("http://app.example/tasksnew-addimg?" + CommonUtils.getPublicArgs(NewActivity.this), parama, filesmap);


                    if (!TextUtils.isEmpty(result)) {
                        // Invalid JSON throws here, is caught below and ends in message 137.
                        JSONObject jo = new JSONObject(result);
                        Log.d("xxl", result);
                        if (jo != null && !jo.isNull("code")) {
                            String code = jo.optString("code");
                            LogUtils.debug("xxl结果" + code);
                            if ("1".equals(code)) {
                                // A missing "pic" key throws from getString, which also leads to
                                // 137.
                                path = jo.getString("pic");
                                Message msg = new Message();
                                msg.what = 136;
                                mHandler.sendMessage(msg);
                                return;

                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.debug("head icon uid exception");
                    e.printStackTrace();
                }
                // Reached on an empty response, a null or missing code, a code other than "1", or
                // any caught throwable.
                mHandler.sendEmptyMessage(137);
            }
        }.start();
    }

}
