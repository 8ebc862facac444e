/*
 * Backs a ListView of users, where each row shows an avatar, nickname, recommendation text and a
 * follow icon that toggles between follow and unfollow. getView reuses rows through a ViewHolder
 * and gives each bind its own click listener holding that row's user and a one-element state
 * array. A click runs GuanzhuTask or CancelGuanzhuTask, and when the task returns a non-null
 * result the state array, the User bean and the icon are updated together, so a row rebuilt later
 * from the list shows the new state. Avatars fade in only the first time each URL is displayed,
 * tracked in a static list shared by every adapter.
 */
package com.sellevia.com.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.CancelGuanzhuTask;
import com.sellevia.com.task.GuanzhuTask;
import com.sellevia.com.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AddFriendAdapter extends BaseAdapter {
    private Activity context;
    /**
     * The caller's list is stored as given, so changes the caller makes to it show up here once
     * the list view is refreshed.
     */
    private ArrayList<User> list;
    private String userid;
    private String token;
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions mLogoOptions = null;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Holds the follow state of whichever row was bound or toggled last; the state each row really
     * uses lives in rowFans and the bean.
     */
    private int fans;
    private ListView mListview;

    public AddFriendAdapter(Activity context,
                            ArrayList<User> list, String userid, String token, ImageLoader imageLoader,
                            DisplayImageOptions logoOptions,ListView mListview) {
        this.context = context;
        this.list = list;
        this.userid = userid;
        this.token = token;
        this.mImageLoader = imageLoader;
        this.mLogoOptions = logoOptions;
        this.mListview = mListview;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public User getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertview, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertview == null) {
            viewHolder = new ViewHolder();
            convertview = LayoutInflater.from(context).inflate(
                    R.layout.item_add_friend_layout, null);
            viewHolder.userimageView = (CircleImageView) convertview
                    .findViewById(R.id.user_logo);
            viewHolder.usernameTv = (TextView) convertview
                    .findViewById(R.id.user_name);
            viewHolder.description = (TextView) convertview
                    .findViewById(R.id.description);
            viewHolder.fenge = convertview.findViewById(R.id.fenge);
            viewHolder.iv_icon = (ImageView) convertview
                    .findViewById(R.id.iv_icon);
            convertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertview.getTag();
        }

        final User userbean = list.get(i);

        final ViewHolder hodler = viewHolder;
        fans = userbean.getIs_fans();
        // Captured locals must be effectively final, so the array lets the listener and the task
        // callbacks change this row's state. For example, after a successful follow rowFans[0]
        // becomes 1 and the next click unfollows.
        final int[] rowFans = {fans};


        mImageLoader.displayImage(userbean.getLogo(),
                viewHolder.userimageView, mLogoOptions,
                animateFirstListener);

        viewHolder.usernameTv.setText(userbean
                .getNickname());

        viewHolder.description.setText(userbean
                .getRecInfo());


        // 0 means not followed; any other value shows the followed icon.
        viewHolder.iv_icon.setImageResource(fans == 0 ? R.drawable.unguanzhu_icon : R.drawable.guanzhu_icon);

        // A fresh listener replaces the previous one on every bind, so a recycled row acts on the
        // user it now shows.
        viewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                if (rowFans[0] == 0) {
                    // 执行关注操作
                    new GuanzhuTask(context, userid,
                            token, userbean.getUid(), null,
                            new DataCallBack<ResultBean>() {

                                @Override
                                public void callBack(ResultBean t) {
                                    // A null result leaves the state and icon unchanged, so the
                                    // same action can be tried again with another click.
                                    if (null != t) {
                                        ViewUtils.toastOnUI(context, t.getMsg(),//提示关注成功
                                                Toast.LENGTH_SHORT);
                                        // The field, the row state and the bean are all set so the
                                        // icon, the next click and later rebinds agree.
                                        fans = rowFans[0] = 1;
                                        userbean.setIs_fans(1);
                                        hodler.iv_icon
                                                .setImageResource(R.drawable.guanzhu_icon);
                                    }
                                }
                            }).execute();
                } else {//取消关注
                    new CancelGuanzhuTask(context, userid, token,
                            userbean.getUid(), new DataCallBack<ResultBean>() {

                        @Override
                        public void callBack(ResultBean t) {
                            if (null != t) {
                                ViewUtils.toastOnUI(context, t.getMsg(),//取消关注成功
                                        Toast.LENGTH_SHORT);
                                fans = rowFans[0] = 0;
                                userbean.setIs_fans(0);
                                hodler.iv_icon
                                        .setImageResource(R.drawable.unguanzhu_icon);

                            }
                        }
                    }).execute();
                }
            }
        });


        return convertview;
    }


    /**
     * Caches the row's child views in the view's tag, so findViewById runs only when a row is
     * first inflated.
     */
    private static class ViewHolder {
        public CircleImageView userimageView;
        public TextView usernameTv;
        public TextView description;
        public View fenge;
        public ImageView iv_icon;
    }

    /**
     * The item must be on screen: its child index is itemIndex minus the first visible position,
     * so item 12 with position 10 first is child 2, and an off-screen item gives a null view. The
     * row is rebound through the adapter before its guanzhu_tv text is set.
     */
    private void updateView(int itemIndex) {
        int visiblePosition = mListview.getFirstVisiblePosition();
        View v = mListview.getChildAt(itemIndex - visiblePosition);
        mListview.getAdapter().getView(itemIndex, v, mListview);

        TextView usernameTv = (TextView) v.findViewById(R.id.guanzhu_tv);
        usernameTv.setText("Hi! I updated you manually");
    }


    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static and synchronized, so all instances share one record of shown URLs and loader
         * threads can add to it; entries are never removed.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap leaves the URL unrecorded, so a later successful load still fades in.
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

}
