/*
 * Runs a three-step author verification form and uploads it as one multipart request. Step one
 * takes a pen name, a QQ contact and the photo held in mIdCardPath, step two a contract photo, and
 * step three an optional income photo. The field page records which step is shown, and the confirm
 * button, the back key and the step labels all branch on it. Each photo slot keeps a local file
 * path plus an isPreView flag: while the flag is set, a tap opens the image in a viewer, otherwise
 * it offers camera or album capture. Photos arrive through onActivityResult after compressPic
 * re-encodes them, or from saved profile data that setRestoreInfo downloads on background threads,
 * and doSubmit sends whatever paths are set.
 */
package com.sellevia.com.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.StorageUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.CommonConstants;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.EncryptionUtils;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.common.Util;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, text and focus listener, so onClick dispatches on view ids,
 * afterTextChanged serves both edit fields, and onFocusChange serves only the pen-name field.
 */
public class AuthorAuthenticationActivity extends BaseActivity implements View.OnClickListener,TextWatcher,View.OnFocusChangeListener {
    /**
     * Values of page. The confirm branch in onClick switches on the literals 0, 1 and 2, which
     * must keep matching these constants.
     */
    private static final int POST_INFO_PAGE = 0;
    private static final int POST_PIC_PAGE = 1;
    private static final int POST_INCOME_PAGE = 2;

    //合同
    public static final int REQUEST_CODE_FROM_ALBUM_FOR_CONTRACT1 = 100;
    /**
     * Camera and album request codes for each photo slot; onActivityResult maps each code back to
     * the slot it fills. All three camera codes read the single mPathFromCamera field, so only the
     * most recent camera launch is remembered.
     */
    public static final int REQUEST_CODE_FROM_CAMERA_FOR_CONTRACT1 = 101;

    //身份证
    public static final int REQUEST_CODE_FROM_ALBUM_FOR_IDCARD = 104;
    public static final int REQUEST_CODE_FROM_CAMERA_FOR_IDCARD = 105;

    //收入证明
    public static final int REQUEST_CODE_FROM_ALBUM_FOR_INCOME = 106;
    public static final int REQUEST_CODE_FROM_CAMERA_FOR_INCOME = 107;


    /**
     * Slot selectors accepted by selectPicFromLocal; any other value builds the picker intent but
     * starts nothing.
     */
    public static final int CONTRACT1 = 1;
    public static final int IDCARD = 3;
    public static final int INCOME = 7;

    /**
     * Subdirectory of the external cache directory where compressPic writes its re-encoded copies.
     */
    public static final String PICDIR = "cacheImg";
    private TypefaceTextView mStep1;
    private TypefaceTextView mStep2;
    private TypefaceTextView mStep3;
    private TypefaceTextView mBack;
    private TypefaceTextView mJump;
    private TypefaceTextView mLevelIntroduce;
    private TypefaceButton mConfirmBtn;
    private ScrollView mInfoScrollView;
    private RelativeLayout mPostPictrueLayout;
    private RelativeLayout mPostInComeLayout;

    private ImageView mContractImg1,mIdCardImg,mIncomeImg;
    private ImageView mContractDelete1,mIdcardDelete,mIncomeDelete;
    private TypefaceEditText mPennameEdit,mContactEdit;

    /**
     * Current step, one of POST_INFO_PAGE, POST_PIC_PAGE or POST_INCOME_PAGE; changed only by the
     * confirm branch in onClick and by onBackPressed.
     */
    private int page;

    /**
     * Dialog kinds for showNoCotractPicDialog; any value other than JUMP_CONTRACT_TYPE is treated
     * as the income case there.
     */
    private static int JUMP_CONTRACT_TYPE = 1;
    private static int JUMP_INCOME_TYPE = 2;
    private String TAG = "AuthorAuthenticationActivity";
    /**
     * Camera/album chooser most recently built; the chooser's own button listeners read this field
     * to cancel it, and each tap on an empty slot replaces it.
     */
    private Dialog dialog = null;

    /**
     * Full path handed to the camera as its output file, recorded just before launch; the camera
     * branches of onActivityResult compress the file found here.
     */
    private String mPathFromCamera;
    private String mPenname;
    private String mContact;
    /**
     * Local upload paths for the three slots. Null or empty means the slot has no photo, and both
     * the confirm-button colouring and the multipart parts in doSubmit depend on that.
     */
    private String mContractPath;
    private String mIdCardPath;
    private String mIncomePath;
    /**
     * When true, tapping the slot opens its file in an image viewer instead of the chooser. Set
     * when a photo is loaded or restored, cleared by that slot's delete button.
     */
    private boolean isPreViewContract1 = false;
    private boolean isPreViewIDCard = false;
    private boolean isPreViewIncome = false;
    /**
     * Progress dialog shown during upload; doSubmit creates it only when null, and the failure
     * paths null it so the next attempt builds a fresh one.
     */
    private ProgressDialog pd = null;
    /**
     * Result of the focus-loss availability check. While true, further focus-loss checks are
     * skipped; gaining focus resets it so the next blur checks again.
     */
    private boolean isPennameExist = false;
    /**
     * Profile parsed from saved preferences in setRestoreInfo; the download threads started there
     * read picture URLs from it after the method returns.
     */
    private UserBean mUserBean;
    private UserBean userBean;
    /**
     * Skip-dialog texts filled by obtainDialogContent. An empty main text makes
     * showNoCotractPicDialog use the matching markWords entry; the Ext strings are passed as the
     * highlighted part.
     */
    private String mJumpContractMarkWord,mJumpIncomeMarkWord,mJumpContractMarkWordExt,mJumpIncomeMarkWordExt;
    /**
     * Fallback skip-dialog messages: index 0 for skipping the contract, index 1 for skipping the
     * income photo.
     */
    private static String[] markWords = {"由于您没有提供签约合同，即将认证为写手★。",
            "由于您没有提供收入证明，无法进行星级评定，将认证为普通作家★★。"
    };


    /**
     * Skip-confirmation dialog, kept in a field so its button listeners can dismiss it.
     */
    private Dialog mDialog;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_author_authentication_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfoScrollView = (ScrollView) findViewById(R.id.info_scrollview);
        mPostPictrueLayout = (RelativeLayout) findViewById(R.id.post_pic_layout);
        mPostInComeLayout = (RelativeLayout) findViewById(R.id.post_income_pic_layout);

        mStep1 = (TypefaceTextView) findViewById(R.id.step1);
        mStep2 = (TypefaceTextView) findViewById(R.id.step2);
        mStep3 = (TypefaceTextView) findViewById(R.id.step3);

        mBack = (TypefaceTextView) findViewById(R.id.backbtn);
        mJump = (TypefaceTextView) findViewById(R.id.jump);
        mLevelIntroduce = (TypefaceTextView) findViewById(R.id.levelIntroduce);

        mConfirmBtn = (TypefaceButton) findViewById(R.id.confirm);

        mIdCardImg = (ImageView) findViewById(R.id.idcard);
        mContractImg1 = (ImageView) findViewById(R.id.contract1);
        mIncomeImg = (ImageView) findViewById(R.id.incomeImg);

        mContractDelete1 = (ImageView) findViewById(R.id.contract_delete1);
        mIdcardDelete = (ImageView) findViewById(R.id.idcard_delete);
        mIncomeDelete = (ImageView) findViewById(R.id.income_delete);

        mPennameEdit = (TypefaceEditText) findViewById(R.id.penname);
        mContactEdit = (TypefaceEditText) findViewById(R.id.contact);

        // Every tappable view routes to this activity's onClick, which tells them apart by id.
        mBack.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mContractImg1.setOnClickListener(this);
        mContractDelete1.setOnClickListener(this);
        mIdCardImg.setOnClickListener(this);
        mIdcardDelete.setOnClickListener(this);
        mIncomeImg.setOnClickListener(this);
        mIncomeDelete.setOnClickListener(this);
        mJump.setOnClickListener(this);
        mLevelIntroduce.setOnClickListener(this);

        // Always starts on the info step; no saved step is restored.
        page = POST_INFO_PAGE;
        // Only the pen-name field gets the focus listener, so leaving it triggers the server
        // availability check.
        mPennameEdit.setOnFocusChangeListener(this);

        // Listeners are attached before setRestoreInfo runs, so its setText calls already fire
        // afterTextChanged and recolour the step-one button.
        mPennameEdit.addTextChangedListener(this);
        mContactEdit.addTextChangedListener(this);
        // May start download threads whose later callbacks recolour the confirm button again once
        // the cached files exist.
        setRestoreInfo();

        // Colours the step labels for the starting step.
        setStepNavigationHighlight(POST_INFO_PAGE);

        // Covers the case where nothing was restored and no text watcher fired.
        setConfirmBtnCanClick(POST_INFO_PAGE);
        // Asynchronous; until the response arrives, any skip dialog shows the markWords fallback
        // texts.
        obtainDialogContent();

    }

    /**
     * Gives the label for the given step the highlight colour and greys the other two; an unknown
     * step value leaves all labels unchanged.
     */
    private void setStepNavigationHighlight(int step){
        switch (step){
            case POST_INFO_PAGE:
                mStep1.setTextColor(ActivityCompat.getColor(this,R.color.text_59ae69));
                mStep2.setTextColor(ActivityCompat.getColor(this,R.color.text_939393));
                mStep3.setTextColor(ActivityCompat.getColor(this,R.color.text_939393));
                break;
            case POST_PIC_PAGE:
                mStep2.setTextColor(ActivityCompat.getColor(this,R.color.text_59ae69));
                mStep1.setTextColor(ActivityCompat.getColor(this,R.color.text_939393));
                mStep3.setTextColor(ActivityCompat.getColor(this,R.color.text_939393));
                break;
            case POST_INCOME_PAGE:
                mStep3.setTextColor(ActivityCompat.getColor(this,R.color.text_59ae69));
                mStep1.setTextColor(ActivityCompat.getColor(this,R.color.text_939393));
                mStep2.setTextColor(ActivityCompat.getColor(this,R.color.text_939393));
                break;
        }
    }

    /**
     * The skip link is shown only while no contract photo is set. It is called whenever
     * mContractPath changes or the contract step becomes visible.
     */
    private void setJumpButtonStatus(){
        LogUtils.debug("mContractPath:" + mContractPath);
        if(!TextUtils.isEmpty(mContractPath)){
            mJump.setVisibility(View.GONE);
        }else{
            mJump.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refills the form from the JSON saved under "sliding_info"; a missing value, a failed parse
     * or a profile without author info restores nothing. For each remote picture URL it shows a
     * 300x300 centre-cropped thumbnail and uses a local copy, named by Util.md5 of the URL inside
     * TWOCLOO_USER_ICON_IMGCACHE, as the upload path. When that copy is absent, a thread downloads
     * and saves it and sets the path afterwards.
     */
    private void setRestoreInfo(){
        String userInfo = MySharedPreferences.getMySharedPreferences(this).getValue("sliding_info",null);
        if(!TextUtils.isEmpty(userInfo)){
            mUserBean = JsonUtils.fromJson(userInfo,UserBean.class);
            if(mUserBean!=null&&mUserBean.getAuthorInfo()!=null){
                mPennameEdit.setText(mUserBean.getAuthorInfo().getPenname());
                mContactEdit.setText(mUserBean.getQq());

                // Puts the cursor after the restored pen name instead of at the start.
                if(!TextUtils.isEmpty(mUserBean.getAuthorInfo().getPenname()))
                    mPennameEdit.setSelection(mUserBean.getAuthorInfo().getPenname().length());
                // The preview flag is set right away, even though the path may arrive later from
                // the download thread; the ID-card tap handler ignores taps while the path is
                // still empty.
                if(!TextUtils.isEmpty(mUserBean.getAuthorInfo().getId_card_pic())){
                    mIdcardDelete.setVisibility(View.VISIBLE);
                    isPreViewIDCard = true;
                    if(!TextUtils.isEmpty(mUserBean.getAuthorInfo().getId_card_pic())){
                        Picasso.with(this)
                                .load(mUserBean.getAuthorInfo().getId_card_pic())
                                .resize(300,300)
                                .centerCrop()
                                .into(mIdCardImg);
                        // Naming the cache file by the URL's hash means the same URL maps to the
                        // same file on later visits, so a repeat visit skips the download.
                        String fileName = Util.md5(mUserBean.getAuthorInfo().getId_card_pic());
                        File f = new File(Constants.TWOCLOO_USER_ICON_IMGCACHE,fileName);
                        if(f.exists()){
                            mIdCardPath = f.getAbsolutePath();
                            setConfirmBtnCanClick(POST_INFO_PAGE);
                        }else{
                            final String s = fileName;
                            // Network fetch and file write must stay off the main thread. The path
                            // field is written from this thread, and the button recolour is posted
                            // back with runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = downLoadImage(mUserBean.getAuthorInfo().getId_card_pic());
                                    File iconFile = savePhotoToSd(bitmap, Constants.TWOCLOO_USER_ICON_IMGCACHE,s);
                                    // If the download or decode fails, the bitmap is null,
                                    // savePhotoToSd returns null and the path stays unset, which
                                    // leaves step one without its photo.
                                    if(iconFile!=null)
                                        mIdCardPath = iconFile.getAbsolutePath();
                                    AuthorAuthenticationActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setConfirmBtnCanClick(POST_INFO_PAGE);
                                        }
                                    });
                                }
                            }).start();
                        }

                    }
                }
                // Same restore pattern for the contract picture, except that readiness is
                // recomputed for the contract step.
                if(!TextUtils.isEmpty(mUserBean.getAuthorInfo().getSign_pic())){
                    mContractDelete1.setVisibility(View.VISIBLE);
                    isPreViewContract1  = true;
                    Picasso.with(this)
                            .load(mUserBean.getAuthorInfo().getSign_pic())
                            .resize(300,300)
                            .centerCrop()
                            .into(mContractImg1);
                    String fileName = Util.md5(mUserBean.getAuthorInfo().getSign_pic());
                    File f = new File(Constants.TWOCLOO_USER_ICON_IMGCACHE,fileName);
                    if (f.exists()){
                        mContractPath = f.getAbsolutePath();
                        setConfirmBtnCanClick(POST_PIC_PAGE);
                    }else{
                        final String s = fileName;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = downLoadImage(mUserBean.getAuthorInfo().getSign_pic());
                                File iconFile = savePhotoToSd(bitmap, Constants.TWOCLOO_USER_ICON_IMGCACHE, s);
                                if(iconFile!=null)
                                    mContractPath = iconFile.getAbsolutePath();
                                AuthorAuthenticationActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setConfirmBtnCanClick(POST_PIC_PAGE);
                                    }
                                });
                            }
                        }).start();
                    }

                }

                // Same pattern for the income picture. No button refresh follows because
                // setConfirmBtnCanClick has no rule for the income step.
                if(!TextUtils.isEmpty(mUserBean.getAuthorInfo().getFile_income_pic())){
                    mIncomeDelete.setVisibility(View.VISIBLE);
                    isPreViewIncome  = true;
                    Picasso.with(this)
                            .load(mUserBean.getAuthorInfo().getFile_income_pic())
                            .resize(300,300)
                            .centerCrop()
                            .into(mIncomeImg);
                    final String fileName = Util.md5(mUserBean.getAuthorInfo().getFile_income_pic());
                    File f = new File(Constants.TWOCLOO_USER_ICON_IMGCACHE,fileName);
                    if (f.exists()){
                        mIncomePath = f.getAbsolutePath();

                    }else{
                        final String s = fileName;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = downLoadImage(mUserBean.getAuthorInfo().getFile_income_pic());
                                File iconFile = savePhotoToSd(bitmap, Constants.TWOCLOO_USER_ICON_IMGCACHE, s);
                                if(iconFile!=null)
                                    mIncomePath = iconFile.getAbsolutePath();
                            }
                        }).start();
                    }

                }
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        //umeng
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        //umeng
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Builds the confirmation shown when the user skips the contract (JUMP_CONTRACT_TYPE) or
     * submits without an income photo. The message is the server text if one was fetched,
     * otherwise the markWords fallback, combined with the matching Ext string and the colour
     * constant through CommonUtils.hightLightKeyWord. Confirm submits immediately; cancel only
     * closes the dialog.
     */
    private void showNoCotractPicDialog(final int type){
        mDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        View content = View.inflate(this, R.layout.dialog_jump_authentication_layout, null);

        TypefaceTextView message = (TypefaceTextView) content.findViewById(R.id.content);
        TypefaceTextView confirm = (TypefaceTextView) content.findViewById(R.id.confirm);
        TypefaceTextView cancel = (TypefaceTextView) content.findViewById(R.id.cancel);
        // An empty fetched text (not yet loaded, missing key, or failed request) selects the
        // bundled fallback.
        if(type==JUMP_CONTRACT_TYPE){
            if(TextUtils.isEmpty(mJumpContractMarkWord))
                message.setText(CommonUtils.hightLightKeyWord(markWords[0],mJumpContractMarkWordExt,0xFFF6BD59));
            else
                message.setText(CommonUtils.hightLightKeyWord(mJumpContractMarkWord,mJumpContractMarkWordExt,0xFFF6BD59));
        }else{
            if(TextUtils.isEmpty(mJumpIncomeMarkWord))
                message.setText(CommonUtils.hightLightKeyWord(markWords[1],mJumpIncomeMarkWordExt,0xFFF6BD59));
            else
                message.setText(CommonUtils.hightLightKeyWord(mJumpIncomeMarkWord,mJumpIncomeMarkWordExt,0xFFF6BD59));
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDialog!=null)
                    mDialog.dismiss();
                if(type==JUMP_CONTRACT_TYPE){
                    MobclickAgent.onEvent(AuthorAuthenticationActivity.this,"contract_skip_yes");
                }else{
                    MobclickAgent.onEvent(AuthorAuthenticationActivity.this,"income_sub_yes");
                }
                // Both dialog kinds submit with no income file. For the contract skip,
                // mContractPath is normally empty because setJumpButtonStatus shows the link only
                // then, so no contract part is sent either.
                doSubmit(mPenname,mContact,null,null,null,null,mIdCardPath,mContractPath);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==JUMP_CONTRACT_TYPE){
                    MobclickAgent.onEvent(AuthorAuthenticationActivity.this,"contract_skip_no");
                }else{
                    MobclickAgent.onEvent(AuthorAuthenticationActivity.this,"income_sub_no");
                }
                if(mDialog!=null)
                    mDialog.dismiss();
            }
        });
        // The window's size and content are set after show(), once the dialog's own layout is
        // installed, so the inflated view replaces the default alert content.
        mDialog.show();
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setContentView(content);
        // Because setCancelable(false) comes last, neither the back key nor an outside touch
        // closes the dialog; only its two buttons do.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(false);
    }

    /**
     * Central click dispatcher. The confirm button's meaning depends on page, and each photo slot
     * either previews or offers capture depending on its isPreView flag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm:
                // The literals 0, 1 and 2 correspond to POST_INFO_PAGE, POST_PIC_PAGE and
                // POST_INCOME_PAGE.
                switch (page){
                    case 0:
                        MobclickAgent.onEvent(AuthorAuthenticationActivity.this,"addFile_next");
                        // Pen name and contact are captured here and reused by every later submit,
                        // so edits made after leaving step one are not sent.
                        mPenname = mPennameEdit.getText().toString();
                        mContact = mContactEdit.getText().toString();
                        // Checks run in order: pen name, then contact, then the step-one photo.
                        // The first missing item shows a toast and the step does not advance.
                        if(TextUtils.isEmpty(mPenname)){
                            ViewUtils.toastOnUI(this,"笔名不能为空",Toast.LENGTH_SHORT);
                        }else if(TextUtils.isEmpty(mContact)){
                            ViewUtils.toastOnUI(this,"QQ不能为空",Toast.LENGTH_SHORT);
                        }else if(TextUtils.isEmpty(mIdCardPath)){
                            ViewUtils.toastOnUI(this,"后台照片不能为空",Toast.LENGTH_SHORT);
                        }else if(!TextUtils.isEmpty(mPenname)){

                            // The step advances only after a server check. A reply whose code is
                            // empty or "1" counts as free; for example {"code":"1"} moves to step
                            // two, while {"code":"0"} shows the name-exists toast and stays. A
                            // network failure or an unparsable body leaves the step unchanged. The
                            // pen name is appended to the query string exactly as typed.
                            OkHttpClientManager.getInstance()
                                    .getAsyn("http://app.example/author-check_penname?&token="
                                            + BookApp.getUser_2().getToken()
                                            + "&penname=" + mPenname
                                            + CommonUtils.getPublicArgs(this), new OkHttpClientManager.StringCallback() {
                                        @Override
                                        public void onFailure(Request request, IOException e) {

                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            if (!TextUtils.isEmpty(response)) {
                                                try {
                                                    JSONObject jo = new JSONObject(response);
                                                    String code = jo.optString("code");
                                                    if (TextUtils.isEmpty(code) || code.equals("1")) {
                                                        mPostPictrueLayout.setVisibility(View.VISIBLE);
                                                        mInfoScrollView.setVisibility(View.GONE);
                                                        // The skip link's visibility is set before the step
                                                        // switch, then labels and button colour follow for
                                                        // the contract step.
                                                        setJumpButtonStatus();
                                                        page = POST_PIC_PAGE;
                                                        mConfirmBtn.setText("下一步");
                                                        setStepNavigationHighlight(POST_PIC_PAGE);
                                                        setConfirmBtnCanClick(POST_PIC_PAGE);
                                                    }else{
                                                        ViewUtils.toastOnUI(AuthorAuthenticationActivity.this,"笔名已经存在",Toast.LENGTH_SHORT);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                        }
                        break;
                    // Advances only when a contract photo is set; otherwise the tap does nothing
                    // beyond the analytics event, and the skip link is the way forward.
                    case 1:
                        MobclickAgent.onEvent(AuthorAuthenticationActivity.this,"contract_next");
                        if(!TextUtils.isEmpty(mContractPath)){
                            mJump.setVisibility(View.GONE);
                            mPostPictrueLayout.setVisibility(View.GONE);
                            mInfoScrollView.setVisibility(View.GONE);
                            mPostInComeLayout.setVisibility(View.VISIBLE);

                            page = POST_INCOME_PAGE;
                            mConfirmBtn.setText("提交");
                            // The background is set directly because setConfirmBtnCanClick has no
                            // case for the income step, so the submit button always looks ready
                            // there.
                            mConfirmBtn.setBackgroundResource(R.drawable.circle_ret_gray);
                            setStepNavigationHighlight(POST_INCOME_PAGE);
                        }
                        break;
                    // Without an income photo, the skip dialog is shown and any submit happens
                    // from its confirm button. With one, all three paths are uploaded.
                    case 2:
                        MobclickAgent.onEvent(AuthorAuthenticationActivity.this,"zuojiarenzheng_tijiao_id");
                        if(!TextUtils.isEmpty(mIncomePath)){
                            MobclickAgent.onEvent(AuthorAuthenticationActivity.this,"income_submission");
                        }else{
                            showNoCotractPicDialog(JUMP_INCOME_TYPE);
                            // This break leaves the switch so the doSubmit call below is not
                            // reached.
                            break;
                        }
                        doSubmit(mPenname,mContact,null,null,null,mIncomePath,mIdCardPath,mContractPath);
                        break;
                }

                break;
            case R.id.backbtn:
                // Routed through onBackPressed so the back button steps back one page, like the
                // system back key.
                onBackPressed();
                break;
            case R.id.jump:
                //友盟统计
                MobclickAgent.onEvent(this,"contract_skip");
                // The skip dialog's confirm submits straight from step two without visiting the
                // income step.
                showNoCotractPicDialog(JUMP_CONTRACT_TYPE);
                break;
            case R.id.idcard:
                // Opens the saved file in any app that views images. While a restored picture is
                // still downloading, the path is empty and the tap is ignored.
                if(isPreViewIDCard){
                    if(TextUtils.isEmpty(mIdCardPath))
                        break;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.fromFile(new File(mIdCardPath)),"image/*");
                    startActivity(i);
                }else{
                    // Chooser with camera, album and cancel actions, wired to the ID-card request
                    // codes.
                    dialog = CommonUtils.modifyiconDialog(this, "", "用手机拍照",
                            "从相册选取", "取消",
                            new View.OnClickListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onClick(View arg0) {
                                    // The chooser is closed first. The camera is launched only
                                    // when BookApp.getUser_2() is non-null; otherwise the tap does
                                    // nothing.
                                    dialog.cancel();
                                    if (BookApp.getUser_2() != null) {
                                        try {
                                            //将拍摄的照片保存到SD卡
                                            String filename;
                                            String mDirPathFromCamera;
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            //创建一个文件夹
                                            filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
                                            mDirPathFromCamera = Constants.TWOCLOO_PHOTO_DISCOVER;
                                            File dirfile = new File(mDirPathFromCamera);
                                            if (!dirfile.exists()) {
                                                dirfile.mkdirs();
                                            }
                                            // Recorded before launch because onActivityResult only
                                            // gets the request code and must know where the camera
                                            // was told to write.
                                            mPathFromCamera = mDirPathFromCamera + File.separator + filename;
                                            //将保存图片的路径转化为uri
                                            if (StorageUtils.externalMemoryAvailable()) {
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.TWOCLOO_PHOTO_DISCOVER,
                                                        filename)));
                                            }
                                            //启动照相的活动
                                            startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA_FOR_IDCARD);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.cancel();
                            selectPicFromLocal(IDCARD);
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.cancel();
                        }
                    });
                }

                break;
            // Resets the thumbnail to the placeholder, clears the path and preview flag, and
            // recolours step one, which now lacks its required photo.
            case R.id.idcard_delete:
                Picasso.with(this)
                        .load(R.drawable.add_dis_photo)
                        .resize(300,300)
                        .centerCrop()
                        .into(mIdCardImg);
                mIdcardDelete.setVisibility(View.GONE);
                mIdCardPath = null;
                isPreViewIDCard = false;
                setConfirmBtnCanClick(POST_INFO_PAGE);
                break;
            case R.id.contract1:
                // A set flag opens the contract photo in a viewer; otherwise the same chooser as
                // the ID card is shown with the contract request codes.
                if(isPreViewContract1){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.fromFile(new File(mContractPath)),"image/*");
                    startActivity(i);
                }else{
                    // Analytics event for opening the contract chooser.
                    MobclickAgent.onEvent(AuthorAuthenticationActivity.this,"contract_add");
                    dialog = CommonUtils.modifyiconDialog(this, "", "用手机拍照",
                            "从相册选取", "取消",
                            new View.OnClickListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onClick(View arg0) {
                                    dialog.cancel();
                                    if (BookApp.getUser_2() != null) {
                                        try {
                                            //将拍摄的照片保存到SD卡
                                            String filename;
                                            String mDirPathFromCamera;
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            //创建一个文件夹
                                            filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
                                            mDirPathFromCamera = Constants.TWOCLOO_PHOTO_DISCOVER;
                                            File dirfile = new File(mDirPathFromCamera);
                                            if (!dirfile.exists()) {
                                                dirfile.mkdirs();
                                            }
                                            mPathFromCamera = mDirPathFromCamera + File.separator + filename;
                                            //将保存图片的路径转化为uri
                                            if (StorageUtils.externalMemoryAvailable()) {
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.TWOCLOO_PHOTO_DISCOVER,
                                                        filename)));
                                            }
                                            //启动照相的活动
                                            startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA_FOR_CONTRACT1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.cancel();
                            selectPicFromLocal(CONTRACT1);
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.cancel();
                        }
                    });
                }

                break;
            // Besides clearing the slot, re-evaluates the skip link, which reappears now that no
            // contract is set.
            case R.id.contract_delete1:
                Picasso.with(this)
                        .load(R.drawable.add_dis_photo)
                        .resize(300,300)
                        .centerCrop()
                        .into(mContractImg1);
                mContractDelete1.setVisibility(View.GONE);
                mContractPath = null;
                isPreViewContract1 = false;
                setJumpButtonStatus();
                setConfirmBtnCanClick(POST_PIC_PAGE);
                break;
            case R.id.incomeImg:
                // Same preview-or-chooser logic for the income slot, using the income request
                // codes.
                if(isPreViewIncome){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.fromFile(new File(mIncomePath)),"image/*");
                    startActivity(i);
                }else{
                    MobclickAgent.onEvent(AuthorAuthenticationActivity.this,"income_add");
                    dialog = CommonUtils.modifyiconDialog(this, "", "用手机拍照",
                            "从相册选取", "取消",
                            new View.OnClickListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onClick(View arg0) {
                                    dialog.cancel();
                                    if (BookApp.getUser_2() != null) {
                                        try {
                                            //将拍摄的照片保存到SD卡
                                            String filename;
                                            String mDirPathFromCamera;
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            //创建一个文件夹
                                            filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
                                            mDirPathFromCamera = Constants.TWOCLOO_PHOTO_DISCOVER;
                                            File dirfile = new File(mDirPathFromCamera);
                                            if (!dirfile.exists()) {
                                                dirfile.mkdirs();
                                            }
                                            mPathFromCamera = mDirPathFromCamera + File.separator + filename;
                                            //将保存图片的路径转化为uri
                                            if (StorageUtils.externalMemoryAvailable()) {
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.TWOCLOO_PHOTO_DISCOVER,
                                                        filename)));
                                            }
                                            //启动照相的活动
                                            startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA_FOR_INCOME);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.cancel();
                            selectPicFromLocal(INCOME);
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.cancel();
                        }
                    });
                }

                break;
            // No button recolour here because income-step readiness is not tracked by
            // setConfirmBtnCanClick.
            case R.id.income_delete:
                Picasso.with(this)
                        .load(R.drawable.add_dis_photo)
                        .resize(300,300)
                        .centerCrop()
                        .into(mIncomeImg);
                mIncomeDelete.setVisibility(View.GONE);
                mIncomePath = null;
                isPreViewIncome = false;
                break;
            case R.id.levelIntroduce:
                //友盟统计
                MobclickAgent.onEvent(this,"income_sub_no");

                // Opens GeneralActivity with a "url" extra pointing at the rating explanation
                // page.
                Intent intent = new Intent(this, GeneralActivity.class);
                intent.putExtra("url", "http://app.example/author-rating?");
                startActivity(intent);
                break;
        }
    }

    /*
     * 选择证件图片
     * @param type {@link CONTRACT1} {@link IDCARD} {@link INCOME}
     */
    public void selectPicFromLocal(int type) {
        // Builds an image picker and starts it under the album request code of the chosen slot, so
        // onActivityResult knows which slot to fill.
        Intent intent = null;

        //判断sdk版本，19以下与19以上使用不同的选图方式
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }else{
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        // A type other than CONTRACT1, IDCARD or INCOME starts nothing.
        switch (type){
            case CONTRACT1:
                startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM_FOR_CONTRACT1);
                break;
            case IDCARD:
                startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM_FOR_IDCARD);
                break;
            case INCOME:
                startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM_FOR_INCOME);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_FROM_ALBUM_FOR_CONTRACT1:
                    Uri cotractOriginalUri1 = data.getData(); // 获得图片的uri
                    // compressPic returns null for an empty path, so an unresolvable URI ends in
                    // the break below.
                    String cotractPath1 = BitmapUtil.getRealFilePath(this,cotractOriginalUri1);
                    String compressPicPath1 = compressPic(cotractPath1);
                    if(TextUtils.isEmpty(compressPicPath1))
                        break;
                    Picasso.with(this)
                            .load(new File(compressPicPath1))
                            .resize(300, 300)
                            .centerCrop()
                            .into(mContractImg1);
                    mContractDelete1.setVisibility(View.VISIBLE);
                    mContractPath = compressPicPath1;
                    isPreViewContract1 = true;
                    setJumpButtonStatus();
                    setConfirmBtnCanClick(POST_PIC_PAGE);
                    break;
                case REQUEST_CODE_FROM_CAMERA_FOR_CONTRACT1:
                    // Empty only if no camera launch recorded a path.
                    if(!TextUtils.isEmpty(mPathFromCamera)){
                        String compressPicPath = compressPic(mPathFromCamera);
                        if(TextUtils.isEmpty(compressPicPath))
                            break;
                        Picasso.with(this)
                                .load(new File(compressPicPath))
                                .resize(300, 300)
                                .centerCrop()
                                .into(mContractImg1);
                        mContractDelete1.setVisibility(View.VISIBLE);
                        mContractPath = compressPicPath;
                        isPreViewContract1 = true;
                        setJumpButtonStatus();
                    }
                    // Runs even when nothing was stored, which just reapplies the current colour.
                    setConfirmBtnCanClick(POST_PIC_PAGE);
                    break;
                case REQUEST_CODE_FROM_ALBUM_FOR_IDCARD:
                    Uri originalUri = data.getData(); // 获得图片的uri
                    String path = BitmapUtil.getRealFilePath(this,originalUri);
                    String _compressIdCardPath = compressPic(path);
                    if(TextUtils.isEmpty(_compressIdCardPath))
                        break;
                    Picasso.with(this)
                            .load(new File(_compressIdCardPath))
                            .resize(300, 300)
                            .centerCrop()
                            .into(mIdCardImg);
                    mIdCardPath = _compressIdCardPath;
                    mIdcardDelete.setVisibility(View.VISIBLE);
                    isPreViewIDCard = true;
                    // Refreshes step one, whose readiness needs this path.
                    setConfirmBtnCanClick(POST_INFO_PAGE);

                    break;
                case REQUEST_CODE_FROM_CAMERA_FOR_IDCARD:
                    LogUtils.debug("camera-path:"+mPathFromCamera);
                    if(!TextUtils.isEmpty(mPathFromCamera)){
                        String compressIdCardPath = compressPic(mPathFromCamera);
                        if(TextUtils.isEmpty(compressIdCardPath))
                            break;
                        Picasso.with(this)
                                .load(new File(compressIdCardPath))
                                .resize(300, 300)
                                .centerCrop()
                                .into(mIdCardImg);
                        mIdCardPath = compressIdCardPath;
                        mIdcardDelete.setVisibility(View.VISIBLE);
                        isPreViewIDCard = true;
                    }
                    setConfirmBtnCanClick(POST_INFO_PAGE);
                    break;
                case REQUEST_CODE_FROM_ALBUM_FOR_INCOME:
                    Uri incomeUri = data.getData();
                    String incomePath = BitmapUtil.getRealFilePath(this, incomeUri);
                    String compressIncomePath = compressPic(incomePath);
                    if(TextUtils.isEmpty(compressIncomePath))
                        break;
                    Picasso.with(this)
                            .load(new File(compressIncomePath))
                            .resize(300, 300)
                            .centerCrop()
                            .into(mIncomeImg);
                    mIncomePath = compressIncomePath;
                    mIncomeDelete.setVisibility(View.VISIBLE);
                    isPreViewIncome = true;
                    // The income slot needs no recolour, as setConfirmBtnCanClick ignores that
                    // step.
                    break;
                case REQUEST_CODE_FROM_CAMERA_FOR_INCOME:
                    if(!TextUtils.isEmpty(mPathFromCamera)){
                        String compressPicPath = compressPic(mPathFromCamera);
                        if(TextUtils.isEmpty(compressPicPath))
                            break;
                        Picasso.with(this)
                                .load(new File(compressPicPath))
                                .resize(300, 300)
                                .centerCrop()
                                .into(mIncomeImg);
                        mIncomePath = compressPicPath;
                        mIncomeDelete.setVisibility(View.VISIBLE);
                        isPreViewIncome  = true;
                    }
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        switch (page){
            case POST_INFO_PAGE:
                // The skip link belongs to the contract step, so it is hidden whenever the info
                // page is shown or left.
                mJump.setVisibility(View.GONE);
                finish();
                break;
            case POST_PIC_PAGE:
                mConfirmBtn.setText("下一步");
                mInfoScrollView.setVisibility(View.VISIBLE);
                mPostPictrueLayout.setVisibility(View.GONE);
                page = POST_INFO_PAGE;
                mJump.setVisibility(View.GONE);
                setStepNavigationHighlight(page);
                // Restores the step-one colour rule after leaving the contract step.
                setConfirmBtnCanClick(POST_INFO_PAGE);
                break;
            case POST_INCOME_PAGE:
                mPostInComeLayout.setVisibility(View.GONE);
                mPostPictrueLayout.setVisibility(View.VISIBLE);
                mInfoScrollView.setVisibility(View.GONE);
                page = POST_PIC_PAGE;
                mConfirmBtn.setText("下一步");
                // Returning to the contract step re-evaluates the skip link and replaces the gray
                // background that the income step forced.
                setJumpButtonStatus();
                setStepNavigationHighlight(page);
                setConfirmBtnCanClick(POST_PIC_PAGE);
                break;
        }
    }

    /**
     * 每次进入该页面时以及用户操作之后都对当前步骤给予设置
     * @param step 当前步骤
     */
    private void setConfirmBtnCanClick(int step){
        // Only swaps the background: circle_ret_gray when the step's required inputs are present,
        // circle_ret_lightgray otherwise. Clicks are never blocked here; onClick does its own
        // checks. Step one needs pen name text, contact text and mIdCardPath; step two needs
        // mContractPath; any other step leaves the background as is.
        switch (step) {
            case POST_INFO_PAGE:
                if (!TextUtils.isEmpty(mPennameEdit.getEditableText().toString())
                        &&!TextUtils.isEmpty(mContactEdit.getEditableText().toString())&&!TextUtils.isEmpty(mIdCardPath)){
                    mConfirmBtn.setBackgroundResource(R.drawable.circle_ret_gray);
                }else {
                    mConfirmBtn.setBackgroundResource(R.drawable.circle_ret_lightgray);
                }
                break;
            case POST_PIC_PAGE:
                if (!TextUtils.isEmpty(mContractPath)){
                    mConfirmBtn.setBackgroundResource(R.drawable.circle_ret_gray);
                }else {
                    mConfirmBtn.setBackgroundResource(R.drawable.circle_ret_lightgray);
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
        setConfirmBtnCanClick(POST_INFO_PAGE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus){
            if(!TextUtils.isEmpty(mPennameEdit.getEditableText().toString())&&!isPennameExist){

                OkHttpClientManager.getInstance()
                        .getAsyn("http://app.example/author-check_penname?&token="
                                + BookApp.getUser_2().getToken()
                                + "&penname=" + mPennameEdit.getEditableText().toString()
                                + CommonUtils.getPublicArgs(this), new OkHttpClientManager.StringCallback() {
                            @Override
                            public void onFailure(Request request, IOException e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                if (!TextUtils.isEmpty(response)) {
                                    try {
                                        JSONObject jo = new JSONObject(response);
                                        String code = jo.optString("code");
                                        if (TextUtils.isEmpty(code) || code.equals("1")) {
                                            isPennameExist = false;
                                        }else{
                                            ViewUtils.toastOnUI(AuthorAuthenticationActivity.this,"笔名已经存在",Toast.LENGTH_SHORT);
                                            isPennameExist = true;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }
        }else{
            // Gaining focus clears the flag so the next blur checks again, presumably against an
            // edited name.
            this.isPennameExist = false;
        }
    }
    /**
     * Without a network connection, shows an error and sends nothing. Otherwise it shows the
     * progress dialog and uploads on a new single-thread executor: penname and qq as form fields,
     * plus a file part for each non-empty path. A code of "1" leads, after 1000 ms, to the result
     * screen with status CommonConstants.AUTHENTICATION and userType "2", and this activity
     * finishes. Another code closes the progress and toasts the server's msg. A JSON or IO error
     * calls onSubmitFailed.
     */
    private void doSubmit(final String penname,final String contact,final String rectUser,final String desc,final String wiki,final String incomePath,final String mIdCardPath,final String cotractPath){
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
        } else {
            if(pd==null){
                pd = ViewUtils.progressLoading(this);
            }
            ExecutorService threadPool = Executors.newSingleThreadExecutor();
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String url = "http://app.example/author-edit?&token=" + BookApp.getUser_2().getToken()
                            + CommonUtils.getPublicArgs(AuthorAuthenticationActivity.this);
                    try {
                        MultipartUtility upload = new MultipartUtility(url,"utf-8");
                        upload.addFormField("penname",penname);
                        upload.addFormField("qq",contact);
                        // Parts are added only for non-empty paths, so skipped slots simply send
                        // no file.
                        if(!TextUtils.isEmpty(incomePath))
                            upload.addFilePart("files_income_pic",new File(incomePath),false);
                        if(!TextUtils.isEmpty(mIdCardPath))
                            upload.addFilePart("files_id_card_pic",new File(mIdCardPath),false);
                        if(!TextUtils.isEmpty(cotractPath))
                            upload.addFilePart("files_sign_pic",new File(cotractPath),false);
                        String result = upload.finish();
                        LogUtils.debug("AUTHOR_EDIT_URL:"+result+"||cotractPath:"+cotractPath);
                        if(!TextUtils.isEmpty(result)){
                            try {
                                JSONObject jo = new JSONObject(result);
                                // Code must be exactly "1" to count as success; an empty or
                                // different code takes the else branch.
                                if(!TextUtils.isEmpty(jo.optString("code"))&&jo.optString("code").equals("1")){
                                    //延迟一秒
                                    Looper.prepare();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonUtils.cancelProgressDialog(pd);
                                            Intent i = new Intent(AuthorAuthenticationActivity.this,AuthenticationResultActivity.class);
                                            i.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION);
                                            i.putExtra("userType", "2");
                                            startActivity(i);
                                            AuthorAuthenticationActivity.this.finish();
                                        }
                                    }, 1000);
                                    Looper.loop();
                                }else{
                                    CommonUtils.cancelProgressDialog(pd);
                                    // Nulled so the next doSubmit builds a new progress dialog
                                    // instead of reusing the dismissed one.
                                    pd = null;
                                    ViewUtils.toastOnUI(AuthorAuthenticationActivity.this,jo.optString("msg"),Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onSubmitFailed();
                            }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        onSubmitFailed();
                    }
                }
            });

        }
    }

    /**
     * Posts to the UI thread to close and drop the progress dialog and show the network error
     * toast; it is called from the upload worker thread.
     */
    private void onSubmitFailed(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.cancelProgressDialog(pd);
                pd = null;
                ViewUtils.toastOnUI(AuthorAuthenticationActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Produces an upright JPEG copy of a picture in the cacheImg directory and returns its
     * absolute path. It returns null for an empty path or when no bitmap can be made, and the
     * original path if the output file cannot be opened. For example, a 480x640 thumbnail is saved
     * as the md5 of the current time, then _480_640, then whatever suffix getFileSuffix gives. The
     * bytes are JPEG whatever that suffix is.
     */
    private String compressPic(String picPath){
        if(TextUtils.isEmpty(picPath)){
            return null;
        }else{
            String filename = EncryptionUtils.md5(String.valueOf(System.currentTimeMillis()));
            String filesuffix = BitmapUtil.getFileSuffix(picPath);
            // A positive EXIF angle rotates the thumbnail by that many degrees via
            // BitmapUtil.rotateBitmap; zero or less keeps it as decoded.
            int picDegree = BitmapUtil.getExifOrientation(picPath);

            Bitmap outBmp = null;
            Bitmap bmp = BitmapUtil.createImageThumbnail(picPath);
            if(picDegree>0){
                outBmp = BitmapUtil.rotateBitmap(bmp,picDegree);
            }else{
                outBmp = bmp;
            }
            if(outBmp!=null) {
                // The width and height in the name are those of the rotated bitmap, so a 90-degree
                // rotation swaps them.
                int picWidth = outBmp.getWidth();
                int picHeight = outBmp.getHeight();
                File outDir = new File(AuthorAuthenticationActivity.this.getExternalCacheDir(), PICDIR);
                if(!outDir.exists()){
                    outDir.mkdirs();
                }
                File outFile = new File(outDir,
                        filename+"_"+String.valueOf(picWidth)+"_"+String.valueOf(picHeight) + filesuffix);

                // A failure here is only logged; opening the FileOutputStream below creates the
                // file if it is still missing.
                if(!outFile.exists()){
                    try {
                        outFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(outFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If the copy cannot be written, the uncompressed source path is used for
                    // upload instead.
                    return picPath;
                }
                // Quality 100 is passed, so the copy's size depends mainly on the thumbnail's
                // dimensions.
                outBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.flush();
                    fos.close();

                    // Freed right after writing; when there was no rotation, outBmp is the decoded
                    // bitmap itself.
                    outBmp.recycle();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return outFile.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Blocking download and decode of one image; callers in setRestoreInfo run it on their own
     * threads. A fresh OkHttpClient is made for each call. It returns null when the request throws
     * or when BitmapFactory cannot decode the body, for example an error page instead of an image.
     */
    private Bitmap downLoadImage(String url){
        final Request request;
        OkHttpClient client;
        Response mResp;
        Bitmap bitmap = null;
        try{
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(url)
                    .build();
            mResp = client.newCall(request).execute();
            InputStream is = mResp.body().byteStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e){
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG of quality 100 into filePath/filename, creating the directory if
     * needed, and returns that File. A null bitmap returns null without touching disk. An
     * exception while writing is logged and the File is still returned.
     */
    public File savePhotoToSd(Bitmap bitmap,String filePath,String filename){
        File iconFile = null;
        if(bitmap==null)
            return iconFile;
        File file = new File(filePath);
        if(!file.exists()){
            file.mkdirs();
        }
        iconFile = new File(file,filename);
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(iconFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                // Closes in finally so the stream is released whether compress succeeded or threw.
                if (out != null){
                    out.close();
                    out = null;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return iconFile;
    }
    /**
     * 获取跳过合同、收入证明时对话框的提示语
     */
    private void obtainDialogContent(){
        // Built from the shared public arguments only, without a token.
        String url = "http://app.example/ver-getparams?" + CommonUtils.getPublicArgs(this);
        LogUtils.debug("AUTHOR_AUTHENTICATION_MARKED_WORDS_URL:"+url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if(!TextUtils.isEmpty(response)){
                    try {
                        // Fills the four skip-dialog texts. optString gives an empty string for a
                        // missing key, so showNoCotractPicDialog falls back to markWords. A failed
                        // request or unparsable body leaves the fields null, which
                        // TextUtils.isEmpty also treats as empty.
                        JSONObject jo = new JSONObject(response);
                        mJumpContractMarkWord = jo.optString("contract_prove");
                        mJumpIncomeMarkWord = jo.optString("income_prove");
                        mJumpContractMarkWordExt = jo.optString("contract_prove_ext");
                        mJumpIncomeMarkWordExt = jo.optString("income_prove_ext");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
