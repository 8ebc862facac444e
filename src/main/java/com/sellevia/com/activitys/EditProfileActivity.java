/*
 * Shows a user's profile from the UserBean passed in the "userBean" extra. When that bean's id
 * matches BookApp.getUser_2() the rows are editable; otherwise the page is read-only. Each text
 * field is edited by launching EditActivity or CascadeActivity for a result keyed by an EDIT_*
 * code, and onActivityResult writes the returned text back into the matching TextView. Gender is
 * picked in an inline dialog and sent by saveData on a worker thread, whose outcome reaches the UI
 * thread through handler. The avatar runs capture or album pick, then the crop activity, then
 * showResizeImage, which saves and uploads the bitmap; iconUri, realUri, mUri, realPath and
 * isCamera carry state between those steps.
 */
package com.sellevia.com.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.StorageUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.User;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.Util;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.task.PostUsericonTask;
import com.sellevia.com.threads.UserInfoNewThread;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人资料页面界面
 *
 */
public class EditProfileActivity extends BaseActivity implements
        OnClickListener, OnLongClickListener
{
    /**
     * Request codes for the text editors. onActivityResult compares requestCode with these values
     * to pick which TextView receives the returned "edittext" extra.
     */
    public static final int EDIT_USER_NAME = 1001; // 修改名
    public static final int EDIT_AGE = 1002; // 修改年龄
    public static final int EDIT_QIANMING = 1003; // 修改个性签名
    public static final int EDIT_AREA = 1004; // 修改地区
    public static final int EDIT_CHENGJIU = 1005;
    public static final int EDIT_CONTACT = 1006;
    public static final int EDIT_CONTACT_QQ = 1007;// QQ
    public static final int EDIT_CONTACT_EMAIL = 1008;// 邮箱
    public static final int EDIT_CONTACT_KIRA = 1009;// kira
    public static final int EDIT_WORK_TIME = 1010; // 修改工作年限

    /**
     * Request codes for the avatar flow. They are kept apart from the 1001–1010 editor codes so
     * one onActivityResult can route both: camera and album results start a crop, and the crop
     * result goes to showResizeImage.
     */
    private static final int CAMERA_REQUEST_CODE = 2002;
    private static final int IMAGE_REQUEST_CODE = 2003;
    private static final int CROP_REQUEST_CODE = 2004;

    private RelativeLayout avatarLayout, nicknameLayout, sexLayout,
            qianmingLayout, contactLayout, areaLayout, workcareeLayout,
            qilaIdLayout, qqLayout, emailLayout;
    private ImageView btn_back, user_logo, arrowIcon, arrow1, arrow3, arrow4,
            arrow5, arrow6, arrow7, arrow8, arrow9, arrow10,genderRedDot,areaRedDot,qqRedDot,emailRedDot;
    private TextView complete;
    private TextView nickname;
    private TypefaceTextView contact;
    private TextView sex, qianming, cityTv, workTime, qilaId, qq, email;
    private View line11, workcareerline;
    private TypefaceTextView nichengTv,titleBarName;
    /**
     * Current signed-in user, refreshed in onResume; its uid names the saved avatar file and, with
     * its token, goes to the avatar upload.
     */
    private User user = null;
    private Dialog dialog = null;
    private NiftyDialogBuilder canDialog = null;
    /**
     * Last decoded avatar bitmap, replaced on every crop result.
     */
    private Bitmap photo = null;
    /**
     * Filled from the CascadeActivity result and sent back as extras the next time the area picker
     * opens; all three are null until the first result.
     */
    private String province, city, district;// 省市区
    /**
     * "1" or "2", set by the gender dialog just before saveData is called with it.
     */
    private String gender = null;
    private String text_qianming;
    private String text_username;
    /**
     * Created on the first saveData call and reused on later ones; handler cancels it on either
     * outcome.
     */
    private ProgressDialog pd;
    private UserInfoNewThread userInfoThread = null;
    /**
     * Profile being shown, read from the launching intent; nearly every setup method dereferences
     * it, so the activity needs that extra to start.
     */
    private UserBean mUser = null;
    private String descTitle;
    private ClipboardManager clipboard;
    private String uid;
    /**
     * File path resolved from the picked or captured uri on API 19 and above; showResizeImage
     * reads EXIF orientation from it for camera shots.
     */
    private String realPath = null;
    /**
     * True after the camera option and false after the album option; together with realPath it
     * decides whether showResizeImage rotates the bitmap.
     */
    private boolean isCamera = false;
    private String wiki;

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_edit_profile_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read before intiview because discriminateUser, setUserInfoByType and redDotView all use
        // mUser.
        mUser = (UserBean) getIntent().getSerializableExtra("userBean");
        int type = getIntent().getIntExtra("type", 0);
        // A "type" extra of 1 also opens CompleteUserInfoActivity on top, while this activity
        // still finishes its own setup underneath.
        if (1 == type)
        {
            startActivity(new Intent(this, CompleteUserInfoActivity.class));
        }
        // Runs before the user field is assigned, which is why the methods it calls compare
        // against BookApp.getUser_2() directly rather than the field.
        intiview();
        // 获取当前用户
        user = BookApp.getUser_2();
        // 获取剪贴板管理器：
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void intiview()
    {

        titleBarName = (TypefaceTextView) findViewById(R.id.title);
        complete = (TextView) findViewById(R.id.edit_complete);
        user_logo = (ImageView) findViewById(R.id.user_logo);
        avatarLayout = (RelativeLayout) findViewById(R.id.avatar_layout);
        nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
        nickname = (TextView) findViewById(R.id.text_nickname);
        sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
        qianmingLayout = (RelativeLayout) findViewById(R.id.gexingqianming_layout);
        workcareeLayout = (RelativeLayout) findViewById(R.id.workcareerlayout);
        qilaIdLayout = (RelativeLayout) findViewById(R.id.qila_id_layout);
        qqLayout = (RelativeLayout) findViewById(R.id.qq_layout);
        emailLayout = (RelativeLayout) findViewById(R.id.email_layout);
        sex = (TextView) findViewById(R.id.text_sex);
        qianming = (TextView) findViewById(R.id.text_qianming);
        cityTv = (TextView) findViewById(R.id.text_area);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        areaLayout = (RelativeLayout) findViewById(R.id.area_layout);// 地址
        contactLayout = (RelativeLayout) findViewById(R.id.contact_layout);
        nichengTv = (TypefaceTextView) findViewById(R.id.nicheng);
        contact = (TypefaceTextView) findViewById(R.id.text_contact);
        workTime = (TextView) findViewById(R.id.text_workcareer);
        qilaId = (TextView) findViewById(R.id.text_qilaId);
        qq = (TextView) findViewById(R.id.text_qq);
        email = (TextView) findViewById(R.id.text_email);
        line11 = (View) findViewById(R.id.line11);
        workcareerline = (View) findViewById(R.id.workcareerline);
        arrowIcon = (ImageView) findViewById(R.id.arrow_icon);
        arrow1 = (ImageView) findViewById(R.id.arrow1);
        arrow3 = (ImageView) findViewById(R.id.arrow3);
        arrow4 = (ImageView) findViewById(R.id.arrow4);
        arrow5 = (ImageView) findViewById(R.id.arrow5);
        arrow6 = (ImageView) findViewById(R.id.arrow6);
        arrow7 = (ImageView) findViewById(R.id.arrow7);
        arrow8 = (ImageView) findViewById(R.id.arrow8);
        arrow9 = (ImageView) findViewById(R.id.arrow9);
        arrow10 = (ImageView) findViewById(R.id.arrow10);
        genderRedDot = (ImageView) findViewById(R.id.genderRedDot);
        areaRedDot = (ImageView) findViewById(R.id.areaRedDot);
        qqRedDot = (ImageView) findViewById(R.id.qqRedDot);
        emailRedDot = (ImageView) findViewById(R.id.emailRedDot);
        btn_back.setOnClickListener(this);
        complete.setOnClickListener(this);
        // Order matters: discriminateUser wires listeners by ownership, setUserInfoByType fills
        // the texts, and redDotView must come last because it reads those texts.
        discriminateUser();
        setUserInfoByType();
        redDotView();
    }

    /**
     * 判断是否是自己的用户
     */
    private void discriminateUser()
    {
        // Ownership is decided by comparing mUser's id with the current app user's uid; a null id
        // on mUser would throw a NullPointerException here.
        if (!mUser.getUserid().equals(BookApp.getUser_2().getUid()))
        {
            // 不是同一个用户
            titleBarName.setText("TA的资料");
            // For someone else's profile, no click listeners are attached to the rows, so hiding
            // the arrows leaves rows that look and act inert.
            arrowIcon.setVisibility(View.INVISIBLE);
            arrow1.setVisibility(View.INVISIBLE);
            arrow3.setVisibility(View.INVISIBLE);
            arrow4.setVisibility(View.INVISIBLE);
            arrow5.setVisibility(View.INVISIBLE);
            arrow6.setVisibility(View.INVISIBLE);
            arrow8.setVisibility(View.INVISIBLE);
            arrow9.setVisibility(View.INVISIBLE);
            arrow10.setVisibility(View.INVISIBLE);
            complete.setVisibility(View.INVISIBLE);
            // The divider and contact row are removed entirely, and the hints are cleared so empty
            // fields show blank instead of an input prompt.
            line11.setVisibility(View.GONE);
            contactLayout.setVisibility(View.GONE);
            qq.setHint("");
            email.setHint("");
            contact.setHint("");
            qianming.setHint("");
        }
        else
        {
            // Own profile: each row, plus the qq, email and contact texts themselves, routes to
            // onClick. The nickname row is wired separately in setUserInfoByType, and only for
            // user type "1".
            avatarLayout.setOnClickListener(this);
            sexLayout.setOnClickListener(this);
            qianmingLayout.setOnClickListener(this);
            areaLayout.setOnClickListener(this);
            contactLayout.setOnClickListener(this);
            qqLayout.setOnClickListener(this);
            emailLayout.setOnClickListener(this);
            workcareeLayout.setOnClickListener(this);
            qq.setOnClickListener(this);
            email.setOnClickListener(this);
            contact.setOnClickListener(this);
        }
    }

    /**
     * 未填写的项显示小红点
     */
    private void redDotView(){
        // Dots are only meaningful for the owner, so all four are hidden for other viewers.
        if (!mUser.getUserid().equals(BookApp.getUser_2().getUid())){
            genderRedDot.setVisibility(View.GONE);
            areaRedDot.setVisibility(View.GONE);
            qqRedDot.setVisibility(View.GONE);
            emailRedDot.setVisibility(View.GONE);
        }else {
            // Checks the displayed text, not mUser, which is why this must run after
            // setUserInfoByType. A filled field stores "1" under field name plus user id; for
            // example, user id "123" with a sex shown stores "gender123" = "1". The dot itself
            // depends only on whether the text is empty, not on the stored flag.
            if (TextUtils.isEmpty(sex.getText().toString().trim())){
                genderRedDot.setVisibility(View.VISIBLE);
            }else {
                genderRedDot.setVisibility(View.GONE);
            MySharedPreferences.getMySharedPreferences(this).setValue("gender"+mUser.getUserid(), "1");
            }
            if (TextUtils.isEmpty(cityTv.getText().toString().trim())){
                areaRedDot.setVisibility(View.VISIBLE);
            }else {
                areaRedDot.setVisibility(View.GONE);
            MySharedPreferences.getMySharedPreferences(this).setValue("city"+mUser.getUserid(), "1");
            }
            if (TextUtils.isEmpty(qq.getText().toString().trim())){
                qqRedDot.setVisibility(View.VISIBLE);
            }else {
                qqRedDot.setVisibility(View.GONE);
            MySharedPreferences.getMySharedPreferences(this).setValue("qq"+mUser.getUserid(), "1");
            }
            if (TextUtils.isEmpty(email.getText().toString().trim())){
                emailRedDot.setVisibility(View.VISIBLE);
            }else {
                emailRedDot.setVisibility(View.GONE);
            MySharedPreferences.getMySharedPreferences(this).setValue("email"+mUser.getUserid(), "1");
            }
        }
    }

    /**
     * 根据类型显示文字
     */
    private void setUserInfoByType()
    {
        // userType is compared with equals, so a null type would throw. "1", "2" and "3" choose
        // labels and editability; any other value leaves the layout defaults.
        String userType = mUser.getUserType();
        if (!TextUtils.isEmpty(mUser.getUserLogo()))
        {
            Picasso.with(EditProfileActivity.this)
                    .load(mUser.getUserLogo()).into(user_logo);
        }
        // Type "1" uses the labels 签名 and 昵称, and only here does the owner get a clickable
        // nickname row with its arrow shown.
        if (userType.equals("1"))
        {
            descTitle = "签名";
            nichengTv.setText("昵称");
            if (mUser.getUserid().equals(BookApp.getUser_2().getUid()))
            {
                nicknameLayout.setOnClickListener(this);
                arrowIcon.setVisibility(View.VISIBLE);
            }
        }
        else if (userType.equals("2"))
        {
            // Type "2" never gets a nickname listener, and its arrow is hidden, so the 笔名 cannot
            // be edited from this page.
            descTitle = "简介";
            nichengTv.setText("笔名");
            arrowIcon.setVisibility(View.INVISIBLE);
        }
        else if (userType.equals("3"))
        {
            // Type "3" keeps the nickname read-only and makes the work-time row and its divider
            // visible; the owner's listener for that row was already set in discriminateUser.
            descTitle = "简介";
            nichengTv.setText("昵称");
            arrowIcon.setVisibility(View.INVISIBLE);
            workcareeLayout.setVisibility(View.VISIBLE);
            workcareerline.setVisibility(View.VISIBLE);
        }
        nickname.setText(mUser.getNickName());
        cityTv.setText(mUser.getCity());
        qianming.setText(mUser.getDesc());
        workTime.setText(mUser.getWorkTime());
        qilaId.setText(mUser.getUserid());// 设置ID
        qq.setText(mUser.getQq());// 设置qq
        email.setText(mUser.getEmail());// 设置email
        contact.setText(mUser.getTel());
        // 性别 1 男 2 女
        if ("1".equals(mUser.getSex()))
        {
            sex.setText("男");
        }
        else if ("2".equals(mUser.getSex()))
        {
            sex.setText("女");
        }
        // 图片
        if (!TextUtils.isEmpty(mUser.getUserLogo()))
        {
            Picasso.with(EditProfileActivity.this)
                    .load(mUser.getUserLogo()).into(user_logo);
        }
        else
        {
            user_logo.setImageResource(R.drawable.usercentericon_nan);
        }
        // Long-press listeners are added for every viewer, so the ID and the visible contact
        // fields can be copied even on another user's profile.
        qilaId.setOnLongClickListener(this);
        qq.setOnLongClickListener(this);
        email.setOnLongClickListener(this);
        contact.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back: // 返回
                finish();
                break;
            case R.id.avatar_layout: // 修改头像
                // The dialog field must be assigned before any button is pressed, because every
                // callback cancels it through that field.
                dialog = CommonUtils.modifyiconDialog(
                        EditProfileActivity.this, "", "用手机拍照", "从相册选取", "取消",
                        new OnClickListener()
                        {
                            @Override
                            public void onClick(View arg0)
                            {
                                // Set before launching the camera and read later in
                                // showResizeImage to decide on EXIF rotation.
                                isCamera = true;
                                dialog.cancel();
                                // 相机拍照
                                getPicFromCapture("kiraheader.jpg",CAMERA_REQUEST_CODE);
                            }
                        }, new OnClickListener()
                        {
                            @Override
                            public void onClick(View arg0)
                            {
                                isCamera = false;
                                // 2、打开相册选择图片
                                dialog.cancel();
                                // Album results return under IMAGE_REQUEST_CODE; see
                                // getPicFromAlbum for the intent chosen per API level.
                                getPicFromAlbum();
                            }
                        }, new OnClickListener()
                        {
                            @Override
                            public void onClick(View arg0)
                            {
                                dialog.cancel();
                            }
                        });
                break;
            case R.id.nickname_layout: // 修改昵称
                // EditActivity receives a title, a "type" key and the current text as "info", and
                // the result comes back in the "edittext" extra under EDIT_USER_NAME.
                Intent intent = new Intent(EditProfileActivity.this,
                        EditActivity.class);
                intent.putExtra("title", "我的昵称");
                intent.putExtra("type", "nicheng");
                intent.putExtra("info", nickname.getText().toString());
                startActivityForResult(intent, EDIT_USER_NAME);
                break;
            case R.id.sex_layout: // 修改性别
            	// Opening the row sets the per-user flag "gender"+id to "1" if it still reads the
            	// default "0". It also hides the dot at once, whether or not a gender is then
            	// picked.
            	if (MySharedPreferences.getMySharedPreferences(EditProfileActivity.this).getValue("gender"+mUser.getUserid(), "0").equals("0")){
            		MySharedPreferences.getMySharedPreferences(EditProfileActivity.this).setValue("gender"+mUser.getUserid(), "1");
            	}
            	genderRedDot.setVisibility(View.GONE);
                genderChoiceDialog();
                break;
            case R.id.gexingqianming_layout: // 修改签名
                Intent intent1 = new Intent(EditProfileActivity.this,
                        EditActivity.class);
                // The title is descTitle, so it reads 签名 or 简介 depending on the user type chosen
                // in setUserInfoByType.
                intent1.putExtra("title", descTitle);
                intent1.putExtra("type", "qianming");
                intent1.putExtra("info", qianming.getText().toString());
                startActivityForResult(intent1, EDIT_QIANMING);
                break;
            case R.id.workcareerlayout: // 修改工作年限
                Intent workTimeIntent = new Intent(EditProfileActivity.this,EditActivity.class);
                workTimeIntent.putExtra("title", "工作年限");
                workTimeIntent.putExtra("type", "workTime");
                workTimeIntent.putExtra("info", workTime.getText());
                startActivityForResult(workTimeIntent, EDIT_WORK_TIME);
                break;
            case R.id.text_contact: // 手机号
            case R.id.contact_layout: // 手机号
                // Logs an analytics event before opening the editor; the row and the text view
                // share this case so either tap opens the same editor.
                MobclickAgent.onEvent(EditProfileActivity.this, "myFile_phone");
                Intent intent5 = new Intent(EditProfileActivity.this,
                        EditActivity.class);
                intent5.putExtra("title", "手机号");
                intent5.putExtra("type", "contact");
                intent5.putExtra("info", contact.getText());
                startActivityForResult(intent5, EDIT_CONTACT);
                break;
            case R.id.email_layout:// 邮箱
            case R.id.text_email:
                MobclickAgent.onEvent(EditProfileActivity.this, "myFile_email");
                // Same flag and dot handling as the gender row, using the key prefix "email".
                if (MySharedPreferences.getMySharedPreferences(EditProfileActivity.this).getValue("email"+mUser.getUserid(), "0").equals("0")){
                    MySharedPreferences.getMySharedPreferences(EditProfileActivity.this).setValue("email"+mUser.getUserid(), "1");
                }
                emailRedDot.setVisibility(View.GONE);
                Intent emailIntent = new Intent(EditProfileActivity.this,
                        EditActivity.class);
                emailIntent.putExtra("title", "邮箱");
                emailIntent.putExtra("type", "email");
                emailIntent.putExtra("info", email.getText());
                startActivityForResult(emailIntent, EDIT_CONTACT_EMAIL);
                break;
            case R.id.qq_layout:// qq
            case R.id.text_qq:
                MobclickAgent.onEvent(EditProfileActivity.this, "myFile_QQ");
                // Same flag and dot handling, using the key prefix "qq".
                if (MySharedPreferences.getMySharedPreferences(EditProfileActivity.this).getValue("qq"+mUser.getUserid(), "0").equals("0")){
                    MySharedPreferences.getMySharedPreferences(EditProfileActivity.this).setValue("qq"+mUser.getUserid(), "1");
                }
                qqRedDot.setVisibility(View.GONE);
                Intent qqIntent = new Intent(EditProfileActivity.this,
                        EditActivity.class);
                qqIntent.putExtra("title", "QQ号");
                qqIntent.putExtra("type", "qq");
                qqIntent.putExtra("info", qq.getText());
                startActivityForResult(qqIntent, EDIT_CONTACT_QQ);
                break;
            case R.id.area_layout: // 修改地区
                // Same flag and dot handling, using the key prefix "city". The picker then
                // receives the province, city and district from the last result, which are null on
                // the first open.
                if (MySharedPreferences.getMySharedPreferences(EditProfileActivity.this).getValue("city"+mUser.getUserid(), "0").equals("0")){
                    MySharedPreferences.getMySharedPreferences(EditProfileActivity.this).setValue("city"+mUser.getUserid(), "1");
                }
                areaRedDot.setVisibility(View.GONE);
                Intent areaIntent = new Intent(EditProfileActivity.this,
                        CascadeActivity.class);
                areaIntent.putExtra("province", province);
                areaIntent.putExtra("city", city);
                areaIntent.putExtra("district", district);
                startActivityForResult(areaIntent, EDIT_AREA);
                break;
            default:
                break;
        }
    }

    private void genderChoiceDialog()
    {
        // Reuses the dialog_chat_history_layout view; its two text views are relabelled as the
        // male and female options.
        final Dialog deleteDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        View v = View.inflate(this, R.layout.dialog_chat_history_layout, null);
        TypefaceTextView maleView = (TypefaceTextView) v.findViewById(R.id.delete_conversation);
        maleView.setText("男");
        maleView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                // Dismisses only a showing dialog before acting on the choice.
                if (null != deleteDialog && deleteDialog.isShowing())
                    deleteDialog.dismiss();
                // The label updates immediately, before the server answers. saveData reports a
                // failure with a toast but does not change this text back.
                sex.setText("男");
                gender = "1";
                EditProfileActivity.this.saveData(gender);
            }
        });
        TypefaceTextView femaleView = (TypefaceTextView) v.findViewById(R.id.delete_conversation_messages);
        femaleView.setText("女");
        femaleView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                if (null != deleteDialog && deleteDialog.isShowing())
                    deleteDialog.dismiss();
                sex.setText("女");
                gender = "2";
                EditProfileActivity.this.saveData(gender);
            }
        });
        // The custom view is installed on the window after show(), because the AlertDialog sets up
        // its own content when shown; setting it earlier would be replaced by the alert layout.
        deleteDialog.show();
        deleteDialog.getWindow().setGravity(Gravity.CENTER);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, giving a full-width dialog as
        // tall as its content.
        deleteDialog.getWindow().setLayout(-1, -2);
        deleteDialog.getWindow().setContentView(v);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);
    }


    @Override
    public boolean onLongClick(View v)
    {
        switch (v.getId())
        {
            case R.id.text_qilaId:
                // Empty fields are skipped so the clipboard is never replaced with a blank value.
                if (!TextUtils.isEmpty(qilaId.getText()))
                    copyText(qilaId.getText().toString());
                break;
            case R.id.text_qq:
                if (!TextUtils.isEmpty(qq.getText()))
                    copyText(qq.getText().toString());
                break;
            case R.id.text_email:
                if (!TextUtils.isEmpty(email.getText()))
                    copyText(email.getText().toString());
                break;
            case R.id.text_contact:
                if (!TextUtils.isEmpty(contact.getText()))
                    copyText(contact.getText().toString());
                break;
            default:
                break;
        }
        // Returning true for every view consumes the long press, so a click does not also fire on
        // the contact, qq or email texts that also have click listeners.
        return true;
    }

    private void copyText(String copy)
    {
        // The clip has no label; only the plain text is placed on the clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, copy));
        ViewUtils.toastOnUI(this, "已复制到剪贴板", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data)
    {
        if (resultCode == EDIT_AGE)
        {
        }
        else if (requestCode == EDIT_USER_NAME)
        { // 判断是否是名称
            // None of these editor branches checks resultCode, so any returned intent is applied;
            // a null intent leaves the field unchanged.
            if (data != null)
            {
                text_username = data.getStringExtra("edittext");
                // The nickname and description branches also ignore a missing "edittext". The
                // contact, qq, email and work-time branches set whatever comes back, and a null
                // shows as empty text.
                if (text_username != null)
                {
                    nickname.setText(text_username);
                }
            }
        }
        else if (requestCode == EDIT_QIANMING)
        { // 判断是否是签名
            if (data != null)
            {
                text_qianming = data.getStringExtra("edittext");
                if (text_qianming != null)
                {
                    qianming.setText(text_qianming);
                }
            }
        }
        else if (requestCode == EDIT_AREA)
        { // 判断是否是修改地区
            if (data != null)
            { // city province district(区和县)
                city = data.getStringExtra("city");
                province = data.getStringExtra("province");
                district = data.getStringExtra("district");
                // Only the city is shown; province and district are kept solely to seed the next
                // picker launch.
                cityTv.setText(city);
            }
        }
        else if (requestCode == EDIT_CONTACT)
        {
            if (data != null)
                contact.setText(data.getStringExtra("edittext"));
        }
        else if (requestCode == EDIT_CONTACT_QQ)
        { // qq
            if (data != null)
                qq.setText(data.getStringExtra("edittext"));
        }
        else if (requestCode == EDIT_CONTACT_EMAIL)
        { // 邮箱
            if (data != null)
                email.setText(data.getStringExtra("edittext"));
        }
        else if (requestCode == EDIT_WORK_TIME)
        {
            if (data != null)
                workTime.setText(data.getStringExtra("edittext"));
        }
        // This block is separate from the chain above and only handles the avatar codes with
        // RESULT_OK; a cancelled capture, pick or crop does nothing.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case CAMERA_REQUEST_CODE:
                    // The camera wrote to kiraheader.jpg through EXTRA_OUTPUT, so the uri is
                    // rebuilt from the file name instead of read from data, which can be null in
                    // that case.
                    if (StorageUtils.externalMemoryAvailable())
                    {

                        iconUri = getImageUri("kiraheader.jpg");
                        // On API 19 and above the uri is turned into a file path, and the crop
                        // starts only if that path is non-empty. Below 19 the file uri is cropped
                        // directly.
                        boolean isKitKat = Build.VERSION.SDK_INT >= 19;
                        if(isKitKat){
                            realPath = BitmapUtil.getPath(EditProfileActivity.this,iconUri);
                            LogUtils.debug("iconUri:"+iconUri+"||realPath:"+realPath);
                            if(!TextUtils.isEmpty(realPath)){
                                realUri = Uri.fromFile(new File(realPath));
                                LogUtils.debug("realUri:"+realUri);
                                if(null!=realUri){
                                    mUri = realUri;
                                }
                                // Asks for a 1:1 crop scaled to 320 by 320 pixels, and the result
                                // comes back under CROP_REQUEST_CODE.
                                cropImageBynewUri(mUri,1, 1, 320, 320, CROP_REQUEST_CODE);
                            }
                        }else{
                            if(null!=iconUri){
                                mUri = iconUri;
                            }
                            cropImageBynewUri(mUri,1, 1, 320, 320, CROP_REQUEST_CODE);
                        }
                    }
                    else
                    {
                        ViewUtils.toastOnUI(EditProfileActivity.this, "未找到SD卡",
                                Toast.LENGTH_SHORT);
                    }
                    break;
                case IMAGE_REQUEST_CODE:
                    if (data != null)
                    {

                        // Album results carry the chosen image as data.getData().
                        iconUri = data.getData();
                        boolean iskitkat = Build.VERSION.SDK_INT >= 19;
                        if(iskitkat){
                            realPath = BitmapUtil.getPath(EditProfileActivity.this,iconUri);
                            LogUtils.debug("iconUri:"+iconUri+"||realPath:"+realPath);
                            // If the path cannot be resolved, no crop is started and the avatar
                            // stays as it was, without a message.
                            if(!TextUtils.isEmpty(realPath)){
                                realUri = Uri.fromFile(new File(realPath));
                                LogUtils.debug("realUri:"+realUri);
                                if(null!=realUri){
                                    mUri = realUri;
                                }
                                cropImageBynewUri(realUri,1, 1, 320, 320, CROP_REQUEST_CODE);
                            }
                        }else{
                            if(null!=iconUri){
                                mUri = iconUri;
                                cropImageBynewUri(iconUri,1, 1, 320, 320, CROP_REQUEST_CODE);
                            }
                        }
                    }
                    break;
                case CROP_REQUEST_CODE://裁剪返回
                    // The uri in the returned data is preferred; otherwise mUri is used, which
                    // cropImageBynewUri pointed at kiraheader.jpg as the crop's output target.
                    if(null!=data){
                        Uri tmpPath = data.getData();
                        LogUtils.debug("realUri:"+tmpPath);
                        if(null!=tmpPath){
                            showResizeImage(tmpPath);
                        }else {
                            showResizeImage(mUri);
                        }
                    }else {
                        showResizeImage(mUri);
                    }
                    break;
            }
        }
        // The base class is called after this activity's own handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        // Refreshed on each resume so the uid and token used for uploads follow the current app
        // user.
        user = BookApp.getUser_2();
    }

    /**
     * 拍照获取图片
     */
    private void getPicFromCapture(String filename,int code)
    {
        try
        {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without external storage no EXTRA_OUTPUT is given; the camera result branch then
            // shows the 未找到SD卡 toast instead of cropping.
            if (StorageUtils.externalMemoryAvailable())
            { // 判断是否存在SD卡
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri(filename));
                LogUtils.debug("take photo 1:" + getImageUri(filename));
            }
            // Any exception from launching, such as no activity able to take photos, is caught and
            // only printed.
            startActivityForResult(intent, code);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
     * 从相册获取
     */
    private void getPicFromAlbum()
    {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    /**
     * iconUri is the source image, realUri is the file uri built from realPath, and mUri is the
     * crop output that the crop result branch falls back to.
     */
    private Uri iconUri = null;
    private Uri realUri = null;
    private Uri mUri = null;

    /**
     * Crops the external file named filename and writes the result back to the same file; it also
     * asks for the bitmap in the result data.
     */
    public void cropImage(String filename, int aspectX, int aspectY,
                          int width, int height, int requestCode)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(getImageUri(filename), "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri(filename));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    public void cropImageBynewUri(Uri uri, int aspectX, int aspectY,
                          int width, int height, int requestCode)
    {
        // Crops an arbitrary source uri into the fixed kiraheader.jpg file with a fixed aspect
        // ratio and output size.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        // The crop goes to the app's own file, so a picked gallery photo is not overwritten.
        mUri = getImageUri("kiraheader.jpg");
        // mUri is reassigned here, so whatever the camera or album branch stored, the crop result
        // branch later reads kiraheader.jpg.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // scale and scaleUpIfNeeded ask the crop activity to enlarge images smaller than the
        // requested 320 by 320 output.
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The cropped image goes only to EXTRA_OUTPUT, not back as a bitmap in the result, so the
        // crop result is read from a uri.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 显示
     */
    private void showResizeImage(Uri uri)
    {
        LogUtils.debug("realUri:"+uri);
        if (uri != null)
        {
            try
            {
                // Decoding through the ContentResolver handles both file and content uris.
                photo = BitmapFactory.decodeStream(getContentResolver()
                        .openInputStream(uri));
                // EXIF rotation is applied only to camera shots whose path was resolved; an
                // orientation of 0 leaves the bitmap as decoded.
                if(!TextUtils.isEmpty(realPath)&&isCamera) {
                    int i = BitmapUtil.getExifOrientation(realPath);
                    LogUtils.debug("realUri:"+i);
                    if(0!= i) photo = BitmapUtil.rotateBitmap(photo, i);
                }
                user_logo.setImageBitmap(photo);
                // The cache file name joins uid, current millis and a suffix; for example, uid 42
                // at time t gives "42_t_kiraicon.jpg", a new file for each upload.
                String userFaceUrl = user.getUid()+"_"+System.currentTimeMillis()+"_kiraicon.jpg";
                Util.savePhotoToSd(photo,
                        Constants.TWOCLOO_USER_ICON_IMGCACHE, userFaceUrl);
                // The File is rebuilt from the same directory and name, so the upload task reads
                // exactly what savePhotoToSd wrote.
                File file_face = new File(
                        new File(Constants.TWOCLOO_USER_ICON_IMGCACHE),
                        userFaceUrl);
                new PostUsericonTask(
                        EditProfileActivity.this, user.getUid(),
                        user.getToken(), file_face, true).execute();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取Uri
     */
    private Uri getImageUri(String filename)
    {
        // Always resolves to the root of external storage; the same name gives the same file,
        // which ties the capture, crop and result steps together.
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                filename));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void saveData(final String modifyText)
    {
        // The dialog is created on the first save and reused by later saves.
        if (pd == null)
        {
            pd = ViewUtils.progressLoading(EditProfileActivity.this);
        }
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // The network call runs off the UI thread. The value goes in the third argument
                // with the current user's uid and token, and the remaining profile arguments are
                // null.
                JSONObject json = HttpImpl.editprofile(EditProfileActivity.this,
                        null, modifyText, BookApp.getUser_2().getUid(), BookApp
                                .getUser_2().getToken(), null, null, null,
                        null, null, null, null, null);
                // A non-null reply sends what 1 with the reply's "msg" value, and a null reply
                // sends what 2 with the network_err string; if reading "msg" throws, no message is
                // sent.
                if (json != null)
                {
                    try
                    {
                        Message msg = Message.obtain();
                        msg.obj = json.get("msg");
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = EditProfileActivity.this.getResources().getString(
                            R.string.network_err);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and can touch views and dialogs.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Failure: closes the progress dialog and shows the text carried in msg.obj.
            if (msg.what == 2)
            {
                CommonUtils.cancelProgressDialog(pd);
                Toast.makeText(getApplicationContext(), (String) msg.obj,
                        Toast.LENGTH_SHORT).show();
            }
            else if (msg.what == 1)
            {// 修改成功
                // Success: closes the progress dialog and notifies observers registered under the
                // simple names of MainActivity and NewUserHomePageActivity; the server's message
                // is not shown.
                CommonUtils.cancelProgressDialog(pd);
                ObservableManager.newInstance().notify(
                        MainActivity.class.getSimpleName(), true);
                ObservableManager.newInstance().notify(
                        NewUserHomePageActivity.class.getSimpleName(), true);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }
}
