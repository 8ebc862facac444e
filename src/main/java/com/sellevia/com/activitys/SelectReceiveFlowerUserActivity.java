/*
 * Lists the members of a group so the user can pick one, and returns the choice to the calling
 * activity as a result. onCreate takes the group id and an optional video flag from the intent,
 * shows any member list cached in shared preferences for that group, then requests a fresh list
 * over HTTP. The raw response is cached under a per-group key, parsed into User objects by
 * parseGroupMember, and pushed into GroupMembersAdapter. Tapping a row ends the screen with that
 * member's id, nickname and logo.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.GroupMembersAdapter;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择要送花的对象
 */
public class SelectReceiveFlowerUserActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "SelectReceiveFlowerUserActivity";
    private static final String DONE = "完成";
    //群成员列表本地缓存key的前缀
    private static final String RECEIVE_FLOWER_LIST = "cache_receive_flower_list_";

    private Context mContext;
    private ProgressDialog pd;
    //布局
    private TextView titletv;
    private TextView donetv;
    private Button moreButton;
    private ImageView btn_back;
    private ListView mListView;
    //核心数据
    private GroupMembersAdapter memberAdapter = null;
    private List<User> dataList = new ArrayList<User>();

    private String userid;
    private String token;
    private String groupid;
    /**
     * Changes only the title text. Member loading and the result returned are the same either way.
     */
    private boolean fromVideo = false;  //true来自视频

    private ImageLoader mImageLoader = null;
    private DisplayImageOptions logoOptions = null;

    private DataCallBack<String> groupMemberDataCallBack = new DataCallBack<String>() {
        @Override
        public void callBack(String t) {
            if (t != null) {
                dataList = parseGroupMember(t);
                if (dataList != null && dataList.size() != 0) {
                    memberAdapter.setGroupMembersDatas(dataList);
                    memberAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_receive_flower_user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group id feeds both the cache key and the request query, so a missing extra shows up
        // in both places.
        groupid = this.getIntent().getStringExtra("groupid");
        if (this.getIntent().hasExtra("fromVideo")) {
            fromVideo = this.getIntent().getBooleanExtra("fromVideo", false);
        }
        mImageLoader = ImageLoader.getInstance();
        // A missing, failed or still-loading avatar falls back to the same default drawable.
        // RGB_565 with in-sample scaling keeps the decoded bitmaps small.
        logoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        initview();
        if (fromVideo) {
            titletv.setText("选择直播人");
        } else {
            titletv.setText("选择要送花的人");
        }
        // Without a logged-in user the method returns after a toast, before the adapter is
        // attached or any cached or remote data is loaded.
        if (BookApp.getUser_2() == null) {
            ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
            return;
        } else {
            userid = BookApp.getUser_2().getUid();
            token = BookApp.getUser_2().getToken();
        }
        
        memberAdapter = new GroupMembersAdapter(this, mImageLoader,
                logoOptions);
        mListView.setAdapter(memberAdapter);

        // Cached data is shown first so the list is filled before the network reply arrives.
        // parseGroupMember returns null for a cached error response, and the list then stays
        // empty.
        String cacheDatas = MySharedPreferences
                .getMySharedPreferences(SelectReceiveFlowerUserActivity.this)
                .getValue(RECEIVE_FLOWER_LIST + groupid, null);
        //若本地有数据，则把本地的数据加载进去
        if (!TextUtils.isEmpty(cacheDatas)) {
            List<User> cacheList = parseGroupMember(cacheDatas);
            if (cacheList != null && cacheList.size() > 0) {
                memberAdapter.setGroupMembersDatas(cacheList);
            }
        }

        getRecieveList();
    }

    /**
     * 获取群成员
     */
    private void getRecieveList() {
        // The progress dialog is built once and reused on later calls. Both network callbacks
        // dismiss it.
        if (pd == null) {
            pd = ViewUtils.progressLoading(this);
        }
        String url = String.format("http://app.example/group-users?easemob_group_id=%s&userid=%s&token=%s"
                , groupid, userid, token);
        url += CommonUtils.getPublicArgs(this);
        //日志中不输出token
        LogUtils.debug("GROUP_ACTIVE_USERS_URL =" + url.replace("token=" + token, "token=***"));
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                CommonUtils.cancelProgressDialog(pd);
            }

            @Override
            public void onResponse(String result) {
                CommonUtils.cancelProgressDialog(pd);
                if (!TextUtils.isEmpty(result)) {
                    //缓存本次请求的数据
                    MySharedPreferences.getMySharedPreferences
                            (SelectReceiveFlowerUserActivity.this)
                            .setValue(RECEIVE_FLOWER_LIST +
                                    groupid, result);
                    dataList = parseGroupMember(result);
                    // An empty or failed parse leaves the list showing whatever the cache put
                    // there.
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    memberAdapter.setGroupMembersDatas(dataList);
                    memberAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 解析从服务器端返回来的群成员
     *
     * @param content 服务器返回的JSON
     * @return 群成员列表，解析中途出错时返回已解析的部分
     */
    private List<User> parseGroupMember(String content) {
        // Returns null when the code field is not "1", after showing a toast and removing this
        // group's cache, and also null when userList is absent. Otherwise it returns one User per
        // array entry. Fields read with opt calls default to an empty string or 0. honour is read
        // with getString, so a missing honour throws JSONException, as does malformed JSON. In
        // that case the method falls to the final return with the members parsed so far, or null
        // if the array was never reached.
        List<User> gmdb = null;
        try {
            JSONObject jo = new JSONObject(content);
            String code = jo.optString("code");
            // optString yields an empty string when code is missing, so a reply without a code
            // field is treated as an error.
            if (!code.equals("1")) {
                ViewUtils.toastOnUI(SelectReceiveFlowerUserActivity.this,
                        "Response Exception:(code=" + code + ")", Toast.LENGTH_SHORT);
                MySharedPreferences
                        .getMySharedPreferences(SelectReceiveFlowerUserActivity.this)
                        .deleteValue(RECEIVE_FLOWER_LIST + groupid);
                return null;
            }
            JSONArray ja = jo.optJSONArray("userList");
            if (ja != null) {
                gmdb = new ArrayList<User>();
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
                    user.setUid(userid);
                    user.setNickname(nickname);
                    user.setLogo(logo);
                    user.setType(type);
                    user.setUserBookStatus(userBookStatus);
                    user.setUser_level_rank(user_level_rank);
                    user.setAddGroup_time(addGroup_time);
                    user.setActiveGroup_time(activeGroup_time);
                    // Rows in this picker never show the delete button.
                    user.setShowDeleteButton(false);
                    user.setHonhour(job.getString("honour"));
                    gmdb.add(user);
                }
                return gmdb;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gmdb;
    }

    /**
     * 初始化视图控件
     */
    private void initview() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        moreButton = (Button) findViewById(R.id.moreButton);
        titletv = (TextView) findViewById(R.id.topbar);
        donetv = (TextView) findViewById(R.id.posttv);
        mListView = (ListView) findViewById(R.id.members);
        donetv.setText(DONE);
        //设置监听器
        donetv.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        // Only the back button stays active: the more button and the done text are hidden, and
        // onClick handles back alone.
        moreButton.setVisibility(View.GONE);
        donetv.setVisibility(View.GONE);

        mListView.setDivider(getResources().getDrawable(R.drawable.line));
    }

    @Override
    public void onClick(View v) {
        if (v == btn_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Passes the chosen member's uid, nickname and logo back under the keys userid, username
        // and useravater with RESULT_OK, then closes the screen.
        User user = memberAdapter.getItem(position);
        String userid = user.getUid();
        String username = user.getNickname();
        //包装数据后send给上级
        Intent intent = new Intent();
        intent.putExtra("userid", userid);
        intent.putExtra("username", username);
        intent.putExtra("useravater", user.getLogo());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen by TAG in analytics, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG); //保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
    }
}
