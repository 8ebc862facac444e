/*
 * Shows the users blacklisted in one group and lets the viewer remove them. onCreate reads the
 * viewer's id and token and the "groupId" intent extra, then connects a BlackListAdapter. It shows
 * a progress dialog and fetches the list once; the response fills the adapter and switches between
 * the list and the empty view. The adapter calls back onMoveOutBlackList, which reuses the same
 * dialog and sends a delete request. The row is removed by index only when the server answers with
 * code "1". Both requests share the token, group id, dialog and adapter held in fields.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.BlackListAdapter;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, BlackListAdapter.OnMoveOutBlackListListener {
    private static final String mPageName = "BlackListActivity";
    private ImageView backBtn;
    private PullToRefreshListView listView;
    private BlackListAdapter mAdapter;
    private TypefaceTextView mEmpty;
    private TextView topbartv;
    private String userid;
    private String token;
    private String groupId;
    /**
     * Built in onCreate and handed to the adapter, which uses it to display avatars.
     */
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions logoOptions = null;
    private ProgressDialog mLoadingDialog;
    private Gson gson = new Gson();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_black_list_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = ImageLoader.getInstance();
        // Loading, empty-URI and failed avatars all fall back to one drawable. RGB_565 and
        // IN_SAMPLE_INT decode smaller bitmaps, which are cached both in memory and on disk.
        logoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // Must run before the adapter is attached, because listView and mEmpty are only assigned
        // inside initView.
        initView();
        // 我的id
        userid = BookApp.getUser_2().getUid();
        token = BookApp.getUser_2().getToken();
        groupId = getIntent().getStringExtra("groupId");
        mAdapter = new BlackListAdapter(this, mImageLoader, logoOptions);
        // Replaces the PULL_FROM_END mode set in initView, so pull gestures are off and the empty
        // refresh callbacks below are never triggered.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(mAdapter);
        mAdapter.setmOnMoveOutBlackListListener(this);
        // 显示progress dialog，直到界面获取新内容为止
        mLoadingDialog = ViewUtils.progressLoading(this);
        mLoadingDialog.show();
        getBlackListDatas();
    }

    private void initView() {
        topbartv = (TextView) findViewById(R.id.topbar);
        backBtn = (ImageView) findViewById(R.id.btn_back);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        backBtn.setOnClickListener(this);
        topbartv.setText("黑名单管理");
        listView.setOnRefreshListener(this);
        // 上啦刷新
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mEmpty = (TypefaceTextView) findViewById(R.id.empty);
    }

    // onClick事件处理
    @Override
    public void onClick(View v) {
        int ViewId = v.getId();
        if (ViewId == backBtn.getId()) {
            finish();
        }
    }

    /**
     * 获取群主或者管理员设置的黑名单
     */
    private void getBlackListDatas() {
        // The group id goes in as "from", plus the viewer's id, token and the shared public
        // arguments. If the intent had no "groupId" extra, string concatenation inserts the text
        // "null".
        String url = "http://app.example/groupkill-list?" + "&from=" + groupId + "&userid="
                + userid + "&token=" + token + CommonUtils.getPublicArgs(this);
        // Logs the URL with the exact "&token=<token>" substring replaced, so the token itself is
        // not written out.
        SimpleLog.Log(mPageName, url.replace("&token=" + token, "&token=***"));
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

            // A failure only closes the dialog; no message is shown, and the list and empty view
            // keep their layout visibility.
            @Override
            public void onFailure(Request request, IOException e) {
                // 关闭progress dialog
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jb = new JSONObject(response);
                        // jb.get returns the raw JSON value, so only a JSON string "1" passes this
                        // check.
                        if (jb.has("code") && jb.get("code").equals("1")) {
                            // The list must exist and be non-empty text before parsing. If it is
                            // not a JSON array, getJSONArray throws a JSONException, which is
                            // caught below.
                            if (jb.has("list") && !TextUtils.isEmpty(jb.getString("list"))) {
                                ArrayList<UserBean> temp = gson.fromJson(
                                        jb.getJSONArray("list").toString(),
                                        new TypeToken<List<UserBean>>() {
                                        }.getType());
                                if (temp.size() > 0) {
                                    mAdapter.addDatas(temp);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 关闭progress dialog
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Visibility is decided from all the adapter's data, so a failed request or parse
                // with no rows leaves the empty view showing.
                if (mAdapter.getDatas().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    mEmpty.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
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
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Here userid is the parameter from the adapter, the user to remove, and it shadows the field
     * holding the viewer's id. name is ignored.
     */
    @Override
    public void onMoveOutBlackList(int position, String name, String userid) {
        mLoadingDialog.show();
        removeUserFromBlackSheet(position, groupId, userid);
    }

    /**
     * 群主或者管理员将用户从黑名单中移除
     *
     * @param position
     * @param groupid
     * @param uid
     */
    private void removeUserFromBlackSheet(final int position, String groupid, String uid) {
        // The group goes in as "from" and the target user as "to", with the viewer's token; unlike
        // the list request, no userid argument is sent.
        String url = "http://app.example/groupkill-del?" + "&from=" + groupid + "&to=" + uid
                + "&token=" + token + CommonUtils.getPublicArgs(this);
        SimpleLog.Log(mPageName, url.replace("&token=" + token, "&token=***"));
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                // 关闭progress dialog
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // On failure the row stays in the list, and the user is asked to check the
                // network.
                Toast.makeText(BlackListActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jb = new JSONObject(response);
                        if (jb.has("code") && jb.getString("code").equals("1")) {
                            Toast.makeText(BlackListActivity.this, "移除成功！", Toast.LENGTH_SHORT).show();
                            // position is the adapter index captured when the listener fired. For
                            // example, removing position 1 of three rows leaves two, shifting the
                            // former third row up to index 1.
                            mAdapter.getDatas().remove(position);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 关闭progress dialog
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Only the empty case is handled here: removals never add rows, so the list never
                // needs to be shown again at this point.
                if (mAdapter.getDatas().size() == 0) {
                    listView.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
