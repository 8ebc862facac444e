/*
 * Lets the user book a live broadcast slot for tomorrow: pick a cover image, set a title, choose a
 * host and select one or two adjacent hours from a 24-cell grid. On creation it fills the grid
 * with free hours, then asks the server which hours are taken and what title, cover and host
 * already exist. Picking a cover, title or host goes out through startActivityForResult and comes
 * back through onActivityResult by request code. Submitting posts the form on a worker thread and
 * hands the outcome to mHandler, which on success opens the share screen and finishes once that
 * screen returns OK.
 */
package com.sellevia.com.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.StorageUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.VideoTimeRequestAdapter;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.MultipartUtility;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.CustomGridView;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请直播
 */
public class VideoRequestActivity extends BaseActivity implements View.OnClickListener,VideoTimeRequestAdapter.onVideoTimeRequestAdapterListener{
    /**
     * Used both as the log tag and as the page name given to the analytics start/end calls in
     * onResume and onPause.
     */
    private static final String TAG = "VideoRequestActivity";

    /**
     * Held in a field so that each button listener of the cover dialog can cancel the dialog that
     * created it.
     */
    private Dialog dialog = null;

    private ImageView mBack;
    private ImageView mVideoList;//直播列表
    private ImageView mVideoCoverBg;//直播封面
    private TypefaceTextView mSelectCover;
    private TypefaceTextView mVideoTitle;//直播标题
    private ImageView mVideoTitleSetting;//直播标题设置
    private RelativeLayout mSelectUserLayout;//邀请主播
    private CircleImageView mUserAvater;
    private TypefaceTextView mUserName;
    private TypefaceTextView mSelectTimeIndicator;//所选直播时间 & 提示
    private TypefaceTextView mSubmit;//申请直播
    private CustomGridView mTimeSelectedGridView;//时间表选择
    /**
     * Each entry has the form "hour-status", and its index equals its hour. Status "1" marks a
     * user-selected hour, which getSelectedTime counts. Status "0" and "2" come from the server's
     * hourList mapping.
     */
    private ArrayList<String> mDataes; //本地默认的时间列表
    private VideoTimeRequestAdapter mTimeSeledtedAdapter;

    /**
     * Request codes 100 to 105 are routed in onActivityResult. Each result is handled only when
     * resultCode is RESULT_OK.
     */
    public final static int REQUEST_CODE_FROM_ALBUM = 100;
    public final static int REQUEST_CODE_FROM_CAMERA = 101;
    public final static int REQUEST_CODE_FOR_VIDEO_TITLE =102;//设置直播标题
    public final static int REQUEST_CODE_CROP_PIC = 103;
    public final static int REQUEST_CODE_SELECT_HOST = 104;//选择主播请求码
    public final static int REQUEST_CODE_VIDEO_ZHUBO_SHARE = 105;//主播申请分享

    /**
     * Absolute path the camera is asked to write to. It is saved in onSaveInstanceState and
     * restored in onCreate, so the path is still known if the activity is recreated while the
     * camera app is in front.
     */
    private String mPathFromCamera;
    /**
     * Output file for the crop screen. It must be set before cropImageBynewUri runs, because that
     * method reads this field into EXTRA_OUTPUT, and the REQUEST_CODE_CROP_PIC branch decodes the
     * same file.
     */
    private Uri mCropedPath;

    /**
     * Filled once per hour (index 0 to 23) from the server's hourList: "0" when the server value
     * is "1", otherwise "2".
     */
    private ArrayList<String> mOrderedList = new ArrayList<String>();//已经Ordered过的列表
    private String mGroupId;
    private String mHostUserId;
    private String mHostUserName;
    private String mHostUserAvater;
    /**
     * mStartTime and mEndTime are the first and last selected hour. They are set in
     * submitVideoOrderInfo just before the worker thread reads them.
     */
    private int mStartTime;
    private int mEndTime;
    /**
     * Set from groupInfo.id in the server response. In this class it is only read by the debug log
     * in highLightSubmitButton.
     */
    private String mMeasemobGroupId;

    /**
     * Progress dialog shared by the ordered-list query and the submit request. It is created
     * lazily once and then re-shown, and each result path cancels it.
     */
    private ProgressDialog pd;

    /**
     * Receives the submit result from the worker thread, so the toasts and the next activity run
     * on the main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // arg1 carries the result: 0 means failure, and 1 means success with the new record's
            // id in obj. Any other value only dismisses the progress dialog.
            int what = msg.arg1;
            if(pd != null){
                CommonUtils.cancelProgressDialog(pd);
            }
            switch (what){
                case 0:
                    Toast.makeText(VideoRequestActivity.this,"申请失败！",Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(VideoRequestActivity.this,"申请成功！",Toast.LENGTH_SHORT).show();
                    // Tells whatever is registered under "FindFragment" with ObservableManager
                    // that a new broadcast request exists.
                    ObservableManager.newInstance().notify("FindFragment",true);
                    String mid = (String)msg.obj;
                    Intent intent = new Intent(VideoRequestActivity.this,CommonShareActiveActivity.class);
                    intent.putExtra("shareType",CommonShareActiveActivity.VIDEO_ZHUBO_TYPE);
                    intent.putExtra("id",mid);

                    // The result of this request is handled by the REQUEST_CODE_VIDEO_ZHUBO_SHARE
                    // branch of onActivityResult, which finishes this activity.
                    startActivityForResult(intent, REQUEST_CODE_VIDEO_ZHUBO_SHARE);
                    //成功 && 分享
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_request_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The group id is passed on to the host picker so it can list members of this group.
        mGroupId = getIntent().getStringExtra("groupid");
        // Only the camera path is restored. Other state, such as the selected hours, is rebuilt by
        // the fresh query below.
        if (savedInstanceState != null) {
            mPathFromCamera = savedInstanceState.getString("pathFromCamera");
        }
        mBack = (ImageView)findViewById(R.id.back);
        mVideoList = (ImageView)findViewById(R.id.videoList);
        mVideoCoverBg = (ImageView)findViewById(R.id.cover_bg);
        mSelectCover=(TypefaceTextView)findViewById(R.id.select_cover);
        mVideoTitle = (TypefaceTextView)findViewById(R.id.video_title);
        mVideoTitleSetting = (ImageView)findViewById(R.id.video_title_setting);
        mSelectUserLayout=(RelativeLayout)findViewById(R.id.selecte_user_layout);
        mUserName=(TypefaceTextView)findViewById(R.id.user);
        mUserAvater=(CircleImageView)findViewById(R.id.user_avater);
        mSelectTimeIndicator = (TypefaceTextView)findViewById(R.id.select_time_indicator);
        mSubmit = (TypefaceTextView)findViewById(R.id.submit);
        mTimeSelectedGridView = (CustomGridView)findViewById(R.id.timeSelectedGridView);

        mTimeSeledtedAdapter = new VideoTimeRequestAdapter(this);
        mDataes = new ArrayList<String>();
        // Starts with all 24 hours in status "0", e.g. "0-0" … "23-0". The grid therefore shows
        // every hour before the server answers.
        for(int i=0;i<24;i++){
            String data = String.valueOf(i)+"-0";
            mDataes.add(data);
        }
        mTimeSeledtedAdapter.addDataes(mDataes);
        mTimeSeledtedAdapter.setVideoTimeRequestAdapterListener(this);
        mTimeSelectedGridView.setAdapter(mTimeSeledtedAdapter);

        //初始化显示申请直播用户信息为当前登录用户信息
        String userlogo = MySharedPreferences.getMySharedPreferences(this).getValue("logo_" + BookApp.getUser_2().getUid(), null);
        // The host defaults to the logged-in user. It is replaced by the server's userInfo or by
        // the host picker's result.
        mHostUserId = BookApp.getUser_2().getUid();
        if (!TextUtils.isEmpty(userlogo)) {
            Picasso.with(this).load(userlogo).into(mUserAvater);
        }
        if(!TextUtils.isEmpty(BookApp.getUser_2().getNickname())){
            mUserName.setText(BookApp.getUser_2().getNickname());
        }
        mBack.setOnClickListener(this);
        mVideoList.setOnClickListener(this);
        mSelectCover.setOnClickListener(this);
        mVideoTitleSetting.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mSelectUserLayout.setOnClickListener(this);

        // Must run after the adapter is set up, because the response replaces the adapter's data
        // list.
        getVideoOrderedList(); //查询当前有被预订的时间  重置
    }

    private void getVideoOrderedList(){
        // Without a network it only shows a toast, so the grid keeps the all-free defaults.
        if (NetUtils.checkNet(VideoRequestActivity.this).equals(NetType.TYPE_NONE)) {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            // Reuses the dialog if one exists. The onFailure and onResponse callbacks both cancel
            // it before doing anything else.
            if(pd == null){
                pd = ViewUtils.progressLoading(this);
            }
            String url = "http://app.liveapp.example/live-checknew?" + CommonUtils.getPublicArgs(this) + "&token=" + BookApp.getUser_2().getToken();
            // 日志中不输出token
            LogUtils.debug("GET_LIVE_ORDERED_LIST:" + url.substring(0, url.lastIndexOf("&token=")));
            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    if(pd != null){
                        CommonUtils.cancelProgressDialog(pd);
                    }
                    Toast.makeText(VideoRequestActivity.this,"请检查网络！",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String s) {
                    if(pd != null){
                        CommonUtils.cancelProgressDialog(pd);
                    }
                    SimpleLog.Log(TAG,s);
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The response is used only when "code" is "1". Other codes, empty
                            // bodies and JSON errors leave the screen unchanged.
                            if (jsonObject.has("code") && jsonObject.getString("code").equals("1")) {

                                // The server keys hours 1 to 24, while the grid uses 0 to 23. For
                                // example, key "10" maps to grid index 9. Any of the 24 keys
                                // missing throws JSONException, which skips the rest of this
                                // response.
                                if(jsonObject.has("hourList")){
                                    JSONObject hourList = jsonObject.getJSONObject("hourList");
                                    for(int i=0;i<24;i++){
                                        if(hourList.getString(String.valueOf(i+1)).equals("1")){
                                            mOrderedList.add("0");
                                        }else{
                                            mOrderedList.add("2");
                                        }
                                    }
                                    // Rebuilds the "hour-status" list from mOrderedList. For
                                    // example, a server value of "1" at key "10" becomes "9-0",
                                    // and any other value becomes "9-2".
                                    ArrayList<String> tmp = new ArrayList<String>();
                                    for(int i=0;i<24;i++){
                                        if(mOrderedList.get(i).equals("0")){
                                            String data = String.valueOf(i)+"-0";
                                            tmp.add(data);
                                        }else{
                                            String data = String.valueOf(i)+"-2";
                                            tmp.add(data);
                                        }
                                    }

                                    // Clears and refills the adapter's own list in place rather
                                    // than replacing it. Later reads through getDataes therefore
                                    // see the new entries.
                                    mTimeSeledtedAdapter.getDataes().clear();
                                    mTimeSeledtedAdapter.addDataes(tmp);
                                    mTimeSeledtedAdapter.notifyDataSetChanged();
                                }

                                if(jsonObject.has("title") && !TextUtils.isEmpty(jsonObject.getString("title"))){
                                    mVideoTitle.setText(jsonObject.getString("title"));
                                }

                                if(jsonObject.has("logo") && !TextUtils.isEmpty(jsonObject.getString("logo"))){
                                    Picasso.with(VideoRequestActivity.this).load(jsonObject.getString("logo")).into(mVideoCoverBg);//直播间封面
                                }

                                // groupInfo is read as a string and then parsed again as an
                                // object. This works whether the server sends a nested object or a
                                // JSON string.
                                if(jsonObject.has("groupInfo") && !TextUtils.isEmpty(jsonObject.getString("groupInfo"))){
                                    JSONObject groupInfo = new JSONObject(jsonObject.getString("groupInfo"));
                                    if(groupInfo.has("id") && !TextUtils.isEmpty(groupInfo.getString("id"))){
                                        mMeasemobGroupId = groupInfo.getString("id");
                                    }
                                }

                                // The host is taken over only when userInfo has a non-empty
                                // userid. The nickname and avatar are updated only when present.
                                if(jsonObject.has("userInfo") && !TextUtils.isEmpty(jsonObject.getString("userInfo"))){
                                    Gson gson = new Gson();
                                    UserBean userBean = gson.fromJson(jsonObject.getString("userInfo"),UserBean.class);
                                    if(!TextUtils.isEmpty(userBean.getUserid())){
                                        mHostUserId = userBean.getUserid();
                                        if (!TextUtils.isEmpty(userBean.getNickName())) {
                                            mUserName.setText(userBean.getNickName());//用户昵称
                                        }
                                        if (!TextUtils.isEmpty(userBean.getUserLogo())) {
                                            Picasso.with(VideoRequestActivity.this).load(userBean.getUserLogo()).into(mUserAvater);//用户头像
                                        }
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
    }

    /**
     * Validates network, host, title and time selection, then sends the request off the main
     * thread. The result arrives in mHandler.
     */
    private void submitVideoOrderInfo(){
        // The validation branches are checked in order, and only the first matching branch runs.
        if (NetUtils.checkNet(VideoRequestActivity.this).equals(NetType.TYPE_NONE)) {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(mHostUserId) || TextUtils.isEmpty(mVideoTitle.getText().toString().trim()) || getSelectedTime(mTimeSeledtedAdapter.getDataes()).size() == 0 ){
        }else if(getSelectedTime(mTimeSeledtedAdapter.getDataes()).size() == 0){
            Toast.makeText(this,"没有选择直播时段，请选择！",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(mVideoTitle.getText().toString().trim())){
            Toast.makeText(this,"没有填写标题，请填写！",Toast.LENGTH_SHORT).show();
        }else{
            // Ascending hour indices of the selected cells, which hold at most two by the rules in
            // onItemVideoTimeRequestAdapterListener.
            ArrayList<String> time = getSelectedTime(mTimeSeledtedAdapter.getDataes());//连续选中时间

            if(time.size() == 0){
                Toast.makeText(this,"没有选择时间！",Toast.LENGTH_SHORT).show();
            }else{
                // One hour gives start equal to end, e.g. 9 gives 9 and 9. Two hours give the
                // lower and the higher index, e.g. 9 and 10 give 9 and 10.
                if(time.size() == 1){
                    String[] t = time.get(0).split("-");
                    mStartTime = Integer.parseInt(t[0]);
                    mEndTime = Integer.parseInt(t[0]);
                }else if(time.size() == 2){
                    String[] t0 = time.get(0).split("-");
                    String[] t1 = time.get(1).split("-");
                    mStartTime = Integer.parseInt(t0[0]);
                    mEndTime = Integer.parseInt(t1[0]);
                }

                final String title = mVideoTitle.getText().toString().trim();
                String url = "";

                // The title is URI-encoded because it goes into the query string. The same values
                // are sent again as form fields below.
                if(!TextUtils.isEmpty(title)){
                    url = "http://app.liveapp.example/live-add?&to_userid=" + mHostUserId + "&title=" + Uri.encode(title) + "&start_time=" + String.valueOf(mStartTime) + "&end_time=" + String.valueOf(mEndTime) + CommonUtils.getPublicArgs(this) + "&token=" + BookApp.getUser_2().getToken();
                }else{
                    url = "http://app.liveapp.example/live-add?&to_userid=" + mHostUserId + "&start_time=" + String.valueOf(mStartTime) + "&end_time=" + String.valueOf(mEndTime) +  CommonUtils.getPublicArgs(this) + "&token=" + BookApp.getUser_2().getToken();
                }

                // Copied into a final local so the anonymous Runnable can capture it.
                final String postUrl = url;
                // 日志中不输出token
                LogUtils.debug("SUBMIT_VIDEO_ORDER_INFO:" + postUrl.substring(0, postUrl.lastIndexOf("&token=")));

                // The dialog may already exist from the ordered-list query. In that case it is
                // shown again instead of created.
                if(pd == null){
                    pd = ViewUtils.progressLoading(this);
                }else{
                    pd.show();
                }
                // MultipartUtility.finish does blocking network I/O, so it runs on a new thread.
                // Results reach the UI only through mHandler messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            // Builds a multipart POST to the same URL and charset "utf-8". The
                            // form fields are added before finish sends the request and returns
                            // the response body.
                            MultipartUtility upload = new MultipartUtility(postUrl, "utf-8");
                            upload.addFormField("to_userid",mHostUserId);

                            if (!TextUtils.isEmpty(title)) {
                                upload.addFormField("title",title);
                            }

                            upload.addFormField("start_time",String.valueOf(mStartTime));
                            upload.addFormField("end_time",String.valueOf(mEndTime));
                            // The response body is parsed as JSON. Code "1" means success and the
                            // "id" value is forwarded, while any other code means failure.
                            String s = upload.finish();

                            SimpleLog.Log(TAG,s);
                            if(!TextUtils.isEmpty(s)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String mId = jsonObject.optString("id");
                                    // No message is sent when "code" is absent.
                                    if(jsonObject.has("code")) {
                                        if (jsonObject.getString("code").equals("1")) {
                                            Message ms = mHandler.obtainMessage();
                                            ms.arg1 = 1;
                                            ms.obj = mId;
                                            ms.sendToTarget();
                                        } else{
                                            Message ms = mHandler.obtainMessage();
                                            ms.arg1 = 0;
                                            ms.sendToTarget();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // An empty response body is reported as failure (arg1 0).
                                Message ms = mHandler.obtainMessage();
                                ms.arg1 = 0;
                                ms.sendToTarget();
                                //没有请求到  提示失败

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics page tracking is paired: onPageStart and onResume here, onPageEnd and onPause
        // in onPause.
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
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera output path across recreation. onCreate reads it back under the
        // same key.
        outState.putString("pathFromCamera", mPathFromCamera);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The title, host and cover choices return through
        // onActivityResult.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.videoList:
                Intent videoList = new Intent();
                videoList.setClass(this,VideoListActivity.class);
                startActivity(videoList);
                break;
            case R.id.select_cover: //选取直播封面
                // Three-button dialog with camera, album and cancel. Every button first cancels
                // the dialog held in the field.
                dialog = CommonUtils.modifyiconDialog(this, "", "用手机拍照", "从相册选取", "取消",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                if (BookApp.getUser_2() != null) {
                                    try {
                                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // 判断存储卡是否可以用，可用进行存储
                                        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                                        // Creates the photo directory if it is missing, so the
                                        // camera has somewhere to write the file named after the
                                        // current millisecond.
                                        String mDirPathFromCamera = Constants.TWOCLOO_PHOTO_DISCOVER;
                                        File dirFile = new File(mDirPathFromCamera);
                                        if (!dirFile.exists()) {
                                            dirFile.mkdirs();
                                        }
                                        // The path is recorded even when external storage is
                                        // unavailable. The REQUEST_CODE_FROM_CAMERA branch later
                                        // crops this path.
                                        mPathFromCamera = mDirPathFromCamera + File.separator + fileName;
                                        // The output file is handed to the camera only when
                                        // external storage is available.
                                        if (StorageUtils.externalMemoryAvailable()) {
                                            Uri uri = Uri.fromFile(new File(Constants.TWOCLOO_PHOTO_DISCOVER, fileName));
                                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                        }
                                        startActivityForResult(intentFromCapture,REQUEST_CODE_FROM_CAMERA);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                selectPicFromLocal(); // 从图库中选择图片
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();

                            }
                        });
                break;
            case R.id.video_title_setting:
                Intent videoTitleEdit = new Intent();
                videoTitleEdit.setClass(this,VideoTitleEditActivity.class);
                startActivityForResult(videoTitleEdit,REQUEST_CODE_FOR_VIDEO_TITLE);
                break;
            case R.id.selecte_user_layout:
                Intent selectUser = new Intent();
                selectUser.setClass(this,SelectReceiveFlowerUserActivity.class);
                selectUser.putExtra("fromVideo",true);
                selectUser.putExtra("groupid",mGroupId);
                startActivityForResult(selectUser,REQUEST_CODE_SELECT_HOST);
                break;
            case R.id.submit:
                submitVideoOrderInfo();
                break;
        }
    }

    /**
     * Opens an image picker whose result returns as REQUEST_CODE_FROM_ALBUM. The crop step then
     * copies the picked image into a new file.
     */
    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, including the share screen's result.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FROM_ALBUM:
                    // The picked image's content URI is only the crop source. The cropped output
                    // goes to a new file under the photo directory.
                    Uri sourceUri = data.getData();
                    File cropDir = new File(Constants.TWOCLOO_PHOTO_DISCOVER);
                    if (!cropDir.exists()) {
                        cropDir.mkdirs();
                    }
                    // mCropedPath must be set before cropImageBynewUri, because that method reads
                    // it as the crop output.
                    mCropedPath = Uri.fromFile(new File(Constants.TWOCLOO_PHOTO_DISCOVER, String.valueOf(System.currentTimeMillis()) + ".jpg"));
                    // Crops to a 2:1 ratio at full screen width. For example, a 1080 px wide
                    // screen gives 1080 × 540.
                    cropImageBynewUri(sourceUri, 2, 1, DisplayUtil.getScreenW(this), DisplayUtil.getScreenW(this) / 2, REQUEST_CODE_CROP_PIC);
                    break;
                case REQUEST_CODE_FROM_CAMERA:
                    // For camera photos, the crop reads and writes the same file, so the captured
                    // image is replaced by its cropped version.
                    mCropedPath = Uri.fromFile(new File(mPathFromCamera));
                    cropImageBynewUri(mCropedPath, 2, 1, DisplayUtil.getScreenW(this), DisplayUtil.getScreenW(this) / 2, REQUEST_CODE_CROP_PIC);
                    break;
                case REQUEST_CODE_FOR_VIDEO_TITLE:
                    // The title from the edit screen is shown directly, and the submit button
                    // state is recomputed because the title is one of its conditions.
                    String title = data.getStringExtra("title");
                    mVideoTitle.setText(data.getStringExtra("title"));
                    highLightSubmitButton();
                    break;
                case REQUEST_CODE_CROP_PIC:
                    //显示截图后的封面
                    Log.d("VideoRequestActivity", "Croped:" + BitmapUtil.getRealFilePath(this, mCropedPath));
                    // Decodes the crop output file at full size and shows it as the cover. The
                    // file path is resolved from mCropedPath by BitmapUtil.
                    mVideoCoverBg.setImageBitmap(BitmapFactory.decodeFile(BitmapUtil.getRealFilePath(this, mCropedPath)));
                    break;
                case REQUEST_CODE_SELECT_HOST: //选择主播
                    // The host id is always replaced by the returned "userid". The name and avatar
                    // are replaced only when non-empty.
                    mHostUserId = data.getStringExtra("userid");
                    mHostUserName = data.getStringExtra("username");
                    mHostUserAvater = data.getStringExtra("useravater");
                    if(!TextUtils.isEmpty(mHostUserName)){
                        mUserName.setText(mHostUserName);
                    }
                    if(!TextUtils.isEmpty(mHostUserAvater)){
                        Picasso.with(this).load(mHostUserAvater).into(mUserAvater);
                    }
                    break;
                case REQUEST_CODE_VIDEO_ZHUBO_SHARE:  //申请视频进行分享
                    // Finishing here ends the booking flow once the share screen returns
                    // RESULT_OK.
                    if(data != null && !data.getBooleanExtra("clickCancel",false)){

                    }
                    finish();
                    break;
            }
        }
    }

    /**
     * Launches the system crop action on uri, writing a JPEG to mCropedPath. The result comes back
     * under reqCode.
     */
    public void cropImageBynewUri(Uri uri, int aspectX, int aspectY,
                                      int outputX, int outputY, int reqCode) {
        Intent newIntent = new Intent("com.android.camera.action.CROP");
        newIntent.setDataAndType(uri, "image/*");
        newIntent.putExtra("crop", "true");
        newIntent.putExtra("aspectX", aspectX);
        newIntent.putExtra("aspectY", aspectY);
        newIntent.putExtra("outputX", outputX);
        newIntent.putExtra("outputY", outputY);
        // The cropped image is written to a file instead of being returned in the intent. Large
        // crops therefore never pass through the result Intent.
        newIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropedPath);
        newIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        newIntent.putExtra("noFaceDetection", true);
        newIntent.putExtra("scale",true);
        newIntent.putExtra("scaleUpIfNeeded", true);
        newIntent.putExtra("return-data", false);
        startActivityForResult(newIntent, reqCode);
    }

    /**
     * Enforces a selection of at most two adjacent hours. A click with nothing selected selects
     * that hour. A click far from the single selected hour moves the selection there. A click next
     * to it extends the selection to two hours. A click outside a two-hour selection resets it to
     * the clicked hour. The indicator text and submit button are refreshed each time.
     */
    @Override
    public void onItemVideoTimeRequestAdapterListener(int position) {
        // Snapshot of the selected hour indices taken before this click changes anything.
        ArrayList<String> ss = getSelectedTime(mTimeSeledtedAdapter.getDataes());
        // Each update removes and re-inserts at the same index. The list stays at 24 entries, with
        // index equal to hour.
        if(ss.size() == 0){
            String ii = String.valueOf(position)+"-1";
            mTimeSeledtedAdapter.getDataes().remove(position);
            mTimeSeledtedAdapter.getDataes().add(position, ii);
            //提示
            mSelectTimeIndicator.setText("明日"+String.valueOf(position)+":00-"+String.valueOf(position+1)+":00共1个小时");
        }else if(ss.size() == 1){
            String t = ss.get(0);
            String[] tt = t.split("-");
            // A gap above one, e.g. 5 selected and 8 clicked, clears 5 back to "5-0" and selects
            // "8-1".
            if(Math.abs(Integer.parseInt(tt[0]) - position) > 1){
                //恢复
                String ii = tt[0]+"-0";
                // The old cell is reset to status "0" whatever status it had before.
                mTimeSeledtedAdapter.getDataes().remove(Integer.parseInt(tt[0]));
                mTimeSeledtedAdapter.getDataes().add(Integer.parseInt(tt[0]), ii);

                //新增
                String iii = String.valueOf(position)+"-1";
                mTimeSeledtedAdapter.getDataes().remove(position);
                mTimeSeledtedAdapter.getDataes().add(position, iii);
                //提示
                mSelectTimeIndicator.setText("明日"+String.valueOf(position)+":00-"+String.valueOf(position+1)+":00共1个小时");
            }else{  //当前选择的和已经选择的时间 之间差值为1
                // The clicked hour joins the existing one, making a two-hour range.
                String ii = String.valueOf(position)+"-1";
                mTimeSeledtedAdapter.getDataes().remove(position);
                mTimeSeledtedAdapter.getDataes().add(position, ii);
                //提示
                int ti0, ti1;
                // The range text always runs from the lower hour to one past the higher. For
                // example, 5 and 6 give "5:00-7:00".
                if(position > Integer.parseInt(tt[0])){ //该被选择的时间要大于已经选择的时间
                    ti0 = Integer.parseInt(tt[0]);
                    ti1 = position+1;
                    // Hour 24 is shown as 0. For example, 22 and 23 give "22:00-0:00".
                    if(ti1 == 24){
                        ti1 = 0;
                    }
                    mSelectTimeIndicator.setText("明日"+String.valueOf(ti0)+":00-"+String.valueOf(ti1)+":00共2个小时");
                }else{
                    ti0 = position;
                    ti1 = Integer.parseInt(tt[0]) + 1;
                    if(ti1 == 24){
                        ti1 = 0;
                    }
                    mSelectTimeIndicator.setText("明日"+String.valueOf(ti0)+":00-"+String.valueOf(ti1)+":00共2个小时");
                }
            }
        }else if(ss.size() == 2){
            // Clicking either of the two selected hours changes nothing. Any other hour clears
            // both and selects the new one alone.
            if(!(ss.get(0).equals(String.valueOf(position)) || ss.get(1).equals(String.valueOf(position)))){

                String t0 = ss.get(0);
                String[] tt0 = t0.split("-");

                String t1 = ss.get(1);
                String[] tt1 = t1.split("-");

                // Both previously selected cells go back to status "0" before the clicked one is
                // marked.
                String ii0 = tt0[0]+"-0";
                mTimeSeledtedAdapter.getDataes().remove(Integer.parseInt(tt0[0]));
                mTimeSeledtedAdapter.getDataes().add(Integer.parseInt(tt0[0]), ii0);

                String ii = tt1[0]+"-0";
                mTimeSeledtedAdapter.getDataes().remove(Integer.parseInt(tt1[0]));
                mTimeSeledtedAdapter.getDataes().add(Integer.parseInt(tt1[0]), ii);

                String iii = String.valueOf(position)+"-1";
                mTimeSeledtedAdapter.getDataes().remove(position);
                mTimeSeledtedAdapter.getDataes().add(position, iii);
                mSelectTimeIndicator.setText("明日"+String.valueOf(position)+":00-"+String.valueOf(position+1)+":00共1个小时");
            }
        }
        // Notifies the adapter after the edits, since the list was changed in place.
        mTimeSeledtedAdapter.notifyDataSetChanged();
        highLightSubmitButton();
    }

    /**
     * Shows the active background only when a host, a non-blank title and at least one hour are
     * all present. The same three conditions are checked by submitVideoOrderInfo.
     */
    private void highLightSubmitButton(){
        LogUtils.debug("mMeasemobGroupId:" + mMeasemobGroupId + "|mHostUserId:" +mHostUserId);
        if(TextUtils.isEmpty(mHostUserId) || TextUtils.isEmpty(mVideoTitle.getText().toString().trim()) || getSelectedTime(mTimeSeledtedAdapter.getDataes()).size() == 0 ){
            mSubmit.setBackgroundResource(R.drawable.submit_default_bg);
        }else{
            mSubmit.setBackgroundResource(R.drawable.submit_bg);
        }
    }

    /**
     * Returns the list positions, as strings, whose status part after "-" is "1". They come out in
     * ascending order, and the list is empty when none match. For example, entries "4-1" and "5-1"
     * give ["4", "5"].
     */
    public ArrayList<String> getSelectedTime(ArrayList<String> dataes){
        ArrayList<String> all = new ArrayList<String>();
        for(int i=0;i<dataes.size();i++){
            String[] sl = dataes.get(i).split("-");
            // Entries without a "-" have no status part, and sl[1] then throws
            // ArrayIndexOutOfBoundsException.
            if(sl[1].equals("1")){
                all.add(String.valueOf(i));
            }
        }
        return all;
    }
}
