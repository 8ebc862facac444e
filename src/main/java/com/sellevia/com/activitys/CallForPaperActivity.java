/*
 * Shows the list of paper-purchase posts and lets the user narrow it by four tag categories
 * (subject, signing, price, benefit). On create it loads cached tag options into four PopViewBean
 * lists and queries the local draft and user tables with the current filters. If that query is
 * empty it fetches the full list from the server; otherwise it fetches the latest list. Every
 * server response is written back to the local tables on a background pool. Tapping a tag opens
 * one shared popup whose filter type decides which of filter0 to filter3 a chosen item sets, and
 * searchByFilter then re-queries the tables. The publish button runs an authority check, then
 * getUserType, then getLastDraftInfo, and finally opens the publisher for a result that
 * onActivityResult merges into the adapter.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.CallForPaperAdapter;
import com.sellevia.com.beans.DraftList;
import com.sellevia.com.beans.DraftTag;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.PopViewBean;
import com.sellevia.com.beans.Postslist;
import com.sellevia.com.beans.Tagbuysearchlist;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.CommonConstants;
import com.sellevia.com.common.GetHireAndDraftInfoSystem;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.DraftDBTable;
import com.sellevia.com.db.UserDBTable;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.listener.Function;
import com.sellevia.com.listener.PopDismallListener;
import com.sellevia.com.listener.PrivateChatListener;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.ObtainHXUserNameTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DialogUtils;
import com.sellevia.com.utils.LogUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.PopupWindowView;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买稿
 *
 */
public class CallForPaperActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, PrivateChatListener, PopDismallListener ,Function<Void, Object>{

    /**
     * Set only by the full network load in getCallForPaperListFromNet; the background updateDb
     * task reads it after the callback has returned.
     */
    private DraftList draftlist = null;//征稿的对象
    private DraftTag tag = null;
    private Gson gson = new Gson();
    /**
     * Replaced by every searchByFilter and by the full network load. getCallForPaperList reads its
     * size right after searchByFilter to choose which request to send.
     */
    List<Postslist> postsList;//征稿的列表对象
    /**
     * Parsed from the JSON that LocalStore caches, in getHireAndDraftConfig.
     */
    private Tagbuysearchlist tagbuysearchlist;//标签信息
    //投稿搜索
    private LinearLayout select_filter;
    /**
     * The four filters are passed in this order to draftDBTable.queryByFilter, and an empty string
     * means that category is not restricted. Each one is set from a popup choice; filter0 can also
     * be set from the intent's theme.
     */
    private String filter0 = "";//题材
    private String filter1 = "";//签约
    private String filter2 = "";//价格
    private String filter3 = ""; //福利
    /**
     * Preference keys that cacheClearCompatible blanks once, on the first run.
     */
    private String signkey = "callpaper_tag_signkey";
    private String sortkey = "callpaper_tag_sortkey";
    private String pricekey = "callpaper_tag_pricekey";
    private String boonkey = "callpaper_tag_boonkey";
    /**
     * Marker key. Once it holds "true", cacheClearCompatible no longer clears the four tag keys.
     */
    private String cache_compatible = "cache_compatible";
    /**
     * Raw option strings from the cached tag config. updateTextTag inserts "不限" at index 0 of each
     * before they become popup rows.
     */
    List<String> sort;
    List<String> sign;
    List<String> price;
    List<String> boon;

    /**
     * These are created empty in initPopList so they are never null, even without a cached config.
     * Their indexes match the popup rows, which lets onItemClick mark the selection with the
     * clicked position.
     */
    private List< PopViewBean > sort_pop ;
    private List< PopViewBean > sign_pop ;
    private List< PopViewBean > price_pop ;
    private List< PopViewBean > boon_pop ;

    private TypefaceTextView title;

    /**
     * One popup is reused for all four categories. Its filter type (0 to 3) is set before it is
     * shown and tells onItemClick which category a clicked row belongs to.
     */
    private PopupWindowView tagListPopView;


    /**
     * The category tapped most recently, or -1 before any tap. onClick updates it only after
     * showPop returns, so inside showPop it still holds the previous category.
     */
    private int lastClickItem = -1;

    private CallForPaperAdapter adapter;
    private TextView tv_sign_tag;
    private TextView tv_sort_tag;
    private TextView tv_price_tag;
    private TextView tv_boon_tag;
    private RelativeLayout rl_sign_tag;
    private RelativeLayout rl_sort_tag;
    private RelativeLayout rl_price_tag;
    private RelativeLayout rl_boon_tag;
    private LinearLayout ll_back;
    private ImageButton ib_tag1;
    private ImageButton ib_tag2;
    private ImageButton ib_tag3;
    private ImageButton ib_tag4;
    /**
     * True when a theme arrived in the intent. After the first full network load, that theme is
     * re-applied as filter0 and the flag is cleared. Pull-down refresh also clears it.
     */
    boolean isReSearch = false;
    private LinearLayout ll_git;
    UserDBTable usertable;// 本地数据库
    DraftDBTable draftDBTable;//本地草稿数据库

    private MySharedPreferences sharedPreferences;

    String theme;

    private FrameLayout fm_search_result;

    private PullToRefreshListView mListView;

    /**
     * Intent extra, defaulting to 1. Only when it is 1 does getCallForPaperListFromNetLast replace
     * the displayed rows. The database is updated either way.
     */
    int isHasNew=1;

    /**
     * Runs updateDb off the UI thread, so large responses do not block the list.
     */
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    private ProgressBar progress;
    /**
     * Set by pull-down refresh and never reset in this class. While it is true, the full load
     * creates no progress dialog.
     */
    private boolean isRefresh = false;
    /**
     * The last post returned by the publisher. function() later stores its server id into it.
     */
    Postslist tempPostsList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_call_for_paper;
    }

    /**
     * Order matters here. initView creates every view and the adapter the later steps use.
     * initTextTag runs before getExtraIntent so that a theme label overrides the default text.
     * getExtraIntent sets filter0 before the pop lists are filled, so the theme is preselected.
     * initTable must precede getMaxPostid, which reads draftDBTable. sharedPreferences must be
     * assigned before cacheClearCompatible. The observer registered at the end is removed in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        initTextTag();

        getExtraIntent();
        initPopList();
        initTable();
        setMaxPostid(getMaxPostid());
        sharedPreferences = MySharedPreferences.getMySharedPreferences(this);
        cacheClearCompatible();
        getHireAndDraftConfig();
        getCallForPaperList();
        getLoaclUserInfo();
        judgeIsEditor();
        ObservableManager.newInstance().registerObserver("CallForPaperActivity", this);
    }
    /**
     * Hides the publish button only when the cached user has isCheck "1" and userType "2". A
     * missing user or any other value leaves the button visible.
     */
    private void judgeIsEditor() {
        if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getIsCheck())
                && mUserBean.getIsCheck().equals("1")) {
            if (!TextUtils.isEmpty(mUserBean.getUserType())
                    && mUserBean.getUserType().equals("2")) {
                rl_publish.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Reads the user JSON stored under "sliding_info". An empty value leaves mUserBean null on a
     * first run.
     */
    private void getLoaclUserInfo() {
        String userStrings = MySharedPreferences.getMySharedPreferences(
                CallForPaperActivity.this).getValue("sliding_info", "");

        parseAndObtainUserInfo(userStrings);
    }
    /**
     * Merges the post that the publisher returns. It acts only on RESULT_OK with
     * REQUEST_CODE_PUBLISH_HIRE_AND_DRAFT and a non-null post.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PUBLISH_HIRE_AND_DRAFT:
                    if (data != null) {
                        tempPostsList = (Postslist) data.getSerializableExtra("postsList");
                        if (tempPostsList != null) {
                            // 同一用户已有条目则替换，否则追加
                            boolean isReplaced = false;
                            // The post replaces the first entry from the same user id; otherwise
                            // it is appended. Example: rows by users A and B with a returned post
                            // by B replace index 1, while a post by C becomes a third row.
                            for (int j = 0; j < adapter.getPostsList().size(); j++) {
                                Postslist postsList = adapter.getPostsList().get(j);
                                if (postsList.getUserInfo().getUserid()
                                        .equals(tempPostsList.getUserInfo().getUserid())) {
                                    adapter.getPostsList().set(j, tempPostsList);
                                    adapter.notifyDataSetInvalidated();
                                    isReplaced = true;
                                    break;
                                }
                            }
                            if (!isReplaced) {
                                adapter.addPostsListOne(tempPostsList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        }
    }
    /**
     * The parsed bean replaces mUserBean. An empty string leaves the previous value in place.
     */
    private void parseAndObtainUserInfo(String userStrings) {
        if (!TextUtils.isEmpty(userStrings)) {
            mUserBean = JsonUtils.fromJson(userStrings, UserBean.class);
        }
    }
    /**
     * 设置最大的postid
     *
     * @param maxPostid
     */
    private void setMaxPostid(String maxPostid) {
        // The id is passed straight to the adapter. It is "" when the draft table has no rows,
        // because getMaxPostid maps null to empty.
        adapter.setMaxPostid(maxPostid);
    }

    /**
     * One-time migration. When the marker is absent or empty, the four stored tag keys are blanked
     * and the marker is set to "true", so later launches skip the reset.
     */
    private void cacheClearCompatible() {
        String cache = sharedPreferences.getValue(cache_compatible, "");
        if (cache == null || cache.equals("")) {
            sharedPreferences.setValue(signkey, "");
            sharedPreferences.setValue(sortkey, "");
            sharedPreferences.setValue(pricekey, "");
            sharedPreferences.setValue(boonkey, "");
            sharedPreferences.setValue(cache_compatible, "true");
        }
    }


    /**
     * 获取 extra intent,并做处理
     */
    private void getExtraIntent() {
        // Called after initTextTag, so a theme here overwrites the default subject label with the
        // theme, highlighted.
        Intent intent = getIntent();
        theme = intent.getStringExtra("theme");
        // A missing extra yields 1, so the latest-list request replaces the rows by default.
        isHasNew = intent.getIntExtra("isHasNew",1);
        if (theme != null && !theme.equals("")) {
            // Forces the theme to be re-applied after the full network load, because that load
            // resets all tag filters through initTextTag.
            isReSearch = true;
            filter0 = theme;
            setTitleColor(tv_sign_tag, true);
            tv_sign_tag.setText(filter0);
        }

    }
    /**
     * Must run before getHireAndDraftConfig, which appends into these lists.
     */
    private void initPopList() {
        sign_pop = new ArrayList<>();
        sort_pop = new ArrayList<>();
        price_pop = new ArrayList<>();
        boon_pop = new ArrayList<>();
    }

    /**
     * Only the subject list uses setToPopBean2, which can preselect a theme. The other three
     * preselect the "不限" row. Rows are appended, and this runs once per create through
     * getHireAndDraftConfig.
     */
    private void setPopListInit() {
        setToPopBean2(sign, sign_pop);
        setToPopBean(sort, sort_pop);
        setToPopBean(price, price_pop);
        setToPopBean(boon, boon_pop);

    }

    /**
     * With a preset filter0, only the matching row is selected. Example: rows ["不限","A","B"] with
     * filter0 "B" select only B, and a theme missing from the list selects nothing. With no
     * filter, only "不限" is selected.
     */
    private void setToPopBean2(List< String > strlist, List< PopViewBean > beanlist) {
        for (int i = 0; i < strlist.size(); i++) {
            PopViewBean bean = new PopViewBean();
            bean.setData(strlist.get(i));
            if(filter0!=""){
                if(strlist.get(i).equals(filter0)){
                    bean.setSelect(true);
                }else{
                    bean.setSelect(false);
                }
            }else {
                if (strlist.get(i).equals("不限")) {//得到不限的items
                    bean.setSelect(true);
                }else{
                    bean.setSelect(false);
                }
            }
            beanlist.add(bean);
        }
    }

    /**
     * Marks only the "不限" row as selected, so each category opens with no restriction chosen.
     */
    private void setToPopBean(List< String > strlist, List< PopViewBean > beanlist) {
        for (int i = 0; i < strlist.size(); i++) {
            PopViewBean bean = new PopViewBean();
            bean.setData(strlist.get(i));
            if (strlist.get(i).equals("不限")) {//得到不限的items
                bean.setSelect(true);
            }else{
                bean.setSelect(false);
            }
            beanlist.add(bean);
        }

    }

    /**
     * Creates each table helper lazily, so calling this again reuses the existing instances.
     */
    private void initTable() {
        if (usertable == null) {
            usertable = new UserDBTable(this);
        }
        if (draftDBTable == null) {
            draftDBTable = new DraftDBTable(this);
        }
    }

    /**
     * Maps a null result from the draft table to "" so the adapter never receives null.
     */
    private String getMaxPostid() {
        String maxPostid = draftDBTable.getMaxPostid();
        if (maxPostid == null) {
            maxPostid = "";
        }
        return maxPostid;
    }

    /**
     * Runs on cachedThreadPool. For each post it writes one user row keyed by user id and one
     * draft row keyed by post id.
     */
    private void updateDb(DraftList draftList) {
        usertable.isExistTable();
        draftDBTable.isExistTable();
        List< Postslist > postsList = draftList.getPostsList();
        for (Postslist pos : postsList) {
            ContentValues values = new ContentValues();
            UserBean userinfo = pos.getUserInfo();
            values.put("userid", userinfo.getUserid());
            values.put("nickname", userinfo.getNickName());
            values.put("userLogo", userinfo.getUserLogo());
            values.put("userType", userinfo.getUserType());
            values.put("desc", userinfo.getDesc());
            values.put("isCheck", userinfo.getIsCheck());
            values.put("authorLevel", userinfo.getAuthorLevel());
            values.put("jobTitle", userinfo.getJobTitle());
            values.put("company", userinfo.getCompany());
            values.put("isLive", userinfo.getIsLive());
            values.put("isWrite", userinfo.getIsWrite());
            values.put("companyLogo", userinfo.getCompanyLogo());
            values.put("workTime", userinfo.getWorkTime());
            values.put("isFollow", userinfo.getIsFollow());
            values.put("easemobGroupId", userinfo.getEasemobGroupId());
            values.put("fansNum", userinfo.getFansNum());
            usertable.insertValues(values, userinfo.getUserid());

            ContentValues draftValues = new ContentValues();

            draftValues.put("userid", userinfo.getUserid());
            draftValues.put("postid", pos.getId());
            draftValues.put("title", pos.getTitle());
            draftValues.put("desc", pos.getDesc());
            draftValues.put("time", pos.getTime());
            draftValues.put("type", pos.getType());
            // Pictures and tags are stored as comma-joined strings with the trailing comma
            // removed. Example: ["a","b"] becomes "a,b", and an empty list stores "".
            List< String > pics = pos.getPic();
            StringBuilder sbpic = new StringBuilder();
            for (String pic : pics) {
                sbpic.append(pic + ",");
            }
            if (sbpic.length() > 0) {
                sbpic.deleteCharAt(sbpic.length() - 1);
            }
            draftValues.put("pic", sbpic.toString());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pos.getTagList().size(); i++) {
                sb.append(pos.getTagList().get(i) + ",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            draftValues.put("tagList", sb.toString());
            draftDBTable.insertValues(draftValues,pos.getId());
        }
    }

    /**
     * A null config leaves all pop lists empty. Otherwise "不限" is inserted at index 0 of each
     * option list, so position 0 is always the reset row that onItemClick recognises, and then the
     * pop lists are built.
     */
    private void updateTextTag(Tagbuysearchlist tagBuySearchList) {
        if (tagBuySearchList!=null){
            sort= tagBuySearchList.getSign();
            sign= tagBuySearchList.getSort();
            price= tagBuySearchList.getPrice();
            boon = tagBuySearchList.getBoon();;
            sign.add(0,"不限");
            sort.add(0,"不限");
            price.add(0,"不限");
            boon.add(0,"不限");
            setPopListInit();
        }
    }

    /**
     * Resets all four labels to their defaults, clears filter0 to filter3, turns the labels black
     * and points the arrows down.
     */
    private void initTextTag() {
        initTagSign(false, null);
        initTagSort(false, null);
        initTagPrice(false, null);
        initTagBoon(false, null);
    }

    /**
     * With popisShow true, it only highlights the label. With false and an empty title, it
     * restores the default text and clears the filter. With false and a non-empty title, the
     * chosen value and filter are kept, but the label turns black and the arrow points down.
     * initTagSort, initTagPrice and initTagBoon follow the same rules for their own label and
     * filter.
     */
    private void initTagSign(boolean popisShow, String title) {
        if (popisShow) {
            setTitleColor(tv_sign_tag, popisShow);
        } else {
            if (title == null || title.equals("")) {
                tv_sign_tag.setText("题材");
                filter0 = "";
            }
            setTitleColor(tv_sign_tag, false);
            ib_tag1.setBackgroundResource(R.drawable.new_practitivomer_screen_down);
        }
    }

    private void initTagSort(boolean popisShow, String title) {
        if (popisShow) {
            setTitleColor(tv_sort_tag, popisShow);
        } else {
            if (title == null || title.equals("")) {
                tv_sort_tag.setText("签约");
                filter1 = "";
            }

            setTitleColor(tv_sort_tag, false);
            ib_tag2.setBackgroundResource(R.drawable.new_practitivomer_screen_down);

        }
    }

    private void initTagPrice(boolean popisShow, String title) {
        if (popisShow) {
            setTitleColor(tv_price_tag, popisShow);
        } else {
            if (title == null || "".equals(title)) {
                tv_price_tag.setText("价格");
                filter2 = "";
            }
            setTitleColor(tv_price_tag, false);
            ib_tag3.setBackgroundResource(R.drawable.new_practitivomer_screen_down);

        }
    }

    private void initTagBoon(boolean popisShow, String title) {
        if (popisShow) {
            setTitleColor(tv_boon_tag, popisShow);
        } else {
            if (title == null || "".equals(title)) {
                tv_boon_tag.setText("福利");
                filter3 = "";
            }
            setTitleColor(tv_boon_tag, false);
            ib_tag4.setBackgroundResource(R.drawable.new_practitivomer_screen_down);

        }
    }

    /**
     * The first call creates the popup with the listener. Later calls only swap the rows and pass
     * null, relying on the listener given at creation.
     */
    private void createPopViewOrUpdate(List< PopViewBean > data, AdapterView.OnItemClickListener _listener) {
        if (tagListPopView.isCreate()) {
            tagListPopView.update(data, null);
        } else {
            tagListPopView.onCreate(data, _listener);
        }

    }

    /**
     * Passes the label's current text as the title, so un-highlighting keeps a chosen value
     * instead of resetting it. When showing, any type other than 0 to 2 falls to the benefit tag;
     * when hiding, types outside 0 to 3 are ignored.
     */
    private void changedTagStyle(int type, boolean isShow) {
        if (isShow) {
            if (type == 0) {
                initTagSign(true, tv_sign_tag.getText().toString());
            } else if (type == 1) {
                initTagSort(true, tv_sort_tag.getText().toString());
            } else if (type == 2) {
                initTagPrice(true, tv_price_tag.getText().toString());
            } else {
                initTagBoon(true, tv_boon_tag.getText().toString());
            }
        } else {
            if (type == 0) {
                initTagSign(false, tv_sign_tag.getText().toString());
            } else if (type == 1) {
                initTagSort(false, tv_sort_tag.getText().toString());
            } else if (type == 2) {
                initTagPrice(false, tv_price_tag.getText().toString());
            } else if (type == 3) {
                initTagBoon(false, tv_boon_tag.getText().toString());
            }
        }
    }

    /**
     * Swaps the open popup's rows to the list for the given category. Types outside 0 to 3 change
     * nothing.
     */
    private void updatePop(int type) {
        if (type == 0) {
            tagListPopView.update(sign_pop, "");
        } else if (type == 1) {
            tagListPopView.update(sort_pop, "");
        } else if (type == 2) {
            tagListPopView.update(price_pop, "");
        } else if (type == 3) {
            tagListPopView.update(boon_pop, "");
        }
    }

    /**
     * Categories with a filter show its value as their label. Categories without one are turned
     * black. OnMyDismiss calls this with -1.
     */
    private void setTextTo(int type) {
        if (filter0 != "") {
            tv_sign_tag.setText(filter0);
        } else {
            setTitleColor(tv_sign_tag, false);
        }
        if (filter1 != "") {
            tv_sort_tag.setText(filter1);
        } else {
            setTitleColor(tv_sort_tag, false);
        }
        if (filter2 != "") {
            tv_price_tag.setText(filter2);
        } else {
            setTitleColor(tv_price_tag, false);
        }
        if (filter3 != "") {
            tv_boon_tag.setText(filter3);
        } else {
            setTitleColor(tv_boon_tag, false);
        }
    }

    /**
     * Covers three cases. If the popup is open on the category just tapped again (the previous tap
     * equals the new filter type), it closes and the arrow drops. If it is open on another
     * category, the rows switch and the new tag is highlighted. If it is closed, it opens anchored
     * at v.
     */
    private void showPop(View v, int type) {

        if (tagListPopView.isShowing()) {
            if (lastClickItem == tagListPopView.getFilterType()) {
                tagListPopView.dismiss();
                setImBtnStyle(lastClickItem, false);
                setTextTo(type);
                return;
            } else {
                updatePop(type);
                setTextTo(type);
                setImBtnStyle(type, true);
                changedTagStyle(type, true);
            }
        } else {
            tagListPopView.show(v);
            setTextTo(type);
            setImBtnStyle(type, true);
            changedTagStyle(type, true);
        }

        tv_sign_tag.requestFocus();
        tv_sort_tag.requestFocus();
        tv_sign_tag.requestFocus();
        tv_price_tag.requestFocus();
    }

    /**
     * true raises the arrow of the given category, and false lowers it. Any type other than 0 to 2
     * maps to ib_tag4.
     */
    private void setImBtnStyle(int type, boolean flag) {
        if (flag) {
            if (type == 0) {
                setImBtnChange(ib_tag1, true);
            } else if (type == 1) {
                setImBtnChange(ib_tag2, true);
            } else if (type == 2) {
                setImBtnChange(ib_tag3, true);
            } else {
                setImBtnChange(ib_tag4, true);
            }
        } else {
            if (type == 0) {
                setImBtnChange(ib_tag1, flag);
            } else if (type == 1) {
                setImBtnChange(ib_tag2, flag);
            } else if (type == 2) {
                setImBtnChange(ib_tag3, flag);
            } else {
                setImBtnChange(ib_tag4, flag);
            }
        }

    }

    /**
     * Uses only the locally cached config JSON. When nothing is cached, the pop lists stay empty
     * and the tag popups show no rows.
     */
    private void getHireAndDraftConfig(){
        String data= LocalStore.getCallPaper(this);
        if(!TextUtils.isEmpty(data)){
            tagbuysearchlist=gson.fromJson(data,Tagbuysearchlist.class);
            updateTextTag(tagbuysearchlist);
        }
    }
    /**
     * The progress bar is shown while a list request is pending and is hidden by both network
     * callbacks.
     */
    private void showGif() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideGif() {
        progress.setVisibility(View.GONE);
    }

    /**
     * 获取购买列表
     */
    private void getCallForPaperList(){
        // Local data comes first. searchByFilter immediately shows the stored rows that match the
        // current filters. The size check then counts only those filtered rows, so a theme that
        // matches nothing locally triggers the full load even when the table holds other posts.
        showGif();
        searchByFilter();
        if (postsList.size() == 0) {// 如果本地数据为空，则从网上获取
            getCallForPaperListFromNet();
        } else {// 否则，从网络获取最新的购买列表
            getCallForPaperListFromNetLast();
        }
    }

    /**
     * 获取最新的购买列表
     */
    private void getCallForPaperListFromNetLast(){
        // Expects BookApp.getUser_2() to return the current user, whose token and uid are put in
        // the query along with the public arguments.
        String url = "http://app.service.example/posts-buy_book?is_all=1&appid=1"
                + "&token=" + BookApp.getUser_2().getToken() + "&userid=" + BookApp.getUser_2().getUid()+
                CommonUtils.getPublicArgs(this);
        LogUtils.debug("POSTS_BUY_BOOK");
        OkHttpClientManager.getInstance().getAsyn(url,new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hideGif();
            }
            @Override
            public void onResponse(String response) {
                hideGif();
                final DraftList lastdraftlist = gson.fromJson(response,DraftList.class);
                List< Postslist > postsLastList = lastdraftlist.getPostsList();
                // Only when isHasNew is 1 does the server list replace the rows. Otherwise the
                // filtered local rows stay visible while the tables are still refreshed below.
                if (isHasNew == 1) {
                    adapter.clear();
                    adapter.addPostsList(postsLastList);
                    adapter.notifyDataSetChanged();
                }
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        updateDb(lastdraftlist);
                    }
                });

            }
        });
    }

    /**
     * 从网络获取购买列表
     */
    private void getCallForPaperListFromNet() {
        // Without a current user this method sends nothing.
        if (BookApp.getUser_2()!=null){
            hideSearchResult();
            String url = "http://app.service.example/posts-buy_book?is_all=1&appid=1"
                    + "&token=" + BookApp.getUser_2().getToken() + "&userid=" + BookApp.getUser_2().getUid()+
                    CommonUtils.getPublicArgs(this);
            LogUtils.debug("POSTS_BUY_BOOK");
            // No dialog is created during a pull-down refresh, and the same value is later passed
            // to cancelProgressDialog.
            final ProgressDialog finalProgressDialog  = isRefresh ? null : ViewUtils.progressLoading(CallForPaperActivity.this);
            OkHttpClientManager.getInstance().getAsyn(url,new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // On failure it shows a toast, stops the refresh animation, shows the
                    // empty-result view and resets every tag filter.
                    Toast.makeText(CallForPaperActivity.this,"请求失败！", Toast.LENGTH_SHORT).show();
                    mListView.onRefreshComplete();
                    showSearchResult();
                    CommonUtils.cancelProgressDialog(finalProgressDialog);
                    initTextTag();
                    hideGif();
                }
                @Override
                public void onResponse(String response) {
                    // The unfiltered server list replaces the rows, and initTextTag below clears
                    // the filters so the labels match that list.
                    draftlist = gson.fromJson(response, DraftList.class);
                    postsList = draftlist.getPostsList();
                    setDraftToListView(postsList);
                    cachedThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            updateDb(draftlist);
                        }
                    });
                    if (mListView != null) {
                        mListView.onRefreshComplete();
                        initTextTag();
                    }
                    CommonUtils.cancelProgressDialog(finalProgressDialog);
                    hideSearchResult();
                    // Re-applies the intent theme once. initTextTag just cleared filter0, so it is
                    // restored, the tables are re-queried and the subject label is re-highlighted.
                    // Clearing the flag first keeps later loads from repeating this.
                    if (isReSearch) {
                        isReSearch = false;
                        filter0 = theme;
                        searchByFilter();
                        setTitleColor(tv_sign_tag, true);
                        tv_sign_tag.setText(filter0);
                    }

                    // Every popup is reset so only row 0, the "不限" entry, is selected, matching
                    // the filters just cleared.
                    initTagSelect(sign_pop);
                    initTagSelect(sort_pop);
                    initTagSelect(price_pop);
                    initTagSelect(boon_pop);
                    if (!sign_pop.isEmpty()) sign_pop.get(0).setSelect(true);
                    if (!sort_pop.isEmpty()) sort_pop.get(0).setSelect(true);
                    if (!price_pop.isEmpty()) price_pop.get(0).setSelect(true);
                    if (!boon_pop.isEmpty()) boon_pop.get(0).setSelect(true);

                    hideGif();
                }
            });
        }
    }
    /**
     * 设置草稿数据展示到ListView上
     *
     * @param postsList
     */
    private void setDraftToListView(List< Postslist > postsList) {
        // The adapter takes the given list as its data, and the view is then told to redraw.
        adapter.setPostsList(postsList);
        adapter.notifyDataSetChanged();
    }

    private void showSearchResult() {
        // fm_search_result is the empty-result view. It is shown when a query returns nothing or
        // the full load fails.
        fm_search_result.setVisibility(View.VISIBLE);
    }


    private void hideSearchResult() {
        fm_search_result.setVisibility(View.GONE);
    }



    private void initView() {
        // The subject, signing and price tags are bound to views whose ids read as job,
        // gender/experience and company. The code always treats them by these field names.
        select_filter = findViewById(R.id.select_filter);
        title = findViewById(R.id.name);
        title.setText("征稿");
        tv_sign_tag = findViewById(R.id.tv_job_tag);
        tv_sort_tag = findViewById(R.id.tv_gender_tag);
        tv_price_tag = findViewById(R.id.tv_company_tag);
        tv_boon_tag = findViewById(R.id.tv_boon_tag);
        rl_sign_tag = findViewById(R.id.rl_job_tag);
        rl_sort_tag = findViewById(R.id.rl_experience_tag);
        rl_price_tag = findViewById(R.id.rl_company_tag);
        rl_boon_tag = findViewById(R.id.rl_boon_tag);
        ll_back = findViewById(R.id.back_ll);
        ib_tag1 = findViewById(R.id.ib_tag1);
        ib_tag2 = findViewById(R.id.ib_tag2);
        ib_tag3 = findViewById(R.id.ib_tag3);
        ib_tag4 = findViewById(R.id.ib_tag4);


        fm_search_result = findViewById(R.id.fm_search_result);
        rl_sign_tag.setOnClickListener(this);
        rl_sort_tag.setOnClickListener(this);
        rl_price_tag.setOnClickListener(this);
        rl_boon_tag.setOnClickListener(this);
        // The adapter is created before it is set on the list and is given this activity as its
        // private-chat callback.
        adapter = new CallForPaperAdapter(this);

        tagListPopView = new PopupWindowView(this);
        // The activity receives the popup's dismiss events and resets the arrows in OnMyDismiss.
        tagListPopView.setPopDismallListener(this);

        mListView = findViewById(R.id.listview);
        mListView.setAdapter(adapter);
        adapter.setCallBackListner(this);
        mListView.setOnRefreshListener(this);
        // Pulling only from the start means onPullUpToRefresh is not triggered.
        mListView.setMode( PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(new ListViewOnItemClick());

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_publish= (LinearLayout) findViewById(R.id.rl_publish);
        rl_publish.setOnClickListener(this);
        dialogUtils = new DialogUtils();
        // Builds the authentication prompt once here. getUserType later shows it through
        // dialogUtils.showDialog, and the close and auth buttons route to onClick.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_authentication_editor, null);
        viewClose=(ImageView) contentView.findViewById(R.id.close);
        btn_auth=(Button) contentView.findViewById(R.id.btn_auth);
        tv_user_num= (TextView) contentView.findViewById(R.id.tv_user_num);
        tv_user_num.setText("近千位作家正在使用本应用");
        viewClose.setOnClickListener(this);
        btn_auth.setOnClickListener(this);
        dialogUtils.displayDialog(this, contentView, Gravity.CENTER);
        progress = (ProgressBar) findViewById(R.id.progress);
    }
    @Override
    public void notifyCallBack(final UserBean bean) {
        CommonUtils.checkAuthority(this, new DataCallBack < Boolean >() {

            @Override
            public void callBack(Boolean aBoolean) {
                if (aBoolean) {
                    new ObtainHXUserNameTask(CallForPaperActivity.this, bean.getUserid(), BookApp.getUser_2().getToken(), new DataCallBack < String >() {

                        @Override
                        public void callBack(String t) {
                            if (!TextUtils.isEmpty(t)) {
                                Intent intent = new Intent(CallForPaperActivity.this, HWChatActivity.class);
                                intent.putExtra("isfromNotify", false);
                                intent.putExtra("chatType", 1);
                                intent.putExtra("userId", t);
                                intent.putExtra("toUser", bean.getUserid());
                                intent.putExtra("toUserlogo", bean.getUserLogo());
                                intent.putExtra("toNickname", bean.getNickName());
                                // Falls back to the username when the current user has no
                                // nickname.
                                intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname())
                                        ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname());
                                intent.putExtra("fromUserlogo", BookApp.getUser_2().getLogo());
                                intent.putExtra("fromUser", BookApp.getUser_2().getUid());
                                intent.putExtra("msgType", "0");
                                startActivity(intent);
                            }
                        }
                    }).execute();

                }

            }
        });

    }
    @Override
    public void OnMyDismiss() {
        setImBtnChange(ib_tag1, false);
        setImBtnChange(ib_tag2, false);
        setImBtnChange(ib_tag3, false);
        setImBtnChange(ib_tag4, false);
        setTextTo(-1);
    }

    @Override
    public Void function(Object... objects) {
        if(tempPostsList!=null){
            tempPostsList.setId(objects[0].toString());
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // All arrows drop first, so only the category just tapped is raised again by showPop.
        setImBtnChange(ib_tag1, false);
        setImBtnChange(ib_tag2, false);
        setImBtnChange(ib_tag3, false);
        setImBtnChange(ib_tag4, false);

        switch (v.getId()) {

            case R.id.close:
                if(dialogUtils.isShowing()) {
                    dialogUtils.dismissDialog();
                }
                break;
            case R.id.rl_job_tag:
                // The filter type is set before showPop and lastClickItem only after it; showPop
                // compares the two to detect a second tap on the same tag. The same order holds
                // for the other three tags.
                tagListPopView.setFilterType(0);
                createPopViewOrUpdate(sign_pop, this);
                showPop(select_filter, 0);
                lastClickItem = 0;
                break;
            case R.id.rl_experience_tag:
                tagListPopView.setFilterType(1);
                createPopViewOrUpdate(sort_pop, this);
                showPop(select_filter, 1);
                lastClickItem = 1;
                break;
            case R.id.rl_company_tag:
                tagListPopView.setFilterType(2);
                createPopViewOrUpdate(price_pop, this);
                showPop(select_filter, 2);
                lastClickItem = 2;
                break;
            case R.id.rl_boon_tag:
                tagListPopView.setFilterType(3);
                createPopViewOrUpdate(boon_pop, this);
                showPop(select_filter, 3);
                lastClickItem = 3;
                break;
            case R.id.rl_publish:
                // Records an analytics event, then after the authority check passes, getUserType
                // decides whether the user may publish.
                MobclickAgent.onEvent(this,"draft_postEntry");
                CommonUtils.checkAuthority(this, new DataCallBack < Boolean >() {

                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean) {
                            getUserType();
                        }

                    }
                });
                break;
            case R.id.btn_auth:
                // Opens professional authentication and closes the prompt if it is showing.
                MobclickAgent.onEvent(this,"bianjirenzheng_id");
                Intent intent = new Intent();
                intent.setClass(CallForPaperActivity.this, ProfessinalAuthenticationActivity.class);
                startActivity(intent);
                if (dialogUtils.isShowing()) {
                    dialogUtils.dismissDialog();
                }
                break;
            default:
                break;
        }
    }

    private void setTitleColor(TextView textView, boolean isChange) {
        // true applies the highlight color for an active tag, and false restores black.
        if (isChange) {
            textView.setTextColor(Color.parseColor("#59ae69"));
        } else {
            textView.setTextColor(Color.BLACK);
        }
    }

    private void setImBtnChange(ImageButton ib, boolean isChanged) {
        // Chooses the up-arrow drawable for an open category and the down-arrow drawable
        // otherwise.
        if (isChanged) {
            ib.setBackgroundResource(R.drawable.new_practitivomer_screen_top);
        } else {
            ib.setBackgroundResource(R.drawable.new_practitivomer_screen_down);
        }

    }

    /**
     * Clears every row's selection so exactly one row can be marked afterwards.
     */
    private void initTagSelect(List< PopViewBean > list) {
        for (PopViewBean bean : list) {
            bean.setSelect(false);
        }
    }

    @Override
    public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {

        if (tagListPopView.isShowing()) {
            tagListPopView.dismiss();
        }

        String item = tagListPopView.getList().get(position).getData();

        if (tagListPopView.getFilterType() == 0) {
            if (position == 0 || item.equals("不限")) {
                initTagSign(false, null);
            } else {
                filter0 = item;
                setTitleColor(tv_sign_tag, true);
                tv_sign_tag.setText(item);
            }

            initTagSelect(sign_pop);
            // Assumes the popup rows and this category's list share the same order, because the
            // clicked position is used on both.
            sign_pop.get(position).setSelect(true);

        } else if (tagListPopView.getFilterType() == 1) {
            if (position == 0 || item.equals("不限")) {
                initTagSort(false, null);
            } else {
                filter1 = item;
                setTitleColor(tv_sort_tag, true);
                tv_sort_tag.setText(item);
            }

            initTagSelect(sort_pop);
            sort_pop.get(position).setSelect(true);

        } else if (tagListPopView.getFilterType() == 2) {
            if (position == 0 || item.equals("不限")) {
                initTagPrice(false, null);
            } else {
                filter2 = item;
                setTitleColor(tv_price_tag, true);
                tv_price_tag.setText(item);
            }

            initTagSelect(price_pop);
            price_pop.get(position).setSelect(true);

        } else if (tagListPopView.getFilterType() == 3) {
            if (position == 0 || item.equals("不限")) {
                initTagBoon(false, null);
            } else {
                filter3 = item;
                setTitleColor(tv_boon_tag, true);
                tv_boon_tag.setText(item);
            }

            initTagSelect(boon_pop);
            boon_pop.get(position).setSelect(true);
        }

        setImBtnChange(ib_tag1, false);
        setImBtnChange(ib_tag2, false);
        setImBtnChange(ib_tag3, false);
        setImBtnChange(ib_tag4, false);

        // The empty-result view is hidden first, and searchByFilter shows it again only if no rows
        // match.
        hideSearchResult();
        searchByFilter();


    }

    private void searchByFilter() {
        // Queries the drafts with all four filters, loads every stored user once and attaches the
        // matching user to each post by user id. Posts whose author is not stored keep the user
        // info they already had.
        postsList = draftDBTable.queryByFilter(filter0, filter1,filter2,filter3);
        List< UserBean > userBeenList = usertable.queryAll();
        for (Postslist posts : postsList) {
            UserBean userBean = getUserBeanByUid(posts.getUserid(), userBeenList);
            if (userBean != null) {
                posts.setUserInfo(userBean);//对uid赋值
            }
        }
        setDraftToListView(postsList);
        if (postsList.size() == 0) {
            showSearchResult();
        }
    }

    /**
     * Linear search that returns the first user with an equal id, or null. uid must be non-null
     * because equals is called on it.
     */
    public UserBean getUserBeanByUid(String uid, List< UserBean > userBeenList) {
        for (UserBean userBean : userBeenList) {
            if (uid.equals(userBean.getUserid())) {
                return userBean;
            }
        }
        return null;
    }




    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d("CallForPaper", "征稿刷新");
        isRefresh = true;
        hideSearchResult();
        isReSearch = false;
        showGif();
        getCallForPaperListFromNet();
        GetHireAndDraftInfoSystem.getHireAndDraftConfig(this);
    }

    /**
     * Left empty because the list is set to pull from the start only.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }


    private LinearLayout rl_publish;//发布
    private ImageView viewClose;
    private Button btn_auth;//专业创作者
    private TextView tv_user_num;
    DialogUtils dialogUtils;
    /**
     * Links publishHireOrDraft to the result branch in onActivityResult.
     */
    public static final int REQUEST_CODE_PUBLISH_HIRE_AND_DRAFT=20000;
    /**
     * Loaded from preferences in getLoaclUserInfo, read by judgeIsEditor and sent to the
     * publisher.
     */
    private UserBean mUserBean;

    /**
     * Type 1 marks a hire and type 2 a draft. This class only calls it with false, so the
     * publisher always receives 2. The returned post is handled in onActivityResult.
     */
    private void publishHireOrDraft(boolean isHire) {
        Intent intent = new Intent();
        intent.setClass(CallForPaperActivity.this, NewTaskDraftPurchaseActivity.class);
        if (isHire) {//发布雇佣
            intent.putExtra("type", 1);
        } else {
            intent.putExtra("type", 2);
        }
        intent.putExtra("userBean",mUserBean);
        startActivityForResult(intent,REQUEST_CODE_PUBLISH_HIRE_AND_DRAFT);
    }
    /**
     * Checks connectivity, then fetches the user's last type-3 post. With code "1", an empty
     * postsInfo opens the publisher directly. Otherwise each non-empty field is saved through
     * LocalStore to prefill the publisher, which opens only when a time other than "0" is present.
     * Example: postsInfo with a title and time "0" saves the title but opens nothing.
     */
    public void getLastDraftInfo() {
        NetType resultJudge = NetUtils.checkNet();
        if (NetType.TYPE_NONE.equals(resultJudge)) {
            ViewUtils.toastOnUI(this,getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
        } else {
            String url = "http://app.service.example/posts-get?&type=3" + "&appid=1" +
                    CommonUtils.getPublicArgs(this);
            LogUtil.d("CallForPaper",url);
            OkHttpClientManager.getInstance().getAsyn(url,new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Toast.makeText(CallForPaperActivity.this,"请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject body = new JSONObject(response);
                            if (body.has("code") && body.getString("code").equals("1")) {
                                // getString on an object returns its JSON text, so this branch is
                                // taken only when postsInfo is sent as an empty string, meaning
                                // there is no previous post.
                                if (body.has("postsInfo") && TextUtils.isEmpty(body.getString("postsInfo"))) {
                                    publishHireOrDraft(false);
                                } else if (body.has("postsInfo") && !TextUtils.isEmpty(body.getJSONObject("postsInfo").toString())) {
                                    JSONObject postsInfo = body.getJSONObject("postsInfo");
                                    if (postsInfo.has("title") && !TextUtils.isEmpty(postsInfo.getString("title"))) {
                                        LocalStore.saveLastDraftTitle(CallForPaperActivity.this, postsInfo.getString("title"));
                                    }
                                    if (postsInfo.has("desc") && !TextUtils.isEmpty(postsInfo.getString("desc"))) {
                                        LocalStore.saveLastDraftContent(CallForPaperActivity.this, postsInfo.getString("desc"));
                                    }
                                    if (postsInfo.has("tag_sign") && !TextUtils.isEmpty(postsInfo.getString("tag_sign"))) {
                                        LocalStore.saveLastDraftSigns(CallForPaperActivity.this,postsInfo.getString("tag_sign"));
                                    }
                                    if (postsInfo.has("tag_sort") && !TextUtils.isEmpty(postsInfo.getString("tag_sort"))) {
                                        LocalStore.saveLastDraftTopics(CallForPaperActivity.this,postsInfo.getString("tag_sort"));
                                    }
                                    if (postsInfo.has("tag_price") && !TextUtils.isEmpty(postsInfo.getString("tag_price"))) {
                                        LocalStore.saveLastDraftPrices(CallForPaperActivity.this,postsInfo.getString("tag_price"));
                                    }
                                    if (postsInfo.has("tag_boon") && !TextUtils.isEmpty(postsInfo.getString("tag_boon"))) {
                                        LocalStore.saveLastDraftWelfare(CallForPaperActivity.this,postsInfo.getString("tag_boon"));
                                    }
                                    // The picture array is saved as its JSON text, not as a
                                    // comma-joined string.
                                    if (postsInfo.has("pic") && !TextUtils.isEmpty(postsInfo.getJSONArray("pic").toString())) {
                                        LocalStore.saveLastDraftPicsUrls(CallForPaperActivity.this,postsInfo.getJSONArray("pic").toString());
                                    }
                                    if (postsInfo.has("time") && !TextUtils.isEmpty(postsInfo.getString("time"))) {
                                        String time = postsInfo.getString("time");
                                        if (!time.equals("0")) {
                                            // Any non-zero time opens the draft publisher; the
                                            // isToday result does not change the call.
                                            boolean flag = CommonUtils.isToday(Long.parseLong(time));
                                            if (flag) {
                                                publishHireOrDraft(false);
                                            } else {
                                                publishHireOrDraft(false);
                                            }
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
     * Fetches the current user's own profile (touser is the user's own uid) behind a progress
     * dialog that both callbacks cancel. A verified user (isCheck "1") with any userType goes on
     * to getLastDraftInfo. An unverified user is sent by editor status: "1" to the pending result
     * screen, "3" to the failed result screen, any other non-empty value to the authentication
     * form. With no status or no editor info, the prompt is shown.
     */
    private void getUserType() {
        if(!HttpComm.isNetworkAvalible(this)){
            Toast.makeText(this, getResources().getString(R.string.network_err),
                    Toast.LENGTH_SHORT).show();
        }else {
            final ProgressDialog progressDialog = ViewUtils.progressLoading(this);
            String url=String.format("http://app.service.example/user-other_main_page_info?token=%s&touser=%s",
                    BookApp.getUser_2().getToken(),BookApp.getUser_2().getUid())+ CommonUtils.getPublicArgs(this);

            OkHttpClientManager.getInstance().getAsyn(url,new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    CommonUtils.cancelProgressDialog(progressDialog);
                }

                @Override
                public void onResponse(String response) {
                    CommonUtils.cancelProgressDialog(progressDialog);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject body = new JSONObject(response);
                            if (body.has("code") && body.getString("code").equals("1")) {
                                if (body.has("userInfo") && !TextUtils.isEmpty(body.getJSONObject("userInfo").toString())) {
                                    // This local bean is separate from the mUserBean field, which
                                    // this response leaves unchanged.
                                    UserBean mUserBean = JsonUtils.fromJson(body.getJSONObject("userInfo").toString(), UserBean.class);
                                    if (!TextUtils.isEmpty(mUserBean.getIsCheck())
                                            && mUserBean.getIsCheck().equals("1")) {
                                        // A verified user with an empty userType gets no screen
                                        // and no message.
                                        if(!TextUtils.isEmpty(mUserBean.getUserType())){
                                            getLastDraftInfo();
                                        }
                                    } else {
                                        if (mUserBean.getEditorInfo() != null) {
                                            if (!TextUtils.isEmpty(mUserBean.getEditorInfo().getStatus())) {//非后台认证
                                                Intent intent = new Intent();
                                                if (mUserBean.getEditorInfo().getStatus().equals("1")) {
                                                    intent.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION);
                                                    intent.setClass(CallForPaperActivity.this, AuthenticationResultActivity.class);
                                                    intent.putExtra("userType", "3");
                                                } else if (mUserBean.getEditorInfo().getStatus().equals("3")) {
                                                    intent.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION_FAILED);
                                                    intent.setClass(CallForPaperActivity.this, AuthenticationResultActivity.class);
                                                    intent.putExtra("userType", "3");
                                                } else{
                                                    intent.setClass(CallForPaperActivity.this, ProfessinalAuthenticationActivity.class);
                                                }
                                                startActivity(intent);

                                            } else {
                                                dialogUtils.showDialog();
                                            }
                                        }
                                        else{
                                            dialogUtils.showDialog();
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        ObservableManager.newInstance().removeObserver("CallForPaperActivity",this);
    }

    /**
     * Opens the detail screen for a tapped post, passing a FeedBean that carries only the post id.
     * Rows that are not Postslist objects are ignored by the instanceof check.
     */
    class ListViewOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
            Object object = parent.getItemAtPosition(position);
            if (object instanceof Postslist) {
                MobclickAgent.onEvent(CallForPaperActivity.this,"theDraft_post");
                Intent intent = new Intent();
                intent.setClass(CallForPaperActivity.this, FeedArticleDetailActivity.class);
                FeedBean feedBean = new FeedBean();
                feedBean.setId(((Postslist) object).getId());
                intent.putExtra("feed",feedBean);
                startActivity(intent);
            }
        }

    }
}
