/*
 * Binds a list of FeedBean items to RecyclerView rows in two layouts, a big card and a
 * small-picture row, chosen per item by its small-picture flag in getItemViewType and inflated in
 * onCreateViewHolder. onBindViewHolder fills the shared text and counts through setItemContentInfo
 * and setItemUserInfo. It then lays out either one scaled picture via resizeBitmap or up to three
 * thumbnails via setPictures, and wires clicks in itemMenuClickListener. The mIsRoot flag, set
 * through setRoot, decides whether the pin and menu controls show and where agree clicks go; those
 * clicks reach the registered listener tagged ACTION_STICK or ACTION_AGREE. All rows come from one
 * list that addDatas and addDataOne change without notifying the view.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.RoundImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; any other
     * value would leave the created holder null.
     */
    private static final int VIEW_ITEM_BIG = 0;
    private static final int VIEW_ITEM_SMALL = 1;
    /**
     * Action codes passed as the first argument of onSquareAttentionAdapterItemClickListener, so
     * one listener can tell a pin click from an agree click.
     */
    public static final int ACTION_STICK = 0;
    public static final int ACTION_AGREE = 1;
    private Context mContext;
    /**
     * Backing list for every row; getDatas hands out this same instance, so changes made by a
     * caller alter the rows directly.
     */
    private ArrayList<FeedBean> mCollections;
    private boolean mIsGroupInfoShow = true;

    private SquareAttentionAdapterItemClickListener mFunctionButtonListener;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    private DisplayImageOptions mIconImageOptions;
    /**
     * Pixel width that resizeBitmap scales single pictures to, fixed once in the constructor from
     * the screen width and not recomputed if the display changes later.
     */
    private int ImageViewWidth;
    /**
     * One listener instance shared by thumbnail and small-picture loads, so the fade-in runs only
     * on a URI's first completed display.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * When true, rows show the menu and pin controls and agree clicks go to
     * mFunctionButtonListener instead of CommonUtils.
     */
    private boolean mIsRoot = false;


    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every adapter instance shares one record of shown URIs and
         * concurrent additions cannot corrupt it; entries are never removed, so each URI fades in
         * at most once per process.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap means there is nothing to show, so there is no animation and no
            // record, and the URI can still fade in on a later successful load.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 300);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Receives pin and agree actions from root-mode rows, together with the position and feed
     * captured when the row was bound.
     */
    public interface SquareAttentionAdapterItemClickListener {
        void onSquareAttentionAdapterItemClickListener(int action, int position, FeedBean feed);
    }

    public RecyclerViewAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions imageOptions, DisplayImageOptions iconImageOptions, RecyclerView recyclerView) {
        mContext = context;
        mImageLoader = imageLoader;
        mImageOptions = imageOptions;
        mIconImageOptions = iconImageOptions;
        mCollections = new ArrayList<>();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Example: on a 1080-pixel-wide screen where dip2px(20) yields 60, ImageViewWidth becomes
        // 1020.
        this.ImageViewWidth = wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(20);
    }

    public void setmFunctionButtonListener(SquareAttentionAdapterItemClickListener mFunctionButtonListener) {
        this.mFunctionButtonListener = mFunctionButtonListener;
    }
    /**
     * Separate from mFunctionButtonListener: this one receives only menu-icon taps.
     */
    private OnMenuClickListener mOnMenuClickListener;
    /**
     * The two holder subclasses add nothing; their runtime type alone lets onBindViewHolder pick
     * its binding path with instanceof.
     */
    public static class SmallViewHoder extends MyParentViewHoder {
        public SmallViewHoder(View convertView) {
            super(convertView);
        }
    }

    public static class BigViewHoder extends MyParentViewHoder {
        public BigViewHoder(View convertView) {
            super(convertView);
        }
    }

    /**
     * Looks up each child view once per inflated row. An id absent from the inflated layout leaves
     * its field null, so the shared binding code relies on both layouts providing every id it
     * touches.
     */
    public static class MyParentViewHoder extends RecyclerView.ViewHolder {
        LinearLayout container;
        CircleImageView avater;
        ImageView mIdentifyIcon;
        RoundImageView groupAvater;
        TypefaceTextView nickName;
        TypefaceTextView userTitle;
        TypefaceTextView time;
        TypefaceTextView feedType;
        ImageView singlePicture;
        TypefaceTextView title;
        TypefaceTextView content;
        RelativeLayout multiPictureContainerLayout;
        AutoResizeFlowLayout multiPictureContainer;
        TypefaceTextView multiPictureCount;
        ImageView menuIcon;
        LinearLayout stickLayout;
        ImageView stickIcon;
        TypefaceTextView stickCount;

        LinearLayout previewLayout;
        ImageView previewIcon;
        TypefaceTextView previewCount;
        LinearLayout commentLayout;
        ImageView commentIcon;
        TypefaceTextView commentCount;
        LinearLayout agreeLayout;
        ImageView agreeIcon;
        TypefaceTextView agreeCount;
        LinearLayout userLevelContainer;
        TypefaceTextView from;

        public MyParentViewHoder(View convertView) {
            super(convertView);
            container = convertView.findViewById(R.id.container);
            avater = convertView.findViewById(R.id.avater);
            mIdentifyIcon = convertView.findViewById(R.id.identify_icon);
            groupAvater = convertView.findViewById(R.id.group_avater);
            nickName = convertView.findViewById(R.id.nickname);
            userTitle = convertView.findViewById(R.id.user_title);
            time = convertView.findViewById(R.id.time);
            feedType = convertView.findViewById(R.id.feed_type);
            singlePicture = convertView.findViewById(R.id.single_picture);
            title = convertView.findViewById(R.id.title);
            content = convertView.findViewById(R.id.content);
            multiPictureContainerLayout = convertView.findViewById(R.id.multi_picture_container_layout);
            multiPictureContainer = convertView.findViewById(R.id.multi_picture_container);
            multiPictureCount = convertView.findViewById(R.id.multi_picture_count);
            menuIcon = convertView.findViewById(R.id.menu_icon);
            stickLayout = convertView.findViewById(R.id.stick_layout);
            stickIcon = convertView.findViewById(R.id.stick_icon);
            stickCount = convertView.findViewById(R.id.stick_count);

            previewLayout = convertView.findViewById(R.id.preview_layout);
            previewIcon = convertView.findViewById(R.id.preview_icon);
            previewCount = convertView.findViewById(R.id.preview_count);

            commentLayout = convertView.findViewById(R.id.comment_layout);
            commentIcon = convertView.findViewById(R.id.comment_icon);
            commentCount = convertView.findViewById(R.id.comment_count);

            agreeLayout = convertView.findViewById(R.id.agree_layout);
            agreeIcon = convertView.findViewById(R.id.agree_icon);
            agreeCount = convertView.findViewById(R.id.agree_count);
        }
    }

    public void setmOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        mOnMenuClickListener = onMenuClickListener;
    }

    public interface OnMenuClickListener {
        void onpenMenu(int position, FeedBean feed);
    }

    /**
     * Takes effect only for rows bound after the call; rows already on screen keep their controls
     * until they are rebound.
     */
    public void setRoot(boolean root) {
        mIsRoot = root;
    }

    public void setGroupInfoShow(boolean isGroupInfoShow) {
        this.mIsGroupInfoShow = isGroupInfoShow;
    }

    /**
     * Neither addDatas nor addDataOne notifies the RecyclerView, so the caller must issue the
     * matching notify call. addDataOne also shifts every existing row down by one, so positions
     * captured in already-bound click listeners stay stale until those rows are rebound.
     */
    public void addDatas(ArrayList<FeedBean> d) {
        this.mCollections.addAll(d);
    }

    public void addDataOne(FeedBean data) {
        this.mCollections.add(0, data);
    }

    public ArrayList<FeedBean> getDatas() {
        return this.mCollections;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // The holder stays null only for a view type other than the two constants, which
        // getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_ITEM_SMALL) {
            holder = new SmallViewHoder(
                    LayoutInflater
                            .from(parent.getContext())
                            .inflate(
                                    R.layout.item_square_attention_type_small_pic_layout,
                                    parent, false));
        } else if (viewType == VIEW_ITEM_BIG) {
            holder = new BigViewHoder(
                    LayoutInflater
                            .from(parent.getContext())
                            .inflate(
                                    R.layout.list_item_card_main,
                                    parent, false));
        }
        return holder;
    }
    /**
     * Sets pin and menu visibility and attaches the click handlers for one row. The position and
     * feed are captured by the listeners at bind time, so a tap reports the index the row had when
     * it was last bound.
     */
    public void itemMenuClickListener(RecyclerView.ViewHolder myirolder, final FeedBean feed, final int position) {
        final MyParentViewHoder holder = (MyParentViewHoder) myirolder;
        // 菜单显示管理
        if(mIsRoot) {
            holder.menuIcon.setVisibility(View.VISIBLE);
            holder.stickLayout.setVisibility(View.VISIBLE);
            //是否置顶
            if (!TextUtils.isEmpty(feed.getIsTop()) && feed.getIsTop().equals("1")) {
                holder.stickIcon.setImageResource(R.drawable.stick_selected);
            } else {
                holder.stickIcon.setImageResource(R.drawable.stick_normal);
            }
            if (!TextUtils.isEmpty(feed.getIsTop()) && feed.getIsTop().equals("1")) {
                holder.stickCount.setText("已置顶");
                // 回收复用的视图可能残留上一条的置顶监听
                holder.stickLayout.setOnClickListener(null);
            } else {
                holder.stickCount.setText("置顶");
                // Only unpinned rows get a pin handler, and it does nothing if no function
                // listener has been set.
                holder.stickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFunctionButtonListener != null) {
                            mFunctionButtonListener.onSquareAttentionAdapterItemClickListener(ACTION_STICK, position, feed);
                        }
                    }
                });
            }
        } else {
            // Hiding both controls is the whole non-root path; the menu-icon listener below is
            // still attached, but a view marked GONE cannot be tapped.
            holder.stickLayout.setVisibility(View.GONE);
            holder.menuIcon.setVisibility(View.GONE);
        }

        holder.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onpenMenu(position, feed);
                }
            }
        });

        // Tapping anywhere on the row opens FeedArticleDetailActivity, started from mContext, with
        // the captured feed under the "feed" extra.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.getLayoutPosition();
                Intent i = new Intent();
                i.putExtra("feed", feed);
                i.setClass(mContext, FeedArticleDetailActivity.class);
                mContext.startActivity(i);

            }
        });

        holder.agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agree goes to the function listener only when one is set and mIsRoot is true;
                // otherwise CommonUtils.newAgreeFeed handles it and receives this adapter as an
                // argument.
                if(mFunctionButtonListener!=null&&mIsRoot) mFunctionButtonListener.onSquareAttentionAdapterItemClickListener(ACTION_AGREE, position, feed);
                else CommonUtils.newAgreeFeed(mContext, feed, RecyclerViewAdapter.this);
            }
        });
    }
    /**
     * Fills the title, description, counts, like icon and time, then the author. Each empty value
     * is replaced by blank text or "0", because a recycled holder would otherwise keep the
     * previous row's text.
     */
    public void setItemContentInfo(RecyclerView.ViewHolder myholder, final FeedBean feed, int position) {
        final MyParentViewHoder holder = (MyParentViewHoder) myholder;
        // 标题
        if (!TextUtils.isEmpty(feed.getTitle())) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(feed.getTitle());
        } else {
            holder.title.setText("");
            holder.title.setVisibility(View.GONE);
        }
        // 描述
        if (!TextUtils.isEmpty(feed.getDesc())) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(feed.getDesc());
        } else {
            holder.content.setText("");
            holder.content.setVisibility(View.GONE);
        }
        // 浏览数
        if (!TextUtils.isEmpty(feed.getShowNum())) {
            holder.previewCount.setText(feed.getShowNum());
        } else {
            holder.previewCount.setText("0");
        }
        //评论数
        if (!TextUtils.isEmpty(feed.getCommentNum())) {
            holder.commentCount.setText(feed.getCommentNum());
        } else {
            holder.commentCount.setText("0");
        }
        //赞数
        if (!TextUtils.isEmpty(feed.getLoveNum())) {
            holder.agreeCount.setText(feed.getLoveNum());
        } else {
            holder.agreeCount.setText("0");
        }
        //赞图标
        if (!TextUtils.isEmpty(feed.getIsLove()) && feed.getIsLove().equals("1")) {
            holder.agreeIcon.setBackgroundResource(R.drawable.item_square_agree_selected);
        } else {
            holder.agreeIcon.setBackgroundResource(R.drawable.item_square_agree_normal);
        }
        //发布时间
        if (!TextUtils.isEmpty(feed.getTime())) {
            holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(feed.getTime())));
        } else {
            holder.time.setText("");
        }
        final UserBean user = feed.getUserInfo();
        feed.getGroupInfo();
        setItemUserInfo(holder, user);
    }

    /**
     * Always shows the circular avatar and hides the group avatar, then loads the user's logo with
     * the icon options and no listener, so avatars never use the fade-in record.
     */
    private void setItemUserInfo(MyParentViewHoder holder, final UserBean user) {
        holder.avater.setVisibility(View.VISIBLE);
        holder.groupAvater.setVisibility(View.GONE);
        if(user!=null) {
            mImageLoader.displayImage(user.getUserLogo(), holder.avater, mIconImageOptions, null);
            holder.avater.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opening the profile reads the token from BookApp.getUser_2() at tap time,
                    // not at bind time.
                    CommonUtils.goToUserHomePageActivity(mContext, user.getUserid(), BookApp.getUser_2().getToken());
                }
            });
            if (!TextUtils.isEmpty(user.getNickName())) {
                holder.nickName.setText(user.getNickName());
            } else {
                holder.nickName.setText("");
            }
            CommonUtils.setIdentify(holder.mIdentifyIcon, user.getIsCheck(), user.getUserType(), user.getAuthorLevel());
        }else{
            // Without user info the avatar load is still issued and the nickname is cleared, so
            // the row does not show the previous user's name.
            mImageLoader.displayImage("", holder.avater, mIconImageOptions, null);
            holder.nickName.setText("");
        }

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myholder,
                                 int position) {
        // Branches on the holder class, which mirrors getItemViewType: a flag of "1" gives a
        // SmallViewHoder, anything else a BigViewHoder.
        if (myholder instanceof BigViewHoder) {
            // item数据设置
            final FeedBean feed = mCollections.get(position);
            BigViewHoder holder = (BigViewHoder) myholder;
            setItemContentInfo(myholder, feed, position);
            // Picture layout for big cards: a null list hides every picture view, and exactly one
            // URL shows the single scaled picture. Any other size, including an empty list, shows
            // the thumbnail strip, which setPictures leaves empty when there are zero URLs.
            if(feed.getPic()!=null) {
                if (feed.getPic().size() == 1) {
                    holder.singlePicture.setVisibility(View.VISIBLE);
                    holder.multiPictureContainerLayout.setVisibility(View.GONE);
                    holder.multiPictureContainer.setVisibility(View.GONE);
                    // Chooses where the single picture comes from: the first small picture when
                    // the flag is "1", otherwise the first full picture.
                    if (!TextUtils.isEmpty(feed.getIsSmallPic())) {
                        if (feed.getIsSmallPic().equals("1")) {
                            Log.d("********", "smalll");
                            resizeBitmap((String) feed.getSmallPic().get(0), holder.singlePicture);
                        } else {
                            Log.d("********", "smalll-big");
                            resizeBitmap(feed.getPic().get(0), holder.singlePicture);
                        }
                    } else {
                        Log.d("********", "big");
                        resizeBitmap(feed.getPic().get(0), holder.singlePicture);
                    }
                } else {
                    holder.singlePicture.setVisibility(View.GONE);
                    holder.multiPictureContainerLayout.setVisibility(View.VISIBLE);
                    holder.multiPictureContainer.setVisibility(View.VISIBLE);
                    ArrayList<String> pics = new ArrayList<String>();
                    for(int i = 0;i<feed.getPic().size();i++) {
                        pics.add(feed.getPic().get(i));
                    }
                    //多图
                    if (feed.getPic().size() > 3) {
                        holder.multiPictureCount.setVisibility(View.VISIBLE);
                        holder.multiPictureCount.setText("共" + feed.getPic().size() + "张");
                        setPictures(holder.multiPictureContainer, pics);
                    } else {
                        holder.multiPictureCount.setVisibility(View.GONE);
                        setPictures(holder.multiPictureContainer, pics);
                    }
                }
            } else {
                holder.singlePicture.setVisibility(View.GONE);
                holder.multiPictureContainerLayout.setVisibility(View.GONE);
                holder.multiPictureContainer.setVisibility(View.GONE);
            }

            itemMenuClickListener(holder, feed, position);
        } else if(myholder instanceof SmallViewHoder){
            // item数据设置
            final FeedBean feed = mCollections.get(position);
            SmallViewHoder holder = (SmallViewHoder) myholder;
            setItemContentInfo(myholder, feed, position);
            // Small rows show only the first small-picture URL, loaded with the fade-in listener;
            // a null or empty list hides the picture.
            if(feed.getSmallPic()!=null&&feed.getSmallPic().size()>=1) {
                holder.singlePicture.setVisibility(View.VISIBLE);
                mImageLoader.displayImage((String) feed.getSmallPic().get(0), holder.singlePicture, mImageOptions, animateFirstListener);
            }else {
                holder.singlePicture.setVisibility(View.GONE);
            }
            itemMenuClickListener(holder, feed, position);
        }
    }

    @Override
    public int getItemCount() {
        return mCollections.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The flag must equal "1" exactly to give a small row, so null, empty or any other value
        // falls back to the big card.
        FeedBean feed = mCollections.get(position);
        int type;
        if(!TextUtils.isEmpty(feed.getIsSmallPic())) {
            if (feed.getIsSmallPic().equals("1")) {
                type = VIEW_ITEM_SMALL;
            } else {
                type = VIEW_ITEM_BIG;
            }
        }else {
            type = VIEW_ITEM_BIG;
        }
        return type;
    }

    /**
     * Rebuilds the thumbnails from scratch on every bind: all child views are removed, then one
     * square ImageView is added per shown URL. Example: a 1080-pixel screen with dip2px(10)=30 and
     * dip2px(2)=6 gives screenwidth 1020 and bmpwidth (1020-12)/3 = 336 pixels per side, leaving
     * room for two gaps between three images.
     */
    private void setPictures(AutoResizeFlowLayout container,
                             ArrayList<String> pics) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenwidth = wm.getDefaultDisplay().getWidth()
                - DisplayUtil.dip2px(10) * 2;
        container.removeAllViews();
        int bmpwidth = (screenwidth - DisplayUtil.dip2px(2) * 2) / 3;
        int showCount;
        // Caps the display at three images; the count label set in onBindViewHolder tells the user
        // how many exist.
        if (pics.size() > 3) {
            showCount = 3;
        } else {
            showCount = pics.size();
        }

        for (int i = 0; i < showCount; i++) {
            String url = pics.get(i);
            ImageView img = new ImageView(mContext);
            img.setLayoutParams(new ViewGroup.LayoutParams(bmpwidth, bmpwidth));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (url.startsWith("/")) { // 加载sd卡图片
                mImageLoader.displayImage("file://" + url, img);
                container.addView(img);
            } else {
                mImageLoader.displayImage(pics.get(i), img, mImageOptions,
                        animateFirstListener);
                container.addView(img);
            }
        }
    }


    /**
     * Loads the URL and, once it is decoded, scales it to ImageViewWidth while keeping the aspect
     * ratio, then keeps at most a dip2px(200)-tall band from its vertical middle. Only
     * onLoadingComplete does any work.
     */
    private void resizeBitmap(String url, ImageView view){
        mImageLoader.displayImage(url, view, mImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                int bmpWidth = bitmap.getWidth();
                int bmpHeight = bitmap.getHeight();
                Log.d("********", "width:"+bmpWidth+"____height:"+bmpHeight);

                int scaledWidth = ImageViewWidth;
                // Multiplying before dividing leaves integer truncation to the last step. Example:
                // with ImageViewWidth 1020 and an 800x1200 bitmap, scaledHeight = 1020*1200/800 =
                // 1530.
                int scaledHeight = ImageViewWidth*bmpHeight/bmpWidth;
                Bitmap bmp=Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
                // Results that are too tall are center-cropped. Continuing the example with
                // dip2px(200)=600: top = 765 - 300 = 465, so rows 465 to 1064 are kept as a
                // 1020x600 bitmap. A 1020x500 result would be shown whole.
                if(bmp.getHeight()>DisplayUtil.dip2px(200)) {
                    Log.d("********", ">"+String.valueOf(DisplayUtil.dip2px(200)));
                    int top = bmp.getHeight() / 2 - DisplayUtil.dip2px(200) / 2;
                    ((ImageView) view).setImageBitmap(Bitmap.createBitmap(bmp, 0, top, ImageViewWidth, DisplayUtil.dip2px(200)));
                }else {
                    Log.d("********", "<"+String.valueOf(DisplayUtil.dip2px(200)));
                    ((ImageView) view).setImageBitmap(bmp);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}
