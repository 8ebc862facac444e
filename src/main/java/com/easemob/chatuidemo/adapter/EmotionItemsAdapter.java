/*
 * Shows the row of emotion package tabs, one cell per EmotionPackageBean. Package types 1 and 2
 * get a built-in icon, and the rest get a downloaded or remote thumbnail. setSelected keeps one
 * package marked and repaints, and a tap on a cell's image reports its position through
 * EmotionItemsAdapterListener. The list from setDataes is read directly, so it must be set before
 * the adapter is attached.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.applib.model.EmotionPackageBean;
import com.easemob.chatuidemo.task.EmotionSystem;
import com.sellevia.com.R;
import com.sellevia.com.utils.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class EmotionItemsAdapter extends BaseAdapter {
    private ArrayList<EmotionPackageBean> datas;
    private Context                    mContext;
    private EmotionItemsAdapterListener listener;

    public EmotionItemsAdapter(Context context)
    {
        mContext = context;
    }

    public void setDataes(ArrayList<EmotionPackageBean> d)
    {
        datas = d;
    }

    public ArrayList<EmotionPackageBean> getDataes()
    {
        return datas;
    }

    public void setSelected(int position)
    {
        // Clears every flag first so exactly one package ends up selected; a position outside the
        // list throws after the flags are already cleared.
        for (int i = 0; i < datas.size(); i++)
        {
            datas.get(i).setSelected(false);
        }
        datas.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    public void setonEmotionItemsListener(EmotionItemsAdapterListener l)
    {
        listener = l;
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_emotion_package, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (datas.get(position).getPackageType() == 1)
        {
            holder.img.setImageResource(R.drawable.chat_emotion_bottom_item_default);
        }
        else if (datas.get(position).getPackageType() == 2)
        {
            holder.img.setImageResource(R.drawable.chat_emotion_bottom_recommand_default);
        }
        else
        {
            // The cached file name is the text after the last slash of the thumbnail URL, looked
            // up under EmotionSystem.EmotionRootPath on external storage; for a URL ending in
            // /a/b.png that is b.png. A URL with no slash gives lastIndexOf -1, so the whole
            // string is used.
            String name = datas.get(position).getThumbnailUrl();
            File file = new File(Environment.getExternalStorageDirectory().getPath() + EmotionSystem.EmotionRootPath,
                    name.substring(name.lastIndexOf("/") + 1, name.length()));
            // Picasso loads from the network when the file is absent and from disk otherwise,
            // resizing both to 30 dp square.
            if (!file.exists())
            {
                Picasso.with(mContext).load(datas.get(position).getThumbnailUrl())
                        .resize(DisplayUtil.dip2px(30), DisplayUtil.dip2px(30)).into(holder.img);
            }
            else
            {
                Picasso.with(mContext).load(file).resize(DisplayUtil.dip2px(30), DisplayUtil.dip2px(30))
                        .into(holder.img);
            }

        }
        // Selected cells get a darker grey than the rest; setting a colour in both branches stops
        // recycled cells from keeping an old one.
        if (datas.get(position).isSelected())
        {
            holder.container.setBackgroundColor(0xFFDEDEDE);

        }
        else
        {
            holder.container.setBackgroundColor(0xFFF8F8F8);

        }

        // The click listener is set again on every bind so a recycled cell reports its current
        // position.
        holder.img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                listener.onEmotionItemsAdapterListener(position);
            }
        });

        return convertView;
    }

    public interface EmotionItemsAdapterListener {
        public void onEmotionItemsAdapterListener(int position);
    }

    static class ViewHolder {
        RelativeLayout container;
        ImageView      img;
    }
}
