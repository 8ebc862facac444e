/*
 * Shows the members of one chat group, lets any viewer re-sort them or open a member's page, and
 * lets a group administrator remove members or add them to a blacklist. onCreate shows a cached
 * copy of the member JSON first, then fetches a fresh copy; its parsed users replace dataList and
 * decide which top-bar controls appear. A popup opened from the more button either changes the
 * sort mode or enters a selection mode, in which row taps fill the adapter's selection map. The
 * done text then confirms the batch, which sends one removal or blacklist request per checked
 * user. dataList, defaultList, deleteCount, deleteList and tmpCount are shared by these steps.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.GroupMembersAdapter;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.DeleteGroupUserTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMembersActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, GroupMembersAdapter.OnAvatarClickListener {
    private LinearLayout sortbytimelayout, sortDecLayout, sortAscLayout;
    private LinearLayout mainlayout;
    private ImageView btn_back, search_icon;
    private Button moreButton;
    private TextView titletv, donetv, sortDecTv, sortAscTv;
    private ListView mListView;
    private RelativeLayout topLayout, searchLayout, skin_search_edit_bg;
    /**
     * Stays null when onCreate returns early for a missing login, since it is only created after
     * that check.
     */
    private GroupMembersAdapter memberAdapter = null;
    /**
     * Members in the order currently shown; replaced by each fresh parse, then re-sorted or
     * reversed in place by the sort controls.
     */
    private List<User> dataList = new ArrayList<User>();
    private TextView defaultview, activetimeview, joingrouptimeview, ruleview;
    private TextView delete, cancel, mMoveToBlack;
    private ImageView defaultIcon, timeIcon, joinIcon;
    private PopupWindow popWidown = null;
    private Handler mHandler = new Handler();
    private View line, line1, line2, line3;
    /**
     * True while a time sort is showing largest-first; the two direction tabs check it so dataList
     * is reversed only when the direction actually changes.
     */
    private boolean isPositionInDes = false;
    /**
     * Current sort code: 1 default, 2 active time or 3 join time after a popup choice, or 4 to 7
     * once a direction tab is tapped; reloaded from preferences each time the popup opens.
     */
    private String sortmodel;
    /**
     * Copy of the members in server order, kept so that choosing the default sort can show that
     * order again after dataList has been sorted in place.
     */
    private List<User> defaultList = new ArrayList<User>();
    /**
     * Number of rows checked in selection mode; onItemClick raises and lowers it, a successful
     * removal resets it, and so does cancelling a dialog through reSetData.
     */
    private int deleteCount = 0;
    /**
     * Ids queued by a confirmed batch; its size is the count tmpCount must reach before the
     * progress dialog closes.
     */
    private List<String> deleteList = new ArrayList<String>();
    /**
     * Successful removal responses, counted against deleteList.size().
     */
    private int tmpCount;
    private static final String mPageName = "GroupMembersActivity";
    private BookApp app;
    private final static String SORT_DEFAULT = "1";//默认排序
    private final static String SORT_BY_ACTIVE_TIME = "2";
    private final static String SORT_BY_JOIN_TIME = "3";
    /**
     * The direction codes 4 to 7 live only in sortmodel; switchSortModel ignores them, so the
     * popup checkmark does not change for them.
     */
    private final static String SORT_BY_ACTIVE_TIME_ASC = "5";
    private final static String SORT_BY_ACTIVE_TIME_DES = "4";
    private final static String SORT_BY_JOIN_TIME_ASC = "7";
    private final static String SORT_BY_JOIN_TIME_DES = "6";
    /**
     * Preference key holding the last popup sort choice; init writes the default code back to it.
     */
    private final static String SELECT_SORT_MODE_KEY = "select_sort_mode_key";
    /**
     * The direction tab labels double as state: the direction handlers compare the tab text with
     * these constants to tell a join-time sort from an active-time sort.
     */
    private final static String SORT_BY_ACTIVE_TIME_ASC_TEXT = "活跃时间升序";
    private final static String SORT_BY_ACTIVE_TIME_DES_TEXT = "活跃时间降序";
    private final static String SORT_BY_JOIN_TIME_ASC_TEXT = "加群时间升序";
    private final static String SORT_BY_JOIN_TIME_DES_TEXT = "加群时间降序";
    /**
     * Set only when the signed-in user's own entry in a parsed list has a type above 1; it enables
     * long-press removal, checkbox selection on tap and the admin entries in the popup.
     */
    private boolean isAdministrator;
    private String groupid;
    private boolean isFromChat = false;
    private String userid;
    private String token;
    /**
     * One progress dialog, created lazily and shared by the fetch, removal and blacklist requests.
     */
    private ProgressDialog pd;
    private NiftyDialogBuilder dialog;
    /**
     * Target of the current single long-press removal; datacallback uses it to find the row to
     * drop.
     */
    private String groupuserid;
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions logoOptions = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_members_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BookApp) BookApp.getInstance();
        // groupid keys the member cache, the flags written after a removal and every request
        // below.
        groupid = getIntent().getStringExtra("groupid");
        isFromChat = getIntent().getBooleanExtra("from_chat", false);
        mImageLoader = ImageLoader.getInstance();
        // The same placeholder drawable is shown while loading, for an empty uri and on failure;
        // RGB_565 and in-sample scaling keep the decoded avatar bitmaps small.
        logoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan).showImageForEmptyUri(R.drawable.usercentericon_nan).showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // Views must be bound first, because setTopLayout and init write to the title and sort tab
        // views.
        initview();
        setTopLayout();
        init();
        User user = BookApp.getUser_2();
        // Without a signed-in user the method stops after a toast, so no adapter is attached and
        // no fetch starts.
        if (user == null) {
            ViewUtils.toastOnUI(this, "请先登录", 0);
            return;
        }
        userid = BookApp.getUser_2().getUid();
        token = BookApp.getUser_2().getToken();
        memberAdapter = new GroupMembersAdapter(this, mImageLoader, logoOptions);
        mListView.setAdapter(memberAdapter);
        memberAdapter.setmOnAvatarClickListener(this);
        memberAdapter.setShowCheckBox(true);
        memberAdapter.setSortType(SORT_DEFAULT);
        // A previous successful response for this group is stored raw under a per-group key;
        // parsing it here fills the list at once while the network call below refreshes it.
        String cache = MySharedPreferences.getMySharedPreferences(this).getValue("cache_group_member_" + groupid, null);
        if (!TextUtils.isEmpty(cache)) {
            List<User> cacheList = parseGroupMember(cache);
            if (cacheList != null && cacheList.size() > 0) {
                memberAdapter.setGroupMembersDatas(cacheList);
                app.setMemberlist(cacheList);
            }
        }
        getGroupMembers();
    }

    /**
     * Loads the member list asynchronously. The raw body is cached before it is parsed, and the
     * parse in groupMemberDataCallBack deletes that cache entry again if the body's code is not 1.
     */
    private void getGroupMembers() {
        if (pd == null) {
            pd = ViewUtils.progressLoading(this);
        }
        // userid and token come from onCreate, so this call relies on the login check having
        // passed; the shared public arguments are appended to the query.
        String GET_GROUP_USERS_URL = String.format("http://app.bookclub.example/group-user_list?easemob_group_id=%s&userid=%s&token=%s", groupid, userid, token);
        GET_GROUP_USERS_URL += CommonUtils.getPublicArgs(this);
        LogUtils.debug("GET_GROUP_USERS_URL group=" + groupid);
        OkHttpClientManager.getInstance().getAsyn(GET_GROUP_USERS_URL, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure only closes the progress dialog and leaves any cached list on
                // screen.
                CommonUtils.cancelProgressDialog(pd);
            }

            @Override
            public void onResponse(String response) {
                CommonUtils.cancelProgressDialog(pd);
                // An empty body is neither cached nor parsed.
                if (!TextUtils.isEmpty(response)) {
                    MySharedPreferences.getMySharedPreferences(GroupMembersActivity.this).setValue("cache_group_member_" + groupid, response);
                    groupMemberDataCallBack.callBack(response);
                }
            }
        });
    }

    /**
     * Turns a response body into User objects. It returns null when the code is not 1, when
     * userList is absent or when the body is not JSON, and an empty list for an empty userList.
     */
    private List<User> parseGroupMember(String result) {
        String code;
        JSONArray ja;
        List<User> parsed = null;
        try {
            JSONObject jo = new JSONObject(result);
            code = jo.optString("code");
            if (code.equals("1")) {//操作成功
                ja = jo.optJSONArray("userList");
                if (ja != null) {
                    parsed = new ArrayList<User>();
                    for (int i = 0; i < ja.length(); i++) {
                        User user = new User();
                        JSONObject job = ja.optJSONObject(i);
                        String userid = job.optString("userid");
                        String nickname = job.optString("nickname");
                        String logo = job.optString("logo");
                        int type = job.optInt("type");
                        String userBookStatus = job.optString("userBookStatus");
                        String user_level_rank = job.optString("user_level_rank");
                        long addGroup_time = job.optLong("addGroup_time");
                        long activeGroup_time = job.optLong("activeGroup_time");
                        String is_bonus = job.optString("is_bonus");
                        String sex = job.optString("sex");
                        String loginNum = job.optString("loginNum");
                        user.setUid(userid);
                        user.setNickname(nickname);
                        user.setLogo(logo);
                        user.setType(type);
                        user.setUserBookStatus(userBookStatus);
                        user.setUser_level_rank(user_level_rank);
                        user.setAddGroup_time(addGroup_time);
                        user.setActiveGroup_time(activeGroup_time);
                        // Every parsed user starts with its delete button hidden.
                        user.setShowDeleteButton(false);
                        user.setSex(sex);
                        user.setSendHongbao(is_bonus);
                        user.setLoginNum(loginNum);
                        user.setIsCheck(job.optString("isCheck"));
                        user.setAuthorLevel(job.optString("authorLevel"));
                        user.setUserType(job.optString("userType"));
                        // Unlike the opt calls, getString throws JSONException when honour is
                        // absent; the catch below then returns only the users added before that
                        // entry.
                        user.setHonhour(job.getString("honour"));
                        parsed.add(user);
                    }
                }
            } else {
                // A non-success code is reported with a toast, and this group's cached copy is
                // dropped so it is not shown on the next start.
                ViewUtils.toastOnUI(this, "Response Exception:(code=" + code + ")", 0);
                MySharedPreferences.getMySharedPreferences(this).deleteValue("cache_group_member_" + groupid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    /**
     * Handles a fetched body. It parses the body into dataList and sets the top-bar controls from
     * the signed-in user's own entry. It then hands the list to the adapter and records its server
     * order in defaultList.
     */
    private DataCallBack<String> groupMemberDataCallBack = new DataCallBack<String>() {
        @Override
        public void callBack(String t) {
            if (t != null) {
                dataList = parseGroupMember(t);
                // An empty or failed parse returns here: the adapter keeps what it showed before,
                // although dataList has already been replaced.
                if (dataList == null || dataList.size() == 0) {
                    return;
                } else {
                    // Every entry before the signed-in user's sets the non-admin look: rules text
                    // visible, search and more hidden. The user's own entry then decides and ends
                    // the loop. If the user is not in the list, the non-admin look set by the
                    // other entries remains.
                    for (int i = 0; i < dataList.size(); i++) {
                        User user = dataList.get(i);
                        if (!BookApp.getUser_2().getUid().equals(user.getUid())) {
                            donetv.setVisibility(View.VISIBLE);
                            searchLayout.setVisibility(View.GONE);
                            moreButton.setVisibility(View.GONE);
                            donetv.setText("规则");

                        } else {
                            // 是否是群管理员
                            if (isFromChat) {
                                // A type above 1 marks the user as an administrator, for example 2
                                // or 3 but not 1. Search and more appear, the rules text hides,
                                // and long-press removal is turned on.
                                if (user.getType() > 1) {
                                    isAdministrator = true;
                                    mListView.setOnItemLongClickListener(GroupMembersActivity.this);
                                    donetv.setVisibility(View.GONE);
                                    searchLayout.setVisibility(View.VISIBLE);
                                    moreButton.setVisibility(View.VISIBLE);
                                } else {
                                    donetv.setText("规则");
                                    donetv.setVisibility(View.VISIBLE);
                                    searchLayout.setVisibility(View.GONE);
                                    moreButton.setVisibility(View.GONE);
                                }
                            } else {
                                if (user.getType() > 1) {
                                    isAdministrator = true;
                                    mListView.setOnItemLongClickListener(GroupMembersActivity.this);
                                    donetv.setVisibility(View.GONE);
                                    searchLayout.setVisibility(View.VISIBLE);
                                    moreButton.setVisibility(View.VISIBLE);
                                } else {
                                    donetv.setVisibility(View.VISIBLE);
                                    searchLayout.setVisibility(View.GONE);
                                    moreButton.setVisibility(View.GONE);
                                    donetv.setText("规则");

                                }
                            }
                            break;
                        }
                    }
                    memberAdapter.setGroupMembersDatas(dataList);
                    memberAdapter.notifyDataSetChanged();
                    app.setMemberlist(dataList);
                    // defaultList gets its own copy of the references, so in-place sorts and
                    // reversals of dataList leave the server order intact.
                    if (defaultList != null)
                        defaultList.clear();
                    for (User u : dataList)
                        defaultList.add(u);
                }

            }
        }
    };

    /**
     * Binds the top bar, search bar, sort tabs and list, and sends their clicks to onClick. The
     * more button, the done text and search start hidden until a parse reveals the right set.
     */
    private void initview() {
        mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
        topLayout = (RelativeLayout) findViewById(R.id.topbarlayout);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        moreButton = (Button) findViewById(R.id.moreButton);
        searchLayout = (RelativeLayout) findViewById(R.id.search_bar_view);
        skin_search_edit_bg = (RelativeLayout) findViewById(R.id.search_edit_bg);
        search_icon = (ImageView) findViewById(R.id.search_icon);
        line = (View) findViewById(R.id.line);
        line.setVisibility(View.INVISIBLE);
        sortbytimelayout = (LinearLayout) findViewById(R.id.sortbytimelayout);
        sortDecLayout = (LinearLayout) findViewById(R.id.sortbytimedeslayout);
        sortAscLayout = (LinearLayout) findViewById(R.id.sortbytimeasclayout);
        titletv = (TextView) findViewById(R.id.topbar);
        donetv = (TextView) findViewById(R.id.posttv);
        mListView = (ListView) findViewById(R.id.memberlist);
        sortDecTv = (TextView) findViewById(R.id.sortdes);
        sortAscTv = (TextView) findViewById(R.id.sortasc);
        line1 = (View) findViewById(R.id.line1);
        line2 = (View) findViewById(R.id.line2);
        line3 = (View) findViewById(R.id.line3);
        donetv.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        searchLayout.setOnClickListener(this);
        sortDecLayout.setOnClickListener(this);
        sortAscLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        moreButton.setVisibility(View.GONE);
        donetv.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        CommonUtils.setBackgroundByDayOrNight(this, searchLayout);
        CommonUtils.setSearchbarBackgroundByDayOrNight(this, skin_search_edit_bg);
        int mrnt = LocalStore.getMrnt(this);
        // A mrnt value of 1 selects the book_grade_line_black divider; any other value uses the
        // normal line drawable.
        if (mrnt == 1) {
            mListView.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
        } else {
            Drawable line = getResources().getDrawable(R.drawable.line);
            mListView.setDivider(line);
        }
    }

    /**
     * Converts dp to pixels with the display metrics and truncates the result: 10 dp at density
     * 2.0 gives 20, and 3 dp at density 1.5 gives 4.5, cast to 4.
     */
    public int dp2px(int dp) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) px;
    }

    /**
     * Dispatches every click on the screen and in the popup by view identity. The popup views are
     * compared against fields that listDialog reassigns each time the popup is built.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_back) {
            finish();
        } else if (v == donetv) {
            // The done text doubles as a mode flag. Its current label decides whether the tap ends
            // selection, opens the rules page, confirms a removal batch or confirms a blacklist
            // batch.
            if (donetv.getText().equals("完成")) {
                donetv.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
                memberAdapter.setShowDeleteButton(false);
                memberAdapter.notifyDataSetChanged();
            } else if (donetv.getText().equals("规则")) {
                moreButton.setVisibility(View.GONE);
                String url = "http://app.bookclub.example/group-rule?&easemob_group_id=" + groupid;
                Intent intent = new Intent(this, GeneralActivity.class);
                intent.putExtra("from", "");
                intent.putExtra("title", this.getResources().getString(R.string.ranking_rule));
                intent.putExtra("url", url);
                startActivity(intent);
            } else if (donetv.getText().equals("删除")) {
                // A batch needs at least one checked row; otherwise the mode stays active and only
                // a toast is shown.
                if (deleteCount <= 0) {
                    ViewUtils.toastOnUI(this, "请选择用户", 0);
                } else {
                    donetv.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                    showDeleteDialog();
                }

            } else if (donetv.getText().equals("确定")) {
                if (deleteCount <= 0) {
                    ViewUtils.toastOnUI(this, "请选择用户", 0);
                } else {
                    donetv.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                    showMoveToBlackListDialog();
                }
            }
        } else if (v == moreButton) {// 弹出 popWidown
            popWidown = listDialog(this, isAdministrator);
            popWidown.showAtLocation(donetv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // The popup's checkmark is restored from the stored sort code, which the sort choices
            // below keep up to date.
            sortmodel = MySharedPreferences.getMySharedPreferences(this).getValue(SELECT_SORT_MODE_KEY, SORT_DEFAULT);
            switchSortModel(sortmodel);
        }
        // 排序方式选择
        else if (v == defaultview) {
            // Each sort choice is skipped when it is already the active mode. Choosing default
            // restores the server-order copy and resets the direction tabs through init.
            if (!sortmodel.equals(SORT_DEFAULT)) {
                titletv.setText("打赏榜");
                sortmodel = SORT_DEFAULT;
                switchSortModel(sortmodel);
                MySharedPreferences.getMySharedPreferences(this).setValue(SELECT_SORT_MODE_KEY, SORT_DEFAULT);
                dismissDialogForDelay();
                memberAdapter.setSortType(SORT_DEFAULT);
                // The adapter receives defaultList, while dataList keeps its last sorted order.
                memberAdapter.setGroupMembersDatas(defaultList);
                memberAdapter.notifyDataSetChanged();
                sortbytimelayout.setVisibility(View.GONE);
                init();

            }
        } else if (v == activetimeview) {
            // Picking active time sorts dataList in place with the largest activeGroup_time first.
            // It also selects the descending tab and labels both tabs for active time.
            if (!sortmodel.equals(SORT_BY_ACTIVE_TIME)) {
                titletv.setText("活跃度");
                initSortByDes();
                isPositionInDes = true;
                sortmodel = SORT_BY_ACTIVE_TIME;
                switchSortModel(sortmodel);
                memberAdapter.setSortType(SORT_BY_ACTIVE_TIME);
                MySharedPreferences.getMySharedPreferences(this).setValue(SELECT_SORT_MODE_KEY, SORT_BY_ACTIVE_TIME);
                dismissDialogForDelay();
                sortByActiveTime(dataList);
                mNotifyDataSetChanged();
                sortbytimelayout.setVisibility(View.VISIBLE);
                sortDecTv.setText(SORT_BY_ACTIVE_TIME_DES_TEXT);
                sortAscTv.setText(SORT_BY_ACTIVE_TIME_ASC_TEXT);

            }
        } else if (v == joingrouptimeview) {
            // Same steps as active time, but the sort uses addGroup_time and the tabs get the
            // join-time labels.
            if (!sortmodel.equals(SORT_BY_JOIN_TIME)) {
                titletv.setText("加群时间");
                initSortByDes();
                isPositionInDes = true;
                sortmodel = SORT_BY_JOIN_TIME;
                switchSortModel(sortmodel);
                memberAdapter.setSortType(SORT_BY_JOIN_TIME);
                MySharedPreferences.getMySharedPreferences(this).setValue(SELECT_SORT_MODE_KEY, SORT_BY_JOIN_TIME);
                dismissDialogForDelay();
                sortByJoinTime(dataList);
                mNotifyDataSetChanged();
                sortbytimelayout.setVisibility(View.VISIBLE);
                sortDecTv.setText(SORT_BY_JOIN_TIME_DES_TEXT);
                sortAscTv.setText(SORT_BY_JOIN_TIME_ASC_TEXT);
            }
        } else if (v == sortDecLayout) {
            // The sort just applied is largest-first, so a change of direction only needs a
            // reverse, and the flag stops a second tap on the same tab from reversing again. For
            // example, times 30, 20, 10 become 10, 20, 30 on the ascending tab and go back on the
            // descending one.
            if (!isPositionInDes) {
                isPositionInDes = true;
                // The tab label tells which time field is sorted, since sortmodel is not consulted
                // here.
                if (sortDecTv.getText().equals(SORT_BY_JOIN_TIME_DES_TEXT)) {
                    sortmodel = SORT_BY_JOIN_TIME_DES;
                } else {
                    sortmodel = SORT_BY_ACTIVE_TIME_DES;
                }
                Collections.reverse(dataList);
                memberAdapter.notifyDataSetChanged();
                sortDecTv.setTextColor(this.getResources().getColor(R.color.twoe_green));
                sortAscTv.setTextColor(this.getResources().getColor(R.color.discover_content));
                line1.setBackgroundColor(this.getResources().getColor(R.color.twoe_green));
                line2.setBackgroundColor(this.getResources().getColor(R.color.white));
            }
        } else if (v == sortAscLayout) {
            if (isPositionInDes) {
                isPositionInDes = false;
                if (sortAscTv.getText().equals(SORT_BY_JOIN_TIME_ASC_TEXT)) {
                    sortmodel = SORT_BY_JOIN_TIME_ASC;
                } else {
                    sortmodel = SORT_BY_ACTIVE_TIME_ASC;
                }
                Collections.reverse(dataList);
                memberAdapter.notifyDataSetChanged();
                sortAscTv.setTextColor(this.getResources().getColor(R.color.twoe_green));
                sortDecTv.setTextColor(this.getResources().getColor(R.color.discover_content));
                line1.setBackgroundColor(this.getResources().getColor(R.color.white));
                line2.setBackgroundColor(this.getResources().getColor(R.color.twoe_green));
            }
        } else if (v == ruleview) {
            dismissDialogForDelay();
            String url = "http://app.bookclub.example/group-rule?&easemob_group_id=" + groupid;
            Intent intent = new Intent(this, GeneralActivity.class);
            intent.putExtra("from", "");
            intent.putExtra("title", this.getResources().getString(R.string.ranking_rule));
            intent.putExtra("url", url);
            startActivity(intent);

        } else if (v == delete) {
            // Enters removal mode: the done text takes the delete label and the adapter shows its
            // selection controls. Row taps then count checks in onItemClick.
            donetv.setVisibility(View.VISIBLE);
            donetv.setText("删除");
            moreButton.setVisibility(View.GONE);
            dismissDialogForDelay();
            memberAdapter.setShowDeleteButton(true);
            memberAdapter.notifyDataSetChanged();
        } else if (v == cancel) {
            dismissDialogForDelay();
        } else if (v == searchLayout) {
            Intent intent = new Intent(this, GroupMemberSearchActivity.class);
            startActivity(intent);
        } else if (v == mMoveToBlack) {
            // Enters blacklist mode the same way, but the confirm label sends the later done tap
            // to showMoveToBlackListDialog.
            donetv.setText("确定");
            donetv.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            dismissDialogForDelay();
            memberAdapter.setShowDeleteButton(true);
            memberAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Sets the stored sort choice back to default, selects the descending tab and hides the
     * direction bar; it runs at start and when default is chosen.
     */
    private void init() {
        MySharedPreferences.getMySharedPreferences(this).setValue(SELECT_SORT_MODE_KEY, SORT_DEFAULT);
        sortDecTv.setTextColor(this.getResources().getColor(R.color.twoe_green));
        sortAscTv.setTextColor(this.getResources().getColor(R.color.discover_content));
        line1.setBackgroundColor(this.getResources().getColor(R.color.twoe_green));
        line2.setBackgroundColor(this.getResources().getColor(R.color.white));
        sortbytimelayout.setVisibility(View.GONE);
    }

    /**
     * Highlights the descending tab and its underline, which matches the largest-first order that
     * every time sort produces.
     */
    private void initSortByDes() {
        sortDecTv.setTextColor(this.getResources().getColor(R.color.twoe_green));
        sortAscTv.setTextColor(this.getResources().getColor(R.color.discover_content));
        line1.setBackgroundColor(this.getResources().getColor(R.color.twoe_green));
        line2.setBackgroundColor(this.getResources().getColor(R.color.white));
    }

    /**
     * Shows exactly one popup checkmark for codes 1, 2 and 3; any other code leaves the icons
     * unchanged. The icons exist only after listDialog has run.
     */
    private void switchSortModel(String value) {
        if (value.equals("1")) {
            defaultIcon.setVisibility(View.VISIBLE);
            timeIcon.setVisibility(View.GONE);
            joinIcon.setVisibility(View.GONE);
        } else if (value.equals("2")) {
            defaultIcon.setVisibility(View.GONE);
            timeIcon.setVisibility(View.VISIBLE);
            joinIcon.setVisibility(View.GONE);
        } else if (value.equals("3")) {
            defaultIcon.setVisibility(View.GONE);
            timeIcon.setVisibility(View.GONE);
            joinIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title depends only on whether the screen was opened from a chat.
     */
    public void setTopLayout() {
        if (isFromChat) {
            titletv.setText("排行榜");
        } else {
            titletv.setText("群成员");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported to the analytics agent in matching resume and pause
        // calls, both under one page name.
        MobclickAgent.onPageStart(mPageName);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> mListView, View view, final int position, long id) {
        final User user = memberAdapter.getItem(position);
        int identify = user.getType();
        // Kept in a field because datacallback later uses it to find the row to drop.
        groupuserid = user.getUid();
        if (!(identify == 2) && !(identify == 3)) {
            dialog = CommonUtils.commentNotifyDialog(this, "移除用户", "确定将该用户移除？", "确定", "取消", null, true);
            dialog.setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    new DeleteGroupUserTask(GroupMembersActivity.this, userid, token, groupuserid, groupid, datacallback).execute();
                }
            }).setButton2Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }

            }).show();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> mListView, View view, int position, long id) {
        User user = memberAdapter.getItem(position);
        String userid = user.getUid();
        String nickname = user.getNickname();
        if (!isAdministrator) {
            CommonUtils.goToUserHomePageActivity(this, userid, BookApp.getUser_2().getToken());
        } else {
            GroupMembersAdapter.ViewHolder views = (GroupMembersAdapter.ViewHolder) view.getTag(R.id.ranking_item_id);
            if (views.mCheckBox.getVisibility() == View.VISIBLE) {
                views.mCheckBox.toggle();
                if (views.mCheckBox.isChecked()) {
                    memberAdapter.getSelectedMap().put(Integer.parseInt(userid), true);
                    deleteCount++;
                } else {
                    memberAdapter.getSelectedMap().put(Integer.parseInt(userid), false);
                    deleteCount--;
                }
                // With one or more checks, the done text, which still holds the delete or confirm
                // label, replaces the more button; with none, the more button returns.
                if (deleteCount > 0) {
                    donetv.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.GONE);
                } else {
                    donetv.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                }
            } else {
                CommonUtils.goToUserHomePageActivity(this, userid, BookApp.getUser_2().getToken());
            }
        }
    }

    /**
     * Inflates the sort and admin menu into a focusable full-screen popup and rebinds the popup
     * view fields so onClick can recognise them; the caller shows the returned window.
     */
    public PopupWindow listDialog(Activity act, boolean isAdministrator) {
        View popview = LayoutInflater.from(act).inflate(R.layout.dialog_with_list_type_layout, null, false);
        PopupWindow popwin = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout mainlayout = (LinearLayout) popview.findViewById(R.id.mainlayout);
        defaultview = (TextView) popview.findViewById(R.id.defaultview);
        activetimeview = (TextView) popview.findViewById(R.id.timeview);
        joingrouptimeview = (TextView) popview.findViewById(R.id.joingrouptimeview);
        ruleview = (TextView) popview.findViewById(R.id.ruleview);
        delete = (TextView) popview.findViewById(R.id.delete);
        cancel = (TextView) popview.findViewById(R.id.cancel);
        mMoveToBlack = (TextView) popview.findViewById(R.id.movetoblack);
        defaultIcon = (ImageView) popview.findViewById(R.id.select_default_icon);
        timeIcon = (ImageView) popview.findViewById(R.id.select_time_icon);
        joinIcon = (ImageView) popview.findViewById(R.id.select_join_icon);

        View line = (View) popview.findViewById(R.id.line);
        defaultview.setOnClickListener(this);
        activetimeview.setOnClickListener(this);
        joingrouptimeview.setOnClickListener(this);
        ruleview.setOnClickListener(this);
        delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        mMoveToBlack.setOnClickListener(this);
        // Non-administrators see only the sort, rules and cancel entries.
        if (isAdministrator == false) {
            delete.setVisibility(View.GONE);
            mMoveToBlack.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // A tap on the popup's main layout, outside any entry that handles its own click, closes
        // the popup.
        mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissDialogForDelay();
            }
        });

        ColorDrawable dw = new ColorDrawable(0x60000000);
        popwin.setBackgroundDrawable(dw);
        popview.setFocusable(true);
        return popwin;
    }

    /**
     * Closes the popup 100 ms later through the activity's handler. It dismisses whichever window
     * popWidown holds when the runnable fires.
     */
    private void dismissDialogForDelay() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popWidown.dismiss();
            }
        }, 100);
    }

    /**
     * Orders by type, highest first: types 1, 3, 2 become 3, 2, 1. Equal types keep their relative
     * order because Collections.sort is stable.
     */
    private void sortByDefault(List<User> datas) {
        Collections.sort(datas, new Comparator<User>() {
            @Override
            public int compare(User arg0, User arg1) {
                int l1 = arg0.getType();
                int l2 = arg1.getType();
                if (l1 == l2)
                    return 0;
                else
                    return l1 < l2 ? 1 : -1;
            }

        });
    }

    /**
     * Orders by userBookStatus parsed as an integer, highest first, with the same stable tie
     * handling.
     */
    private void sortByGrade(List<User> datas) {
        Collections.sort(datas, new Comparator<User>() {
            @Override
            public int compare(User arg0, User arg1) {
                int l1 = Integer.parseInt(arg0.getUserBookStatus());
                int l2 = Integer.parseInt(arg1.getUserBookStatus());
                if (l1 == l2)
                    return 0;
                else
                    return l1 < l2 ? 1 : -1;
            }

        });
    }

    /**
     * Largest addGroup_time first, so 300, 100, 200 become 300, 200, 100. Comparing with less-than
     * instead of subtracting the longs avoids overflow in the int result.
     */
    private void sortByJoinTime(List<User> datas) {
        Collections.sort(datas, new Comparator<User>() {
            @Override
            public int compare(User arg0, User arg1) {
                long l1 = arg0.getAddGroup_time();
                long l2 = arg1.getAddGroup_time();
                if (l1 == l2)
                    return 0;
                else
                    return l1 < l2 ? 1 : -1;
            }

        });
    }

    /**
     * Same largest-first ordering, using activeGroup_time.
     */
    private void sortByActiveTime(List<User> datas) {
        Collections.sort(datas, new Comparator<User>() {
            @Override
            public int compare(User arg0, User arg1) {
                long l1 = arg0.getActiveGroup_time();
                long l2 = arg1.getActiveGroup_time();
                if (l1 == l2)
                    return 0;
                else
                    return l1 < l2 ? 1 : -1;
            }

        });
    }

    /**
     * Hands dataList to the adapter again and redraws, so a re-sorted list is shown.
     */
    private void mNotifyDataSetChanged() {
        memberAdapter.setGroupMembersDatas(dataList);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAvatarListener(int position) {
        User user = memberAdapter.getItem(position);
        String userid = user.getUid();
        CommonUtils.goToUserHomePageActivity(this, userid, BookApp.getUser_2().getToken());
    }

    /**
     * Asks to confirm the checked batch, showing its count. On confirm it walks dataList and, for
     * each user whose selection entry is true, queues the id in deleteList, removes the map entry
     * and starts one removal request. Cancelling clears all selection state through reSetData.
     */
    private void showDeleteDialog() {
        dialog = CommonUtils.commentNotifyDialog(this, "移除用户", "确定将选中的" + deleteCount + "个用户移除群组？", "确定", "取消", null, true);
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                for (int i = 0; i < dataList.size(); i++) {
                    LogUtils.debug("getSelectedMap:" + memberAdapter.getSelectedMap().size());
                    // Users that were never tapped have no map entry, so the null check must come
                    // before the Boolean is unboxed.
                    if (memberAdapter.getSelectedMap().get(Integer.parseInt(dataList.get(i).getUid())) != null && memberAdapter.getSelectedMap().get(Integer.parseInt(dataList.get(i).getUid()))) {
                        String s = dataList.get(i).getUid();
                        deleteList.add(s);
                        memberAdapter.getSelectedMap().remove(Integer.parseInt(s));
                        deleteUser(s);
                    }
                }
            }

        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                reSetData();
            }

        }).show();
    }

    /**
     * Sends one removal request for a member. On code 1 it counts the success, stores a 0 flag
     * under the group and member ids, drops the member from dataList and leaves selection mode.
     */
    private void deleteUser(final String groupuserid) {
        if (pd == null) {
            pd = ViewUtils.progressLoading(this);
        }
        String DELETE_USER = String.format("http://app.bookclub.example/group-del_user?group_userid=%s&easemob_group_id=%s&userid=%s&token=%s", groupuserid, groupid, userid, token) + CommonUtils.getPublicArgs(this);

        OkHttpClientManager.getInstance().getAsyn(
                DELETE_USER,
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        CommonUtils.cancelProgressDialog(pd);
                    }

                    @Override
                    public void onResponse(final String response) {
                        // An empty body closes the dialog; a body that is not JSON leaves jo null,
                        // and nothing further happens.
                        if (TextUtils.isEmpty(response)) {
                            CommonUtils.cancelProgressDialog(pd);
                        } else {
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jo != null) {
                                String code = jo.optString("code");
                                if (code.equals("1")) {
                                    tmpCount++;
                                    MySharedPreferences.getMySharedPreferences(GroupMembersActivity.this).setValue(groupid + "_" + groupuserid, "0");
                                    for (int j = 0; j < dataList.size(); j++) {
                                        if (groupuserid.equals(dataList.get(j).getUid())) {
                                            dataList.remove(j);
                                            break;
                                        }
                                    }
                                    // deleteCount is zeroed on the first success of a batch, not
                                    // only after the last one.
                                    deleteCount = 0;
                                    memberAdapter.setShowDeleteButton(false);
                                    memberAdapter.notifyDataSetChanged();
                                }
                                // With three queued ids, the dialog stays up until the third
                                // success makes tmpCount 3; tmpCount is then reset for the next
                                // batch. A response with another code is not counted.
                                if (tmpCount == deleteList.size()) {
                                    tmpCount = 0;
                                    CommonUtils.cancelProgressDialog(pd);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Runs the same batch walk as showDeleteDialog, but clears deleteList first and sends each
     * checked user through addUserToBlackSheet.
     */
    private void showMoveToBlackListDialog() {
        dialog = CommonUtils.commentNotifyDialog(this, "加入黑名单", "确定将选中的" + deleteCount + "个用户加入黑名单？", "确定", "取消", null, true);
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                deleteList.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    LogUtils.debug("getSelectedMap:" + memberAdapter.getSelectedMap().size());
                    if (memberAdapter.getSelectedMap().get(Integer.parseInt(dataList.get(i).getUid())) != null && memberAdapter.getSelectedMap().get(Integer.parseInt(dataList.get(i).getUid()))) {
                        String s = dataList.get(i).getUid();
                        deleteList.add(s);
                        memberAdapter.getSelectedMap().remove(Integer.parseInt(s));
                        addUserToBlackSheet(s);
                    }
                }
            }

        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                reSetData();
            }

        }).show();

    }


    /**
     * Adds one member to the group's blacklist. When that succeeds it chains deleteUser, so the
     * same member is also removed and that call handles the counting and the dialog.
     */
    private void addUserToBlackSheet(final String mTargetUserId) {
        if (pd == null) {
            pd = ViewUtils.progressLoading(this);
        }
        String url = "http://app.bookclub.example/groupkill-add?&from=" + groupid + "&to=" + mTargetUserId + "&userid=" + userid + "&token=" + token;
        url += CommonUtils.getPublicArgs(this);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed request only closes the progress dialog; deleteUser is not reached, so
                // the member stays in the list.
                CommonUtils.cancelProgressDialog(pd);
            }

            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    CommonUtils.cancelProgressDialog(pd);
                } else {
                    try {
                        JSONObject body = new JSONObject(response);
                        if (body.has("code")) {
                            // body.get returns the raw JSON value, so the equals test succeeds
                            // only for the string "1", not for a numeric 1.
                            Object code = body.get("code");
                            if (code.equals("1")) {
                                deleteUser(mTargetUserId);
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
     * Result of a single long-press removal: on code 1 the member held in groupuserid is taken out
     * of dataList and the list is redrawn.
     */
    DataCallBack<ResultBean> datacallback = new DataCallBack<ResultBean>() {
        @Override
        public void callBack(ResultBean t) {
            if (t != null && t.getCode().equals("1")) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (groupuserid.equals(dataList.get(i).getUid())) {
                        dataList.remove(i);
                        break;
                    }
                }
                memberAdapter.notifyDataSetChanged();

            }
        }
    };

    /**
     * Leaves selection mode without sending any request: the count is zeroed, the selection map is
     * emptied and the delete controls are hidden.
     */
    private void reSetData() {
        deleteCount = 0;
        memberAdapter.getSelectedMap().clear();
        memberAdapter.setShowDeleteButton(false);
        memberAdapter.notifyDataSetChanged();
    }
}
