/*
 * Shows a list of editors sorted by the pinyin initial of their nicknames, with three drop-down
 * filters for job, experience and website. On create, CacheRunnable reads the cached filter
 * options and the cached editor list from LocalStore on a background thread, then posts message
 * 100 to mHandler. mHandler shows the cache, or calls getDatas to fetch from the network when the
 * cache is empty. getDatas stores the parsed reply in mCollections, saves it back to LocalStore,
 * rebuilds the sorted display list mScreenCollections and resets every filter. Tapping a filter
 * header fills a shared option panel from screenGetData, and picking an option re-filters
 * mCollections through getScreenData and filledData.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.NewPactitionerScreenPosadpter;
import com.sellevia.com.adapters.NewPractitionerAdpter;
import com.sellevia.com.beans.NewSceenpactitionerBean;
import com.sellevia.com.beans.SuperStarUserBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.CommonConstants;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.sortlistview.CharacterParser;
import com.sellevia.com.sortlistview.PinyinComparator;
import com.sellevia.com.sortlistview.SideBar;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新晋编辑Activity
 */
public class NewPractitionerActivity extends BaseActivity implements View.OnClickListener,SideBar.OnTouchingLetterChangedListener,PullToRefreshBase.OnRefreshListener2<ListView> {
    private final static String TAG = "NewPractitionerActivity";
    /**
     * Loading spinner; it is hidden once cached data, a server reply or a failure arrives, and
     * also when no user is logged in.
     */
    ProgressBar mPross;
    //标签
    private SideBar mSideBar,mScreenSideBar;
    //标签列表
    private ListView mScreenList;
    //点击字母提示
    private TypefaceTextView mDilogTv;
    //新晋编辑数据
    private ArrayList<SuperStarUserBean> mCollections;
    //用户数据
    private UserBean mUserBean;
    //筛选控件
    private RelativeLayout webRelat,experienceRelat,postRelatt;
    //筛选文字
    private TypefaceTextView mJobTv,mWookTimeTv,mWebTv;
    //筛选文字箭头
    private ImageView mjobImag,mWookTimeImag,mWebImage;
    //添加按钮
    private TypefaceTextView mAddTv;
    //提示
    private TypefaceTextView mToastTv;
    /**
     * Filter options (job, work-time and company lists) parsed by CacheRunnable; null until that
     * runnable has run, and screenGetData then returns empty lists.
     */
    NewSceenpactitionerBean mNewSceenpactitionerBean;
    //筛选列表布局
    private LinearLayout screenLinear;
    /**
     * Options now shown in the filter panel; it is replaced on each header tap and indexed by the
     * position of a tapped option row.
     */
    private ArrayList<String> mScreenTypeList;
    private NewPactitionerScreenPosadpter mNewPactitionerScreenPosadpter;
    private NewPractitionerAdpter mNewPractitionerAdpter;

    private ImageView backImage;
    private PullToRefreshListView mList;
    /**
     * Sorted, filtered copy handed to the adapter; the row click handler indexes into it, so it
     * must match what updateListView last received.
     */
    private ArrayList<SuperStarUserBean> mScreenCollections;
    private ProgressDialog mProgress;
    //拼音排序
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Sent as both the is_all and the page query values; nothing in this class changes it from 1.
     */
    private int mCurrentPageIndex = 1;
    private TextView strTv;
    // 0职位 1经验 2网站筛选
    private int screenType = -1,screenJobPos = 0,screenWookTimePos = 0,screenWebPos = 0;
    private Gson gson = new Gson();

    /**
     * Runs CacheRunnable off the main thread, so the LocalStore reads and Gson parsing do not hold
     * up screen setup.
     */
    ExecutorService cachedThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views, which CacheRunnable cannot do from its own thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 comes from CacheRunnable; the handler reads the mCollections field it
            // filled rather than msg.obj.
            if (msg.what == 100) {
                // A cached list with entries is shown without any network call; an empty or
                // missing cache falls through to getDatas instead.
                if(mCollections != null && mCollections.size() > 0){
                    if(mPross.getVisibility() == View.VISIBLE){
                        mPross.setVisibility(View.GONE);
                    }
                    // filledData wraps each entry with its initial-letter sort key before the
                    // pinyin sort and the adapter update.
                    mScreenCollections = filledData(mCollections);
                    Collections.sort(mScreenCollections, pinyinComparator);
                    mList.onRefreshComplete();
                    mNewPractitionerAdpter.updateListView(mScreenCollections);
                } else {
                    getDatas();
                }

            }
        }
    };

    @Override
    protected int getLayoutResId() {
        // Supplies the layout that holds every view id looked up in initView and screenInitView.
        return R.layout.new_practitioner_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: the adapter below is attached to mList, and setRefreshing needs
        // that list view.
        initView();
        initData();
        mNewPractitionerAdpter = new NewPractitionerAdpter(this);
        mList.setAdapter(mNewPractitionerAdpter);
        // Keeps the refresh indicator showing until mHandler or a getDatas callback calls
        // onRefreshComplete.
        mList.setRefreshing(true);
        cachedThreadPool.execute(new CacheRunnable());
        // Binds the filter option list and its close view, which the header taps in onClick fill
        // and use.
        screenInitView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up the header, list, side bar, filter headers and tip views, and registers this
     * activity as the click, refresh and letter listener.
     */
    private void initView() {
        backImage = (ImageView) findViewById(R.id.new_practitioner_back_image);
        backImage.setOnClickListener(this);
        mList = (PullToRefreshListView) findViewById(R.id.new_practitioner_list);
        mList.setOnRefreshListener(this);
        mSideBar = (SideBar) findViewById(R.id.sidrbar);
        mSideBar.setOnTouchingLetterChangedListener(this);
        mDilogTv = (TypefaceTextView) findViewById(R.id.dialog_tv);
        // The side bar shows the letter being touched in this text view.
        mSideBar.setTextView(mDilogTv);
        // 职位
        postRelatt = (RelativeLayout) findViewById(R.id.practitioner_screen_post_relat);
        postRelatt.setOnClickListener(this);
        // 工作经验
        experienceRelat = (RelativeLayout) findViewById(R.id.practitioner_screen_experience_relat);
        experienceRelat.setOnClickListener(this);
        // 网站
        webRelat = (RelativeLayout) findViewById(R.id.practitioner_screen_web_relat);
        webRelat.setOnClickListener(this);
        // 筛选列表
        screenLinear = (LinearLayout) findViewById(R.id.screen_linear);

        // Opens the home page of the tapped editor and passes the current user's token.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //友盟统计
                MobclickAgent.onEvent(NewPractitionerActivity.this,"editor_homepage");
                // position - 1 skips the pull-to-refresh header row, so the index lines up with
                // mScreenCollections.
                CommonUtils.goToUserHomePageActivity(NewPractitionerActivity.this, mScreenCollections.get(position - 1).getEditorInfo().getUserid(), BookApp.getUser_2().getToken());
            }
        });
        mJobTv = (TypefaceTextView) findViewById(R.id.practitioner_screen_post_tv);
        mWookTimeTv = (TypefaceTextView) findViewById(R.id.practitioner_screen_experience_tv);
        mWebTv = (TypefaceTextView) findViewById(R.id.practitioner_screen_web_tv);

        // Tip shown when a load fails or a filter matches nothing; tapping it reloads the list
        // (see onClick).
        mToastTv = (TypefaceTextView) findViewById(R.id.tost_tv);
        mToastTv.setOnClickListener(this);

        mjobImag = (ImageView) findViewById(R.id.job_image);
        mWookTimeImag = (ImageView) findViewById(R.id.wooktime_imag);
        mWebImage = (ImageView) findViewById(R.id.web_imag);
        mAddTv = (TypefaceTextView) findViewById(R.id.add_tv);

        mAddTv.setOnClickListener(this);
        mPross = (ProgressBar) findViewById(R.id.progress);
    }

    private void initData() {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    @Override
    public void onClick(View v) {
        // Handles taps on the panel close view, the add button, the back image, the three filter
        // headers and the tip.
        switch (v.getId()) {
            case R.id.tv:
                // Closing the panel turns all three headers off and their arrows down; a header
                // label goes gray only while it still shows its default name, so a header with an
                // active filter keeps its highlight.
                screenLinear.setVisibility(View.GONE);
                webRelat.setTag("off");
                experienceRelat.setTag("off");
                postRelatt.setTag("off");
                mjobImag.setImageResource(R.drawable.new_practitivomer_screen_down);
                mWookTimeImag.setImageResource(R.drawable.new_practitivomer_screen_down);
                mWebImage.setImageResource(R.drawable.new_practitivomer_screen_down);

                if("职位".equals(mJobTv.getText().toString())) {
                    mJobTv.setTextColor(getResources().getColor(R.color.gray_normals));
                }
                if("经验".equals(mWookTimeTv.getText().toString())) {
                    mWookTimeTv.setTextColor(getResources().getColor(R.color.gray_normals));
                }
                if("网站".equals(mWebTv.getText().toString())) {
                    mWebTv.setTextColor(getResources().getColor(R.color.gray_normals));
                }
                break;
            case R.id.add_tv:
                //友盟统计点击人数
                MobclickAgent.onEvent(this,"bianjirenzheng_id");
                // checkAuthority answers through a callback; only a true result goes on to read
                // the stored user and route by editor status.
                CommonUtils.checkAuthority(NewPractitionerActivity.this, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if(aBoolean){
                            // The user profile is read again from the "sliding_info" preference on
                            // every tap rather than kept from an earlier one.
                            mUserBean = JsonUtils.fromJson(MySharedPreferences.getMySharedPreferences(NewPractitionerActivity.this).getValue("sliding_info", ""), UserBean.class);
                            Intent intent = new Intent();
                            // Status "1" opens the result screen in the review state and "3" opens
                            // it in the failed state, both with userType "3"; any other status, an
                            // empty status, missing editor info or a null profile opens
                            // ProfessinalAuthenticationActivity.
                            if (mUserBean != null && mUserBean.getEditorInfo() != null) {
                                if(!TextUtils.isEmpty(mUserBean.getEditorInfo().getStatus())){
                                    if (mUserBean.getEditorInfo().getStatus().equals("1")) {
                                        // 编辑审核中
                                        intent.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION);
                                        intent.setClass(NewPractitionerActivity.this, AuthenticationResultActivity.class);
                                        intent.putExtra("userType", "3");
                                    } else if (mUserBean.getEditorInfo().getStatus().equals("3")) {
                                        // 编辑 认证失败
                                        intent.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION_FAILED);
                                        intent.setClass(NewPractitionerActivity.this, AuthenticationResultActivity.class);
                                        intent.putExtra("userType", "3");
                                    } else {
                                        intent.setClass(NewPractitionerActivity.this, ProfessinalAuthenticationActivity.class);
                                    }
                                    startActivity(intent);
                                } else {
                                    intent.setClass(NewPractitionerActivity.this, ProfessinalAuthenticationActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                intent.setClass(NewPractitionerActivity.this, ProfessinalAuthenticationActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
                break;
            case R.id.new_practitioner_back_image:
                finish();
                break;
            // Each header tap first sets the other two headers' arrows down and grays their labels
            // if still default, then opens or closes its own panel by the "on"/"off" view tag.
            case R.id.practitioner_screen_post_relat:
                if("经验".equals(mWookTimeTv.getText().toString())) {
                    mWookTimeTv.setTextColor(getResources().getColor(R.color.gray_normals));
                }
                if("网站".equals(mWebTv.getText().toString())) {
                    mWebTv.setTextColor(getResources().getColor(R.color.gray_normals));
                }
                mWookTimeImag.setImageResource(R.drawable.new_practitivomer_screen_down);
                mWebImage.setImageResource(R.drawable.new_practitivomer_screen_down);
                // The tag starts unset, so the first tap on a header opens the panel.
                if (postRelatt.getTag() == "on") {
                    if("职位".equals(mJobTv.getText().toString())) {
                        mJobTv.setTextColor(getResources().getColor(R.color.gray_normals));
                    }
                    postRelatt.setTag("off");
                    mjobImag.setImageResource(R.drawable.new_practitivomer_screen_down);
                    screenLinear.setVisibility(View.GONE);
                } else {
                    if("职位".equals(mJobTv.getText().toString())) {
                        mJobTv.setTextColor(getResources().getColor(R.color.text_59ae69));
                    }
                    postRelatt.setTag("on");
                    mjobImag.setImageResource(R.drawable.new_practitivomer_screen_top);
                    screenLinear.setVisibility(View.VISIBLE);
                }
                // The panel contents are rebuilt even when this tap closed the panel, so
                // screenType names the header tapped last.
                screenType = 0;
                mScreenTypeList = screenGetData(0);
                // With no options, because the cache is not loaded yet or holds none, the previous
                // adapter and panel height stay as they were.
                if (mScreenTypeList != null && mScreenTypeList.size() > 0) {
                    // The adapter field must be assigned before setListViewHeightBasedOnChildren,
                    // which measures rows from this field rather than from the list; screenJobPos
                    // marks the current choice.
                    mNewPactitionerScreenPosadpter = new NewPactitionerScreenPosadpter(this, mScreenTypeList, screenJobPos);
                    setListViewHeightBasedOnChildren(mScreenList);
                    mScreenList.setAdapter(mNewPactitionerScreenPosadpter);
                }

                // Only one header counts as open; turning the others off makes the next tap on one
                // of them open the panel rather than close it.
                experienceRelat.setTag("off");
                webRelat.setTag("off");
                break;
            // Same flow as the job header, using screenType 1, the work-time options and
            // screenWookTimePos.
            case R.id.practitioner_screen_experience_relat:
                if("网站".equals(mWebTv.getText().toString())) {
                    mWebTv.setTextColor(getResources().getColor(R.color.gray_normals));
                }
                if("职位".equals(mJobTv.getText().toString())) {
                    mJobTv.setTextColor(getResources().getColor(R.color.gray_normals));
                }
                mjobImag.setImageResource(R.drawable.new_practitivomer_screen_down);
                mWebImage.setImageResource(R.drawable.new_practitivomer_screen_down);
                if (experienceRelat.getTag() == "on") {
                    if("经验".equals(mWookTimeTv.getText().toString())) {
                        mWookTimeTv.setTextColor(getResources().getColor(R.color.gray_normals));
                    }
                    experienceRelat.setTag("off");
                    mWookTimeImag.setImageResource(R.drawable.new_practitivomer_screen_down);
                    screenLinear.setVisibility(View.GONE);
                } else {
                    if("经验".equals(mWookTimeTv.getText().toString())) {
                        mWookTimeTv.setTextColor(getResources().getColor(R.color.text_59ae69));
                    }
                    mWookTimeImag.setImageResource(R.drawable.new_practitivomer_screen_top);
                    experienceRelat.setTag("on");
                    screenLinear.setVisibility(View.VISIBLE);
                }
                screenType = 1;
                mScreenTypeList = screenGetData(screenType);
                if (mScreenTypeList != null && mScreenTypeList.size() > 0) {
                    mNewPactitionerScreenPosadpter = new NewPactitionerScreenPosadpter(this, mScreenTypeList, screenWookTimePos);
                    setListViewHeightBasedOnChildren(mScreenList);
                    mScreenList.setAdapter(mNewPactitionerScreenPosadpter);
                }
                postRelatt.setTag("off");
                webRelat.setTag("off");
                break;
            // Same flow as the job header, using screenType 2, the company options and
            // screenWebPos.
            case R.id.practitioner_screen_web_relat:
                if("职位".equals(mJobTv.getText().toString())) {
                    mJobTv.setTextColor(getResources().getColor(R.color.gray_normals));
                }
                if("经验".equals(mWookTimeTv.getText().toString())) {
                    mWookTimeTv.setTextColor(getResources().getColor(R.color.gray_normals));
                }
                mjobImag.setImageResource(R.drawable.new_practitivomer_screen_down);
                mWookTimeImag.setImageResource(R.drawable.new_practitivomer_screen_down);
                if (webRelat.getTag() == "on") {
                    webRelat.setTag("off");
                    mWebImage.setImageResource(R.drawable.new_practitivomer_screen_down);
                    screenLinear.setVisibility(View.GONE);
                    if("网站".equals(mWebTv.getText().toString())) {
                        mWebTv.setTextColor(getResources().getColor(R.color.gray_normals));
                    }
                } else {
                    mWebImage.setImageResource(R.drawable.new_practitivomer_screen_top);
                    webRelat.setTag("on");
                    screenLinear.setVisibility(View.VISIBLE);
                    if("网站".equals(mWebTv.getText().toString())) {
                        mWebTv.setTextColor(getResources().getColor(R.color.text_59ae69));
                    }
                }
                screenType = 2;
                mScreenTypeList = screenGetData(screenType);
                if (mScreenTypeList != null && mScreenTypeList.size() > 0) {
                    mNewPactitionerScreenPosadpter = new NewPactitionerScreenPosadpter(this, mScreenTypeList, screenWebPos);
                    setListViewHeightBasedOnChildren(mScreenList);
                    mScreenList.setAdapter(mNewPactitionerScreenPosadpter);
                }
                experienceRelat.setTag("off");
                postRelatt.setTag("off");
                break;
            // Empties the current list and requests it again; getDatas resets the filters once a
            // reply arrives.
            case R.id.tost_tv:
                if(mCollections != null){
                    mCollections.clear();
                }
                mToastTv.setVisibility(View.GONE);
                getDatas();
                break;
        }
    }



    ///加载网络数据
    boolean isComplete=false;
    /**
     * isComplete, declared just above, blocks a second request while one is running, and both
     * callbacks clear it again; with no logged-in user nothing is requested and the refresh
     * indicators are stopped.
     */
    private void getDatas() {

        if(BookApp.getUser_2() ==null){
            mList.onRefreshComplete();
            mPross.setVisibility(View.GONE);
            return;
        }
        if(!isComplete){
            isComplete=true;

            // The page index fills two parameters, and the common arguments from CommonUtils come
            // before the token, which has to stay last for the log trim below.
            String url="https://app.example/find-editor?"+"&is_all="+String.valueOf(mCurrentPageIndex)+"&page="+String.valueOf(mCurrentPageIndex)+CommonUtils.getPublicArgs(NewPractitionerActivity.this)+"&token="+BookApp.getUser_2().getToken();
            // 日志中不输出token
            LogUtils.debug("DISCOVER_GET_STAR:"+url.substring(0, url.lastIndexOf("&token=")));
            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // On failure the tip is shown so the user can tap it to retry.
                    mToastTv.setVisibility(View.VISIBLE);
                    mList.onRefreshComplete();
                    mPross.setVisibility(View.GONE);
                    isComplete =false;
                }

                @Override
                public void onResponse(String response) {
                    isComplete =false;

                    LogUtils.debug("DISCOVER_GET_STAR:"+response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only code "1" with a non-empty editorList replaces mCollections; any
                        // other reply or a JSON error leaves mCollections as it was, which may be
                        // cleared or null.
                        if(json.has("code") && json.getString("code").equals("1")){
                            if(json.has("editorList") && !TextUtils.isEmpty(json.getString("editorList"))){
                                mCollections = gson.fromJson(json.getJSONArray("editorList").toString(), new TypeToken<List<SuperStarUserBean>>(){}.getType());
                                // The raw editorList JSON is cached so that CacheRunnable can show
                                // it on the next launch before any request is made.
                                LocalStore.saveNewPactitionerList(NewPractitionerActivity.this, json.getJSONArray("editorList").toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // filledData turns a null list into an empty one, so the tip check and the
                    // sort below still run for any reply.
                    mScreenCollections = filledData(mCollections);
                    if(mScreenCollections != null && mScreenCollections.size() > 0){
                        mToastTv.setVisibility(View.GONE);
                    } else {
                        mToastTv.setVisibility(View.VISIBLE);
                    }
                    Collections.sort(mScreenCollections, pinyinComparator);
                    mNewPractitionerAdpter.updateListView(mScreenCollections);
                    mList.onRefreshComplete();
                    mPross.setVisibility(View.GONE);
                    // A new list makes earlier filter choices stale, so positions, filter strings,
                    // labels, colors, tags and arrows all return to their defaults: "不限" for job
                    // and website, "-1" for experience.
                    screenJobPos = 0;
                    screenWookTimePos = 0;
                    screenWebPos = 0;
                    screenJobStr = "不限";
                    screenWookTimeStr = "-1";
                    screenWebStr = "不限";
                    mJobTv.setText("职位");
                    mWookTimeTv.setText("经验");
                    mWebTv.setText("网站");
                    mJobTv.setTextColor(getResources().getColor(R.color.gray_normals));
                    mWookTimeTv.setTextColor(getResources().getColor(R.color.gray_normals));
                    mWebTv.setTextColor(getResources().getColor(R.color.gray_normals));
                    webRelat.setTag("off");
                    experienceRelat.setTag("off");
                    postRelatt.setTag("off");
                    mjobImag.setImageResource(R.drawable.new_practitivomer_screen_down);
                    mWookTimeImag.setImageResource(R.drawable.new_practitivomer_screen_down);
                    mWebImage.setImageResource(R.drawable.new_practitivomer_screen_down);
                }
            });
        }
    }
    /**
     * Jumps to the first row whose sort letter matches the touched letter; a result of -1 means
     * there is none, and the header count is added because the refreshable list puts its header
     * before the adapter rows.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        int position = mNewPractitionerAdpter.getPositionForSection(s.charAt(0));
        if(position != -1){
            mList.getRefreshableView().setSelection(position + mList.getRefreshableView().getHeaderViewsCount());
        }

    }
    /**
     * Builds new beans with the editor info, picture and author info plus a sort letter: the
     * uppercased first letter of the nickname's pinyin, or "#" when that is not A–Z. For example,
     * a pinyin starting with "w" gives "W" and one starting with a digit gives "#". A null input
     * gives an empty list.
     */
    private ArrayList<SuperStarUserBean> filledData(ArrayList<SuperStarUserBean> userList){
        ArrayList<SuperStarUserBean> mSortList = new ArrayList<SuperStarUserBean>();
        if(userList == null){
            return mSortList;
        }
        for(int i=0; i<userList.size(); i++){
            SuperStarUserBean sortModel = new SuperStarUserBean();
            sortModel.setEditorInfo(userList.get(i).getEditorInfo());
            sortModel.setRecPic(userList.get(i).getRecPic());
            sortModel.setAuthorInfo(userList.get(i).getAuthorInfo());
            //汉字转换成拼音
            String sortString = characterParser.getSelling(userList.get(i).getEditorInfo().getNickName()).substring(0, 1).toUpperCase();
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * Binds the option panel list, its side bar and the close view, and routes option taps into
     * the filtering below.
     */
    private void screenInitView() {
        mScreenList = (ListView) findViewById(R.id.screen_pos_list);
        mScreenSideBar = (SideBar) findViewById(R.id.screen_pos_sidrbar);
        strTv = (TextView) findViewById(R.id.tv);
        strTv.setOnClickListener(this);

        // Stores the choice for the header named by screenType and updates that header's label:
        // default name and gray for "不限", otherwise the option text and green. It then filters the
        // full mCollections by all three current choices, so filters combine rather than stacking
        // on the earlier result.
        mScreenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (screenType) {
                    case 0:
                        screenJobPos = position;
                        screenJobStr = mScreenTypeList.get(position);
                        if("不限".equals(screenJobStr)) {
                            mJobTv.setText("职位");
                            mJobTv.setTextColor(getResources().getColor(R.color.gray_normals));
                        } else {
                            mJobTv.setText(screenJobStr);
                            mJobTv.setTextColor(getResources().getColor(R.color.text_59ae69));
                        }
                        mjobImag.setImageResource(R.drawable.new_practitivomer_screen_down);
                        break;
                    case 1:
                        screenWookTimePos = position;
                        // Turns an experience option into a minimum-years string for
                        // getScreenData: "不限" becomes "-1", an option of 5 characters keeps its
                        // first two and any other keeps its first one. For example, a 5-character
                        // option starting "10" gives "10", and a shorter one starting "3" gives
                        // "3". The result must parse as an integer, because getScreenData passes
                        // it to Integer.parseInt.
                        if("不限".equals(mScreenTypeList.get(position))) {
                            screenWookTimeStr = "-1";
                        } else {
                            if(mScreenTypeList.get(position).length() == 5) {
                                screenWookTimeStr = mScreenTypeList.get(position).substring(0,2);
                            } else {
                                screenWookTimeStr = mScreenTypeList.get(position).substring(0,1);
                            }
                        }
                        if("不限".equals(mScreenTypeList.get(position))) {
                            mWookTimeTv.setText("经验");
                            mWookTimeTv.setTextColor(getResources().getColor(R.color.gray_normals));
                        } else {
                            mWookTimeTv.setText(mScreenTypeList.get(position));
                            mWookTimeTv.setTextColor(getResources().getColor(R.color.text_59ae69));
                        }
                        mWookTimeImag.setImageResource(R.drawable.new_practitivomer_screen_down);
                        break;
                    case 2:
                        screenWebPos = position;
                        screenWebStr = mScreenTypeList.get(position);
                        if("不限".equals(screenWebStr)) {
                            mWebTv.setText("网站");
                            mWebTv.setTextColor(getResources().getColor(R.color.gray_normals));
                        } else {
                            mWebTv.setText(screenWebStr);
                            mWebTv.setTextColor(getResources().getColor(R.color.text_59ae69));
                        }
                        mWebImage.setImageResource(R.drawable.new_practitivomer_screen_down);
                        break;
                }
                mScreenCollections = filledData(getScreenData(mCollections, screenJobStr, screenWookTimeStr, screenWebStr));
                Collections.sort(mScreenCollections, pinyinComparator);
                mNewPractitionerAdpter.updateListView(mScreenCollections);
                // 无筛选结果时显示提示
                if (getScreenData(mCollections, screenJobStr, screenWookTimeStr, screenWebStr)!= null && getScreenData(mCollections, screenJobStr, screenWookTimeStr, screenWebStr).size() > 0) {
                    mToastTv.setVisibility(View.GONE);
                } else {
                    mToastTv.setVisibility(View.VISIBLE);
                }
                // Picking an option closes the panel and turns every header off; that header's
                // arrow was already set down above.
                screenLinear.setVisibility(View.GONE);
                webRelat.setTag("off");
                experienceRelat.setTag("off");
                postRelatt.setTag("off");
            }
        });
    }
    /**
     * @param what 0职位 1经验 2网站
     */
    private ArrayList<String> screenGetData(int what) {
        ArrayList<String> screenStrList = new ArrayList<String>();
        switch (what) {
            case 0:
                if (mNewSceenpactitionerBean != null && mNewSceenpactitionerBean.getJob().size() > 0) {
                    for (int i = 0; i < mNewSceenpactitionerBean.getJob().size(); i++) {
                        screenStrList.add(mNewSceenpactitionerBean.getJob().get(i));
                    }
                }
                break;
            case 1:
                if (mNewSceenpactitionerBean != null && mNewSceenpactitionerBean.getWorkTime().size() > 0) {
                    for (int i = 0; i< mNewSceenpactitionerBean.getWorkTime().size(); i++) {
                        screenStrList.add(mNewSceenpactitionerBean.getWorkTime().get(i));
                    }
                }
                break;
            case 2:
                if (mNewSceenpactitionerBean != null && mNewSceenpactitionerBean.getCompany().size() > 0) {
                    for (int i = 0; i < mNewSceenpactitionerBean.getCompany().size(); i++) {
                        screenStrList.add(mNewSceenpactitionerBean.getCompany().get(i));
                    }
                }
                break;
        };
        return screenStrList;
    }
    /**
     * Keeps an entry when three tests pass: the job title equals jobStr or jobStr is "不限"; the
     * work time as an integer is at least wookTimeStr or wookTimeStr is "-1"; the company equals
     * webStr or webStr is "不限". The eight branches are the eight combinations, and the else-if
     * chain adds an entry at most once. For example, "不限", "3" and "A" keep company "A" editors
     * with work time 3 or more through the second branch.
     */
    private ArrayList<SuperStarUserBean> getScreenData(ArrayList<SuperStarUserBean> mScreenCollection, String jobStr, String wookTimeStr, String webStr) {
        ArrayList<SuperStarUserBean> screenList = new ArrayList<SuperStarUserBean>();
        // 第1情况
        // 如果三的都符合,就返回
        for (int i = 0; i < mScreenCollection.size(); i++) {
            // Integer.parseInt("-1") is -1, so with no experience filter this first test also
            // accepts any work time of -1 or more.
            if (mScreenCollection.get(i).getEditorInfo().getJobTitle().equals(jobStr) && Integer.parseInt(mScreenCollection.get(i).getEditorInfo().getWorkTime()) >= Integer.parseInt(wookTimeStr) && mScreenCollection.get(i).getEditorInfo().getCompany().equals(webStr)) {
                SuperStarUserBean sortModel = getUserBean(mScreenCollection, i);
                screenList.add(sortModel);
                // 第2情况
                // 如果不限 和 经验 和 地点 都相符
            } else if ("不限".equals(jobStr) && Integer.parseInt(mScreenCollection.get(i).getEditorInfo().getWorkTime()) >= Integer.parseInt(wookTimeStr) && mScreenCollection.get(i).getEditorInfo().getCompany().equals(webStr)) {
                SuperStarUserBean sortModel = getUserBean(mScreenCollection, i);
                screenList.add(sortModel);
                // 第3情况
                // 如果 工作职位 和 地点 都相符
            } else if (mScreenCollection.get(i).getEditorInfo().getJobTitle().equals(jobStr) && "-1".equals(wookTimeStr) && mScreenCollection.get(i).getEditorInfo().getCompany().equals(webStr)) {
                SuperStarUserBean sortModel = getUserBean(mScreenCollection, i);
                screenList.add(sortModel);
                // 第4情况
                // 如果 工作职位 和 经验 都相符
            } else if (mScreenCollection.get(i).getEditorInfo().getJobTitle().equals(jobStr) && Integer.parseInt(mScreenCollection.get(i).getEditorInfo().getWorkTime())>= Integer.parseInt(wookTimeStr) && "不限".equals(webStr)) {
                SuperStarUserBean sortModel = getUserBean(mScreenCollection, i);
                screenList.add(sortModel);
                // 第5情况
                // 如果 不限 和 地点 都相符
            } else if ("不限".equals(jobStr) && "-1".equals(wookTimeStr) && mScreenCollection.get(i).getEditorInfo().getCompany().equals(webStr)) {
                SuperStarUserBean sortModel = getUserBean(mScreenCollection, i);
                screenList.add(sortModel);
                // 第6情况
                // 如果 不限 和 经验 都相符
            } else if ("不限".equals(jobStr) && Integer.parseInt(mScreenCollection.get(i).getEditorInfo().getWorkTime()) >= Integer.parseInt(wookTimeStr) && "不限".equals(webStr)) {
                SuperStarUserBean sortModel = getUserBean(mScreenCollection, i);
                screenList.add(sortModel);
                // 第7情况
                // 如果 工作职位 和 不限 都相符
            } else if (mScreenCollection.get(i).getEditorInfo().getJobTitle().equals(jobStr) && "-1".equals(wookTimeStr) && "不限".equals(webStr)) {
                SuperStarUserBean sortModel = getUserBean(mScreenCollection, i);
                screenList.add(sortModel);
                // 第8情况
                // 如果 不限 和 不限 都相符
            } else if ("不限".equals(jobStr) && "-1".equals(wookTimeStr) && "不限".equals(webStr)) {
                SuperStarUserBean sortModel = getUserBean(mScreenCollection, i);
                screenList.add(sortModel);
            }
        }
        return screenList;
    }
    /**
     * 对象封装
     * @param mScreenCollection 集合
     * @param i 位置
     */
    private SuperStarUserBean getUserBean(ArrayList<SuperStarUserBean> mScreenCollection, int i) {
        SuperStarUserBean sortModel = new SuperStarUserBean();
        sortModel.setEditorInfo(mScreenCollection.get(i).getEditorInfo());
        sortModel.setRecPic(mScreenCollection.get(i).getRecPic());
        sortModel.setAuthorInfo(mScreenCollection.get(i).getAuthorInfo());
        return sortModel;
    }
    /**
     * Current filter values given to getScreenData; "不限" and "-1" mean no filter, and getDatas
     * resets them to these after each reply.
     */
    String screenJobStr = "不限";
    String screenWookTimeStr = "-1";
    String screenWebStr = "不限";
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no network the refresh is stopped and a toast is shown; otherwise the list is
        // cleared and reloaded. If a request is already running, getDatas ignores this call and
        // that request's callbacks end the refresh.
        if (NetType.TYPE_NONE .equals(NetUtils.checkNet())) {
            mList.onRefreshComplete();
            ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
        } else {
            if(mCollections != null){
                mCollections.clear();
            }
            getDatas();
        }
    }

    /**
     * Pull-up does nothing; no further page is loaded.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * @param listView
     * Desc : 动态设置listview高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // Sizes the panel to at most 7 rows by building each row, measuring it unconstrained and
        // adding up the heights. For example, 10 options of 40px each give 7 × 40 = 280px, and 3
        // such options give 120px. It reads the mNewPactitionerScreenPosadpter field, not the
        // adapter of listView.
        int totalHeight = 0;
        int count = mNewPactitionerScreenPosadpter.getCount();
        if (count >= 7) {
            count = 7;
        }
        for (int i = 0; i < count; i++) {
            View listItem = mNewPactitionerScreenPosadpter.getView(i, null, listView);
            //计算子项View 的宽高
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Reads the cached filter options and editor list from LocalStore on the executor thread, then
     * passes control to the main thread by sending message 100 to mHandler. It writes both fields
     * before the message is sent.
     */
    class CacheRunnable implements Runnable{
        @Override
        public void run() {
            mNewSceenpactitionerBean = gson.fromJson(LocalStore.getNewPactitioner(NewPractitionerActivity.this), NewSceenpactitionerBean.class);
            mCollections = gson.fromJson(LocalStore.getNewPactitionerList(NewPractitionerActivity.this), new TypeToken<List<SuperStarUserBean>>(){}.getType());
            Message message = mHandler.obtainMessage();
            message.what = 100;
            message.obj = mCollections;
            mHandler.sendMessage(message);
        }
    }
}
