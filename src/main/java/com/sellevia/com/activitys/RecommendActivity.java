/*
 * Shows recommended users parsed from a JSON string passed in the launching intent, lets the user
 * tick or untick them, and hands the ticked ids to CommonUtils.fllowRecommendUser before opening
 * MainActivity. onCreate wires the RecyclerView and adapter, then getRecommendUser fills the
 * adapter. Selection state lives in the adapter's map, keyed by each user id parsed as an int;
 * onItemClick, the cancel toggle and confirm all read or write that one map. Confirm and back both
 * end in goApp, which forwards the isLogin flag and finishes this screen.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.RecommendAdapter;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;

public class RecommendActivity extends BaseActivity implements View.OnClickListener, RecommendAdapter.IOnItemClickListener {

    public static final String RECOMMEND_KEY = "recommend_key";
    public static final String RECOMMEND_SINGLE_KEY = "recommend_single_key";

    private RecyclerView mRecyclerView;
    private RecommendAdapter mRecommendAdapter;
    private TypefaceTextView mCancel, mConfirm;
    /**
     * isCancel picks what the cancel button does next: false means the next press clears every
     * selection, true means it selects every user again.
     */
    private boolean isLogin,isVisitor = false,isCancel = false;
    private List<UserBean>mRecommendList = null;
    private RecommendAdapter.IOnItemClickListener mIOnItemClickListener = null;
    /**
     * 推荐用户列表的JSON字符串
     */
    private String recommendListResult;
    private ListView mListView;
    private UserBean mUserBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        recommendListResult = getIntent().getStringExtra("recommendList");
        mRecyclerView = (RecyclerView) findViewById(R.id.recommendList);
        mCancel = (TypefaceTextView) findViewById(R.id.cancel);
        mConfirm = (TypefaceTextView) findViewById(R.id.confirm);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecommendAdapter = new RecommendAdapter(this);
        mRecyclerView.setAdapter(mRecommendAdapter);
        mRecommendAdapter.setOnItemClickListener(this);
        getRecommendUser(isVisitor);
    }

    /**
     * A null JSON string leaves the adapter untouched; a non-empty parsed list replaces the
     * adapter's list, while an empty or null parse result keeps whatever list the adapter had but
     * still triggers a refresh.
     */
    private void getRecommendUser(final boolean isVisitor){
        /**
         * 解析推荐用户列表
         */
        if(recommendListResult!=null){
            mRecommendList = JsonUtils.fromJson(recommendListResult, new TypeToken<List<UserBean>>() {
            }.getType());
            if(mRecommendList != null && mRecommendList.size() > 0){
                mRecommendAdapter.setmRecommendList(mRecommendList);
            }
            mRecommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back still routes to MainActivity with the same isLogin value instead of only closing
        // this screen.
        goApp();
    }

    private void goApp(){
        Intent i = new Intent(RecommendActivity.this, MainActivity.class);
        i.putExtra("isLogin", isLogin);
        startActivity(i);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm:
                // Without a parsed, non-empty list there is nothing to follow, so the button does
                // nothing and the screen stays open.
                if(mRecommendList == null){
                    return;
                }
                if(mRecommendList.size() == 0 || mRecommendAdapter == null){
                    return;
                }
                /** 将选中的userid放入JSONArray，用于批量关注 */
                JSONArray ja = new JSONArray();
                for (int i = 0 ; i < mRecommendList.size() ; i ++){
                    // Each user id must be a numeric string and must already have an entry in the
                    // adapter's map, since a missing key returns null and cannot be unboxed to a
                    // boolean.
                    if(mRecommendAdapter.getmSelecteMap().get(Integer.parseInt(mRecommendList.get(i).getUserid()))){
                        String seleteId = mRecommendList.get(i).getUserid();
                        ja.put(seleteId);
                    }
                }
                LogUtils.debug("FLLOW_ADDBATCH_URL:"+ja);
                // The follow request is sent only when at least one user is ticked, but the screen
                // moves on to MainActivity either way.
                if(ja.length() > 0){
                    CommonUtils.fllowRecommendUser(this, ja.toString(), isVisitor, null);
                }
                goApp();
                break;
            case R.id.cancel:
                if(mRecommendList == null){
                    return;
                }
                if(mRecommendList.size() == 0 || mRecommendAdapter == null){
                    return;
                }
                // Example: the first press unticks all users and relabels the button 全选; the
                // second press ticks all of them again and restores the label 取消.
                if(!isCancel){
                    MobclickAgent.onEvent(this,"tuijian_list_quxiao_id");
                    isCancel = true;
                    mCancel.setText("全选");
                    for (int i = 0 ; i < mRecommendList.size() ; i ++){
                        mRecommendAdapter.getmSelecteMap().put(Integer.parseInt(mRecommendList.get(i).getUserid()), false);
                    }
                }else{
                    isCancel = false;
                    mCancel.setText("取消");
                    for (int i = 0 ; i < mRecommendList.size() ; i ++){
                        mRecommendAdapter.getmSelecteMap().put(Integer.parseInt(mRecommendList.get(i).getUserid()), true);
                    }
                }
                // Redraws the rows so every checkbox reflects the rewritten map.
                mRecommendAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(CheckBox checkBox,String userid,int postion) {
        // The checkbox is toggled first and its new state is then copied into the map, so confirm
        // sends exactly what the user sees ticked.
        checkBox.toggle();
        if (checkBox.isChecked()) {
            mRecommendAdapter.getmSelecteMap().put(Integer.parseInt(userid), true);
        } else {
            mRecommendAdapter.getmSelecteMap().put(Integer.parseInt(userid),false);
        }
    }
}
