/*
 * Binds a list of FeedBean posts into rows showing the post text, author, reply count, time and
 * like state. Posts live in mCollections: addDatas appends, addOne puts a post at the top, and
 * getDatas hands out the live list. None of these calls notifyDataSetChanged, so the caller must
 * do so. mType, fixed at construction, decides whether a clickable #tag# prefix is shown and
 * whether spans in the text react to taps. Taps on a row or its title open
 * FeedArticleDetailActivity with the post, a tag tap opens QuackTabActivity, and the like area
 * defers to CommonUtils.doAgreeFeed.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellevia.com.R;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.activitys.QuackTabActivity;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SquareAmusementAdapter extends BaseAdapter {
    private static final String TAG = "SquareAmusementAdapter";
    private Context mContext;
    private ArrayList<FeedBean> mCollections;
    /**
     * With 0 the tag prefix is added and LinkMovementMethod is installed. With any other value
     * there is no tag, and no movement method routes touches to the title span, so only the row's
     * container click opens the post.
     */
    int mType = 0;

    public SquareAmusementAdapter(Context ctx, int type) {
        mType = type;
        mContext = ctx;
        mCollections = new ArrayList<FeedBean>();
    }

    /**
     * Appends after the existing posts; a null list throws from addAll.
     */
    public void addDatas(ArrayList<FeedBean> d) {
        mCollections.addAll(d);
    }

    /**
     * Returns the adapter's own list, so edits by the caller change what the adapter shows.
     */
    public ArrayList<FeedBean> getDatas() {
        return mCollections;
    }

    /**
     * Index 0 puts the new post first, above all loaded posts.
     */
    public void addOne(FeedBean bean) {
        this.mCollections.add(0, bean);
    }

    public int getCount() {
        return mCollections.size();
    }

    public Object getItem(int position) {
        return mCollections.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_square_amusement_layout, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.content = (TypefaceTextView) convertView.findViewById(R.id.content);
            holder.avater = (CircleImageView) convertView.findViewById(R.id.avater);
            holder.nickName = (TypefaceTextView) convertView.findViewById(R.id.nickname);
            holder.commentCount = (TypefaceTextView) convertView.findViewById(R.id.comment_count);
            holder.time = (TypefaceTextView) convertView.findViewById(R.id.time);
            holder.agreeLayout = (LinearLayout) convertView.findViewById(R.id.agree_layout);
            holder.agreeIcon = (ImageView) convertView.findViewById(R.id.agree_icon);
            holder.agreeCount = (TypefaceTextView) convertView.findViewById(R.id.agree_count);
            holder.identifyIcon = (ImageView) convertView.findViewById(R.id.identify_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // feed is final so the listeners below can capture it. They are set again on each bind, so
        // a recycled row always acts on the post now shown in it.
        final FeedBean feed = mCollections.get(position);
        String isHide = feed.getIsHide();

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "jianghu_post");

                Intent i = new Intent();
                i.putExtra("feed", feed);
                i.setClass(mContext, FeedArticleDetailActivity.class);
                mContext.startActivity(i);
            }
        });
        // Text is built in order: optional #tag#, then the title, then a picture marker when the
        // post has images.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(feed.getTag()) && mType == 0) {
            // A tag of "news" is shown as "#news#", coloured with R.color.tab and not underlined;
            // tapping it passes the bare tag as both titleStr and dataStr.
            SpannableString label = new SpannableString("#" + feed.getTag() + "#");
            label.setSpan(new ClickableSpan() {
                              @Override
                              public void updateDrawState(TextPaint ds) {
                                  super.updateDrawState(ds);
                                  ds.setColor(mContext.getResources().getColor(R.color.tab));
                                  ds.setUnderlineText(false);
                              }

                              @Override
                              public void onClick(View widget) {
                                  Intent mIntent = new Intent(mContext, QuackTabActivity.class);
                                  mIntent.putExtra("titleStr", feed.getTag());
                                  mIntent.putExtra("dataStr", feed.getTag());
                                  mContext.startActivity(mIntent);
                              }
                          }
                    , 0, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            ssb.append(label);
        }

        // The title is drawn in 0xff333333 without underline. Its tap opens the same detail screen
        // as the row, but logs a different analytics event.
        if (!TextUtils.isEmpty(feed.getTitle())) {
            SpannableString tileLabel = new SpannableString(feed.getTitle());
            tileLabel.setSpan(new ClickableSpan() {
                                  @Override
                                  public void updateDrawState(TextPaint ds) {
                                      super.updateDrawState(ds);
                                      ds.setColor(0xff333333);
                                      ds.setUnderlineText(false);
                                  }

                                  @Override
                                  public void onClick(View widget) {
                                      MobclickAgent.onEvent(mContext, "jianghushitiezi_id");
                                      Intent i = new Intent();
                                      i.putExtra("feed", feed);
                                      i.setClass(mContext, FeedArticleDetailActivity.class);
                                      mContext.startActivity(i);
                                  }
                              }
                    , 0, tileLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(tileLabel);
        } else {
            ssb.append("");
        }
        // Both lists may be null. The marker needs at least one non-empty list: an empty pic list
        // with a null smallPic adds nothing.
        if (feed.getPic() != null || feed.getSmallPic() != null) {
            if ((feed.getPic() != null && feed.getPic().size() > 0)
                    || (feed.getSmallPic() != null && feed.getSmallPic().size() > 0)) {
                // The single space only carries the image span that draws the marker.
                SpannableString end = new SpannableString(" ");

                Drawable drawable = mContext.getResources().getDrawable(R.drawable.item_square_amusement_pic_tag);
                // The marker is scaled to four fifths of its intrinsic size with integer division:
                // 40 by 30 becomes 32 by 24.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 4 / 5, drawable.getIntrinsicHeight() * 4 / 5);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

                end.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                ssb.append(end);
            }
        }
        // A highlight colour of 0 is transparent, so tapping a span leaves no coloured background.
        holder.content.setHighlightColor(0);
        holder.content.setText(ssb);
        if (mType == 0) {
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Only an isHide of exactly "1" hides the author, showing "匿名" with the hide_icon avatar
        // and clearing the badge through resource 0. Null, empty or other values show the user
        // info.
        if (!TextUtils.isEmpty(isHide) && isHide.equals("1")) {
            holder.nickName.setText("匿名");
            holder.identifyIcon.setImageResource(0);
            Picasso.with(mContext).load(R.drawable.hide_icon).into(holder.avater);
        } else {
            if (feed.getUserInfo() != null) {

                UserBean user = feed.getUserInfo();
                String isCheck = user.getIsCheck();
                String userType = user.getUserType();
                String authorLevel = user.getAuthorLevel();

                // The badge image is chosen by CommonUtils.setIdentify from the user's check
                // state, type and author level strings.
                CommonUtils.setIdentify(holder.identifyIcon, isCheck, userType, authorLevel);

                // A logo URL falls back to the default avatar on load failure; with no URL the
                // default is loaded directly, replacing the recycled image.
                if (!TextUtils.isEmpty(user.getUserLogo())) {
                    Picasso.with(mContext).load(user.getUserLogo())
                            .error(R.drawable.usercentericon_nan).into(holder.avater);
                } else {
                    Picasso.with(mContext).load(R.drawable.usercentericon_nan).into(holder.avater);
                }
                if (!TextUtils.isEmpty(user.getNickName())) {
                    holder.nickName.setText(user.getNickName());
                } else {
                    holder.nickName.setText("");
                }
            } else {
                Picasso.with(mContext).load(R.drawable.usercentericon_nan).into(holder.avater);
                holder.nickName.setText("");
            }
        }
        if (!TextUtils.isEmpty(feed.getCommentNum())) {
            // The count is shown with "回复" appended, so "12" reads "12回复"; an empty count reads
            // "0回复".
            holder.commentCount.setText(feed.getCommentNum() + "回复");
        } else {
            holder.commentCount.setText("0回复");
        }
        if (!TextUtils.isEmpty(feed.getTime())) {
            // The time string is parsed as a long, and a non-numeric value throws
            // NumberFormatException here.
            holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(feed.getTime())));
        }

        // Only an isLove of exactly "1" shows the selected icon; anything else shows the normal
        // one.
        if (!TextUtils.isEmpty(feed.getIsLove()) && feed.getIsLove().equals("1")) {
            holder.agreeIcon.setImageResource(R.drawable.item_square_agree_selected);
        } else {
            holder.agreeIcon.setImageResource(R.drawable.item_square_agree_normal);
        }
        // loveNum is shown as given, with no parsing, and "0" when empty.
        if (!TextUtils.isEmpty(feed.getLoveNum())) {
            holder.agreeCount.setText(feed.getLoveNum());
        } else {
            holder.agreeCount.setText("0");
        }

        holder.agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "jianghushi_xihuan_id");
                // The tapped post and this adapter go to the shared helper. This row's icon and
                // count change only when a later bind reads the feed's isLove and loveNum.
                CommonUtils.doAgreeFeed(mContext, feed, SquareAmusementAdapter.this);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views, found once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        LinearLayout container;
        TypefaceTextView content;// 帖子内容:文字和图片
        CircleImageView avater;// 头像
        TypefaceTextView nickName;//昵称
        TypefaceTextView commentCount;//评论数量
        TypefaceTextView time;//时间
        LinearLayout agreeLayout;//喜欢布局
        ImageView agreeIcon;
        TypefaceTextView agreeCount;
        ImageView identifyIcon;
    }

}
