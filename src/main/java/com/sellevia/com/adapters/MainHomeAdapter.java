/*
 * Adapts a list of home-feed beans into list rows of three kinds: a post with pictures, a
 * text-only post, and a horizontally scrolling row of recommended users. getView picks the row
 * kind from each bean's type, inflates and caches a ViewHolder for it, then hands the holder to
 * one bind method per kind, which share setFeedInfoLayout for the common header, text and
 * counters. Pictures load through the injected Universal Image Loader, while recommended-user
 * avatars use Picasso. Follow taps on recommended users run an authority check and then a follow
 * task, and agree or share taps are passed to the host through the single registered click
 * listener.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.ImageViewPagerActivity;
import com.sellevia.com.beans.MainHomeBean;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.GuanzhuTask;
import com.sellevia.com.task.PhotoAlbumTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.CustomHScrollView;
import com.sellevia.com.view.EllipsizingTextView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Callers add beans with addDatas or addOne and then refresh the list themselves; every row is
 * rebuilt from its bean on each bind, so recycled views carry no state that depends on an earlier
 * position.
 */
public class MainHomeAdapter extends BaseAdapter {
    private static final String TAG = "MainHomeAdapter";
    /**
     * View-type codes; each must equal a value returned by MainHomeBean.getType, because
     * getItemViewType passes that value straight through.
     */
    public static final int FEED_TYPE = 0;
    public static final int RECOMMEND_TYPE = 1;
    public static final int FEED_ONLY_CONTENT_TYPE = 2;
    /**
     * Must match the number of view-type codes above, since ListView keeps a separate recycle pool
     * per type and rejects types at or above this count.
     */
    private static final int mTypeCount = 3;
    /**
     * Action codes passed to SquareAttentionAdapterItemClickListener, matching the "0 agree, 1
     * share" note on that interface.
     */
    public static final int ACTION_AGREE = 0;
    public static final int ACTION_SHARE = 1;
    private Context mContext;
    /**
     * Backing list, created once in the constructor and handed out by getDatas, so outside changes
     * to it show up in the adapter.
     */
    private List<MainHomeBean> mCollections;
    private DisplayImageOptions mImageOptions;
    private DisplayImageOptions mIconImageOptions;
    /**
     * Options for medal icons, built in the constructor so each of the three image states falls
     * back to a transparent drawable.
     */
    private DisplayImageOptions mMeadelImageOptions;
    private ImageLoader mImageLoader;
    /**
     * One shared listener for all multi-picture thumbnails; the fade-in record it keeps is static,
     * so it also spans adapter instances.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private SquareAttentionAdapterItemClickListener mFunctionButtonListener;
    /**
     * Target pixel width for a single large picture, fixed at construction from the display width
     * then; resizeBitmap scales every single picture to it.
     */
    private int ImageViewWidth = 0;

    public void setmFunctionButtonListener(
            SquareAttentionAdapterItemClickListener mFunctionButtonListener) {
        this.mFunctionButtonListener = mFunctionButtonListener;
    }

    /**
     * The image loader and both option sets come from the caller and are reused for every row; the
     * display width is read once here, so a later rotation does not change ImageViewWidth.
     */
    public MainHomeAdapter(Context ctx, ImageLoader imageLoader,
                           DisplayImageOptions imageOptions, DisplayImageOptions iconImageOptions) {
        this.mContext = ctx;
        this.mImageLoader = imageLoader;
        this.mImageOptions = imageOptions;
        this.mIconImageOptions = iconImageOptions;
        mCollections = new ArrayList<MainHomeBean>();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // Display width minus dip2px(20); for example a 1080-px display with dip2px(20) = 60 gives
        // 1020.
        ImageViewWidth = wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(20);
        // RGB_565 stores two bytes per pixel instead of four, and IN_SAMPLE_INT decodes at an
        // integer downsampling factor, which keeps the many small medal bitmaps cheap in the
        // memory cache.
        mMeadelImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * Appends at the end without calling notifyDataSetChanged, so the caller must do that for the
     * list to redraw.
     */
    public void addDatas(List<MainHomeBean> d) {
        mCollections.addAll(d);
    }

    /**
     * Inserts at index 0 so the new bean shows first; every later position shifts by one, and the
     * caller must call notifyDataSetChanged.
     */
    public void addOne(MainHomeBean bean) {
        mCollections.add(0, bean);
    }

    /**
     * Returns the live list, not a copy; changing it changes what the adapter shows once
     * notifyDataSetChanged runs.
     */
    public List<MainHomeBean> getDatas() {
        return mCollections;
    }

    @Override
    public int getCount() {
        return (mCollections != null ? mCollections.size() : 0);
    }

    @Override
    public MainHomeBean getItem(int position) {
        return (mCollections != null ? mCollections.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mTypeCount;
    }

    /**
     * The switch maps each known code to itself, so the result is always the bean's own type; a
     * bean whose type is outside 0..2 passes through unchanged.
     */
    @Override
    public int getItemViewType(int position) {
        int t = mCollections.get(position).getType();
        switch (t) {
            case FEED_TYPE:
                t = FEED_TYPE;
                break;
            case RECOMMEND_TYPE:
                t = RECOMMEND_TYPE;
                break;
            case FEED_ONLY_CONTENT_TYPE:
                t = FEED_ONLY_CONTENT_TYPE;
                break;
        }
        return t;
    }

    /**
     * The holder's fields are filled only for the row's own type, which is safe because ListView
     * hands back a convertView only from the pool of the same view type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final int type = getItemViewType(position);
        LogUtils.debug("MainHomeAdapter position:" + position + "||type:" + type);
        // A new view is inflated only when nothing can be recycled; the findViewById lookups
        // happen once here and are cached in the holder for later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == FEED_TYPE) {
                convertView = View.inflate(mContext,
                        R.layout.item_square_attention_type_large_pic_layout, null);
                holder.container = (LinearLayout) convertView
                        .findViewById(R.id.container);
                holder.avater = (CircleImageView) convertView
                        .findViewById(R.id.avater);
                holder.identityIcon = (CircleImageView) convertView
                        .findViewById(R.id.identify_icon);
                holder.nickName = (TypefaceTextView) convertView
                        .findViewById(R.id.nickname);
                holder.info = (TypefaceTextView) convertView
                        .findViewById(R.id.info);
                holder.singlePicture = (ImageView) convertView
                        .findViewById(R.id.single_picture);
                holder.title = (TypefaceTextView) convertView
                        .findViewById(R.id.title);
                holder.content = (EllipsizingTextView) convertView
                        .findViewById(R.id.content);
                holder.multiPictureContainerLayout = (RelativeLayout) convertView
                        .findViewById(R.id.multi_picture_container_layout);
                holder.multiPictureContainer = (AutoResizeFlowLayout) convertView
                        .findViewById(R.id.multi_picture_container);
                holder.multiPictureCount = (TypefaceTextView) convertView
                        .findViewById(R.id.multi_picture_count);
                holder.mBottomLayout = (RelativeLayout) convertView
                        .findViewById(R.id.bottomlayout);
                holder.previewLayout = (LinearLayout) convertView
                        .findViewById(R.id.preview_layout);
                holder.previewIcon = (ImageView) convertView
                        .findViewById(R.id.preview_icon);
                holder.shareCount = (TypefaceTextView) convertView
                        .findViewById(R.id.share_count);
                holder.commentLayout = (LinearLayout) convertView
                        .findViewById(R.id.comment_layout);
                holder.commentIcon = (ImageView) convertView
                        .findViewById(R.id.comment_icon);
                holder.commentCount = (TypefaceTextView) convertView
                        .findViewById(R.id.comment_count);
                holder.agreeLayout = (LinearLayout) convertView
                        .findViewById(R.id.agree_layout);
                holder.agreeIcon = (ImageView) convertView
                        .findViewById(R.id.agree_icon);
                holder.agreeCount = (TypefaceTextView) convertView
                        .findViewById(R.id.agree_count);
                holder.time = (TypefaceTextView) convertView
                        .findViewById(R.id.time);
                holder.meadelPictureContainer = (AutoResizeFlowLayout) convertView
                        .findViewById(R.id.meadel_picture_container);
                holder.meadelPictureContainerLayout = (RelativeLayout) convertView
                        .findViewById(R.id.multi_meadel_container_layout);
            } else if (type == RECOMMEND_TYPE) {
                // Recommend rows fill only the three recommend fields of the holder; the feed
                // fields stay null for this type.
                convertView = View.inflate(mContext,
                        R.layout.activity_main_recommend_layout, null);
                holder.customHScrollView = (CustomHScrollView) convertView
                        .findViewById(R.id.recommendlayout);
                holder.rootLayout = (LinearLayout) convertView
                        .findViewById(R.id.recommendRootLayout);
                holder.mRecTitle = (TypefaceTextView) convertView
                        .findViewById(R.id.recommendtitle);
            } else if (type == FEED_ONLY_CONTENT_TYPE) {
                // The text-only layout has no single or multi picture views, so
                // displayFeedNoPicLayout must never touch those holder fields.
                convertView = View.inflate(mContext,
                        R.layout.item_square_attention_type_no_pic_layout, null);
                holder.container = (LinearLayout) convertView
                        .findViewById(R.id.container);
                holder.avater = (CircleImageView) convertView
                        .findViewById(R.id.avater);
                holder.identityIcon = (CircleImageView) convertView
                        .findViewById(R.id.identify_icon);
                holder.nickName = (TypefaceTextView) convertView
                        .findViewById(R.id.nickname);
                holder.info = (TypefaceTextView) convertView
                        .findViewById(R.id.info);
                holder.title = (TypefaceTextView) convertView
                        .findViewById(R.id.title);
                holder.content = (EllipsizingTextView) convertView
                        .findViewById(R.id.content);
                holder.mBottomLayout = (RelativeLayout) convertView
                        .findViewById(R.id.bottomlayout);
                holder.previewLayout = (LinearLayout) convertView
                        .findViewById(R.id.preview_layout);
                holder.previewIcon = (ImageView) convertView
                        .findViewById(R.id.preview_icon);
                holder.shareCount = (TypefaceTextView) convertView
                        .findViewById(R.id.share_count);
                holder.commentLayout = (LinearLayout) convertView
                        .findViewById(R.id.comment_layout);
                holder.commentIcon = (ImageView) convertView
                        .findViewById(R.id.comment_icon);
                holder.commentCount = (TypefaceTextView) convertView
                        .findViewById(R.id.comment_count);
                holder.agreeLayout = (LinearLayout) convertView
                        .findViewById(R.id.agree_layout);
                holder.agreeIcon = (ImageView) convertView
                        .findViewById(R.id.agree_icon);
                holder.agreeCount = (TypefaceTextView) convertView
                        .findViewById(R.id.agree_count);
                holder.time = (TypefaceTextView) convertView
                        .findViewById(R.id.time);
                holder.meadelPictureContainer = (AutoResizeFlowLayout) convertView
                        .findViewById(R.id.meadel_picture_container);
                holder.meadelPictureContainerLayout = (RelativeLayout) convertView
                        .findViewById(R.id.multi_meadel_container_layout);
            }

            // Storing the holder as the tag is what lets the else branch reuse it on recycle
            // without searching the view tree again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bean is fetched again by position after view setup; each bind method fully resets
        // its row from this bean.
        final MainHomeBean feed = mCollections.get(position);
        switch (type) {
            case FEED_TYPE:// feed with 1/n pictures
                displayFeedLayout(holder, feed, position);
                break;
            case RECOMMEND_TYPE:// recommend list
                displayRecommendLayout(holder, feed, position);
                break;
            case FEED_ONLY_CONTENT_TYPE://feed only with content
                displayFeedNoPicLayout(holder, feed, position);
                break;
        }
        return convertView;
    }

    /**
     * Returns early, leaving the recycled row's old content in place, when the bean is null or its
     * recommend list is null or empty; otherwise the container is rebuilt with one inflated card
     * per recommended user.
     */
    private void displayRecommendLayout(ViewHolder holder, final MainHomeBean feed,
                                        int position) {
        if (feed == null) return;
        final List<UserBean> recommendList = feed.getmRecommendList();
        if (recommendList == null || recommendList.size() == 0)
            return;
        holder.mRecTitle
                .setText(!TextUtils.isEmpty(feed.getRecTitle()) ? feed
                        .getRecTitle() : "每日推荐：");
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Clears cards from an earlier bind first, so a recycled row does not stack old and new
        // users.
        holder.rootLayout.removeAllViews();
        for (int i = 0; i < recommendList.size(); i++) {
            // Passing the scroll view as parent with attach false gives the card correct layout
            // params; it is attached to rootLayout at the end of the loop, not to the scroll view.
            View recommendItem = mInflater.inflate(
                    R.layout.activity_main_recommend_item_layout,
                    holder.customHScrollView, false);
            CircleImageView avater = (CircleImageView) recommendItem
                    .findViewById(R.id.recommendIcon);
            TypefaceTextView nickName = (TypefaceTextView) recommendItem
                    .findViewById(R.id.recommendname);
            final TypefaceTextView mAttention = (TypefaceTextView) recommendItem
                    .findViewById(R.id.recommendAttention);
            CircleImageView identityIcon = (CircleImageView) recommendItem
                    .findViewById(R.id.recommendIditifyIcon);
            TypefaceTextView userInfoTv = (TypefaceTextView) recommendItem
                    .findViewById(R.id.recommendInfo);
            final UserBean userBean = recommendList.get(i);
            String mUserLogo = userBean.getUserLogo();
            String mNickName = userBean.getNickName();
            String mIsFollow = userBean.getIsFollow();
            String isCheck = userBean.getIsCheck();
            String userType = userBean.getUserType();
            String authorLevel = userBean.getAuthorLevel();
            userBean.getCompany();
            userBean.getJobTitle();
            userBean.getHonour();
            // An empty or null logo shows the default avatar directly instead of starting a
            // Picasso request.
            if (!TextUtils.isEmpty(mUserLogo)) {
                Picasso.with(mContext)
                        .load(mUserLogo)
                        .placeholder(R.drawable.usercentericon_nan)
                        .error(R.drawable.usercentericon_nan)
                        .into(avater);
            } else {
                avater.setImageResource(R.drawable.usercentericon_nan);
            }
            // The identity badge is decided in CommonUtils from the verification flag, user type
            // and author level together.
            CommonUtils.setIdentify(identityIcon, isCheck, userType,
                    authorLevel);// set identity icon
            nickName.setText(mNickName);
            // Uses this class's own displayUserInfo, not the CommonUtils version used for feed
            // headers.
            displayUserInfo(mContext, userBean, userInfoTv);
            // The value "0" means not followed; any other value shows the followed label with no
            // click listener set on it.
            if (mIsFollow.equals("0")) {

                mAttention.setText("关注");
                mAttention.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 每日推荐关注
                        MobclickAgent.onEvent(mContext, "meirituijianguanzhu_id");
                        // The follow request runs only when the authority check reports true; a
                        // false result does nothing here.
                        CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
                            @Override
                            public void callBack(Boolean aBoolean) {
                                if (aBoolean) {
                                    // The current user's uid and token come from
                                    // BookApp.getUser_2() when the tap happens, not when the row
                                    // was bound.
                                    new GuanzhuTask(mContext, BookApp.getUser_2()
                                            .getUid(), BookApp.getUser_2()
                                            .getToken(), userBean.getUserid(),
                                            null, new DataCallBack<ResultBean>() {

                                        @Override
                                        public void callBack(
                                                ResultBean resultBean) {
                                            // A null result leaves the bean and the label
                                            // unchanged, so the user can tap again.
                                            if (resultBean != null) {
                                                userBean.setIsFollow("1");
                                                // Updating the bean before notifyDataSetChanged
                                                // makes the next rebind draw this user as followed;
                                                // the label updates below change the current card at
                                                // once without waiting for that rebind.
                                                notifyDataSetChanged();
                                                mAttention.setText("已关注");
                                                mAttention.setTextColor(ActivityCompat.getColor(mContext, R.color.text_cccccc));
                                                mAttention
                                                        .setBackgroundResource(0);
                                                // Records the follow locally under a key built from
                                                // the target user id and the current uid, for
                                                // example "attention_42_7" when user 7 follows user
                                                // 42.
                                                MySharedPreferences
                                                        .getMySharedPreferences(
                                                                mContext)
                                                        .setValue(
                                                                "attention_"
                                                                        + userBean
                                                                        .getUserid()
                                                                        + "_"
                                                                        + BookApp
                                                                        .getUser_2()
                                                                        .getUid(),
                                                                true);
                                                // Tells observers registered under
                                                // "UserCenterFragment" with code 1, so another
                                                // screen can refresh its follow data.
                                                ObservableManager
                                                        .newInstance()
                                                        .notify("UserCenterFragment", 1);
                                            }
                                        }
                                    }).execute();
                                }
                            }
                        });
                    }
                });
            } else {
                mAttention.setText("已关注");
                mAttention.setTextColor(ActivityCompat.getColor(mContext, R.color.text_cccccc));
                mAttention.setBackgroundResource(0);
            }
            // A tap anywhere on the card opens the user's home page; the follow label keeps its
            // own click listener.
            recommendItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 每日推荐进入个人主页
                    MobclickAgent.onEvent(mContext, "meirituijian_go_zhuye_id");

                    CommonUtils
                            .goToUserHomePageActivity(mContext,
                                    userBean.getUserid(), BookApp
                                            .getUser_2().getToken());
                }
            });
            // Cards are added in the same order as the recommend list.
            holder.rootLayout.addView(recommendItem);
        }
    }

    /**
     * Chooses the single info line for a recommended user: honour text for unverified users,
     * honour in a separate color for verified type "2", and for other verified users job title and
     * company, falling back to honour when both are empty; with nothing to show, the view is made
     * invisible so it keeps its space.
     */
    private void displayUserInfo(Context ctx, UserBean userbean, TextView info) {
        String isCheck = userbean.getIsCheck();
        String userType = userbean.getUserType();
        String honour = userbean.getHonour();
        // An empty or null verification flag counts the same as "0", meaning unverified.
        if (TextUtils.isEmpty(isCheck) || isCheck.equals("0")) {// 未认证
            if (!TextUtils.isEmpty(honour)) {
                info.setTextColor(ActivityCompat.getColor(ctx, R.color.text_b5b5b5));
                info.setText(honour);
            } else {
                info.setVisibility(View.INVISIBLE);
            }
        } else {
            info.setVisibility(View.VISIBLE);
            // Verified users of type "2" show only honour, in the text_f6bd59 color instead of the
            // grey used elsewhere.
            if (userType.equals("2")) {
                if (!TextUtils.isEmpty(honour)) {
                    info.setText(honour);
                    info.setTextColor(ActivityCompat.getColor(ctx, R.color.text_f6bd59));
                } else {
                    info.setVisibility(View.INVISIBLE);
                }
            } else {
                if (TextUtils.isEmpty(userbean.getCompany())
                        && TextUtils.isEmpty(userbean.getJobTitle())) {
                    if (!TextUtils.isEmpty(honour)) {
                        info.setTextColor(ActivityCompat.getColor(ctx, R.color.text_b5b5b5));
                        info.setText(honour);
                    } else {
                        info.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Exactly one of company and job title present shows that one alone.
                    if (!TextUtils.isEmpty(userbean.getCompany())
                            && TextUtils.isEmpty(userbean.getJobTitle())) {
                        info.setText(userbean.getCompany());
                    } else if (TextUtils.isEmpty(userbean.getCompany())
                            && !TextUtils.isEmpty(userbean.getJobTitle())) {
                        info.setText(userbean.getJobTitle());
                    } else {
                        // Both present shows job title first, for example "Engineer | Acme", with
                        // a space on each side of the bar.
                        info.setText(userbean.getJobTitle() + " | "
                                + userbean.getCompany());
                    }
                    info.setTextColor(ActivityCompat.getColor(ctx, R.color.text_b5b5b5));
                }
            }
        }
    }

    /**
     * Binds a picture post: shared header and counters first, then exactly one of the
     * single-picture view or the multi-picture grid, then the medal row.
     */
    private void displayFeedLayout(ViewHolder holder, MainHomeBean feed, int position) {
        setFeedInfoLayout(holder, feed, position);

        // A picture list of size 1 uses the large scaled picture; any other size, an empty list
        // included, takes the grid branch, and an empty list leaves the grid empty.
        if (feed.getPic() != null) {// check if have pictures
            if (feed.getPic().size() == 1) {
                holder.singlePicture.setVisibility(View.VISIBLE);
                holder.multiPictureContainerLayout.setVisibility(View.GONE);
                holder.multiPictureContainer.setVisibility(View.GONE);
                // Both branches make the same resizeBitmap call, so the small-picture flag does
                // not change what is shown.
                if (!TextUtils.isEmpty(feed.getIsSmallPic())) {
                    resizeBitmap(feed.getPic().get(0), holder.singlePicture);
                } else {
                    resizeBitmap(feed.getPic().get(0), holder.singlePicture);
                }
            } else {
                holder.singlePicture.setVisibility(View.GONE);
                holder.multiPictureContainerLayout
                        .setVisibility(View.VISIBLE);
                holder.multiPictureContainer.setVisibility(View.VISIBLE);
                ArrayList<String> pics = new ArrayList<String>();
                for (int i = 0; i < feed.getPic().size(); i++) {
                    pics.add(feed.getPic().get(i));
                }
                // Above three pictures a total-count label is shown, for example "共5张" for five,
                // while the grid itself still shows only the first three.
                if (feed.getPic().size() > 3) {
                    holder.multiPictureCount.setVisibility(View.VISIBLE);
                    holder.multiPictureCount.setText("共" + feed.getPic().size() + "张");
                    setPictures(holder.multiPictureContainer, pics);
                } else {
                    holder.multiPictureCount.setVisibility(View.GONE);
                    setPictures(holder.multiPictureContainer, pics);
                }
            }
        } else {// no pictures
            // Hides every picture view so a recycled row from a picture post does not show stale
            // images.
            holder.singlePicture.setVisibility(View.GONE);
            holder.multiPictureContainerLayout.setVisibility(View.GONE);
            holder.multiPictureContainer.setVisibility(View.GONE);
        }
        // When the medal list is null, the medal row is cleared and hidden.
        // setMeadelPictures itself hides the row for an empty list.
        if (feed.getUserInfo() != null && feed.getUserInfo().getMedal() != null) {
            setMeadelPictures(holder.meadelPictureContainer, feed.getUserInfo().getMedal(), holder.meadelPictureContainerLayout);
        } else {
            holder.meadelPictureContainer.removeAllViews();
            holder.meadelPictureContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a text-only post with the same header, counters and medal row as picture posts; the
     * no-pic layout inflated in getView has no picture views to update.
     */
    private void displayFeedNoPicLayout(ViewHolder holder, MainHomeBean feed,
                                        int position) {
        setFeedInfoLayout(holder, feed, position);
        if (feed.getUserInfo() != null && feed.getUserInfo().getMedal() != null) {
            setMeadelPictures(holder.meadelPictureContainer, feed.getUserInfo().getMedal(), holder.meadelPictureContainerLayout);
        } else {
            holder.meadelPictureContainer.removeAllViews();
            holder.meadelPictureContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the parts shared by both post types and re-creates the agree and share click listeners
     * on every bind, so a recycled row reports the current position and bean, not those from an
     * earlier bind.
     */
    private void setFeedInfoLayout(ViewHolder holder, final MainHomeBean feed,
                                   final int position) {
        // Empty title or description fields are cleared as well as hidden, so old text from a
        // recycled row cannot come back if the view is shown again.
        if (!TextUtils.isEmpty(feed.getTitle())) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(feed.getTitle());
        } else {
            holder.title.setText("");
            holder.title.setVisibility(View.GONE);
        }

        final UserBean user = feed.getUserInfo();
        holder.avater.setVisibility(View.VISIBLE);
        setUserInfo(holder, user);
        // Content styling is reapplied on every bind: three lines at most, 0.5 extra pixels plus a
        // 1.2 line-spacing multiplier, ending in an ellipsis, and the app's shared typeface.
        holder.content.setMaxLines(3);
        holder.content.setLineSpacing(0.5f, 1.2f);
        holder.content.setEllipsize(TextUtils.TruncateAt.END);
        holder.content.setTypeface(BookApp.tf);
        if (!TextUtils.isEmpty(feed.getDesc())) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(feed.getDesc());
        } else {
            holder.content.setText("");
            holder.content.setVisibility(View.GONE);
        }
        // Missing counters display "0"; the values are shown as received and are never parsed.
        if (!TextUtils.isEmpty(feed.getShareNum())) {
            holder.shareCount.setText(feed.getShareNum());
        } else {
            holder.shareCount.setText("0");
        }
        if (!TextUtils.isEmpty(feed.getCommentNum())) {
            holder.commentCount.setText(feed.getCommentNum());
        } else {
            holder.commentCount.setText("0");
        }
        if (!TextUtils.isEmpty(feed.getLoveNum())) {
            holder.agreeCount.setText(feed.getLoveNum());
        } else {
            holder.agreeCount.setText("0");
        }

        // Only the exact string "1" marks the post as liked; any other value shows the normal
        // icon.
        if (!TextUtils.isEmpty(feed.getIsLove())
                && feed.getIsLove().equals("1")) {
            holder.agreeIcon
                    .setBackgroundResource(R.drawable.item_square_agree_selected);
        } else {
            holder.agreeIcon
                    .setBackgroundResource(R.drawable.item_square_agree_normal);
        }
        // The time must be a numeric string of a long value, because Long.parseLong throws on
        // anything else; it is formatted by CommonUtils.getPublishTimeInFeedV2.
        if (!TextUtils.isEmpty(feed.getTime())) {
            holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long
                    .parseLong(feed.getTime())));
        } else {
            holder.time.setText("");
        }
        // The listener only reports the tap; updating the like state and counts is left to the
        // host.
        holder.agreeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFunctionButtonListener != null) {
                    // 点赞
                    mFunctionButtonListener
                            .onSquareAttentionAdapterItemClickListener(
                                    ACTION_AGREE, position, feed);
                }
            }
        });
        holder.previewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFunctionButtonListener != null) {
                    // 分享
                    mFunctionButtonListener
                            .onSquareAttentionAdapterItemClickListener(
                                    ACTION_SHARE, position, feed);
                }
            }
        });
    }

    /**
     * For a non-null user this loads the avatar, sets the nickname, info line and identity badge,
     * and adjusts the nickname margins; for a null user it only requests an empty image URI and
     * clears the nickname and info text.
     */
    private void setUserInfo(ViewHolder holder, final UserBean user) {
        if (user != null) {
            String userType = user.getUserType();
            String isCheck = user.getIsCheck();
            String authorLevel = user.getAuthorLevel();
            String honour = user.getHonour();
            mImageLoader.displayImage(user.getUserLogo(), holder.avater,
                    mIconImageOptions, null);
            holder.avater.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 点头像
                    MobclickAgent.onEvent(mContext, "attention_homepage");
                    CommonUtils.goToUserHomePageActivity(mContext,
                            user.getUserid(), BookApp.getUser_2()
                                    .getToken());
                }
            });

            if (!TextUtils.isEmpty(user.getNickName())) {
                holder.nickName.setText(user.getNickName());
            } else {
                holder.nickName.setText("");
            }
            // Feed headers use CommonUtils.displayUserInfo with the arguments 1 and "", unlike the
            // recommend cards, which use the private displayUserInfo above.
            CommonUtils.displayUserInfo(mContext, user, holder.info, 1, "");
            CommonUtils.setIdentify(holder.identityIcon, isCheck, userType,
                    authorLevel);// set identity icon
            // Must run after the info line is set, since the nickname top margin depends on
            // whether that line holds honour text.
            reDisplayNickname(holder, userType, honour);
        } else {
            // An empty URI makes the image loader fall back to the icon options' empty-URI
            // handling instead of leaving the previous avatar in place.
            mImageLoader.displayImage("", holder.avater, mIconImageOptions,
                    null);
            holder.nickName.setText("");
            holder.info.setText("");
        }
    }

    /**
     * Sets the nickname margins: always 14 dp on the left, plus 8 dp on top for type "1", or for
     * type "2" with no honour; type "2" with honour and all other types get no top margin.
     */
    private void reDisplayNickname(ViewHolder holder, String userType,
                                   String honour) {
        LogUtils.debug("reDisplayNickname userType:" + userType + "||honour:"
                + honour);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nickName
                .getLayoutParams();
        // The user type must be non-null here, because equals is called on it directly.
        if (!userType.equals("1") && !userType.equals("2")) {
            lp.setMargins(DisplayUtil.dip2px(14), 0, 0, 0);
        } else {
            if (TextUtils.isEmpty(honour) || userType.equals("1")) {
                lp.setMargins(DisplayUtil.dip2px(14),
                        DisplayUtil.dip2px(8), 0, 0);
            } else {
                lp.setMargins(DisplayUtil.dip2px(14), 0, 0, 0);
            }
        }
        // setLayoutParams is needed so the changed margins trigger a new layout pass.
        holder.nickName.setLayoutParams(lp);
    }

    /**
     * Fills the grid with at most three square thumbnails sized so that three fit across the
     * screen width minus the margins.
     */
    private void setPictures(AutoResizeFlowLayout container,
                             ArrayList<String> pics) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        int screenwidth = wm.getDefaultDisplay().getWidth()
                - DisplayUtil.dip2px(14) * 2;
        container.removeAllViews();
        // For example a 1080-px display with dip2px(14) = 42 and dip2px(2) = 6 gives screenwidth
        // 996 and bmpwidth (996 - 12) / 3 = 328 px per side.
        int bmpwidth = (screenwidth - (DisplayUtil.dip2px(2) * 2)) / 3;
        // At most three thumbnails are created whatever the list size; the count label set in
        // displayFeedLayout covers the rest.
        int showCount = pics.size() > 3 ? 3 : pics.size();
        for (int i = 0; i < showCount; ++i) {
            final String url = pics.get(i);
            ImageView img = new ImageView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bmpwidth, bmpwidth);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (url.startsWith("/")) {
                mImageLoader.displayImage("file://" + url, img);
                container.addView(img);
            } else {
                mImageLoader.displayImage(pics.get(i), (ImageView) img,
                        mImageOptions, animateFirstListener);
                container.addView(img);
            }
        }
    }

    /**
     * Loads one picture and, once it arrives, scales it to ImageViewWidth keeping its aspect
     * ratio, then center-crops it to dip2px(200) in height when it is taller; the three empty
     * callbacks leave load start, failure and cancel to the options' placeholder handling.
     */
    private void resizeBitmap(String url, ImageView view) {
        mImageLoader.displayImage(url, view, mImageOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Bitmap bitmap = null;
                        int bmpWidth = loadedImage.getWidth();
                        int bmpHeight = loadedImage.getHeight();
                        Log.d("********", "width:" + bmpWidth + "" +
                                "____height:" + bmpHeight);
                        // 设置想要的大小
                        int newWidth = ImageViewWidth;
                        // The height keeps the aspect ratio; for example a 800x1200 bitmap with
                        // ImageViewWidth 1020 becomes 1020x1530.
                        int newHeight = (ImageViewWidth * bmpHeight) / bmpWidth;
                        bitmap = Bitmap.createScaledBitmap(loadedImage, newWidth, newHeight, false);
                        // Continuing the example with dip2px(200) = 600: 1530 > 600, so
                        // heightOffset = 765 - 300 = 465, and rows 465 to 1064 are kept, which
                        // centers the crop vertically.
                        if (bitmap.getHeight() > DisplayUtil.dip2px(200)) {
                            Log.d("********", ">" + String.valueOf(DisplayUtil.dip2px(200)));
                            int heightOffset = (bitmap.getHeight()) / 2
                                    - (DisplayUtil.dip2px(200)) / 2;
                            ((ImageView) view).setImageBitmap(Bitmap.createBitmap(
                                    bitmap, 0, heightOffset, ImageViewWidth,
                                    (DisplayUtil.dip2px(200))));
                        } else {
                            Log.d("********", "<" + String.valueOf(DisplayUtil.dip2px(200)));
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

    }

    private void PreviewPicture(int type, String urls, int index) {
        Intent i = new Intent();
        i.setClass(mContext, ImageViewPagerActivity.class);

        Bundle bd = new Bundle();
        bd.putBoolean("show_upload", false);
        bd.putBoolean("isMyAlbum", false);
        bd.putInt("position", index);
        ArrayList<PhotoAlbumTask.Album> albums = new ArrayList<PhotoAlbumTask.Album>();
        if (type == 0) {
            PhotoAlbumTask.Album album = new PhotoAlbumTask.Album();
            album.setBigUrl(urls);
            albums.add(album);
        } else {
            if (!TextUtils.isEmpty(urls)) {
                String[] list = urls.split("&");
                for (int count = 0; count < list.length; ++count) {
                    PhotoAlbumTask.Album album = new PhotoAlbumTask.Album();
                    album.setBigUrl(list[count]);
                    albums.add(album);
                }
            }
        }

        bd.putParcelableArrayList("album_total", albums);
        i.putExtras(bd);
        mContext.startActivity(i);
    }


    /**
     * Rebuilds the medal row from the given URLs and shows the outer layout only when there is at
     * least one medal, so an empty list hides the row the same way a null list does in the
     * callers.
     */
    private void setMeadelPictures(AutoResizeFlowLayout container,
                                   ArrayList<String> pics, RelativeLayout mRelat) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        int screenwidth = wm.getDefaultDisplay().getWidth()
                - DisplayUtil.dip2px(14) * 2;
        container.removeAllViews();
        // A fixed 40 raw pixels per icon, not converted from dp, so medals look smaller on denser
        // screens.
        int bmpwidth = 40;
        int showCount = pics.size();
        if (showCount > 0) {
            mRelat.setVisibility(View.VISIBLE);
        } else {
            mRelat.setVisibility(View.GONE);
        }
        for (int i = 0; i < showCount; ++i) {
            final String url = pics.get(i);
            ImageView img = new ImageView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bmpwidth, bmpwidth);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Uses the medal options, so a slow, missing or failed medal image shows as
            // transparent instead of a placeholder graphic.
            mImageLoader.displayImage(pics.get(i), (ImageView) img, mMeadelImageOptions, null);
            container.addView(img);
        }
    }

    /**
     * Plays a 300 ms fade-in the first time each URI finishes loading; later loads of the same
     * URI, such as after a row is recycled, show without animation.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static and synchronized because image loader callbacks can come from more than one
         * thread and the record is shared by every instance; entries are only ever added.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains on a linked list scans every recorded URI, so each check takes longer
                // as more distinct images are shown.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 300);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Holds cached child views for one row; which fields are set depends on the view type the row
     * was inflated for, and any field missing from that type's layout stays null.
     */
    static class ViewHolder {
        // feed layouts
        CircleImageView avater;
        CircleImageView identityIcon;
        LinearLayout container;
        TypefaceTextView nickName;
        TypefaceTextView info;
        TypefaceTextView title;
        EllipsizingTextView content;
        ImageView singlePicture;
        TypefaceTextView multiPictureCount;
        AutoResizeFlowLayout multiPictureContainer;
        RelativeLayout multiPictureContainerLayout;
        RelativeLayout mBottomLayout;
        LinearLayout previewLayout;
        ImageView previewIcon;
        TypefaceTextView shareCount;
        LinearLayout commentLayout;
        ImageView commentIcon;
        TypefaceTextView commentCount;
        LinearLayout agreeLayout;
        ImageView agreeIcon;
        TypefaceTextView agreeCount;
        TypefaceTextView time;
        AutoResizeFlowLayout meadelPictureContainer;
        RelativeLayout meadelPictureContainerLayout;

        // recommend layout
        public LinearLayout rootLayout;
        /**
         * Only set for RECOMMEND_TYPE rows; displayRecommendLayout uses it as the inflate parent
         * for card layout params.
         */
        public CustomHScrollView customHScrollView;
        public TypefaceTextView mRecTitle;
    }

    /**
     * Receives ACTION_AGREE or ACTION_SHARE with the row position and bean at bind time; with no
     * listener registered, those taps are ignored.
     */
    public interface SquareAttentionAdapterItemClickListener {
        // type: 0 agree, 1 share
        public void onSquareAttentionAdapterItemClickListener(int type,
                                                              int position, MainHomeBean feed);
    }

}
