/*
 * Shows a list of users for the logged-in account, either as "new friends" or as a fan list
 * depending on the launch extras. Every onResume starts a NewFriendsListTask with the current uid
 * and token, and dataCallBack receives the raw JSON string. paraseFriendsData turns that string
 * into User objects, and showView then shows either the empty layout or a NewFriendAdapter list.
 * userid and token are filled only in onResume, so the list is built only after a resume with a
 * logged-in user. The activity registers with CloseActivity in onCreate and unregisters in
 * onDestroy.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.NewFriendAdapter;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.NewFriendsListTask;
import com.sellevia.com.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class NewFriendActivity extends Activity implements View.OnClickListener {
    private static final String mPageName = "NewFriendActivity";
    private RelativeLayout topbar_layout;
    private TextView topbartv;
    private ImageView backBtn;
    private ListView listview;
    private NewFriendAdapter newfriendAdapter;
    /**
     * Null until onResume copies it from the logged-in user, and showView hands it to the adapter.
     * It is set before the task starts, so it is in place by the time the callback builds the
     * list.
     */
    private String userid;
    private LinearLayout mainlayout;
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions logoOptions = null;
    private View line;
    private RelativeLayout emptylayout;
    private TextView tv_tishi, tv_goBtn;
    private String token;
    private String toUserid;
    /**
     * Defaults to false when the "from_zhuye" extra is missing. It chooses the title in setTopBar
     * and is passed to the adapter.
     */
    private boolean fromZhuye = false;
    /**
     * When this is "2", an empty result shows the other empty message and hides the find-friends
     * button. Any other value, including null, gets the button.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relationship_layout);
        CloseActivity.add(this);
        // toUserid may be null when the extra is absent, and it goes unchanged to
        // NewFriendsListTask.
        toUserid = getIntent().getStringExtra("touserid");
        fromZhuye = getIntent().getBooleanExtra("from_zhuye", false);
        type = getIntent().getStringExtra("type");

        mImageLoader = ImageLoader.getInstance();
        // Loading, empty-URI and failed images all fall back to the same default avatar drawable.
        // RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT decodes at an
        // integer sample size to save memory.
        logoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // initView must run first, because setTopBar writes to topbartv, which initView looks up.
        initView();
        setTopBar();
    }

    private void initView() {
        mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
        topbar_layout = (RelativeLayout) findViewById(R.id.topbarlayout);
        topbartv = (TextView) findViewById(R.id.topbar);
        backBtn = (ImageView) findViewById(R.id.btn_back);
        listview = (ListView) findViewById(R.id.listview);
        emptylayout = (RelativeLayout) findViewById(R.id.emptylayout);
        tv_tishi = (TextView) findViewById(R.id.tv_empty);
        tv_goBtn = (TextView) findViewById(R.id.tv_goBtn);
        line = findViewById(R.id.line);

        backBtn.setOnClickListener(this);
        tv_goBtn.setOnClickListener(this);

        CommonUtils.setWhiteBackgroundByDayOrNight(this, mainlayout);
        CommonUtils.setFengexianBackgroundByDayOrNight(this, line);
    }

    private void setTopBar() {
        if (fromZhuye) {
            topbartv.setText("粉丝列表");
        } else {
            topbartv.setText("新的朋友");
        }
    }

    /**
     * size is always datalist.size() as passed by dataCallBack. For example, an empty parse result
     * gives size 0, which hides the list and shows the empty state.
     */
    private void showView(int size, final ArrayList<User> datalist) {
        if (size == 0) {
            emptylayout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            // For example, type "2" shows ta_new_friend_empty with no button, while a null type
            // shows new_friend_empty and an underlined find_friend link.
            if (!TextUtils.isEmpty(type) && type.equals("2")) {
                tv_tishi.setText(getResources().getString(
                        R.string.ta_new_friend_empty));
                tv_goBtn.setVisibility(View.GONE);
            } else {
                tv_tishi.setText(getResources()
                        .getString(R.string.new_friend_empty));
                tv_goBtn.setText(getResources().getString(R.string.find_friend));
                // setFlags replaces the whole flag set, which clears anti-aliasing, so the next
                // line turns it back on.
                tv_goBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_goBtn.getPaint().setAntiAlias(true);// 抗锯齿
            }
        } else {
            emptylayout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            // A new adapter is built for each non-empty result, and a result comes back after
            // every resume. The "2" matches the value sent to NewFriendsListTask.
            newfriendAdapter = new NewFriendAdapter(this, datalist, userid,
                    token, "2", fromZhuye, mImageLoader, logoOptions);
            listview.setAdapter(newfriendAdapter);
            // The row position indexes the same datalist the adapter shows. Login is checked again
            // at click time because the user can log out while the list is on screen.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    if (BookApp.getUser_2() == null) {
                        ViewUtils.toastOnUI(NewFriendActivity.this, "请先登录",
                                Toast.LENGTH_SHORT);
                        return;
                    }
                    CommonUtils.goToUserHomePageActivity(
                            NewFriendActivity.this, datalist.get(position)
                                    .getUid(), BookApp.getUser_2().getToken());
                }
            });
        }
    }

    @Override
    public void onClick(View arg0) {
        final int id = arg0.getId();
        if (id == backBtn.getId()) {
            finish();
        } else if (id == tv_goBtn.getId()) {
            // Opening AddFriendActivity is allowed only when NetUtils reports a connection. With
            // TYPE_NONE the user sees the network error toast instead.
            NetType netconnected = NetUtils.checkNet();
            if (NetType.TYPE_NONE.equals(netconnected)) {
                ViewUtils.toastOnUI(this,
                        getResources().getString(R.string.network_err),
                        Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(this, AddFriendActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start and resume here are paired with the page end and pause in
        // onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);

        // With no logged-in user, the activity only shows a toast and fetches nothing, so the
        // layout keeps whatever it showed before.
        if (BookApp.getUser_2() == null) {
            ViewUtils.toastOnUI(NewFriendActivity.this, "请先登录",
                    Toast.LENGTH_SHORT);
            return;
        }
        userid = BookApp.getUser_2().getUid();
        token = BookApp.getUser_2().getToken();
        new NewFriendsListTask(this, userid, token, toUserid, "2",
                dataCallBack).execute();
    }

    /**
     * Created as a field initializer, so it exists before onResume passes it to the task. An empty
     * response shows the bare empty layout without setting its text or button. A non-empty but
     * invalid response parses to an empty list and goes through showView(0).
     */
    private DataCallBack<String> dataCallBack = new DataCallBack<String>() {
        @Override
        public void callBack(String str) {
            if (TextUtils.isEmpty(str)) {
                emptylayout.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            } else {
                ArrayList<User> datalist = paraseFriendsData(str);
                showView(datalist.size(), datalist);
            }
        }
    };

    /**
     * 只更新一条item
     */
    private void updateView(int datapos) {
        // Re-binds one row by reusing its on-screen child view. The child index is datapos minus
        // the first visible position: for data row 7 with row 5 at the top, the child is 2.
        // datapos must be on screen, because getChildAt returns null for indexes outside the
        // visible children.
        int visiblepos = listview.getFirstVisiblePosition();
        int offset = datapos - visiblepos;
        View view = listview.getChildAt(offset);
        listview.getAdapter().getView(datapos, view, listview);
        TextView focusBtn = (TextView) view.findViewById(R.id.guanzhu_tv);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivity.remove(this);
    }

    /**
     * Never returns null. Empty input, a code other than "1", a missing "list" key or a malformed
     * top-level object all give an empty list.
     */
    public ArrayList<User> paraseFriendsData(String str) {
        ArrayList<User> array = new ArrayList<User>();
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jo = new JSONObject(str);
                String retcode = jo.optString("code");
                if (retcode.equals("1") && jo.has("list")) {
                    JSONArray ja = jo.optJSONArray("list");
                    for (int i = 0; i < ja.length(); i++) {
                        // The opt* getters return defaults ("" for strings, 0 for longs) instead
                        // of throwing, so missing fields become empty values rather than skipped
                        // users.
                        JSONObject objJson = ja.optJSONObject(i);
                        User user = new User();

                        String uid = objJson.optString("userid");
                        String logo = objJson.optString("logo");
                        String name = objJson.optString("nickname");
                        String signature = objJson.optString("sign");
                        objJson.optString("recInfo");
                        long time = objJson.optLong("loginTime");
                        String age = objJson.optString("age");
                        String sex = objJson.optString("sex");
                        String hasGroup = objJson.optString("is_group");
                        String identity = objJson.optString("is_author");
                        String sendHongbao = objJson.optString("is_bonus");

                        String times;
                        // A loginTime of 0, whether missing or real, is shown as the "long ago"
                        // text. Any other value is formatted by CommonUtils.getTime.
                        if (time == 0) {
                            times = "很久以前";
                        } else {
                            times = CommonUtils.getTime(time);
                        }

                        user.setTime(times);
                        user.setSex(sex);
                        user.setAge(age);
                        user.setSignature(signature);
                        user.setUid(uid);
                        user.setNickname(name);
                        user.setLogo(logo);
                        user.setHasGroup(hasGroup);
                        user.setIdentity(identity);
                        user.setSendHongbao(sendHongbao);

                        array.add(user);
                    }
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so on an error the list is
                // returned empty.
                e.printStackTrace();
            }
        }
        return array;
    }
}
