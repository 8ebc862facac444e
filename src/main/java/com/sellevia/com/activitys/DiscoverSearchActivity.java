/*
 * Builds a discover-search screen that first shows recommended certified authors and editors, then
 * replaces them with keyword results for authors, editors, groups and books. Each network fetch
 * writes the shared list fields (mSuperUsers, mStarUsers, mGroupBars, mBooks) and then calls a
 * matching render method, which reads those same fields to inflate rows into four flow containers.
 * onCreate must bind every view before the recommendation fetch starts, because its callback
 * writes into those views. When a search finds nothing, a "light" panel appears; its counter and
 * the isLighted flag are shared between the search callback and lightResult, so the same query can
 * be lit at most once.
 */
package com.sellevia.com.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.DiscoverSearchResultBookBean;
import com.sellevia.com.beans.GroupBarBean;
import com.sellevia.com.beans.SuperStarUserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.utils.SystemBarTintFactory;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.RoundImageView;
import com.sellevia.com.view.TypefaceEditText;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the search field, the four result sections and the "light" panel. All network
 * callbacks write into its fields and views, and its onClick dispatches every button registered in
 * onCreate.
 */
@Deprecated
public class DiscoverSearchActivity extends BaseActivity implements OnClickListener {

    /**
     * Tag passed to SimpleLog when the search and light request URLs are logged.
     */
    private static final String TAG = "DiscoverSearchActivity";
    private TypefaceEditText mSearchContent;
    private TypefaceTextView mSearch;
    private ImageView mSearchDelete;

    /**
     * Section titles for the author and editor blocks. The recommendation renderer and the search
     * renderer each set their own wording, so the titles always match whichever data was drawn
     * last.
     */
    private TypefaceTextView mAuthorTitle;
    private TypefaceTextView mEditorTitle;

    /**
     * Panel shown only when the server reports an empty result. It holds the no-data text, the
     * light counter and the light button.
     */
    private RelativeLayout mSearchNoResultLayout;
    private TypefaceTextView mNoDataIndicator;
    private TypefaceTextView mLightCount;
    private ImageView mActionLight;
    private TypefaceTextView mSearchIndicator;
    private LinearLayout mSuperStarContainerLayout;
    private LinearLayout mStarContainerLayout;
    private LinearLayout mGroupbasContainerLayout;
    private LinearLayout mBookContainerLayout;


    private TypefaceTextView mSuperStarMore;
    private TypefaceTextView mStarMore;
    private TypefaceTextView mGroupbasMore;
    private TypefaceTextView mBookMore;

    /**
     * Flow layouts that receive the inflated rows. The search renderer clears them before
     * refilling, so a new search replaces old rows instead of adding to them.
     */
    private AutoResizeFlowLayout mSupersStarContainer;
    private AutoResizeFlowLayout mStarsContainer;
    private AutoResizeFlowLayout mGroupBarsContainer;
    private AutoResizeFlowLayout mBookContainer;

    private Context mContext;
    /**
     * Usable row width: the screen width minus a 10dp margin on each side. For example, on a
     * 1080px screen where dip2px(10) returns 30, this is 1080 - 60 = 1020, so each recommendation
     * cell in the two-column grid is 510px wide.
     */
    private int mContainerWidth = 0;
    private int mContainerWidth1 = 0;

    /**
     * These lists are the only channel between the fetch callbacks and the render methods. A null
     * or empty list hides its section, and a list keeps its old contents unless a response
     * replaces or clears it.
     */
    private ArrayList<SuperStarUserBean> mSuperUsers;//认证作家
    private ArrayList<SuperStarUserBean> mStarUsers;//认证编辑
    private ArrayList<GroupBarBean> mGroupBars;
    private ArrayList<DiscoverSearchResultBookBean> mBooks;

    private Gson gson = new Gson();

    private ImageLoader mImageLoader;
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions iconImageOptions;

    /**
     * lightCount holds the vote total from the last empty search and is only used to print "count
     * + 1" after a successful light. isLighted stops a second light request for the same query and
     * is reset only when a new empty result arrives.
     */
    private int lightCount = 0;
    private boolean isLighted = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_discover_search_layout;
    }

    /**
     * Set-up order matters here: the image options and every view are prepared first, listeners
     * are attached next, and the recommendation fetch comes last, so its callback can draw into
     * views that already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        SystemBarTintFactory.getInstance().initSystemBarTint(DiscoverSearchActivity.this, R.color.kira_top_bar_layout_color);
        mImageLoader = ImageLoader.getInstance();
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
        // Avatar and logo options. A default user icon is shown while loading, for an empty URI
        // and on failure, so rows never show a blank circle.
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
        mSearchContent = (TypefaceEditText) findViewById(R.id.search_content);
        mSearch = (TypefaceTextView) findViewById(R.id.action_search);
        mSearchDelete = (ImageView) findViewById(R.id.search_delete);

        mAuthorTitle = (TypefaceTextView) findViewById(R.id.super_star_text);
        mEditorTitle = (TypefaceTextView) findViewById(R.id.star_text);

        mSearchNoResultLayout = (RelativeLayout) findViewById(R.id.search_no_result_layout);
        mNoDataIndicator = (TypefaceTextView) findViewById(R.id.no_data_indicator);
        mLightCount = (TypefaceTextView) findViewById(R.id.count);
        mActionLight = (ImageView) findViewById(R.id.action_light);
        mSearchIndicator = (TypefaceTextView) findViewById(R.id.search_indicator);
        mSuperStarContainerLayout = (LinearLayout) findViewById(R.id.super_star_container_layout);
        mStarContainerLayout = (LinearLayout) findViewById(R.id.star_container_layout);
        mGroupbasContainerLayout = (LinearLayout) findViewById(R.id.groupbars_container_layout);
        mBookContainerLayout = (LinearLayout) findViewById(R.id.book_container_layout);


        mSuperStarMore = (TypefaceTextView) findViewById(R.id.super_star_more);
        mStarMore = (TypefaceTextView) findViewById(R.id.star_more);
        mGroupbasMore = (TypefaceTextView) findViewById(R.id.groupbars_more);
        mBookMore = (TypefaceTextView) findViewById(R.id.book_more);

        mSupersStarContainer = (AutoResizeFlowLayout) findViewById(R.id.super_star_container);
        mStarsContainer = (AutoResizeFlowLayout) findViewById(R.id.star_container);
        mGroupBarsContainer = (AutoResizeFlowLayout) findViewById(R.id.groupbars_container);
        mBookContainer = (AutoResizeFlowLayout) findViewById(R.id.book_container);

        // Both widths come from the default display, read once. The rows are not resized if the
        // window width changes later.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mContainerWidth = wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(10) * 2;
        mContainerWidth1 = wm.getDefaultDisplay().getWidth();

        // Makes the keyboard show a search key. The listener below treats that key like the Search
        // button but does not check for empty text, so an empty trimmed query is still sent from
        // this path.
        mSearchContent.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchContent.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils.toggleInput(mContext);
                    String key = mSearchContent.getText().toString().trim();
                    getSearchResultDatas(key);
                    // Returning true consumes the action so the editor does not also run its
                    // default handling.
                    return true;
                }
                return false;
            }
        });

        mSearchContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Keeps the action button in step with the field. Any non-blank text turns it into
            // "搜索" (search) and shows the clear icon. Blank or whitespace-only text turns it into
            // "取消" (cancel), which onClick reads to decide whether to search or finish.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    mSearch.setText("搜索");
                    mSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    mSearch.setText("取消");
                    mSearchDelete.setVisibility(View.GONE);
                }
            }
        });

        mSearchDelete.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mActionLight.setOnClickListener(this);

        mSuperStarMore.setOnClickListener(this);
        mStarMore.setOnClickListener(this);
        mGroupbasMore.setOnClickListener(this);
        mBookMore.setOnClickListener(this);

        // Every result section starts hidden; each one becomes visible only when a render method
        // finds data for it.
        mSearchDelete.setVisibility(View.GONE);
        mSearchNoResultLayout.setVisibility(View.GONE);
        mSuperStarContainerLayout.setVisibility(View.GONE);
        mStarContainerLayout.setVisibility(View.GONE);
        mGroupbasContainerLayout.setVisibility(View.GONE);
        mBookContainerLayout.setVisibility(View.GONE);

        // Loads the recommendations that fill the screen before the user types anything.
        getPreSearchResultDatas();
    }

    /**
     * Requests the recommended authors, editors and groups for a logged-in user and hands them to
     * setPreSearchResultDatas. Without a user it only shows a "not logged in" toast and sends
     * nothing.
     */
    private void getPreSearchResultDatas() {
        if (BookApp.getUser_2() == null) {
            ViewUtils.toastOnUI(DiscoverSearchActivity.this, "你还未登录", Toast.LENGTH_SHORT);
            return;
        }
        // The shared public arguments follow the "?" directly. The URL is logged before the token
        // is appended, so the logged line does not contain the token.
        String url = "http://app.reader.example/search-rec";
        url += "?";
        url += CommonUtils.getPublicArgs(mContext);
        LogUtils.debug("GROUP_BAR_GET_SEARCH_RECOMMAND:" + url);
        url += "&token=" + BookApp.getUser_2().getToken();
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject response = new JSONObject(json);
                    // Only a code of "1" updates the lists. Each list is replaced only when its
                    // key is present and its text is non-empty; otherwise the field keeps whatever
                    // value it had, which is null on first load.
                    if (response.has("code") && response.getString("code").equals("1")) {
                        if (response.has("authorList") && !TextUtils.isEmpty(response.getString("authorList"))) {
                            mSuperUsers = gson.fromJson(response.getJSONArray("authorList").toString(), new TypeToken<List<SuperStarUserBean>>() {
                            }.getType());
                        }

                        if (response.has("editorList") && !TextUtils.isEmpty(response.getString("editorList"))) {
                            mStarUsers = gson.fromJson(response.getJSONArray("editorList").toString(), new TypeToken<List<SuperStarUserBean>>() {
                            }.getType());
                        }

                        if (response.has("groupList") && !TextUtils.isEmpty(response.getString("groupList"))) {
                            mGroupBars = gson.fromJson(response.getJSONArray("groupList").toString(), new TypeToken<List<GroupBarBean>>() {
                            }.getType());
                        }


                    }
                    // The renderer runs even when the code is not "1", so sections reflect
                    // whatever the fields already hold. A malformed body ends in the JSONException
                    // catch, and nothing is drawn.
                    setPreSearchResultDatas();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Draws the recommendation view: certified authors and editors as a two-column grid of names,
     * each cell linking to that user's home page. Group data loaded with them is not drawn here,
     * so the group section stays as onCreate left it. The containers are not cleared first, so
     * each call appends rows.
     */
    private void setPreSearchResultDatas() {
        mAuthorTitle.setText("最新认证作家");
        mEditorTitle.setText("最新认证编辑");
        if (mSuperUsers != null && mSuperUsers.size() > 0) {
            mSuperStarContainerLayout.setVisibility(View.VISIBLE);
            // The "more" links are hidden here; they only come into play through their click
            // handlers.
            mSuperStarMore.setVisibility(View.GONE);
            for (int i = 0; i < mSuperUsers.size(); i++) {
                final SuperStarUserBean bean = mSuperUsers.get(i);
                View item = View.inflate(mContext, R.layout.item_search_result_layout, null);
                item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // The click reads the current user's token when tapped, not when the row
                        // was built, so it uses whoever is logged in at that moment.
                        CommonUtils.goToUserHomePageActivity(mContext, bean.getAuthorInfo().getUserid(), BookApp.getUser_2().getToken());
                    }
                });
                // Half the usable width makes two cells fit on each line of the flow layout. Even
                // indices fall in the left column and odd indices in the right.
                item.setLayoutParams(new android.view.ViewGroup.LayoutParams(mContainerWidth / 2, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                TypefaceTextView content = (TypefaceTextView) item.findViewById(R.id.content);
                content.setText(bean.getAuthorInfo().getPenname());
                // Right-column cells hide their right divider, so no line is drawn at the grid's
                // outer edge.
                if (i % 2 == 1) {
                    View ve = item.findViewById(R.id.right_divider);
                    ve.setVisibility(View.INVISIBLE);
                }
                // Hides the bottom divider on the last row. With 5 items, index 4 sits alone on
                // row three, so only it loses the divider. With 4 items, indices 2 and 3 share the
                // last row, so both lose it.
                if (mSuperUsers.size() % 2 == 1) {
                    if (i == mSuperUsers.size() - 1) {
                        View ve = item.findViewById(R.id.bottom_divider);
                        ve.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (i == mSuperUsers.size() - 2 || i == mSuperUsers.size() - 1) {
                        View ve = item.findViewById(R.id.bottom_divider);
                        ve.setVisibility(View.INVISIBLE);
                    }
                }
                mSupersStarContainer.addView(item);
            }
        } else {
            mSuperStarContainerLayout.setVisibility(View.GONE);
        }
        // Same grid as the author block, but the names and user ids come from getEditorInfo, and
        // the nickname is shown instead of a pen name.
        if (mStarUsers != null && mStarUsers.size() > 0) {
            mStarContainerLayout.setVisibility(View.VISIBLE);
            mStarMore.setVisibility(View.GONE);

            for (int i = 0; i < mStarUsers.size(); i++) {
                final SuperStarUserBean bean = mStarUsers.get(i);
                View item = View.inflate(mContext, R.layout.item_search_result_layout, null);
                item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CommonUtils.goToUserHomePageActivity(mContext, bean.getEditorInfo().getUserid(), BookApp.getUser_2().getToken());
                    }
                });
                item.setLayoutParams(new android.view.ViewGroup.LayoutParams(mContainerWidth / 2, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                TypefaceTextView content = (TypefaceTextView) item.findViewById(R.id.content);
                content.setText(bean.getEditorInfo().getNickName());
                if (i % 2 == 1) {
                    View ve = item.findViewById(R.id.right_divider);
                    ve.setVisibility(View.INVISIBLE);
                }
                if (mStarUsers.size() % 2 == 1) {
                    if (i == mStarUsers.size() - 1) {
                        View ve = item.findViewById(R.id.bottom_divider);
                        ve.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (i == mStarUsers.size() - 2 || i == mStarUsers.size() - 1) {
                        View ve = item.findViewById(R.id.bottom_divider);
                        ve.setVisibility(View.INVISIBLE);
                    }
                }

                mStarsContainer.addView(item);
            }
        } else {
            mStarContainerLayout.setVisibility(View.GONE);
        }

        // Books only toggle visibility here; no rows are inflated, so the section shows empty if
        // it is visible at all.
        if (mBooks != null && mBooks.size() > 0) {
            mBookContainerLayout.setVisibility(View.VISIBLE);
            mBookMore.setVisibility(View.GONE);

        } else {
            mBookContainerLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Runs a keyword search for a logged-in user. The callback either switches to the no-result
     * "light" panel or loads new lists, and in both cases it ends by calling setSearchResultDatas.
     * The keyword is URI-encoded so spaces and non-ASCII text survive in the query string.
     */
    private void getSearchResultDatas(String key) {
        if (BookApp.getUser_2() == null) {
            ViewUtils.toastOnUI(DiscoverSearchActivity.this, "你还未登录", Toast.LENGTH_SHORT);
            return;
        }
        String url = "http://app.reader.example/search-result";
        url += "?&keyword=" + Uri.encode(key);
        url += CommonUtils.getPublicArgs(mContext);
        SimpleLog.Log(TAG, url);
        url += "&token=" + BookApp.getUser_2().getToken();
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject response = new JSONObject(json);
                    if (response.has("code") && response.getString("code").equals("1")) {
                        // In this branch the author, editor and group lists are set to null, so
                        // the render below hides those sections. isLighted is cleared so the user
                        // can light this new query; mBooks is not touched here.
                        if (response.has("isEmpty") && !TextUtils.isEmpty(response.getString("isEmpty")) && response.getString("isEmpty").equals("1")) {// isEmpty 为 1 表示没有搜索结果
                            mSuperUsers = null;
                            mStarUsers = null;
                            mGroupBars = null;
                            isLighted = false;
                            mSearchNoResultLayout.setVisibility(View.VISIBLE);
                            mNoDataIndicator.setVisibility(View.VISIBLE);
                            // An absent or blank voteNum shows the same "nobody has lit it yet"
                            // text as zero, and lightCount keeps its previous value. Otherwise
                            // lightCount is parsed from the string, and for example "7" prints
                            // "7人已点亮".
                            if (response.has("voteNum") && !TextUtils.isEmpty(response.getString("voteNum"))) {
                                lightCount = Integer.parseInt(response.getString("voteNum"));
                                if (lightCount == 0) {
                                    mLightCount.setText("还没有人点亮");
                                } else {
                                    mLightCount.setText(String.valueOf(lightCount) + "人已点亮");
                                }
                            } else {
                                mLightCount.setText("还没有人点亮");
                            }
                        } else {
                            // A non-empty result hides the light panel. Each list is replaced only
                            // when its key is present, so a category missing from this response
                            // keeps the previous search's list and is drawn again.
                            mSearchNoResultLayout.setVisibility(View.GONE);
                            mNoDataIndicator.setVisibility(View.GONE);
                            if (response.has("authorList") && !TextUtils.isEmpty(response.getString("authorList"))) {
                                mSuperUsers = gson.fromJson(response.getJSONArray("authorList").toString(), new TypeToken<List<SuperStarUserBean>>() {
                                }.getType());
                            }

                            if (response.has("editorList") && !TextUtils.isEmpty(response.getString("editorList"))) {
                                mStarUsers = gson.fromJson(response.getJSONArray("editorList").toString(), new TypeToken<List<SuperStarUserBean>>() {
                                }.getType());
                            }

                            if (response.has("groupList") && !TextUtils.isEmpty(response.getString("groupList"))) {
                                mGroupBars = gson.fromJson(response.getJSONArray("groupList").toString(), new TypeToken<List<GroupBarBean>>() {
                                }.getType());
                            }
                        }
                    }
                    // The render also runs when the code is not "1", in which case it redraws
                    // whatever the lists still hold.
                    setSearchResultDatas();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Draws full search rows for each non-empty list. Every list is drawn into a cleared container
     * with its top and side margins zeroed. Each row is followed by a thin divider, and the
     * current field text is highlighted in red (0xffff0000, opaque ARGB) wherever a name contains
     * it.
     */
    private void setSearchResultDatas() {

        mAuthorTitle.setText("认证作家");
        mEditorTitle.setText("认证编辑");

        if (mSuperUsers != null && mSuperUsers.size() > 0) {
            mSuperStarContainerLayout.setVisibility(View.VISIBLE);
            mSupersStarContainer.removeAllViews();
            // The cast relies on the container sitting inside a LinearLayout in the activity
            // layout. The margin change edits the existing params object in place.
            android.widget.LinearLayout.LayoutParams params1 = (android.widget.LinearLayout.LayoutParams) mSupersStarContainer.getLayoutParams();
            params1.setMargins(0, 0, 0, 0);
            for (int i = 0; i < mSuperUsers.size(); i++) {
                final SuperStarUserBean bean = mSuperUsers.get(i);
                // The row is added before it is filled. findViewById works on the inflated row
                // either way, so this order only affects when the row is attached.
                View item = View.inflate(mContext, R.layout.item_discover_search_result_type_superstar_or_star_layout,
                        null);
                item.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                mSupersStarContainer.addView(item);

                // Each optional field is written only when it is non-empty. Otherwise the row
                // keeps the text or image defined in its layout, and an empty logo URL never
                // reaches the image loader.
                if (!TextUtils.isEmpty(bean.getAuthorInfo().getUserLogo())) {
                    final CircleImageView avater = (CircleImageView) item.findViewById(R.id.avater);
                    mImageLoader.displayImage(bean.getAuthorInfo().getUserLogo(), avater, iconImageOptions, null);
                }
                if (!TextUtils.isEmpty(bean.getAuthorInfo().getPenname())) {
                    TypefaceTextView nickName = (TypefaceTextView) item.findViewById(R.id.nickname);
                    // The highlight keyword is read from the field at render time. If the user
                    // edits the text while a request is pending, the highlight follows the edited
                    // text, not the query that produced these rows.
                    nickName.setText(CommonUtils.hightLightKeyWord(bean.getAuthorInfo().getPenname(), mSearchContent.getText()
                            .toString().trim(), 0xffff0000));
                }
                if (!TextUtils.isEmpty(bean.getAuthorInfo().getIsCheck()) && bean.getAuthorInfo().getIsCheck().equals("1")) {// 认证标示：1表示已认证，其他表示未认证
                    ImageView vsign = (ImageView) item.findViewById(R.id.v_sign);
                    // For a certified author, the badge image comes from the author level instead
                    // of a fixed icon.
                    CommonUtils.setAuthorLevel(vsign, bean.getAuthorInfo().getAuthorLevel());
                }
                if (!TextUtils.isEmpty(bean.getAuthorInfo().getFansNum())) {
                    TypefaceTextView fansTextView = (TypefaceTextView) item.findViewById(R.id.fans);
                    fansTextView.setText("粉丝：" + bean.getAuthorInfo().getFansNum());
                }
                if (!TextUtils.isEmpty(bean.getAuthorInfo().getDesc())) {
                    TypefaceTextView desc = (TypefaceTextView) item.findViewById(R.id.brief);
                    desc.setText(bean.getAuthorInfo().getDesc());
                }

                item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CommonUtils.goToUserHomePageActivity(mContext, bean.getAuthorInfo().getUserid(), BookApp.getUser_2().getToken());
                    }
                });

                // A divider is appended after every row, including the last one, so the block
                // always ends with a line.
                View line = new View(mContext);
                line.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(0.25f, 2.0f)));
                line.setBackgroundColor(0xffececec);
                mSupersStarContainer.addView(line);
            }

        } else {
            mSuperStarContainerLayout.setVisibility(View.GONE);
        }

        if (mStarUsers != null && mStarUsers.size() > 0) {

            mStarContainerLayout.setVisibility(View.VISIBLE);
            mStarsContainer.removeAllViews();
            android.widget.LinearLayout.LayoutParams params2 = (android.widget.LinearLayout.LayoutParams) mStarsContainer.getLayoutParams();
            params2.setMargins(0, 0, 0, 0);

            for (int i = 0; i < mStarUsers.size(); i++) {
                final SuperStarUserBean bean = mStarUsers.get(i);
                View item = View.inflate(mContext, R.layout.item_discover_search_result_type_superstar_or_star_layout,
                        null);
                item.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                mStarsContainer.addView(item);

                if (!TextUtils.isEmpty(bean.getEditorInfo().getUserLogo())) {
                    final CircleImageView avater = (CircleImageView) item.findViewById(R.id.avater);
                    mImageLoader.displayImage(bean.getEditorInfo().getUserLogo(), avater, iconImageOptions, null);
                }
                if (!TextUtils.isEmpty(bean.getEditorInfo().getNickName())) {
                    TypefaceTextView nickName = (TypefaceTextView) item.findViewById(R.id.nickname);
                    nickName.setText(CommonUtils.hightLightKeyWord(bean.getEditorInfo().getNickName(), mSearchContent.getText()
                            .toString().trim(), 0xffff0000));
                }
                // Editors get a fixed badge only when their user type is "3". Other types leave
                // the badge as the layout defines it.
                if (!TextUtils.isEmpty(bean.getEditorInfo().getUserType()) && bean.getEditorInfo().getUserType().equals("3")) {
                    ImageView vsign = (ImageView) item.findViewById(R.id.v_sign);
                    vsign.setImageResource(R.drawable.worker_icon);
                }
                if (!TextUtils.isEmpty(bean.getEditorInfo().getFansNum())) {
                    TypefaceTextView fansTextView = (TypefaceTextView) item.findViewById(R.id.fans);
                    fansTextView.setText("粉丝：" + bean.getEditorInfo().getFansNum());
                }

                if (!TextUtils.isEmpty(bean.getEditorInfo().getCompany())) {
                    TypefaceTextView company = (TypefaceTextView) item.findViewById(R.id.company);
                    company.setText(bean.getEditorInfo().getCompany());
                }

                // Editors show a recommendation text (getRecDesc) in the brief slot, where authors
                // show getDesc.
                if (!TextUtils.isEmpty(bean.getEditorInfo().getRecDesc())) {
                    TypefaceTextView desc = (TypefaceTextView) item.findViewById(R.id.brief);
                    desc.setText(bean.getEditorInfo().getRecDesc());
                }

                item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CommonUtils.goToUserHomePageActivity(mContext, bean.getEditorInfo().getUserid(), BookApp.getUser_2().getToken());
                    }
                });

                View line = new View(mContext);
                line.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(0.25f, 2.0f)));
                line.setBackgroundColor(0xffececec);
                mStarsContainer.addView(line);
            }

        } else {
            mStarContainerLayout.setVisibility(View.GONE);
        }

        // Groups and books share one row layout. A tap on a group row opens the group home screen,
        // passing its groupInfo as the "groupInfo" extra.
        if (mGroupBars != null && mGroupBars.size() > 0) {

            mGroupbasContainerLayout.setVisibility(View.VISIBLE);
            mGroupBarsContainer.removeAllViews();
            android.widget.LinearLayout.LayoutParams params3 = (android.widget.LinearLayout.LayoutParams) mGroupBarsContainer.getLayoutParams();
            params3.setMargins(0, 0, 0, 0);

            for (int i = 0; i < mGroupBars.size(); i++) {
                final GroupBarBean bean = mGroupBars.get(i);
                View item = View.inflate(mContext, R.layout.item_discover_search_result_type_groupbar_or_book_layout,
                        null);
                item.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                mGroupBarsContainer.addView(item);

                if (!TextUtils.isEmpty(bean.getGroupInfo().getLogo())) {
                    final RoundImageView avater = (RoundImageView) item.findViewById(R.id.group_avater);
                    mImageLoader.displayImage(bean.getGroupInfo().getLogo(), avater, iconImageOptions, null);
                }
                if (!TextUtils.isEmpty(bean.getGroupInfo().getName())) {
                    TypefaceTextView groupName = (TypefaceTextView) item.findViewById(R.id.group_name);
                    groupName.setText(CommonUtils.hightLightKeyWord(bean.getGroupInfo().getName(), mSearchContent.getText()
                            .toString().trim(), 0xffff0000));
                }
                // The shared layout has a related-book line that only book results use, so it is
                // always hidden for group rows.
                TypefaceTextView boookName = (TypefaceTextView) item.findViewById(R.id.book);
                boookName.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(bean.getGroupInfo().getUserNum())) {
                    TypefaceTextView memberCount = (TypefaceTextView) item.findViewById(R.id.member_count);
                    memberCount.setText(bean.getGroupInfo().getUserNum());
                }
                if (!TextUtils.isEmpty(bean.getGroupInfo().getBonusNum())) {
                    TypefaceTextView packetCount = (TypefaceTextView) item.findViewById(R.id.redpacket_count);
                    packetCount.setText(bean.getGroupInfo().getBonusNum());
                }
                if (!TextUtils.isEmpty(bean.getGroupInfo().getDesc())) {
                    TypefaceTextView desc = (TypefaceTextView) item.findViewById(R.id.group_brief);
                    // The description is prefixed with "简介：" (introduction) rather than
                    // highlighted.
                    desc.setText("简介：" + bean.getGroupInfo().getDesc());
                }

                item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent i = new Intent();
                        i.putExtra("groupInfo", bean.getGroupInfo());
                        i.setClass(mContext, NewGroupHomeActivity.class);
                        mContext.startActivity(i);
                    }
                });

                View line = new View(mContext);
                line.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(0.25f, 2.0f)));
                line.setBackgroundColor(0xffececec);
                mGroupBarsContainer.addView(line);
            }
        } else {
            mGroupbasContainerLayout.setVisibility(View.GONE);
        }

        // Book results reuse the group row. The logo, name, counts and click target come from the
        // book's group info, and the book title fills the related-book line.
        if (mBooks != null && mBooks.size() > 0) {

            mBookContainerLayout.setVisibility(View.VISIBLE);
            mBookContainer.removeAllViews();
            android.widget.LinearLayout.LayoutParams params4 = (android.widget.LinearLayout.LayoutParams) mBookContainer.getLayoutParams();
            params4.setMargins(0, 0, 0, 0);
            for (int i = 0; i < mBooks.size(); i++) {
                final DiscoverSearchResultBookBean bean = mBooks.get(i);
                View item = View.inflate(mContext, R.layout.item_discover_search_result_type_groupbar_or_book_layout,
                        null);
                item.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                mBookContainer.addView(item);

                if (!TextUtils.isEmpty(bean.getGroupInfo().getLogo())) {
                    final RoundImageView avater = (RoundImageView) item.findViewById(R.id.group_avater);
                    mImageLoader.displayImage(bean.getGroupInfo().getLogo(), avater, iconImageOptions, null);
                }
                if (!TextUtils.isEmpty(bean.getGroupInfo().getName())) {
                    TypefaceTextView groupName = (TypefaceTextView) item.findViewById(R.id.group_name);
                    groupName.setText(CommonUtils.hightLightKeyWord(bean.getGroupInfo().getName(), mSearchContent.getText()
                            .toString().trim(), 0xffff0000));
                }
                if (!TextUtils.isEmpty(bean.getBookInfo().getTitle())) {
                    TypefaceTextView boookName = (TypefaceTextView) item.findViewById(R.id.book);
                    // The title is wrapped in "相关书籍：《…》" (related books) before highlighting, so a
                    // keyword that matches the fixed prefix text is highlighted too. A blank title
                    // hides the line instead.
                    boookName.setText(CommonUtils.hightLightKeyWord("相关书籍：《" + bean.getBookInfo().getTitle() + "》",
                            mSearchContent.getText().toString().trim(), 0xffff0000));
                } else {
                    TypefaceTextView boookName = (TypefaceTextView) item.findViewById(R.id.book);
                    boookName.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(bean.getGroupInfo().getUserNum())) {
                    TypefaceTextView memberCount = (TypefaceTextView) item.findViewById(R.id.member_count);
                    memberCount.setText(bean.getGroupInfo().getUserNum());
                }
                if (!TextUtils.isEmpty(bean.getGroupInfo().getBonusNum())) {
                    TypefaceTextView packetCount = (TypefaceTextView) item.findViewById(R.id.redpacket_count);
                    packetCount.setText(bean.getGroupInfo().getBonusNum());
                }
                if (!TextUtils.isEmpty(bean.getGroupInfo().getDesc())) {
                    TypefaceTextView desc = (TypefaceTextView) item.findViewById(R.id.group_brief);
                    desc.setText("简介：" + bean.getGroupInfo().getDesc());
                }

                item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent i = new Intent();
                        i.putExtra("groupInfo", bean.getGroupInfo());
                        i.setClass(mContext, NewGroupHomeActivity.class);
                        DiscoverSearchActivity.this.startActivity(i);
                    }
                });

                View line = new View(mContext);
                line.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(0.25f, 2.0f)));
                line.setBackgroundColor(0xffececec);
                mBookContainer.addView(line);
            }

        } else {
            mBookContainerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Sends a "light" event for the given query from the current user. A request failure is
     * ignored without any message. On a "1" code it marks the query as lit and shows lightCount +
     * 1; lightCount itself is not incremented, so the shown number stays one above the server's
     * last total.
     */
    private void lightResult(String key) {
        if (BookApp.getUser_2() == null) {
            ViewUtils.toastOnUI(DiscoverSearchActivity.this, "你还未登录", Toast.LENGTH_SHORT);
            return;
        }
        String url = "http://app.reader.example/event-add";
        url += "?&to=" + Uri.encode(key);
        url += CommonUtils.getPublicArgs(mContext);
        // The sender id comes from the logged-in user, and the token is again appended only after
        // the URL has been logged.
        url += "&appid=29&from=" + BookApp.getUser_2().getUid();
        SimpleLog.Log(TAG, url);
        url += "&token=" + BookApp.getUser_2().getToken();
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(String json) {
                try {
                    // An empty body is skipped before parsing, so only a body that is not valid
                    // JSON reaches the catch.
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject response = new JSONObject(json);
                        if (response.has("code") && response.getString("code").equals("1")) {
                            isLighted = true;
                            mLightCount.setText(String.valueOf(lightCount + 1) + "人已点亮");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One handler serves every button registered in onCreate, dispatching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_search:
                // The label set by the text watcher decides the action. "搜索" hides the keyboard
                // and searches; any other label, which is "取消" when the field is blank, closes the
                // screen.
                if (mSearch.getText().equals("搜索")) {
                    CommonUtils.toggleInput(this);
                    String key = mSearchContent.getText().toString().trim();
                    getSearchResultDatas(key);
                } else {
                    finish();
                }
                break;
            case R.id.search_delete:
                // Clearing the text also triggers the text watcher, which sets the same state
                // again. Setting it here keeps the button correct without relying on that
                // callback.
                mSearchContent.setText("");
                mSearchDelete.setVisibility(View.GONE);
                mSearch.setText("取消");
                break;
            case R.id.action_light:
                // Lighting needs a non-blank query and is skipped once isLighted is set, so
                // repeated taps send at most one request until the next empty result resets the
                // flag.
                if (!isLighted && !TextUtils.isEmpty(mSearchContent.getText().toString().trim())) {
                    lightResult(mSearchContent.getText().toString().trim());
                }
                break;
            // Each "more" link opens the full result list with its own type number: authors 1,
            // editors 4, groups 3, books 2.
            case R.id.super_star_more:
                startSearchResultActivity(1);
                break;
            case R.id.star_more:
                startSearchResultActivity(4);
                break;
            case R.id.groupbars_more:
                startSearchResultActivity(3);
                break;
            case R.id.book_more:
                startSearchResultActivity(2);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the type number and the trimmed current text as "keyWord". The receiving screen
     * therefore runs on the field's present contents, even if they differ from the last search.
     */
    private void startSearchResultActivity(int type) {
        Intent i = new Intent();
        i.putExtra("type", type);
        i.putExtra("keyWord", mSearchContent.getText().toString().trim());
        i.setClass(mContext, DiscoverSearchResultActivity.class);
        startActivity(i);
    }

    /**
     * Page timing and session timing are started here and ended in onPause, so every visible
     * period of this screen is measured as one page view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DiscoverSearchActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DiscoverSearchActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * No extra clean-up happens here. Requests that are still pending will still run their
     * callbacks against this activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
