/*
 * Backs a drop-down of strings, kept by reference through setmStringArray, and highlights each
 * place the keywords text occurs in an item. Both setters only store their value and neither
 * redraws, so a change takes effect on the next getView.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellevia.com.R;

import java.util.List;

/**
 * A drop-down list of texts (sites, job titles); where keywords are set, each place they occur in a
 * text is shown in the highlight colour.
 */
public class SpinnerAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mStringArray;
	private String keywords;

	public SpinnerAdapter(Context context) {
		this.mContext = context;
	}

	public void setmStringArray(List<String> mStringArray) {
		this.mStringArray = mStringArray;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		// Until setmStringArray is called, or after it is given null, the drop-down is empty.
		return mStringArray == null ? 0 : mStringArray.size();
	}

	@Override
	public String getItem(int position) {
		return mStringArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_layout, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.spinner_item_tv);
		String item = mStringArray.get(position);
		// A null item is shown as empty text and gets no highlight.
		SpannableString span = new SpannableString(item == null ? "" : item);
		// Empty or null keywords turn highlighting off.
		if (!TextUtils.isEmpty(keywords) && item != null) {
			int color = mContext.getResources().getColor(R.color.spinner_keywords);
			// Matching is exact and case-sensitive, and each search resumes after the end of the
			// previous match, so matches never overlap. Example: keywords "aa" in "aaaa" colours
			// 0–2 and 2–4, never 1–3. Keywords "作家" in "作家协会作家" colours 0–2 and 4–6.
			for (int i = item.indexOf(keywords); i >= 0; i = item.indexOf(keywords, i + keywords.length())) {
				span.setSpan(new ForegroundColorSpan(color), i, i + keywords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		text.setText(span);
		return convertView;
	}
}
