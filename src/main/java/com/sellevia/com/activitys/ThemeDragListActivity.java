/*
 * Shows a paged list of users who liked a post, whose id comes from the Intent.
 * DragDiscoverListThread fetches a page and posts the result to handler: message 222 carries the
 * user list in obj and the total page count in arg2, and 999 only stops the pull-to-refresh
 * spinner. The mark field, set before each thread starts, decides whether a 222 message replaces
 * the list and fills the header (INIT) or appends to it (LOADING). Pulling from the end of the
 * list requests the next page while page is below tol_page.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.DragUserListAdapter;
import com.sellevia.com.beans.BookFriendBean;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.threads.DragDiscoverListThread;
import com.sellevia.com.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 功能描述：觉得贴子很赞的用户列表
 */
public class ThemeDragListActivity extends Activity {
    private DragUserListAdapter adapter;
    private TextView title, text;
    private RelativeLayout mainlayout, toplLayout, layout;
    private ImageView btn_back; // 返回
    private PullToRefreshListView listView;
    private ArrayList<BookFriendBean> list = new ArrayList<BookFriendBean>();
    // 当前页以及总页数
    private int page = 1;
    /**
     * Total page count from the latest message's arg2; it starts at 0, so pulls before the first
     * page arrives only end the spinner.
     */
    private int tol_page;
    private String id;
    private static final int REFRESH = 1;
    private static final int LOADING = 2;
    private static final int INIT = 3;
    /**
     * Set to INIT for the first load and LOADING for each later page; handleMessage reads it to
     * choose append or replace.
     */
    private int mark = 0;

    private View line;
    private String dynamicId;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A 222 message delivers a page of users; 999 only ends the refresh spinner.
            if (msg.what == 222) {
                if (mark == LOADING) {
                    // Appends the next page, rebinds the whole list and ends the spinner started
                    // by the pull.
                    list.addAll((ArrayList<BookFriendBean>) msg.obj);
                    tol_page = msg.arg2;
                    adapter.bindData(list);
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                } else if (mark == INIT) {
                    // INIT replaces the list reference with the delivered list and fills the
                    // header from its first element; an empty list leaves the header and tol_page
                    // unchanged.
                    list = (ArrayList<BookFriendBean>) msg.obj;
                    if (list.size() != 0) {
                        tol_page = msg.arg2;
                        title.setText("有" + list.get(0).getCount() + "个人觉得这个贴子很赞");
                        text.setText("【记录贴】  " + list.get(0).getText());
                        adapter.bindData(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (msg.what == 999) {
                listView.onRefreshComplete();
            }
        }
    };
    /**
     * Page size passed to every DragDiscoverListThread.
     */
    private int size = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_drag_list);
        initview();
        id = getIntent().getStringExtra("id");
        adapter = new DragUserListAdapter(ThemeDragListActivity.this);
        // Only pulling from the end is enabled, so the gesture means "load more" rather than
        // refresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setAdapter(adapter);
        mark = INIT;
        // With a dynamicId extra the layout that opens the post detail is hidden; both branches
        // load page 1 the same way.
        if (getIntent().hasExtra("dynamicId")) {
            dynamicId = getIntent().getStringExtra("dynamicId");
            new DragDiscoverListThread(ThemeDragListActivity.this, id, handler,
                    1, size).start();
            layout.setVisibility(View.GONE);
        } else {
            new DragDiscoverListThread(ThemeDragListActivity.this, id, handler,
                    1, size).start();
        }
    }

    private void initview() {
        toplLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
        mainlayout = (RelativeLayout) findViewById(R.id.mainLayout);
        listView = (PullToRefreshListView) findViewById(R.id.playing_listview);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        title = (TextView) findViewById(R.id.title);
        text = (TextView) findViewById(R.id.text);
        layout = (RelativeLayout) findViewById(R.id.layout);
        line = (View) findViewById(R.id.line);

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Opens FeedV2DetailActivity with a FeedBean carrying only this post's id, after checking
        // the network.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!HttpComm.isNetworkAvalible(ThemeDragListActivity.this)) {
                    ViewUtils.toastOnUI(
                            ThemeDragListActivity.this,
                            getResources()
                                    .getString(R.string.network_err), 0);
                } else {
                    // 加载微贴详情页面
                    FeedBean fb = new FeedBean();
                    fb.setId(id);
                    Intent intent = new Intent(
                            ThemeDragListActivity.this,
                            FeedV2DetailActivity.class);
                    intent.putExtra("feed", fb);
                    startActivity(intent);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!HttpComm
                        .isNetworkAvalible(ThemeDragListActivity.this)) {
                    // Offline pulls end the spinner at once without changing page.
                    listView.onRefreshComplete();
                } else {
                    // Example: page 1 and tol_page 3 request page 2, with page incremented before
                    // the thread starts; at page 3 the handler gets 999 instead.
                    if (page < tol_page) {
                        mark = LOADING;
                        new DragDiscoverListThread(
                                ThemeDragListActivity.this, id, handler,
                                ++page, size).start();
                    } else {
                        handler.sendEmptyMessage(999);
                    }
                }
            }
        });
        // Applies day or night backgrounds to the main, header and top layouts and to the divider
        // line.
        CommonUtils.setWhiteBackgroundByDayOrNight(ThemeDragListActivity.this,
                mainlayout);
        CommonUtils.setWhiteBackgroundByDayOrNight(ThemeDragListActivity.this,
                layout);
        CommonUtils.setTopBackgroundByDayOrNight(ThemeDragListActivity.this,
                toplLayout);
        CommonUtils.setFengexianBackgroundByDayOrNight(
                ThemeDragListActivity.this, line);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
