/*
 * Backs a list with one row per AlbumBean, inflating a row layout with an avatar, nickname,
 * picture grid, counts and a users strip. Data is appended through setDataes and read by position,
 * with rows reused through a ViewHolder. Each bind sets the nickname from the bean's name and
 * attaches click listeners to the avatar, agree, comment and users areas.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sellevia.com.R;
import com.sellevia.com.beans.AlbumBean;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;

import java.util.ArrayList;

public class AlbumNewPicturesAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AlbumBean> mDataes;

    public AlbumNewPicturesAdapter(Context ctx) {
        mContext = ctx;
        // Starts empty, so getCount returns 0 until setDataes adds entries.
        mDataes = new ArrayList();
    }

    /**
     * Entries are appended, never replaced: calls with 10 and then 5 items give 15 rows. The list
     * view redraws only after the caller calls notifyDataSetChanged, and a null argument throws
     * from addAll.
     */
    public void setDataes(ArrayList<AlbumBean> d) {
        mDataes.addAll(d);
    }

    @Override
    public int getCount() {
        return mDataes.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // New rows are inflated and their views cached once; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_album_new_pictures_layout, null);
            holder.avater = (CircleImageView) convertView.findViewById(R.id.avater);
            holder.nickname = (TypefaceTextView) convertView.findViewById(R.id.nickname);
            holder.userInfo = (AutoResizeFlowLayout) convertView.findViewById(R.id.user_info);
            holder.time = (TypefaceTextView) convertView.findViewById(R.id.time);
            holder.pictures = (AutoResizeFlowLayout) convertView.findViewById(R.id.pictures);
            holder.count = (TypefaceTextView) convertView.findViewById(R.id.count);
            holder.from = (TypefaceTextView) convertView.findViewById(R.id.from);
            holder.agreeLayout = (LinearLayout) convertView.findViewById(R.id.agree_layout);
            holder.agreeCount = (TypefaceTextView) convertView.findViewById(R.id.agree_count);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            holder.commentCount = (TypefaceTextView) convertView.findViewById(R.id.comment_count);
            holder.usersLayout = (LinearLayout) convertView.findViewById(R.id.users_layout);
            holder.users = (AutoResizeFlowLayout) convertView.findViewById(R.id.users);
            holder.usersCount = (TypefaceTextView) convertView.findViewById(R.id.users_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the nickname is bound from the bean; the other cached views keep whatever the
        // layout or a previous bind left in them.
        holder.nickname.setText(mDataes.get(position).getName());

        // Each bind sets new listeners, replacing the ones from the row's previous position.
        holder.avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.usersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    /**
     * Holds the row's fourteen child views so they are looked up only when the row is inflated.
     */
    static class ViewHolder {
        CircleImageView avater;
        TypefaceTextView nickname;
        AutoResizeFlowLayout userInfo;
        TypefaceTextView time;
        AutoResizeFlowLayout pictures;
        TypefaceTextView count;
        TypefaceTextView from;
        LinearLayout agreeLayout;
        TypefaceTextView agreeCount;
        LinearLayout commentLayout;
        TypefaceTextView commentCount;
        LinearLayout usersLayout;
        AutoResizeFlowLayout users;
        TypefaceTextView usersCount;
    }
}
