/*
 * Shows medals in a RecyclerView. addData appends MedalBean pages to the adapter's own list.
 * onCreateViewHolder inflates a row and looks up its three views once in Holder, and
 * onBindViewHolder fills in the name, the description and the picture loaded with the shared image
 * loader.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.sellevia.com.beans.orm.MedalBean;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的荣誉列表：每行一枚勋章的图、名称和说明；addData 把一页数据接在后面。
 */
public class MedalRecyclerViewAdpter extends RecyclerView.Adapter<MedalRecyclerViewAdpter.Holder> {
	private Context mContext;
	private List<MedalBean> mList = new ArrayList<>();
	/**
	 * Every fallback image is transparent, so a medal that is still loading, has no picture or
	 * fails to load shows an empty space. Images are cached in memory and on disk and decoded as
	 * RGB_565.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.transparent).showImageForEmptyUri(R.drawable.transparent)
			.showImageOnFail(R.drawable.transparent).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	public MedalRecyclerViewAdpter(Context context) {
		mContext = context;
	}

	public void addData(List<MedalBean> list) {
		// Null is ignored. This method only appends; redrawing the RecyclerView is left to the
		// caller.
		if (list != null) {
			mList.addAll(list);
		}
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching, because RecyclerView attaches rows
		// itself.
		return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_medal_layout, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		MedalBean medal = mList.get(position);
		holder.name.setText(medal.getName());
		holder.desc.setText(medal.getDesc());
		// A recycled holder gets a new load for this medal's picture, so the previous row's
		// picture does not stay.
		ImageLoader.getInstance().displayImage(medal.getPic(), holder.image, imageOptions);
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	/**
	 * Holds a row's views so that binding does not search the view tree again for each position.
	 */
	static class Holder extends RecyclerView.ViewHolder {
		ImageView image;
		TypefaceTextView name, desc;

		Holder(View v) {
			super(v);
			image = (ImageView) v.findViewById(R.id.medal_image);
			name = (TypefaceTextView) v.findViewById(R.id.medal_name_tv);
			desc = (TypefaceTextView) v.findViewById(R.id.medal_desc_tv);
		}
	}
}
