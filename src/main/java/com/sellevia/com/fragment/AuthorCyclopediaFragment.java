/*
 * Shows an author's achievement text (the "wiki") in a list header, with the author's articles as
 * list rows below it. newInstance stores the UserBean in the fragment arguments, and onCreate
 * reads it back. onCreateView builds the header, and onActivityCreated sets the header's
 * visibility by comparing the author id with the logged-in user's id, then fills the adapter from
 * the bean's book list. The edit button passes an authority check, starts UserInfoNewThread, and
 * on message 10 the handler opens EditActivity. onResume later reloads edited text from
 * MySharedPreferences.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.EditActivity;
import com.sellevia.com.activitys.NormalWebViewActivity;
import com.sellevia.com.adapters.BookInfoAdapter;
import com.sellevia.com.beans.ArticleInfoBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.beans.UserCenterNewbean;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.threads.UserInfoNewThread;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AuthorCyclopediaFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "AuthorCyclopediaFragment";

    private ListView mListView;
    private BookInfoAdapter mAdapter;
    private TypefaceTextView achieveEditBtn;
    private LinearLayout achievementLayout;
    private Context mContext;
    private UserBean userBean;
    private TypefaceTextView achievementTv;
    private DisplayImageOptions imageOptions = null;
    private ImageLoader mImageLoader = null;
    /**
     * Not the same field as userBean: this one holds the logged-in user's info fetched by
     * UserInfoNewThread, while userBean is the author being shown.
     */
    private UserCenterNewbean userbean = null;
    /**
     * Kept as a field so the handler can read its userinfo once message 10 arrives.
     */
    private UserInfoNewThread userInfoThread;
    private List<ArticleInfoBean> infoList;

    /**
     * mContext is set here and used by initView's LayoutInflater.from(mContext). Fragment
     * lifecycle order runs onAttach before onCreateView, which makes this work.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The bean goes into the arguments under "author_info_key", the same key onCreate reads. That
     * is why the bean travels as a Serializable.
     */
    public static AuthorCyclopediaFragment newInstance(UserBean userBean) {
        AuthorCyclopediaFragment fragment = new AuthorCyclopediaFragment();
        Bundle args = new Bundle();
        args.putSerializable("author_info_key", userBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userBean = (UserBean) getArguments().getSerializable("author_info_key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_author_home_page_cyclopedia_layout, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must run before addDatas below, because it fills infoList from the bean.
        getArticleInfo();
        if (userBean != null) {
            // The owner always sees the header, with a centred hint when there is no wiki text.
            // Other viewers see the header only when wiki text exists, and never the edit button.
            if (userBean.getUserid().equals(BookApp.getUser_2().getUid())) {
                achievementLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(userBean.getWiki())) {
                    achievementTv.setHint("您还没有添加成就，去编辑");
                    achievementTv.setGravity(Gravity.CENTER);
                } else {
                    achievementTv.setText(userBean.getWiki());
                    achievementTv.setGravity(Gravity.LEFT);
                }
            } else {
                if (TextUtils.isEmpty(userBean.getWiki())) {
                    achievementLayout.setVisibility(View.GONE);
                } else {
                    achievementLayout.setVisibility(View.VISIBLE);
                    achievementTv.setText(userBean.getWiki());
                    achievementTv.setGravity(Gravity.LEFT);
                    achieveEditBtn.setVisibility(View.GONE);
                }
            }
            mAdapter = new BookInfoAdapter(mContext);
            mListView.setAdapter(mAdapter);
            mAdapter.addDatas(infoList);
            mListView.setOnItemClickListener(this);
        }
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The header is inflated without a parent and added to the list here, before
        // onActivityCreated sets the adapter. As a result, list position 0 is always the header.
        View headerview = LayoutInflater.from(mContext).inflate(R.layout.author_home_page_cyclopedia_header, null);
        achievementTv = (TypefaceTextView) headerview.findViewById(R.id.achievementTv);
        achievementLayout = (LinearLayout) headerview.findViewById(R.id.achievementLayout);
        achieveEditBtn = (TypefaceTextView) headerview.findViewById(R.id.achieve_edit);
        mListView.addHeaderView(headerview);
        achieveEditBtn.setOnClickListener(this);
    }

    /**
     * Returns null and leaves infoList untouched when no author bean was passed.
     */
    private List<ArticleInfoBean> getArticleInfo() {
        if (userBean == null) {
            return null;
        }
        infoList = userBean.getBookList();
        return infoList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onStop pair the analytics page start and end calls under the same TAG.
        MobclickAgent.onPageStart(TAG);
        refreshUserInfo();
    }


    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.achieve_edit:
                // The thread is started only when the authority callback reports true. Its login
                // type, uid and token come from the stored login.
                CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean data) {
                        if (data) {
                            int loginType = LocalStore.getLoginType(mContext);
                            userInfoThread = new UserInfoNewThread((Activity) mContext, handler,
                                    BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(),
                                    loginType);
                            userInfoThread.start();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Created with no Looper argument, so handleMessage runs on the looper of the thread that
     * builds the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Only what == 10 is handled, and any other message is ignored. The intent carries
                // the current header text, the fetched user info, and the author id as "toUserid".
                case 10:
                    userbean = userInfoThread.userinfo;
                    Intent intent = new Intent(mContext, EditActivity.class);
                    intent.putExtra("title", "添加成就");
                    intent.putExtra("type", "home_page_wiki");
                    intent.putExtra("info", achievementTv.getText().toString());
                    intent.putExtra("userBean", userbean);
                    intent.putExtra("toUserid", userBean.getUserid());
                    startActivity(intent);
                    break;
            }
        }
    };

    private void refreshUserInfo() {
        // The key joins the logged-in uid and the author id. For example, uid "5" and author "7"
        // give "chengjiu_5_7". A missing or empty value leaves the header as it is.
        String chengjiu = MySharedPreferences.getMySharedPreferences(mContext).getValue("chengjiu_" + BookApp.getUser_2().getUid() + "_" + userBean.getUserid(), null);
        if (!TextUtils.isEmpty(chengjiu)) {
            achievementTv.setText(chengjiu);
            achievementTv.setGravity(Gravity.LEFT);
            // The text is copied back into the bean so a later onActivityCreated shows the same
            // text.
            userBean.setWiki(chengjiu);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so rows shift by one: position 3 opens infoList.get(2).
        if (position > 0) {
            Intent i = new Intent(mContext, NormalWebViewActivity.class);
            i.putExtra("url", infoList.get(position - 1).getUrl());
            mContext.startActivity(i);
        }
    }
}
