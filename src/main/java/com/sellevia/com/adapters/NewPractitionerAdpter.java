/*
 * Shows a list of practitioner profiles from SuperStarUserBean, each reading its fields from the
 * bean's editor info. A row has an avatar, a verified badge, name, job title, intro, company,
 * years of work and writer or teacher icons. updateListView swaps in a new list and redraws.
 * getPositionForSection scans the list to find the first entry whose sort letter matches an index
 * letter.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.sellevia.com.beans.SuperStarUserBean;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class NewPractitionerAdpter extends BaseAdapter {

    private Context mContext;

    private ArrayList<SuperStarUserBean> mCollections;

    private ImageLoader mImageLoader;

    private DisplayImageOptions imageOptions;

    /**
     * Avatar options use a default user icon as placeholder for loading, empty URI and failure.
     */
    private DisplayImageOptions iconImageOptions;


    public NewPractitionerAdpter(Context mContext) {
        this.mContext = mContext;
        this.mCollections = new ArrayList<SuperStarUserBean>();
        mImageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();


        iconImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    }

    /**
     * Replaces the list reference rather than copying it, then triggers a redraw; passing null is
     * tolerated by getCount, which then reports zero rows.
     */
    public void updateListView(ArrayList<SuperStarUserBean> mCollections) {
        this.mCollections = mCollections;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a row then.
        return mCollections != null ? mCollections.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mCollections != null ? mCollections.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Star1ViewHolder holder;
        if (convertView == null) {
            holder = new Star1ViewHolder();
            convertView = View.inflate(mContext, R.layout.new_practitioner_item, null);
            holder.avater = (CircleImageView) convertView.findViewById(R.id.avater);  // 头像
            holder.vSign = (ImageView) convertView.findViewById(R.id.v_sign);  // 认证标志
            holder.teacherImage = (ImageView) convertView.findViewById(R.id.teacher);  // 老师
            holder.writerImage = (ImageView) convertView.findViewById(R.id.writer);  // 作家
            holder.hireImage = (ImageView) convertView.findViewById(R.id.hire);  // 正在招聘中
            holder.collectImage = (ImageView) convertView.findViewById(R.id.collect);  // 收藏数量
            holder.nickanmeTv = (TypefaceTextView) convertView.findViewById(R.id.nickname);  // 名字
            holder.titleTv = (TypefaceTextView) convertView.findViewById(R.id.title);  // 头衔
            holder.briefTv = (TypefaceTextView) convertView.findViewById(R.id.brief);  // 简介
            holder.fromTv = (TypefaceTextView) convertView.findViewById(R.id.from);  //  work_company  服务于
            holder.yearTv = (TypefaceTextView) convertView.findViewById(R.id.year);  // 多少年
            convertView.setTag(holder);
        } else {
            holder = (Star1ViewHolder) convertView.getTag();
        }

        SuperStarUserBean user = mCollections.get(position);


        // Every bound field is set on both branches, so a recycled row never keeps a previous
        // user's values.
        if (!TextUtils.isEmpty(user.getEditorInfo().getUserLogo())) {
            mImageLoader.displayImage(user.getEditorInfo().getUserLogo(),holder.avater, iconImageOptions,null);
        }else{
            // Loading an empty URI still goes through the loader, which shows the empty-URI
            // placeholder and replaces any avatar left from a recycled row.
            mImageLoader.displayImage("",holder.avater, iconImageOptions,null);
        }

        // V认证标识
        if (!TextUtils.isEmpty(user.getEditorInfo().getIsCheck()) && user.getEditorInfo().getIsCheck().equals("1")){
            holder.vSign.setVisibility(View.VISIBLE);
        }else {
            holder.vSign.setVisibility(View.GONE);
        }

        // 名字
        if (!TextUtils.isEmpty(user.getEditorInfo().getNickName())) {
            // The nickname is passed through CommonUtils.getLimitSubstring with a limit of 8
            // before display.
            holder.nickanmeTv.setText(CommonUtils.getLimitSubstring(user.getEditorInfo().getNickName(),8));
        }else{
            holder.nickanmeTv.setText("");
        }

        // 头衔
        if (!TextUtils.isEmpty(user.getEditorInfo().getJobTitle())) {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(user.getEditorInfo().getJobTitle());
        }else{
            holder.titleTv.setVisibility(View.GONE);
        }

        // 简介
        if (!TextUtils.isEmpty(user.getEditorInfo().getRecDesc())) {
            holder.briefTv.setText("简介："+user.getEditorInfo().getRecDesc());
        }else{
            holder.briefTv.setText("");
        }

        // work_company  服务于
        if (!TextUtils.isEmpty(user.getEditorInfo().getCompany())) {
            holder.fromTv.setText(user.getEditorInfo().getCompany());
        }else{
            holder.fromTv.setText("");
        }


        // 多少年
        if (!TextUtils.isEmpty(user.getEditorInfo().getWorkTime())) {
            // Years are shown with the year suffix, e.g. "5" becomes "5年".
            holder.yearTv.setText(user.getEditorInfo().getWorkTime()+"年");
        }else{
            holder.yearTv.setText("");
        }

        // A work time of exactly "0" hides the years view even though its text was set just above;
        // an empty value leaves it visible with blank text.
        if ("0".equals(user.getEditorInfo().getWorkTime())){
            holder.yearTv.setVisibility(View.GONE);
        }else {
            holder.yearTv.setVisibility(View.VISIBLE);
        }


        // 作家
        if ("1".equals(user.getEditorInfo().getIsWrite())) {
            holder.writerImage.setVisibility(View.VISIBLE);
        }else{
            holder.writerImage.setVisibility(View.GONE);
        }

        // 老师
        if ("1".equals(user.getEditorInfo().getIsLive())) {
            holder.teacherImage.setVisibility(View.VISIBLE);
        }else{
            holder.teacherImage.setVisibility(View.GONE);
        }



        System.out.println("id============"+user.getEditorInfo().getUserid());


        return convertView;
    }

    class Star1ViewHolder {
        CircleImageView avater;
        TypefaceTextView fromTv;
        TypefaceTextView yearTv;
        TypefaceTextView nickanmeTv;
        TypefaceTextView titleTv;
        TypefaceTextView briefTv;
        ImageView vSign;   // 认证标识
        ImageView teacherImage;
        ImageView writerImage;
        ImageView hireImage;
        ImageView collectImage;
    }

    /**
     * Linear scan returning the first index whose sort letter, uppercased, equals the section as a
     * character code, e.g. section 66 ('B') matches an entry with sort letters "b"; returns -1
     * when none match or the list is empty or null. An entry with an empty sort string makes
     * charAt(0) throw.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mCollections.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }


}
