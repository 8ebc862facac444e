/*
 * Lets a signed-in reader tip the author of a group post and hands the outcome back to the calling
 * screen. onCreate reads the recipient and post from the intent, binds the views, then asks the
 * server for the tip amounts, their optional animated effects and the surcharge per extra repeat.
 * When the reply's code is not "1", four radio buttons with fixed amounts are shown instead. Taps
 * on an amount, on the repeat stepper and in the effect dialog update the shared fields
 * mCurrentRewardValue, mCurrentRewardRepeatCount and mCurrentRewardEffectsValue, then call
 * showMoney to redraw the prices. The send button turns those fields into one amount for
 * SupportAuthorLastTask, and its success callback sets the result and finishes.
 */
package com.sellevia.com.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.RewardAdapter;
import com.sellevia.com.adapters.RewardEffectsAdapter;
import com.sellevia.com.beans.RewardEffectsBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.SupportAuthorLastTask;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.view.CustomGridView;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The activity is its own listener for clicks, radio changes, grid taps and picks in the effect
 * list, so each handler reads and writes the fields below directly.
 */
public class GroupRewardActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, RewardEffectsAdapter.onItemRewardEffectsAdapterListener{

    /**
     * Tag for the analytics page start and end calls and for SimpleLog lines.
     */
    private static final String mPageName = "GroupRewardActivity";

    private String username = null;
    private ImageView btn_back;
    private TextView title;
    private TextView rightTv;
    private String author = null;
    private String toUserid = null;
    private String postsid = null;
    private Button sendHongbaoBtn;
    private EditText contentEdit;
    private String description;
    /**
     * Default wish text. It becomes the description when the edit box is left empty, and it is
     * always used as the edit hint.
     */
    private String content = "超爱你的作品，继续加油！";
    /**
     * Filled with username in the success callback to build the foot text returned to the caller.
     */
    private String dashangText = "%s打赏了作者";
    private String rewardname;
    private String groupid;
    /**
     * Chosen amount in the unit of the active mode: 50, 100, 500 or 1000 in fixed mode, or itemid
     * / 100 in server mode. init replaces the initial 1 with 50.
     */
    private float money = 1;
    /**
     * Amount sent to the server. It is recomputed on each send from the mode and from whether
     * effects are open.
     */
    private float actualMoney = 0;
    private String articleid;

    private ProgressDialog pd = null;
    private RadioGroup rg_money;
    private RadioButton fifty;
    private RadioButton oneHundred;
    private RadioButton fiveHundred;
    private RadioButton oneThousand;
    private RelativeLayout topbarlayout;
    private LinearLayout defaultMoneylayout;
    private CustomGridView gridView;
    private RewardAdapter rewardAdapter = null;
    private ArrayList<String> rewardList;
    /**
     * Set true only by a successful server reply with a non-empty first itemid, and reset by any
     * radio change. It decides how money becomes actualMoney.
     */
    private boolean isNewRewardMoney = false;
    private LinearLayout mCloseEffectsLayout;
    private ImageView mCloseEffectsIcon;
    private TypefaceTextView mCloseEffectsBrief;
    /**
     * While false, sending ignores the repeat count and the effect, and the callback reports count
     * 1 and effect 0.
     */
    private boolean isOpenedEffects = false;
    private LinearLayout mRewardEffectsLayout;
    private TypefaceTextView mRewardCountValue;
    private TypefaceTextView mRewardEffectsValue;
    private LinearLayout mRewardEffectsSelectLayout;
    private ImageView mRewardSub;
    private ImageView mRewardAdd;
    /**
     * Effect choices keyed by itemid string. Each list starts with the prepended "no effect" entry
     * priced "0".
     */
    private HashMap<String, ArrayList<RewardEffectsBean>> mRewardEffectsCollection = new HashMap<String, ArrayList<RewardEffectsBean>>();

    private Dialog mSelectRewardEffectsDialog;
    private View mDialgSelectRewardEffectsLayout;
    private RewardEffectsAdapter mRewardEffectsAdapter;

    private int mCurrentRewardRepeatCount = 1; // 默认打赏1次
    /**
     * Selected amount in server units, the same number as its itemid. It is the key into
     * mRewardEffectsCollection and the value returned as ds_moneyText.
     */
    private int mCurrentRewardValue = 100;
    /**
     * Adapter position of the chosen effect. 0 is the prepended default entry.
     */
    private int mCurrentRewardEffectsType = 0;
    /**
     * Price of the chosen effect in server units, parsed from the bean's price string.
     */
    private int mCurrentRewardEffectsValue = 0;
    private TypefaceTextView mRewardSelectCount;
    private TypefaceTextView mRewardTotalCountValue;
    private RelativeLayout mRewardEffectsPreviewLayout;
    private RelativeLayout mRewardEffectsLayout1;
    private RelativeLayout mRewardEffectsLayout2;
    private FrameLayout mRewardEffectsContainerBg1;
    private FrameLayout mRewardEffectsContainerBg2;
    private TypefaceTextView mEffectsHint;
    private ImageView mEffectsSelectIndicator;
    private TypefaceTextView mContent1;
    private TypefaceTextView mContent2;
    private TypefaceTextView mDescription1;
    private TypefaceTextView mReward1;
    private TypefaceTextView mReward2;
    /**
     * Extra server-unit cost for each repeat after the first, read from sendNumList. It stays 0 if
     * the reply lacks that field.
     */
    private int mSingleRewardValue;
    private Gson gson = new Gson();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_reward_new_layout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        inintView();
        // Must run after inintView, because the response callback writes to gridView,
        // rewardAdapter, defaultMoneylayout and contentEdit.
        getRewardListFromServer();
    }


    private void init() {
        // Fixed mode starts at 50 until a radio button or a server amount changes it.
        money = 50;
        // Only non-empty input typed before sending replaces this default.
        description = content;
        toUserid = getIntent().getStringExtra("toUserid");
        groupid = getIntent().getStringExtra("groupid");
        author = getIntent().getStringExtra("author");

        if (getIntent().hasExtra("postsid")) {
            postsid = getIntent().getStringExtra("postsid");
        }

        // The display name prefers the nickname and falls back to the username. Without a
        // signed-in user it stays null.
        if (BookApp.getUser_2() != null)
            username = TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname();
    }

    /**
     * Fetches the tip amounts and their effects asynchronously and shows a progress dialog until
     * the reply or the failure arrives.
     */
    private void getRewardListFromServer() {
        // Without a user, no request is made and the layouts keep their inflated visibility.
        if (BookApp.getUser_2() == null)
            return;
        pd = ViewUtils.progressLoading(this);
        String userid = BookApp.getUser_2().getUid();
        String token = BookApp.getUser_2().getToken();

        String urlFormat = "https://app.example/user-reward_remain?userid=%s&token=%s";
        String publicArgs = CommonUtils.getPublicArgs(this);
        // The shared public query arguments are appended after the formatted userid and token.
        String url = String.format(urlFormat, userid, token) + publicArgs;
        // 日志中不输出token
        String logUrl = String.format(urlFormat, userid, "***") + publicArgs;
        LogUtils.debug("REWARD_REMAIN_URL=" + logUrl);
        SimpleLog.Log(mPageName, logUrl);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onResponse(String response) {
                // Both callbacks close the progress dialog first, whatever the outcome.
                CommonUtils.cancelProgressDialog(pd);
                // An empty body changes nothing on screen.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        String code = jo.optString("code");
                        // Only the code string "1" counts as success. A missing code goes to the
                        // fallback branch.
                        if (!TextUtils.isEmpty(code) && code.equals("1")) {
                            // A new list is built for each reply, and the adapter gets this new
                            // list.
                            rewardList = new ArrayList<String>();
                            JSONArray ja = jo.optJSONArray("list");
                            if (ja != null) {
                                int i = 0;
                                for (; i < ja.length(); i++) {
                                    String itemid = ja.optJSONObject(i).optString("itemid");
                                    // Entries without an itemid are skipped, so grid positions
                                    // count kept entries only.
                                    if (!TextUtils.isEmpty(itemid)) {
                                        rewardList.add(itemid);
                                    }
                                }
                                // The grid replaces the radio buttons only when a "list" array is
                                // present. Without it, no amounts, effects or surcharge are read
                                // at all.
                                gridView.setVisibility(View.VISIBLE);
                                defaultMoneylayout.setVisibility(View.GONE);
                                rewardAdapter.setRewardList(rewardList);
                                if (rewardList != null && rewardList.size() > 0) {
                                    // The first amount is preselected. For itemid "500" this gives
                                    // money 5.0, mCurrentRewardValue 500, and showMoney(500, 1, 0)
                                    // shows 5.0元.
                                    if (!TextUtils.isEmpty(rewardList.get(0))) {
                                        isNewRewardMoney = true;
                                        // Integer.parseInt needs itemid to be a decimal integer
                                        // string.
                                        money = Integer.parseInt(rewardList.get(0)) / 100f;
                                        mCurrentRewardValue = Integer.parseInt(rewardList.get(0));
                                        contentEdit.setHint(content);
                                        showMoney(Integer.parseInt(rewardList.get(0)), 1, 0);
                                    }

                                }
                                // sendPicList holds a JSON object in string form, keyed by itemid,
                                // with a JSON array of effect beans under each key.
                                if (jo.has("sendPicList") && !TextUtils.isEmpty(jo.getString("sendPicList"))) {
                                    JSONObject obj = new JSONObject(jo.getString("sendPicList"));
                                    ArrayList<RewardEffectsBean> effectList;
                                    if (rewardList != null && rewardList.size() > 0) {
                                        for (i = 0; i < rewardList.size(); i++) {
                                            // Amounts with no key here get no list, so tapping the
                                            // effect selector does nothing for them.
                                            if (obj.has(rewardList.get(i))) {
                                                effectList = gson.fromJson(obj.getString(rewardList.get(i)), new TypeToken<List<RewardEffectsBean>>() {
                                                }.getType());

                                                // 在每个元素开头添加默认不用特效,价格为0
                                                RewardEffectsBean bean = new RewardEffectsBean();
                                                bean.setPrice("0");
                                                bean.setTitle("默认效果");
                                                bean.setPicUrl("");
                                                // Inserting at index 0 shifts every server effect up
                                                // by one. A dialog position therefore indexes this
                                                // list with the default entry included.
                                                effectList.add(0, bean);

                                                mRewardEffectsCollection.put(rewardList.get(i), effectList);
                                            }
                                        }
                                    }
                                }

                                if (jo.has("sendNumList") && !TextUtils.isEmpty(jo.getString("sendNumList"))) {
                                    // sendNumList is read as one integer surcharge that applies to
                                    // every amount.
                                    mSingleRewardValue = Integer.parseInt(jo.getString("sendNumList"));
                                }

                            }
                        } else {
                            // 获取打赏列表失败
                            isNewRewardMoney = false;
                            // On a non-success code the fixed radio amounts are used, and send
                            // takes money as is.
                            gridView.setVisibility(View.GONE);
                            defaultMoneylayout.setVisibility(View.VISIBLE);
                            contentEdit.setHint(content);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON only prints a stack trace. Whatever was applied before
                        // the exception stays, for example a visible grid with no effects.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure only closes the dialog, so the screen keeps its initial 0.0
                // totals.
                CommonUtils.cancelProgressDialog(pd);
            }
        });
    }


    /**
     * Binds every view, wires the listeners, builds the grid adapter and the effect dialog, then
     * draws the initial prices and preview.
     */
    public void inintView() {
        title = (TextView) findViewById(R.id.topbar);
        rightTv = (TextView) findViewById(R.id.posttv);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        topbarlayout = (RelativeLayout) findViewById(R.id.topbarlayout);
        contentEdit = (EditText) findViewById(R.id.content_edit);

        sendHongbaoBtn = (Button) findViewById(R.id.sendBtn);

        rg_money = (RadioGroup) findViewById(R.id.rg_money_select);

        fifty = (RadioButton) findViewById(R.id.fifty);
        oneHundred = (RadioButton) findViewById(R.id.one_hundred);
        fiveHundred = (RadioButton) findViewById(R.id.five_hundred);
        oneThousand = (RadioButton) findViewById(R.id.one_thousand);

        defaultMoneylayout = (LinearLayout) findViewById(R.id.moneylayout);
        gridView = (CustomGridView) findViewById(R.id.moneygridlayout);

        mCloseEffectsLayout = (LinearLayout) findViewById(R.id.close_effects_layout);
        mCloseEffectsIcon = (ImageView) findViewById(R.id.close_effects_icon);
        mCloseEffectsBrief = (TypefaceTextView) findViewById(R.id.close_effects_brief);
        mRewardEffectsLayout = (LinearLayout) findViewById(R.id.reward_effects_layout);
        mRewardCountValue = (TypefaceTextView) findViewById(R.id.reward_count_value);
        mRewardEffectsValue = (TypefaceTextView) findViewById(R.id.reward_effects_value);
        mRewardEffectsSelectLayout = (LinearLayout) findViewById(R.id.reward_effects_select_layout);
        mEffectsHint = (TypefaceTextView) findViewById(R.id.effects_hint);
        mEffectsSelectIndicator = (ImageView) findViewById(R.id.effects_select_indicator);
        mRewardSub = (ImageView) findViewById(R.id.reward_sub);
        mRewardAdd = (ImageView) findViewById(R.id.reward_add);
        mRewardSelectCount = (TypefaceTextView) findViewById(R.id.reward_select_count);
        mRewardTotalCountValue = (TypefaceTextView) findViewById(R.id.reward_total_count);
        mRewardEffectsPreviewLayout = (RelativeLayout) findViewById(R.id.reward_effects_preview_layout);
        mRewardEffectsLayout1 = (RelativeLayout) findViewById(R.id.reward_effects_1_layout);
        mRewardEffectsLayout2 = (RelativeLayout) findViewById(R.id.reward_effects_2_layout);
        mRewardEffectsContainerBg1 = (FrameLayout) findViewById(R.id.reward_effects_1_container_bg);
        mRewardEffectsContainerBg2 = (FrameLayout) findViewById(R.id.reward_effects_2_container_bg);
        mContent1 = (TypefaceTextView) findViewById(R.id.content_1);
        mContent2 = (TypefaceTextView) findViewById(R.id.content_2);
        mDescription1 = (TypefaceTextView) findViewById(R.id.description_1);
        mReward1 = (TypefaceTextView) findViewById(R.id.reward_1);
        mReward2 = (TypefaceTextView) findViewById(R.id.reward_2);

        // The four fixed-amount buttons use the shared app typeface BookApp.tf.
        fifty.setTypeface(BookApp.tf);
        oneHundred.setTypeface(BookApp.tf);
        fiveHundred.setTypeface(BookApp.tf);
        oneThousand.setTypeface(BookApp.tf);

        title.setText("打赏作者");
        rightTv.setText("去充值");
        rightTv.setVisibility(View.VISIBLE);
        title.setTextColor(getResources().getColor(R.color.white));
        rightTv.setTextColor(getResources().getColor(R.color.white));
        rightTv.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        sendHongbaoBtn.setOnClickListener(this);
        rg_money.setOnCheckedChangeListener(this);

        mCloseEffectsLayout.setOnClickListener(this);
        mRewardSub.setOnClickListener(this);
        mRewardAdd.setOnClickListener(this);
        mRewardEffectsSelectLayout.setOnClickListener(this);

        topbarlayout.setBackgroundColor(getResources().getColor(R.color.topbar));
        sendHongbaoBtn.setBackgroundResource(R.drawable.button_pink_click_selector);
        btn_back.setImageResource(R.drawable.back_button_white_highlight_selector);


        rewardAdapter = new RewardAdapter(this);
        gridView.setAdapter(rewardAdapter);
        gridView.setOnItemClickListener(this);

        // 初始化对每个附加特殊效果的弹出框
        mDialgSelectRewardEffectsLayout = View.inflate(this, R.layout.dialog_select_reward_effects_layout, null);
        mRewardEffectsAdapter = new RewardEffectsAdapter(this);
        mRewardEffectsAdapter.setOnListener(this);
        mSelectRewardEffectsDialog = new AlertDialog.Builder(this).create();

        // Initial totals for amount 0, one repeat and no effect: (0 * 1 + 0 + 0) / 100 shows 0.0元
        // until the server reply.
        showMoney(0, 1, 0);
        // The preview is drawn once, for value 1 with no effect, which loads the static drawable
        // reward_effects_o_v1_0 into the first container.
        showEffectsPreview(1, 0, "", "");
    }

    /**
     * Loads the effects for the current amount into the shared adapter and shows the dialog as a
     * full-width sheet at the bottom of the screen.
     */
    private void showSelectRewardEffectDialog(ArrayList<RewardEffectsBean> effects) {
        ListView list = (ListView) mDialgSelectRewardEffectsLayout.findViewById(R.id.effects_list);
        mRewardEffectsAdapter.getData().clear();
        mRewardEffectsAdapter.setData(effects);
        list.setAdapter(mRewardEffectsAdapter);

        mSelectRewardEffectsDialog.show();
        mSelectRewardEffectsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSelectRewardEffectsDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The custom content is set after show(), because AlertDialog installs its own content
        // while it is being shown.
        mSelectRewardEffectsDialog.getWindow().setContentView(mDialgSelectRewardEffectsLayout);
        mSelectRewardEffectsDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Values 1 and 5 use the first preview layout and all others use the second. Both containers
     * are emptied first, so at most one image view is present. Effect 0 gives a static image,
     * except in the second layout, where values other than 10, 100 and 1000 also take the GIF
     * path. For example, (10, 0) gives a PNG in layout 2 and (20, 0) gives a GIF.
     */
    private void showEffectsPreview(int rewardvalue, int rewardeffects, String rewardContent, final String url) {
        if (rewardvalue == 1 || rewardvalue == 5) {
            mRewardEffectsContainerBg1.removeAllViews();
            mRewardEffectsContainerBg2.removeAllViews();
            if (rewardeffects == 0) {
                mRewardEffectsLayout1.setVisibility(View.VISIBLE);
                mRewardEffectsLayout2.setVisibility(View.GONE);
                ImageView png = new ImageView(this);
                mRewardEffectsContainerBg1.addView(png);
                png.setImageResource(getRewardEffectsResId(false, rewardvalue, rewardeffects));

            } else {
                mRewardEffectsLayout1.setVisibility(View.VISIBLE);
                mRewardEffectsLayout2.setVisibility(View.GONE);
                GifImageView gif = new GifImageView(this);
                mRewardEffectsContainerBg1.addView(gif);
                try {
                    // If the GIF cannot be read, the stack trace is printed and the image view
                    // stays empty.
                    GifDrawable draw = new GifDrawable(getResources(), getRewardEffectsResId(false, rewardvalue, rewardeffects));
                    gif.setImageDrawable(draw);
                    MediaController mc = new MediaController(this);
                    mc.setMediaPlayer((GifDrawable) gif.getDrawable());
                    mc.setAnchorView(gif);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mRewardEffectsContainerBg1.removeAllViews();
            mRewardEffectsContainerBg2.removeAllViews();
            if (rewardeffects == 0 && (rewardvalue == 10 || rewardvalue == 100 || rewardvalue == 1000)) {
                mRewardEffectsLayout1.setVisibility(View.GONE);
                mRewardEffectsLayout2.setVisibility(View.VISIBLE);
                ImageView png = new ImageView(this);
                png.setImageResource(getRewardEffectsResId(false, rewardvalue, rewardeffects));
                mRewardEffectsContainerBg2.addView(png);
            } else {
                mRewardEffectsLayout1.setVisibility(View.GONE);
                mRewardEffectsLayout2.setVisibility(View.VISIBLE);
                GifImageView gif = new GifImageView(this);
                mRewardEffectsContainerBg2.addView(gif);
                try {
                    GifDrawable draw = new GifDrawable(getResources(), getRewardEffectsResId(false, rewardvalue, rewardeffects));
                    gif.setImageDrawable(draw);
                    MediaController mc = new MediaController(this);
                    mc.setMediaPlayer((GifDrawable) gif.getDrawable());
                    mc.setAnchorView(gif);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mContent1.setText("打赏");
        // An empty rewardContent shows the default wish text.
        if (TextUtils.isEmpty(rewardContent)) {
            mContent2.setText("超爱你的作品，继续加油！");
        } else {
            mContent2.setText(rewardContent);
        }

        mDescription1.setText("超爱你的作品，继续加油！");
        mReward1.setText("打赏作者" + String.valueOf(rewardvalue) + "元");
        mReward2.setText("打赏作者" + String.valueOf(rewardvalue) + "元");
    }

    /**
     * Builds a fully qualified name such as "<package>:drawable/reward_effects_o_v5_2" for (false,
     * 5, 2), with "m_" instead of "o_" when send is true. getIdentifier returns 0 if no such
     * drawable exists. Every call here passes send as false.
     */
    private int getRewardEffectsResId(boolean send, int rewardMoney, int effectsType) {
        StringBuilder resId = new StringBuilder(":drawable/reward_effects_");
        if (send) {
            resId.append("m_").append("v").append(String.valueOf(rewardMoney)).append("_").append(String.valueOf(effectsType));
        } else {
            resId.append("o_").append("v").append(String.valueOf(rewardMoney)).append("_").append(String.valueOf(effectsType));
        }
        SimpleLog.Log(mPageName + "-resid", getApplicationContext().getPackageName() + resId);
        int id = getResources().getIdentifier(getApplicationContext().getPackageName() + resId, null, null);
        SimpleLog.Log(mPageName + "-id", String.valueOf(id));
        return id;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for analytics is opened here and closed in onPause.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Given to SupportAuthorLastTask. When it is called, the result string is not read: the
     * current selection is returned to the caller and the screen closes.
     */
    DataCallBack<String> mDataCallBack = new DataCallBack<String>() {

        @Override
        public void callBack(String result) {
            rewardname = String.format(dashangText, username);
            // The launching intent is reused as the result data, so the caller gets its own extras
            // back together with the tip details.
            Intent intent = getIntent();
            intent.putExtra("ds_Text", description);
            // This is the single amount in server units, not the total. A 5元 tip sent three times
            // still reports 500.
            intent.putExtra("ds_moneyText", "" + mCurrentRewardValue);
            intent.putExtra("ds_footText", rewardname);
            if (isOpenedEffects) {
                intent.putExtra("ds_count", mCurrentRewardRepeatCount);
                intent.putExtra("ds_effects", mCurrentRewardEffectsType);
            } else {
                intent.putExtra("ds_count", 1);
                intent.putExtra("ds_effects", 0);
            }
            setResult(RESULT_OK, intent);
            // 打赏成功后通知个人中心
            ObservableManager.newInstance().notify("UserCenterFragment", 2);
            // Also sends an app broadcast through BroadcastUtils after notifying the observer.
            BroadcastUtils.sendBroadcastReceicer(GroupRewardActivity.this, "com.twocloo.com.publishGroupActivities");
            // setResult comes before finish so that the result reaches the caller.
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        // The branches mix identity checks and id checks. Only the first match runs.
        int id = v.getId();
        if (v == btn_back) {
            finish();
        } else if (v == rightTv) {
            Intent intent = new Intent(this, RechargeWayActivity.class);
            startActivity(intent);
        } else if (id == R.id.reward_sub) {
            if (mCurrentRewardRepeatCount >= 2) { // 打赏次数至少为1
                mCurrentRewardRepeatCount--;
                showMoney(mCurrentRewardValue, mCurrentRewardRepeatCount, mCurrentRewardEffectsValue);
            }
        } else if (id == R.id.reward_add) {
            // The repeat count has no upper bound.
            mCurrentRewardRepeatCount++;
            showMoney(mCurrentRewardValue, mCurrentRewardRepeatCount, mCurrentRewardEffectsValue);
        } else if (id == R.id.reward_effects_select_layout) {
            // Effect lists are stored under the amount's itemid (the value itself, 500 under "500").
            // When nothing is stored under that key, a tap here does nothing.
            if (mRewardEffectsCollection.get(String.valueOf(mCurrentRewardValue)) != null)
                showSelectRewardEffectDialog(mRewardEffectsCollection.get(String.valueOf(mCurrentRewardValue)));

        } else if (id == R.id.close_effects_layout) {
            // Toggling changes only the flag and the panel. The chosen count and effect are kept
            // and apply again when the panel reopens.
            if (isOpenedEffects) {
                isOpenedEffects = false;
                mCloseEffectsIcon.setImageResource(R.drawable.effects_open_icon);
                mCloseEffectsBrief.setText("打开打赏特效功能");
                mRewardEffectsLayout.setVisibility(View.GONE);
            } else {
                isOpenedEffects = true;
                mCloseEffectsIcon.setImageResource(R.drawable.effects_close_icon);
                mCloseEffectsBrief.setText("关闭打赏特效功能");
                mRewardEffectsLayout.setVisibility(View.VISIBLE);
            }
        } else if (v == sendHongbaoBtn) {
            // Without a network the user gets a toast and no task starts.
            if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
            } else {
                if (isOpenedEffects) { // 打开了打赏特效功能
                    String input = contentEdit.getText().toString();
                    // Blank input keeps the previous description.
                    if (!TextUtils.isEmpty(input)) {
                        description = input;
                    }

                    // In server mode with effects open, the amount is read back from the rendered
                    // total, so it includes repeats and the effect price. For example, "21.0元"
                    // becomes 21.0 and then 2100.0. The local money shadows the field.
                    if (isNewRewardMoney) {
                        String totalvalue = mRewardTotalCountValue.getText().toString();
                        float money = Float.parseFloat(totalvalue.substring(0, totalvalue.length() - 1)); // 去掉末尾的"元"
                        actualMoney = money * 100;
                    } else {
                        // In fixed mode the repeats and the effect are ignored, and money such as
                        // 100 is sent as "100.0".
                        actualMoney = money;
                    }

                    SimpleLog.Log(mPageName, String.valueOf(actualMoney));
                    if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
                        // The amount goes to the task as the string form of a float, such as
                        // "2100.0".
                        SupportAuthorLastTask supportTask = new SupportAuthorLastTask(this, toUserid, "" + actualMoney, groupid, postsid, mDataCallBack);
                        supportTask.execute();
                    } else {
                        ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
                    }
                } else {
                    String input = contentEdit.getText().toString();
                    // Blank input keeps the previous description.
                    if (!TextUtils.isEmpty(input)) {
                        description = input;
                    }

                    // Without effects, server mode converts back to server units: money 5.0
                    // becomes 500.0, the selected itemid.
                    if (isNewRewardMoney) {
                        actualMoney = money * 100;
                    } else {
                        actualMoney = money;
                    }

                    SimpleLog.Log(mPageName, String.valueOf(actualMoney));
                    if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
                        SupportAuthorLastTask supportTask = new SupportAuthorLastTask(this, toUserid, "" + actualMoney, groupid, postsid, mDataCallBack);
                        supportTask.execute();
                    } else {
                        ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    /**
     * Redraws the repeat count, the surcharge, the effect cost and the total, all from server
     * units divided by 100. For amount 500, count 3, surcharge 100 and effect 200: repeats cost
     * 100 * 2 = 200, effect 200 * 2 = 400, and the total is (1500 + 200 + 400) / 100 = 21.0元.
     */
    private void showMoney(int rewardType, int rewardCount, int rewardEffects) {
        // The first tip adds no surcharge. Each further repeat adds mSingleRewardValue.
        float rewardCountCousume = mSingleRewardValue * (rewardCount - 1);
        // The effect price is multiplied by the repeats after the first, so with count 1 it adds
        // nothing.
        float effectConsume = (rewardCount - 1) * rewardEffects;
        mRewardSelectCount.setText(String.valueOf(rewardCount));
        mRewardCountValue.setText("需要" + String.valueOf(rewardCountCousume / 100) + "元"); // 服务器数据单位转换到前端数据单位
        mRewardEffectsValue.setText("需要" + String.valueOf(effectConsume / 100) + "元");
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString ss = new SpannableString(String.valueOf((rewardType * rewardCount + rewardCountCousume + effectConsume) / 100));
        // Only the number is coloured. The plain "元" is the last character, which the send path
        // strips before parsing.
        ss.setSpan(new ForegroundColorSpan(0xFFFD9933), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss).append(new SpannableString("元"));
        mRewardTotalCountValue.setText(ssb);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates to the base class.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * A radio change switches to fixed mode and sets money in fixed units. It does not call
     * showMoney, so the totals on screen are not redrawn.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        isNewRewardMoney = false;
        if (checkedId == R.id.fifty) {
            money = 50;
        } else if (checkedId == R.id.one_hundred) {
            money = 100;

        } else if (checkedId == R.id.five_hundred) {
            money = 500;

        } else if (checkedId == R.id.one_thousand) {
            money = 1000;

        }
        contentEdit.setHint(content);
    }


    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        rewardAdapter.setSelectedPosition(position);
        // Invalidating the data makes the grid redraw the highlight for the new selection.
        rewardAdapter.notifyDataSetInvalidated();
        String rewardMoney = (String) rewardAdapter.getItem(position);
        // The item is the itemid string, and Integer.parseInt needs it to be numeric.
        mCurrentRewardValue = Integer.parseInt(rewardMoney);
        if (!TextUtils.isEmpty(rewardMoney))
            money = Integer.parseInt(rewardMoney) / 100f;
        contentEdit.setHint(content);
        // A new amount clears the chosen effect type and price, and the displayed totals are
        // recalculated.
        mCurrentRewardEffectsType = 0; // tap to reset!
        mCurrentRewardEffectsValue = 0;
        // The repeat count is kept when the amount changes.
        showMoney(mCurrentRewardValue, mCurrentRewardRepeatCount, mCurrentRewardEffectsValue);
    }


    @Override
    public void onItemRewardEffectsListener(int position) {
        mCurrentRewardEffectsType = position; // reference to adapter position;
        mSelectRewardEffectsDialog.dismiss();
        // Integer.parseInt needs each price to be an integer string. The default entry gives 0.
        mCurrentRewardEffectsValue = Integer.parseInt(((RewardEffectsBean) mRewardEffectsAdapter.getData().get(position)).getPrice());
        showMoney(mCurrentRewardValue, mCurrentRewardRepeatCount, mCurrentRewardEffectsValue);
    }
}
