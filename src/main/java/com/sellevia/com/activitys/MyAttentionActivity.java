/*
 * Shows a paged, pull-to-refresh list of the users the signed-in user follows, or of their fans,
 * or the same lists for another user when a uid extra is given. onCreate reads the intent, wires
 * the adapter and starts the first fetch. Pull-down and observer callbacks reset the page to 1,
 * pull-up asks for the next page, and all of them go through one fetch method guarded by a single
 * in-flight flag. Tapping a row checks privacy, looks up a chat user name and opens a chat. Each
 * row's avatar and follow buttons report back through the adapter listener to open a home page or
 * toggle following.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.RelationShipAdapter;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.listener.Function;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.CancelGuanzhuTask;
import com.sellevia.com.task.CheckPrivacyTask;
import com.sellevia.com.task.GuanzhuTask;
import com.sellevia.com.task.ObtainHXUserNameTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注列表 / 粉丝列表
 */
public class MyAttentionActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        RelationShipAdapter.IOnFunctionListener, Function<Void, Object> {
    /**
     * Page name sent to the analytics page start and end calls in onResume and onPause, so both
     * must use the same string.
     */
    private static final String mPageName = "MyAttentionActivity";
    /**
     * Value of the "from" extra that selects the follow list; any other value, including the
     * default 0, selects the fans list.
     */
    public static final int MY_FOLLOW_LIST = 1;
    public static final int MY_FANS_LIST = 2;
    /**
     * Pull-to-refresh list whose mode is switched between BOTH and PULL_FROM_START to turn paging
     * on and off.
     */
    private PullToRefreshListView mListView;
    /**
     * Last page of users parsed from the server; it is replaced on each non-empty response and
     * cleared when a response has no users.
     */
    private List<UserBean> mUserList;
    private RelationShipAdapter mAdapter;
    private ImageView backBtn;
    private TextView topbartv;
    private TextView emptyTv;
    /**
     * List type read from the intent and compared against MY_FOLLOW_LIST everywhere a fetch is
     * started.
     */
    private int from;
    /**
     * Type codes passed by the adapter to onFunctionClickListner to tell an avatar tap from a
     * follow-button tap.
     */
    public static final int AVATAR_CLICK = 1;
    public static final int ATTENTION_CLICK = 2;
    /**
     * Next page to request. It starts at 1, is reset to 1 by pull-down and by the observer
     * callback, and goes up by one only after a page with users is shown.
     */
    private int currentPage = 1;
    private RelativeLayout emptylayout;
    private RelativeLayout mSearchLayout;
    /**
     * True while a list request is pending. It is set just before the request is sent and cleared
     * in both the failure and the response callback, so overlapping fetches return early.
     */
    private boolean isComplete = false;
    /**
     * Null means the signed-in user's own list; otherwise it is sent as touserid so the server
     * returns that user's list.
     */
    private String uid;

    protected int getLayoutResId() {
        return R.layout.group_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras are read before setTopBar runs, because setTopBar picks the title and
        // the request type from them.
        super.onCreate(savedInstanceState);
        from = getIntent().getIntExtra("from", 0);
        uid = getIntent().getStringExtra("uid");// 为空时是我的列表,否则是TA的列表
        initView();
        mAdapter = new RelationShipAdapter(this);
        mListView.setAdapter(mAdapter);
        // The listener is set after the adapter exists, so avatar and follow taps in rows route to
        // onFunctionClickListner.
        mAdapter.setmIOnFunctionListener(this);
        setTopBar();
        // Registers under the key "MyAttentionActivity" so other screens can call function() to
        // reload. The matching removal in onDestroy must use the same key.
        ObservableManager.newInstance().registerObserver("MyAttentionActivity",
                this);
    }

    private void initView() {
        mSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        mSearchLayout.setOnClickListener(this);
        topbartv = (TextView) findViewById(R.id.topbar);
        backBtn = (ImageView) findViewById(R.id.btn_back);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        emptylayout = (RelativeLayout) findViewById(R.id.emptylayout);
        emptyTv = (TextView) findViewById(R.id.emptytext);
        mListView.setOnRefreshListener(this);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        backBtn.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        // The refresh indicator is started after a 100 ms delay rather than at once. If it starts
        // a pull-down refresh while the fetch from setTopBar is still pending, the isComplete flag
        // makes that second fetch return early.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 100);
    }

    private void setTopBar() {
        // Both branches pass an empty toUserid, so only the uid field decides whose list the
        // server returns; the boolean picks fans (true) or follows (false).
        if (from == MY_FOLLOW_LIST) {
            topbartv.setText(uid == null ? "我的关注" : "TA的关注");
            emptyTv.setText("还没有关注的人哦~");
            getFriendsListFromServer(BookApp.getUser_2().getUid(),
                    BookApp.getUser_2().getToken(), "", false);
        } else {
            topbartv.setText(uid == null ? "我的粉丝" : "TA的粉丝");
            emptyTv.setText("还没有粉丝哦~");
            getFriendsListFromServer(BookApp.getUser_2().getUid(),
                    BookApp.getUser_2().getToken(), "", true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.search_layout:
                MobclickAgent.onEvent(this, "sousuo_id");
                // The search screen opens only if the authority check reports true through its
                // callback; a false result does nothing here.
                CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent i = new Intent();
                            i.setClass(MyAttentionActivity.this,
                                    DiscoverSearchActivity.class);
                            startActivity(i);
                        }
                    }
                });
                break;
        }
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The observer is removed so ObservableManager no longer holds this finished activity or
        // calls function() on it.
        super.onDestroy();
        ObservableManager.newInstance().removeObserver("MyAttentionActivity",
                this);
    }

    /**
     * Builds the follow or fans list URL for currentPage and fetches it asynchronously. On success
     * it fills the adapter, toggles the empty layout and advances the page.
     */
    private void getFriendsListFromServer(String userid, String token,
                                          String toUserid, boolean myFans) {
        String url = "";
        // With no network the refresh indicator is stopped at once and nothing is sent, so
        // isComplete stays false.
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            Toast.makeText(this,
                    getResources().getString(R.string.network_err),
                    Toast.LENGTH_SHORT).show();
            mListView.onRefreshComplete();
        } else {
            // A second call while a request is pending returns here without sending anything.
            if (isComplete) {
                return;
            } else {
                isComplete = true;
            }
            if (myFans) {
                if (uid != null) {
                    // When viewing another user, touserid carries uid. The page number and the
                    // shared public arguments are appended after the formatted part, so the URL
                    // reads ...&touserid=X&page=N followed by the public arguments.
                    url = String
                            .format("http://app.readerhub.example/follow-to_me_list?userid=%s&token=%s&touserid=%s", userid,
                                    token, uid)
                            + "&page="
                            + currentPage
                            + CommonUtils.getPublicArgs(this);
                } else {
                    // For one's own list, touserid is the toUserid argument, which every caller in
                    // this class passes as an empty string.
                    url = String
                            .format("http://app.readerhub.example/follow-to_me_list?userid=%s&token=%s&touserid=%s", userid,
                                    token, toUserid)
                            + "&page="
                            + currentPage
                            + CommonUtils.getPublicArgs(this);
                }

                LogUtils.debug("GET_FOLLOWED_ME_LIST_URL page=" + currentPage);
            } else {
                if (uid != null) {
                    url = String.format("http://app.readerhub.example/follow-list?userid=%s&token=%s&touserid=%s",
                            userid, token, uid)
                            + "&page="
                            + currentPage
                            + CommonUtils.getPublicArgs(this);
                } else {
                    url = String.format("http://app.readerhub.example/follow-list?userid=%s&token=%s&touserid=%s",
                            userid, token, toUserid)
                            + "&page="
                            + currentPage
                            + CommonUtils.getPublicArgs(this);
                }
                LogUtils.debug("GET_FOLLOWED_LIST_URL page=" + currentPage);
            }
            // The flag is cleared first in both callbacks, so a later pull can fetch again even
            // when the response cannot be parsed.
            OkHttpClientManager.getInstance().getAsyn(url,
                    new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            isComplete = false;
                            mListView.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(String response) {
                            isComplete = false;
                            if (TextUtils.isEmpty(response)) {
                                mListView.onRefreshComplete();
                            } else {
                                try {
                                    // Only the "list" array of the response object is used. A
                                    // missing or empty array leaves mUserList empty, or null if
                                    // nothing has been loaded yet.
                                    JSONArray ja = new JSONObject(response)
                                            .optJSONArray("list");
                                    if (ja != null && ja.length() > 0) {
                                        mUserList = parseDatas(ja.toString());
                                    } else {
                                        if (mUserList != null
                                                && mUserList.size() > 0) {
                                            mUserList.clear();
                                        }
                                    }
                                    mListView.onRefreshComplete();
                                    // Page 1 replaces the adapter contents. For example, 20 users
                                    // on page 1 are shown and currentPage becomes 2. No users
                                    // shows the empty layout, hides the list and leaves
                                    // currentPage at 1.
                                    if (currentPage == 1) {
                                        mAdapter.getList().clear();
                                        if (mUserList == null
                                                || mUserList.size() == 0) {
                                            emptylayout
                                                    .setVisibility(View.VISIBLE);
                                            mListView.setVisibility(View.GONE);
                                        } else {
                                            emptylayout
                                                    .setVisibility(View.GONE);
                                            mListView
                                                    .setVisibility(View.VISIBLE);
                                            mAdapter.setList(mUserList);
                                            mAdapter.notifyDataSetChanged();
                                            currentPage += 1;
                                        }
                                    } else {
                                        // On later pages a non-empty result is handed to the
                                        // adapter and advances the page, for example from 2 to 3.
                                        if (mUserList != null
                                                && mUserList.size() > 0) {
                                            emptylayout
                                                    .setVisibility(View.GONE);
                                            mListView
                                                    .setVisibility(View.VISIBLE);
                                            mAdapter.setList(mUserList);
                                            mAdapter.notifyDataSetChanged();
                                            currentPage += 1;
                                        } else {
                                            // When a later page is empty, the toast is shown and
                                            // the mode drops to PULL_FROM_START, so pull-up is off
                                            // until a pull-down sets the mode back to BOTH.
                                            ViewUtils.toastOnUI(MyAttentionActivity.this, "没有更多了", Toast.LENGTH_SHORT);
                                            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
     * Parses the JSON array text into UserBean objects with Gson type information, so list
     * elements are typed as UserBean.
     */
    private List<UserBean> parseDatas(String cache) {
        return JsonUtils.fromJson(cache, new TypeToken<List<UserBean>>() {
        }.getType());
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view,
                            int position, long id) {
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
        } else {
            // Position 0 is treated as the list's header row and ignored; other positions are
            // shifted down by one to index the adapter.
            if (position - 1 >= 0) {
                int pos = position - 1;
                final UserBean user = mAdapter.getItem(pos);
                // Tapping one's own row does nothing, because no chat is opened with oneself.
                if (user.getUserid().equals(BookApp.getUser_2().getUid())) {
                    return;
                }
                final String toNickname = user.getNickName();
                final String toUserid = user.getUserid();
                final String toUserlogo = user.getUserLogo();
                user.getIsFollow();
                // Opening a chat takes two requests in a row: the privacy check must return code
                // "1" before the chat user name is fetched. A null result ends the flow silently,
                // and any other code shows the server's message.
                new CheckPrivacyTask(this, BookApp.getUser_2().getUid(),
                        BookApp.getUser_2().getToken(), toUserid,
                        new DataCallBack<ResultBean>() {
                            @Override
                            public void callBack(ResultBean resultBean) {
                                if (resultBean != null) {
                                    if (resultBean.getCode().equals("1")) {
                                        new ObtainHXUserNameTask(
                                                MyAttentionActivity.this,
                                                toUserid,
                                                BookApp.getUser_2().getToken(),
                                                new DataCallBack<String>() {

                                                    @Override
                                                    public void callBack(
                                                            String t) {
                                                        // An empty chat user name means no chat is opened.
                                                        if (!TextUtils
                                                                .isEmpty(t)) {
                                                            Intent intent = new Intent(
                                                                    MyAttentionActivity.this,
                                                                    HWChatActivity.class);
                                                            intent.putExtra(
                                                                    "isfromNotify",
                                                                    false);
                                                            intent.putExtra(
                                                                    "chatType",
                                                                    1);
                                                            intent.putExtra(
                                                                    "userId",
                                                                    t);
                                                            intent.putExtra(
                                                                    "toUser",
                                                                    toUserid);
                                                            intent.putExtra(
                                                                    "isFriend",
                                                                    true);
                                                            intent.putExtra(
                                                                    "msgType",
                                                                    "0");
                                                            intent.putExtra(
                                                                    "toUserlogo",
                                                                    toUserlogo);
                                                            intent.putExtra(
                                                                    "toNickname",
                                                                    toNickname);
                                                            intent.putExtra(
                                                                    "fromUser",
                                                                    BookApp.getUser_2()
                                                                            .getUid());
                                                            // The sender nickname falls back to the account
                                                            // username when the nickname is empty.
                                                            intent.putExtra(
                                                                    "fromNickname",
                                                                    TextUtils
                                                                            .isEmpty(BookApp.getUser_2()
                                                                                    .getNickname()) ? BookApp
                                                                            .getUser_2()
                                                                            .getUsername()
                                                                            : BookApp
                                                                            .getUser_2()
                                                                            .getNickname());
                                                            intent.putExtra(
                                                                    "fromUserlogo",
                                                                    CommonUtils
                                                                            .getLocalAvatar(MyAttentionActivity.this));
                                                            startActivity(intent);
                                                        }
                                                    }
                                                }).execute();
                                    } else {

                                        ViewUtils.toastOnUI(MyAttentionActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        }).execute();

            }
        }
    }

    /**
     * Handles taps reported by the adapter: the avatar opens the user's home page, and the follow
     * button toggles following.
     */
    @Override
    public void onFunctionClickListner(int type, int position, final UserBean userBean) {
        switch (type) {
            case AVATAR_CLICK:
                CommonUtils.goToUserHomePageActivity(this, userBean.getUserid(), BookApp.getUser_2().getToken());
                break;
            case ATTENTION_CLICK:
                // The follow state is the string "1" for followed. The row and the user center are
                // updated only after the server returns code "1", so a failed request leaves the
                // button as it was.
                if (userBean.getIsFollow().equals("1")) {
                    new CancelGuanzhuTask(this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), userBean.getUserid(), new DataCallBack<ResultBean>() {
                        @Override
                        public void callBack(ResultBean resultBean) {
                            if (resultBean != null && resultBean.getCode().equals("1")) {
                                userBean.setIsFollow("0");
                                mAdapter.notifyDataSetChanged();
                                // Tells the observer registered as "UserCenterFragment" that the
                                // follow relation changed, using the value 1.
                                ObservableManager.newInstance().notify("UserCenterFragment", 1);
                            }
                        }
                    }).execute();

                } else {

                    // The same flow in reverse: a successful follow sets the state to "1", redraws
                    // the rows and notifies the user center.
                    new GuanzhuTask(this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), userBean.getUserid(), null, new DataCallBack<ResultBean>() {
                        @Override
                        public void callBack(ResultBean resultBean) {
                            if (resultBean != null && resultBean.getCode().equals("1")) {
                                userBean.setIsFollow("1");
                                mAdapter.notifyDataSetChanged();
                                ObservableManager.newInstance().notify("UserCenterFragment", 1);
                            }

                        }
                    }).execute();
                }
                break;
        }
    }

    /**
     * Pull-down always reloads from page 1 and sets the mode back to BOTH, which turns pull-up
     * paging on again after the end of the list was reached.
     */
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        if (from == MY_FOLLOW_LIST) {
            getFriendsListFromServer(BookApp.getUser_2().getUid(),
                    BookApp.getUser_2().getToken(), "", false);
        } else {
            getFriendsListFromServer(BookApp.getUser_2().getUid(),
                    BookApp.getUser_2().getToken(), "", true);
        }
    }

    /**
     * Pull-up requests currentPage as it stands. It is already the next page, because each shown
     * page advanced it.
     */
    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        if (from == MY_FOLLOW_LIST) {
            getFriendsListFromServer(BookApp.getUser_2().getUid(),
                    BookApp.getUser_2().getToken(), "", false);
        } else {
            getFriendsListFromServer(BookApp.getUser_2().getUid(),
                    BookApp.getUser_2().getToken(), "", true);
        }
    }

    /**
     * Observer callback reached through ObservableManager. The first argument must be a Boolean;
     * true reloads page 1 of the current list type and turns paging on again.
     */
    @Override
    public Void function(Object... objects) {
        boolean isAttention = (Boolean) objects[0];
        if (isAttention) {
            currentPage = 1;
            // from != MY_FOLLOW_LIST selects the fans request, the same choice setTopBar and the
            // pull handlers make with explicit branches.
            getFriendsListFromServer(BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), "", from != MY_FOLLOW_LIST);
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        return null;
    }
}
