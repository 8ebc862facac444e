/*
 * Shows the signed-in user's books in a grid, with an extra add-book tile, and lets the user pick
 * one book for a new task. refreshUserInfo fetches the user's profile, appends a placeholder entry
 * with book id "-1" and binds the list to the grid. onItemClick either opens the add-book screen
 * for that placeholder or toggles the tapped book's selection. The chosen book is kept in the bean
 * field: with no "type" extra the release button sends it on to NewTaskSettingMoneyActivity, and
 * with a "type" extra it goes straight back to the caller. After a book is added, the list is
 * cleared and fetched again.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.NewTaskBookGridAdpter;
import com.sellevia.com.beans.ArticleInfoBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.LogUtil;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTaskBookListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private TypefaceTextView mBackBtn;
    private TypefaceTextView mNextBtn;
    private GridView mGridView;
    private NewTaskBookGridAdpter mAdpter;
    private UserBean userBean;
    /**
     * Request code that ties the add-book screen's reply to onActivityResult.
     */
    private static final int ADD_BOOK_CODE = 1001;
    /**
     * Book last tapped in the grid. It is null until a real book is tapped, and it still points at
     * that book after the book is deselected.
     */
    ArticleInfoBean bean;

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity mBookListActivity;
    /**
     * A non-empty value switches the screen into pick-and-return mode: the release button is
     * hidden and a tap returns the book at once.
     */
    private String type;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_task_book_layout);
        mBookListActivity = this;

        type = getIntent().getStringExtra("type");
        // initView reads type, so type must be set before it.
        initView();
        init();
        refreshUserInfo();

    }

    private void initView() {
        mBackBtn = (TypefaceTextView) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mNextBtn = (TypefaceTextView) findViewById(R.id.release_btn);
        // mNextBtn gets no click listener here. It becomes clickable only once onItemClick selects
        // a book.
        if (!TextUtils.isEmpty(type)) {
            mNextBtn.setVisibility(View.GONE);
        } else {
            mNextBtn.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        mGridView = (GridView) findViewById(R.id.grid);
        mGridView.setOnItemClickListener(this);
    }

    private void refreshUserInfo() {

        String userInfoUrl = "https://api.readerapp.example/user-other_main_page_info?token=%s&touser=%s";
        // Token and uid both come from BookApp.getUser_2(), so the profile fetched is the current
        // user's own. The shared public arguments are appended after the formatted query.
        String strURL = String.format(userInfoUrl,
                BookApp.getUser_2().getToken(), BookApp.getUser_2().getUid())
                + CommonUtils.getPublicArgs(NewTaskBookListActivity.this);
        // the token is masked in the log
        LogUtils.debug("HOME_PAGE_USER_INFO_URL=" + String.format(userInfoUrl, "***", BookApp.getUser_2().getUid())
                + CommonUtils.getPublicArgs(NewTaskBookListActivity.this));

        OkHttpClientManager.getInstance().getAsyn(strURL, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                // Only a response with code "1" fills the grid. Any other code, an empty body or a
                // network failure leaves the grid as it was.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (!TextUtils.isEmpty(jo.optString("code"))) {
                            if (jo.optString("code").equals("1")) {
                                JSONObject body = jo.optJSONObject("userInfo");
                                userBean = JsonUtils.fromJson(body.toString(), UserBean.class);
                                ArticleInfoBean mBookBean = new ArticleInfoBean();
                                // The "-1" book id marks the add-book tile, which onItemClick
                                // checks for. Adding it at the end puts the tile last in the grid.
                                mBookBean.setBookid("-1");
                                LogUtil.d("ceshia", " " + userBean.getBookList().size());
                                LogUtil.d("ceshib", " " + userBean.getBookList().size());
                                userBean.getBookList().add(mBookBean);
                                LogUtil.d("ceshic", " " + userBean.getBookList().size());
                                mAdpter = new NewTaskBookGridAdpter(NewTaskBookListActivity.this, userBean.getBookList());
                                mGridView.setAdapter(mAdpter);
                                LogUtil.d("ceshid", " " + userBean.getBookList().size());
                                mAdpter.notifyDataSetChanged();
                                LogUtil.d("ceshi", mAdpter.getData().size() + "   " + userBean.getBookList().size());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.release_btn:
                intent.setClass(this, NewTaskSettingMoneyActivity.class);
                Bundle mBundles = new Bundle();
                mBundles.putSerializable("bookBean", bean);
                mBundles.putString("type", "0");
                intent.putExtras(mBundles);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the placeholder tile opens the add-book screen with the placeholder and the
        // user id. Its OK result is handled in onActivityResult.
        if ("-1".equals(userBean.getBookList().get(position).getBookid())) {


            Intent intent = new Intent(this, NewHomePageAddBookActivity.class);
            Bundle mBundles = new Bundle();
            mBundles.putSerializable("bookBean", userBean.getBookList().get(position));
            mBundles.putString("uid", userBean.getUserid());
            intent.putExtras(mBundles);
            startActivityForResult(intent, ADD_BOOK_CODE);

        } else {
            bean = (ArticleInfoBean) userBean.getBookList().get(position);
            // Clearing every other book's flag keeps at most one book selected.
            for (int i = 0; i < userBean.getBookList().size(); i++) {
                if (i != position) {
                    ArticleInfoBean info = (ArticleInfoBean) userBean.getBookList().get(i);
                    info.setTaskFlag(false);
                    userBean.getBookList().set(i, info);
                }
            }

            // Tapping the selected book again deselects it and disables the release button by
            // removing its listener. Tapping another book selects it and re-enables the button.
            // Example: tap book 0, then book 2, and only book 2 stays flagged, with the button
            // active.
            if (bean.isTaskFlag()) {
                bean.setTaskFlag(false);
                mNextBtn.setBackgroundResource(R.drawable.new_task_book_gray);
                mNextBtn.setOnClickListener(null);
                mNextBtn.setTextColor(Color.parseColor("#999999"));
            } else {
                bean.setTaskFlag(true);

                mNextBtn.setBackgroundResource(R.drawable.task_setting_money_bg);
                mNextBtn.setOnClickListener(this);
                mNextBtn.setTextColor(Color.parseColor("#59a169"));

            }
            userBean.getBookList().set(position, bean);
            mAdpter.notifyDataSetChanged();

            // In pick-and-return mode the chosen book goes back to the caller under "bookBean"
            // right after the tap. Tapping an already selected book also returns it, now with its
            // flag cleared.
            if (!TextUtils.isEmpty(type)) {
                Intent intent = new Intent();
                intent.setClass(this, NewActivity.class);
                Bundle mBundles = new Bundle();
                mBundles.putSerializable("bookBean", bean);
                intent.putExtras(mBundles);
                setResult(RESULT_OK, intent);
                finish();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_BOOK_CODE:
                    Log.d("xxl", "添加书记");

                    // The model list and the adapter's data are both emptied and the grid redrawn.
                    // The old books vanish while refreshUserInfo fetches a fresh list with a new
                    // placeholder.
                    if (userBean != null) {
                        userBean.getBookList().clear();
                    }
                    if (mAdpter != null) {
                        mAdpter.getData().clear();
                        mAdpter.notifyDataSetChanged();
                    }
                    refreshUserInfo();
                    break;
            }

        }
    }

}
