/*
 * Collects and submits an editor-authentication form: pen name, QQ contact, years worked, site
 * (company), job title, an optional achievements field and an optional photo. onCreate binds the
 * views, loads job-title and site lists from LocalStore, and refills the fields from the cached
 * user JSON before attaching text watchers. The text watchers keep the confirm button's background
 * in step with the five required fields, and the company watcher filters site names into a
 * suggestion list. Submitting validates the fields and re-checks the pen name with the server;
 * doSubmit then posts a multipart form on a worker thread and, on code "1", opens
 * AuthenticationResultActivity. The photo path lives in filesRecPic, which onActivityResult sets,
 * the delete button clears and doSubmit uploads.
 */
package com.sellevia.com.activitys;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.StorageUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.SpinnerAdapter;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.beans.WebsiteBean;
import com.sellevia.com.common.CommonConstants;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.EncryptionUtils;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MultipartUtility;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.TypefaceButton;
import com.sellevia.com.view.TypefaceEditText;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfessinalAuthenticationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnFocusChangeListener, TextWatcher {

    /**
     * Used as the page name for the MobclickAgent page-start and page-end calls, so the two calls
     * must use the same value.
     */
    private String TAG = "ProfessinalAuthenticationActivity";

    /**
     * Subfolder of the external cache dir where compressPic writes its re-encoded copies.
     */
    public static final String PICDIR = "cacheImg"; // 缓存图片目录
    public static final int REQUEST_CODE_FROM_ALBUM_FOR_IDCARD = 100; //从相册取出图片
    public static final int REQUEST_CODE_FROM_CAMERA_FOR_IDCARD = 101; // 拍照
    public static final int REQUEST_CODE_FROM_ALBUM_FOR_PHOTO = 102; //从相册取出图片
    /**
     * Only the two PHOTO request codes are matched in onActivityResult; selectPicFromLocal picks
     * between the album codes by its type argument.
     */
    public static final int REQUEST_CODE_FROM_CAMERA_FOR_PHOTO = 103; // 拍照

    private Dialog dialog = null;
    public static final int EDITOR_RULE_PAGE = 1;
    public static final int EDITOR_INFO_PAGE = 2;
    /**
     * Selects the branch taken by the confirm click; onCreate sets it to EDITOR_INFO_PAGE.
     */
    private int page;
    private List<String> mJobTitlesList = null;
    private ListView mListView;
    private PopupWindow mPopupWindow;
    private TypefaceEditText mPenname, mJobTitle, mCompany, mCareer, mContact,
            mChengjiu;
    private TypefaceTextView mBack, mTitle;
    private TypefaceButton mConfirmBtn;
    private ImageView mIdCard, mPhoto;
    private ImageView mMoreBtn;
    private ImageView mIdcardDelete, mPhotoDelete;
    private RelativeLayout mRootLayout, mJobtitlelayout;

    /**
     * Path of the chosen photo, or null when none is chosen; doSubmit sends it as the
     * files_rec_pic part only when it is non-empty.
     */
    private String filesRecPic;
    /**
     * Target file the camera is asked to write to; set before the camera starts so
     * onActivityResult can find the picture.
     */
    private String mPathFromCamera;

    private SpinnerAdapter mSpinnerAdapter;
    private ProgressDialog pd;

    /**
     * True once a photo is chosen; it switches a tap on the photo from opening the picker dialog
     * to viewing the file.
     */
    private boolean isPreViewPhoto = false;
    /**
     * Set by the pen-name check on blur; while true, a later blur skips the network check until
     * focus returns.
     */
    private boolean isPennameExist = false;
    private UserBean mUserBean;

    private List<WebsiteBean> tmpWebsitesList = null;
    private List<String> mWebsitesList = null;

    private ListView mWebsiteListView;
    /**
     * Backing list of the suggestion adapter, so a clicked position indexes straight into it.
     */
    private List<String> filterWebsiteList = new ArrayList<>();
    /**
     * Set by a suggestion click so that the setText it triggers does not reopen the suggestion
     * list.
     */
    private boolean isSelectedWebsite = false;

    /**
     * Argument values for selectPicFromLocal: FILE_IDCARD picks the ID-card album code, and any
     * other value picks the photo album code.
     */
    private static final int FILE_IDCARD = 0, FILE_RECT = 1;

    private InputMethodManager manager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_professinal_authentication_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached once so hideKeyboard does not look up the system service on every touch.
        manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));

        mRootLayout = (RelativeLayout) findViewById(R.id.mainlayout);
        mJobtitlelayout = (RelativeLayout) findViewById(R.id.jobtitlelayout);
        mWebsiteListView = (ListView) findViewById(R.id.websiteListView);

        mBack = (TypefaceTextView) findViewById(R.id.backbtn);
        mTitle = (TypefaceTextView) findViewById(R.id.title);
        mMoreBtn = (ImageView) findViewById(R.id.more);
        mPenname = (TypefaceEditText) findViewById(R.id.penname);
        mJobTitle = (TypefaceEditText) findViewById(R.id.jobtitle);
        mCompany = (TypefaceEditText) findViewById(R.id.company);
        mCareer = (TypefaceEditText) findViewById(R.id.career);
        mContact = (TypefaceEditText) findViewById(R.id.contact);
        mChengjiu = (TypefaceEditText) findViewById(R.id.chengjiu);

        mConfirmBtn = (TypefaceButton) findViewById(R.id.confirm);
        mIdCard = (ImageView) findViewById(R.id.idcardphoto);
        mPhoto = (ImageView) findViewById(R.id.photoImg);
        mIdcardDelete = (ImageView) findViewById(R.id.idcard_delete);
        mPhotoDelete = (ImageView) findViewById(R.id.photo_delete);

        mBack.setOnClickListener(this);
        mJobtitlelayout.setOnClickListener(this);
        mIdCard.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mIdcardDelete.setOnClickListener(this);
        mPhotoDelete.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        mRootLayout.setOnClickListener(this);

        // The confirm button starts with the submit label on the info page.
        page = EDITOR_INFO_PAGE;
        mConfirmBtn.setText("提交");
        setTitleName();
        // Both lists must be built before the company watcher runs, since its filter reads
        // mWebsitesList.
        getJobTitleList();

        getWebsitesList();

        // Runs before any text watcher is attached, so its setText calls neither fire the
        // suggestion filter nor recolor the button; setRestoreInfo recolors the button itself at
        // its end.
        setRestoreInfo();

        // Only the pen name gets the focus listener, which runs the server-side duplicate check
        // when the field loses focus.
        mPenname.setOnFocusChangeListener(this);
        // One shared watcher covers pen name, QQ, years and job title; the company field has its
        // own watcher below because it also drives suggestions.
        mPenname.addTextChangedListener(this);
        mContact.addTextChangedListener(this);
        mCareer.addTextChangedListener(this);
        mJobTitle.addTextChangedListener(this);

        mCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing and hiding first means an empty or non-matching input always leaves the
                // list closed.
                filterWebsiteList.clear();
                mWebsiteListView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(s.toString())) {
                    // filter
                    if (!isSelectedWebsite) {
                        // Matching is a case-sensitive substring test, e.g. typing "Rea" against
                        // names ["Read One", "Book"] keeps only "Read One".
                        for (int i = 0; i < mWebsitesList.size(); i++) {
                            if (mWebsitesList.get(i).contains(s.toString())) {
                                filterWebsiteList.add(mWebsitesList.get(i));
                            }
                        }

                        LogUtils.debug("fileterWebsiteList:" + filterWebsiteList.size());
                        // The list is shown only when at least one name matches; keywords are
                        // passed so the adapter can mark the typed text.
                        if (filterWebsiteList.size() > 0) {
                            mWebsiteListView.setVisibility(View.VISIBLE);
                            mSpinnerAdapter.setmStringArray(filterWebsiteList);
                            mSpinnerAdapter.setKeywords(s.toString());
                            mSpinnerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // onTextChanged runs before afterTextChanged, so the flag set by a suggestion
                // click suppresses filtering for exactly that one setText and is then reset for
                // normal typing.
                isSelectedWebsite = false;
                setConfirmBtnCanClick();
            }
        });

        // Created after the watcher is attached but before any text can change, because
        // onTextChanged calls into this adapter when it finds matches.
        mSpinnerAdapter = new SpinnerAdapter(ProfessinalAuthenticationActivity.this);
        mWebsiteListView.setAdapter(mSpinnerAdapter);
        mWebsiteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isSelectedWebsite = true;
                mWebsiteListView.setVisibility(View.GONE);
                // The position refers to the filtered list that currently backs the adapter, not
                // to the full site list.
                String websiteName = filterWebsiteList.get(position);
                mCompany.setText(websiteName);
                if (!TextUtils.isEmpty(websiteName)) {
                    // Moves the cursor to the end of the inserted name so further typing appends
                    // to it.
                    mCompany.setSelection(websiteName.length());
                }
            }
        });

        mWebsiteListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 收起键盘
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // delivers item clicks after the keyboard is hidden.
                return false;
            }
        });
    }

    /*
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // The keyboard is hidden only when the window is not already in the hidden soft-input
        // state and some view holds focus, because the window token comes from that view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void setTitleName() {
        mTitle.setText("编辑认证");
    }

    // 下载bitmap
    private Bitmap downLoadImage(String url) {

        OkHttpClient client = null;
        Request request = null;
        Response mResp = null;
        InputStream is = null;
        Bitmap bitmap = null;

        try {
            // execute() blocks on the network, so Android will not allow this method to run on the
            // main thread.
            client = new OkHttpClient();
            request = new Request.Builder().url(url).build();
            mResp = client.newCall(request).execute();
            is = mResp.body().byteStream();
            // Returns null when the request throws IOException or when the stream cannot be
            // decoded as an image.
            bitmap = BitmapFactory.decodeStream(is);

        } catch (IOException e) {
            e.printStackTrace();

        }

        return bitmap;
    }

    /**
     * 存bitmap到sd卡
     **/
    public File savePhotoToSd(Bitmap bitmap, String filePath, String filename) {
        // A null bitmap yields null instead of an empty file.
        if (bitmap == null)
            return null;
        File dirsFile = new File(filePath);
        if (!dirsFile.exists()) {
            dirsFile.mkdirs();// mkdirs创建多级目录
        }
        File file = new File(dirsFile, filename);
        BufferedOutputStream stream = null;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(file));
            // Encodes as JPEG at quality 100 whatever extension filename carries.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The File is returned even if writing threw, because exceptions here are only logged.
        return file;
    }

    /**
     * 获取职位配置列表
     **/
    private void getJobTitleList() {
        // A fresh list is created first, so a failed parse below leaves an empty list rather than
        // the previous one.
        mJobTitlesList = new ArrayList<String>();
        String job_title_str = LocalStore.getJobTitleConfig(this);
        // With no stored configuration, a built-in list of 19 titles is used.
        if (TextUtils.isEmpty(job_title_str)) {
            mJobTitlesList.add("总经理");
            mJobTitlesList.add("副总经理");
            mJobTitlesList.add("总编辑");
            mJobTitlesList.add("副总编辑");
            mJobTitlesList.add("内容总编");
            mJobTitlesList.add("内容主编");
            mJobTitlesList.add("签约编辑");
            mJobTitlesList.add("责任编辑");
            mJobTitlesList.add("审核编辑");
            mJobTitlesList.add("运营编辑");
            mJobTitlesList.add("渠道编辑");
            mJobTitlesList.add("内容编辑");
            mJobTitlesList.add("商务");
            mJobTitlesList.add("运营总监");
            mJobTitlesList.add("运营经理");
            mJobTitlesList.add("推广经理");
            mJobTitlesList.add("策划总监");
            mJobTitlesList.add("出版");
            mJobTitlesList.add("网编");
        } else {
            try {
                // The stored configuration is a JSON array of strings and replaces the default
                // list entirely.
                mJobTitlesList = JsonUtils.fromJson(job_title_str,
                        new TypeToken<ArrayList<String>>() {
                        }.getType());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取WEBSITE配置列表
     **/
    private void getWebsitesList() {
        // Both lists start empty, so missing or unparsable configuration leaves mWebsitesList
        // empty and the company filter finds nothing.
        tmpWebsitesList = new ArrayList<WebsiteBean>();
        mWebsitesList = new ArrayList<String>();
        String websits_str = LocalStore.getWebSiteList(this);
        LogUtils.debug("NOVEL_WEBSITE_URL:" + websits_str);
        if (!TextUtils.isEmpty(websits_str)) {
            try {
                tmpWebsitesList = JsonUtils.fromJson(websits_str,
                        new TypeToken<ArrayList<WebsiteBean>>() {
                        }.getType());
                if (tmpWebsitesList != null && tmpWebsitesList.size() > 0) {
                    // Only the names are kept, because suggestions and filtering work on plain
                    // strings.
                    for (WebsiteBean website : tmpWebsitesList) {
                        mWebsitesList.add(website.getName());
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /***
     * 恢复提交认证前的信息
     **/
    private void setRestoreInfo() {

        // Reads the cached user JSON under the "sliding_info" key; with nothing cached the form
        // stays blank.
        String response = MySharedPreferences.getMySharedPreferences(this).getValue("sliding_info", null);
        LogUtils.debug("HOME_PAGE_USER_INFO_URL:" + response);

        if (!TextUtils.isEmpty(response)) {
            mUserBean = JsonUtils.fromJson(response, UserBean.class);
            // A non-empty editor pen name means a previous authentication exists, so all five
            // editor fields are restored from it.
            if (mUserBean != null && mUserBean.getEditorInfo() != null && !TextUtils.isEmpty(mUserBean.getEditorInfo().getPenname())) {
                mPenname.setText(mUserBean.getEditorInfo().getPenname());
                mContact.setText(mUserBean.getQq());
                mCareer.setText(mUserBean.getEditorInfo().getWork_year_time());
                mCompany.setText(mUserBean.getEditorInfo().getCompany());
                mJobTitle.setText(mUserBean.getEditorInfo().getJob_title());

                if (!TextUtils.isEmpty(mUserBean.getEditorInfo().getPenname())) {
                    mPenname.setSelection(mUserBean.getEditorInfo().getPenname().length());
                }

            } else if (mUserBean != null) {
                // Without editor info, the pen name is prefilled from the nickname and only the QQ
                // is restored.
                mPenname.setText(mUserBean.getNickName());
                mContact.setText(mUserBean.getQq());
                if (!TextUtils.isEmpty(mUserBean.getNickName())) {
                    mPenname.setSelection(mUserBean.getNickName().length());
                }
            }

            // Needed because the text watchers are not yet attached when this runs, so the setText
            // calls above do not update the button.
            setConfirmBtnCanClick();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 手动的方式统计页面转入,必须在onResume中添加
        MobclickAgent.onPageStart(TAG);
        // Page start is recorded before the session resume, the reverse of the order in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // 手动的方式统计页面转入,必须在onPause中添加
        MobclickAgent.onPageEnd(TAG);
        // Both analytics calls happen before super.onPause so they run while the activity is still
        // in the resumed state.
        MobclickAgent.onPause(this);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 隐藏网站列表
            case R.id.mainlayout:
                // Tapping the background closes an open suggestion list.
                if (mWebsiteListView.getVisibility() == View.VISIBLE) {
                    mWebsiteListView.setVisibility(View.GONE);
                }
                break;

            // 提交
            case R.id.confirm:
                switch (page) {
                    case EDITOR_INFO_PAGE:

                        // Offline, only a toast is shown and nothing is validated or sent.
                        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                            ViewUtils.toastOnUI(ProfessinalAuthenticationActivity.this,
                                    getResources().getString(R.string.network_err),
                                    Toast.LENGTH_SHORT);
                        } else {

                            MobclickAgent.onEvent(this, "editorAuthen_sub");
                            // Values are captured as finals so the asynchronous callback submits
                            // what was on screen at the moment of the tap.
                            final String penname = mPenname.getText().toString();
                            final String jobtitle = mJobTitle.getText().toString();
                            final String company = mCompany.getText().toString();
                            final String career = mCareer.getText().toString();
                            final String contact = mContact.getText().toString();
                            final String chengjiu = mChengjiu.getText().toString();

                            // Required fields are checked in this order and the first empty one
                            // stops submission with its own toast; the achievements field is
                            // optional.
                            if (TextUtils.isEmpty(penname)) {
                                ViewUtils.toastOnUI(ProfessinalAuthenticationActivity.this, "笔名不能为空",
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            if (TextUtils.isEmpty(contact)) {
                                ViewUtils.toastOnUI(ProfessinalAuthenticationActivity.this, "QQ不能为空",
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            if (TextUtils.isEmpty(career)) {
                                ViewUtils.toastOnUI(ProfessinalAuthenticationActivity.this, "工作年限不能为空",
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            if (TextUtils.isEmpty(company)) {
                                ViewUtils.toastOnUI(ProfessinalAuthenticationActivity.this, "所属网站不能为空",
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            if (TextUtils.isEmpty(jobtitle)) {
                                ViewUtils.toastOnUI(ProfessinalAuthenticationActivity.this, "所属职位不能为空",
                                        Toast.LENGTH_SHORT);
                                return;
                            }

                            MobclickAgent.onEvent(this, "bianjirenzheng_tijiao_id");

                            // The pen name is URI-encoded so characters such as spaces or CJK text
                            // survive in the query string; this check runs on every submit
                            // regardless of isPennameExist.
                            OkHttpClientManager.getInstance().getAsyn("http://app.novelhub.example/editor-check_penname?&token=" + BookApp.getUser_2().getToken() + "&penname=" + Uri.encode(penname) + CommonUtils.getPublicArgs(this),
                                    new OkHttpClientManager.StringCallback() {


                                        @Override
                                        public void onFailure(Request request, IOException e) {

                                        }

                                        @Override
                                        public void onResponse(String response) {


                                            // An empty response or a network failure does nothing:
                                            // no toast and no submission.
                                            if (!TextUtils.isEmpty(response)) {
                                                try {
                                                    JSONObject json = new JSONObject(response);
                                                    String code = json.optString("code");
                                                    // Only a non-empty code other than "1" blocks
                                                    // submission; e.g. {"code":"0"} shows the duplicate
                                                    // toast, while {"code":"1"} or a body without code
                                                    // goes on to doSubmit.
                                                    if (!TextUtils.isEmpty(code) && !code.equals("1")) {
                                                        ViewUtils.toastOnUI(ProfessinalAuthenticationActivity.this, "昵称已经存在",
                                                                Toast.LENGTH_SHORT);
                                                        return;
                                                    } else {
                                                        // filesRecPic is read when the response arrives, so
                                                        // a photo changed while the check was pending is the
                                                        // one sent.
                                                        doSubmit(penname, jobtitle, company, career, contact, chengjiu,
                                                                filesRecPic);
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                        }

                        break;

                    case EDITOR_RULE_PAGE:
                        break;
                }
                break;

            case R.id.backbtn:
                finish();
                break;

            case R.id.more:
                // Must come before setAdapter below, because createPopupWindow is what assigns
                // mListView.
                mPopupWindow = createPopupWindow();
                // A new adapter over the job-title list is built for each new popup.
                SpinnerAdapter jobTitleAdapter = new SpinnerAdapter(this);
                jobTitleAdapter.setmStringArray(mJobTitlesList);
                mListView.setAdapter(jobTitleAdapter);
                break;

            case R.id.photoImg:
                // Once a photo is chosen, tapping it opens the file in an image viewer instead of
                // offering to replace it.
                if (isPreViewPhoto) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.fromFile(new File(filesRecPic)), "image/*");
                    startActivity(i);
                    return;
                }
                dialog = CommonUtils.modifyiconDialog(this, "", "用手机拍照", "从相册选取",
                        "取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                // The camera is started only when BookApp.getUser_2() is non-null;
                                // otherwise the dialog just closes.
                                if (BookApp.getUser_2() != null) {
                                    try {
                                        // 调用系统相机，并将照片存在手机上
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 照相
                                        // A millisecond timestamp name keeps successive shots from
                                        // overwriting each other, e.g. 1700000000000.jpg.
                                        String filename = System.currentTimeMillis() + ".jpg";// 文件名
                                        String mDirPathFromCamera = Constants.TWOCLOO_PHOTO_DISCOVER;// 文件存储的路径
                                        File dirfile = new File(mDirPathFromCamera);
                                        if (!dirfile.exists()) {
                                            dirfile.mkdirs();// 创建一个目录
                                        }
                                        // 添加一个文件 文件名为mDirPathFromCamera/filename
                                        mPathFromCamera = mDirPathFromCamera + File.separator + filename;
                                        // 为调用相机指定一个输出文件，可以取代使用返回的intent
                                        if (StorageUtils.externalMemoryAvailable()) {
                                            // The output URI is added only when external storage
                                            // is available; without it the camera is started with
                                            // no target file.
                                            intent.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(Constants.TWOCLOO_PHOTO_DISCOVER,
                                                            filename)));
                                        }

                                        // The photo request code makes onActivityResult read
                                        // mPathFromCamera rather than the returned intent.
                                        startActivityForResult(intent,
                                                REQUEST_CODE_FROM_CAMERA_FOR_PHOTO);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                // FILE_RECT makes selectPicFromLocal use the photo album request
                                // code.
                                selectPicFromLocal(FILE_RECT);
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();

                            }
                        });

                break;

            case R.id.photo_delete:
                // Restores the placeholder at the same 300x300 center-crop size used for chosen
                // photos.
                mPhotoDelete.setVisibility(View.GONE);
                Picasso.with(this).load(R.drawable.add_dis_photo)
                        .resize(300, 300).centerCrop().into(mPhoto);
                // Clearing the path makes doSubmit omit the file part, and clearing the flag makes
                // the next tap open the picker again.
                filesRecPic = null;
                isPreViewPhoto = false;
                break;
        }
    }

    /**
     * 创建popupWindow
     **/
    private PopupWindow createPopupWindow() {

        View popview = LayoutInflater.from(this).inflate(
                R.layout.spinner_list_layout, null);
        // Focusable true lets the list take touches and lets back or an outside tap close the
        // popup.
        PopupWindow popwin = new PopupWindow(popview,
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the popup can close on touches outside it.
        popwin.setBackgroundDrawable(new BitmapDrawable());
        // The item listener is this activity, whose onItemClick fills the job-title field.
        mListView = (ListView) popview.findViewById(R.id.spinnerlist);
        mListView.setOnItemClickListener(this);
        int[] location = new int[2];
        mJobtitlelayout.getLocationOnScreen(location);
        // Anchored below the job-title row so the list drops down under the field it fills.
        popwin.showAsDropDown(mJobtitlelayout);
        return popwin;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // mPopupWindow is non-null here because items exist only after the more button created the
        // popup.
        mPopupWindow.dismiss();
        mJobTitle.setText(mJobTitlesList.get(position));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks change nothing, so a previously chosen photo stays in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_FROM_ALBUM_FOR_PHOTO:
                    Uri photoOriginalUri = data.getData();

                    // Turns the returned content URI into a file path; a path that cannot be
                    // resolved leaves the current photo unchanged.
                    String photoPath = BitmapUtil.getRealFilePath(this,
                            photoOriginalUri);
                    if (TextUtils.isEmpty(photoPath))
                        break;
                    Picasso.with(this).load(new File(photoPath))
                            .resize(300, 300).centerCrop().into(mPhoto);
                    mPhotoDelete.setVisibility(View.VISIBLE);
                    // The album file is used as-is for upload, without compression.
                    filesRecPic = photoPath;
                    isPreViewPhoto = true;

                    break;

                case REQUEST_CODE_FROM_CAMERA_FOR_PHOTO:

                    if (!TextUtils.isEmpty(mPathFromCamera)) {
                        // The compressed, rotation-corrected copy is used only for the thumbnail.
                        String compressPicPath = compressPic(mPathFromCamera);
                        if (TextUtils.isEmpty(compressPicPath))
                            break;
                        Picasso.with(this)
                                .load(new File(compressPicPath))
                                .resize(300, 300)
                                .centerCrop().into(mPhoto);
                        mPhotoDelete.setVisibility(View.VISIBLE);
                        // The original camera file, not the compressed copy, is what doSubmit
                        // uploads.
                        filesRecPic = mPathFromCamera;
                        isPreViewPhoto = true;
                    }

                    break;

            }
        }

    }

    public void selectPicFromLocal(int type) {
        Intent intent;
        // Below API 19 a generic GET_CONTENT picker filtered to images is used; from 19 on,
        // ACTION_PICK queries the external media store images directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        if (type == FILE_IDCARD) {
            startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM_FOR_IDCARD);
        } else {
            startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM_FOR_PHOTO);
        }

    }

    private void doSubmit(final String penname, final String jobtitle, final String company, final String career,
                          final String contact, final String chengjiu, final String filesRecPic) {
        // Network is checked again because time may pass between the tap and the pen-name check
        // result.
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            ViewUtils.toastOnUI(ProfessinalAuthenticationActivity.this, getResources()
                            .getString(R.string.network_err), Toast.LENGTH_SHORT);
        } else {

            // The progress dialog is reused while it exists; the failure paths set it to null so a
            // later submit creates a new one.
            if (pd == null) {
                pd = ViewUtils.progressLoading(this);
            }

            // A new single-thread executor is made per submit, so the blocking multipart upload
            // stays off the main thread.
            ExecutorService threadPool = Executors
                    .newSingleThreadExecutor();
            threadPool.execute(new Runnable() {

                @Override
                public void run() {

                    // 编辑认证提交
                    final String url = "http://app.novelhub.example/editor-edit?&token=" + BookApp.getUser_2().getToken()
                            + CommonUtils.getPublicArgs(ProfessinalAuthenticationActivity.this);

                    MultipartUtility upload;
                    try {
                        // Fields are sent as UTF-8 multipart form data; the empty achievements
                        // string is sent as an empty field.
                        upload = new MultipartUtility(url, "utf-8");
                        upload.addFormField("penname", penname);
                        upload.addFormField("job_title", jobtitle);
                        upload.addFormField("company", company);
                        upload.addFormField("work_year_time", career);

                        upload.addFormField("qq", contact);
                        upload.addFormField("chengjiu", chengjiu);
                        // The photo is attached only when a path is set, so an upload without a
                        // photo carries text fields only.
                        if (!TextUtils.isEmpty(filesRecPic))
                            upload.addFilePart("files_rec_pic", new File(filesRecPic), false);

                        // finish() sends the request and returns the response body, which is
                        // expected to be JSON with code and msg.
                        String result = upload.finish();

                        LogUtils.debug("EDITOR_EDIT_URL:" + result
                                + "||workTime:" + career + ",qq:" + contact);

                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jo;
                            try {
                                jo = new JSONObject(result);
                                // Success requires code exactly "1"; any other code dismisses the
                                // dialog and shows the server's msg text.
                                if (!TextUtils.isEmpty(jo
                                        .optString("code"))
                                        && jo.optString("code")
                                        .equals("1")) {

                                    // The worker thread gets its own Looper so a Handler can be
                                    // created here; Looper.loop() below then keeps the thread
                                    // alive to run the delayed Runnable.
                                    Looper.prepare();
                                    // 1秒后跳转页面
                                    Handler handle;
                                    handle = new Handler();
                                    // After a 1000 ms delay the dialog is dismissed, the result
                                    // screen opens, and this activity finishes, so back does not
                                    // return to the form.
                                    handle.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonUtils.cancelProgressDialog(pd);
                                            Intent i = new Intent(ProfessinalAuthenticationActivity.this,
                                                    AuthenticationResultActivity.class);
                                            // The result screen receives the authentication status
                                            // constant and a user type of "3".
                                            i.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION);
                                            i.putExtra("userType", "3");
                                            startActivity(i);
                                            finish();
                                        }
                                    }, 1000);
                                    Looper.loop();

                                } else {
                                    CommonUtils.cancelProgressDialog(pd);
                                    // Nulling the dialog makes the next doSubmit create a fresh
                                    // one instead of reusing a cancelled one.
                                    pd = null;
                                    ViewUtils.toastOnUI(
                                            ProfessinalAuthenticationActivity.this, jo.optString("msg"),
                                            Toast.LENGTH_SHORT);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An IOException from the upload dismisses the dialog and shows the
                        // network error toast.
                        CommonUtils.cancelProgressDialog(pd);
                        pd = null;
                        ViewUtils.toastOnUI(ProfessinalAuthenticationActivity.this,
                                getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
                    }

                }
            });
        }

    }

    /**
     * 压缩图片 并保存至指定路径
     */
    private String compressPic(String picPath) {
        String outFilePath = null;
        // 文件名
        String filename = EncryptionUtils.md5(String.valueOf(System
                .currentTimeMillis()));
        // The source suffix is kept on the output name even though the data written below is
        // always JPEG.
        String filesuffix = BitmapUtil.getFileSuffix(picPath);
        // 获取图片的旋转角度
        int picDegree = BitmapUtil.getExifOrientation(picPath);
        // Decodes a reduced-size thumbnail; its EXIF rotation angle is read from the original
        // file.
        Bitmap bmp = BitmapUtil.createImageThumbnail(picPath);
        Bitmap outBmp = null;
        // Only a positive EXIF angle triggers rotation, so 0 or a negative value keeps the bitmap
        // as decoded.
        if (picDegree > 0) {
            outBmp = BitmapUtil.rotateBitmap(bmp, picDegree);
        } else {
            outBmp = bmp;
        }
        // A null bitmap returns null, which makes the camera result branch leave the photo
        // unchanged.
        if (outBmp == null) {
            return null;
        }
        int picWidth = outBmp.getWidth();
        int picHeight = outBmp.getHeight();
        FileOutputStream fos = null;
        File outFile = null;
        if (outBmp != null) {
            // 可作为缓存使用

            File outDir = new File(getExternalCacheDir(), PICDIR);
            // The cache subfolder is created on first use.
            if (!outDir.exists()) {
                outDir.mkdirs();
            }

            // The name joins the hash of the current time with the output size, e.g. a 480x640
            // result from a .jpg source becomes <hash>_480_640.jpg.
            outFile = new File(outDir, filename + "_"
                    + String.valueOf(picWidth) + "_"
                    + String.valueOf(picHeight) + filesuffix);
            // A failure to create the file is only logged; opening the stream below decides
            // whether compression goes on.
            if (!outFile.exists()) {
                try {
                    outFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                fos = new FileOutputStream(outFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If the output cannot be opened, the original path is returned so the caller
                // still shows the photo.
                return picPath;
            }
        }
        // JPEG at quality 100, so this step mainly carries the downscaling and rotation into a
        // file.
        outBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        try {
            fos.flush();
            fos.close();
            // The bitmap is recycled after writing; it must not be used again after this point.
            outBmp.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        outFilePath = outFile.getAbsolutePath();
        return outFilePath;

    }

    @Override
    public void onBackPressed() {
        // Back closes the form at once without asking for confirmation.
        finish();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.penname:
                // The check runs only when the pen name loses focus; gaining focus clears
                // isPennameExist so the next blur checks again.
                if (!hasFocus) {
                    LogUtils.debug("onFocusChange penname");
                    // Skipped for an empty pen name or when the last check already reported a
                    // duplicate.
                    if (!TextUtils.isEmpty(mPenname.getEditableText().toString()) && !isPennameExist) {
                        OkHttpClientManager.getInstance().getAsyn("http://app.novelhub.example/editor-check_penname?&token=" + BookApp.getUser_2().getToken() + "&penname=" + Uri.encode(mPenname.getEditableText().toString()) + CommonUtils.getPublicArgs(this),
                                new OkHttpClientManager.StringCallback() {
                                    @Override
                                    public void onFailure(Request request, IOException e) {

                                    }

                                    @Override
                                    public void onResponse(String response) {


                                        if (!TextUtils.isEmpty(response)) {
                                            try {
                                                JSONObject json = new JSONObject(response);
                                                String code = json.optString("code");
                                                // Same rule as on submit: a non-empty code other
                                                // than "1" means the name is taken.
                                                if (!TextUtils.isEmpty(code) && !code.equals("1")) {
                                                    ViewUtils.toastOnUI(ProfessinalAuthenticationActivity.this, "昵称已经存在",
                                                            Toast.LENGTH_SHORT);
                                                    // The flag only suppresses repeat checks on blur;
                                                    // submit still queries the server itself.
                                                    isPennameExist = true;
                                                } else {
                                                    isPennameExist = false;
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    }
                } else {
                    isPennameExist = false;
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change in the four watched fields recomputes the button look.
        setConfirmBtnCanClick();

    }

    private void setConfirmBtnCanClick() {
        // All five required fields must be non-empty for the active look; the achievements field
        // and the photo do not count.
        if (!TextUtils.isEmpty(mPenname.getEditableText().toString())
                && !TextUtils.isEmpty(mContact.getEditableText().toString())
                && !TextUtils.isEmpty(mCareer.getEditableText().toString())
                && !TextUtils.isEmpty(mCompany.getEditableText().toString())
                && !TextUtils.isEmpty(mJobTitle.getEditableText().toString())) {
            // Only the background changes; the button stays clickable and onClick performs the
            // real validation.
            mConfirmBtn.setBackgroundResource(R.drawable.circle_ret_gray);
        } else {
            mConfirmBtn.setBackgroundResource(R.drawable.circle_ret_lightgray);
        }
    }
}
