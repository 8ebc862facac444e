/*
 * Feeds a RecyclerView of NewHomePageBean items in which each item's itemType string picks one of
 * five layouts: 0 a header with fan and follow counts and four tappable areas, 1 a section title
 * with a count, 2 a grid of books, 3 a feed post, 4 a static image row. getItemViewType parses
 * itemType, onCreateViewHolder maps that number to a holder class, and onBindViewHolder dispatches
 * on the holder class, so both mappings must stay in step. A feed post shows either one image
 * scaled to the list width and cropped to a fixed height, or up to three square thumbnails. Taps
 * are forwarded to the RecycleItemClickListener passed in. Items are only appended through
 * addData, and the caller must notify the adapter after adding.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.beans.orm.NewHomePageBean;
import com.sellevia.com.listener.RecycleItemClickListener;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class NewHomePageRecyclerViewAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<NewHomePageBean> mNewHomePagList;
    private RecycleItemClickListener mItemClick;
    /**
     * Computed once in the constructor as display width minus dip2px(20); for example, a 1080-px
     * display where dip2px(20) returns 60 gives 1020.
     */
    private int ImageViewWidth;    //ImageView宽高中宽的尺寸（单位为pix）
    private ImageLoader mImageLoader;
    private DisplayImageOptions imageOptions;

    public NewHomePageRecyclerViewAdapter(Context mContext, RecycleItemClickListener mItemclick, ImageLoader mImageLoader, DisplayImageOptions imageOptions) {
        this.mContext = mContext;
        mNewHomePagList = new ArrayList<NewHomePageBean>();
        this.mImageLoader = mImageLoader;
        this.imageOptions = imageOptions;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        ImageViewWidth = wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(20);
        this.mItemClick = mItemclick;
    }

    /**
     * Appends without notifying, so the caller must call a notify method afterwards; a null list
     * makes addAll throw.
     */
    public void addData(List<NewHomePageBean> d) {
        mNewHomePagList.addAll(d);
    }

    /**
     * Returns the live backing list, not a copy, so edits through it change what the adapter
     * shows.
     */
    public List<NewHomePageBean> getData() {
        return this.mNewHomePagList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type outside 0 to 4.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            // Each layout is inflated with a null parent, so the layout_ attributes on its root
            // are not applied.
            holder = new NewHomePageRecyclerViewAdapter.LiveItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.new_user_ship_layou, null));
        } else if (viewType == 3) {  //首页
            holder = new NewHomePageRecyclerViewAdapter.ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.user_home_paye_item, null), mItemClick);
        } else if (viewType == 1) {
            holder = new NewHomePageRecyclerViewAdapter.TitleItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.new_home_page_title_item, null));
        } else if (viewType == 2) {
            holder = new NewHomePageRecyclerViewAdapter.GridItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.new_home_page_gridview, null));
        } else if (viewType == 4) {
            holder = new NewHomePageRecyclerViewAdapter.ZItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.new_home_page_zw_item, null));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The instanceof order matches the view types: LiveItemViewHolder 0, TitleItemViewHolder
        // 1, GridItemViewHolder 2, ItemViewHolder 3, ZItemViewHolder 4.
        if (holder instanceof LiveItemViewHolder) {
            NewHomePageRecyclerViewAdapter.LiveItemViewHolder mLiveItemViewHolder = (NewHomePageRecyclerViewAdapter.LiveItemViewHolder) holder;
            mLiveItemViewHolder.mFansCountText.setText(mNewHomePagList.get(position).getFansNum());
            mLiveItemViewHolder.mAttentionCountText.setText(mNewHomePagList.get(position).getFollowNum());
            mLiveItemViewHolder.mGrouplayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClick.onPhotoClick();
                }
            });
            mLiveItemViewHolder.mFollowlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClick.onAttentionClick();
                }
            });
            mLiveItemViewHolder.mFanslayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClick.onFansClick();
                }
            });
            mLiveItemViewHolder.mMeadlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClick.onMeadlOnclick();
                }
            });
        } else if (holder instanceof NewHomePageRecyclerViewAdapter.ItemViewHolder) {
            NewHomePageRecyclerViewAdapter.ItemViewHolder mItemViewHolder = (NewHomePageRecyclerViewAdapter.ItemViewHolder) holder;
            mItemViewHolder.mTitleTv.setText(mNewHomePagList.get(position).getTitle());
            mItemViewHolder.mContentTv.setText(mNewHomePagList.get(position).getDesc());
            // The time string is parsed as a long, so a non-numeric value throws
            // NumberFormatException during binding.
            mItemViewHolder.mTimeTv.setText(CommonUtils.getTimeWithoutHour(Long.parseLong(mNewHomePagList.get(position).getTime())));
            // The view count and its row appear only when showType is "0"; they are hidden for any
            // other value.
            if (mNewHomePagList.get(position).getShowType().equals("0")) {
                mItemViewHolder.mLookCounTv.setText(mNewHomePagList.get(position).getShowNum());
                mItemViewHolder.mLookLinear.setVisibility(View.VISIBLE);
            } else {
                mItemViewHolder.mLookLinear.setVisibility(View.GONE);
            }
            mItemViewHolder.mShareCountTv.setText(mNewHomePagList.get(position).getShareNum());
            mItemViewHolder.mCommentTv.setText(mNewHomePagList.get(position).getCommentNum());
            mItemViewHolder.mAgreeTv.setText(mNewHomePagList.get(position).getLoveNum());
            // isLove "1" shows the selected agree icon; any other value shows the normal one.
            if (mNewHomePagList.get(position).getIsLove().equals("1")) {
                mItemViewHolder.mAgreeImag.setImageResource(R.drawable.item_square_agree_selected);
            } else {
                mItemViewHolder.mAgreeImag.setImageResource(R.drawable.item_square_agree_normal);
            }
            displayFeedLayout(mItemViewHolder.mFlow, mItemViewHolder.mSingle_picture, mNewHomePagList.get(position), mItemViewHolder.mRelat);

            mItemViewHolder.mAgreeRelat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the current bean and this adapter to the CommonUtils helper; position
                    // is the one captured when this row was bound.
                    CommonUtils.doNewAgreeFeed(mContext, mNewHomePagList.get(position), NewHomePageRecyclerViewAdapter.this);
                }
            });
        } else if (holder instanceof NewHomePageRecyclerViewAdapter.TitleItemViewHolder) {
            NewHomePageRecyclerViewAdapter.TitleItemViewHolder mTitleItemViewHolder = (NewHomePageRecyclerViewAdapter.TitleItemViewHolder) holder;
            // Example: titleName "Books" and titleNum "12" give "Books (12)".
            mTitleItemViewHolder.mTitleNanmeTv.setText(mNewHomePagList.get(position).getTitleName() + " (" + mNewHomePagList.get(position).getTitleNum() + ")");
        } else if (holder instanceof NewHomePageRecyclerViewAdapter.GridItemViewHolder) {
            NewHomePageRecyclerViewAdapter.GridItemViewHolder mGridItemViewHolder = (NewHomePageRecyclerViewAdapter.GridItemViewHolder) holder;
            // A new grid adapter is built for the bean's book list on every bind of this row.
            NewHomePageBooAdpter mGridAdpter = new NewHomePageBooAdpter(mContext, mNewHomePagList.get(position).getBookList());
            mGridItemViewHolder.mGrid.setAdapter(mGridAdpter);
            mGridItemViewHolder.mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // pos indexes the bean's book list, while position is the outer row captured
                    // at bind time.
                    mItemClick.onItemGridViewClick(mNewHomePagList.get(position).getBookList().get(pos));
                }
            });
            mGridAdpter.notifyDataSetChanged();
        } else if (holder instanceof NewHomePageRecyclerViewAdapter.ZItemViewHolder) {
            // Nothing is bound for this type; its layout shows as inflated.
            NewHomePageRecyclerViewAdapter.ZItemViewHolder mZItemViewHolder = (NewHomePageRecyclerViewAdapter.ZItemViewHolder) holder;
        }
    }

    /**
     * With a null picture list nothing is changed, so the views keep the visibility they had from
     * an earlier row. With exactly one picture, the single image is shown, using the first small
     * picture when isSmallPic is "1". Any other count, including zero, goes to the thumbnail
     * strip.
     */
    private void displayFeedLayout(AutoResizeFlowLayout flowLayout, ImageView singleImage, NewHomePageBean feed, RelativeLayout mRelat) {
        if (feed.getPic() != null) {
            if (feed.getPic().size() == 1) {
                flowLayout.setVisibility(View.GONE);
                singleImage.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(feed.getIsSmallPic())) {
                    if (feed.getIsSmallPic().equals("1")) {
                        singleImage.setVisibility(View.VISIBLE);
                        resizeBitmap(feed.getSmallPic().get(0), singleImage);
                    } else {
                        singleImage.setVisibility(View.VISIBLE);
                        resizeBitmap(feed.getPic().get(0), singleImage);
                    }
                } else {
                    singleImage.setVisibility(View.VISIBLE);
                    resizeBitmap(feed.getPic().get(0), singleImage);
                }
            } else {
                flowLayout.setVisibility(View.VISIBLE);
                singleImage.setVisibility(View.GONE);
                // Copies the picture URLs into a fresh list for setPictures.
                final ArrayList<String> pics = new ArrayList<String>();
                for (int i = 0; i < feed.getPic().size(); i++) {
                    pics.add(feed.getPic().get(i));
                }
                setPictures(flowLayout, pics, mRelat);
            }
        }
    }

    /**
     * Loads url into view, then scales the bitmap to ImageViewWidth and keeps its aspect ratio; if
     * the result is taller than dip2px(200) it crops a band of that height from the middle.
     */
    private void resizeBitmap(String url, final ImageView view) {
        mImageLoader.displayImage(url, view, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                int bmpWidth = bitmap.getWidth();
                int bmpHeight = bitmap.getHeight();
                Log.d("********", "width:" + bmpWidth + "____height:" + bmpHeight);
                int scaledWidth = ImageViewWidth;
                // Multiplying before dividing keeps integer precision; for example, width 1020 and
                // a 500x1000 bitmap give 1020*1000/500 = 2040.
                int scaledHeight = ImageViewWidth * bmpHeight / bmpWidth;
                Bitmap bmp = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
                // Example: if dip2px(200) is 600 and the scaled height is 2040, top is 1020 - 300
                // = 720, so rows 720 to 1319 are kept.
                if (bmp.getHeight() > DisplayUtil.dip2px(200)) {
                    Log.d("********", ">" + String.valueOf(DisplayUtil.dip2px(200)));
                    int top = bmp.getHeight() / 2 - DisplayUtil.dip2px(200) / 2;
                    ((ImageView) view).setImageBitmap(Bitmap.createBitmap(bmp, 0, top, ImageViewWidth, DisplayUtil.dip2px(200)));
                } else {
                    Log.d("********", "<" + String.valueOf(DisplayUtil.dip2px(200)));
                    ((ImageView) view).setImageBitmap(bmp);
                }

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private void setPictures(AutoResizeFlowLayout container, ArrayList<String> pics, RelativeLayout mRelat) {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Width available for thumbnails is the screen width minus 14 dp on each side; each of
        // three square cells then takes a third after two 2 dp gaps. For example, 1080 px with
        // dip2px(14)=42 and dip2px(2)=6 gives (996 - 12) / 3 = 328.
        int screenwidth = wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(14) * 2;
        // Clearing is needed because a recycled holder still holds the previous post's thumbnails.
        container.removeAllViews();
        int bmpwidth = (screenwidth - DisplayUtil.dip2px(2) * 2) / 3;
        // At most three thumbnails are shown, and the container is hidden when there are none.
        int showCount = ((pics.size() > 3) ? 3 : pics.size());
        if (showCount > 0) {
            mRelat.setVisibility(View.VISIBLE);
        } else {
            mRelat.setVisibility(View.GONE);
        }
        for (int i = 0; i < showCount; i++) {
	        final String url = pics.get(i);
	        ImageView img = new ImageView(mContext);
	
	        img.setLayoutParams(new ViewGroup.LayoutParams(bmpwidth, bmpwidth));
	        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        if (url.startsWith("/")) {
	            mImageLoader.displayImage("file://" + url, img);
	            container.addView(img);
	        } else {
                mImageLoader.displayImage(pics.get(i), img, imageOptions, null);
	            container.addView(img);
	        }
        }
    }

    @Override
    public int getItemCount() {
        return mNewHomePagList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // itemType must be a numeric string; anything else makes parseInt throw.
        return Integer.parseInt(mNewHomePagList.get(position).getItemType());
    }

    class LiveItemViewHolder extends RecyclerView.ViewHolder {
        private TypefaceTextView mAttentionCountText;
        private TypefaceTextView mFansCountText;
        private RelativeLayout mGrouplayout;
        private RelativeLayout mFollowlayout;
        private RelativeLayout mFanslayout;
        private RelativeLayout mMeadlLayout;

        public LiveItemViewHolder(View itemView) {
            super(itemView);
            mAttentionCountText = (TypefaceTextView) itemView.findViewById(R.id.attentionCountText);
            mFansCountText = (TypefaceTextView) itemView.findViewById(R.id.fansCountText);
            mGrouplayout = (RelativeLayout) itemView.findViewById(R.id.grouplayout);
            mFollowlayout = (RelativeLayout) itemView.findViewById(R.id.followlayout);
            mFanslayout = (RelativeLayout) itemView.findViewById(R.id.fanslayout);
            mMeadlLayout = (RelativeLayout) itemView.findViewById(R.id.meadllayout);
        }
    }

    //首页
    class ItemViewHolder extends RecyclerView.ViewHolder {
        RecycleItemClickListener mRecycleItemClickListener;
        private TypefaceTextView mTitleTv;
        private TypefaceTextView mContentTv;
        private TypefaceTextView mTimeTv;
        private TypefaceTextView mLookCounTv;
        private TypefaceTextView mShareCountTv;
        private TypefaceTextView mCommentTv;
        private TypefaceTextView mAgreeTv;
        private ImageView mAgreeImag;
        private ImageView mSingle_picture;
        private AutoResizeFlowLayout mFlow;
        private LinearLayout mAgreeRelat;
        //显示浏览数量的布局
        LinearLayout mLookLinear;
        private RelativeLayout mRelat;

        /**
         * A tap or long tap anywhere on the row reports a bean to the listener. The long-tap
         * handler returns false, so the event is not consumed and a normal click can follow.
         */
        public ItemViewHolder(View itemView, final RecycleItemClickListener mRecycleItemClickListener) {
            super(itemView);
            this.mRecycleItemClickListener = mRecycleItemClickListener;
            mTitleTv = (TypefaceTextView) itemView.findViewById(R.id.title_tv);
            mContentTv = (TypefaceTextView) itemView.findViewById(R.id.content_tv);
            mTimeTv = (TypefaceTextView) itemView.findViewById(R.id.time_tv);
            mLookCounTv = (TypefaceTextView) itemView.findViewById(R.id.look_count);
            mShareCountTv = (TypefaceTextView) itemView.findViewById(R.id.share_count);
            mCommentTv = (TypefaceTextView) itemView.findViewById(R.id.comment_count);
            mAgreeTv = (TypefaceTextView) itemView.findViewById(R.id.agree_count);
            mAgreeImag = (ImageView) itemView.findViewById(R.id.agree_icon);
            mSingle_picture = (ImageView) itemView.findViewById(R.id.single_picture);
            mFlow = (AutoResizeFlowLayout) itemView.findViewById(R.id.multi_picture_container);
            mAgreeRelat = (LinearLayout) itemView.findViewById(R.id.agree_layout);
            mRelat = (RelativeLayout) itemView.findViewById(R.id.multi_picture_container_layout);
            mLookLinear = (LinearLayout) itemView.findViewById(R.id.look_layout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecycleItemClickListener.onRecycleItemClick(mNewHomePagList.get(getAdapterPosition()-1));
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mRecycleItemClickListener.onLongRecycleClick(mNewHomePagList.get(getAdapterPosition()-1));
                    return false;
                }
            });
        }
    }

    /**
     * Holds the text view for a section title row, type 1.
     */
    class TitleItemViewHolder extends RecyclerView.ViewHolder {
        private TypefaceTextView mTitleNanmeTv;

        public TitleItemViewHolder(View itemView) {
            super(itemView);
            mTitleNanmeTv = (TypefaceTextView) itemView.findViewById(R.id.type_num_tv);
        }
    }

    /**
     * Holds the GridView for a book grid row, type 2.
     */
    class GridItemViewHolder extends RecyclerView.ViewHolder {
        private GridView mGrid;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            mGrid = (GridView) itemView.findViewById(R.id.grid);
        }
    }

    class ZItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;

        public ZItemViewHolder(View itemView) {
            super(itemView);
            // Looked up here, but onBindViewHolder never sets this view.
            mImageView = (ImageView) itemView.findViewById(R.id.image);

        }
    }
}
