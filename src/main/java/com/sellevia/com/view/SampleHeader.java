/*
 * Builds a header that shows up to three hot-feed descriptions, each in its own row that opens
 * FeedArticleDetailActivity for that feed when tapped. Every constructor inflates the layout
 * through init, which binds the views, hides all three rows and then fills them with setHotFeed. A
 * row stays hidden when the list has no item for it or when that item's description is empty.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sellevia.com.R;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.beans.FeedBean;

import java.util.ArrayList;

public class SampleHeader extends android.widget.RelativeLayout {

    private LinearLayout mSquareNewsFirstLayout;
    private LinearLayout mSquareNewsSecondLayout;
    private LinearLayout mSquareNewsThirdLayout;

    /**
     * The sign views are looked up in init, but only the content views receive text here.
     */
    private TypefaceTextView mSquareNewsFirstSign;
    private TypefaceTextView mSquareNewsSecondSign;
    private TypefaceTextView mSquareNewsThirdSign;
    private TypefaceTextView mSquareNewsFirstContent;
    private TypefaceTextView mSquareNewsSecondContent;
    private TypefaceTextView mSquareNewsThirdContent;

    /**
     * Every constructor needs the feed list because init fills the rows at once; a null list makes
     * setHotFeed throw NullPointerException.
     */
    public SampleHeader(Context context,ArrayList<FeedBean> mHotFeedDatas) {
        super(context);
        init(context,mHotFeedDatas);
    }

    public SampleHeader(Context context, AttributeSet attrs,ArrayList<FeedBean> mHotFeedDatas) {
        super(context, attrs);
        init(context,mHotFeedDatas);
    }

    public SampleHeader(Context context, AttributeSet attrs, int defStyleAttr,ArrayList<FeedBean> mHotFeedDatas) {
        super(context, attrs, defStyleAttr);
        init(context,mHotFeedDatas);
    }

    public void init(final Context context, final ArrayList<FeedBean> mHotFeedDatas) {
        // Because this view is passed as the root, the returned view is this header itself, so the
        // lookups below search its inflated children.
        View view= inflate(context, R.layout.item_square_header_layout, this);
        mSquareNewsFirstLayout = (LinearLayout) view.findViewById(R.id.square_news_first_layout);
        mSquareNewsSecondLayout = (LinearLayout) view.findViewById(R.id.square_news_second_layout);
        mSquareNewsThirdLayout = (LinearLayout) view.findViewById(R.id.square_news_third_layout);

        mSquareNewsFirstSign = (TypefaceTextView) view.findViewById(R.id.square_news_first_sign);
        mSquareNewsSecondSign = (TypefaceTextView) view.findViewById(R.id.square_news_second_sign);
        mSquareNewsThirdSign = (TypefaceTextView) view.findViewById(R.id.square_news_third_sign);
        mSquareNewsFirstContent = (TypefaceTextView) view.findViewById(R.id.square_news_first_content);
        mSquareNewsSecondContent = (TypefaceTextView) view.findViewById(R.id.square_news_second_content);
        mSquareNewsThirdContent = (TypefaceTextView) view.findViewById(R.id.square_news_third_content);
        // All rows start hidden, so a row becomes visible only when setHotFeed gives it a
        // description.
        mSquareNewsFirstLayout.setVisibility(View.GONE);
        mSquareNewsSecondLayout.setVisibility(View.GONE);
        mSquareNewsThirdLayout.setVisibility(View.GONE);
        setHotFeed(context,mHotFeedDatas);
    }

    /**
     * Handles at most the first three items: a list of five whose second description is empty
     * shows rows one and three and leaves row two hidden. Rows past the list size are not touched,
     * so they keep whatever visibility they had before this call.
     */
    public void setHotFeed(final Context context, final ArrayList<FeedBean> mHotFeedDatas) {
        if (mHotFeedDatas.size()>0){
            int count = mHotFeedDatas.size();
            if(count>3) count =3;
            for (int i=0;i<count;i++){
                if (i==0){
                    if (TextUtils.isEmpty(mHotFeedDatas.get(0).getDesc())){
                        mSquareNewsFirstLayout.setVisibility(View.GONE);
                    }else {
                        mSquareNewsFirstLayout.setVisibility(View.VISIBLE);
                        mSquareNewsFirstContent.setText(mHotFeedDatas.get(0).getDesc());
                        // The listener reads the list when the row is tapped, not when the
                        // listener is set, so later changes to that list change which feed opens.
                        mSquareNewsFirstLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startFeedV2DetailActivity(context, mHotFeedDatas.get(0));
                            }
                        });
                        // Writes the description and the text actually set to standard output.
                        System.out.println("1========="+mHotFeedDatas.get(0).getDesc()+mSquareNewsFirstContent.getText().toString());
                    }

                }else if (i==1){
                    // Same rule as the first row: a null or empty description keeps the row
                    // hidden.
                    if (TextUtils.isEmpty(mHotFeedDatas.get(1).getDesc())){
                        mSquareNewsSecondLayout.setVisibility(View.GONE);
                    }else {
                        mSquareNewsSecondLayout.setVisibility(View.VISIBLE);
                        mSquareNewsSecondContent.setText(mHotFeedDatas.get(1).getDesc());
                        mSquareNewsSecondLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startFeedV2DetailActivity(context, mHotFeedDatas.get(1));
                            }
                        });
                        System.out.println("2========="+mHotFeedDatas.get(1).getDesc()+mSquareNewsSecondContent.getText().toString());
                    }

                }else if (i==2){
                    if (TextUtils.isEmpty(mHotFeedDatas.get(2).getDesc())){
                        mSquareNewsThirdLayout.setVisibility(View.GONE);
                    }else {
                        mSquareNewsThirdLayout.setVisibility(View.VISIBLE);
                        mSquareNewsThirdContent.setText(mHotFeedDatas.get(2).getDesc());
                        mSquareNewsThirdLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startFeedV2DetailActivity(context, mHotFeedDatas.get(2));
                            }
                        });
                        System.out.println("3========="+mHotFeedDatas.get(2).getDesc()+mSquareNewsThirdContent.getText().toString());
                    }

                }
            }
        }

    }
    
    /**
     * Passes the whole feed as the "feed" extra and starts FeedArticleDetailActivity from the
     * given context.
     */
    private void startFeedV2DetailActivity(Context context, FeedBean feed) {
        Intent i = new Intent();
        i.putExtra("feed",feed);

        i.setClass(context, FeedArticleDetailActivity.class);
        context.startActivity(i);

    }
}
