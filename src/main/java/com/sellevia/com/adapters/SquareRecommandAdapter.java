/*
 * Binds a growing list of FeedBean items to list rows in two layouts: type 0 rows show one large
 * picture or a strip of thumbnails, and type 1 rows show one small thumbnail. getItemViewType
 * picks the layout for each item, and getView inflates or reuses that layout through a ViewHolder
 * kept in the view tag, then fills in the title, author, counts and like state. Tapping a row
 * opens FeedArticleDetailActivity with the feed, and tapping the like area passes the feed and
 * this adapter to CommonUtils.doAgreeFeed. setmImageLoader and setImageOptions must be called
 * before rows are bound, because every image path goes through mImageLoader with imageOptions.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.activitys.ImageViewPagerActivity;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.task.PhotoAlbumTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SquareRecommandAdapter extends BaseAdapter {

    private static final String TAG = "SquareRecommandAdapter";
    /**
     * Backing list. It starts empty and grows only through addDatas, and getDatas hands out this
     * same list, so a caller's changes to it show up in the adapter.
     */
    private ArrayList<FeedBean> mCollections;
    private Context mContext;
    /**
     * Options for feed pictures and thumbnails, used by getView, setPictures and resizeBitmap; it
     * stays null until setImageOptions is called.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Options for avatars, built once in the constructor. The same default drawable covers
     * loading, empty URI and failure, so passing "" shows the default avatar.
     */
    private DisplayImageOptions iconImageOptions;
    private ImageLoader mImageLoader;
    /**
     * One listener instance serves every row. Its record of shown URIs is static, so each image
     * fades in only on its first display across all adapters.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public void setmImageLoader(ImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
    }

    public void setImageOptions(DisplayImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    /**
     * Target width in pixels for single large pictures: the screen width minus 20dp, computed once
     * in the constructor. For example, a 1080px screen with dip2px(20) returning 60 gives 1020.
     */
    private int ImageViewWidth;

    public SquareRecommandAdapter(Context ctx) {
        this.mContext = ctx;
        this.mCollections = new ArrayList<FeedBean>();
        iconImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        ImageViewWidth = wm.getDefaultDisplay().getWidth()
                - DisplayUtil.dip2px(20);
    }

    /**
     * Appends to the existing items and does not notify the list, so the caller has to call
     * notifyDataSetChanged afterwards. A null argument throws from ArrayList.addAll.
     */
    public void addDatas(ArrayList<FeedBean> d) {
        this.mCollections.addAll(d);
    }

    public ArrayList<FeedBean> getDatas() {
        return this.mCollections;
    }

    @Override
    public int getCount() {
        return mCollections != null ? mCollections.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mCollections != null ? mCollections.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 (small layout) is chosen only when isSmallPic is non-empty and either equals "1"
        // or the small-picture list has exactly two entries. For example, isSmallPic "0" with two
        // small pictures gives type 1, while an empty isSmallPic with the same pictures gives type
        // 0.
        FeedBean feed = mCollections.get(position);
        boolean isSmallType = false;
        if (feed.getSmallPic() != null && feed.getSmallPic().size() > 0
                && feed.getSmallPic().size() == 2) {
            isSmallType = true;
        }
        int type = 0;
        if (!TextUtils.isEmpty(feed.getIsSmallPic())) {
            if (feed.getIsSmallPic().equals("1") || isSmallType) {
                type = 1;
            } else {
                type = 0;
            }
        } else {
            type = 0;
        }
        return type;
    }

    /**
     * Must match the number of distinct values getItemViewType returns (0 and 1). ListView keeps
     * one recycle pool per type and relies on this count.
     */
    private static final int mTypeCount = 2;

    @Override
    public int getViewTypeCount() {
        return mTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built only for a freshly inflated view. A recycled convertView always comes
        // from the same view type, so the holder's fields match the layout.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            if (getItemViewType(position) == 0) {
                convertView = View.inflate(mContext,
                        R.layout.item_square_recommand_type_large_pic_layout,
                        null);
                holder.container1 = (LinearLayout) convertView
                        .findViewById(R.id.container);
                holder.multiPictureContainerLayout = (RelativeLayout) convertView
                        .findViewById(R.id.multi_picture_container_layout);
                holder.multiPictureContainer = (AutoResizeFlowLayout) convertView
                        .findViewById(R.id.multi_picture_container);
                holder.multiPictureCount = (TypefaceTextView) convertView
                        .findViewById(R.id.multi_picture_count);
            } else if (getItemViewType(position) == 1) {
                convertView = View.inflate(mContext,
                        R.layout.item_square_recommand_type_small_pic_layout,
                        null);
                holder.container2 = (RelativeLayout) convertView
                        .findViewById(R.id.container);
            }
            // These ids exist in both layouts, so they are looked up after either inflate.
            holder.singlePictureContainer = (ImageView) convertView
                    .findViewById(R.id.single_picture_container);
            holder.title = (TypefaceTextView) convertView
                    .findViewById(R.id.title);
            holder.content = (TypefaceTextView) convertView
                    .findViewById(R.id.content);
            holder.avater = (CircleImageView) convertView
                    .findViewById(R.id.avater);
            holder.nickName = (TypefaceTextView) convertView
                    .findViewById(R.id.nickname);
            holder.commentCount = (TypefaceTextView) convertView
                    .findViewById(R.id.comment_count);
            holder.time = (TypefaceTextView) convertView.findViewById(R.id.time);
            holder.agreeLayout = (LinearLayout) convertView
                    .findViewById(R.id.agree_layout);
            holder.agreeIcon = (ImageView) convertView
                    .findViewById(R.id.agree_icon);
            holder.agreeCount = (TypefaceTextView) convertView
                    .findViewById(R.id.agree_count);
            holder.identifyIcon = (ImageView) convertView.findViewById(R.id.identify_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners below can capture it. Each bind installs new listeners, so
        // a recycled row always opens the feed it currently shows.
        final FeedBean feed = mCollections.get(position);
        // 只有大图显示大图
        if (getItemViewType(position) == 0) {
            holder.container1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "gushiliebiao_id");
                    Intent i = new Intent();
                    i.putExtra("feed", feed);
                    i.setClass(mContext, FeedArticleDetailActivity.class);
                    mContext.startActivity(i);
                }
            });

            // The picture area appears only when the small-picture list is non-empty. Whether it
            // shows one or several images is then decided by the full-size list getPic.
            if (feed.getSmallPic() != null && feed.getSmallPic().size() > 0) {
                if (feed.getPic().size() > 1) {
                    holder.singlePictureContainer.setVisibility(View.GONE);
                    holder.multiPictureContainerLayout
                            .setVisibility(View.VISIBLE);
                    holder.multiPictureContainer.setVisibility(View.VISIBLE);
                    // Builds a separate list of the full-size URLs to hand to setPictures.
                    ArrayList<String> pics = new ArrayList<String>();
                    for (int i = 0; i < feed.getPic().size(); i++) {
                        pics.add(feed.getPic().get(i));
                    }
                    // With more than three pictures, a count label is shown, because setPictures
                    // draws at most three. For example, five pictures show three thumbnails and
                    // the label "共5张".
                    if (feed.getPic().size() > 3) {
                        holder.multiPictureCount.setVisibility(View.VISIBLE);
                        holder.multiPictureCount.setText("共"
                                + feed.getPic().size() + "张");
                        setPictures(holder.multiPictureContainer, pics);
                    } else {
                        holder.multiPictureCount.setVisibility(View.GONE);
                        setPictures(holder.multiPictureContainer, pics);
                    }
                } else {
                    // A single picture uses the first small URL only when isSmallPic is "1";
                    // otherwise it uses the first full-size URL. Either way it is scaled and
                    // cropped by resizeBitmap.
                    holder.singlePictureContainer.setVisibility(View.VISIBLE);
                    holder.multiPictureContainerLayout.setVisibility(View.GONE);
                    holder.multiPictureContainer.setVisibility(View.GONE);
                    
                    if(!TextUtils.isEmpty(feed.getIsSmallPic())){
                        if(feed.getIsSmallPic().equals("1")){
                            resizeBitmap(feed.getSmallPic().get(0),
                                    holder.singlePictureContainer);
                        }else{
                            resizeBitmap(feed.getPic().get(0),
                                    holder.singlePictureContainer);
                        }
                    }else{
                        resizeBitmap(feed.getPic().get(0),
                                holder.singlePictureContainer);
                    }
                }
            } else {
                // With no small pictures, every picture view is hidden, so a recycled row does not
                // keep an old image visible.
                holder.singlePictureContainer.setVisibility(View.GONE);
                holder.multiPictureContainerLayout.setVisibility(View.GONE);
                holder.multiPictureContainer.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 1) {
            // Small rows log a second analytics event on top of the one used by large rows, then
            // open the same detail screen.
            holder.container2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "gushiliebiao_id");
                    MobclickAgent.onEvent(mContext, "faxiantiezi_id");
                    Intent i = new Intent();
                    i.putExtra("feed", feed);
                    i.setClass(mContext, FeedArticleDetailActivity.class);
                    mContext.startActivity(i);
                }
            });
            if (feed.getSmallPic() != null && feed.getSmallPic().size() > 0) {
                holder.singlePictureContainer.setVisibility(View.VISIBLE);
                // Small thumbnails go straight to the loader with the shared fade-in listener,
                // without the scaling in resizeBitmap.
                mImageLoader.displayImage(feed.getSmallPic().get(0),
                        holder.singlePictureContainer,
                        imageOptions, animateFirstListener);
            } else {
                holder.singlePictureContainer.setVisibility(View.GONE);
            }
        }
        // An empty title is cleared as well as hidden, so a recycled row cannot show text left
        // over from another feed.
        if (!TextUtils.isEmpty(feed.getTitle())) {
            holder.title.setText(feed.getTitle());
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setText("");
            holder.title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(feed.getDesc())) {
            if (getItemViewType(position) == 0) {
                holder.content.setText(feed.getDesc());
                holder.content.setVisibility(View.VISIBLE);
            } else if (getItemViewType(position) == 1) {
                holder.content.setText("");
                holder.content.setVisibility(View.GONE);
            }
        } else {
            holder.content.setText("");
            holder.content.setVisibility(View.GONE);
        }

        holder.content.setVisibility(View.GONE);
        // An empty URI is passed on purpose when there is no logo. The avatar options then show
        // the default drawable and replace any avatar left on a recycled view.
        if (feed.getUserInfo() != null) {
            UserBean user = feed.getUserInfo();
            if (!TextUtils.isEmpty(user.getUserLogo())) {
                mImageLoader.displayImage(user.getUserLogo(),
                        holder.avater,
                        iconImageOptions, animateFirstListener);
            } else {
            	mImageLoader.displayImage("",
                        holder.avater,
                        iconImageOptions, animateFirstListener);
            }
            if (!TextUtils.isEmpty(user.getNickName())) {
                holder.nickName.setText(user.getNickName());
            } else {
                holder.nickName.setText("");
            }
            //显示用户标识
            String isCheck = user.getIsCheck();
            String userType = user.getUserType();
            String authorLevel = user.getAuthorLevel();
            CommonUtils.setIdentify(holder.identifyIcon, isCheck, userType, authorLevel);
        } else {
        	mImageLoader.displayImage("",
                    holder.avater,
                    iconImageOptions, animateFirstListener);
            holder.nickName.setText("");
        }

        // The comment count is shown with the suffix "评论", and a missing count shows as "0评论".
        if (!TextUtils.isEmpty(feed.getCommentNum())) {
            holder.commentCount.setText(feed.getCommentNum() + "评论");
        } else {
            holder.commentCount.setText("0评论");
        }
        // The time field holds a number as a decimal string and is parsed to a long before
        // formatting. A non-numeric value makes Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(feed.getTime())) {
            holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long
                    .parseLong(feed.getTime())));
        }
        // Only the exact string "1" marks the feed as liked and selects the highlighted icon. Any
        // other value, including an empty one, shows the normal icon.
        if (!TextUtils.isEmpty(feed.getIsLove())
                && (feed.getIsLove().equals("1"))) {
            holder.agreeIcon
                    .setImageResource(R.drawable.item_square_agree_selected);
        } else {
            holder.agreeIcon
                    .setImageResource(R.drawable.item_square_agree_normal);
        }
        if (!TextUtils.isEmpty(feed.getLoveNum())) {
            holder.agreeCount.setText(feed.getLoveNum());
        } else {
            holder.agreeCount.setText("0");
        }
        // The like handler receives this adapter together with the context and the feed.
        holder.agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.doAgreeFeed(mContext, feed,
                        SquareRecommandAdapter.this);
            }
        });
        return convertView;
    }

    /**
     * Lays out up to three square thumbnails in a row. The side is (screen width − 2×10dp − 2×2dp)
     * / 3 in integer pixels. For example, 1080px with dip2px(10)=30 and dip2px(2)=6 gives (1020 −
     * 12) / 3 = 336px.
     */
    private void setPictures(final AutoResizeFlowLayout container,
            ArrayList<String> pics) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        int screenwidth = wm.getDefaultDisplay().getWidth()
                - (DisplayUtil.dip2px(10) * 2);
        // The container belongs to a recycled row, so old thumbnails must be removed before new
        // ones are added.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        int bmpwidth = (screenwidth - DisplayUtil.dip2px(2) * 2) / 3;
        int showCount = 0;
        if (pics.size() > 3) {
            showCount = 3;
        } else {
            showCount = pics.size();
        }
        // Each thumbnail is a new ImageView sized to the square side and center-cropped, so
        // pictures of any shape fill the square.
        for (int i = 0; i < showCount; i++) {
            final String s = pics.get(i);
            ImageView img = new ImageView(mContext);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(bmpwidth, bmpwidth);
            img.setLayoutParams(lp);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageLoader.displayImage(pics.get(i), img,
                    imageOptions, animateFirstListener);
            container.addView(img);
        }
    }

    /**
     * Opens ImageViewPagerActivity at the given index with upload and "my album" turned off. For
     * type 0, urls is a single URL. For any other type, it is split on "&", so "a&b" becomes two
     * album entries. An empty string yields an empty album list.
     */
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
        } else if (!TextUtils.isEmpty(urls)) {
            String[] list = urls.split("&");
            for (int count = 0; count < list.length; count++) {
                PhotoAlbumTask.Album album = new PhotoAlbumTask.Album();
                album.setBigUrl(list[count]);
                albums.add(album);
            }
        }
       
        bd.putParcelableArrayList("album_total", albums);
        i.putExtras(bd);
        mContext.startActivity(i);
    }

    /**
     * Caches the row's views once per inflated layout. container1 and the multi-picture fields are
     * filled only for type 0 rows, and container2 only for type 1 rows.
     */
    static class ViewHolder {
        TypefaceTextView title;
        TypefaceTextView content;
        LinearLayout container1;
        RelativeLayout container2;
        ImageView singlePictureContainer;// 单图

        RelativeLayout multiPictureContainerLayout;// 多图
        AutoResizeFlowLayout multiPictureContainer;
        TypefaceTextView multiPictureCount;

        CircleImageView avater;
        TypefaceTextView nickName;
        TypefaceTextView commentCount;
        TypefaceTextView time;

        LinearLayout agreeLayout;
        ImageView agreeIcon;
        TypefaceTextView agreeCount;
        
        ImageView identifyIcon;
    }

    /**
     * 加入动画效果
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {
        /**
         * Static, so it is shared by every listener and adapter. It gains one entry for each
         * distinct URI shown and is not cleared anywhere in this class. It is wrapped as a
         * synchronized list.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The contains check scans the linked list in order, so its cost grows with the
                // number of distinct images shown.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 300);// 300是动画显示的时长
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Loads the image with a listener of its own rather than the shared fade-in one. The loaded
     * bitmap is scaled to ImageViewWidth, keeping its aspect ratio, and anything taller than 200dp
     * is trimmed to a centered 200dp band.
     */
    private void resizeBitmap(String url, ImageView view) {
        
        mImageLoader.displayImage(url, view,
                imageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View loadedView) {
                      
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View loadedView,
                            FailReason failReason) {
                        
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View loadedView,
                            Bitmap loadedImage) {

                        int bmpWidth = loadedImage.getWidth();
                        int bmpHeight = loadedImage.getHeight();
                        // The height is computed in integer arithmetic before the division. For
                        // example, an 800×1200 bitmap with ImageViewWidth 1020 gives 1020 × 1200 /
                        // 800 = 1530px.
                        int scaledWidth = ImageViewWidth;
                        int scaledHeight = (int) (ImageViewWidth * bmpHeight / bmpWidth);
                        Bitmap bmp = Bitmap.createScaledBitmap(loadedImage,
                                scaledWidth, scaledHeight, false);
                        // 超过200dp时截取中间部分
                        if (bmp.getHeight() > DisplayUtil.dip2px(200)) {
                            // The offset centres the 200dp band vertically. With the 1530px
                            // example and dip2px(200)=600, top = 765 − 300 = 465, so rows 465 to
                            // 1064 are kept.
                            int top = bmp.getHeight() / 2 - DisplayUtil.dip2px(200)/ 2;
                            ((ImageView) loadedView)
                                    .setImageBitmap(Bitmap
                                            .createBitmap(
                                                    bmp,
                                                    0,
                                                    top,
                                                    ImageViewWidth,
                                                    DisplayUtil.dip2px(200)));
                        } else {
                            ((ImageView) loadedView).setImageBitmap(bmp);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View loadedView) {
                    
                    }
                });
    }

}
