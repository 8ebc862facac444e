/*
 * Binds one user's groups to list rows, combining each GroupBean's name, member count, bonus sum,
 * description and logo with the single shared UserBean's nickname, avatar and level badge. Rows
 * are appended with addDatas, and the owner must be set with setUserBean before any row is bound.
 * iconOptions serves the group logo and the owner avatar. imageOptions loads the same logo into
 * the row background, which is replaced by a blurred copy once it arrives. Taps on the join button
 * go to the listener set through setOnApplyJoinGroupClickListener, and the button is hidden for
 * groups whose isGroupUser is "1".
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.RoundImageView;
import com.sellevia.com.view.SelectableRoundedImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AuthorHomePageGroupbarAdapter extends BaseAdapter{
    private UserBean userBean;
    private Context mContext;
    private List<GroupBean> mGroupInfoList;
    private ImageLoader mImageLoader;
    /**
     * One listener instance serves every row. The URI list it checks is static, so a fade plays
     * only the first time a URI finishes loading in the process, across all instances of this
     * adapter.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions imageOptions,iconOptions;

    private OnApplyJoinGroupClickListener onApplyJoinGroupClickListener;
    private static final String TAG = "AuthorHomePageGroupbarAdapter";

    private LayoutInflater inflater;

    /**
     * The callback receives only the tapped button view, with no position or GroupBean, so any
     * data the receiver needs must be reachable from that view.
     */
    public interface OnApplyJoinGroupClickListener {
        void OnJoinClickListener(TypefaceTextView view);
    }

    public void setOnApplyJoinGroupClickListener(OnApplyJoinGroupClickListener onApplyJoinGroupClickListener) {
        this.onApplyJoinGroupClickListener = onApplyJoinGroupClickListener;
    }

    public AuthorHomePageGroupbarAdapter(Context context) {
        this.mContext = context;
        this.mGroupInfoList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();

        // Used for the round group logo and the owner avatar. The same placeholder is shown while
        // loading, for an empty URI and on failure. RGB_565 stores 2 bytes per pixel instead of
        // the 4 of ARGB_8888, and IN_SAMPLE_INT downsamples by whole-number factors.
        iconOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.usercentericon_nan) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.usercentericon_nan) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Used only for the row background. It differs from iconOptions in its placeholder and in
        // using SimpleBitmapDisplayer, so the background appears without the fade animation.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.discover_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.discover_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.discover_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * getView reads userBean for every row without a null check, so this must be called before the
     * adapter is attached or notified.
     */
    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    /**
     * Appends without clearing and without notifying, so the caller must call notifyDataSetChanged
     * afterwards. Duplicates are kept.
     */
    public void addDatas(List<GroupBean> list) {
        this.mGroupInfoList.addAll(list);
    }
    /**
     * Returns the live backing list rather than a copy, so edits made through it show up after the
     * next notify.
     */
    public List<GroupBean> getDatas() {
        return this.mGroupInfoList;
    }


    @Override
    public int getCount() {
        // The list is created in the constructor and never reassigned, so this is simply its size,
        // and 0 when it is empty.
        return mGroupInfoList != null && mGroupInfoList.size() > 0 ? mGroupInfoList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null only for an empty list. An out-of-range index on a non-empty list still
        // throws.
        return mGroupInfoList != null && mGroupInfoList.size() > 0 ? mGroupInfoList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // The layout is inflated only for a new row. A recycled row reuses the view references
        // cached in its ViewHolder tag, which saves the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.author_home_page_groupbar_item,null);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.groupAvatar = (RoundImageView) convertView.findViewById(R.id.groupAvatar);
            holder.groupbarNameTv = (TypefaceTextView) convertView.findViewById(R.id.name);
            holder.memberNumTv = (TypefaceTextView) convertView.findViewById(R.id.member_count);
            holder.hongbaoNumTv = (TypefaceTextView) convertView.findViewById(R.id.hongbao_count);

            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.authorNameTv = (TypefaceTextView) convertView.findViewById(R.id.authorname);
            holder.descTv = (TypefaceTextView) convertView.findViewById(R.id.description);
            holder.applyBtn = (TypefaceTextView) convertView.findViewById(R.id.applyJoinBtn);
            holder.groupbarLayout = (SelectableRoundedImageView) convertView.findViewById(R.id.groupbar_layout);
            holder.mIdentifyIcon = (ImageView) convertView.findViewById(R.id.author_identify_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // A final copy of the holder, which the click listener and the image-loading callback
        // below capture.
        final ViewHolder _holder = holder;
        GroupBean group = mGroupInfoList.get(position);
        holder.groupbarNameTv.setText(group.getName());
        holder.memberNumTv.setText(group.getMembersCount());
        // A null, empty or "0" bonus sum shows the literal "0". Any other value goes through
        // CommonUtils.formatNum first.
        if (!TextUtils.isEmpty(group.getBonusSum()) && !group.getBonusSum().equals("0")) {
            holder.hongbaoNumTv.setText(""+CommonUtils.formatNum(group.getBonusSum()));
        } else {
            holder.hongbaoNumTv.setText("0");
        }
        holder.authorNameTv.setText(this.userBean.getNickName());
        holder.descTv.setText(group.getDesc());

        // The level badge is set only when the owner's isCheck is exactly "1".
        if (!TextUtils.isEmpty(this.userBean.getIsCheck()) && this.userBean.getIsCheck().equals("1")) {
            CommonUtils.setAuthorLevel(holder.mIdentifyIcon,this.userBean.getAuthorLevel());
        }

        mImageLoader.displayImage(group.getLogo(), holder.groupAvatar, iconOptions, animateFirstListener);
        mImageLoader.displayImage(this.userBean.getUserLogo(), holder.avatar, iconOptions, animateFirstListener);
        // getIsGroupUser must be non-null, or equals throws. Both branches set visibility, so a
        // recycled row never keeps the state left by its previous group.
        if (group.getIsGroupUser().equals("1")) {
            holder.applyBtn.setVisibility(View.GONE);
        } else {
            holder.applyBtn.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind. It reads the callback field at click time, so a
        // listener registered after rows are drawn still receives taps.
        holder.applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onApplyJoinGroupClickListener != null) {
                    onApplyJoinGroupClickListener.OnJoinClickListener(_holder.applyBtn);
                }
            }
        });

        // background shows a blurred copy of the group logo
        mImageLoader.displayImage(group.getLogo(), _holder.groupbarLayout, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason reason) {

            }

            // Swaps the loaded logo for a blurred copy from BitmapUtil.fastblur with argument 50.
            // If the bitmap is null, the discover_default placeholder set by imageOptions stays.
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    _holder.groupbarLayout.setImageBitmap(BitmapUtil.fastblur(bitmap, 50));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });


        return convertView;
    }

    /**
     * One holder is created per inflated row and stored as that view's tag.
     */
    static class ViewHolder {
        TypefaceTextView authorNameTv,memberNumTv,hongbaoNumTv,groupbarNameTv,descTv,applyBtn;
        CircleImageView avatar;
        RoundImageView groupAvatar;
        SelectableRoundedImageView groupbarLayout;
        ImageView mIdentifyIcon;
    }


    /**
     * Fades an image in over 300 ms the first time its URI finishes loading. The URI is then
     * recorded so that later binds show it immediately. The synchronized static list only grows,
     * and contains scans it linearly.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
}
