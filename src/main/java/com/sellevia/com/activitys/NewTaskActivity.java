/*
 * A support Fragment with two child fragment pages, friend and QQ, in a ViewPager. A two-button
 * RadioGroup is kept in step with the pager in both directions. The lifecycle order matters:
 * onCreate creates the child fragments, onCreateView inflates and finds views, and
 * onActivityCreated wires the listeners and adapter. The release button checks authority, sets
 * mTaskFlag and opens NewTaskSelectionTypeActivity, so the next onResume refreshes both pages. The
 * static mTaskShareFlag instead makes onResume mark the task held by the current page's fragment
 * as joined.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.fragment.NewTaskFriendFarment;
import com.sellevia.com.fragment.NewTaskQQFrament;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTaskActivity extends Fragment implements View.OnClickListener {
    private View mTaskView;
    private ImageView mBackBtn;
    private RadioGroup mRadioGroup;
    private RadioButton mFriendRadioButton;
    private RadioButton mQQRadioButton;
    private ViewPager mViewPage;
    /**
     * These instances are created once in onCreate and returned by the pager adapter. onResume
     * reads and changes their public fields directly.
     */
    public NewTaskFriendFarment mFriendFrament;
    public NewTaskQQFrament mQQFrament;
    public static Activity mTaskActivity;
    private boolean[] mVisitStatus;
    private boolean isUserType = false;
    /**
     * Set just before NewTaskSelectionTypeActivity is started and cleared by the next onResume, so
     * the refresh happens once per return.
     */
    private boolean mTaskFlag = false;
    /**
     * Static and public so other code can request a "joined" update; onResume clears it once it
     * has been applied.
     */
    public static boolean mTaskShareFlag = false;
    private TypefaceTextView mReleaseBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFriendFrament = new NewTaskFriendFarment();
        mQQFrament = new NewTaskQQFrament();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mTaskView = inflater.inflate(R.layout.new_task_layout, null);
        // initView looks up views inside mTaskView, so the layout must be inflated first.
        this.initView();
        return mTaskView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring waits until the views found in onCreateView exist.
        this.init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mTaskFlag is checked first, so when both flags are set, the share update waits until a
        // later resume.
        if (mTaskFlag) {
            if (mFriendFrament != null) {
                mFriendFrament.autoRefresh();
            }

            if (mQQFrament != null) {
                mQQFrament.autoRefresh();
            }
            mTaskFlag = false;
        } else if (mTaskShareFlag) {
            // position follows radio taps and pos follows pager selection. If either is 0 the
            // friend page is updated, so the QQ page is chosen only when both are 1.
            if (position == 0 || pos == 0) {
                LogUtils.debug("dev回调frend2017");
                // Relies on the child fragment having set mTaskbean and pos. The task is marked
                // "1", stored back at pos and the list redrawn.
                mFriendFrament.mTaskbean.setJoin("1");
                mFriendFrament.mTaskInfos.set(mFriendFrament.pos, mFriendFrament.mTaskbean);
                mFriendFrament.mAdpter.notifyDataSetChanged();
                mTaskShareFlag = false;
            } else {
                LogUtils.debug("dev回调QQ2017");
                mQQFrament.mTaskbean.setJoin("1");
                mQQFrament.mTaskInfos.set(mQQFrament.pos, mQQFrament.mTaskbean);
                mQQFrament.mAdpter.notifyDataSetChanged();
                mTaskShareFlag = false;
            }
        }
    }

    private void initView() {
        mBackBtn = (ImageView) mTaskView.findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mRadioGroup = (RadioGroup) mTaskView.findViewById(R.id.radio_group);
        mFriendRadioButton = (RadioButton) mTaskView.findViewById(R.id.wx_friend_btn);
        mQQRadioButton = (RadioButton) mTaskView.findViewById(R.id.wx_QQ_btn);
        mReleaseBtn = (TypefaceTextView) mTaskView.findViewById(R.id.release_btn);
        mReleaseBtn.setOnClickListener(this);
        mViewPage = (ViewPager) mTaskView.findViewById(R.id.viewpager);
    }

    private void init() {

        // The listener is attached before the first button is checked, so that initial check runs
        // the same styling and page switch as a tap.
        mRadioGroup.setOnCheckedChangeListener(mItemListener);
        // Cleared first so a recreated view does not add the buttons twice. Index 0 is the friend
        // button and index 1 the QQ button, matching the pager order.
        rb_items.clear();
        rb_items.add(mFriendRadioButton);
        rb_items.add(mQQRadioButton);
        //手动设置成第一页
        rb_items.get(0).setChecked(true);

        // getItem always returns the two fragments built in onCreate, and the count of 2 matches
        // rb_items.
        mViewPage.setAdapter(new FragmentPagerAdapter(this.getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? mFriendFrament : mQQFrament;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });


        mViewPage.setOnPageChangeListener(mPageListener);
    }


    /**
     * List order sets the index that is matched against pager pages and the left or right
     * drawables.
     */
    private List<RadioButton> rb_items = new ArrayList<>();
    int position = 0;

    private RadioGroup.OnCheckedChangeListener mItemListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // 点击RadioButton时，高亮该按钮并切换到对应页面
            RadioButton btn = (RadioButton) group.findViewById(checkedId);
            // Every button is reset to the unselected look before the checked one is highlighted.
            // Index 0 takes the left-shaped drawable and any other index the right-shaped one.
            setMenuItemsNullBackground();
            btn.setTextColor(Color.parseColor("#ffffff"));
            for (int i = 0; i < rb_items.size(); i++) {
                if (rb_items.get(i) == btn) {
                    if (i == 0) {
                        btn.setBackgroundResource(R.drawable.left_s_icon);
                    } else {
                        btn.setBackgroundResource(R.drawable.right_s_icon);
                    }
                    position = i;
                }
            }
            mViewPage.setCurrentItem(position);
        }
    };
    /**
     * The last page reported by onPageSelected. Because setCurrentItem also fires that callback
     * when the page changes, it follows radio taps too.
     */
    int pos = 0;
    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        /**
         * 页面滑动的时候调用，arg0：当前页，arg1：当前页面偏移的百分比，arg2：当前页面偏移的像素位置
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * 新的页面被选中时调用，arg0：被选中的页面
         */
        @Override
        public void onPageSelected(int arg0) {
            pos = arg0;
            //ViewPager改变时，联动Tab标签选项
            rb_items.get(arg0).setChecked(true);

        }

        /**
         * 页面滑动状态改变时调用，arg0：滑动状态
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_btn:
                // The decision comes back through the callback. Only a true result sets mTaskFlag
                // and opens the selection screen, so a denial leaves everything unchanged.
                CommonUtils.checkAuthority(getActivity(), new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean) {
                            mTaskFlag = true;
                            startActivity(new Intent(getActivity(), NewTaskSelectionTypeActivity.class));
                        }
                    }
                });

                break;
        }
    }

    /**
     * Casts every child of the group to RadioButton, so the group must contain only RadioButtons.
     * Index 0 gets the left outline and the rest the right outline.
     */
    private void setMenuItemsNullBackground() {
        if (mRadioGroup != null) {
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                RadioButton btn = (RadioButton) mRadioGroup.getChildAt(i);
                if (i == 0) {
                    btn.setBackgroundResource(R.drawable.left_k_icon);
                } else {
                    btn.setBackgroundResource(R.drawable.right_k_icon);
                }
                btn.setTextColor(Color.parseColor("#59a169"));
            }
        }
    }

    /**
     * Fetches the logged-in user's own profile, with touser set to their own uid, behind a
     * progress dialog that closes on both failure and response. Only isCheck "1" together with
     * userType "2" opens NewTaskSelectionTypeActivity and sets mTaskFlag. Any other profile shows
     * the centered notice, and a code other than "1" shows nothing.
     */
    private void getUserType() {
        if (!HttpComm.isNetworkAvalible(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog progressDialog = ViewUtils.progressLoading(getActivity());
        String url = String.format("http://app.reader.example/user-other_main_page_info?token=%s&touser=%s", BookApp.getUser_2().getToken(), BookApp.getUser_2().getUid()) + CommonUtils.getPublicArgs(getActivity());

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                CommonUtils.cancelProgressDialog(progressDialog);
            }

            @Override
            public void onResponse(String response) {
                CommonUtils.cancelProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject mJson = new JSONObject(response);
                        if (mJson.has("code") && mJson.getString("code").equals("1") && mJson.has("userInfo") && !TextUtils.isEmpty(mJson.getJSONObject("userInfo").toString())) {
                            UserBean mUserBean = JsonUtils.fromJson(mJson.getJSONObject("userInfo").toString(), UserBean.class);
                            if (!TextUtils.isEmpty(mUserBean.getIsCheck()) && mUserBean.getIsCheck().equals("1") && !TextUtils.isEmpty(mUserBean.getUserType()) && "2".equals(mUserBean.getUserType())) {
                                mTaskFlag = true;
                                startActivity(new Intent(getActivity(), NewTaskSelectionTypeActivity.class));
                            } else {
                                // A Toast built with new Toast has no view of its own, so a
                                // LinearLayout holding a padded, styled TextView is set before
                                // show.
                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                LinearLayout toastView = new LinearLayout(getActivity());
                                toast.setView(toastView);
                                TextView imageCodeProject = new TextView(getActivity());
                                imageCodeProject.setText("只有认证作者才能发布任务");
                                imageCodeProject.setTextColor(Color.parseColor("#ffffff"));
                                imageCodeProject.setBackgroundResource(R.drawable.task_btn_black);
                                imageCodeProject.setPadding(25, 25, 25, 25);
                                imageCodeProject.setTextSize(16);
                                toastView.addView(imageCodeProject, 0);
                                toast.show();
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
