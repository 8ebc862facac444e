/*
 * Shows a pull-to-refresh list of job postings that is first filled from two local tables
 * (postings in InviteDBTable, authors in UserDBTable) and then refreshed from the server, with
 * each server response written back into both tables. Three filter headers (job, gender, company)
 * share one PopupWindowView; picking a row stores the value in filter0, filter1 or filter2 and
 * reruns the local query. The publish button runs an authority check, then a profile request, then
 * a last-post request, and only then opens the publishing screen for a result; a posting returned
 * from that screen is added to the adapter. onCreate must open the tables and build the adapter
 * before any cache read, and registration with ObservableManager under "InviteActivity" is undone
 * in onDestroy.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.InviteAdapter;
import com.sellevia.com.beans.DraftList;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.PopViewBean;
import com.sellevia.com.beans.Postslist;
import com.sellevia.com.beans.TagJob;
import com.sellevia.com.beans.Tagjobsearchlist;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.CommonConstants;
import com.sellevia.com.common.GetHireAndDraftInfoSystem;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.InviteDBTable;
import com.sellevia.com.db.UserDBTable;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.listener.Function;
import com.sellevia.com.listener.PopDismallListener;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DialogUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.PopupWindowView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the filter headers, the publish button and the dialog
 * buttons. It is also the item listener of the filter popup, the refresh listener of the list, the
 * popup's dismiss listener and an observer Function. Taps on list rows go to the separate
 * ListViewOnItemClick class.
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, PopDismallListener, Function<Void, Object> {

    /**
     * Arrow indicators for the job, gender and company headers, in that order; setImBtnChange
     * switches each between the "top" (open) and "down" (closed) drawables.
     */
    private ImageButton ib_tag1, ib_tag2, ib_tag3;
    private LinearLayout rl_publish;
    private RelativeLayout rl_job_tag, rl_experience_tag, rl_company_tag;
    private PullToRefreshListView mListView;
    private InviteAdapter adapter;
    private LinearLayout ll_back;

    private DraftList draftList;
    private PopupWindowView tagListPopView;
    /**
     * Popup rows for each filter, appended by setToPopBean from the job, gender and company string
     * lists; each row's select flag marks the current choice in that filter.
     */
    private List<PopViewBean> job_pop, gender_pop, company_pop;

    private TextView activity_title, tv_gender_tag, tv_job_tag, tv_company_tag;
    /**
     * Current filter values for job, gender and company; an empty string means no filter, and the
     * three values are passed as they are to InviteDBTable.queryByFilter.
     */
    private String filter0 = "", filter1 = "", filter2 = "";

    private Gson gson = new Gson();
    /**
     * Index of the header clicked last (0 job, 1 gender, 2 company), or -1 before any click;
     * showPop compares it with the popup's filter type to tell a repeated click on the same header
     * apart from a switch to another header.
     */
    private int lastClickItem = -1;

    /**
     * Runs the database write for the background refresh in getCallForPaperListFromLast, so the
     * response callback does not wait for the inserts.
     */
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Option strings for the three filters, taken from the stored config; they stay null when no
     * config is stored, and then no popup rows are built.
     */
    List<String> job, gender, company;
    Tagjobsearchlist editorSearchList;
    /**
     * Postings last loaded, either by searchByFilter from the tables or by the full network load;
     * getCallForPaperList reads its size right after searchByFilter sets it.
     */
    List<Postslist> postsList;
    InviteDBTable inviteDBTable;
    UserDBTable usertable;
    /**
     * Taken from the starting intent, default 1; when it is 1 the background refresh replaces the
     * cached rows on screen, otherwise the response only updates the tables.
     */
    int isHasNew = 1;
    private UserBean mUserBean;
    /**
     * Set by a pull-down; while true, getCallForPaperListFromNet shows no blocking progress dialog
     * because the list's own refresh indicator is visible.
     */
    private boolean isRefresh = false;

    DialogUtils dialogUtils;
    private ImageView viewClose;
    private Button btn_auth;
    private TextView tv_user_num;
    private ProgressBar progressBar;
    /**
     * Posting returned by the publishing screen, kept so that the observer callback function() can
     * later assign it an id.
     */
    private Postslist tempPostsList;
    /**
     * Request code used for the publishing screen and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_PUBLISH_HIRE_AND_DRAFT = 20000;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initPopList();
        initTable();
        getExtraIntent();
        // Needs both the adapter built in initView and the posting table opened in initTable,
        // which is why those two run first; a table with no rows gives an empty id instead of
        // null.
        setMaxPostid(getmaxInvitId());
        // The stored config must be loaded before the list, because it fills the filter headers
        // and popup rows.
        getHireAndDraftConfig();
        // Reads the local tables with the current, still empty, filters and then decides between a
        // full network load and a background refresh.
        getCallForPaperList();
        getLoaclUserInfo();
        // Reads mUserBean, so it must follow getLoaclUserInfo.
        judgeIsEditor();
        // The same key is used by removeObserver in onDestroy.
        ObservableManager.newInstance().registerObserver("InviteActivity", this);
    }

    /**
     * Hides the publish button only when the cached user has isCheck "1" and userType "2". Any
     * other combination, or no stored user at all, leaves the button visible.
     */
    private void judgeIsEditor() {
        if (null != mUserBean && !TextUtils.isEmpty(mUserBean.getIsCheck()) && mUserBean.getIsCheck().equals("1")) {
            if (!TextUtils.isEmpty(mUserBean.getUserType()) && mUserBean.getUserType().equals("2")) {
                //隐藏发布招聘按钮
                rl_publish.setVisibility(View.GONE);
            }
        }
    }


    private void getLoaclUserInfo() {
        // An empty default means nothing is stored under "sliding_info"; in that case
        // parseAndObtainUserInfo leaves mUserBean null.
        String result = MySharedPreferences.getMySharedPreferences(this).getValue("sliding_info", "");
        parseAndObtainUserInfo(result);
    }

    private void parseAndObtainUserInfo(String result) {
        if (!TextUtils.isEmpty(result)) {
            mUserBean = JsonUtils.fromJson(result, UserBean.class);
        }
    }

    private void getExtraIntent() {
        // 1 is also used when the extra is absent.
        isHasNew = getIntent().getIntExtra("isHasNew", 1);
    }

    private void setMaxPostid(String strMaxid) {
        // Hands the highest cached posting id to the adapter; getmaxInvitId never passes null
        // here.
        adapter.setMaxInvitId(strMaxid);
    }

    /**
     * 从数据库中获取最大postid
     */
    private String getmaxInvitId() {
        // The table returns null when it holds no postings, and that null is turned into an empty
        // string below.
        String strMaxid = inviteDBTable.getMaxInvitedId();
        if (strMaxid == null) {
            strMaxid = "";
        }
        return strMaxid;
    }

    private void initPopList() {
        job_pop = new ArrayList<>();
        gender_pop = new ArrayList<>();
        company_pop = new ArrayList<>();
    }

    /**
     * Must run after job, gender and company are set. It appends to the popup lists without
     * clearing them first.
     */
    private void setPopListInit() {
        setToPopBean(job, job_pop);
        setToPopBean(gender, gender_pop);
        setToPopBean(company, company_pop);
    }

    /**
     * Turns each string into a popup row, and only rows whose text is "不限" start selected. For
     * example, ["不限","A","B"] gives flags true, false, false.
     */
    private void setToPopBean(List<String> strlist, List<PopViewBean> beanlist) {
        for (int i = 0; i < strlist.size(); i++) {
            PopViewBean bean = new PopViewBean();
            bean.setData(strlist.get(i));
            if (strlist.get(i).equals("不限")) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
            beanlist.add(bean);
        }
    }

    /**
     * The null checks make a repeated call reuse the existing tables instead of opening them a
     * second time.
     */
    private void initTable() {
        if (usertable == null) {
            usertable = new UserDBTable(this);
            usertable.open();
        }
        if (inviteDBTable == null) {
            inviteDBTable = new InviteDBTable(this);
            inviteDBTable.open();
        }
    }

    /**
     * Binds the views, wires the listeners and builds the authentication dialog that getUserType
     * later shows. The close and auth buttons of that dialog are routed to onClick.
     */
    private void initView() {
        rl_job_tag = (RelativeLayout) findViewById(R.id.rl_job_tag);
        rl_experience_tag = (RelativeLayout) findViewById(R.id.rl_experience_tag);
        rl_company_tag = (RelativeLayout) findViewById(R.id.rl_company_tag);

        tv_job_tag = (TextView) findViewById(R.id.tv_job_tag);
        ll_back = (LinearLayout) findViewById(R.id.back_ll);
        tv_gender_tag = (TextView) findViewById(R.id.tv_gender_tag);
        tv_company_tag = (TextView) findViewById(R.id.tv_company_tag);
        activity_title = (TextView) findViewById(R.id.name);
        ib_tag1 = (ImageButton) findViewById(R.id.ib_tag1);
        ib_tag2 = (ImageButton) findViewById(R.id.ib_tag2);
        ib_tag3 = (ImageButton) findViewById(R.id.ib_tag3);

        adapter = new InviteAdapter(this);

        mListView = (PullToRefreshListView) findViewById(R.id.listview);

        mListView.setAdapter(adapter);

        mListView.setOnRefreshListener(this);
        // Pull is allowed only from the start, so only onPullDownToRefresh is ever triggered.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Taps on list rows use the inner class, because the activity's own onItemClick serves the
        // filter popup.
        mListView.setOnItemClickListener(new ListViewOnItemClick());

        activity_title.setText("招聘");

        // One popup serves all three filters. Its rows are swapped per header, and its dismissal
        // calls OnMyDismiss.
        tagListPopView = new PopupWindowView(this);
        tagListPopView.setPopDismallListener(this);
        rl_job_tag.setOnClickListener(this);
        rl_experience_tag.setOnClickListener(this);
        rl_company_tag.setOnClickListener(this);
        rl_publish = (LinearLayout) findViewById(R.id.rl_publish);
        rl_publish.setOnClickListener(this);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialogUtils = new DialogUtils();
        View v = getLayoutInflater().inflate(R.layout.dialog_authentication_editor, null);
        ((TextView) v.findViewById(R.id.tv2)).setText("才可以发布招聘信息哦~");
        viewClose = (ImageView) v.findViewById(R.id.close);
        btn_auth = (Button) v.findViewById(R.id.btn_auth);
        tv_user_num = (TextView) v.findViewById(R.id.tv_user_num);
        tv_user_num.setText("近千位编辑正在使用起啦");
        viewClose.setOnClickListener(this);
        btn_auth.setOnClickListener(this);
        // The dialog is handed to dialogUtils here; getUserType later calls
        // dialogUtils.showDialog, and onClick calls dismissDialog.
        dialogUtils.displayDialog(this, v, Gravity.CENTER);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    /**
     * showGif and hideGif toggle the inline progress bar; every network path that calls showGif
     * calls hideGif in its callbacks.
     */
    private void showGif() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideGif() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Runs when the filter popup closes: it turns all three arrows back to the closed drawable and
     * writes the stored filter values back into the header labels. The -1 argument has no effect
     * inside setTextTo.
     */
    @Override
    public void OnMyDismiss() {
        setImBtnChange(ib_tag1, false);
        setImBtnChange(ib_tag2, false);
        setImBtnChange(ib_tag3, false);
        setTextTo(-1);
    }

    /**
     * Observer callback. When a posting has come back from the publishing screen, the first
     * argument's text becomes that posting's id, so at least one argument is needed in that case.
     */
    @Override
    public Void function(Object... args) {
        if (null != tempPostsList) {
            tempPostsList.setId(args[0].toString());
        }
        return null;
    }

    /**
     * searchByFilter sets postsList from the local tables and shows it. An empty cache, for
     * example on the first run, takes the full network load; otherwise the cached rows stay on
     * screen while a background refresh runs.
     */
    private void getCallForPaperList() {
        showGif();
        searchByFilter();
        if (postsList.size() == 0) {
            getCallForPaperListFromNet();
        } else {
            getCallForPaperListFromLast();
        }
    }

    private void getCallForPaperListFromLast() {
        // Without a signed-in user no request is made, and the progress bar started by
        // getCallForPaperList is hidden.
        if (BookApp.getUser_2() == null) {
            hideGif();
            return;
        }
        String url = "https://app.recruit.example/posts-job_list?appid=1&token=" + BookApp.getUser_2().getToken() + "&userid=" + BookApp.getUser_2().getUid() + "&" + CommonUtils.getPublicArgs(this);
        LogUtils.debug("POSTS_JOB_LIST:userid=" + BookApp.getUser_2().getUid());
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hideGif();
            }

            @Override
            public void onResponse(String response) {
                hideGif();
                // Declared final so the Runnable below can capture it for the database write.
                final DraftList draftListLast = gson.fromJson(response, DraftList.class);
                List<Postslist> postsListLast = draftListLast.getPostsList();
                // The adapter is cleared first so the fresh rows replace the cached ones instead
                // of being appended to them.
                if (isHasNew == 1) {
                    adapter.clear();
                    adapter.addPostsList(postsListLast);
                    adapter.notifyDataSetChanged();
                }
                // The tables are written on a pool thread, off the response callback.
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        updateDb(draftListLast);
                    }
                });
            }
        });
    }

    private void getCallForPaperListFromNet() {
        // Unlike getCallForPaperListFromLast, this method does nothing at all when no user is
        // signed in.
        if (BookApp.getUser_2() != null) {
            String url = "https://app.recruit.example/posts-job_list?appid=1&token=" + BookApp.getUser_2().getToken() + "&userid=" + BookApp.getUser_2().getUid() + "&" + CommonUtils.getPublicArgs(this);
            // A pull-down refresh already shows the list's indicator, so the dialog is skipped and
            // a null value is passed to cancelProgressDialog.
            final ProgressDialog progressDialog = isRefresh ? null : ViewUtils.progressLoading(this);
            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Toast.makeText(InviteActivity.this, "请求失败！", Toast.LENGTH_SHORT).show();
                    hideGif();
                    // Ends the pull-down indicator even when the request fails.
                    mListView.onRefreshComplete();
                    CommonUtils.cancelProgressDialog(progressDialog);
                    initTextTag();
                }

                @Override
                public void onResponse(String response) {
                    hideGif();
                    // Both draftList and postsList are replaced, so the screen then shows the
                    // unfiltered server result.
                    draftList = gson.fromJson(response, DraftList.class);
                    postsList = draftList.getPostsList();
                    setDraftToListView(postsList);
                    if (mListView != null) {
                        mListView.isRefreshing();
                        mListView.onRefreshComplete();

                        // The filters are reset to empty because the list now holds every posting
                        // from the server, not a filtered query.
                        initTextTag();
                    }
                    // Unlike the background refresh, the tables are written directly in this
                    // callback.
                    updateDb(draftList);
                    CommonUtils.cancelProgressDialog(progressDialog);
                }
            });
        }
    }

    /**
     * For each posting, replaces every backslash in tag_job with "b" and parses the result as a
     * TagJob array; the pattern "\\\\" is a regex that matches a single backslash.
     */
    private void setTagBean(DraftList draftListLast) {
        List<Postslist> postlist = draftListLast.getPostsList();
        for (Postslist bean : postlist) {
            String str = bean.getTag_job().replaceAll("\\\\", "b");
            List<TagJob> tagJoblist = Arrays.asList(gson.fromJson(str, TagJob[].class));
            bean.setTagJobList(tagJoblist);
        }
    }

    private void getHireAndDraftConfig() {
        // Reads the config JSON stored through LocalStore. If Gson yields null, updateTextTag
        // skips all work and the popups stay empty.
        String jsonstring = LocalStore.getInvitePaper(this);
        editorSearchList = gson.fromJson(jsonstring, Tagjobsearchlist.class);
        updateTextTag(editorSearchList);
    }

    /**
     * For each posting, writes the author's fields to the user table under the author id, and the
     * posting's fields to the posting table under the posting id. The pic and tagList lists are
     * stored as comma-joined text.
     */
    private void updateDb(DraftList draftList) {
        List<Postslist> postsList = draftList.getPostsList();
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
            // An author with several postings is passed to insertValues once per posting, always
            // under the same userid.
            usertable.insertValues(values, userinfo.getUserid());

            ContentValues inviteValues = new ContentValues();
            inviteValues.put("inviteid", pos.getId());
            inviteValues.put("title", pos.getTitle());
            inviteValues.put("desc", pos.getDesc());
            inviteValues.put("userid", userinfo.getUserid());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pos.getPic().size(); i++) {
                sb.append(pos.getPic().get(i) + ",");
            }
            // Drops the trailing comma, so pics [a, b] become "a,b" and an empty list becomes "".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            inviteValues.put("pic", sb.toString());
            inviteValues.put("time", pos.getTime());
            inviteValues.put("type", pos.getType());
            inviteValues.put("tag_job", pos.getTag_job());
            sb = new StringBuilder();
            for (int i = 0; i < pos.getTagList().size(); i++) {
                sb.append(pos.getTagList().get(i) + ",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            inviteValues.put("tagList", sb.toString());

            inviteDBTable.insertValues(inviteValues, pos.getId());
        }
    }

    /**
     * Replaces the adapter's list and redraws; searchByFilter and the full network load both use
     * it.
     */
    private void setDraftToListView(List<Postslist> postsList) {
        adapter.setPostsList(postsList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Green marks a header whose popup is open or whose filter is set; black is the resting
     * colour.
     */
    private void setTitleColor(TextView tv_t, boolean isChange) {
        if (isChange) {
            tv_t.setTextColor(Color.parseColor("#59ae69"));
        } else {
            tv_t.setTextColor(Color.BLACK);
        }
    }

    /**
     * The first call creates the popup with the activity as its item listener. Later calls only
     * swap in the rows, passing null as the second argument.
     */
    private void createPopViewOrUpdate(List<PopViewBean> pop, AdapterView.OnItemClickListener listener) {
        if (tagListPopView.isCreate()) {
            tagListPopView.update(pop, null);
        } else {
            tagListPopView.onCreate(pop, listener);
        }
    }

    /**
     * Sets the arrow of header 0, 1 or 2 to open or closed according to isChanged; any other index
     * changes nothing.
     */
    private void setImBtnStyle(int lastClick, boolean isChanged) {
        if (isChanged) {
            if (lastClick == 0) {
                setImBtnChange(ib_tag1, true);
            } else if (lastClick == 1) {
                setImBtnChange(ib_tag2, true);
            } else if (lastClick == 2) {
                setImBtnChange(ib_tag3, true);
            }
        } else {
            if (lastClick == 0) {
                setImBtnChange(ib_tag1, isChanged);
            } else if (lastClick == 1) {
                setImBtnChange(ib_tag2, isChanged);
            } else if (lastClick == 2) {
                setImBtnChange(ib_tag3, isChanged);
            }
        }
    }

    /**
     * For each filter that holds a value, writes that value as its header label; a header with no
     * filter only has its colour set back to black.
     */
    private void setTextTo(int nowClick) {
        if (filter0 != "") {
            tv_job_tag.setText(filter0);
        } else {
            setTitleColor(tv_job_tag, false);
        }
        if (filter1 != "") {
            tv_gender_tag.setText(filter1);
        } else {
            setTitleColor(tv_gender_tag, false);
        }
        if (filter2 != "") {
            tv_company_tag.setText(filter2);
        } else {
            setTitleColor(tv_company_tag, false);
        }

    }

    /**
     * With isChanged the header at that index turns green. Without it, the init...Tag method gets
     * the current label; a non-empty label is kept, and the arrow and colour are reset.
     */
    private void changedTagStyle(int nowClick, boolean isChanged) {
        if (isChanged) {
            if (nowClick == 0) {
                initJobTag(true, tv_job_tag.getText().toString());
            } else if (nowClick == 1) {
                initGenderTag(true, tv_gender_tag.getText().toString());
            } else if (nowClick == 2) {
                initCompanyTag(true, tv_company_tag.getText().toString());
            }
        } else {
            if (nowClick == 0) {
                initJobTag(false, tv_job_tag.getText().toString());
            } else if (nowClick == 1) {
                initGenderTag(false, tv_gender_tag.getText().toString());
            } else if (nowClick == 2) {
                initCompanyTag(false, tv_company_tag.getText().toString());
            }
        }
    }

    /**
     * Swaps the popup's rows to the list of the filter at that index; an index outside 0 to 2 does
     * nothing.
     */
    private void updatePop(int nowClick) {
        if (nowClick == 0) {
            tagListPopView.update(job_pop, "");
        } else if (nowClick == 1) {
            tagListPopView.update(gender_pop, "");
        } else if (nowClick == 2) {
            tagListPopView.update(company_pop, "");
        }
    }

    /**
     * If the popup is open and lastClickItem equals the popup's filter type (which onClick has
     * just set to the clicked index), the same header was clicked twice, so the popup closes.
     * Otherwise the rows are swapped and the popup is shown at the new header. Example: with the
     * job popup open (lastClickItem 0), a gender click gives filter type 1, so the rows change to
     * gender_pop.
     */
    private void showPop(View view, int nowClickItem) {
        if (tagListPopView.isShowing()) {
            if (lastClickItem == tagListPopView.getFilterType()) {
                tagListPopView.dismiss();
                setImBtnStyle(lastClickItem, false);
                setTextTo(nowClickItem);
                return;
            } else {
                updatePop(nowClickItem);
                setTextTo(nowClickItem);
                setImBtnStyle(nowClickItem, true);
                changedTagStyle(nowClickItem, true);
            }
        }
        // Reached on a first open or on a switch between headers; the arrow and green colour
        // follow the clicked header.
        tagListPopView.show(view);
        setTextTo(nowClickItem);
        setImBtnStyle(nowClickItem, true);
        changedTagStyle(nowClickItem, true);

    }

    /**
     * Splits comma-separated option strings, so "不限,A" becomes ["不限","A"]. Arrays.asList gives
     * fixed-size lists backed by the split arrays.
     */
    private void updateTextTag(String titles, String genders, String companys) {
        job = Arrays.asList(titles.split(","));
        gender = Arrays.asList(genders.split(","));
        company = Arrays.asList(companys.split(","));
        initTextTag();
        setPopListInit();
    }

    /**
     * Takes the option lists from the parsed config; a null config leaves the current lists and
     * popups untouched.
     */
    private void updateTextTag(Tagjobsearchlist editorSearchList) {
        if (editorSearchList != null) {
            List<String> job = editorSearchList.getJob();
            List<String> gender = editorSearchList.getSex();
            List<String> company = editorSearchList.getCompany();

            this.job = job;
            this.gender = gender;
            this.company = company;

            initTextTag();
            setPopListInit();
        }
    }

    /**
     * Resets all three headers to their default labels, empties all three filters, closes the
     * arrows and turns the text black; the null argument forces the label reset.
     */
    private void initTextTag() {
        initJobTag(false, null);
        initGenderTag(false, null);
        initCompanyTag(false, null);
    }

    /**
     * With isChang set, it only turns the header green. Otherwise it closes the arrow and turns
     * the header black, and it also restores the default label and clears filter0 when str is null
     * or empty.
     */
    private void initJobTag(boolean isChang, String str) {
        if (isChang) {
            setTitleColor(tv_job_tag, isChang);
        } else {
            if (str == null || str.equals("")) {
                tv_job_tag.setText("职位");
                filter0 = "";
            }
            ib_tag1.setBackgroundResource(R.drawable.new_practitivomer_screen_down);
            setTitleColor(tv_job_tag, false);
        }
    }

    /**
     * Same pattern as initJobTag, for the gender header and filter1.
     */
    private void initGenderTag(boolean isChang, String str) {
        if (isChang) {
            setTitleColor(tv_gender_tag, isChang);
        } else {
            if (str == null || str.equals("")) {
                tv_gender_tag.setText("性别");
                filter1 = "";
            }
            ib_tag2.setBackgroundResource(R.drawable.new_practitivomer_screen_down);
            setTitleColor(tv_gender_tag, false);
        }
    }

    /**
     * Same pattern as initJobTag, for the company header and filter2.
     */
    private void initCompanyTag(boolean isChang, String str) {
        if (isChang) {
            setTitleColor(tv_company_tag, isChang);
        } else {
            if (str == null || str.equals("")) {
                setTitleColor(tv_company_tag, false);
                tv_company_tag.setText("公司");
                filter2 = "";
            }
            ib_tag3.setBackgroundResource(R.drawable.new_practitivomer_screen_down);
            setTitleColor(tv_company_tag, false);
        }
    }


    @Override
    public void onClick(View v) {
        // All arrows are closed first, so only the header handled below, through showPop, ends up
        // open.
        setImBtnChange(ib_tag1, false);
        setImBtnChange(ib_tag2, false);
        setImBtnChange(ib_tag3, false);

        switch (v.getId()) {
            //关闭按钮
            case R.id.close:
                if (dialogUtils.isShowing()) {
                    dialogUtils.dismissDialog();
                }
                break;
            //职位
            case R.id.rl_job_tag:
                // The filter type is set before showPop, because showPop and onItemClick read it
                // back from the popup.
                tagListPopView.setFilterType(0);
                createPopViewOrUpdate(job_pop, this);
                showPop(v, 0);
                // Updated only after showPop, which needs the previous click to detect a second
                // click on the same header.
                lastClickItem = 0;
                break;
            //性别
            case R.id.rl_experience_tag:
                tagListPopView.setFilterType(1);
                createPopViewOrUpdate(gender_pop, this);
                showPop(v, 1);
                lastClickItem = 1;
                break;
            //公司
            case R.id.rl_company_tag:
                tagListPopView.setFilterType(2);
                createPopViewOrUpdate(company_pop, this);
                showPop(v, 2);
                lastClickItem = 2;
                break;
            case R.id.rl_publish:
                MobclickAgent.onEvent(this, "recruitment_postEntry");
                // Only a true result from the authority check goes on to the profile request.
                CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean) {
                            getUserType();
                        }
                    }
                });
                break;
            case R.id.btn_auth:
                MobclickAgent.onEvent(this, "bianjirenzheng_id");
                Intent intent = new Intent();
                intent.setClass(this, ProfessinalAuthenticationActivity.class);
                startActivity(intent);
                if (dialogUtils.isShowing()) {
                    dialogUtils.dismissDialog();
                }
                break;

        }
    }

    /**
     * Opens the publishing screen with type 1 for hiring and 2 otherwise, and passes the cached
     * user; the result comes back through onActivityResult.
     */
    private void publishHireOrDraft(boolean isHire) {
        Intent intent = new Intent();
        intent.setClass(this, NewTaskDraftPurchaseActivity.class);
        if (isHire) {
            intent.putExtra("type", 1);
        } else {
            intent.putExtra("type", 2);
        }
        intent.putExtra("userBean", mUserBean);
        startActivityForResult(intent, REQUEST_CODE_PUBLISH_HIRE_AND_DRAFT);
    }

    /**
     * 获取用户最近一次发稿记录
     */
    public void getLastHireInfo() {
        // Without a network, a toast is shown and no request is made.
        if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
            ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
            return;
        }
        String url = "https://app.recruit.example/posts-get?&type=4&appid=1" + CommonUtils.getPublicArgs(this);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(InviteActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("code")) {
                            String code = jsonObject.getString("code");
                            if (code.equals("1")) {
                                // A postsInfo that is an empty string means there is no earlier
                                // posting, so the publishing screen opens at once.
                                if (jsonObject.has("postsInfo") && TextUtils.isEmpty(jsonObject.getString("postsInfo"))) {
                                    //发布新招聘
                                    publishHireOrDraft(true);
                                } else if (jsonObject.has("postsInfo") && !TextUtils.isEmpty(jsonObject.getJSONObject("postsInfo").toString())) {
                                    //此处需要判定是否当天发布
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("postsInfo");
                                    // Each non-empty field of the earlier posting is saved through
                                    // LocalStore; the pic array is saved as its JSON text.
                                    if (jsonObject1.has("title") && !TextUtils.isEmpty(jsonObject1.getString("title"))) {
                                        LocalStore.saveLastHireTitle(InviteActivity.this, jsonObject1.getString("title"));
                                    }
                                    if (jsonObject1.has("desc") && !TextUtils.isEmpty(jsonObject1.getString("desc"))) {
                                        LocalStore.saveLastHireContent(InviteActivity.this, jsonObject1.getString("desc"));
                                    }
                                    if (jsonObject1.has("email") && !TextUtils.isEmpty(jsonObject1.getString("email"))) {
                                        LocalStore.saveLastHireEmail(InviteActivity.this, jsonObject1.getString("email"));
                                    }
                                    if (jsonObject1.has("qq") && !TextUtils.isEmpty(jsonObject1.getString("qq"))) {
                                        LocalStore.saveLastHireQQ(InviteActivity.this, jsonObject1.getString("qq"));
                                    }
                                    if (jsonObject1.has("tag_job") && !TextUtils.isEmpty(jsonObject1.getString("tag_job"))) {
                                        LocalStore.saveLastHireSign(InviteActivity.this,jsonObject1.getString("tag_job"));
                                    }
                                    if (jsonObject1.has("pic") && !TextUtils.isEmpty(jsonObject1.getJSONArray("pic").toString())) {
                                        LocalStore.saveLastHirePicsUrls(InviteActivity.this,jsonObject1.getJSONArray("pic").toString());
                                    }
                                    if (jsonObject1.has("time") && !TextUtils.isEmpty(jsonObject1.getString("time"))) {
                                        String strTime = jsonObject1.getString("time");
                                        // The screen opens only when time is present and not "0".
                                        // For example, a time of "0" saves the fields but opens
                                        // nothing.
                                        if(!strTime.equals("0")){
                                            long time = Long.parseLong(strTime);
                                            if(CommonUtils.isToday(time)){
                                                publishHireOrDraft(true);
                                            }else {
                                                publishHireOrDraft(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response is only printed; no screen opens and no message is
                        // shown.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Fetches the signed-in user's own profile and picks the next step from it. It calls
     * getUser_2() without a null check, so a signed-in user is a precondition.
     */
    private void getUserType() {
        if (!HttpComm.isNetworkAvalible(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is cancelled in both callbacks before anything else runs.
        final ProgressDialog progressDialog = ViewUtils.progressLoading(this);
        String url = String.format("https://app.recruit.example/user-other_main_page_info?token=%s&touser=%s", BookApp.getUser_2().getToken(), BookApp.getUser_2().getUid())
                + CommonUtils.getPublicArgs(this);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                CommonUtils.cancelProgressDialog(progressDialog);
            }

            @Override
            public void onResponse(String response) {
                CommonUtils.cancelProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("code")) {
                            String code = jsonObject.getString("code");
                            if (code.equals("1")) {
                                //获取用户类型+判定认证情况，来弹出不同弹窗
                                if (jsonObject.has("userInfo") && !TextUtils.isEmpty(jsonObject.getJSONObject("userInfo").toString())) {
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("userInfo");
                                    // This local variable hides the field of the same name, so the
                                    // mUserBean field is not changed by this response.
                                    UserBean mUserBean = JsonUtils.fromJson(jsonObject1.toString(), UserBean.class);
                                    // A checked user with a non-empty userType goes on to the
                                    // last-post request. An unchecked user is routed by editorInfo
                                    // status: "1" opens the result screen in the authenticated
                                    // state, "3" opens it in the failed state, and any other
                                    // non-empty status opens the submission screen.
                                    if (!TextUtils.isEmpty(mUserBean.getIsCheck()) && mUserBean.getIsCheck().equals("1")) {
                                        if (!TextUtils.isEmpty(mUserBean.getUserType())) {
                                            getLastHireInfo();
                                        }
                                    } else {
                                        if (mUserBean.getEditorInfo() != null) {
                                            if (!TextUtils.isEmpty(mUserBean.getEditorInfo().getStatus())) {
                                                Intent intent = new Intent();
                                                if (mUserBean.getEditorInfo().getStatus().equals("1")) {
                                                    intent.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION);
                                                    intent.setClass(InviteActivity.this, AuthenticationResultActivity.class);
                                                    intent.putExtra("userType", "3");
                                                } else if (mUserBean.getEditorInfo().getStatus().equals("3")) {
                                                    //状态3    认证失败
                                                    intent.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION_FAILED);
                                                    intent.setClass(InviteActivity.this, AuthenticationResultActivity.class);
                                                    intent.putExtra("userType", "3");
                                                } else {
                                                    //其他情况跳转到提交认证页面
                                                    intent.setClass(InviteActivity.this, ProfessinalAuthenticationActivity.class);
                                                }
                                                startActivity(intent);
                                            } else {
                                                //展示认证弹窗
                                                dialogUtils.showDialog();
                                            }
                                        } else {
                                            //展示认证弹窗
                                            dialogUtils.showDialog();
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

    /**
     * The top drawable marks an open popup, and the down drawable marks a closed one.
     */
    private void setImBtnChange(ImageButton iBtn, boolean isChanged) {
        if (isChanged) {
            iBtn.setBackgroundResource(R.drawable.new_practitivomer_screen_top);
        } else {
            iBtn.setBackgroundResource(R.drawable.new_practitivomer_screen_down);
        }
    }

    /**
     * Clears every select flag, so that after the caller marks one row exactly one row is
     * selected.
     */
    private void initTagSelect(List<PopViewBean> pop) {
        for (PopViewBean bean : pop) {
            bean.setSelect(false);
        }
    }

    /**
     * Handles a tap on a popup row. Position 0 or the "不限" text clears that filter; any other row
     * stores its text as the filter and shows it in green on the header. Example: picking row 2
     * with text "X" in the company popup sets filter2 to "X", selects company_pop[2] and queries
     * the tables with ("", "", "X").
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (tagListPopView.isShowing()) {
            tagListPopView.dismiss();
        }
        // The row text comes from the popup's current list, and the same position then indexes the
        // matching *_pop list.
        String chooseStr = ((PopViewBean) tagListPopView.getList().get(position)).getData();
        if (tagListPopView.getFilterType() == 0) {
            if (position == 0 || chooseStr.equals("不限")) {
                initJobTag(false, null);
            } else {
                setImBtnChange(ib_tag1, true);
                filter0 = chooseStr;
                setTitleColor(tv_job_tag, true);
                tv_job_tag.setText(chooseStr);
            }
            initTagSelect(job_pop);
            job_pop.get(position).setSelect(true);
        } else if (tagListPopView.getFilterType() == 1) {
            if (position == 0 || chooseStr.equals("不限")) {
                initGenderTag(false, null);
            } else {
                setImBtnChange(ib_tag2, true);
                filter1 = chooseStr;
                setTitleColor(tv_gender_tag, true);
                tv_gender_tag.setText(chooseStr);

            }
            initTagSelect(gender_pop);
            gender_pop.get(position).setSelect(true);
        } else if (tagListPopView.getFilterType() == 2) {
            if (position == 0 || chooseStr.equals("不限")) {
                initCompanyTag(false, null);
            } else {
                setImBtnChange(ib_tag3, true);
                filter2 = chooseStr;
                setTitleColor(tv_company_tag, true);
                tv_company_tag.setText(chooseStr);
            }
            initTagSelect(company_pop);
            company_pop.get(position).setSelect(true);
        }
        // The popup has closed, so all arrows go back to closed even for a filter that was just
        // set.
        setImBtnChange(ib_tag1, false);
        setImBtnChange(ib_tag2, false);
        setImBtnChange(ib_tag3, false);
        // Filtering only reads the local tables; no request is made.
        searchByFilter();
    }

    /**
     * Linear scan that returns the first user whose id equals uid, or null when none does; uid
     * must not be null.
     */
    public UserBean getUserBeanByUid(String uid, List<UserBean> list) {
        UserBean bean = null;

        Iterator<UserBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            UserBean b = iterator.next();
            if (uid.equals(b.getUserid())) {
                return b;
            }
        }
        return bean;
    }

    /**
     * Queries the posting table with the three filters and attaches each posting's author from the
     * user table by userid. A posting with no matching user keeps the user info it came with. The
     * result is always pushed to the adapter, even when it is empty.
     */
    private List<Postslist> searchByFilter() {
        postsList = inviteDBTable.queryByFilter(filter0, filter1, filter2);
        List<UserBean> userlist = usertable.queryAll();
        if (postsList.size() != 0 && userlist.size() != 0) {
            for (Postslist bean : postsList) {
                UserBean ub = getUserBeanByUid(bean.getUserid(), userlist);
                if (ub != null) {
                    bean.setUserInfo(ub);
                }
            }
            setDraftToListView(postsList);
        } else {
            setDraftToListView(postsList);
        }
        return postsList;
    }


    /**
     * Opens the detail screen for a tapped posting, passing a FeedBean that carries only the
     * posting id.
     */
    class ListViewOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition lets the list resolve the position itself; the instanceof check
            // skips any row that is not a posting.
            Object obj = parent.getItemAtPosition(position);
            if (obj instanceof Postslist) {
                MobclickAgent.onEvent(InviteActivity.this, "recruitment_post");
                Intent intent = new Intent();
                intent.setClass(InviteActivity.this, FeedArticleDetailActivity.class);
                FeedBean bean = new FeedBean();
                bean.setId(((Postslist) obj).getId());
                intent.putExtra("feed", bean);
                startActivity(intent);
            }
        }
    }

    /**
     * A pull-down always takes the full network path, even when the cache holds rows, and it also
     * asks GetHireAndDraftInfoSystem to refresh the config.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        showGif();
        getCallForPaperListFromNet();
        GetHireAndDraftInfoSystem.getHireAndDraftConfig(this);
    }

    /**
     * Left empty because the list mode allows pulling only from the start.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Handles only RESULT_OK for the publish request. The returned posting is added to the adapter
     * and kept in tempPostsList, so function() can set its id later; on that path data must not be
     * null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_PUBLISH_HIRE_AND_DRAFT:
                        tempPostsList = (Postslist) data.getSerializableExtra("postsList");
                        if (null != tempPostsList) {
                            adapter.addPostsListOne(tempPostsList);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same key as the registration in onCreate.
        ObservableManager.newInstance().removeObserver("InviteActivity", this);
    }
}
