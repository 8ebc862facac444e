/*
 * Binds a list of VideoBean rows into an item layout with a section header, a live/preview/replay
 * status badge, a viewer count, a start time, description text and a reminder button. The host
 * fills the list with addDatas and must supply the ImageLoader before the first row is drawn,
 * since every bind loads the row's image through it. getView reuses recycled rows through a
 * ViewHolder kept as the view tag, and decides headers with getSectionForPosition and
 * getPositionForSection. Share taps go through an authority check to JavaScript.liveShare, and
 * reminder taps go to the FindFragment.OnPushClickListener given to the constructor.
 */
package com.sellevia.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.VideoBean;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.fragment.FindFragment;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.SelectableRoundedImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VideoAdpter extends BaseAdapter {

    /**
     * Scratch holder that getView reassigns on every call; it carries nothing from one row to the
     * next, and the click listeners never read it.
     */
    ViewHolder holder = null;

    /**
     * Backing list; getDatas hands out this same instance, so changes made through it change what
     * the adapter shows.
     */
    ArrayList<VideoBean> mVideoInfos;

    Context mContext;

    /**
     * Row being bound right now; each getView overwrites it, so afterwards it points at whichever
     * row was bound last. For that reason the click listeners read mVideoInfos.get(position)
     * instead of this field.
     */
    VideoBean mVideoInfo;

    boolean flag = false;

    private DisplayImageOptions imageOptions;

    private ImageLoader mImageLoader;

    int timePos;

    /**
     * Receives reminder taps with the row position, which indexes the same list that getDatas
     * returns.
     */
    FindFragment.OnPushClickListener mOnPushClickListener;

    /**
     * The context inflates rows and resolves resources, and it is cast to Activity when sharing,
     * so it must be an Activity for the share button to work.
     */
    public VideoAdpter(Context context,FindFragment.OnPushClickListener onPushClickListener) {
        mContext = context;

        mVideoInfos = new ArrayList<>();

        mOnPushClickListener=onPushClickListener;
    }

    /**
     * Must be set before the list is drawn: getView calls displayImage on it for every row without
     * a null check.
     */
    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    public void setImageOptions(DisplayImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    public void setTimePos(int pos) {
        this.timePos = pos;
    }

    /**
     * 添加数据
     */
    public void addDatas(ArrayList<VideoBean> d) {
        // Appends rather than replaces, so repeated loads accumulate; nothing here calls
        // notifyDataSetChanged, so the caller has to.
        mVideoInfos.addAll(d);
    }

    /**
     * 获取数据
     */
    public ArrayList<VideoBean> getDatas() {
        // Returns the live list, not a copy.
        return mVideoInfos;
    }

    @Override
    public int getCount() {
        return mVideoInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideoInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so an item's id changes when rows are inserted ahead of it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Child views are inflated and looked up only for a new row; a recycled row brings its
        // holder back through the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.group_bar_item, null);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.rootView);
            holder.spaceView = convertView.findViewById(R.id.spaceview);
            holder.typeNameTv = (TypefaceTextView) convertView.findViewById(R.id.video_type_tv);
            holder.statusNameTv = (TypefaceTextView) convertView.findViewById(R.id.group_type_tv);
            holder.timeNameTv = (TypefaceTextView) convertView.findViewById(R.id.group_time_tv);
            holder.descTv = (TypefaceTextView) convertView.findViewById(R.id.video_desc_tv);
            holder.mImage = (SelectableRoundedImageView) convertView.findViewById(R.id.logo_image);
            holder.typeLinear = (LinearLayout) convertView.findViewById(R.id.type_liner);
            holder.gifImageView = (GifImageView) convertView.findViewById(R.id.gif);
            holder.shareTv = (TypefaceTextView) convertView.findViewById(R.id.group_share_tv);
            holder.mContainerlayout=(RelativeLayout) convertView.findViewById(R.id.containerlayout);
            holder.mAdvanceNoticeLayout = (RelativeLayout) convertView.findViewById(R.id.advanceNoticeLayout);
            holder.noticeTv = (TypefaceTextView) convertView.findViewById(R.id.noticeBtn);
            holder.noticeTime = (TypefaceTextView) convertView.findViewById(R.id.noticeTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        mVideoInfo = mVideoInfos.get(position);
        LogUtils.debug("mVideoInfo:" + mVideoInfo.toString());

        // Only rows whose status is exactly the live-now string show the animated badge; INVISIBLE
        // keeps the badge's space in the layout for the other rows.
        if ("直播中".equals(mVideoInfo.getStaus())) {
            holder.gifImageView.setVisibility(View.VISIBLE);
        } else {
            holder.gifImageView.setVisibility(View.INVISIBLE);
        }
        // The GIF resource is set on every bind, and the cast below assumes the view then holds a
        // GifDrawable; any other drawable type would throw ClassCastException.
        holder.gifImageView.setImageResource(R.drawable.zhibo_gif);
        MediaController mc = new MediaController(mContext);
        mc.setMediaPlayer((GifDrawable) holder.gifImageView.getDrawable());
        mc.setAnchorView(holder.gifImageView);

        // A row with an empty typeName gets no header. For example, with typeNames "0", "0", "1",
        // headers show at positions 0 and 2.
        int section = TextUtils.isEmpty(mVideoInfo.getTypeName()) ? -1 : getSectionForPosition(position);
        // A header shows only on the first row of its section, because getPositionForSection
        // returns the lowest index with the same first character; for type name "1" the section is
        // 49, the char code of '1'. All other rows show the spacer instead.
        if (section != -1 && position == getPositionForSection(section)) {
            holder.typeLinear.setVisibility(View.VISIBLE);
            holder.spaceView.setVisibility(View.GONE);
        } else {
            holder.typeLinear.setVisibility(View.GONE);
            holder.spaceView.setVisibility(View.VISIBLE);
        }

        // Type "0" gets the live-highlights icon and label, and every other non-empty type gets
        // the past-episodes ones; both hide the share button. A row with no type clears only the
        // text, so the icon and share visibility stay as the recycled view had them.
        if (!TextUtils.isEmpty(mVideoInfo.getTypeName())) {
            if (mVideoInfo.getTypeName().equals("0")) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.jingcaizhibo);
                // setCompoundDrawables draws nothing without bounds, so they are set here to the
                // drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.typeNameTv.setCompoundDrawables(drawable, null, null, null);
                holder.typeNameTv.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
                holder.typeNameTv.setText("精彩直播");
                holder.shareTv.setVisibility(View.GONE);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.huifang_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.typeNameTv.setCompoundDrawables(drawable, null, null, null);
                holder.typeNameTv.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
                holder.typeNameTv.setText("往期回顾");
                holder.shareTv.setVisibility(View.GONE);
            }
        } else {
            holder.typeNameTv.setText("");
        }

        // Live rows hide the advance-notice block and the badge icon, preview rows show the notice
        // block with its start time, and any other status is styled as a replay. An empty status
        // clears only the text, leaving the background and notice-block visibility from the
        // recycled row.
        if (!TextUtils.isEmpty(mVideoInfo.getStaus())) {
            holder.statusNameTv.setText(mVideoInfo.getStaus());
            if ("直播中".equals(mVideoInfo.getStaus())) {
                holder.mAdvanceNoticeLayout.setVisibility(View.GONE);
                holder.statusNameTv.setCompoundDrawables(null, null, null, null);
                holder.statusNameTv.setBackgroundResource(R.drawable.zhibo_xxl);
                // The timeNameTv visibility set in these branches is always set again by the
                // viewer-count block below, which has the final say.
                holder.timeNameTv.setVisibility(View.GONE);
            } else if ("预告".equals(mVideoInfo.getStaus())) {
                holder.mAdvanceNoticeLayout.setVisibility(View.VISIBLE);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.xiaoshexiangtou_xxl);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.statusNameTv.setCompoundDrawables(null, null, drawable, null);
                holder.typeNameTv.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
                holder.statusNameTv.setBackgroundResource(R.drawable.yugao_xxl);
                holder.timeNameTv.setVisibility(View.VISIBLE);
            } else {
                holder.mAdvanceNoticeLayout.setVisibility(View.GONE);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.xiaoshexiangtou_xxl);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.statusNameTv.setCompoundDrawables(null, null, drawable, null);
                holder.typeNameTv.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
                holder.statusNameTv.setBackgroundResource(R.drawable.huifang_xxl);
                holder.timeNameTv.setVisibility(View.VISIBLE);
            }
        } else {
            holder.statusNameTv.setText("");
        }

        // A non-empty count shows as the number followed by the watching suffix, so "120" becomes
        // "120" plus that suffix; an empty count hides the view.
        if (!TextUtils.isEmpty(mVideoInfo.getViewNum())) {
            holder.timeNameTv.setVisibility(View.VISIBLE);
            holder.timeNameTv.setText(mVideoInfo.getViewNum() + "人观看");
        } else {
            holder.timeNameTv.setText("");
            holder.timeNameTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mVideoInfo.getTime())) {
            // getTime must be a numeric string, because a non-numeric value makes Long.parseLong
            // throw NumberFormatException and the whole bind fails.
            holder.noticeTime.setText("直播时间：" + CommonUtils.formatTime(Long.parseLong(mVideoInfo.getTime())));
        } else {
            holder.noticeTime.setText("");
        }

        // The text is the description followed by the live number. The span below styles only the
        // number, because its range of 0 to length is set on the number's own string before that
        // string is appended.
        SpannableStringBuilder span = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(mVideoInfo.getDesc())) {
            SpannableString desc = new SpannableString(mVideoInfo.getDesc());
            span.append(desc);
        } else {
            span.append("");
        }

        if (!TextUtils.isEmpty(mVideoInfo.getLiveNum())) {
            SpannableString liveNum = new SpannableString(mVideoInfo.getLiveNum());
            // The ClickableSpan restyles the number: white, 15dp converted to pixels, and no
            // underline.
            liveNum.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.white));
                    ds.setTextSize(DisplayUtil.dip2px(15));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {

                }
            }, 0, liveNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.append(liveNum);
        } else {
            span.append("");
        }
        holder.descTv.setText(span);

        // Loads the row's image into the rounded view through the loader and options set by the
        // host.
        mImageLoader.displayImage(mVideoInfo.getImag(), holder.mImage, imageOptions, null);

        // A new listener is attached on each bind and replaces the one from the view's previous
        // item; the captured final position keeps the tap tied to this row's bean.
        holder.shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing runs only when the authority check reports true. The id is read from the
                // list at tap time, and mContext is cast to Activity.
                CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean) {
                            LogUtils.debug("mVideoInfo.getId():" + mVideoInfos.get(position).getId());
                            JavaScript.newInstance((Activity) mContext, null).liveShare(mVideoInfos.get(position).getId());
                        }
                    }
                });
            }
        });

        LogUtils.debug("位置:"+mVideoInfo.getLivePush());
        // getLivePush must be non-null here, or equals throws. "1" shows the reminded state and
        // "0" the remind-me state; any other value leaves the button styled as the recycled row
        // had it.
        if(mVideoInfo.getLivePush().equals("1")){
            holder.noticeTv.setBackgroundResource(R.drawable.video_notice_success_bj);
            holder.noticeTv.setTextColor(mContext.getResources().getColor(R.color.color_lightblue));
            holder.noticeTv.setText("已提醒");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.video_notice_success_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.noticeTv.setCompoundDrawables(drawable,null,null,null);
        }else if(mVideoInfo.getLivePush().equals("0")){
            holder.noticeTv.setBackgroundResource(R.drawable.video_notice_bj);
            holder.noticeTv.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.noticeTv.setText("提醒我");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.video_notice_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.noticeTv.setCompoundDrawables(drawable,null,null,null);
        }

        // The flag is read at tap time: "0" asks the host to subscribe and "1" to cancel. The
        // adapter never flips the flag itself, so the label changes only when the bean's livePush
        // changes and the row is bound again.
        holder.noticeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("notice positon click:"+mVideoInfos.get(position).getLivePush());

                if(mVideoInfos.get(position).getLivePush().equals("0")){
                    mOnPushClickListener.onPush(position);
                }else if(mVideoInfos.get(position).getLivePush().equals("1")){
                    mOnPushClickListener.onCancelPush(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById; it is stored as the
     * row's tag.
     */
    static class ViewHolder {
        LinearLayout rootView, typeLinear;
        TypefaceTextView typeNameTv, statusNameTv, timeNameTv, descTv, shareTv, noticeTv, noticeTime;
        SelectableRoundedImageView mImage;
        View spaceView;
        GifImageView gifImageView;
        RelativeLayout mContainerlayout,mAdvanceNoticeLayout;
    }

    /**
     * The section key is the char code of the type name's first character, so "0" gives 48. It
     * throws on a null or empty type name, which is why getView checks first. It is not
     * upper-cased while getPositionForSection upper-cases, so the two agree only for characters
     * that upper-case to themselves, such as digits.
     */
    public int getSectionForPosition(int position) {
        return mVideoInfos.get(position).getTypeName().charAt(0);
    }

    /**
     * A linear scan for the first row whose upper-cased first character equals the section code,
     * skipping empty type names. It returns -1 when nothing matches, which getView treats as no
     * header. getView calls it for every row it binds.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mVideoInfos.get(i).getTypeName();
            if (TextUtils.isEmpty(sortStr)) {
                continue;
            }
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }
}
