/*
 * Shows one page at a time of search results for a keyword and category passed in the intent, and
 * appends each further page when the list is pulled up from its end. onCreate reads the "type" and
 * "keyWord" extras, sets up the list and adapter, and loads the first page. getMoreData sends an
 * asynchronous request, and its callback turns the category's JSON array into
 * DiscoverSearchResultBean rows for the adapter. mCurrentPage is shared between calls and advances
 * only after a non-empty page arrives.
 */
package com.sellevia.com.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.DiscoverSearchResultAdapter;
import com.sellevia.com.beans.DiscoverSearchResultBean;
import com.sellevia.com.beans.DiscoverSearchResultBookBean;
import com.sellevia.com.beans.GroupBarBean;
import com.sellevia.com.beans.SuperStarUserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.utils.SystemBarTintFactory;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class DiscoverSearchResultActivity extends BaseActivity implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<ListView>{

    private static final String TAG = "DiscoverSearchResultActivity";
    private ImageView mBack;
    private PullToRefreshListView mListView;
    private DiscoverSearchResultAdapter mAdapter;
    /**
     * Next page to request. It starts at 1 and is incremented in the response handler only when a
     * page holds at least one item, so a failed or empty load asks for the same page again.
     */
    private int mCurrentPage = 1;
    private Context mContext;
    private Gson gson = new Gson();
    /**
     * Search category from the intent, 1 to 4, default 1. It selects the title, the type query
     * parameter and which JSON array is parsed.
     */
    private int type;
    private String keyWord;

    private TypefaceTextView mTitle;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_discover_search_result_layout;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        SystemBarTintFactory.getInstance().initSystemBarTint(this, R.color.kira_top_bar_layout_color);

        type = getIntent().getIntExtra("type", 1);

        keyWord = getIntent().getStringExtra("keyWord");

        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TypefaceTextView) findViewById(R.id.title);
        mListView = (PullToRefreshListView)findViewById(R.id.listview);
        mListView.setOnRefreshListener(this);
        // Only pulling from the end is enabled, so onPullUpToRefresh is the path that loads
        // further pages while onPullDownToRefresh stays empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mAdapter = new DiscoverSearchResultAdapter(mContext);
        // The adapter receives the same keyword that is sent in the query.
        mAdapter.setKeyword(keyWord);
        mListView.setAdapter(mAdapter);
        mBack.setOnClickListener(this);

        // A type outside 1 to 4 leaves the title unchanged, yet the request is still sent and its
        // response matches no branch.
        switch (type){
            case 1:
                mTitle.setText("大神");
                break;
            case 2:
                mTitle.setText("书籍");
                break;
            case 3:
                mTitle.setText("群吧");
                break;
            case 4:
                mTitle.setText("名人");
                break;
        }
        getMoreData(type);
    }

    /**
     * Requests page mCurrentPage for the given category and appends the parsed rows to the
     * adapter. Without a logged-in user it only shows a toast and returns, so no request is made
     * and mCurrentPage keeps its value. The query carries the keyword, type, page,
     * CommonUtils.getPublicArgs and the user's token.
     */
    private void getMoreData(final int type){
        if(BookApp.getUser_2() == null) {
            ViewUtils.toastOnUI(this, "你还未登录", Toast.LENGTH_SHORT);

            return;
        }
        String url = "http://app.bookapp.example/search-result?keyword=" + keyWord + "&type="+String.valueOf(type)+"&page=" + mCurrentPage+ CommonUtils.getPublicArgs(mContext)+"&token="+BookApp.getUser_2().getToken();
        SimpleLog.Log(TAG, url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Ending the refresh on failure stops the pull indicator, and the page number is
                // left untouched so the next pull retries the same page.
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        ArrayList<DiscoverSearchResultBean> datas;
                        JSONObject object = new JSONObject(response);
                        // Rows are built only when the body has a code field equal to "1". Any
                        // other code falls through to onRefreshComplete without a message.
                        if (object.has("code") && object.getString("code").equals("1")) {
                            // Each category reads its own array and tags its rows with a different
                            // adapter type: 1 reads authorList as type 2, 2 reads bookList as type
                            // 1, 3 reads groupList as type 0, and 4 reads editorList as type 3.
                            if(type == 1) {
                                // When the key is absent, nothing is added and no toast is shown.
                                // If the value is not an array, getJSONArray throws JSONException,
                                // which the catch below handles.
                                if (object.has("authorList") && !TextUtils.isEmpty(object.getJSONArray("authorList").toString())) {
                                    ArrayList<SuperStarUserBean> superStarUserBeans = gson.fromJson(object.getJSONArray("authorList").toString(),
                                            new TypeToken<List<SuperStarUserBean>>() {
                                            }.getType());

                                    if (superStarUserBeans.size() > 0) {
                                        datas = new ArrayList<>();
                                        for (int i = 0; i < superStarUserBeans.size(); i++) {
                                            DiscoverSearchResultBean bean = new DiscoverSearchResultBean();
                                            bean.setType(2);
                                            bean.setSuperStar(superStarUserBeans.get(i));
                                            datas.add(bean);
                                        }
                                        // Example: if page 1 returns ten authors, mCurrentPage
                                        // becomes 2 and the next pull asks for page 2. If page 2
                                        // then comes back empty, the page stays at 2 and a toast
                                        // is shown instead.
                                        mCurrentPage++;
                                        mAdapter.addDatas(datas);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(mContext, "没有更多了!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }else if(type == 2){
                                if (object.has("bookList") && !TextUtils.isEmpty(object.getJSONArray("bookList").toString())){
                                    ArrayList<DiscoverSearchResultBookBean> book = gson.fromJson(object.getJSONArray("bookList").toString(),
                                            new TypeToken<List<DiscoverSearchResultBookBean>>() {
                                            }.getType());

                                    if (book.size() > 0) {
                                        datas = new ArrayList<>();
                                        for (int i = 0; i < book.size(); i++) {
                                            DiscoverSearchResultBean bean = new DiscoverSearchResultBean();
                                            bean.setType(1);
                                            bean.setBook(book.get(i));
                                            datas.add(bean);
                                        }
                                        mCurrentPage++;
                                        mAdapter.addDatas(datas);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(mContext, "没有更多了!", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }else if(type == 3) {
                                if(object.has("groupList") && !TextUtils.isEmpty(object.getJSONArray("groupList").toString())){
                                    ArrayList<GroupBarBean> groups = gson.fromJson(object.getJSONArray("groupList").toString(),
                                            new TypeToken<List<GroupBarBean>>() {
                                            }.getType());

                                    if (groups.size() > 0) {
                                        datas = new ArrayList<>();
                                        for (int i = 0; i < groups.size(); i++) {
                                            DiscoverSearchResultBean bean = new DiscoverSearchResultBean();
                                            // Group rows use adapter type 0 and are stored through
                                            // setGroupBar.
                                            bean.setType(0);
                                            bean.setGroupBar(groups.get(i));
                                            datas.add(bean);
                                        }
                                        mCurrentPage++;
                                        mAdapter.addDatas(datas);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(mContext, "没有更多了!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }else if(type == 4) {
                                if(object.has("editorList") && !TextUtils.isEmpty(object.getJSONArray("editorList").toString())){
                                    // Editors parse into the same SuperStarUserBean class as
                                    // authors in type 1, but they are stored with setStar and
                                    // adapter type 3 instead of setSuperStar and type 2.
                                    ArrayList<SuperStarUserBean> authors = gson.fromJson(object.getJSONArray("editorList").toString(),
                                            new TypeToken<List<SuperStarUserBean>>() {
                                            }.getType());

                                    if (authors.size() > 0) {
                                        datas = new ArrayList<>();
                                        for (int i = 0; i < authors.size(); i++) {
                                            DiscoverSearchResultBean bean = new DiscoverSearchResultBean();
                                            bean.setType(3);
                                            bean.setStar(authors.get(i));
                                            datas.add(bean);
                                        }
                                        mCurrentPage++;
                                        mAdapter.addDatas(datas);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(mContext, "没有更多了!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged, and execution continues to
                        // onRefreshComplete.
                        e.printStackTrace();
                    }
                }
                // Reached for empty bodies, unmatched codes and caught JSON errors alike, so in
                // each of those cases the pull indicator stops.
                mListView.onRefreshComplete();
            }
        });
    }



    @Override
    public void onClick(View v)
    {
        // The back image is the only view given this listener, and it closes the screen.
        if(v.getId() == R.id.back)
        {
            finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads the next page for the category chosen in onCreate.
        getMoreData(type);
    }
}
