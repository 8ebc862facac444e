/*
 * Shows the search history held by the hosting SearchActivity in a list with a clear-all footer,
 * or an empty icon when there is none. The list is taken from the activity's effectiveList when
 * the fragment is created. It is rebuilt from the activity's database whenever an observer call
 * registered under TAG arrives with true. Tapping a row copies its text into the activity's search
 * box, and tapping the footer wipes both the list and the stored history.
 */
package com.sellevia.com.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.SearchActivity;
import com.sellevia.com.adapters.HistoryAdapter;
import com.sellevia.com.beans.SearchHistroyBean;
import com.sellevia.com.listener.Function;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史
 */
public class SearchHistoryFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,Function<Void, Object>{

    private static final String TAG = "SearchHistoryFragment";

    private Context mContext;
    private TypefaceTextView emptyImg;
    private ListView mListView;

    private View historyFooterView;
    private HistoryAdapter mAdapter;
    /**
     * Starts as its own empty list but is replaced by the activity's effectiveList reference, so
     * later clear() calls empty that shared list too.
     */
    private List<SearchHistroyBean> historyList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under TAG so that function can be called to refresh the list; onDestroy
        // removes the same key.
        ObservableManager.newInstance().registerObserver(TAG,this);
    }

    public static SearchHistoryFragment newInstance() {
        SearchHistoryFragment mSearchHistoryFragment = new SearchHistoryFragment();
        return mSearchHistoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mContent = View.inflate(mContext, R.layout.fragment_search_history_layout, null);
        mListView = (ListView) mContent.findViewById(R.id.listView);
        emptyImg = (TypefaceTextView) mContent.findViewById(R.id.empty_icon);

        historyFooterView = View.inflate(mContext, R.layout.search_history_footer_layout, null);
        // The footer sits after the data rows, at position historyList.size(), which onItemClick
        // relies on to tell it apart from a row.
        mListView.addFooterView(historyFooterView);

        mListView.setOnItemClickListener(this);
        historyFooterView.setOnClickListener(this);

        return mContent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the adapter is built, because it swaps historyList for the activity's
        // list, which the adapter is then given.
        historyListDatas();

        mAdapter = new HistoryAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mAdapter.setmHistoryList(historyList);
    }

    private void historyListDatas() {
        historyList.clear();
        historyList = ((SearchActivity)mContext).effectiveList;

        // A null list is treated like an empty one and shows the empty icon instead of the list.
        if (historyList != null && historyList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            emptyImg.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            emptyImg.setVisibility(View.VISIBLE);
        }
    }

    private void notifyHistoryDatas() {
        historyList.clear();
        // Reloads the stored entries for the logged-in user's uid and lets the activity rebuild
        // effectiveList from them. historyList is then pointed at that rebuilt list. Only the
        // non-empty case changes visibility, so an empty result leaves the views as they were.
        historyList = ((SearchActivity)mContext).dbAdapter.querySearchHistroy(BookApp.getUser_2().getUid());
        ((SearchActivity)mContext).reBuildHistoryList(historyList);
        historyList.clear();
        historyList = ((SearchActivity)mContext).effectiveList;
        if (historyList != null && historyList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            emptyImg.setVisibility(View.GONE);
        }
        mAdapter.setmHistoryList(historyList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == historyFooterView.getId()){
            // Clears the shared list in memory first so the adapter redraws empty, then deletes
            // the stored history.
            historyList.clear();
            mAdapter.notifyDataSetChanged();
            mListView.setVisibility(View.GONE);
            emptyImg.setVisibility(View.VISIBLE);
            ((SearchActivity)mContext).dbAdapter.deleteSearchHistroy();
        }
    }

    /**
     * With three entries, positions 0 to 2 are rows and 3 is the footer, which is skipped. For a
     * row, the cursor is placed at the end of the copied text.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the last position is the footer
        if (position != historyList.size()) {
            ((SearchActivity)mContext).mSearchContent.setText(historyList.get(position).getContent());
            ((SearchActivity)mContext).mSearchContent.setSelection(historyList.get(position).getContent().length());
        }
    }

    @Override
    public Void function(Object... objects) {
        // objects[0] must be a non-null Boolean, or the cast or unboxing throws; false does
        // nothing.
        boolean isNotice = (boolean) objects[0];
        if (isNotice) {
            notifyHistoryDatas();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObservableManager.newInstance().removeObserver(TAG,this);
    }
}
