/*
 * Renders one page of emotions inside a grid and turns taps into listener calls carrying the
 * emotion, an action code and its index on the page. A row takes one of three forms. A bean with
 * an id shows a recommended package with a download label. A type 1 bean shows a built-in
 * drawable. Any other bean shows a local or remote image with its name. Action 0 comes from
 * tapping an emotion and action 1 from tapping the download label. EmotionAdapter builds one of
 * these per pager page.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.model.EmotionBean;
import com.sellevia.com.R;
import com.sellevia.com.utils.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmotionPageAdapter extends ArrayAdapter<EmotionBean> {
    private Context                mContext;
    private ArrayList<EmotionBean> dataes;
    private EmotionPageAdapterListener listener;

    public EmotionPageAdapter(Context context, int resource, List<EmotionBean> objects)
    {
        super(context, resource, objects);
        mContext = context;
        // Keeps the same list the ArrayAdapter holds, so changes made through either are seen by
        // both; a List that is not an ArrayList fails this cast with ClassCastException.
        dataes = (ArrayList) objects;
    }

    public void setEmotionPageAdapterListener(EmotionPageAdapterListener l)
    {
        listener = l;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.chat_emotion_item, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.img = (ImageView) convertView.findViewById(R.id.emotion);
            holder.brief = (TextView) convertView.findViewById(R.id.brief);
            holder.down = (TextView) convertView.findViewById(R.id.down);
            convertView.setTag(holder);
        }
        else
        {

            holder = (ViewHolder) convertView.getTag();
        }
        // The white background is reset on every bind because rows are recycled.
        holder.container.setBackgroundColor(0xFFFFFFFF);
        if (!TextUtils.isEmpty(dataes.get(position).getId()))
        {
            // A page holding just one package whose id is "0" is treated as empty: only a fixed
            // message shows, with no image or download label.
            if (dataes.size() == 1 && dataes.get(0).getId().equals("0"))
            {
                holder.img.setVisibility(View.GONE);
                holder.brief.setVisibility(View.VISIBLE);
                holder.brief.setText("没有更多推荐！");
                holder.down.setVisibility(View.GONE);
            }
            else
            {
                // Package rows get a 60 dp square thumbnail, while emotion rows below use 40 dp.
                holder.img.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(60), DisplayUtil
                        .dip2px(60)));
                Picasso.with(mContext).load(dataes.get(position).getThumbnailUrl()).into(holder.img);
                holder.brief.setVisibility(View.VISIBLE);
                holder.brief.setText(dataes.get(position).getName());
                holder.down.setVisibility(View.VISIBLE);
                // The label follows isLoading, and taps are ignored while loading, so this row
                // cannot ask for the same package twice during a download.
                if (dataes.get(position).isLoading())
                {
                    holder.down.setText("下载中...");
                }
                else
                {
                    holder.down.setText("下载");
                }
                holder.down.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        if (!dataes.get(position).isLoading())
                        {
                            listener.onEmotionPageAdapterListener(dataes.get(position), 1, position);
                        }
                    }
                });

            }
        }
        else
        {
            if (dataes.get(position).getType() == 1)
            {
                holder.container.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        listener.onEmotionPageAdapterListener(dataes.get(position), 0, position);
                    }
                });

                String filename = dataes.get(position).getName();
                // Looks up a drawable whose resource name equals the emotion's name; if none
                // exists, getIdentifier returns 0 and setImageResource(0) leaves the image empty.
                int resId = getContext().getResources().getIdentifier(filename, "drawable",
                        getContext().getPackageName());
                holder.img.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(40),
                        DisplayUtil.dip2px(40)));
                holder.img.setImageResource(resId);
                holder.brief.setVisibility(View.GONE);
                holder.down.setVisibility(View.GONE);
            }
            else
            {
                holder.container.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        listener.onEmotionPageAdapterListener(dataes.get(position), 0, position);
                    }
                });
                holder.img.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(40), DisplayUtil
                        .dip2px(40)));
                // Uses the local PNG when it exists, decoded at full size while the row binds, and
                // otherwise has Picasso load the remote url.
                File file = new File(dataes.get(position).getLocalPathPng());
                if (file.exists())
                {
                    holder.img.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                }
                else
                {
                    Picasso.with(mContext).load(dataes.get(position).getUrl()).into(holder.img);
                }
                holder.brief.setVisibility(View.VISIBLE);
                holder.brief.setText(dataes.get(position).getName());
                holder.down.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    public interface EmotionPageAdapterListener {
        public void onEmotionPageAdapterListener(EmotionBean bean, int action, int indexInPage);
    }

    static class ViewHolder {
        RelativeLayout container;
        ImageView      img;
        TextView       brief;
        TextView       down;
    }
}
