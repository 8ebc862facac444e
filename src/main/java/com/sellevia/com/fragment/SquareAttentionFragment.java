/*
 * Shows a paged feed in a pull-to-refresh list, loaded from the server for the signed-in user.
 * Once the activity is created it builds two image option sets and the adapter, then loads page
 * one only if a user with a uid exists; otherwise it hides the list. Pulling down resets the page
 * counter to 1 and reloads, and pulling up asks for the next page. Each reply is parsed into
 * FeedBean items, which replace the adapter's data on page 1 and are appended on later pages, and
 * the counter moves on only when a page brought items.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.adapters.SquareAttentionAdapter;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.SimpleLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场->动态->关注
 */
@Deprecated
public class SquareAttentionFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = "SquareAttentionFragment";

    private Context mContext;
    private View mContent;
    private PullToRefreshListView mListView;
    private SquareAttentionAdapter mAdapter;

    private DisplayImageOptions imageOptions;
    private DisplayImageOptions iconImageOptions;
    private ImageLoader mImageLoader;

    /**
     * Holds only the page parsed last, not the whole list; the adapter keeps the items gathered so
     * far.
     */
    private ArrayList<FeedBean> mCollection;//文章集合
    private Gson gson = new Gson();
    /**
     * 1-based number of the page to request next; after pages 1 and 2 have loaded with items it is
     * 3, and a pull-down sets it back to 1.
     */
    private int mCurrentPageIndex = 1;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // Stored here before onCreateView runs, which needs it for inflating; later used for the
        // adapter, the URL arguments and toasts.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's own root layout attributes are not applied from
        // the container.
        mContent = View.inflate(mContext, R.layout.fragment_square_attention_layout, null);
        mListView = (PullToRefreshListView) mContent.findViewById(R.id.listview);
        return mContent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mImageLoader = ImageLoader.getInstance();

        // Options for feed images: a transparent drawable while loading, for an empty URI and on
        // failure, cached in memory and on disk, and decoded as RGB_565 with integer subsampling
        // to save memory.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // Same settings for user icons, but with usercentericon_nan as the placeholder in place of
        // the transparent drawable.
        iconImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();


        mAdapter = new SquareAttentionAdapter(mContext,mImageLoader,imageOptions,iconImageOptions);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        // BOTH turns on pull-down and pull-up, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Pauses image loading while the user drags the list and keeps loading during a fling.
        mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, false));

        User user = BookApp.getUser_2();

        // The request needs the user's token, so loading starts only for a user with a uid;
        // otherwise the list is hidden and no request is sent.
        if (user != null && user.getUid() != null)
        {
            mListView.setVisibility(View.VISIBLE);
            getDatas();
        }
        else
        {
            mListView.setVisibility(View.GONE);
        }
    }


    /**
     * Requests page mCurrentPageIndex asynchronously; the token goes last so that the log line can
     * cut it off at the last "&token=".
     */
    private void getDatas()  {
        String url = "http://app.reader.example/rec-my?&page=" + String.valueOf(mCurrentPageIndex) + CommonUtils.getPublicArgs(mContext) + "&token=" + BookApp.getUser_2().getToken();
        // the token is left out of the log
        SimpleLog.Log(TAG, url.substring(0, url.lastIndexOf("&token=")));
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On a network failure only the refresh indicator is closed; the counter and the
                // data stay as they were, so the next pull asks for the same page.
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                SimpleLog.Log(TAG, response);

                try {
                    JSONObject json = new JSONObject(response);
                    // Only code "1" with a non-empty "list" counts as data; any other reply leaves
                    // the adapter and the counter unchanged but still ends the refresh below.
                    if (json.has("code") && json.getString("code").equals("1")) {
                        if (json.has("list") && !TextUtils.isEmpty(json.getString("list"))) {
                            mCollection = gson.fromJson(json.getJSONArray("list").toString(), new TypeToken<List<FeedBean>>() {
                            }.getType());

                            // Page 1 replaces the list: old items are cleared before new ones are
                            // added, so a pull-down shows only the fresh items.
                            if (mCurrentPageIndex == 1) {
                                mAdapter.getDatas().clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            // An empty page 1 leaves the list cleared and shows the no-more toast;
                            // the counter does not move, so the next pull-up asks for the same
                            // page again.
                            if (mCollection.size() == 0) {
                                Toast.makeText(mContext,"没有更多了！",Toast.LENGTH_SHORT).show();
                            } else {
                                mAdapter.addDatas(mCollection);
                                mAdapter.notifyDataSetChanged();
                                mCurrentPageIndex++;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, then control falls through so that the
                    // refresh indicator is still closed.
                    e.printStackTrace();
                }

                // Reached after a parsed reply and after a JSONException alike, so the pull
                // indicator stops in both cases.
                mListView.onRefreshComplete();
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes the reply handler clear the adapter before it adds items.
        mCurrentPageIndex = 1;
        getDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the counter as it stands, which already points past the last page that brought
        // items.
        getDatas();
    }
}
