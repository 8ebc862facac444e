/*
 * Shows blacklisted users as rows of avatar and nickname, each with a move-out button. The caller
 * supplies the ImageLoader and its options, and data arrives by appending through addDatas. A tap
 * on a row's button sends that row's position, nickname and user id to the
 * OnMoveOutBlackListListener set through setmOnMoveOutBlackListListener. Avatars fade in over 500
 * ms the first time their URI loads in the process.
 */
package com.sellevia.com.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BlackListAdapter extends BaseAdapter {
    private String token,userid;

    private ArrayList<UserBean> list;

    private Activity context;
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions mLogoOptions = null;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * The loader and display options come from the caller rather than being built here. The list
     * starts empty.
     */
    public BlackListAdapter(Activity context,ImageLoader imageLoader,DisplayImageOptions mLogoOptions) {
        this.context = context;
        this.mImageLoader = imageLoader;
        this.mLogoOptions = mLogoOptions;

        this.list = new ArrayList<>();
    }

    private OnMoveOutBlackListListener mOnMoveOutBlackListListener;

    /**
     * While no listener is set, taps on the move-out button are ignored.
     */
    public void setmOnMoveOutBlackListListener(OnMoveOutBlackListListener mOnMoveOutBlackListListener) {
        this.mOnMoveOutBlackListListener = mOnMoveOutBlackListListener;
    }

    /**
     * Appends without notifying, so the caller must call notifyDataSetChanged.
     */
    public void addDatas(ArrayList<UserBean> d) {
        this.list.addAll(d);
    }

    /**
     * Returns the live list. A caller removing a user after the callback edits this list and then
     * notifies.
     */
    public ArrayList<UserBean> getDatas() {
        return this.list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UserBean getItem(int position) {
        // Throws for an out-of-range position, with no empty-list guard.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflation and view lookups happen only when no view is recycled. Otherwise the holder
        // comes from the view's tag.
        if( convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.black_list_item, null);

            viewHolder.mAvatar = (CircleImageView) convertView.findViewById(R.id.user_logo);
            viewHolder.usernameTv = (TypefaceTextView) convertView.findViewById(R.id.user_name);
            viewHolder.moveOutTv = (TypefaceTextView) convertView.findViewById(R.id.moveOut);
            viewHolder.flowLayout = (AutoResizeFlowLayout) convertView.findViewById(R.id.userBookStatus);


            convertView.setTag(viewHolder);

        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This user and the bind's position are captured by the click listener below.
        final UserBean u = list.get(position);

        mImageLoader.displayImage(u.getUserLogo(), viewHolder.mAvatar, mLogoOptions, animateFirstListener);
        viewHolder.usernameTv.setText(u.getNickName());
        // A fresh listener is set on each bind, so a recycled row always reports its current data.
        // For example, a view reused from position 3 for position 7 reports 7 and the user at
        // index 7.
        viewHolder.moveOutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMoveOutBlackListListener != null) {
                    mOnMoveOutBlackListListener.onMoveOutBlackList(position,u.getNickName(),u.getUserid());
                }
            }
        });

        return convertView;
    }
    private static class ViewHolder{
        public CircleImageView mAvatar;
        public TypefaceTextView usernameTv,moveOutTv;
        AutoResizeFlowLayout flowLayout;
    }

    /**
     * Same first-display fade as in the other adapters, but over 500 ms. The static URI list
     * belongs to this nested class alone.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * position matches the index in getDatas, and userid identifies the user to remove.
     */
    public interface OnMoveOutBlackListListener {
        void onMoveOutBlackList(int position, String username, String userid);
    }
}
