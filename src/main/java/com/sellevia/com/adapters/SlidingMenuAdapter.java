/*
 * Shows sliding menu entries in a list, each row with an icon, a name and an optional amount
 * followed by the monetary unit string. The constructor copies entries from the given list into
 * copyData once. getCount, getItem and getView read only that copy, so later changes to the passed
 * list do not show up. Rows reuse inflated views through the ViewHolder stored as the view's tag.
 */
package com.sellevia.com.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.SlidingMenuBean;
import com.sellevia.com.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SlidingMenuAdapter extends BaseAdapter {
    /**
     * mList is the list passed in; copyData holds the entries actually shown and is filled only in
     * the constructor.
     */
    private List<SlidingMenuBean> mList, copyData;

    private Activity context;
    private ListView mListView;

    public SlidingMenuAdapter(Activity context, List<SlidingMenuBean> list, ListView listview) {
        this.context = context;
        this.mList = list;
        this.mListView = listview;
        copyData = new ArrayList<SlidingMenuBean>();
        // With more than two entries the last two are left out: five entries show the first three,
        // three show only the first. With two or fewer, all are shown. The list must be non-null,
        // since its size is read here.
        if (mList.size() > 2) {
            for (int i = 0; i < mList.size() - 2; i++) {
                copyData.add(mList.get(i));
            }
        } else {
            for (int i = 0; i < mList.size(); i++) {
                copyData.add(mList.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return copyData == null ? 0 : copyData.size();
    }

    @Override
    public Object getItem(int position) {
        return copyData == null ? null : copyData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sliding_item, null);
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.gongnengname);
            viewHolder.moneyTv = (TextView) convertView.findViewById(R.id.moneyCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The typeface from the shared BookApp.tf is applied again on every bind, reused rows
        // included.
        viewHolder.name.setTypeface(BookApp.tf);
        viewHolder.moneyTv.setTypeface(BookApp.tf);
        if (copyData == null) {
            convertView = null;
        } else {
            SlidingMenuBean slidingBean = copyData.get(position);
            String iconUrl = slidingBean.getLogo();
            String name = slidingBean.getName();
            String dianquan = slidingBean.getRemain();
            // An empty remain hides the amount. "0" is shown as "0" plus the unit. Any other value
            // goes through CommonUtils.formatDecimal with 0 as its first argument before the unit
            // is appended.
            if (TextUtils.isEmpty(dianquan)) {
                viewHolder.moneyTv.setVisibility(View.GONE);
            } else if (!"0".equals(dianquan)) {
                BigDecimal bd = CommonUtils.formatDecimal(0, dianquan);
                viewHolder.moneyTv.setText(bd + context.getResources().getString(R.string.monetary_unit));
            } else {
                viewHolder.moneyTv.setText("0" + context.getResources().getString(R.string.monetary_unit));
            }
            viewHolder.name.setText(name);
            // A URL falls back to the set drawable if loading fails; with no URL that drawable is
            // loaded directly, replacing the reused row's previous image.
            if (!TextUtils.isEmpty(iconUrl)) {
                Picasso.with(context).load(iconUrl).error(R.drawable.set).into(viewHolder.iconImageView);
            } else {
                Picasso.with(context).load(R.drawable.set).into(viewHolder.iconImageView);
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView iconImageView;
        TextView name;
        TextView moneyTv;
    }
}
