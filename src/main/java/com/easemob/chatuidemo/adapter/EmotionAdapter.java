/*
 * Pages through emotion pages in a ViewPager, building a fresh GridView for each page and filling
 * it with an EmotionPageAdapter over that page's emotions. Taps inside a grid arrive as emotion,
 * action and index, and are forwarded with the page's EmotionPageBean to the single
 * EmotionAdapterListener. setDataes must run before the pager asks for a count, since getCount
 * reads the list directly.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.easemob.applib.model.EmotionBean;
import com.easemob.applib.model.EmotionPageBean;

import java.util.ArrayList;

public class EmotionAdapter extends PagerAdapter {
    private EmotionAdapterListener  listener;
    private ArrayList<EmotionPageBean> dataes;
    private Context                 mContext;
    private EmotionPageAdapter      adapter;


    public EmotionAdapter(Context context)
    {
        mContext = context;

    }

    public void setDataes(ArrayList<EmotionPageBean> d)
    {
        dataes = d;
    }

    public void setEmotionContainerPageAdapterListener(EmotionAdapterListener l)
    {
        listener = l;
    }

    @Override
    public int getCount()
    {
        return dataes.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        GridView gv = new GridView(mContext);
        // Page type picks the column count: 1 gives 7 columns, 2 gives 3 and 3 gives 4; any other
        // type keeps GridView defaults. STRETCH_COLUMN_WIDTH widens columns past the width of 10
        // to fill the row.
        if (dataes.get(position).getPageType() == 1)
        {
            gv.setColumnWidth(10);
            gv.setNumColumns(7);
            gv.setVerticalSpacing(10);
            gv.setHorizontalSpacing(10);
            gv.setGravity(Gravity.CENTER);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        }
        else if (dataes.get(position).getPageType() == 2)
        {
            gv.setColumnWidth(10);
            gv.setNumColumns(3);
            gv.setVerticalSpacing(10);
            gv.setHorizontalSpacing(10);
            gv.setGravity(Gravity.CENTER);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        }
        else if (dataes.get(position).getPageType() == 3)
        {
            gv.setColumnWidth(10);
            gv.setNumColumns(4);
            gv.setVerticalSpacing(10);
            gv.setHorizontalSpacing(10);
            gv.setGravity(Gravity.CENTER);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        }

        adapter = new EmotionPageAdapter(mContext, 0, dataes.get(position).getList());
        adapter.setEmotionPageAdapterListener(new EmotionPageAdapter.EmotionPageAdapterListener() {

            @Override
            public void onEmotionPageAdapterListener(EmotionBean bean, int action, int indexInPage)
            {
                // position is captured per page, so each grid reports its own page even after
                // other pages are created.
                listener.onEmotionAdapterListener(dataes.get(position), bean, action, indexInPage);
            }
        });
        adapter.notifyDataSetChanged();
        gv.setAdapter(adapter);
        container.addView(gv, 0);
        return gv;
    }

    /**
     * Refreshes the pager, and through the adapter field only the grid adapter that
     * instantiateItem created last.
     */
    public void update()
    {
        notifyDataSetChanged();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // update() rebuilds all live pages from current data.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    public interface EmotionAdapterListener {
        public void onEmotionAdapterListener(EmotionPageBean pageBean, EmotionBean bean, int action, int indexInPage);
    }
}
