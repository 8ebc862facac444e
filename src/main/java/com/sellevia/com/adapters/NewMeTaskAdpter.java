/*
 * Binds the user's own reward tasks, one row each, from a list of NewTaskListBean to one of two
 * row layouts, chosen by the task's numeric task_type: 0 is a book row with a cover, 1 is an
 * article row. Callers fill the list through addData and read it back through getData. getView
 * reads every field of the bean at the given position each time it runs. Whether the chapter field
 * is "0" picks between showing money or clicks and per-time price or chapter count. A row tap
 * opens either the book page or a web detail page for that task, passing the bean along.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.GeneralActivity;
import com.sellevia.com.activitys.NewHomePageAddBookActivity;
import com.sellevia.com.beans.ArticleInfoBean;
import com.sellevia.com.beans.NewTaskListBean;
import com.sellevia.com.utils.LogUtil;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;

public class NewMeTaskAdpter extends BaseAdapter {

    private Context mContext;

    private ArrayList<NewTaskListBean> mTaskInfos;

    private ImageLoader mImageLoader;

    private DisplayImageOptions imageOptions;


    /**
     * Builds the image options once so every row's cover load reuses the same placeholder for
     * loading, empty URI and failure, with memory and disk caching and RGB_565 decoding to halve
     * bitmap memory.
     */
    public NewMeTaskAdpter(Context mContext) {
        this.mContext = mContext;
        mImageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.book_zw_image)
                .showImageForEmptyUri(R.drawable.book_zw_image).showImageOnFail(R.drawable.book_zw_image)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        mTaskInfos = new ArrayList<>();

    }

    /**
     * Appends to the existing rows rather than replacing them; it does not call
     * notifyDataSetChanged, so the caller must do that for the list to redraw.
     */
    public void addData(ArrayList<NewTaskListBean> mTaskList) {

        this.mTaskInfos.addAll(mTaskList);
    }

    /**
     * Returns the backing list itself, so changes made by the caller change what the adapter
     * shows.
     */
    public ArrayList<NewTaskListBean> getData() {
        return mTaskInfos;
    }


    @Override
    public int getCount() {
        return mTaskInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mTaskInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from parsing task_type, so a non-numeric value throws
        // NumberFormatException here; 0 and 1 map to the two negative constants and any other
        // number is returned unchanged.
        int type = Integer.parseInt(mTaskInfos.get(position).getTask_type());
        switch (type) {
            case 0:
                type = NCOMMEND_BOOK_TYPE;
                break;
            case 1:
                type = NCOMMEND_WZ_TYPE;
                break;
        }
        return type;
    }

    private static final int NCOMMEND_BOOK_TYPE = -1;

    private static final int NCOMMEND_WZ_TYPE = -2;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;

        // Computed before inflation so the same value both picks the layout and, captured as
        // final, picks the click target below.
        final int itemType = getItemViewType(position);
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Only the book layout has a cover image, so mImage stays null in article-row holders
            // and is read only under the book type.
            if (itemType == NCOMMEND_BOOK_TYPE) {
                // 自己写的 书
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.new_me_task_item, null);
                mHolder.mImage = (ImageView) convertView.findViewById(R.id.user_icon);
                mHolder.mBookNameTv = (TypefaceTextView) convertView.findViewById(R.id.book_name_tv);
                mHolder.mMoneyTv = (TypefaceTextView) convertView.findViewById(R.id.money_tv);
                mHolder.mMoneyCounTv = (TypefaceTextView) convertView.findViewById(R.id.coun_tv);
                mHolder.mThanTv = (TypefaceTextView) convertView.findViewById(R.id.than_tv);
                mHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
                mHolder.mShareBtn = (Button) convertView.findViewById(R.id.share_btn);
                mHolder.mMeMoneyTv = (TypefaceTextView) convertView.findViewById(R.id.me_money_tv);
                mHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.m_progressbar);
                mHolder.mStrTv = (TypefaceTextView) convertView.findViewById(R.id.str_tv);

            }else if(itemType == NCOMMEND_WZ_TYPE){
                // 写的文章
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.new_task_me_wz_item, null);
                mHolder.mBookNameTv = (TypefaceTextView) convertView.findViewById(R.id.book_name_tv);
                // The article layout names its money view wzmoney_tv, but it is stored in the same
                // holder field so the binding code below works for both layouts.
                mHolder.mMoneyTv = (TypefaceTextView) convertView.findViewById(R.id.wzmoney_tv);
                mHolder.mMoneyCounTv = (TypefaceTextView) convertView.findViewById(R.id.coun_tv);
                mHolder.mThanTv = (TypefaceTextView) convertView.findViewById(R.id.than_tv);
                mHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
                mHolder.mShareBtn = (Button) convertView.findViewById(R.id.share_btn);
                mHolder.mMeMoneyTv = (TypefaceTextView) convertView.findViewById(R.id.me_money_tv);
                mHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.m_progressbar);
                mHolder.mStrTv = (TypefaceTextView) convertView.findViewById(R.id.str_tv);

            }
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }

        // pic
        if (itemType == NCOMMEND_BOOK_TYPE) {
            // An empty pic leaves whatever image the view already had; a non-empty one is loaded
            // asynchronously with the shared options.
            if (!TextUtils.isEmpty(mTaskInfos.get(position).getPic())) {
                mImageLoader.displayImage(mTaskInfos.get(position).getPic(), mHolder.mImage, imageOptions, null);
            }
        }


        // title
        if (itemType == NCOMMEND_BOOK_TYPE){
            if (!TextUtils.isEmpty(mTaskInfos.get(position).getTitle())) {
                // Book titles are wrapped in Chinese book-title marks, for example "Rain" becomes
                // "《Rain》".
                mHolder.mBookNameTv.setText("《" + mTaskInfos.get(position).getTitle() + "》");
            }
        }else{
            if (!TextUtils.isEmpty(mTaskInfos.get(position).getTitle())) {
                // The article branch tests getTitle for emptiness but displays getArticle_title.
                mHolder.mBookNameTv.setText(mTaskInfos.get(position).getArticle_title());
            }
        }


        // 赏金  剩余点击量remaining_num
        if ("0".equals(mTaskInfos.get(position).getChapter())){  //如果章节为零  则为付费打赏
            if (!TextUtils.isEmpty(mTaskInfos.get(position).getRemaining_price())) {
                // The red span starts at index 4, after the four-character prefix, and covers
                // exactly the price text; for a price "12.5" the text is "剩余金额12.5元" and indices 4
                // to 8 are red.
                SpannableStringBuilder builder = new SpannableStringBuilder("剩余金额" + mTaskInfos.get(position).getRemaining_price() + "元");
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f02b2b"));
                builder.setSpan(redSpan, 4, mTaskInfos.get(position).getRemaining_price().length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.mMoneyTv.setText(builder);
            }
        }else{
            if (!TextUtils.isEmpty(mTaskInfos.get(position).getRemaining_num())) {
                // Same idea with a two-character prefix: remaining_num "30" gives "剩余30点击" with
                // indices 2 to 4 in red.
                SpannableStringBuilder builder = new SpannableStringBuilder("剩余" + mTaskInfos.get(position).getRemaining_num() + "点击");
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f02b2b"));
                builder.setSpan(redSpan, 2, mTaskInfos.get(position).getRemaining_num().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.mMoneyTv.setText(builder);
            }
        }

        // 赏金  章数
        if ("0".equals(mTaskInfos.get(position).getChapter())){
            if (!TextUtils.isEmpty(mTaskInfos.get(position).getSku_price())) {
                mHolder.mMoneyCounTv.setText(mTaskInfos.get(position).getSku_price());
            }
            mHolder.mStrTv.setText("元/次");
        }else {
            mHolder.mMoneyCounTv.setText(mTaskInfos.get(position).getChapter());
            mHolder.mStrTv.setText("章/共加更");
        }


        if (!TextUtils.isEmpty(mTaskInfos.get(position).getPercen())) {
            // percen is a fraction; it is scaled by 100 and truncated by the int cast, so "0.35"
            // shows "已领取35%" and "0.999" shows 99%.
            mHolder.mThanTv.setText("已领取" + (int) (Double.parseDouble(mTaskInfos.get(position).getPercen()) * 100) + "%");
        }
        if (!TextUtils.isEmpty(mTaskInfos.get(position).getPercen())) {
            // Only the exact string "1" swaps to the second, full progress bar at 100; "1.0" takes
            // the else branch and fills the first bar to 100 instead.
            if("1".equals(mTaskInfos.get(position).getPercen())){
                mHolder.mProgress.setVisibility(View.GONE);
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.progressBar.setProgress(100);
            }else{
                mHolder.mProgress.setVisibility(View.VISIBLE);
                mHolder.progressBar.setVisibility(View.GONE);
                mHolder.mProgress.setProgress((int) (Double.parseDouble(mTaskInfos.get(position).getPercen()) * 100));
            }
        }


        if (!TextUtils.isEmpty(mTaskInfos.get(position).getIncome())) {
            // Income is shown with a leading plus and the yuan unit, e.g. "3" becomes "+3元".
            mHolder.mMeMoneyTv.setText("+" + mTaskInfos.get(position).getIncome() + "元");
        }

        // A new listener is set on every bind so a recycled row uses this position and type, not
        // the ones it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("xxl", "任务列表点击");
                if (itemType == NCOMMEND_BOOK_TYPE) {
                    // Only the book id is set on the bean passed as bookBean; the full task bean
                    // goes along separately as taskInfo, together with the current user's uid.
                    ArticleInfoBean bean = new ArticleInfoBean();
                    bean.setBookid(mTaskInfos.get(position).getBookid());
                    Intent intent = new Intent(mContext, NewHomePageAddBookActivity.class);
                    Bundle mBundles = new Bundle();
                    mBundles.putSerializable("bookBean", bean);
                    mBundles.putString("uid", BookApp.getUser_2().getUid());
                    mBundles.putSerializable("taskInfo", (Serializable) mTaskInfos.get(position));
                    intent.putExtras(mBundles);
                    mContext.startActivity(intent);
                }else{
                    Intent intent2 = new Intent();
                    intent2.setClass(mContext, GeneralActivity.class);
                    Bundle mBundles = new Bundle();
                    intent2.putExtra("share", 0);
                    // Article tasks open a generic web page whose URL carries this task's id and
                    // task_type=1, with share set to 0.
                    intent2.putExtra("url", "http://app.taskhost.example/tasks-detail?tid=" + mTaskInfos.get(position).getId() + "&task_type=1");
                    mBundles.putSerializable("taskInfo", (Serializable) mTaskInfos.get(position));
                    intent2.putExtras(mBundles);
                    mContext.startActivity(intent2);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById; both layouts fill the same
     * fields.
     */
    public static class ViewHolder {
        private ImageView mImage;
        private TypefaceTextView mBookNameTv;
        private TypefaceTextView mMoneyTv;
        private TypefaceTextView mMoneyCounTv;
        private TypefaceTextView mThanTv;
        private ProgressBar mProgress;
        private Button mShareBtn;
        private TypefaceTextView mMeMoneyTv;
        private ProgressBar progressBar;
        private TypefaceTextView mStrTv;
    }

}
