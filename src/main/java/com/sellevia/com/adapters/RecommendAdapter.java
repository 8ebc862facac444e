/*
 * Binds a list of UserBean entries to RecyclerView rows that show an avatar, nickname, info line,
 * identity icon and a checkbox. Checked state lives in a SparseBooleanArray keyed by each user id
 * parsed as an int. setmRecommendList marks every supplied user as checked, and onBindViewHolder
 * reads that map to set each checkbox. A row click is passed to the registered
 * IOnItemClickListener with the row's checkbox, user id and position. The adapter itself never
 * changes the map on click, so any toggling is up to the listener or to setmSelecteMap.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;
    private IOnItemClickListener onItemClickListener;

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private List<UserBean> mRecommendList;

    /**
     * Selection flag per integer user id. Keys that were never put read as false.
     */
    private SparseBooleanArray mSelecteMap;

    public RecommendAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mRecommendList = new ArrayList<UserBean>();
        mSelecteMap = new SparseBooleanArray();
    }


    /**
     * Keeps the given list by reference and writes true into the existing map for each user id, so
     * ids from earlier lists stay in it. For example, ids "12" and "40" give {12: true, 40: true}.
     * A non-numeric id makes Integer.parseInt throw NumberFormatException.
     */
    public void setmRecommendList(List<UserBean> list) {
        mRecommendList = list;
        for (int i = 0; i < list.size(); i++) {
            mSelecteMap.put(Integer.parseInt(list.get(i).getUserid()), true);
        }
        setmSelecteMap(mSelecteMap);
    }

    public SparseBooleanArray getmSelecteMap() {
        return mSelecteMap;
    }

    /**
     * Replaces the map that later binds read. Rows already on screen keep their old checkbox state
     * until they are bound again.
     */
    public void setmSelecteMap(SparseBooleanArray map) {
        mSelecteMap = map;
    }

    public static class RecommendViewHolder extends RecyclerView.ViewHolder {

        public CheckBox mCheckBox;
        public CircleImageView mLogo;
        public TypefaceTextView mUserName;
        public TypefaceTextView mUserInfo;
        public RelativeLayout itemLayout;
        public ImageView mIdentity;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            mLogo = (CircleImageView) itemView.findViewById(R.id.user_logo);
            mUserName = (TypefaceTextView) itemView.findViewById(R.id.user_name);
            mUserInfo = (TypefaceTextView) itemView.findViewById(R.id.user_info);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
            mIdentity = (ImageView) itemView.findViewById(R.id.identify_icon);
        }
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means layout params declared on the item's root in XML are
        // not applied.
        return new RecommendViewHolder(mLayoutInflater.inflate(R.layout.recommend_user_item, null));
    }

    @Override
    public void onBindViewHolder(final RecommendViewHolder recommendViewHolder, final int position) {

        UserBean mUserBean = mRecommendList.get(position);
        if (mUserBean != null) {
            final String userid = mUserBean.getUserid();
            final String nickName = mUserBean.getNickName();
            final String userLogo = mUserBean.getUserLogo();
            mUserBean.getCompany();
            mUserBean.getJobTitle();

            recommendViewHolder.mUserName.setText(nickName);

            CommonUtils.displayUserInfo(mContext, mUserBean, recommendViewHolder.mUserInfo, 1, "");

            CommonUtils.setIdentify(recommendViewHolder.mIdentity, mUserBean.getIsCheck(), mUserBean.getUserType(), mUserBean.getAuthorLevel());
            reDisplayNickname(recommendViewHolder, mUserBean.getUserType(), mUserBean.getHonour());

            // With no logo URL, any pending Picasso load for this recycled view is cancelled
            // first. Otherwise an earlier user's image could arrive after the placeholder is set
            // and replace it.
            if (!TextUtils.isEmpty(userLogo)) {
                Picasso.with(mContext).load(userLogo).placeholder(R.drawable.usercentericon_nan).into(recommendViewHolder.mLogo);
            } else {
                Picasso.with(mContext).cancelRequest(recommendViewHolder.mLogo);
                recommendViewHolder.mLogo.setImageResource(R.drawable.usercentericon_nan);
            }
            // Both branches set the checkbox, so a recycled holder never keeps the previous user's
            // checked state. Absent ids read as false and stay unchecked.
            if (mSelecteMap.get(Integer.parseInt(userid))) {
                recommendViewHolder.mCheckBox.setChecked(true);
            } else {
                recommendViewHolder.mCheckBox.setChecked(false);
            }

            // A new listener is set on every bind, so the captured userid and position always
            // belong to the user currently shown in this row.
            recommendViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(recommendViewHolder.mCheckBox, userid, position);
                    }
                }
            });
        }
    }

    /**
     * Sets the nickname's margins: left is always 9dp, and top is 15dp for userType "1", or for
     * "2" with an empty honour, and 4dp otherwise. For example, userType "2" with honour "x" gives
     * 4dp, while "1" with any honour gives 15dp. A null userType throws in equals.
     */
    private void reDisplayNickname(RecommendViewHolder holder, String userType, String honour) {
        LogUtils.debug("reDisplayNickname userType:" + userType + "||honour:" + honour);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mUserName.getLayoutParams();
        if (userType.equals("1") || userType.equals("2")) {
            if (!TextUtils.isEmpty(honour)) {
                if (userType.equals("1")) {
                    lp.setMargins(DisplayUtil.dip2px(9), DisplayUtil.dip2px(15), 0, 0);
                } else {
                    lp.setMargins(DisplayUtil.dip2px(9), DisplayUtil.dip2px(4), 0, 0);
                }

            } else {
                lp.setMargins(DisplayUtil.dip2px(9), DisplayUtil.dip2px(15), 0, 0);
            }

        } else {
            lp.setMargins(DisplayUtil.dip2px(9), DisplayUtil.dip2px(4), 0, 0);
        }
        holder.mUserName.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        // A null list, possible after setmRecommendList(null) fails partway, reports zero rows
        // instead of throwing.
        return mRecommendList != null ? mRecommendList.size() : 0;
    }

    /**
     * Callback for row clicks. It receives the live CheckBox of the bound holder, so it can change
     * the box directly.
     */
    public interface IOnItemClickListener {
        public void onItemClick(CheckBox box, String id, int position);
    }


}
