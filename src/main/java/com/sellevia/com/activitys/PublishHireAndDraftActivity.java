/*
 * Builds and submits a post form that is either a hiring notice (type 1) or a draft notice (any
 * other type), chosen by the "type" extra. onCreate fills the form from the last post saved in
 * LocalStore, or fresh from the cached tag libraries. Each tag list is drawn as a row of chips
 * whose view index equals the list index. Chip clicks, the count/gender dialog and custom-tag
 * results all edit those shared lists, and they regenerate the title while it still equals the
 * generated text. Publishing validates the form, hands it to PublishHireAndDraftThread, returns a
 * local Postslist as the result and finishes.
 */
package com.sellevia.com.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.StorageUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.PhotoGridAdapter;
import com.sellevia.com.beans.DraftBean;
import com.sellevia.com.beans.DraftInfo;
import com.sellevia.com.beans.HireInfo;
import com.sellevia.com.beans.Postslist;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.threads.PublishHireAndDraftThread;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CustomGridView;
import com.sellevia.com.view.TypefaceEditText;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishHireAndDraftActivity extends BaseActivity implements OnClickListener, PhotoGridAdapter.ItemPhotoGridAdapetListener {
    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them, so each
     * value must stay distinct from every other request code in this class.
     */
    public static final int REQUEST_CODE_FROM_ALBUM = 100;
    public static final int REQUEST_CODE_FROM_CAMERA = 101;
    private static final String TAG = "PublishHireAndDraftActivity";
    /**
     * Values for the "type" extra. onCreate compares mType with the literal 1, so any other value
     * opens the draft form, including 0 when the extra is missing; onClick then also takes the
     * draft publish path.
     */
    public static final int TYPE_HIRE = 1;
    public static final int TYPE_DRAFT = 2;
    public static final int TYPE_ADD_TAG = 200;
    public static final int TYPE_ADD_TOPIC = 201;
    public static final int TYPE_ADD_PRICE = 202;
    public static final int TYPE_ADD_WELFARE = 203;
    public static final int REQUEST_CODE_FROM_ADD_SIGN = 110;
    public static final int REQUEST_CODE_FROM_ADD_TOPIC = 111;
    public static final int REQUEST_CODE_FROM_ADD_PRICE = 112;
    public static final int REQUEST_CODE_FROM_ADD_WELFARE = 113;
    /**
     * Values for the "from" extra held in mFrom. It is forwarded to
     * PublishHireAndDraftThread.submit, and it decides which sync-platform row onClick refuses to
     * toggle.
     */
    public static final int FROM_USER_HOME = 1000;
    public static final int FROM_GROUP_BAR = 1001;
    public static final int FROM_AMUSEMENT = 1002;
    /**
     * One code per section for AddCustomItemActivity, so onActivityResult knows which list
     * receives the returned "item" string and which single- or multi-choice rule applies.
     */
    public static final int REQUEST_CODE_FROM_CUSTOM_TAG = 120;
    public static final int REQUEST_CODE_FROM_CUSTOM_SIGN = 121;
    public static final int REQUEST_CODE_FROM_CUSTOM_TOPIC = 122;
    public static final int REQUEST_CODE_FROM_CUSTOM_PRICE = 123;
    public static final int REQUEST_CODE_FROM_CUSTOM_WELFARE = 124;
    private ImageView mBack;
    private ImageView mTopicIndicator;
    private ImageView mPriceIndicator;
    private ImageView mWelfareIndicator;
    private TypefaceTextView mTitle;
    private TypefaceTextView mPublish;
    private RelativeLayout mContentTitleLayout;
    private TypefaceEditText mContentTitle;
    private TypefaceEditText mContent;
    private LinearLayout mContactLayout;
    private TypefaceEditText mContactInfo;
    private TypefaceEditText mEmailInfo;
    private TypefaceTextView mContentTitleTxt;
    private TypefaceTextView mContentTxt;
    private TypefaceTextView mContactInfoTxt;
    private TypefaceTextView mEmailInfoTxt;
    private LinearLayout mTagsLayout;
    private LinearLayout mSinLayout;
    private LinearLayout mTopicLayout;
    private LinearLayout mPriceLayout;
    private LinearLayout mWelfareLayout;
    private LinearLayout mPhotosLayout;
    private LinearLayout mSyncLayout;
    private AutoResizeFlowLayout mTagsContainer;
    private AutoResizeFlowLayout mSignContainer;
    private AutoResizeFlowLayout mTopicContainer;
    private AutoResizeFlowLayout mPriceContainer;
    private AutoResizeFlowLayout mWelfareContainer;
    private CustomGridView mPhotosGridView;
    private PhotoGridAdapter mPhotoAdapter;
    private LinearLayout mLocationUserHomeLayout;
    private LinearLayout mLocationGroupBarLayout;
    private LinearLayout mLocationAmusementLayout;
    private ImageView mLocationUserHomeIndicator;
    private ImageView mLocationGroupBarIndicator;
    private ImageView mLocationAmusementIndicator;
    private TypefaceTextView mLocationUserHomeTxt;
    private TypefaceTextView mLocationGroupBarTxt;
    private TypefaceTextView mLocationAmusementTxt;
    /**
     * Sync-target flags packed by getSyncCode. initSync ends with only mLocationUserHome true;
     * only the group-bar and amusement rows in onClick can change them afterwards.
     */
    private boolean mLocationUserHome = false;
    private boolean mLocationGroupBar = false;
    private boolean mLocationAmusement = false;
    /**
     * Absolute path the camera is asked to write to. It is set before the capture intent is
     * launched, because the REQUEST_CODE_FROM_CAMERA result is handled without reading the
     * returned Intent and adds this path to the grid instead.
     */
    private String mPathFromCamera;
    /**
     * Photo-source chooser created in onItemPhotoGridAdapetListener. Each of its three button
     * listeners cancels it through this field, so it must be assigned before any button can be
     * pressed.
     */
    private Dialog dialog = null;
    /**
     * Chip models for each section. After every structural change the matching set*Items call
     * clears the container and re-adds one view per entry in list order, so getChildAt(i) shows
     * entry i. The trailing entry titled "自定义" opens AddCustomItemActivity instead of toggling.
     */
    private ArrayList<HireInfo> tags = new ArrayList<>();
    private ArrayList<DraftInfo> signs = new ArrayList<>();
    private ArrayList<DraftInfo> topics = new ArrayList<>();
    private ArrayList<DraftInfo> prices = new ArrayList<>();
    private ArrayList<DraftInfo> welfares = new ArrayList<>();
    private Gson gson = new Gson();
    private int mFrom;
    private int mType;
    private UserBean mUserBean;
    private LinearLayout mSyncPlatformContainer;
    private TypefaceTextView mSyncHint;
    private TypefaceTextView mPhotosIndicator;
    private String mTempHireTitle;
    /**
     * Draft tag library parsed from LocalStore. Gson yields null when nothing is stored, which
     * firstInitData checks before reading the sign, sort, price and boon lists.
     */
    private DraftBean globalDraftConfig;
    /**
     * Optional prefix for both generated titles. It stays null when LocalStore holds no company,
     * and the title builders then skip it.
     */
    private String company;
    /**
     * True while a custom position just inserted at index 0 of tags has its count/gender dialog
     * open. The dialog's Cancel then deselects that entry instead of restoring a snapshot, and
     * Cancel or Confirm clears the flag.
     */
    private boolean isNewAddSign;
    /**
     * isModify chooses which fields the publish methods validate and submit when the publish
     * button is not shown: the editable fields when true, the read-only text views otherwise.
     */
    private boolean isHaveSave = false;
    private boolean isModify = false;
    private boolean isFirstEdit = false;
    /**
     * Publish guard shared by every instance through a static field. onClick publishes only while
     * it is true and sets it false for the attempt. A successful publish, a failed validation in a
     * still-running activity, and onPause all set it back to true.
     */
    public static boolean isFlag = true;

    /**
     * Writes isRuning into the shared publish guard isFlag.
     */
    public static void getIsFlag(boolean isRuning) {
        isFlag = isRuning;
    }


    /**
     * Index into tags of the chip the count/gender dialog edits. The dialog's Cancel, Confirm and
     * wheel listeners read it on every event, so it must point at the right entry before
     * showHireInfoDialog is called.
     */
    private int mSelectedTag;
    private int mSelectedTopic;
    private int mSelectedPrice;
    private int mSelectedWelfare;

    /**
     * Layout resource handed to BaseActivity; every view that onCreate looks up by id must exist
     * in it.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hire_and_draft_layout;
    }

    /**
     * Reads the extras, binds the views and listeners, loads the tag configuration, then fills the
     * form, and only after that sets the sync targets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both int extras default to 0 when absent. mUserBean may be null, and the contact prefill
        // checks it before use.
        mType = getIntent().getIntExtra("type", 0);
        mFrom = getIntent().getIntExtra("from", 0);
        mUserBean = (UserBean) getIntent().getSerializableExtra("userBean");
        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TypefaceTextView) findViewById(R.id.title);
        mPublish = (TypefaceTextView) findViewById(R.id.publish);
        mContentTitleLayout = (RelativeLayout) findViewById(R.id.content_title_layout);
        mContentTitle = (TypefaceEditText) findViewById(R.id.content_title);
        mContent = (TypefaceEditText) findViewById(R.id.content);
        mContentTitleTxt = (TypefaceTextView) findViewById(R.id.content_title_txt);
        mContentTxt = (TypefaceTextView) findViewById(R.id.content_txt);
        mContactLayout = (LinearLayout) findViewById(R.id.contact_layout);
        mContactInfo = (TypefaceEditText) findViewById(R.id.contact);
        mContactInfoTxt = (TypefaceTextView) findViewById(R.id.contact_txt);

        mEmailInfo = (TypefaceEditText) findViewById(R.id.emailcontact);
        mEmailInfoTxt = (TypefaceTextView) findViewById(R.id.contact_email_txt);

        mTagsLayout = (LinearLayout) findViewById(R.id.tags_layout);
        mTagsContainer = (AutoResizeFlowLayout) findViewById(R.id.tags_container);
        mSinLayout = (LinearLayout) findViewById(R.id.sign_layout);
        mSignContainer = (AutoResizeFlowLayout) findViewById(R.id.sign_container);
        mTopicLayout = (LinearLayout) findViewById(R.id.topic_layout);
        mTopicIndicator = (ImageView) findViewById(R.id.topic_indicator);
        mTopicContainer = (AutoResizeFlowLayout) findViewById(R.id.topic_container);
        mPriceLayout = (LinearLayout) findViewById(R.id.price_layout);
        mPriceIndicator = (ImageView) findViewById(R.id.price_indicator);
        mPriceContainer = (AutoResizeFlowLayout) findViewById(R.id.price_container);
        mWelfareLayout = (LinearLayout) findViewById(R.id.welfare_layout);
        mWelfareIndicator = (ImageView) findViewById(R.id.welfare_indicator);
        mWelfareContainer = (AutoResizeFlowLayout) findViewById(R.id.welfare_container);
        mPhotosLayout = (LinearLayout) findViewById(R.id.photos_layout);
        mPhotosGridView = (CustomGridView) findViewById(R.id.photos);
        mPhotosIndicator = (TypefaceTextView) findViewById(R.id.photos_indicator);
        // The adapter reports view, delete and add actions back through
        // onItemPhotoGridAdapetListener, which this activity implements.
        mPhotoAdapter = new PhotoGridAdapter(this);
        mPhotosGridView.setAdapter(mPhotoAdapter);
        mPhotoAdapter.notifyDataSetChanged();
        mPhotoAdapter.setOnItemPhotoGridAdapetListener(this);
        mSyncLayout = (LinearLayout) findViewById(R.id.sync_layout);
        mSyncPlatformContainer = (LinearLayout) findViewById(R.id.sync_platfrom_container);
        mLocationUserHomeLayout = (LinearLayout) findViewById(R.id.platform_user_home_layout);
        mLocationGroupBarLayout = (LinearLayout) findViewById(R.id.platform_group_bar_layout);
        mLocationAmusementLayout = (LinearLayout) findViewById(R.id.platform_amusement_layout);
        mLocationUserHomeIndicator = (ImageView) findViewById(R.id.platform_user_home_indicator);
        mLocationGroupBarIndicator = (ImageView) findViewById(R.id.platform_group_bar_indicator);
        mLocationAmusementIndicator = (ImageView) findViewById(R.id.platform_amusement_indicator);
        mLocationUserHomeTxt = (TypefaceTextView) findViewById(R.id.platform_user_home_txt);
        mLocationGroupBarTxt = (TypefaceTextView) findViewById(R.id.platform_group_bar_txt);
        mLocationAmusementTxt = (TypefaceTextView) findViewById(R.id.platform_amusement_txt);
        mSyncHint = (TypefaceTextView) findViewById(R.id.sync_hint);

        mLocationUserHomeLayout.setOnClickListener(this);
        mLocationGroupBarLayout.setOnClickListener(this);
        mLocationAmusementLayout.setOnClickListener(this);
        // When the content field has text to scroll, the parent is told not to intercept the
        // gesture, so a drag scrolls the field rather than the outer container. Interception is
        // handed back on ACTION_UP. Returning false lets the EditText still process the event
        // itself.
        mContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.content && canVerticalScroll(mContent)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // A click both focuses the title and toggles the soft keyboard, so a single tap places the
        // caret and brings the keyboard up.
        mContentTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentTitle.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContentTitle.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        mBack.setOnClickListener(this);
        mPublish.setOnClickListener(this);
        mContentTitleTxt.setOnClickListener(this);
        mContentTxt.setOnClickListener(this);
        mTopicIndicator.setOnClickListener(this);
        mPriceIndicator.setOnClickListener(this);
        mWelfareIndicator.setOnClickListener(this);
        // Parsed before the form is filled, because both firstInitData and initData build the
        // draft chip lists from this object.
        globalDraftConfig = gson.fromJson(LocalStore.getDraftConfig(getApplicationContext()), DraftBean.class);
        if (!TextUtils.isEmpty(LocalStore.getUserCompany(this))) {
            company = LocalStore.getUserCompany(this);
        }
        mContentTitle.setHintTextColor(0xffd4d4d4);
        mContent.setHintTextColor(0xffd4d4d4);
        // A non-empty saved title for the current type counts as proof that a previous post was
        // stored, so the form is restored from it. Otherwise the lists are built fresh from the
        // cached configuration and isFirstEdit is set.
        if (mType == 1) {
            mTitle.setText("发布招聘信息");
            mContentTitle.setHint("标题（可根据选中职位自动生成）");
            if (!TextUtils.isEmpty(LocalStore.getLastHireTitle(getApplicationContext()))) {
                isHaveSave = true;
                initData();
            } else {
                firstInitData();
                isFirstEdit = true;
            }
        } else {
            mTitle.setText("发布约稿信息");
            mContentTitle.setHint("标题（可根据下列选中的标签自动生成）");
            if (!TextUtils.isEmpty(LocalStore.getLastDraftTile(getApplicationContext()))) {
                isHaveSave = true;
                initData();
            } else {
                firstInitData();
                isFirstEdit = true;
            }
        }
        // Runs last, after either fill path, so the sync flags end up the same whether the form
        // was restored or filled fresh.
        initSync();
    }

    /**
     * Fills an empty form. For hiring, each string of the cached JSON array becomes an unselected
     * HireInfo, and a trailing "自定义" entry is appended; with an empty cache the tag section keeps
     * its laid-out visibility. For drafts, each non-empty library list (sign, sort, price, boon)
     * gets the same treatment and makes its section visible.
     */
    private void firstInitData() {
        mPublish.setVisibility(View.VISIBLE);
        if (mType == 1) {
            mContactLayout.setVisibility(View.VISIBLE);
            String config = LocalStore.getHireConfig(this);
            if (!TextUtils.isEmpty(config)) {
                mTagsLayout.setVisibility(View.VISIBLE);
                // Expects a JSON array of plain strings, which is the form getHireAndDraftConfig
                // stores from tagJobList.
                ArrayList<String> configTags = gson.fromJson(config, new TypeToken<ArrayList<String>>() {
                }.getType());
                for (int i = 0; i < configTags.size(); i++) {
                    HireInfo info = new HireInfo();
                    info.title = configTags.get(i);
                    tags.add(info);
                }
                // Appended after the library entries so the custom entry is always the last chip.
                HireInfo info = new HireInfo();
                info.title = "自定义";
                tags.add(info);
                setTagsItems();
            }
        } else {
            if (globalDraftConfig != null) {
                if (globalDraftConfig.getSign() != null && globalDraftConfig.getSign().size() > 0) {
                    mSinLayout.setVisibility(View.VISIBLE);
                    // Cleared before filling so the list cannot keep entries from an earlier fill.
                    signs.clear();
                    for (int i = 0; i < globalDraftConfig.getSign().size(); i++) {
                        DraftInfo info = new DraftInfo();
                        info.tag = globalDraftConfig.getSign().get(i);
                        signs.add(info);
                    }
                    DraftInfo info = new DraftInfo();
                    info.tag = "自定义";
                    signs.add(info);
                    setSignItems();
                }
                if (globalDraftConfig.getSort() != null && globalDraftConfig.getSort().size() > 0) {
                    mTopicLayout.setVisibility(View.VISIBLE);
                    topics.clear();
                    for (int i = 0; i < globalDraftConfig.getSort().size(); i++) {
                        DraftInfo info = new DraftInfo();
                        info.tag = globalDraftConfig.getSort().get(i);
                        topics.add(info);
                    }
                    DraftInfo info = new DraftInfo();
                    info.tag = "自定义";
                    topics.add(info);
                    setTopicItems();
                }
                if (globalDraftConfig.getPrice() != null && globalDraftConfig.getPrice().size() > 0) {
                    mPriceLayout.setVisibility(View.VISIBLE);
                    prices.clear();
                    for (int i = 0; i < globalDraftConfig.getPrice().size(); i++) {
                        DraftInfo info = new DraftInfo();
                        info.tag = globalDraftConfig.getPrice().get(i);
                        prices.add(info);
                    }
                    DraftInfo info = new DraftInfo();
                    info.tag = "自定义";
                    prices.add(info);
                    setPriceItems();
                }
                if (globalDraftConfig.getBoon() != null && globalDraftConfig.getBoon().size() > 0) {
                    mWelfareLayout.setVisibility(View.VISIBLE);
                    welfares.clear();
                    for (int i = 0; i < globalDraftConfig.getBoon().size(); i++) {
                        DraftInfo info = new DraftInfo();
                        info.tag = globalDraftConfig.getBoon().get(i);
                        welfares.add(info);
                    }
                    DraftInfo info = new DraftInfo();
                    info.tag = "自定义";
                    welfares.add(info);
                    setWelfareItems();
                }
            }
        }
        // Contact fields prefer the values saved with the last post and fall back to the user
        // bean; with neither, the field is left untouched. setSelection at the text length puts
        // the caret at the end. Both post types read the same hire-prefixed QQ and email keys.
        if (!TextUtils.isEmpty(LocalStore.getLastHireQQ(getApplicationContext()))) {
            mContactInfo.setText(LocalStore.getLastHireQQ(getApplicationContext()));
            mContactInfo.setSelection(LocalStore.getLastHireQQ(getApplicationContext()).length());
        } else {
            if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getQq())) {
                mContactInfo.setText(mUserBean.getQq());
                mContactInfo.setSelection(mUserBean.getQq().length());
            }
        }
        if (!TextUtils.isEmpty(LocalStore.getLastHireEmail(getApplicationContext()))) {
            mEmailInfo.setText(LocalStore.getLastHireEmail(getApplicationContext()));
            mEmailInfo.setSelection(LocalStore.getLastHireEmail(getApplicationContext()).length());
        } else {
            if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getEmail())) {
                mEmailInfo.setText(mUserBean.getEmail());
                mEmailInfo.setSelection(mUserBean.getEmail().length());
            }
        }
    }

    /**
     * Restores the last saved post. Each saved selection list is split into library and custom
     * entries. The library is rebuilt from the config, and library entries matching a saved title
     * or tag are marked selected. Custom entries are appended after the library, and "自定义" goes
     * last. Example: library [A, B] and saved [B with gender 2 and count 3, C custom] give tags
     * [A, B shown as 女B(3), C, 自定义]. Saved library entries no longer in the config are dropped.
     */
    private void initData() {
        if (mType == 1) {
            mContentTitle.setText(LocalStore.getLastHireTitle(getApplicationContext()));
            mContent.setText(LocalStore.getLastHireContent(getApplicationContext()));
            ArrayList<HireInfo> selected = gson.fromJson(LocalStore.getLastHireSign(getApplicationContext()), new TypeToken<ArrayList<HireInfo>>() {
            }.getType());
            ArrayList<HireInfo> customed = new ArrayList<>();
            ArrayList<HireInfo> unCustomed = new ArrayList<>();
            for (int i = 0; i < selected.size(); i++) {
                if (selected.get(i).isCustom) {
                    customed.add(selected.get(i));
                } else {
                    unCustomed.add(selected.get(i));
                }
            }
            ArrayList<String> libSign = gson.fromJson(LocalStore.getHireConfig(this), new TypeToken<ArrayList<String>>() {
            }.getType());
            // libSign is the same cached array that firstInitData reads; its entries start
            // unselected before the saved selections are applied.
            for (int i = 0; i < libSign.size(); i++) {
                HireInfo info = new HireInfo();
                info.title = libSign.get(i);
                tags.add(info);
            }
            for (int i = 0; i < unCustomed.size(); i++) {
                HireInfo info = unCustomed.get(i);
                // Only the first matching title is marked because of the break. For hiring, gender
                // and count are copied from the saved entry too.
                for (int j = 0; j < tags.size(); j++) {
                    if (tags.get(j).title.equals(info.title)) {
                        tags.get(j).isSelected = true;
                        tags.get(j).gender = info.gender;
                        tags.get(j).count = info.count;
                        break;
                    }
                }
            }
            // The saved custom objects themselves are appended, so they keep their saved gender,
            // count and selection.
            for (int i = 0; i < customed.size(); i++) {
                tags.add(customed.get(i));
            }
            HireInfo info = new HireInfo();
            info.title = "自定义";
            tags.add(info);
            setTagsItems();
            // Saved photo URLs go back into the grid adapter, and once any exist the empty-photo
            // indicator is hidden.
            ArrayList<String> urls = gson.fromJson(LocalStore.getLastHirePicUrls(getApplicationContext()), new TypeToken<ArrayList<String>>() {
            }.getType());
            if (urls != null && urls.size() > 0) {
                for (int i = 0; i < urls.size(); i++) {
                    mPhotoAdapter.addData(urls.get(i));
                }
                mPhotoAdapter.notifyDataSetChanged();
                if (urls.size() > 0) {
                    mPhotosIndicator.setVisibility(View.GONE);
                }
            }
        } else {
            mContentTitle.setText(LocalStore.getLastDraftTile(getApplicationContext()));
            mContent.setText(LocalStore.getLastDraftContent(getApplicationContext()));

            // The draft lists repeat the hire merge four times, but library matches only get
            // isSelected restored; custom entries keep every saved field.
            ArrayList<DraftInfo> selectedSins = gson.fromJson(LocalStore.getLastDraftSigns(getApplicationContext()), new TypeToken<ArrayList<DraftInfo>>() {
            }.getType());
            ArrayList<DraftInfo> customSigns = new ArrayList<>();
            ArrayList<DraftInfo> unCustomedSigns = new ArrayList<>();
            for (int i = 0; i < selectedSins.size(); i++) {
                if (selectedSins.get(i).isCustom) {
                    customSigns.add(selectedSins.get(i));
                } else {
                    unCustomedSigns.add(selectedSins.get(i));
                }
            }
            // The library entries are appended without clearing, so this relies on initData
            // running once per instance on the initially empty lists.
            for (int i = 0; i < globalDraftConfig.getSign().size(); i++) {
                DraftInfo info = new DraftInfo();
                info.tag = globalDraftConfig.getSign().get(i);
                signs.add(info);
            }
            for (int i = 0; i < unCustomedSigns.size(); i++) {
                DraftInfo info = unCustomedSigns.get(i);
                for (int j = 0; j < signs.size(); j++) {
                    if (signs.get(j).tag.equals(info.tag)) {
                        signs.get(j).isSelected = true;
                        break;
                    }
                }
            }
            for (int i = 0; i < customSigns.size(); i++) {
                signs.add(customSigns.get(i));
            }
            DraftInfo info = new DraftInfo();
            info.tag = "自定义";
            signs.add(info);
            setSignItems();

            ArrayList<DraftInfo> selectedTopics = gson.fromJson(LocalStore.getLastDraftTopics(getApplicationContext()), new TypeToken<ArrayList<DraftInfo>>() {
            }.getType());
            ArrayList<DraftInfo> customTopics = new ArrayList<>();
            ArrayList<DraftInfo> unCustomTopics = new ArrayList<>();
            for (int i = 0; i < selectedTopics.size(); i++) {
                if (selectedTopics.get(i).isCustom) {
                    customTopics.add(selectedTopics.get(i));
                } else {
                    unCustomTopics.add(selectedTopics.get(i));
                }
            }
            for (int i = 0; i < globalDraftConfig.getSort().size(); i++) {
                DraftInfo draftInfo = new DraftInfo();
                draftInfo.tag = globalDraftConfig.getSort().get(i);
                topics.add(draftInfo);
            }
            for (int i = 0; i < unCustomTopics.size(); i++) {
                DraftInfo draftInfo = unCustomTopics.get(i);
                for (int j = 0; j < topics.size(); j++) {
                    if (topics.get(j).tag.equals(draftInfo.tag)) {
                        topics.get(j).isSelected = true;
                        break;
                    }
                }
            }
            for (int i = 0; i < customTopics.size(); i++) {
                topics.add(customTopics.get(i));
            }
            DraftInfo draftInfo = new DraftInfo();
            draftInfo.tag = "自定义";
            topics.add(draftInfo);
            setTopicItems();

            ArrayList<DraftInfo> selectedPrices = gson.fromJson(LocalStore.getLastDraftPrices(getApplicationContext()), new TypeToken<ArrayList<DraftInfo>>() {
            }.getType());
            ArrayList<DraftInfo> customPrices = new ArrayList<>();
            ArrayList<DraftInfo> unCustomPrices = new ArrayList<>();
            for (int i = 0; i < selectedPrices.size(); i++) {
                if (selectedPrices.get(i).isCustom) {
                    customPrices.add(selectedPrices.get(i));
                } else {
                    unCustomPrices.add(selectedPrices.get(i));
                }
            }
            for (int i = 0; i < globalDraftConfig.getPrice().size(); i++) {
                DraftInfo draftPrice = new DraftInfo();
                draftPrice.tag = globalDraftConfig.getPrice().get(i);
                prices.add(draftPrice);
            }
            for (int i = 0; i < unCustomPrices.size(); i++) {
                DraftInfo draftInfo2 = unCustomPrices.get(i);
                for (int j = 0; j < prices.size(); j++) {
                    if (prices.get(j).tag.equals(draftInfo2.tag)) {
                        prices.get(j).isSelected = true;
                        break;
                    }
                }
            }
            for (int i = 0; i < customPrices.size(); i++) {
                prices.add(customPrices.get(i));
            }
            DraftInfo draftInfo2 = new DraftInfo();
            draftInfo2.tag = "自定义";
            prices.add(draftInfo2);
            setPriceItems();

            ArrayList<DraftInfo> selectedWelfares = gson.fromJson(LocalStore.getLastDraftWelfare(getApplicationContext()), new TypeToken<ArrayList<DraftInfo>>() {
            }.getType());
            ArrayList<DraftInfo> customWelfares = new ArrayList<>();
            ArrayList<DraftInfo> unCustomWelfares = new ArrayList<>();
            for (int i = 0; i < selectedWelfares.size(); i++) {
                if (selectedWelfares.get(i).isCustom) {
                    customWelfares.add(selectedWelfares.get(i));
                } else {
                    unCustomWelfares.add(selectedWelfares.get(i));
                }
            }
            for (int i = 0; i < globalDraftConfig.getBoon().size(); i++) {
                DraftInfo welfare = new DraftInfo();
                welfare.tag = globalDraftConfig.getBoon().get(i);
                welfares.add(welfare);
            }
            for (int i = 0; i < unCustomWelfares.size(); i++) {
                DraftInfo draftInfo3 = unCustomWelfares.get(i);
                for (int j = 0; j < welfares.size(); j++) {
                    if (welfares.get(j).tag.equals(draftInfo3.tag)) {
                        welfares.get(j).isSelected = true;
                        break;
                    }
                }
            }
            for (int i = 0; i < customWelfares.size(); i++) {
                welfares.add(customWelfares.get(i));
            }
            DraftInfo draftInfo3 = new DraftInfo();
            draftInfo3.tag = "自定义";
            welfares.add(draftInfo3);
            setWelfareItems();

            ArrayList<String> urls = gson.fromJson(LocalStore.getLastDraftPicsUrls(getApplicationContext()), new TypeToken<ArrayList<String>>() {
            }.getType());
            if (urls != null && urls.size() > 0) {
                for (int i = 0; i < urls.size(); i++) {
                    mPhotoAdapter.addData(urls.get(i));
                }
                mPhotoAdapter.notifyDataSetChanged();
                if (urls.size() > 0) {
                    mPhotosIndicator.setVisibility(View.GONE);
                }
            }
        }
        // Same contact prefill order as firstInitData: the saved value first, then the user bean.
        if (!TextUtils.isEmpty(LocalStore.getLastHireQQ(getApplicationContext()))) {
            mContactInfo.setText(LocalStore.getLastHireQQ(getApplicationContext()));
            mContactInfo.setSelection(LocalStore.getLastHireQQ(getApplicationContext()).length());
        } else {
            if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getQq())) {
                mContactInfo.setText(mUserBean.getQq());
                mContactInfo.setSelection(mUserBean.getQq().length());
            }
        }
        if (!TextUtils.isEmpty(LocalStore.getLastHireEmail(getApplicationContext()))) {
            mEmailInfo.setText(LocalStore.getLastHireEmail(getApplicationContext()));
            mEmailInfo.setSelection(LocalStore.getLastHireEmail(getApplicationContext()).length());
        } else {
            if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getEmail())) {
                mEmailInfo.setText(mUserBean.getEmail());
                mEmailInfo.setSelection(mUserBean.getEmail().length());
            }
        }
    }

    private void initLastSync() {
    }

    /**
     * Sets the sync targets. Whatever the mFrom branches choose first, the trailing assignments
     * leave only the user-home flag true and hide the group-bar row and the sync section. With no
     * later toggles, getSyncCode therefore returns 4, binary 100.
     */
    private void initSync() {
        mLocationUserHome = true;
        mLocationUserHomeIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
        if (mFrom != FROM_USER_HOME) {
            if (mFrom == FROM_GROUP_BAR) {
                mLocationGroupBar = true;
                mLocationGroupBarIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
            } else if (mFrom == FROM_AMUSEMENT) {
                mLocationAmusement = true;
                mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
            }
        }
        mLocationGroupBarLayout.setVisibility(View.GONE);
        mLocationGroupBar = false;
        mLocationGroupBarIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
        mSyncLayout.setVisibility(View.GONE);
        mLocationUserHome = true;
        mLocationGroupBar = false;
        mLocationAmusement = false;
    }

    /**
     * Compares the laid-out text height with the visible height inside the compound padding.
     * Example: a 600 px layout in a 300 px view with 20 + 20 padding gives an extent of 260 and a
     * difference of 340, so at scrollY 0 the test 0 < 339 returns true. With a 200 px layout the
     * difference is -60, and at scrollY 0 both tests fail, giving false. A difference of exactly 0
     * always returns false.
     */
    private boolean canVerticalScroll(TypefaceEditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        return scrollDifference != 0 && (scrollY > 0 || scrollY < scrollDifference - 1);
    }

    /**
     * Refreshes the cached tag libraries from the server, returning at once with a toast when
     * there is no network. A response whose code is "1" stores the tagJobList array as the hire
     * config and the tagBuyList object as the draft config; the fill methods read these on later
     * openings. Any other code, an empty body or malformed JSON leaves the cache unchanged.
     */
    private void getHireAndDraftConfig() {
        NetType netType = NetUtils.checkNet();
        if (NetType.TYPE_NONE.equals(netType)) {
            ViewUtils.toastOnUI(this, this.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
            return;
        }
        String url = "http://app.example/posts-tag?" + CommonUtils.getPublicArgs(this) + "&appid=1&token=" + BookApp.getUser_2().getToken();
        // the token is left out of the log
        SimpleLog.Log(TAG, url.substring(0, url.lastIndexOf("&token=")));
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(PublishHireAndDraftActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // JSONException from a missing key of the wrong type or a malformed body is only
                // printed, so a bad response is silently ignored.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject body = new JSONObject(response);
                        if (body.has("code")) {
                            if (body.getString("code").equals("1")) {
                                if (body.has("tagJobList") && !TextUtils.isEmpty(body.getJSONArray("tagJobList").toString())) {
                                    LocalStore.saveHireConfig(PublishHireAndDraftActivity.this, body.getJSONArray("tagJobList").toString());
                                }
                                if (body.has("tagBuyList") && !TextUtils.isEmpty(body.getJSONObject("tagBuyList").toString())) {
                                    LocalStore.saveDraftConfig(PublishHireAndDraftActivity.this, body.getJSONObject("tagBuyList").toString());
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

    /**
     * Builds the suggested hiring title: the optional company, "招聘", then for each selected tag an
     * optional gender prefix, the title, the count and "人、". Gender 1 gives 男, gender 2 gives 女,
     * and gender 0 gives no prefix. A count of 0 is written as 1, and the final "、" is dropped.
     * Example: no company and a selected tag T with gender 1 and count 3 give "招聘男T3人". With
     * nothing selected the result is "招聘". A gender outside 0 to 2 adds nothing for that tag.
     */
    private String getTitleHintForHire() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(company)) {
            sb.append(company);
        }
        sb.append("招聘");
        for (int i = 0; i < tags.size(); i++) {
            HireInfo selected = tags.get(i);
            if (selected.isSelected) {
                if (selected.count == 0) {
                    if (selected.gender == 0) {
                        sb.append(selected.title).append("1人、");
                    } else if (selected.gender == 1) {
                        sb.append("男").append(selected.title).append("1人、");
                    } else if (selected.gender == 2) {
                        sb.append("女").append(selected.title).append("1人、");
                    }
                } else {
                    if (selected.gender == 0) {
                        sb.append(selected.title).append(String.valueOf(selected.count)).append("人、");
                    } else if (selected.gender == 1) {
                        sb.append("男").append(selected.title).append(String.valueOf(selected.count)).append("人、");
                    } else if (selected.gender == 2) {
                        sb.append("女").append(selected.title).append(String.valueOf(selected.count)).append("人、");
                    }
                }
            }
        }
        return sb.toString().endsWith("、") ? sb.substring(0, sb.length() - 1) : sb.toString();
    }

    /**
     * Rebuilds every position chip from tags. A label shows the gender prefix, the title and
     * "(count)" when count is above 0. Selected chips are white on green and the rest grey. Each
     * click handler captures its own index, so reordering tags requires calling this again.
     */
    private void setTagsItems() {
        if (tags != null && tags.size() > 0) {
            mTagsLayout.setVisibility(View.VISIBLE);
            mTagsContainer.removeAllViews();

            for (int i = 0; i < tags.size(); i++) {
                final int index = i;
                // Every chip gets 10 dp horizontal and 5 dp vertical padding through
                // DisplayUtil.dip2px, and 12 sp text.
                final TypefaceTextView tv = new TypefaceTextView(this);
                tv.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(5), DisplayUtil.dip2px(10), DisplayUtil.dip2px(5));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (tags.get(i).gender == 1) {
                    if (tags.get(i).count > 0) {
                        tv.setText("男" + tags.get(i).title + "(" + String.valueOf(tags.get(i).count) + ")");
                    } else {
                        tv.setText("男" + tags.get(i).title);
                    }
                } else if (tags.get(i).gender == 2) {
                    if (tags.get(i).count > 0) {
                        tv.setText("女" + tags.get(i).title + "(" + String.valueOf(tags.get(i).count) + ")");
                    } else {
                        tv.setText("女" + tags.get(i).title);
                    }
                } else {
                    if (tags.get(i).count > 0) {
                        tv.setText(tags.get(i).title + "(" + String.valueOf(tags.get(i).count) + ")");
                    } else {
                        tv.setText(tags.get(i).title);
                    }
                }
                if (tags.get(index).isSelected) {
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundResource(R.drawable.bg_radius_green);
                } else {
                    tv.setTextColor(ActivityCompat.getColor(this, R.color.discover_night));
                    tv.setBackgroundResource(R.drawable.circle_oval_f5_gray_bg);
                }

                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "自定义" chip never toggles. It opens AddCustomItemActivity, and the
                        // new title arrives in onActivityResult under
                        // REQUEST_CODE_FROM_CUSTOM_TAG.
                        if (tags.get(index).title.equals("自定义")) {
                            Intent i = new Intent();
                            i.setClass(PublishHireAndDraftActivity.this, AddCustomItemActivity.class);
                            startActivityForResult(i, REQUEST_CODE_FROM_CUSTOM_TAG);
                        } else {
                            // The generated title is captured before the selection changes. The
                            // title field is later regenerated only if it is empty or still equals
                            // this capture, so a hand-edited title survives chip clicks. The
                            // dialog's Confirm compares against the same stored value.
                            mTempHireTitle = getTitleHintForHire();
                            SimpleLog.Log(TAG, "before:" + mTempHireTitle);
                            if (tags.get(index).isSelected) {
                                // Deselecting also resets count and gender to 0, so a later
                                // reselection starts again from the plain title in its label.
                                tags.get(index).isSelected = false;
                                tags.get(index).count = 0;
                                tags.get(index).gender = 0;
                                ((TypefaceTextView) mTagsContainer.getChildAt(index)).setText(tags.get(index).title);
                                tv.setTextColor(ActivityCompat.getColor(PublishHireAndDraftActivity.this, R.color.discover_night));
                                tv.setBackgroundResource(R.drawable.circle_oval_f5_gray_bg);
                                mSelectedTag = index;
                                SimpleLog.Log(TAG, "after_selected_cancel:" + mContentTitle.getEditableText().toString().trim());
                                if (!TextUtils.isEmpty(mContentTitle.getEditableText().toString().trim())) {
                                    if (mContentTitle.getEditableText().toString().trim().equals(mTempHireTitle)) {
                                        mContentTitle.setText(getTitleHintForHire());
                                    }
                                } else {
                                    mContentTitle.setText(getTitleHintForHire());
                                }
                            } else {
                                // Selecting colours the chip at once and then opens the
                                // count/gender dialog. For this branch the title is regenerated by
                                // the dialog's Confirm, not here.
                                tags.get(index).isSelected = true;
                                tv.setBackgroundResource(R.drawable.bg_radius_green);
                                tv.setTextColor(Color.WHITE);
                                mSelectedTag = index;
                                showHireInfoDialog();
                            }
                        }
                    }
                });

                mTagsContainer.addView(tv);
            }
        }
    }

    /**
     * Builds the suggested draft title from the selected tags in a fixed order: topics, signs,
     * prices, welfares, each group joined with "、". Example with no company and topics A and B,
     * sign S, price P and welfare W: "收A、B文," + "S" + "P起," + "提供W福利" gives "收A、B文,SP起,提供W福利". A
     * group with nothing selected adds nothing. Each have check guarantees tmp is non-empty before
     * substring drops its last "、".
     */
    private String getTitleHintForDraft() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(company)) {
            sb.append(company);
        }
        boolean have = false;
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).isSelected) {
                have = true;
                break;
            }
        }
        if (have) {
            sb.append("收");
            StringBuilder tmp = new StringBuilder();
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).isSelected) {
                    tmp.append(topics.get(i).tag).append("、");
                }
            }
            sb.append(tmp.substring(0, tmp.length() - 1));
            sb.append("文,");
        }

        have = false;
        for (int i = 0; i < signs.size(); i++) {
            if (signs.get(i).isSelected) {
                have = true;
                break;
            }
        }
        if (have) {
            StringBuilder tmp = new StringBuilder();
            for (int i = 0; i < signs.size(); i++) {
                if (signs.get(i).isSelected) {
                    tmp.append(signs.get(i).tag).append("、");
                }
            }
            sb.append(tmp.substring(0, tmp.length() - 1));
        }

        have = false;
        for (int i = 0; i < prices.size(); i++) {
            if (prices.get(i).isSelected) {
                have = true;
                break;
            }
        }
        if (have) {
            StringBuilder tmp = new StringBuilder();
            for (int i = 0; i < prices.size(); i++) {
                if (prices.get(i).isSelected) {
                    tmp.append(prices.get(i).tag).append("、");
                }
            }
            sb.append(tmp.substring(0, tmp.length() - 1));
            sb.append("起,");
        }

        have = false;
        for (int i = 0; i < welfares.size(); i++) {
            if (welfares.get(i).isSelected) {
                have = true;
                break;
            }
        }
        if (have) {
            sb.append("提供");
            StringBuilder tmp = new StringBuilder();
            for (int i = 0; i < welfares.size(); i++) {
                if (welfares.get(i).isSelected) {
                    tmp.append(welfares.get(i).tag).append("、");
                }
            }
            sb.append(tmp.substring(0, tmp.length() - 1));
            sb.append("福利");
        }
        return sb.toString();
    }

    /**
     * Tells whether the title field may be overwritten: true when it is empty or still equals the
     * title generated from the current selection. Callers must call it before changing any
     * selection, since the generated title differs afterwards.
     */
    private boolean getTitleHintForDraftBefore() {
        boolean same;
        if (!TextUtils.isEmpty(mContentTitle.getEditableText().toString().trim())) {
            if (mContentTitle.getEditableText().toString().trim().equals(getTitleHintForDraft())) {
                same = true;
            } else {
                same = false;
            }
        } else {
            same = true;
        }
        return same;
    }


    /**
     * Rebuilds the sign chips. Signs are single-choice: a click deselects every sign and recolours
     * its chip, then selects the clicked one, so clicking an already selected sign keeps it
     * selected.
     */
    private void setSignItems() {
        if (signs != null && signs.size() > 0) {
            mSinLayout.setVisibility(View.VISIBLE);
            mSignContainer.removeAllViews();

            for (int i = 0; i < signs.size(); i++) {
                final int index = i;
                final TypefaceTextView tv = new TypefaceTextView(this);
                tv.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(5), DisplayUtil.dip2px(10), DisplayUtil.dip2px(5));

                if (signs.get(index).isSelected) {
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundResource(R.drawable.bg_radius_green);
                } else {
                    tv.setTextColor(ActivityCompat.getColor(this, R.color.discover_night));
                    tv.setBackgroundResource(R.drawable.circle_oval_f5_gray_bg);
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setText(signs.get(i).tag);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (signs.get(index).tag.equals("自定义")) {
                            Intent i = new Intent();
                            i.setClass(PublishHireAndDraftActivity.this, AddCustomItemActivity.class);
                            startActivityForResult(i, REQUEST_CODE_FROM_CUSTOM_SIGN);
                        } else {
                            // Taken before the selection is cleared, so it compares the title with
                            // the text generated from the old selection.
                            boolean same = getTitleHintForDraftBefore();
                            for (int i = 0; i < signs.size(); i++) {
                                ((TypefaceTextView) mSignContainer.getChildAt(i)).setBackgroundResource(R.drawable.circle_oval_f5_gray_bg);
                                ((TypefaceTextView) mSignContainer.getChildAt(i)).setTextColor(ActivityCompat.getColor(PublishHireAndDraftActivity.this, R.color.discover_night));
                                // Clearing every entry, not only the previous one, keeps at most
                                // one sign selected even after a custom sign was inserted.
                                signs.get(i).isSelected = false;
                            }
                            mSelectedTopic = index;
                            signs.get(index).isSelected = true;
                            tv.setBackgroundResource(R.drawable.bg_radius_green);
                            tv.setTextColor(Color.WHITE);
                            if (same) {
                                mContentTitle.clearFocus();
                                mContentTitle.setText(getTitleHintForDraft());
                            }
                        }
                    }
                });
                mSignContainer.addView(tv);
            }
        }
    }

    /**
     * Rebuilds the topic chips. Topics are multi-choice: a click flips only the clicked entry, and
     * the title is regenerated if it was still the generated text.
     */
    private void setTopicItems() {
        if (topics != null && topics.size() > 0) {
            mTopicLayout.setVisibility(View.VISIBLE);
            mTopicContainer.removeAllViews();

            for (int i = 0; i < topics.size(); i++) {
                final int index = i;
                final TypefaceTextView tv = new TypefaceTextView(this);
                tv.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(5), DisplayUtil.dip2px(10), DisplayUtil.dip2px(5));

                if (topics.get(index).isSelected) {
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundResource(R.drawable.bg_radius_green);
                } else {
                    tv.setTextColor(ActivityCompat.getColor(this, R.color.discover_night));
                    tv.setBackgroundResource(R.drawable.circle_oval_f5_gray_bg);
                }

                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setText(topics.get(i).tag);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (topics.get(index).tag.equals("自定义")) {
                            Intent i = new Intent();
                            i.setClass(PublishHireAndDraftActivity.this, AddCustomItemActivity.class);
                            startActivityForResult(i, REQUEST_CODE_FROM_CUSTOM_TOPIC);
                        } else {
                            boolean same = getTitleHintForDraftBefore();
                            if (topics.get(index).isSelected) {
                                topics.get(index).isSelected = false;
                                tv.setBackgroundResource(R.drawable.circle_oval_f5_gray_bg);
                                tv.setTextColor(ActivityCompat.getColor(PublishHireAndDraftActivity.this, R.color.discover_night));
                                mSelectedTopic = index;
                            } else {
                                topics.get(index).isSelected = true;
                                tv.setBackgroundResource(R.drawable.bg_radius_green);
                                tv.setTextColor(Color.WHITE);
                                mSelectedTopic = index;
                            }
                            if (same) {
                                mContentTitle.clearFocus();
                                mContentTitle.setText(getTitleHintForDraft());
                            }
                        }
                    }
                });
                mTopicContainer.addView(tv);
            }
        }
    }

    /**
     * Rebuilds the price chips. Prices are single-choice like signs, so a click deselects every
     * price and then selects the clicked one.
     */
    private void setPriceItems() {
        if (prices != null && prices.size() > 0) {
            mPriceLayout.setVisibility(View.VISIBLE);
            mPriceContainer.removeAllViews();

            for (int i = 0; i < prices.size(); i++) {
                final int index = i;
                final TypefaceTextView tv = new TypefaceTextView(this);
                tv.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(5), DisplayUtil.dip2px(10), DisplayUtil.dip2px(5));

                if (prices.get(index).isSelected) {
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundResource(R.drawable.bg_radius_green);
                } else {
                    tv.setTextColor(ActivityCompat.getColor(this, R.color.discover_night));
                    tv.setBackgroundResource(R.drawable.circle_oval_f5_gray_bg);
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setText(prices.get(i).tag);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (prices.get(index).tag.equals("自定义")) {
                            Intent i = new Intent();
                            i.setClass(PublishHireAndDraftActivity.this, AddCustomItemActivity.class);
                            startActivityForResult(i, REQUEST_CODE_FROM_CUSTOM_PRICE);
                        } else {
                            boolean same = getTitleHintForDraftBefore();
                            for (int i = 0; i < prices.size(); i++) {
                                ((TypefaceTextView) mPriceContainer.getChildAt(i)).setBackgroundResource(R.drawable.circle_oval_f5_gray_bg);
                                ((TypefaceTextView) mPriceContainer.getChildAt(i)).setTextColor(ActivityCompat.getColor(PublishHireAndDraftActivity.this, R.color.discover_night));
                                // getChildAt(i) matches prices.get(i) only because the container
                                // was rebuilt from this list in order.
                                prices.get(i).isSelected = false;
                            }
                            mSelectedPrice = index;
                            prices.get(index).isSelected = true;
                            tv.setBackgroundResource(R.drawable.bg_radius_green);
                            tv.setTextColor(Color.WHITE);
                            if (same) {
                                mContentTitle.clearFocus();
                                mContentTitle.setText(getTitleHintForDraft());
                            }
                        }
                    }
                });
                mPriceContainer.addView(tv);
            }
        }
    }

    /**
     * Rebuilds the welfare chips. Welfares are multi-choice like topics, so a click toggles only
     * its own entry.
     */
    private void setWelfareItems() {
        if (welfares != null && welfares.size() > 0) {
            mWelfareLayout.setVisibility(View.VISIBLE);
            mWelfareContainer.removeAllViews();

            for (int i = 0; i < welfares.size(); i++) {
                final int index = i;
                final TypefaceTextView tv = new TypefaceTextView(this);
                tv.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(5), DisplayUtil.dip2px(10), DisplayUtil.dip2px(5));

                if (welfares.get(index).isSelected) {
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundResource(R.drawable.bg_radius_green);
                } else {
                    tv.setTextColor(ActivityCompat.getColor(this, R.color.discover_night));
                    tv.setBackgroundResource(R.drawable.circle_oval_f5_gray_bg);
                }

                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setText(welfares.get(i).tag);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (welfares.get(index).tag.equals("自定义")) {
                            Intent i = new Intent();
                            i.setClass(PublishHireAndDraftActivity.this, AddCustomItemActivity.class);
                            startActivityForResult(i, REQUEST_CODE_FROM_CUSTOM_WELFARE);
                        } else {
                            boolean same = getTitleHintForDraftBefore();
                            if (welfares.get(index).isSelected) {
                                welfares.get(index).isSelected = false;
                                tv.setTextColor(ActivityCompat.getColor(PublishHireAndDraftActivity.this, R.color.discover_night));
                                tv.setBackgroundResource(R.drawable.circle_oval_f5_gray_bg);
                                mSelectedWelfare = index;
                            } else {
                                welfares.get(index).isSelected = true;
                                tv.setBackgroundResource(R.drawable.bg_radius_green);
                                tv.setTextColor(Color.WHITE);
                                mSelectedWelfare = index;
                            }
                            if (same) {
                                mContentTitle.clearFocus();
                                mContentTitle.setText(getTitleHintForDraft());
                            }
                        }
                    }
                });
                mWelfareContainer.addView(tv);
            }
        }
    }

    /**
     * Opens a bottom dialog with a count wheel (1 to 10) and a gender wheel for
     * tags[mSelectedTag]. The wheels write into that entry and its chip label immediately. A
     * snapshot taken first lets Cancel restore the entry, while Confirm keeps the edits and
     * refreshes the title.
     */
    private void showHireInfoDialog() {
        final String[] mCounts = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        final String[] mGenders = {"不限", "男", "女"};

        // Snapshot of the entry before any wheel change; Cancel copies these four fields back.
        final HireInfo save = new HireInfo();
        save.gender = tags.get(mSelectedTag).gender;
        save.title = tags.get(mSelectedTag).title;
        save.count = tags.get(mSelectedTag).count;
        save.isSelected = tags.get(mSelectedTag).isSelected;

        // A new dialog is built on every call, and its listeners close over this snapshot and the
        // two label arrays.
        final Dialog HireInfoDialog = new AlertDialog.Builder(this).create();
        View content = View.inflate(this, R.layout.dialog_hire_info_layout, null);
        TypefaceTextView Cancel = (TypefaceTextView) content.findViewById(R.id.cancel);
        TypefaceTextView Confirm = (TypefaceTextView) content.findViewById(R.id.confirm);

        WheelView Count = (WheelView) content.findViewById(R.id.count);
        WheelView Gender = (WheelView) content.findViewById(R.id.gender);

        Count.setVisibleItems(3);
        Count.setWheelBackground(R.color.white);
        Count.setWheelForeground(R.color.white);
        // The shadow colours are ARGB: half-transparent white at both edges and fully transparent
        // in the middle.
        Count.setShadowColor(0x80ffffff, 0x00ffffff, 0x80ffffff);

        Gender.setVisibleItems(3);
        Gender.setWheelBackground(R.color.white);
        Gender.setWheelForeground(R.color.white);
        Gender.setShadowColor(0x80ffffff, 0x00ffffff, 0x80ffffff);

        // ArrayWheelAdapter shows the arrays in order, so wheel position i is array index i, which
        // both change listeners rely on.
        ArrayWheelAdapter<String> CountAdapter = new ArrayWheelAdapter<String>(this, mCounts);
        CountAdapter.setTextColor(0xff666666);
        CountAdapter.setTextSize(20);
        Count.setViewAdapter(CountAdapter);

        ArrayWheelAdapter<String> GenderAdapter = new ArrayWheelAdapter<String>(this, mGenders);
        GenderAdapter.setTextColor(0xff666666);
        GenderAdapter.setTextSize(20);
        Gender.setViewAdapter(GenderAdapter);

        Cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom position just added by onActivityResult sits at index 0 with
                // isNewAddSign set. Cancelling its dialog deselects it and clears count and
                // gender, but leaves the entry in the list. Otherwise the snapshot is restored and
                // the chip's label and background are redrawn to match it.
                if (tags.get(0).isSelected && tags.get(0).isCustom && isNewAddSign) {
                    tags.get(0).isSelected = false;
                    tags.get(0).gender = 0;
                    tags.get(0).count = 0;
                    ((TypefaceTextView) mTagsContainer.getChildAt(0)).setTextColor(ActivityCompat.getColor(PublishHireAndDraftActivity.this, R.color.discover_night));
                    mTagsContainer.getChildAt(0).setBackgroundResource(R.drawable.circle_oval_f5_gray_bg);
                    isNewAddSign = false;
                } else {
                    tags.get(mSelectedTag).gender = save.gender;
                    tags.get(mSelectedTag).title = save.title;
                    tags.get(mSelectedTag).count = save.count;
                    tags.get(mSelectedTag).isSelected = save.isSelected;

                    // The restored label uses the same format as setTagsItems: gender prefix,
                    // title, and "(count)" when count is above 0.
                    if (tags.get(mSelectedTag).gender == 1) {
                        if (tags.get(mSelectedTag).count > 0) {
                            ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText("男" + tags.get(mSelectedTag).title + "(" + String.valueOf(tags.get(mSelectedTag).count) + ")");
                        } else {
                            ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText("男" + tags.get(mSelectedTag).title);
                        }
                    } else if (tags.get(mSelectedTag).gender == 2) {
                        if (tags.get(mSelectedTag).count > 0) {
                            ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText("女" + tags.get(mSelectedTag).title + "(" + String.valueOf(tags.get(mSelectedTag).count) + ")");
                        } else {
                            ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText("女" + tags.get(mSelectedTag).title);
                        }
                    } else {
                        if (tags.get(mSelectedTag).count > 0) {
                            ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText(tags.get(mSelectedTag).title + "(" + String.valueOf(tags.get(mSelectedTag).count) + ")");
                        } else {
                            ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText(tags.get(mSelectedTag).title);
                        }
                    }

                    if (tags.get(mSelectedTag).isSelected) {
                        ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setBackgroundResource(R.drawable.bg_radius_green);
                    } else {
                        ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setBackgroundResource(R.drawable.circle_oval_f5_gray_bg);
                    }
                    isNewAddSign = false;
                }
                // Asks the chip container to redraw after the label and background changes.
                mTagsContainer.invalidate();
                if (HireInfoDialog != null && HireInfoDialog.isShowing()) {
                    HireInfoDialog.dismiss();
                }
            }
        });

        Confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the new-custom-tag state, so a later Cancel on another chip restores a
                // snapshot instead.
                isNewAddSign = false;
                SimpleLog.Log(TAG, "after_dialog_confirm:" + mContentTitle.getEditableText().toString().trim());

                // Same rule as the chip handler: the title is replaced only when it is empty or
                // still equals mTempHireTitle, the generated title captured before the chip was
                // selected.
                if (!TextUtils.isEmpty(mContentTitle.getEditableText().toString().trim())) {
                    if (mContentTitle.getEditableText().toString().trim().equals(mTempHireTitle)) {
                        mContentTitle.setText(getTitleHintForHire());
                    }
                } else {
                    mContentTitle.setText(getTitleHintForHire());
                }

                if (HireInfoDialog != null && HireInfoDialog.isShowing()) {
                    HireInfoDialog.dismiss();
                }
            }
        });

        // The wheel index maps into mCounts, so index 2 gives "3", the count becomes 3, and the
        // label gains "(3)" after the gender prefix and title.
        Count.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
                tags.get(mSelectedTag).count = Integer.parseInt(mCounts[newValue]);
                if (tags.get(mSelectedTag).gender == 1) {
                    ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText("男" + tags.get(mSelectedTag).title + "(" + mCounts[newValue] + ")");
                } else if (tags.get(mSelectedTag).gender == 2) {
                    ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText("女" + tags.get(mSelectedTag).title + "(" + mCounts[newValue] + ")");
                } else {
                    ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText(tags.get(mSelectedTag).title + "(" + mCounts[newValue] + ")");
                }
                mTagsContainer.invalidate();
            }
        });

        // Gender wheel position 1 sets gender 1 (男 prefix), position 2 sets gender 2 (女 prefix),
        // and position 0 sets gender 0 with no prefix. The current count stays in the label only
        // when it is above 0.
        Gender.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
                if (mGenders[newValue].equals("男")) {
                    tags.get(mSelectedTag).gender = 1;
                    if (tags.get(mSelectedTag).count > 0) {
                        ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText("男" + tags.get(mSelectedTag).title + "(" + String.valueOf(tags.get(mSelectedTag).count) + ")");
                    } else {
                        ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText("男" + tags.get(mSelectedTag).title);
                    }
                } else if (mGenders[newValue].equals("女")) {
                    tags.get(mSelectedTag).gender = 2;
                    if (tags.get(mSelectedTag).count > 0) {
                        ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText("女" + tags.get(mSelectedTag).title + "(" + String.valueOf(tags.get(mSelectedTag).count) + ")");
                    } else {
                        ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText("女" + tags.get(mSelectedTag).title);
                    }
                } else {
                    tags.get(mSelectedTag).gender = 0;
                    if (tags.get(mSelectedTag).count > 0) {
                        ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText(tags.get(mSelectedTag).title + "(" + String.valueOf(tags.get(mSelectedTag).count) + ")");
                    } else {
                        ((TypefaceTextView) mTagsContainer.getChildAt(mSelectedTag)).setText(tags.get(mSelectedTag).title);
                    }
                }
                mTagsContainer.invalidate();
            }
        });

        // show() runs before the content is set, because showing an AlertDialog installs its own
        // content; setting the window content afterwards replaces that content with the wheel
        // layout.
        HireInfoDialog.show();
        HireInfoDialog.getWindow().setGravity(Gravity.BOTTOM);//显示在底部
        HireInfoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        HireInfoDialog.getWindow().setContentView(content);
        HireInfoDialog.setCanceledOnTouchOutside(true);
        // This call runs after setCanceledOnTouchOutside(true) and turns cancelling off again, so
        // neither the back key nor an outside touch closes the dialog; only Cancel and Confirm
        // dismiss it.
        HireInfoDialog.setCancelable(false);
    }

    /**
     * Acts only on RESULT_OK, so a cancelled picker, camera or custom-item screen leaves the form
     * unchanged. Any successful result, whatever its code, hides the empty-photo indicator at the
     * end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FROM_ALBUM:
                    // The album result carries a content URI, which BitmapUtil resolves to a file
                    // path before it joins the grid.
                    Uri originalUri = data.getData();
                    mPhotoAdapter.addData(BitmapUtil.getRealFilePath(this, originalUri));
                    mPhotoAdapter.notifyDataSetChanged();
                    break;
                // The returned Intent is not read here; the path stored before launch is used, and
                // nothing is added if that path is empty.
                case REQUEST_CODE_FROM_CAMERA:
                    if (!TextUtils.isEmpty(mPathFromCamera)) {
                        mPhotoAdapter.addData(mPathFromCamera);
                        mPhotoAdapter.notifyDataSetChanged();
                        SimpleLog.Log(TAG, "camera-path:" + mPathFromCamera);
                    }
                    break;
                case REQUEST_CODE_FROM_ADD_SIGN:
                    // Replaces the whole tags list with the JSON list from the "tags" extra, then
                    // rebuilds the chips. Without that extra the current list is kept and only
                    // redrawn.
                    if (data.hasExtra("tags")) {
                        tags.clear();
                        tags = gson.fromJson(data.getStringExtra("tags"), new TypeToken<ArrayList<HireInfo>>() {
                        }.getType());
                    }
                    setTagsItems();
                    break;
                case REQUEST_CODE_FROM_CUSTOM_TAG:
                    // An empty or missing "item" is ignored. A title equal to any existing title,
                    // including "自定义", is rejected with a toast.
                    if (!TextUtils.isEmpty(data.getStringExtra("item"))) {
                        boolean isSame = false;
                        for (int i = 0; i < tags.size(); i++) {
                            if (tags.get(i).title.equals(data.getStringExtra("item"))) {
                                isSame = true;
                                break;
                            }
                        }
                        if (isSame) {
                            Toast.makeText(this, "重复定义！", Toast.LENGTH_SHORT).show();
                        } else {
                            // The new position is inserted selected at index 0, and the chips are
                            // rebuilt so that chip 0 is its view. mSelectedTag points at it, and
                            // the count/gender dialog opens with isNewAddSign set.
                            HireInfo info = new HireInfo();
                            info.title = data.getStringExtra("item");
                            info.isCustom = true;
                            info.isSelected = true;
                            mSelectedTag = 0;
                            tags.add(0, info);
                            setTagsItems();
                            isNewAddSign = true;
                            showHireInfoDialog();
                        }
                    }
                    break;
                case REQUEST_CODE_FROM_CUSTOM_SIGN:
                    if (!TextUtils.isEmpty(data.getStringExtra("item"))) {
                        boolean isSame = false;
                        for (int i = 0; i < signs.size(); i++) {
                            if (signs.get(i).tag.equals(data.getStringExtra("item"))) {
                                isSame = true;
                                break;
                            }
                        }
                        if (isSame) {
                            Toast.makeText(this, "重复定义！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Custom signs follow the single-choice rule: every sign is deselected
                            // before the new one is inserted selected at index 0. The title check
                            // runs before that change.
                            boolean same = getTitleHintForDraftBefore();
                            for (int i = 0; i < signs.size(); i++) {
                                signs.get(i).isSelected = false;
                            }
                            DraftInfo info = new DraftInfo();
                            info.tag = data.getStringExtra("item");
                            info.isCustom = true;
                            info.isSelected = true;
                            signs.add(0, info);
                            setSignItems();

                            if (same) {
                                mContentTitle.clearFocus();
                                mContentTitle.setText(getTitleHintForDraft());
                            }
                        }
                    }
                    break;
                case REQUEST_CODE_FROM_CUSTOM_TOPIC:
                    if (!TextUtils.isEmpty(data.getStringExtra("item"))) {
                        boolean isSame = false;
                        for (int i = 0; i < topics.size(); i++) {
                            if (topics.get(i).tag.equals(data.getStringExtra("item"))) {
                                isSame = true;
                                break;
                            }
                        }
                        if (isSame) {
                            Toast.makeText(this, "重复定义！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Custom topics are multi-choice, so existing selections stay and the
                            // new topic is added selected in front of them.
                            boolean same = getTitleHintForDraftBefore();
                            DraftInfo info = new DraftInfo();
                            info.tag = data.getStringExtra("item");
                            info.isCustom = true;
                            info.isSelected = true;
                            topics.add(0, info);
                            setTopicItems();

                            if (same) {
                                mContentTitle.clearFocus();
                                mContentTitle.setText(getTitleHintForDraft());
                            }
                        }
                    }
                    break;
                case REQUEST_CODE_FROM_CUSTOM_PRICE:
                    if (!TextUtils.isEmpty(data.getStringExtra("item"))) {
                        boolean isSame = false;
                        for (int i = 0; i < prices.size(); i++) {
                            if (prices.get(i).tag.equals(data.getStringExtra("item"))) {
                                isSame = true;
                                break;
                            }
                        }
                        if (isSame) {
                            Toast.makeText(this, "重复定义！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Custom prices are single-choice like signs, so every other price is
                            // deselected first.
                            boolean same = getTitleHintForDraftBefore();
                            for (int i = 0; i < prices.size(); i++) {
                                prices.get(i).isSelected = false;
                            }
                            DraftInfo info = new DraftInfo();
                            info.tag = data.getStringExtra("item");
                            info.isCustom = true;
                            info.isSelected = true;
                            prices.add(0, info);
                            setPriceItems();

                            if (same) {
                                mContentTitle.clearFocus();
                                mContentTitle.setText(getTitleHintForDraft());
                            }
                        }
                    }
                    break;
                case REQUEST_CODE_FROM_CUSTOM_WELFARE:
                    boolean isSame = false;
                    if (!TextUtils.isEmpty(data.getStringExtra("item"))) {
                        for (int i = 0; i < welfares.size(); i++) {
                            if (welfares.get(i).tag.equals(data.getStringExtra("item"))) {
                                isSame = true;
                                break;
                            }
                        }
                        if (isSame) {
                            Toast.makeText(this, "重复定义！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Custom welfares are multi-choice like topics, so the new entry is
                            // added selected without touching the others.
                            boolean same = getTitleHintForDraftBefore();
                            DraftInfo info = new DraftInfo();
                            info.tag = data.getStringExtra("item");
                            info.isCustom = true;
                            info.isSelected = true;
                            welfares.add(0, info);
                            setWelfareItems();

                            if (same) {
                                mContentTitle.clearFocus();
                                mContentTitle.setText(getTitleHintForDraft());
                            }
                        }
                    }
                    break;
            }
            mPhotosIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches photo-grid events by type: 0 opens the picture at pos in an external viewer, 1
     * removes it, and -1 offers camera or album as the source of a new one.
     */
    @Override
    public void onItemPhotoGridAdapetListener(int type, int pos, String photourl) {
        switch (type) {
            case 0:
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                // The adapter entry is treated as a local file path and wrapped in a file URI with
                // an image MIME type.
                i.setDataAndType(Uri.fromFile(new File((String) mPhotoAdapter.getDatas().get(pos))), "image/*");
                startActivity(i);
                break;
            case 1:
                mPhotoAdapter.deleteData(pos);
                mPhotoAdapter.notifyDataSetChanged();
                // The indicator stays hidden while the adapter still lists at least two entries,
                // and it reappears below that.
                if (mPhotoAdapter.getDatas().size() >= 2) {
                    mPhotosIndicator.setVisibility(View.GONE);
                } else {
                    mPhotosIndicator.setVisibility(View.VISIBLE);
                }
                break;
            case -1:
                // The chooser comes from CommonUtils.modifyiconDialog with camera, album and
                // cancel buttons, and each button cancels the dialog first.
                dialog = CommonUtils.modifyiconDialog(this, "", "用手机拍照", "从相册选取", "取消",
                        new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.cancel();
                                // The camera is launched only when BookApp.getUser_2() returns a
                                // user. Exceptions while preparing or starting it are printed, and
                                // the dialog stays closed.
                                if (BookApp.getUser_2() != null) {
                                    try {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The file name is the current time in milliseconds plus
                                        // ".jpg", and the target directory is created first if it
                                        // is missing.
                                        String filename = System.currentTimeMillis() + ".jpg";
                                        String mDirPathFromCamera = Constants.TWOCLOO_PHOTO_DISCOVER;
                                        File dirfile = new File(mDirPathFromCamera);
                                        if (!dirfile.exists()) {
                                            dirfile.mkdirs();
                                        }
                                        mPathFromCamera = mDirPathFromCamera + File.separator + filename;
                                        // EXTRA_OUTPUT asks the camera app to write to that file,
                                        // and it is added only when external storage is available.
                                        if (StorageUtils.externalMemoryAvailable()) {
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.TWOCLOO_PHOTO_DISCOVER, filename)));
                                        }
                                        startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.cancel();
                                selectPicFromLocal();
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.cancel();
                            }
                        });
                break;
        }
    }

    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);
    }

    /**
     * Back finishes with RESULT_OK and no data. Publish runs only while the shared guard isFlag is
     * true. The platform rows refuse to toggle the user-home target or the one matching mFrom, and
     * flip the other targets.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.publish) {
            if (isFlag) {
                // Cleared before the publish call, which runs synchronously. A successful publish
                // resets it and finishes; a failed validation returns here.
                getIsFlag(false);
                if (mType == TYPE_HIRE) {
                    MobclickAgent.onEvent(this, "recruitment_published");
                    publishHireInfo(null);
                } else {
                    MobclickAgent.onEvent(this, "draft_published");
                    publishDraftInfo(null);
                }
                if (!isFinishing()) { // stopped at a check: the next tap may publish
                    getIsFlag(true);
                }
            } else {
                Toast.makeText(this, "正在提交发布请稍等！", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.platform_user_home_layout) {
            // initSync always turns the user-home target on, so its row only explains that it
            // cannot be removed.
            Toast.makeText(this, "当前选项不可取消！", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.platform_group_bar_layout) {
            if (mFrom == FROM_GROUP_BAR) {
                Toast.makeText(this, "当前选项不可取消！", Toast.LENGTH_SHORT).show();
            } else {
                // Each toggle flips both the flag that getSyncCode reads and the indicator
                // drawable, keeping the two in step.
                if (mLocationGroupBar) {
                    mLocationGroupBar = false;
                    mLocationGroupBarIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
                } else {
                    mLocationGroupBar = true;
                    mLocationGroupBarIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                }
            }
        } else if (id == R.id.platform_amusement_layout) {
            if (mFrom == FROM_AMUSEMENT) {
                Toast.makeText(this, "当前选项不可取消！", Toast.LENGTH_SHORT).show();
            } else {
                if (mLocationAmusement) {
                    mLocationAmusement = false;
                    mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
                } else {
                    mLocationAmusement = true;
                    mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                }
            }
        }
    }

    /**
     * Packs the three targets into bits: user home 4, group bar 2, amusement 1. Example: user home
     * and amusement on give 4 | 1 = 5; user home alone gives 4.
     */
    private int getSyncCode() {
        int userHome = 0;
        int groupBar = 0;
        int amusement = 0;
        if (mLocationUserHome) {
            userHome = 1;
        }
        if (mLocationGroupBar) {
            groupBar = 1;
        }
        if (mLocationAmusement) {
            amusement = 1;
        }
        return (userHome << 2 | groupBar << 1 | amusement);
    }

    /**
     * Validates and submits a hiring post, then finishes. It stops with a toast at the first
     * failing check: first the network, then the required text, then at least one selected
     * position.
     */
    private void publishHireInfo(String lastId) {
        NetType netType = NetUtils.checkNet();
        if (NetType.TYPE_NONE.equals(netType)) {
            ViewUtils.toastOnUI(this, this.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
            return;
        }

        // The required fields depend on the publish button's visibility and isModify. The editable
        // title, content, QQ and email are checked when the button is shown or when modifying;
        // otherwise only the title and content text views are checked.
        if (mPublish.isShown()) {
            if (TextUtils.isEmpty(mContentTitle.getText().toString().trim())) {
                Toast.makeText(this, "请输入标题！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
                Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mContactInfo.getText().toString().trim())) {
                Toast.makeText(this, "请输入QQ号！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mEmailInfo.getText().toString().trim())) {
                Toast.makeText(this, "请输入邮箱！", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (isModify) {
                if (TextUtils.isEmpty(mContentTitle.getText().toString().trim())) {
                    Toast.makeText(this, "请输入标题！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
                    Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mContactInfo.getText().toString().trim())) {
                    Toast.makeText(this, "请输入QQ号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mEmailInfo.getText().toString().trim())) {
                    Toast.makeText(this, "请输入邮箱！", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if (TextUtils.isEmpty(mContentTitleTxt.getText().toString().trim())) {
                    Toast.makeText(this, "请输入标题！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mContentTxt.getText().toString().trim())) {
                    Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // Selected positions are copied into new HireInfo objects marked selected, so the
        // submitted list carries the title, gender, count and custom flag at this moment.
        ArrayList<HireInfo> hires = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            HireInfo info = tags.get(i);
            if (info.isSelected) {
                HireInfo ss = new HireInfo();
                ss.title = info.title;
                ss.gender = info.gender;
                ss.count = info.count;
                ss.isSelected = true;
                ss.isCustom = info.isCustom;
                hires.add(ss);
            }
        }
        if (hires.size() <= 0) {
            Toast.makeText(this, "请选择招聘职位！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Photos whose path starts with "http:" are sent as existing remote URLs, and all other
        // paths as local files.
        ArrayList<String> selectedPaths = mPhotoAdapter.getSelectedFiles();
        ArrayList<String> localPaths = new ArrayList<>();
        ArrayList<String> netPaths = new ArrayList<>();
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (selectedPaths.get(i).startsWith("http:")) {
                netPaths.add(selectedPaths.get(i));
            } else {
                localPaths.add(selectedPaths.get(i));
            }
        }
        // For a hire post, submit receives null for the four draft lists; publishDraftInfo does
        // the reverse and passes null for the hire list.
        if (mPublish.isShown()) {
            new PublishHireAndDraftThread(this).submit(mFrom, TYPE_HIRE, BookApp.getUser_2().getUid(), mContentTitle.getText().toString().trim(), mContent.getText().toString().trim(), null, null,
                    null, null, mEmailInfo.getText().toString().trim(), mContactInfo.getText().toString(), hires, localPaths, netPaths, getSyncCode());
            // The result Intent carries, under "postsList", a Postslist with an empty id, the
            // current time in milliseconds as text, the stored user, the title, the content and
            // the selected position titles. -1 is the value of RESULT_OK.
            Postslist postslist = new Postslist();
            postslist.setId("");
            UserBean userbean = getLoaclUserInfo();
            postslist.setTime(System.currentTimeMillis() + "");
            postslist.setUserInfo(userbean);
            postslist.setTitle(mContentTitle.getText().toString().trim());
            postslist.setDesc(mContent.getText().toString().trim());
            List<String> tagList = new ArrayList<String>();
            postslist.setTagList(tagList);
            for (HireInfo hireInfo : hires) {
                tagList.add(hireInfo.title);
            }
            Intent intent = new Intent();
            intent.putExtra("postsList", postslist);
            setResult(-1, intent);
        } else {
            // Without the publish button, the modify path submits the editable fields, and the
            // other path submits the read-only text views for title, content, email and QQ.
            if (isModify) {
                new PublishHireAndDraftThread(this).submit(mFrom, TYPE_HIRE, BookApp.getUser_2().getUid(), mContentTitle.getText().toString().trim(), mContent.getText().toString().trim(), null, null,
                        null, null, mEmailInfo.getText().toString().trim(), mContactInfo.getText().toString().trim(), hires, localPaths, netPaths, getSyncCode());
            } else {
                new PublishHireAndDraftThread(this).submit(mFrom, TYPE_HIRE, BookApp.getUser_2().getUid(), mContentTitleTxt.getText().toString().trim(), mContentTxt.getText().toString().trim(), null, null,
                        null, null, mEmailInfoTxt.getText().toString().trim(), mContactInfoTxt.getText().toString().trim(), hires, localPaths, netPaths, getSyncCode());
            }
            Postslist postslist = new Postslist();
            postslist.setId("");
            UserBean userbean = getLoaclUserInfo();
            postslist.setTime(System.currentTimeMillis() + "");
            postslist.setUserInfo(userbean);
            postslist.setTitle(mContentTitle.getText().toString().trim());
            postslist.setDesc(mContent.getText().toString().trim());
            List<String> tagList = new ArrayList<String>();
            postslist.setTagList(tagList);
            for (HireInfo hireInfo : hires) {
                tagList.add(hireInfo.title);
            }
            Intent intent = new Intent();
            intent.putExtra("postsList", postslist);
            setResult(-1, intent);
        }
        // Resets the shared guard before finishing, so the next publish screen starts able to
        // submit.
        getIsFlag(true);
        finish();
    }

    /**
     * Validates and submits a draft post with the same network and text checks as publishHireInfo.
     * It then requires at least one selected sign, topic, price and welfare, in that order, and
     * shows a toast for the first one missing.
     */
    private void publishDraftInfo(String lastId) {
        NetType netType = NetUtils.checkNet();
        if (NetType.TYPE_NONE.equals(netType)) {
            ViewUtils.toastOnUI(this, this.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
            return;
        }
        if (mPublish.isShown()) {
            if (TextUtils.isEmpty(mContentTitle.getText().toString().trim())) {
                Toast.makeText(this, "请输入标题！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
                Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mContactInfo.getText().toString().trim())) {
                Toast.makeText(this, "请输入QQ号！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mEmailInfo.getText().toString().trim())) {
                Toast.makeText(this, "请输入邮箱！", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (isModify) {
                if (TextUtils.isEmpty(mContentTitle.getText().toString().trim())) {
                    Toast.makeText(this, "请输入标题！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
                    Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mContactInfo.getText().toString().trim())) {
                    Toast.makeText(this, "请输入QQ号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mEmailInfo.getText().toString().trim())) {
                    Toast.makeText(this, "请输入邮箱！", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if (TextUtils.isEmpty(mContentTitleTxt.getText().toString().trim())) {
                    Toast.makeText(this, "请输入标题！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mContentTxt.getText().toString().trim())) {
                    Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // Unlike the hire path, the selected DraftInfo objects themselves are collected and passed
        // on.
        ArrayList<DraftInfo> selectedSigns = new ArrayList<>();
        for (int i = 0; i < signs.size(); i++) {
            if (signs.get(i).isSelected) {
                selectedSigns.add(signs.get(i));
            }
        }
        // Each selection list is checked right after it is built, so the first empty section stops
        // the publish with its own toast before the later lists are gathered.
        if (selectedSigns.size() <= 0) {
            Toast.makeText(this, "请选择签约类型！", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<DraftInfo> selectedTopics = new ArrayList<>();
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).isSelected) {
                selectedTopics.add(topics.get(i));
            }
        }
        if (selectedTopics.size() <= 0) {
            Toast.makeText(this, "请选择题材！", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<DraftInfo> selectedPrices = new ArrayList<>();
        for (int i = 0; i < prices.size(); i++) {
            if (prices.get(i).isSelected) {
                selectedPrices.add(prices.get(i));
            }
        }
        if (selectedPrices.size() <= 0) {
            Toast.makeText(this, "请选择价格！", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<DraftInfo> selectedWelfares = new ArrayList<>();
        for (int i = 0; i < welfares.size(); i++) {
            if (welfares.get(i).isSelected) {
                selectedWelfares.add(welfares.get(i));
            }
        }
        if (selectedWelfares.size() <= 0) {
            Toast.makeText(this, "请选择福利！", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<String> selectedPaths = mPhotoAdapter.getSelectedFiles();
        ArrayList<String> localPaths = new ArrayList<>();
        ArrayList<String> netPaths = new ArrayList<>();
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (selectedPaths.get(i).startsWith("http:")) {
                netPaths.add(selectedPaths.get(i));
            } else {
                localPaths.add(selectedPaths.get(i));
            }
        }
        if (mPublish.isShown()) {
            new PublishHireAndDraftThread(this).submit(mFrom, TYPE_DRAFT, BookApp.getUser_2().getUid(), mContentTitle.getText().toString().trim(), mContent.getText().toString().trim(), selectedSigns, selectedTopics,
                    selectedPrices, selectedWelfares, mEmailInfo.getText().toString().trim(), mContactInfo.getText().toString().trim(), null, localPaths, netPaths, getSyncCode());
            Postslist postslist = new Postslist();
            postslist.setId("");
            UserBean userbean = getLoaclUserInfo();
            postslist.setTime(System.currentTimeMillis() + "");
            postslist.setUserInfo(userbean);
            postslist.setTitle(mContentTitle.getText().toString().trim());
            postslist.setDesc(mContent.getText().toString().trim());
            // The result's tag list joins the sign, topic, price and welfare tags in that order.
            List<String> tagList = new ArrayList<String>();
            postslist.setTagList(tagList);
            for (DraftInfo draftInfo : selectedSigns) {
                tagList.add(draftInfo.tag);
            }
            for (DraftInfo draftInfo : selectedTopics) {
                tagList.add(draftInfo.tag);
            }
            for (DraftInfo draftInfo : selectedPrices) {
                tagList.add(draftInfo.tag);
            }
            for (DraftInfo draftInfo : selectedWelfares) {
                tagList.add(draftInfo.tag);
            }
            Intent intent = new Intent();
            intent.putExtra("postsList", postslist);
            setResult(-1, intent);
        } else {
            if (isModify) {
                new PublishHireAndDraftThread(this).submit(mFrom, TYPE_DRAFT, BookApp.getUser_2().getUid(), mContentTitle.getText().toString().trim(), mContent.getText().toString().trim(), selectedSigns, selectedTopics,
                        selectedPrices, selectedWelfares, mEmailInfo.getText().toString().trim(), mContactInfo.getText().toString().trim(), null, localPaths, netPaths, getSyncCode());
            } else {
                new PublishHireAndDraftThread(this).submit(mFrom, TYPE_DRAFT, BookApp.getUser_2().getUid(), mContentTitleTxt.getText().toString().trim(), mContentTxt.getText().toString().trim(), selectedSigns, selectedTopics,
                        selectedPrices, selectedWelfares, mEmailInfoTxt.getText().toString().trim(), mContactInfoTxt.getText().toString().trim(), null, localPaths, netPaths, getSyncCode());
            }
            Postslist postslist = new Postslist();
            postslist.setId("");
            UserBean userbean = getLoaclUserInfo();
            postslist.setTime(System.currentTimeMillis() + "");
            postslist.setUserInfo(userbean);
            postslist.setTitle(mContentTitle.getText().toString().trim());
            postslist.setDesc(mContent.getText().toString().trim());
            List<String> tagList = new ArrayList<String>();
            postslist.setTagList(tagList);
            for (DraftInfo draftInfo : selectedSigns) {
                tagList.add(draftInfo.tag);
            }
            for (DraftInfo draftInfo : selectedTopics) {
                tagList.add(draftInfo.tag);
            }
            for (DraftInfo draftInfo : selectedPrices) {
                tagList.add(draftInfo.tag);
            }
            for (DraftInfo draftInfo : selectedWelfares) {
                tagList.add(draftInfo.tag);
            }
            Intent intent = new Intent();
            intent.putExtra("postsList", postslist);
            setResult(-1, intent);
        }
        // As in publishHireInfo, the guard is reset before finishing.
        getIsFlag(true);
        finish();
    }

    /**
     * Empty or null text gives null without a parse attempt; anything else is parsed as UserBean
     * JSON.
     */
    private UserBean parseAndObtainUserInfo(String result) {
        return TextUtils.isEmpty(result) ? null : JsonUtils.fromJson(result, UserBean.class);
    }

    /**
     * Reads the stored user JSON under the key "sliding_info". With nothing stored, the "" default
     * makes the result null.
     */
    private UserBean getLoaclUserInfo() {
        String sliding_info = MySharedPreferences.getMySharedPreferences(this).getValue("sliding_info", "");
        UserBean user = parseAndObtainUserInfo(sliding_info);
        return user;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking for MobclickAgent; onPause makes the matching end and pause
        // calls.
        MobclickAgent.onPageStart("PublishHireAndDraftActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PublishHireAndDraftActivity");
        MobclickAgent.onPause(this);
        // Leaving the screen resets the shared publish guard, so an interrupted attempt cannot
        // leave publishing blocked.
        isFlag = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
