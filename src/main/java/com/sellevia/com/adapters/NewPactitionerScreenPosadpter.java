/*
 * Lists a set of filter strings, each followed by its position index in brackets. The entry whose
 * index equals the position given at construction is drawn in a highlight colour and all others in
 * black.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellevia.com.R;

import java.util.ArrayList;

public class NewPactitionerScreenPosadpter extends BaseAdapter {

    ArrayList<String> sceenStrList;
    private Context mContext;

    private int pos = 0;

    /**
     * A null list becomes an empty one so getCount never fails; itemPos is the index to highlight.
     */
    public NewPactitionerScreenPosadpter(Context mcontext,ArrayList<String> mWebType,int itemPos) {
        if (mWebType == null) {
            this.sceenStrList = new ArrayList<String>();
        }else{
            this.sceenStrList = mWebType ;
        }
        this.mContext = mcontext;
        this.pos = itemPos;
    }

    @Override
    public int getCount() {
        return sceenStrList.size();
    }

    @Override
    public Object getItem(int position) {
        return sceenStrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Star1ViewHolder holder = null;
        if (convertView == null) {
            holder = new Star1ViewHolder();
            convertView = View.inflate(mContext, R.layout.new_practitioner_screen_web_item, null);
            holder.strTv = (TextView) convertView.findViewById(R.id.screen_str_tv);
            holder.webNumTv = (TextView) convertView.findViewById(R.id.screen_str_num_tv);
            convertView.setTag(holder);
        } else {
            holder = (Star1ViewHolder) convertView.getTag();
        }
        holder.strTv.setText(sceenStrList.get(position));
        // The number shown is the row index itself, e.g. the third entry shows "(2)".
        holder.webNumTv.setText("("+position+")");
        // The highlight is fixed at construction; pos has no setter in the shown code, so changing
        // the selection means building a new adapter.
        if (position == pos){
            holder.strTv.setTextColor(mContext.getResources().getColor(R.color.text_59ae69));
        }else{
            holder.strTv.setTextColor(mContext.getResources().getColor(R.color.black_text));
        }
        return convertView;
    }
    class Star1ViewHolder {
        TextView strTv;
        TextView webNumTv;
    }
}
