/*
 * Shows time slots encoded as "number-state" strings, colours each one by its state, and forwards
 * taps to an optional listener. The host appends entries with addDataes and registers the
 * listener. getView reads the same string twice: once to display it, and once at tap time to
 * decide whether the slot can be picked.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.view.TypefaceTextView;

import java.util.ArrayList;

/**
 * 时间列表Adapter
 */
public class VideoTimeRequestAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each entry must contain a '-' followed by a state, as in "09-1"; an entry without one makes
     * split("-")[1] throw ArrayIndexOutOfBoundsException.
     */
    private ArrayList<String> mDataes;

    private onVideoTimeRequestAdapterListener mListener;

    public VideoTimeRequestAdapter(Context ctx) {
        mContext = ctx;
        mDataes = new ArrayList<>();
    }

    public void setVideoTimeRequestAdapterListener(onVideoTimeRequestAdapterListener l) {
        mListener = l;
    }

    /**
     * 添加数据
     */
    public void addDataes(ArrayList<String> d) {
        // Appends only; the caller must notify the adapter afterwards.
        mDataes.addAll(d);
    }

    /**
     * 获取数据
     */
    public ArrayList<String> getDataes() {
        return mDataes;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a new row.
        View item = View.inflate(mContext, R.layout.item_video_selected_layout, null);
        RelativeLayout container = (RelativeLayout) item.findViewById(R.id.container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // State "2" marks a slot that cannot be picked, so taps on it are dropped.
                    if (!mDataes.get(position).split("-")[1].equals("2")) {
                        mListener.onItemVideoTimeRequestAdapterListener(position);
                    }
                }
            }
        });

        TypefaceTextView time = (TypefaceTextView) item.findViewById(R.id.time);
        String[] array = mDataes.get(position).split("-");
        // parseInt strips leading zeros, so "09-1" shows "9"; a non-numeric part before the dash
        // throws NumberFormatException.
        time.setText(String.valueOf(Integer.parseInt(array[0])));
        // State "0" is black text on a transparent background, "2" is white on grey, and any other
        // state is white on orange; "09-1" falls in the last case.
        if (array[1].equals("0")) {
            time.setTextColor(Color.BLACK);
            time.setBackgroundColor(Color.TRANSPARENT);
        } else if (array[1].equals("2")) {
            time.setTextColor(Color.WHITE);
            time.setBackgroundColor(0xFFd4d4d4);
        } else {
            time.setTextColor(Color.WHITE);
            time.setBackgroundColor(0xFFff8111);
        }

        return item;
    }

    /**
     * 点击时间
     */
    public interface onVideoTimeRequestAdapterListener {
        void onItemVideoTimeRequestAdapterListener(int position);
    }
}
