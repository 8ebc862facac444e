/*
 * Lists emoticon drawable names in a grid; getView reuses a row when it is given one and resolves
 * each name to a drawable id at bind time.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.sellevia.com.R;

import java.util.List;

/**
 * The emoticon grid: each item is a drawable name (ee_1 .. ee_35, delete_expression) shown as its image.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		String filename = getItem(position);
		// The drawable is looked up by name on every bind; a name with no drawable gives
		// identifier 0.
		imageView.setImageResource(getContext().getResources().getIdentifier(filename, "drawable",
				getContext().getPackageName()));
		return convertView;
	}
}
