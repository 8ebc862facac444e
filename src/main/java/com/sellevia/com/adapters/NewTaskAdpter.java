/*
 * Binds a list of task records to two row layouts: book tasks (task_type 0) with a cover image and
 * a bracketed title, and article tasks (task_type 1) without an image. getItemViewType maps the
 * type to -1 or -2, and getView uses that value both to pick the layout when inflating and to
 * choose which fields to fill. Each row shows a remaining amount or remaining clicks, a per-time
 * price or a chapter count, a claimed percentage with a progress bar, and a claim button whose
 * state comes from status, join and percen. Button and row taps go to the TaskShareListener passed
 * in at construction.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.sellevia.com.beans.NewTaskListBean;
import com.sellevia.com.listener.TaskShareListener;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class NewTaskAdpter extends BaseAdapter {
	private Context mContext;
	/**
	 * Backing list, which starts empty and grows through addData; getData returns this same
	 * instance, so edits made through it change what the adapter shows.
	 */
	private ArrayList<NewTaskListBean> mTaskInfos;
	private ImageLoader mImageLoader;
	private DisplayImageOptions imageOptions;
	/**
	 * Receives claim-button taps, but only in the claimable state, and every row tap.
	 */
	private TaskShareListener mTaskShareClick;

	public NewTaskAdpter(Context context, TaskShareListener mTaskShareClick) {
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance();
		// Shared display settings: book_zw_image is shown while loading, for an empty URI and on
		// failure; images are cached in memory and on disk, decoded as RGB_565 (two bytes per
		// pixel) and downscaled by an integer factor.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.book_zw_image)
				.showImageForEmptyUri(R.drawable.book_zw_image)
				.showImageOnFail(R.drawable.book_zw_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		mTaskInfos = new ArrayList<NewTaskListBean>();
		this.mTaskShareClick = mTaskShareClick;
	}

	public void addData(ArrayList<NewTaskListBean> mTaskList) {
		// Appends after the existing items; this method does not call notifyDataSetChanged itself.
		mTaskInfos.addAll(mTaskList);
	}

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
		// task_type arrives as a string and is parsed on each call: "0" gives -1 (book layout),
		// "1" gives -2 (article layout), and any other number is returned as is.
		int type = Integer.parseInt(mTaskInfos.get(position).getTask_type());
		switch (type) {
		case 0:
			type = -1;
			break;
		case 1:
			type = -2;
			break;
		}
		return type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type is computed before the recycling check because it decides both which layout to
		// inflate and, later, which fields to bind.
		int itemTpe = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (itemTpe == -1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.new_task_frament_item, null);
				holder.mImage = (ImageView) convertView
						.findViewById(R.id.user_icon);
				holder.mBookNameTv = (TypefaceTextView) convertView
						.findViewById(R.id.book_name_tv);
				holder.mMoneyTv = (TypefaceTextView) convertView
						.findViewById(R.id.money_tvs);
				holder.mMoneyCounTv = (TypefaceTextView) convertView
						.findViewById(R.id.coun_tv);
				holder.mThanTv = (TypefaceTextView) convertView
						.findViewById(R.id.than_tv);
				holder.mProgress = (ProgressBar) convertView
						.findViewById(R.id.pb_progressbar);
				holder.mShareBtn = (Button) convertView
						.findViewById(R.id.share_btn);
				holder.progressBar=(ProgressBar) convertView
						.findViewById(R.id.m_progressbar);
				holder.mStrTv=(TypefaceTextView) convertView
						.findViewById(R.id.str_tv);
			} else if (itemTpe == -2) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.new_task_wz_itm, null);
				holder.mImage = (ImageView) convertView
						.findViewById(R.id.user_icon);
				holder.mBookNameTv = (TypefaceTextView) convertView
						.findViewById(R.id.book_name_tv);
				holder.mWMoneyTv = (TypefaceTextView) convertView
						.findViewById(R.id.wzmoney_tv);
				holder.mMoneyCounTv = (TypefaceTextView) convertView
						.findViewById(R.id.coun_tv);
				holder.mThanTv = (TypefaceTextView) convertView
						.findViewById(R.id.than_tv);
				holder.mProgress = (ProgressBar) convertView
						.findViewById(R.id.pb_progressbar);
				holder.mShareBtn = (Button) convertView
						.findViewById(R.id.share_btn);
				holder.progressBar=(ProgressBar) convertView
						.findViewById(R.id.m_progressbar);
				holder.mStrTv=(TypefaceTextView) convertView
						.findViewById(R.id.str_tv);
			}
			// Storing the holder lets recycled rows skip the findViewById lookups on later calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (itemTpe == -1) {
			holder.mImage.setVisibility(View.VISIBLE);
			// Only book rows show the cover; article rows hide the image view entirely.
			if (!TextUtils.isEmpty(mTaskInfos.get(position).getPic())) {
				mImageLoader.displayImage(mTaskInfos.get(position).getPic(),
						holder.mImage, imageOptions, null);
			}
		} else {
			holder.mImage.setVisibility(View.GONE);
		}
		if (itemTpe == -1) {
			if (!TextUtils.isEmpty(mTaskInfos.get(position).getTitle())) {
				// Book titles are wrapped in Chinese title brackets, while article titles are
				// shown as given.
				holder.mBookNameTv.setText("《"
						+ mTaskInfos.get(position).getTitle() + "》");
			}

		} else {
			if (!TextUtils.isEmpty(mTaskInfos.get(position).getArticle_title())) {
				holder.mBookNameTv.setText(mTaskInfos.get(position)
						.getArticle_title());
			}
		}
		if (itemTpe == -1) {
			// Chapter "0" marks a money-based task, shown as a remaining amount; any other chapter
			// value shows remaining clicks instead.
			if ("0".equals(mTaskInfos.get(position).getChapter())) {
				if (!TextUtils.isEmpty(mTaskInfos.get(position)
						.getRemaining_price())) {
					SpannableStringBuilder builder = new SpannableStringBuilder(
							"剩余金额"
									+ mTaskInfos.get(position)
											.getRemaining_price() + "元");
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.parseColor("#f02b2b"));
					// Colours only the number. The prefix is four characters, so for a remaining
					// price of "12.5" the span runs from 4 to 8 and leaves the trailing unit
					// uncoloured.
					builder.setSpan(redSpan, 4, mTaskInfos.get(position)
							.getRemaining_price().length() + 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.mMoneyTv.setText(builder);
				}
			} else {
				if (!TextUtils.isEmpty(mTaskInfos.get(position)
						.getRemaining_num())) {
					SpannableStringBuilder builder = new SpannableStringBuilder(
							"剩余"
									+ mTaskInfos.get(position).getRemaining_num()
									+ "点击");
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.parseColor("#f02b2b"));
					// Here the prefix is two characters, so a remaining count of "30" is coloured
					// from 2 to 4.
					builder.setSpan(redSpan, 2, mTaskInfos.get(position)
							.getRemaining_num().length() + 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.mMoneyTv.setText(builder);
				}
			}

		} else {
			// Same text as for book rows, but written into mWMoneyTv, the amount view that only
			// the article layout looks up.
			if ("0".equals(mTaskInfos.get(position).getChapter())) {
				if (!TextUtils.isEmpty(mTaskInfos.get(position)
						.getRemaining_price())) {
					SpannableStringBuilder builder = new SpannableStringBuilder(
							"剩余金额"
									+ mTaskInfos.get(position)
											.getRemaining_price() + "元");
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.parseColor("#f02b2b"));
					builder.setSpan(redSpan, 4, mTaskInfos.get(position)
							.getRemaining_price().length() + 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.mWMoneyTv.setText(builder);
				}
			} else {
				if (!TextUtils.isEmpty(mTaskInfos.get(position)
						.getRemaining_num())) {
					SpannableStringBuilder builder = new SpannableStringBuilder(
							"剩余"
									+ mTaskInfos.get(position).getRemaining_num()
									+ "点击");
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.parseColor("#f02b2b"));
					builder.setSpan(redSpan, 2, mTaskInfos.get(position)
							.getRemaining_num().length() + 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.mWMoneyTv.setText(builder);
				}
			}
		}
		// Money tasks show the per-time price with a per-time unit; other tasks show the chapter
		// value itself with a chapters unit.
		if ("0".equals(mTaskInfos.get(position).getChapter())) {
			if (!TextUtils.isEmpty(mTaskInfos.get(position).getSku_price())) {
				holder.mMoneyCounTv.setText(mTaskInfos.get(position)
						.getSku_price());
			}
			holder.mStrTv.setText("元/次");
		} else {
			holder.mMoneyCounTv.setText(mTaskInfos.get(position).getChapter());
			holder.mStrTv.setText("章/共加更");
		}
		if (!TextUtils.isEmpty(mTaskInfos.get(position).getPercen())) {
			// percen is a fraction string that is multiplied by 100 and truncated to int; for
			// example, "0.25" becomes 25 and the label reads 25%.
			holder.mThanTv.setText("已领"
					+ (int) (100 * Double.parseDouble(mTaskInfos.get(position)
							.getPercen())) + "%");
		}
		if (!TextUtils.isEmpty(mTaskInfos.get(position).getPercen())) {
			// Only the exact string "1" counts as fully claimed, which swaps to the second bar set
			// to 100; any other value, such as "1.0", uses the first bar with the computed
			// percentage.
			if("1".equals(mTaskInfos.get(position).getPercen())){
				holder.mProgress.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setProgress(100);
			}else{
				holder.mProgress.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.mProgress
						.setProgress((int) (100 * Double.parseDouble(mTaskInfos
								.get(position).getPercen())));
			}
		}

		// Claimable only when status is "0", the user has not joined, and percen is not "1".
		// Status "0" with join "1" shows as claimed, and every other combination shows as ended.
		if ("0".equals(mTaskInfos.get(position).getStatus())
				&& !"1".equals(mTaskInfos.get(position).getJoin())&& !"1".equals(mTaskInfos.get(position).getPercen())) {
			holder.mShareBtn.setText("领取任务");
			holder.mShareBtn.setBackgroundResource(R.drawable.task_btn_green);
		} else if ("0".equals(mTaskInfos.get(position).getStatus())
				&& "1".equals(mTaskInfos.get(position).getJoin())) {
			holder.mShareBtn.setText("已领取");
			holder.mShareBtn.setBackgroundResource(R.drawable.task_btn_gray);
		} else if ("1".equals(mTaskInfos.get(position).getStatus())) {
			holder.mShareBtn.setText("已结束");
			holder.mShareBtn.setBackgroundResource(R.drawable.task_btn_gray);
		}else{
			holder.mShareBtn.setText("已结束");
			holder.mShareBtn.setBackgroundResource(R.drawable.task_btn_gray);
		}
		// A new listener is set on each bind, so a recycled button refers to the current position.
		// It rechecks the claimable condition, so taps on claimed or ended buttons do nothing.
		holder.mShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("0".equals(mTaskInfos.get(position).getStatus())
						&& !"1".equals(mTaskInfos.get(position).getJoin())&& !"1".equals(mTaskInfos.get(position).getPercen())) {
					mTaskShareClick.onShareClick(
							mTaskInfos.get(position), position);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row taps are forwarded whatever the button state.
				mTaskShareClick.onTaskItemCkick(mTaskInfos.get(position));
			}
		});
		return convertView;
	}

	/**
	 * Holds the views of one row. mMoneyTv is looked up only in the book layout and mWMoneyTv only
	 * in the article layout, so each row fills just one of them.
	 */
	public static class ViewHolder {
		private TypefaceTextView mBookNameTv;
		private TypefaceTextView mMoneyTv;
		private TypefaceTextView mMoneyCounTv;
		private TypefaceTextView mThanTv;
		private ImageView mImage;
		private Button mShareBtn;
		private ProgressBar mProgress;
		private TypefaceTextView mWMoneyTv;
		private ProgressBar progressBar;
		private TypefaceTextView mStrTv;
	}
}
