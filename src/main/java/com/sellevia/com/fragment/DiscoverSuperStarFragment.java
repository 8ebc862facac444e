/*
 * Shows a pull-to-refresh list of author entries that loads one page at a time, with a separate
 * set of up to six featured authors for a header. When the host activity is ready, the list is
 * shown only for a logged-in user with a uid. It is then filled from a cached copy of the first
 * page, or from the server when no usable cache exists. getDatas requests the page in
 * mCurrentPageIndex, appends non-empty results to the adapter and then advances the index. A
 * first-page response also clears the adapter and replaces the cache, so pulling down reloads from
 * scratch and pulling up fetches the next page.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.adapters.DiscoverSuperStarAdapter;
import com.sellevia.com.beans.SuperStarUserBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大咖fragment
 */
@Deprecated
public class DiscoverSuperStarFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Log tag passed to SimpleLog for the request URL and the raw response.
     */
    private static final String TAG = "DiscoverSuperStarFragment";
    /**
     * Set in onAttach and used for inflation, the adapter, Picasso, toasts and the public request
     * arguments, so it must be set before onCreateView runs.
     */
    private Context mContext;
    private PullToRefreshListView mListView;
    private View mContent;
    private Gson gson = new Gson();

    private DiscoverSuperStarAdapter mAdapter;

    /**
     * Featured authors parsed from the response's authorRecList; updataHeader reads them in order
     * into the six header slots below.
     */
    private ArrayList<SuperStarUserBean> mHeaderUsers;

    /**
     * Holds only the most recent batch, either the cached first page or the page just fetched; the
     * adapter keeps the combined list.
     */
    private ArrayList<SuperStarUserBean> mCollection;
    /**
     * Header slot one; the five groups below repeat the same five views for slots two to six, and
     * updataHeader fills slot n from entry n-1 of mHeaderUsers.
     */
    private ImageView mSuperStarFirstAvaterBg;
    private CircleImageView mSuperStarFirstAvater;
    private TypefaceTextView mSuperStarFirstNickname;
    private TypefaceTextView mSuperStarFirstFans;
    private ImageView mSuperStarFirstVSign;

    private ImageView mSuperStarSecondAvaterBg;
    private CircleImageView mSuperStarSecondAvater;
    private TypefaceTextView mSuperStarSecondNickname;
    private TypefaceTextView mSuperStarSecondFans;
    private ImageView mSuperStarSecondVSign;

    private ImageView mSuperStarThirdAvaterBg;
    private CircleImageView mSuperStarThirdAvater;
    private TypefaceTextView mSuperStarThirdNickname;
    private TypefaceTextView mSuperStarThirdFans;
    private ImageView mSuperStarThirdVSign;

    private ImageView mSuperStarForthAvaterBg;
    private CircleImageView mSuperStarForthAvater;
    private TypefaceTextView mSuperStarForthNickname;
    private TypefaceTextView mSuperStarForthFans;
    private ImageView mSuperStarForthVSign;

    private ImageView mSuperStarFifthAvaterBg;
    private CircleImageView mSuperStarFifthAvater;
    private TypefaceTextView mSuperStarFifthNickname;
    private TypefaceTextView mSuperStarFifthFans;
    private ImageView mSuperStarFifthVSign;

    private ImageView mSuperStarSixthAvaterBg;
    private CircleImageView mSuperStarSixthAvater;
    private TypefaceTextView mSuperStarSixthNickname;
    private TypefaceTextView mSuperStarSixthFans;
    private ImageView mSuperStarSixthVSign;
    /**
     * Number of the next page to request, starting at 1. It advances only after a non-empty batch
     * is appended, so a failed or empty request leaves it unchanged and the next pull asks for the
     * same page again.
     */
    private int mCurrentPageIndex = 1;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view; the fragment framework attaches the returned view
        // itself.
        mContent = View.inflate(mContext, R.layout.fragment_discover_super_star_layout, null);
        mListView = (PullToRefreshListView) mContent.findViewById(R.id.listview);
        return mContent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeaderSuperStar();

        // The adapter starts empty; data reaches it only through addDatas, from the cache below or
        // from getDatas.
        mAdapter = new DiscoverSuperStarAdapter(mContext);
        mCollection = new ArrayList<>();
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        // BOTH enables both callbacks: pulling down calls onPullDownToRefresh and pulling up calls
        // onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        User user = BookApp.getUser_2();
        // Reads the first-page JSON array that getDatas saved. The null check below handles the
        // case where parsing gives null, and an empty cached array also falls through to a network
        // request.
        mCollection = gson.fromJson(LocalStore.getDiscoverList(mContext), new TypeToken<List<SuperStarUserBean>>() {
        }.getType());
        // Without a logged-in user with a uid, the list is hidden and no request is made, which
        // keeps getDatas from reading a token off a missing user here.
        if (user != null && user.getUid() != null) {
            mListView.setVisibility(View.VISIBLE);
            if (mCollection != null && mCollection.size() > 0) {
                mAdapter.addDatas(mCollection);
                mAdapter.notifyDataSetChanged();
                // The cache holds page 1, so the index goes from 1 to 2 and the first pull-up asks
                // for page 2.
                mCurrentPageIndex++;
            } else {
                getDatas();
            }
        } else {
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches one page asynchronously and updates the adapter and refresh indicator in the
     * callback. It requires BookApp.getUser_2() to return a user, because that user's token is
     * appended to the URL.
     */
    private void getDatas() {
        // The page number comes first, followed by the common query arguments from
        // CommonUtils.getPublicArgs.
        String url = "https://app.novel.example/find-author?&page=" + String.valueOf(mCurrentPageIndex) + CommonUtils.getPublicArgs(mContext);
        // The token is appended after logging so it never reaches the log
        SimpleLog.Log(TAG, url);
        url = url + "&token=" + BookApp.getUser_2().getToken();
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On a network failure only the refresh indicator is stopped; the adapter and page
                // index are unchanged.
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                SimpleLog.Log(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // org.json's getString also converts a numeric code to text, so both "1" and 1
                    // count as success. Any other code skips all parsing but still ends the
                    // refresh.
                    if (jsonObject.has("code") && jsonObject.getString("code").equals("1")) {
                        // getString returns the array's text, so an empty array "[]" still passes
                        // this check. A value that is not an array makes getJSONArray throw, and
                        // the catch below handles it.
                        if (jsonObject.has("authorRecList") && !TextUtils.isEmpty(jsonObject.getString("authorRecList"))) {
                            mHeaderUsers = gson.fromJson(jsonObject.getJSONArray("authorRecList").toString(), new TypeToken<List<SuperStarUserBean>>() {
                            }.getType());
                        }
                        if (jsonObject.has("authorList") && !TextUtils.isEmpty(jsonObject.getString("authorList"))) {
                            mCollection = gson.fromJson(jsonObject.getJSONArray("authorList").toString(), new TypeToken<List<SuperStarUserBean>>() {
                            }.getType());
                            // On page 1 the adapter is emptied before the new batch is added, so
                            // pulling down replaces the list instead of appending to it. The raw
                            // array saved here is what onActivityCreated reads back on the next
                            // start.
                            if (mCurrentPageIndex == 1) {
                                mAdapter.getDatas().clear();
                                mAdapter.notifyDataSetChanged();
                                LocalStore.saveDiscoverList(mContext, jsonObject.getJSONArray("authorList").toString());
                            }
                            // An empty batch shows a "no more" toast and does not advance the
                            // index. An empty first page still clears the adapter and caches "[]",
                            // so the next start skips the cache and goes to the network.
                            if (mCollection.size() == 0) {
                                Toast.makeText(mContext, "没有更多了！", Toast.LENGTH_SHORT).show();
                            } else {
                                mAdapter.addDatas(mCollection);
                                mAdapter.notifyDataSetChanged();
                                // Example: after page 2 is appended the index becomes 3, so the
                                // next pull-up requests page 3.
                                mCurrentPageIndex++;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; execution continues to the next line,
                    // so the refresh indicator is still stopped.
                    e.printStackTrace();
                }
                mListView.onRefreshComplete();
            }
        });

    }

    private void initHeaderSuperStar() {
    }

    /**
     * Opens the home page of the author in this entry, passing that author's userid with the
     * current user's token. The entry must have author info and a user must be logged in.
     */
    private void startUserHomePage(SuperStarUserBean user) {
        CommonUtils.goToUserHomePageActivity(mContext, user.getAuthorInfo().getUserid(), BookApp.getUser_2().getToken());
    }

    /**
     * Copies up to six featured authors into the header slots by position; entries after the sixth
     * are ignored. Each entry must have non-null author info, because every branch reads it.
     */
    private void updataHeader() {
        if (mHeaderUsers != null && mHeaderUsers.size() > 0) {
            for (int i = 0; i < mHeaderUsers.size(); i++) {
                SuperStarUserBean sub = mHeaderUsers.get(i);
                if (i == 0) {
                    // When recPic is empty the background is not loaded, so the slot keeps
                    // whatever image it already had. Every other field has an explicit fallback.
                    if (!TextUtils.isEmpty(sub.getRecPic())) {
                        Picasso.with(mContext).load(sub.getRecPic()).into(mSuperStarFirstAvaterBg);
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getUserLogo())) {
                        Picasso.with(mContext).load(sub.getAuthorInfo().getUserLogo()).into(mSuperStarFirstAvater);
                    } else {
                        // With no logo URL, the default avatar drawable is loaded instead.
                        Picasso.with(mContext).load(R.drawable.usercentericon_nan).into(mSuperStarFirstAvater);
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getPenname())) {
                        mSuperStarFirstNickname.setText(sub.getAuthorInfo().getPenname());
                    } else {
                        mSuperStarFirstNickname.setText("");
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getFansNum())) {
                        // Fan counts are shown as text; a missing count is displayed as 0.
                        mSuperStarFirstFans.setText("粉丝：" + sub.getAuthorInfo().getFansNum());
                    } else {
                        mSuperStarFirstFans.setText("粉丝：0");
                    }
                    // The sign is handed to CommonUtils.setAuthorLevel only when isCheck is
                    // exactly "1". In every other case, including null or empty, it is hidden.
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getIsCheck()) && sub.getAuthorInfo().getIsCheck().equals("1")) {
                        CommonUtils.setAuthorLevel(mSuperStarFirstVSign, sub.getAuthorInfo().getAuthorLevel());
                    } else {
                        mSuperStarFirstVSign.setVisibility(View.GONE);
                    }
                } else if (i == 1) {
                    // Slot two repeats slot one's rules exactly; the same holds for slots three to
                    // six below.
                    if (!TextUtils.isEmpty(sub.getRecPic())) {
                        Picasso.with(mContext).load(sub.getRecPic()).into(mSuperStarSecondAvaterBg);
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getUserLogo())) {
                        Picasso.with(mContext).load(sub.getAuthorInfo().getUserLogo()).into(mSuperStarSecondAvater);
                    } else {
                        Picasso.with(mContext).load(R.drawable.usercentericon_nan).into(mSuperStarSecondAvater);
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getPenname())) {
                        mSuperStarSecondNickname.setText(sub.getAuthorInfo().getPenname());
                    } else {
                        mSuperStarSecondNickname.setText("");
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getFansNum())) {
                        mSuperStarSecondFans.setText("粉丝：" + sub.getAuthorInfo().getFansNum());
                    } else {
                        mSuperStarSecondFans.setText("粉丝：0");
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getIsCheck()) && sub.getAuthorInfo().getIsCheck().equals("1")) {
                        CommonUtils.setAuthorLevel(mSuperStarSecondVSign, sub.getAuthorInfo().getAuthorLevel());
                    } else {
                        mSuperStarSecondVSign.setVisibility(View.GONE);
                    }
                } else if (i == 2) {
                    if (!TextUtils.isEmpty(sub.getRecPic())) {
                        Picasso.with(mContext).load(sub.getRecPic()).into(mSuperStarThirdAvaterBg);
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getUserLogo())) {
                        Picasso.with(mContext).load(sub.getAuthorInfo().getUserLogo()).into(mSuperStarThirdAvater);
                    } else {
                        Picasso.with(mContext).load(R.drawable.usercentericon_nan).into(mSuperStarThirdAvater);
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getPenname())) {
                        mSuperStarThirdNickname.setText(sub.getAuthorInfo().getPenname());
                    } else {
                        mSuperStarThirdNickname.setText("");
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getFansNum())) {
                        mSuperStarThirdFans.setText("粉丝：" + sub.getAuthorInfo().getFansNum());
                    } else {
                        mSuperStarThirdFans.setText("粉丝：0");
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getIsCheck()) && sub.getAuthorInfo().getIsCheck().equals("1")) {
                        CommonUtils.setAuthorLevel(mSuperStarThirdVSign, sub.getAuthorInfo().getAuthorLevel());
                    } else {
                        mSuperStarThirdVSign.setVisibility(View.GONE);
                    }
                } else if (i == 3) {
                    if (!TextUtils.isEmpty(sub.getRecPic())) {
                        Picasso.with(mContext).load(sub.getRecPic()).into(mSuperStarForthAvaterBg);
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getUserLogo())) {
                        Picasso.with(mContext).load(sub.getAuthorInfo().getUserLogo()).into(mSuperStarForthAvater);
                    } else {
                        Picasso.with(mContext).load(R.drawable.usercentericon_nan).into(mSuperStarForthAvater);
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getPenname())) {
                        mSuperStarForthNickname.setText(sub.getAuthorInfo().getPenname());
                    } else {
                        mSuperStarForthNickname.setText("");
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getFansNum())) {
                        mSuperStarForthFans.setText("粉丝：" + sub.getAuthorInfo().getFansNum());
                    } else {
                        mSuperStarForthFans.setText("粉丝：0");
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getIsCheck()) && sub.getAuthorInfo().getIsCheck().equals("1")) {
                        CommonUtils.setAuthorLevel(mSuperStarForthVSign, sub.getAuthorInfo().getAuthorLevel());
                    } else {
                        mSuperStarForthVSign.setVisibility(View.GONE);
                    }
                } else if (i == 4) {
                    if (!TextUtils.isEmpty(sub.getRecPic())) {
                        Picasso.with(mContext).load(sub.getRecPic()).into(mSuperStarFifthAvaterBg);
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getUserLogo())) {
                        Picasso.with(mContext).load(sub.getAuthorInfo().getUserLogo()).into(mSuperStarFifthAvater);
                    } else {
                        Picasso.with(mContext).load(R.drawable.usercentericon_nan).into(mSuperStarFifthAvater);
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getPenname())) {
                        mSuperStarFifthNickname.setText(sub.getAuthorInfo().getPenname());
                    } else {
                        mSuperStarFifthNickname.setText("");
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getFansNum())) {
                        mSuperStarFifthFans.setText("粉丝：" + sub.getAuthorInfo().getFansNum());
                    } else {
                        mSuperStarFifthFans.setText("粉丝：0");
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getIsCheck()) && sub.getAuthorInfo().getIsCheck().equals("1")) {
                        CommonUtils.setAuthorLevel(mSuperStarFifthVSign, sub.getAuthorInfo().getAuthorLevel());
                    } else {
                        mSuperStarFifthVSign.setVisibility(View.GONE);
                    }

                } else if (i == 5) {
                    if (!TextUtils.isEmpty(sub.getRecPic())) {
                        Picasso.with(mContext).load(sub.getRecPic()).into(mSuperStarSixthAvaterBg);
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getUserLogo())) {
                        Picasso.with(mContext).load(sub.getAuthorInfo().getUserLogo()).into(mSuperStarSixthAvater);
                    } else {
                        Picasso.with(mContext).load(R.drawable.usercentericon_nan).into(mSuperStarSixthAvater);
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getPenname())) {
                        mSuperStarSixthNickname.setText(sub.getAuthorInfo().getPenname());
                    } else {
                        mSuperStarSixthNickname.setText("");
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getFansNum())) {
                        mSuperStarSixthFans.setText("粉丝：" + sub.getAuthorInfo().getFansNum());
                    } else {
                        mSuperStarSixthFans.setText("粉丝：0");
                    }
                    if (!TextUtils.isEmpty(sub.getAuthorInfo().getIsCheck()) && sub.getAuthorInfo().getIsCheck().equals("1")) {
                        CommonUtils.setAuthorLevel(mSuperStarSixthVSign, sub.getAuthorInfo().getAuthorLevel());
                    } else {
                        mSuperStarSixthVSign.setVisibility(View.GONE);
                    }
                }

            }
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes getDatas clear the adapter and overwrite the cache when the
        // response arrives.
        mCurrentPageIndex = 1;
        getDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page in mCurrentPageIndex, which already points past the last batch that
        // was appended.
        getDatas();
    }
}
