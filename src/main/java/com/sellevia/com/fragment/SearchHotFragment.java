/*
 * Drives the search screen inside SearchActivity in two modes. Before a search it shows
 * recommended hot keywords, websites, editors, authors and books. After a search it shows grouped
 * results for websites, editors, authors, groups, books and posts. Each mode runs a login-gated
 * asynchronous GET, parses the JSON arrays with Gson into list fields, then rebuilds every
 * section's flow layout or hides the section when its list is empty. Result sections first show at
 * most two rows; showMoreLayout wires the expand and collapse footers, which call back into the
 * per-type row builders and depend on shared show/more counters set by the section builders. The
 * host context is cast to SearchActivity for the search box, keyboard and history database, so any
 * other host activity fails with ClassCastException.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.activitys.GeneralActivity;
import com.sellevia.com.activitys.NewGroupHomeActivity;
import com.sellevia.com.activitys.NewHomePageAddBookActivity;
import com.sellevia.com.activitys.SearchActivity;
import com.sellevia.com.beans.ArticleInfoBean;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.beans.WebsiteBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.RoundImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Touches on the result scroll view are routed to onTouch, which hides the keyboard; row taps use
 * their own anonymous listeners.
 */
public class SearchHotFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = SearchHotFragment.class.getSimpleName();
    /**
     * String section codes passed to setHotLayout and compared with equals. Their digits match the
     * TYPE_ ints below, which setSearchTitle and showMoreLayout switch on instead. Hotkeys have no
     * setHotLayout branch because setHotkeyLayout renders them.
     */
    private static final String EDITOR = "1";
    private static final String AUTHOR = "2";
    private static final String BOOK = "3";
    private static final String FEED = "4";
    private static final String GROUPBAR = "5";
    private static final String WEBSITE = "0";
    private static final String HOTKEY = "6";
    private static final int TYPE_EDITOR = 1;
    private static final int TYPE_AUTHOR = 2;
    private static final int TYPE_BOOK = 3;
    private static final int TYPE_FEED = 4;
    private static final int TYPE_GROUPBAR = 5;
    private static final int TYPE_WEBSITE = 0;
    private static final int TYPE_HOTKEY = 6;

    /**
     * Flow layouts that receive each section's inflated rows. Every full render calls
     * removeAllViews first, so rows never pile up across renders; only the expand handler appends
     * to rows already present.
     */
    private AutoResizeFlowLayout mHotkeyContainer;
    private AutoResizeFlowLayout mWebSiteContainer;
    private AutoResizeFlowLayout mStarsContainer;
    private AutoResizeFlowLayout mSupersStarContainer;
    private AutoResizeFlowLayout mBookContainer;
    private AutoResizeFlowLayout mFeedContainer;
    private AutoResizeFlowLayout mGroupBarsContainer;


    /**
     * Outer wrapper of each section, holding its heading and flow layout. A section is hidden by
     * setting its wrapper to GONE when its list is null or empty.
     */
    private LinearLayout mHotkeyContainerLayout;
    private LinearLayout mWebSiteContainerLayout;
    private LinearLayout mSuperStarContainerLayout;
    private LinearLayout mStarContainerLayout;
    private LinearLayout mFeedContainerLayout;
    private LinearLayout mGroupbasContainerLayout;
    private LinearLayout mBookContainerLayout;
    private ImageLoader mImageLoader;

    /**
     * Set in onAttach and used both as a plain Context and, through casts, as the SearchActivity
     * host.
     */
    private Context mContext;
    private View mContent;
    private Gson gson = new Gson();
    /**
     * Pre-search recommendation lists. Each is replaced only when the response carries the
     * matching key, so a missing key keeps the earlier list. The pre-search render passes null for
     * the feed and group sections rather than reading lists for them.
     */
    private ArrayList<UserBean> mStarUsers;
    private ArrayList<UserBean> mSuperUsers;
    private ArrayList<ArticleInfoBean> mBooks;
    private ArrayList<WebsiteBean> mWebsites;
    private ArrayList<FeedBean> mFeeds;
    private ArrayList<GroupBean> mGroupBars;
    private int mContainerWidth;
    /**
     * Full screen width in pixels, read once and not refreshed. setHotLayout gives each grid cell
     * half of it, so two cells fill one row.
     */
    private int mContainerWidth1;
    private TypefaceTextView mNoResult;
    private TypefaceTextView hotkeyTitle, websiteTitle, editorTitle, authorTitle, bookTitle, groupbarsTitle, feedTitle;
    /**
     * Section headings from the recommendation response. optString stores an empty string for an
     * absent key, and setSearchTitle then falls back. The result-mode headings also fall back to
     * these values before using a fixed label.
     */
    private String hotkeyDesc, webDesc, editorDesc, authorDesc, bookDesc;


    /**
     * The three loader settings differ only in placeholder: book covers, round user and group
     * icons, and website logos.
     */
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions iconImageOptions;
    private DisplayImageOptions websiteOptions;


    /**
     * Keeps the attaching context. onCreateView inflates with it, and the fragment lifecycle runs
     * onAttach before that.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Creates the fragment without an arguments bundle; all content comes from network requests
     * after the view exists.
     */
    public static SearchHotFragment newInstance() {
        SearchHotFragment fragment = new SearchHotFragment();
        return fragment;
    }

    /**
     * Public field. It is shown or hidden opposite the no-result indicator and scrolled back to
     * the top after some renders.
     */
    public ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned root. The render
        // methods read every field bound below without null checks, so each id must exist in this
        // layout.
        mContent = View.inflate(mContext, R.layout.fragment_search_hot_layout, null);
        scrollView = (ScrollView) mContent.findViewById(R.id.scrollView);
        mHotkeyContainerLayout = (LinearLayout) mContent.findViewById(R.id.hotkey_container_layout);
        mWebSiteContainerLayout = (LinearLayout) mContent.findViewById(R.id.webSite_container_layout);
        mSuperStarContainerLayout = (LinearLayout) mContent.findViewById(R.id.super_star_container_layout);
        mStarContainerLayout = (LinearLayout) mContent.findViewById(R.id.star_container_layout);
        mGroupbasContainerLayout = (LinearLayout) mContent.findViewById(R.id.groupbars_container_layout);
        mBookContainerLayout = (LinearLayout) mContent.findViewById(R.id.book_container_layout);
        mFeedContainerLayout = (LinearLayout) mContent.findViewById(R.id.feed_container_layout);
        mHotkeyContainer = (AutoResizeFlowLayout) mContent.findViewById(R.id.hotkey_container);
        mWebSiteContainer = (AutoResizeFlowLayout) mContent.findViewById(R.id.website_container);
        mSupersStarContainer = (AutoResizeFlowLayout) mContent.findViewById(R.id.super_star_container);
        mStarsContainer = (AutoResizeFlowLayout) mContent.findViewById(R.id.star_container);
        mGroupBarsContainer = (AutoResizeFlowLayout) mContent.findViewById(R.id.groupbars_container);
        mBookContainer = (AutoResizeFlowLayout) mContent.findViewById(R.id.book_container);
        mFeedContainer = (AutoResizeFlowLayout) mContent.findViewById(R.id.feed_container);
        mNoResult = (TypefaceTextView) mContent.findViewById(R.id.no_data_indicator);
        hotkeyTitle = (TypefaceTextView) mContent.findViewById(R.id.hotkey_text);
        websiteTitle = (TypefaceTextView) mContent.findViewById(R.id.website_text);
        editorTitle = (TypefaceTextView) mContent.findViewById(R.id.star_text);
        authorTitle = (TypefaceTextView) mContent.findViewById(R.id.super_star_text);
        groupbarsTitle = (TypefaceTextView) mContent.findViewById(R.id.groupbars_text);
        bookTitle = (TypefaceTextView) mContent.findViewById(R.id.book_text);
        feedTitle = (TypefaceTextView) mContent.findViewById(R.id.feed_text);
        // Any touch on the results hides the soft keyboard through onTouch.
        scrollView.setOnTouchListener(this);
        return mContent;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Screen width minus a 10 dp margin on each side. For example, if dip2px(10) returns 30, a
        // 1080 px screen gives 1080 - 60 = 1020.
        mContainerWidth = wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(10) * 2;
        mContainerWidth1 = wm.getDefaultDisplay().getWidth();
        mImageLoader = ImageLoader.getInstance();
        // Each builder sets the same drawable for loading, empty URI and failure. A null or empty
        // image URL therefore still shows the default image; setUserInfo relies on this when it
        // passes an empty string for a missing user. All three cache in memory and on disk and
        // decode with RGB_565 and in-sample scaling to reduce bitmap memory.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.signin_local_gallry)
                .showImageForEmptyUri(R.drawable.signin_local_gallry)
                .showImageOnFail(R.drawable.signin_local_gallry)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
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
        websiteOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.website_default_bg)
                .showImageForEmptyUri(R.drawable.website_default_bg)
                .showImageOnFail(R.drawable.website_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // The recommendation request starts only after the image options exist, because its
        // response handler renders images with them.
        getPreSearchResultDatas();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * Fetches the pre-search recommendations and renders them. When no user is logged in nothing
     * is requested, and every section stays as inflated.
     */
    private void getPreSearchResultDatas() {
        if (BookApp.getUser_2() != null) {
            String url = "http://app.reader.example/search-recnew?" + CommonUtils.getPublicArgs(mContext);
            // The URL is logged before the token is appended, so the debug line carries no token.
            LogUtils.debug("SEARCH_REC_URL:" + url);
            url += "&token=" + BookApp.getUser_2().getToken();
            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A network failure only shows a toast; the lists keep their earlier contents
                    // and nothing is re-rendered.
                    Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    // A body that is not valid JSON throws JSONException, which the catch prints,
                    // and then nothing is rendered.
                    try {
                        final JSONObject body = new JSONObject(response);
                        // Lists are parsed only when code is "1". With any other code the handler
                        // still reaches setPreSearchResultDatas, which renders whatever the fields
                        // already hold.
                        if (body.has("code")) {
                            String code = body.getString("code");
                            if (code.equals("1")) {
                                // getString returns the value's JSON text, so an empty array reads
                                // as "[]" and still parses into an empty list, which the render
                                // hides. A value that is present but not an array makes
                                // getJSONArray throw, and the catch then skips rendering entirely.
                                if (body.has("editorList") && !TextUtils.isEmpty(body.getString("editorList"))) {
                                    mStarUsers = gson.fromJson(body.getJSONArray("editorList").toString(), new TypeToken<List<UserBean>>() {
                                    }.getType());
                                }
                                if (body.has("authorList") && !TextUtils.isEmpty(body.getString("authorList"))) {
                                    mSuperUsers = gson.fromJson(body.getJSONArray("authorList").toString(), new TypeToken<List<UserBean>>() {
                                    }.getType());

                                }

                                if (body.has("bookList") && !TextUtils.isEmpty(body.getString("bookList"))) {
                                    mBooks = gson.fromJson(body.getJSONArray("bookList").toString(), new TypeToken<List<ArticleInfoBean>>() {
                                    }.getType());
                                }
                                if (body.has("webList") && !TextUtils.isEmpty(body.getString("webList"))) {
                                    mWebsites = gson.fromJson(body.getJSONArray("webList").toString(), new TypeToken<List<WebsiteBean>>() {
                                    }.getType());
                                }
                                if (body.has("hotList") && !TextUtils.isEmpty(body.getString("hotList"))) {
                                    mHotkeys = gson.fromJson(body.getJSONArray("hotList").toString(), new TypeToken<List<String>>() {
                                    }.getType());
                                }
                                // optString yields an empty string for a missing key, and
                                // setSearchTitle treats that as no heading.
                                hotkeyDesc = body.optString("hotDesc");
                                webDesc = body.optString("webDesc");
                                editorDesc = body.optString("editorDesc");
                                authorDesc = body.optString("authorDesc");
                                bookDesc = body.optString("bookDesc");
                            }
                        }
                        // Reached for every well-formed JSON body, whatever its code.
                        setPreSearchResultDatas();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Replaces mHotkeys with nine fixed keywords. A later recommendation response that carries
     * hotList overwrites them.
     */
    private void obtainHotkeys() {
        mHotkeys = new ArrayList<>();
        mHotkeys.add("阿里巴巴文学");
        mHotkeys.add("女总裁的贴身小道士");
        mHotkeys.add("琅琊榜");
        mHotkeys.add("示例网文圈【群】");
        mHotkeys.add("太阳之泪");
        mHotkeys.add("我是一颗小小菜");
        mHotkeys.add("示例");
        mHotkeys.add("择天记");
        mHotkeys.add("诛仙");
    }

    /**
     * Keyword strings for the hotkey chips, filled from the response's hotList or by
     * obtainHotkeys.
     */
    private ArrayList<String> mHotkeys;

    /**
     * Renders each hotkey as a gray-outlined chip and shows the section, or hides the section when
     * the list is null or empty. Showing any section also hides the no-result indicator and
     * reveals the scroll view, undoing an earlier empty result. Tapping a chip only fills the
     * host's search box and moves the cursor to the end; it does not start a search.
     */
    private void setHotkeyLayout(ArrayList<String> hotkeys, LinearLayout linearLayout, AutoResizeFlowLayout flowLayout) {
        if (hotkeys != null && hotkeys.size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            mNoResult.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();
            for (int i = 0; i < hotkeys.size(); i++) {
                View item = View.inflate(mContext, R.layout.item_add_label_layout, null);
                TextView content = (TextView) item.findViewById(R.id.label);
                content.setBackgroundResource(R.drawable.circle_ret_gray_stroke_white_bg);
                content.setPadding(DisplayUtil.dip2px(9), DisplayUtil.dip2px(2), DisplayUtil.dip2px(9), DisplayUtil.dip2px(2));
                content.setText(hotkeys.get(i));
                content.setTextColor(ActivityCompat.getColor(mContext, R.color.title_333333));
                flowLayout.addView(item);
                // Copied to a final local so each anonymous listener captures its own position
                // instead of the loop counter.
                final int index = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SearchActivity) mContext).mSearchContent.setText(hotkeys.get(index));
                        ((SearchActivity) mContext).mSearchContent.setSelection(hotkeys.get(index).length());
                    }
                });

            }

        } else {
            linearLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a two-column grid of recommendation cells for one section, using the String codes to
     * choose how a cell is filled and where a tap leads. dataList is a raw list, so each element
     * is cast to the bean its type implies; a list of another bean type throws ClassCastException
     * at the cast. Callers pass null for FEED and GROUPBAR, so those sections are hidden on the
     * pre-search screen.
     */
    private void setHotLayout(final String type, final ArrayList dataList, LinearLayout linearLayout, AutoResizeFlowLayout flowLayout) {
        if (dataList != null && dataList.size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            mNoResult.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();

            for (int i = 0; i < dataList.size(); i++) {
                View item = View.inflate(mContext, R.layout.item_search_result_layout, null);
                TypefaceTextView content = (TypefaceTextView) item.findViewById(R.id.content);
                View bottomDivider = item.findViewById(R.id.bottom_divider);
                View rightDivider = item.findViewById(R.id.right_divider);
                RelativeLayout avatarLayout = (RelativeLayout) item.findViewById(R.id.avatarlayout);
                CircleImageView avatar = (CircleImageView) item.findViewById(R.id.avatar);
                ImageView identifyIcon = (ImageView) item.findViewById(R.id.identify_icon);
                // Each cell is half the screen wide, so the flow layout wraps after two cells and
                // forms the grid.
                item.setLayoutParams(new ViewGroup.LayoutParams(mContainerWidth1 / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Odd indexes sit in the right column, which has no neighbour, so their right
                // divider is hidden.
                if (i % 2 == 1) {
                    rightDivider.setVisibility(View.INVISIBLE);
                }
                // Bottom dividers are hidden on the last row only. With an odd count the last row
                // holds one cell: 5 items hide only index 4. With an even count it holds two: 4
                // items hide indexes 2 and 3.
                if (dataList.size() % 2 == 1) {
                    if (i == dataList.size() - 1) {
                        bottomDivider.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (i == dataList.size() - 2 || i == dataList.size() - 1) {
                        bottomDivider.setVisibility(View.INVISIBLE);
                    }
                }
                // Website cells hide the avatar and open GeneralActivity on the site's detail
                // page, built from web_id and tagged as coming from search.
                if (type.equals(WEBSITE)) {
                    avatarLayout.setVisibility(View.GONE);
                    final WebsiteBean bean = (WebsiteBean) dataList.get(i);
                    content.setText(bean.getWeb_name());
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(mContext, GeneralActivity.class);
                            i.putExtra("url", String.format("http://app.reader.example/Novelwebsite-getComInfo?web_id=%s", bean.getWeb_id()));
                            i.putExtra("from", "search");
                            i.putExtra("web_id", bean.getWeb_id());
                            startActivity(i);
                        }
                    });

                } else if (type.equals(EDITOR) || type.equals(AUTHOR)) {
                    avatarLayout.setVisibility(View.VISIBLE);

                    final UserBean bean = (UserBean) dataList.get(i);
                    content.setText(bean.getNickName());
                    mImageLoader.displayImage(bean.getUserLogo(), avatar,
                            iconImageOptions);
                    CommonUtils.setIdentify(identifyIcon, bean.getIsCheck(), bean.getUserType(), bean.getAuthorLevel());
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.goToUserHomePageActivity(mContext, bean.getUserid(), BookApp.getUser_2().getToken());
                        }
                    });
                } else if (type.equals(BOOK)) {
                    avatarLayout.setVisibility(View.GONE);
                    final ArticleInfoBean bean = (ArticleInfoBean) dataList.get(i);
                    // A title that already contains either book-title bracket is shown unchanged.
                    // Otherwise it is cut with getLimitSubstring at 16 and wrapped in the
                    // brackets. An empty or null title is set as it is.
                    if (!TextUtils.isEmpty(bean.getTitle())) {
                        if (bean.getTitle().contains("《") || bean.getTitle().contains("》")) {
                            content.setText(bean.getTitle());
                        } else {
                            content.setText("《" + CommonUtils.getLimitSubstring(bean.getTitle(), 16) + "》");
                        }
                    } else {
                        content.setText(bean.getTitle());
                    }
                    // A book tap passes the whole bean through putSerializable, which requires
                    // ArticleInfoBean to be Serializable, together with its user id.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, NewHomePageAddBookActivity.class);
                            Bundle mBundles = new Bundle();
                            mBundles.putSerializable("bookBean", bean);
                            mBundles.putString("uid", bean.getUserid());
                            intent.putExtras(mBundles);
                            startActivity(intent);
                        }
                    });
                } else if (type.equals(FEED)) {

                }

                flowLayout.addView(item);
            }

        } else {
            linearLayout.setVisibility(View.GONE);
        }

    }


    /**
     * 设置搜索前推荐数据
     */
    public void setPreSearchResultDatas() {
        // Headings first, then sections. The feed and group sections are passed null, so they are
        // always hidden here, and their headings are left untouched.
        setSearchTitle(hotkeyTitle, hotkeyDesc, TYPE_HOTKEY);
        setSearchTitle(websiteTitle, webDesc, TYPE_WEBSITE);
        setSearchTitle(editorTitle, editorDesc, TYPE_EDITOR);
        setSearchTitle(authorTitle, authorDesc, TYPE_AUTHOR);
        setSearchTitle(bookTitle, bookDesc, TYPE_BOOK);
        setHotkeyLayout(mHotkeys, mHotkeyContainerLayout, mHotkeyContainer);
        setHotLayout(WEBSITE, mWebsites, mWebSiteContainerLayout, mWebSiteContainer);
        setHotLayout(EDITOR, mStarUsers, mStarContainerLayout, mStarsContainer);
        setHotLayout(AUTHOR, mSuperUsers, mSuperStarContainerLayout, mSupersStarContainer);
        setHotLayout(BOOK, mBooks, mBookContainerLayout, mBookContainer);
        setHotLayout(FEED, null, mFeedContainerLayout, mFeedContainer);
        setHotLayout(GROUPBAR, null, mGroupbasContainerLayout, mGroupBarsContainer);

    }

    /**
     * Sets a section heading, falling back when title is null or empty. Website, editor, author
     * and book headings try the matching pre-search description field before a fixed label; feed,
     * group and hotkey headings go straight to a fixed label. For example, a result response
     * without webDesc still shows the recommendation's webDesc heading if one arrived earlier.
     * Unknown types leave the view unchanged.
     */
    private void setSearchTitle(TypefaceTextView titleView, String title, int type) {
        switch (type) {
            case TYPE_WEBSITE:
                if (TextUtils.isEmpty(title)) {
                    title = TextUtils.isEmpty(webDesc) ? "网站" : webDesc;
                }
                titleView.setText(title);
                break;
            case TYPE_EDITOR:
                if (TextUtils.isEmpty(title)) {
                    title = TextUtils.isEmpty(editorDesc) ? "从业者" : editorDesc;
                }
                titleView.setText(title);
                break;
            case TYPE_AUTHOR:
                if (TextUtils.isEmpty(title)) {
                    title = TextUtils.isEmpty(authorDesc) ? "作者" : authorDesc;
                }
                titleView.setText(title);
                break;
            case TYPE_BOOK:
                if (TextUtils.isEmpty(title)) {
                    title = TextUtils.isEmpty(bookDesc) ? "作品" : bookDesc;
                }
                titleView.setText(title);
                break;
            case TYPE_FEED:
                if (TextUtils.isEmpty(title)) {
                    title = TextUtils.isEmpty(title) ? "帖子" : title;
                }
                titleView.setText(title);
                break;
            case TYPE_GROUPBAR:
                if (TextUtils.isEmpty(title)) {
                    title = TextUtils.isEmpty(title) ? "群组" : title;
                }
                titleView.setText(title);
                break;
            case TYPE_HOTKEY:
                if (TextUtils.isEmpty(title)) {
                    title = TextUtils.isEmpty(title) ? "热搜" : title;
                }
                titleView.setText(title);
                break;
            default:
                break;
        }
    }

    /**
     * Timestamp of the last request that passed the 200 ms throttle in getSearchResultDatas.
     * Starting at 0 lets the first call through.
     */
    long preTime = 0;
    long currentTime = 0;

    /**
     * 请求并显示搜索结果
     */
    public void getSearchResultDatas(final String key) {
        // When not logged in, this prompts and opens the login screen instead of searching. That
        // path casts the host context to Activity.
        if (BookApp.getUser_2() == null) {
            Toast.makeText(mContext, "请先登录", Toast.LENGTH_LONG).show();
            CommonUtils.goToLogin(((Activity) mContext), "");
        } else {
            currentTime = System.currentTimeMillis();
            // Calls arriving less than 200 ms after the last accepted one are dropped, not queued,
            // and preTime moves only on accepted calls. For example, calls at 1000, 1150 and 1250
            // ms: 1000 passes, 1150 is dropped (150 ms), and 1250 passes (250 ms after 1000).
            if (currentTime - preTime >= 200) {
                preTime = currentTime;
                String keyword = key;
                // The key is percent-encoded as UTF-8 so spaces and non-ASCII text survive in the
                // query. Java requires every platform to support UTF-8, so the catch is not
                // reached in practice.
                if (key != null) {
                    try {
                        keyword = URLEncoder.encode(key, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                String url = "http://app.reader.example/search-resultnew?&keyword=" + keyword + CommonUtils.getPublicArgs(mContext);
                LogUtils.debug("SEARCH_RESULT_URL: " + url);
                // As in the recommendation request, the token is appended after logging.
                url += "&token=" + BookApp.getUser_2().getToken();
                OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject body = new JSONObject(response);
                            if (body.has("code")) {
                                String code = body.getString("code");
                                if (code.equals("1")) {
                                    // Descriptions are read before the empty check, so the
                                    // headings update even for a no-result response.
                                    webDescResult = body.optString("webDesc");
                                    editorDescResult = body.optString("editorDesc");
                                    authorDescResult = body.optString("authorDesc");
                                    bookDescResult = body.optString("bookDesc");
                                    groupbarDescResult = body.optString("groupDesc");
                                    postDescResult = body.optString("postDesc");
                                    // isEmpty "1" means nothing matched: the indicator replaces
                                    // the scroll view, and the earlier result lists are not
                                    // cleared.
                                    if (body.has("isEmpty") && !TextUtils.isEmpty(body.getString("isEmpty"))
                                            && body.getString("isEmpty").equals("1")) {
                                        mNoResult.setVisibility(View.VISIBLE);
                                        scrollView.setVisibility(View.GONE);
                                    } else {
                                        mNoResult.setVisibility(View.GONE);
                                        scrollView.setVisibility(View.VISIBLE);
                                        // All six lists are cleared before parsing, so a section
                                        // missing from this response is hidden instead of showing
                                        // the previous search's rows.
                                        mSuperUsersResult = null;
                                        mStarUsersResult = null;
                                        mGroupBarsResult = null;
                                        mBooksResult = null;
                                        mWebsitesResult = null;
                                        mFeedsResult = null;
                                        if (body.has("authorList") && !TextUtils.isEmpty(body.getString("authorList"))) {
                                            mSuperUsersResult = gson.fromJson(body.getJSONArray("authorList").toString(), new TypeToken<List<UserBean>>() {
                                            }.getType());
                                        }
                                        if (body.has("editorList") && !TextUtils.isEmpty(body.getString("editorList"))) {
                                            mStarUsersResult = gson.fromJson(body.getJSONArray("editorList").toString(), new TypeToken<List<UserBean>>() {
                                            }.getType());
                                        }
                                        if (body.has("groupList") && !TextUtils.isEmpty(body.getString("groupList"))) {
                                            mGroupBarsResult = gson.fromJson(body.getJSONArray("groupList").toString(), new TypeToken<List<GroupBean>>() {
                                            }.getType());
                                        }
                                        if (body.has("bookList") && !TextUtils.isEmpty(body.getString("bookList"))) {
                                            mBooksResult = gson.fromJson(body.getJSONArray("bookList").toString(), new TypeToken<List<ArticleInfoBean>>() {
                                            }.getType());
                                        }
                                        if (body.has("webList") && !TextUtils.isEmpty(body.getString("webList"))) {
                                            mWebsitesResult = gson.fromJson(body.getJSONArray("webList").toString(), new TypeToken<List<WebsiteBean>>() {
                                            }.getType());
                                        }
                                        // This check uses optString where the others use
                                        // getString. Both return the value's text once has() has
                                        // confirmed the key exists.
                                        if (body.has("postList") && !TextUtils.isEmpty(body.optString("postList"))) {
                                            mFeedsResult = gson.fromJson(body.getJSONArray("postList").toString(), new TypeToken<List<FeedBean>>() {
                                            }.getType());
                                        }
                                    }
                                }
                            }
                            // Rendering, and hiding the host's title layout, are skipped while the
                            // activity's editTextEmpty flag is set; a response that lands then
                            // leaves the screen as it is. The check runs for any well-formed body,
                            // whatever its code.
                            if (!((SearchActivity) mContext).editTextEmpty) {
                                setSearchResultDatas(key);
                                ((SearchActivity) mContext).mSearchTitleLayout.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        }
    }

    /**
     * Search-result lists and headings, kept apart from the recommendation fields so a search does
     * not overwrite the pre-search data. The per-type row builders read these lists by index.
     */
    private ArrayList<UserBean> mStarUsersResult;
    private ArrayList<UserBean> mSuperUsersResult;
    private ArrayList<ArticleInfoBean> mBooksResult;
    private ArrayList<WebsiteBean> mWebsitesResult;
    private ArrayList<FeedBean> mFeedsResult;
    private ArrayList<GroupBean> mGroupBarsResult;
    private String webDescResult;
    private String editorDescResult;
    private String authorDescResult;
    private String bookDescResult;
    private String groupbarDescResult;
    private String postDescResult;

    /**
     * Fills one user row: avatar, identity badge, highlighted nickname and info line. A null user
     * clears the texts and loads an empty URI, which shows the icon placeholder. A tap on the
     * avatar records an analytics event and opens the user's home page; a tap elsewhere on the row
     * goes to the row builder's listener.
     */
    private void setUserInfo(UserBean user, CircleImageView avatar, ImageView identityIcon,
                             TypefaceTextView nickName, TypefaceTextView info, String content) {

        if (null != user) {
            String userType = user.getUserType();
            String isCheck = user.getIsCheck();
            String authorLevel = user.getAuthorLevel();
            String honour = user.getHonour();
            mImageLoader.displayImage(user.getUserLogo(), avatar,
                    iconImageOptions, null);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //注册友盟统计事件：关注页
                    MobclickAgent.onEvent(mContext, "attention_homepage");
                    CommonUtils.goToUserHomePageActivity(mContext, user.getUserid(), BookApp.getUser_2().getToken());
                }
            });
            // The nickname is highlighted only for a non-empty key. The key is trimmed so spaces
            // typed around it in the box do not prevent a match.
            if (!TextUtils.isEmpty(user.getNickName())) {
                if (!TextUtils.isEmpty(content)) {
                    nickName.setText(CommonUtils.hightLightKeyWord(user.getNickName(), content.trim(), ActivityCompat.getColor(mContext, R.color.text_69ae69)));
                } else {
                    nickName.setText(user.getNickName());
                }
            } else {
                nickName.setText("");
            }

            CommonUtils.displayUserInfo(mContext, user, info, 1, content);
            CommonUtils.setIdentify(identityIcon, isCheck, userType, authorLevel);
            // Runs last because it sets margins from the type and honour read above.
            reDisplayNickname(nickName, userType, honour);
        } else {
            mImageLoader.displayImage("", avatar,
                    iconImageOptions, null);
            nickName.setText("");
            info.setText("");
        }
    }

    /**
     * The left margin is always 14 dp. The top margin is 8 dp when userType is "1", or "2" with an
     * empty honour, and 0 otherwise: type "2" with a non-empty honour gets 0, and type "1" gets 8
     * dp regardless of honour. The cast requires the nickname's parent to be a RelativeLayout.
     */
    private void reDisplayNickname(TypefaceTextView nickName, String userType, String honour) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nickName.getLayoutParams();
        if (userType.equals("1") || userType.equals("2")) {
            if (!TextUtils.isEmpty(honour) && !userType.equals("1")) {
                lp.setMargins(DisplayUtil.dip2px(14), 0, 0, 0);
            } else {
                lp.setMargins(DisplayUtil.dip2px(14), DisplayUtil.dip2px(8), 0, 0);
            }
        } else {
            lp.setMargins(DisplayUtil.dip2px(14), 0, 0, 0);
        }
        nickName.setLayoutParams(lp);
    }

    /**
     * bookShowSize rows show before expanding and bookMoreSize rows appear on expand; together
     * they equal the book result count, so 7 books give 2 and 5.
     */
    private int bookShowSize = 0;
    private int bookMoreSize = 0;

    /**
     * Switches to result mode: hides the hotkey section, sets six headings, then builds each
     * section. Order matters here. Every section with data resets showNoMoreText to false, while
     * the feed section sets it true and runs last, so only feed rows show the end-of-list footer.
     */
    private void setSearchResultDatas(String key) {
        mHotkeyContainerLayout.setVisibility(View.GONE);
        setSearchTitle(websiteTitle, webDescResult, TYPE_WEBSITE);
        setSearchTitle(editorTitle, editorDescResult, TYPE_EDITOR);
        setSearchTitle(authorTitle, authorDescResult, TYPE_AUTHOR);
        setSearchTitle(bookTitle, bookDescResult, TYPE_BOOK);
        setSearchTitle(groupbarsTitle, groupbarDescResult, TYPE_GROUPBAR);
        setSearchTitle(feedTitle, postDescResult, TYPE_FEED);
        websiteResultLayout(key);
        editorResultLayout(key);
        authorResultLayout(key);
        groupBarResultLayout(key);
        bookResultLayout(key);
        feedResultLayout(key);

    }

    /**
     * Footer mode that showMoreLayout reads when a section has nothing to expand. True puts an
     * end-of-list footer on the last row; false hides the footer and the last divider.
     */
    private boolean showNoMoreText = false;

    /**
     * Author counterpart of the book counters. setAuthorLayout reads authorShowSize to offset the
     * indexes of expanded rows.
     */
    int authorMoreSize = 0;
    int authorShowSize = 0;

    /**
     * Builds the author section with at most two rows and holds the rest behind a more footer. For
     * example, 5 authors give authorShowSize 2 and authorMoreSize 3, and rows 0 and 1 are added
     * now. When there are no authors the section is hidden and the scroll view returns to the top.
     */
    private void authorResultLayout(final String key) {
        if (mSuperUsersResult != null && mSuperUsersResult.size() > 0) {
            showNoMoreText = false;
            mSuperStarContainerLayout.setVisibility(View.VISIBLE);
            mSupersStarContainer.removeAllViews();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSupersStarContainer.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            if (mSuperUsersResult.size() > 2) {
                authorShowSize = 2;
                authorMoreSize = mSuperUsersResult.size() - 2;
            } else {
                authorShowSize = mSuperUsersResult.size();
                authorMoreSize = 0;
            }
            for (int i = 0; i < authorShowSize; i++) {
                setAuthorLayout(i, key, true, false);
            }
        } else {
            mSuperStarContainerLayout.setVisibility(View.GONE);
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Adds one author row. When showMoreBtn is true, i indexes the list directly. When false, i
     * counts expanded rows and the bean sits at authorShowSize + i: i 0 with show size 2 reads
     * index 2. isCollapse clears the container first, and the collapse handler requests that only
     * for its first row. A tap records the nickname in search history, opens the user's page and
     * tells the history fragment to refresh.
     */
    private void setAuthorLayout(int i, final String key, boolean showMoreBtn, boolean isCollapse) {
        if (isCollapse) {
            mSupersStarContainer.removeAllViews();
        }
        final UserBean bean = showMoreBtn ? mSuperUsersResult.get(i) : mSuperUsersResult.get(authorShowSize + i);
        View item = View.inflate(mContext, R.layout.item_search_result_author_or_editor_layout, null);
        RelativeLayout moreView = (RelativeLayout) item.findViewById(R.id.moreView);
        TypefaceTextView more = (TypefaceTextView) item.findViewById(R.id.more);
        View moreLine = item.findViewById(R.id.line);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSupersStarContainer.addView(item);
        CircleImageView avatar = (CircleImageView) item.findViewById(R.id.avater);
        TypefaceTextView nickname = (TypefaceTextView) item.findViewById(R.id.nickname);
        ImageView sign = (ImageView) item.findViewById(R.id.v_sign);
        TypefaceTextView info = (TypefaceTextView) item.findViewById(R.id.info);
        setUserInfo(bean, avatar, sign, nickname, info, key);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchActivity) mContext).dbAdapter.insertSearchResult(BookApp.getUser_2().getUid(), bean.getNickName());
                CommonUtils.goToUserHomePageActivity(mContext, bean.getUserid(), BookApp.getUser_2().getToken());
                ObservableManager.newInstance().notify("SearchHistoryFragment", true);
            }
        });
        showMoreLayout(TYPE_AUTHOR, moreView, showMoreBtn, moreLine, more, key, i, authorShowSize, authorMoreSize);
    }

    int editorMoreSize = 0;
    int editorShowSize = 0;

    /**
     * Same two-row rule as the author section, applied to editors with editorShowSize and
     * editorMoreSize.
     */
    private void editorResultLayout(final String key) {
        if (mStarUsersResult != null && mStarUsersResult.size() > 0) {
            showNoMoreText = false;
            mStarContainerLayout.setVisibility(View.VISIBLE);
            mStarsContainer.removeAllViews();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mStarsContainer.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            if (mStarUsersResult.size() > 2) {
                editorShowSize = 2;
                editorMoreSize = mStarUsersResult.size() - 2;
            } else {
                editorShowSize = mStarUsersResult.size();
                editorMoreSize = 0;
            }
            for (int i = 0; i < editorShowSize; i++) {
                setEditorLayout(i, key, true, false);
            }
        } else {
            mStarContainerLayout.setVisibility(View.GONE);
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Editor counterpart of setAuthorLayout, reading mStarUsersResult with the same index offset
     * when showMoreBtn is false.
     */
    private void setEditorLayout(int i, final String key, boolean showMoreBtn, boolean isCollapse) {
        if (isCollapse) {
            mStarsContainer.removeAllViews();
        }
        final UserBean bean = showMoreBtn ? mStarUsersResult.get(i) : mStarUsersResult.get(editorShowSize + i);
        View item = View.inflate(mContext, R.layout.item_search_result_author_or_editor_layout, null);
        RelativeLayout moreView = (RelativeLayout) item.findViewById(R.id.moreView);
        TypefaceTextView more = (TypefaceTextView) item.findViewById(R.id.more);
        View moreLine = item.findViewById(R.id.line);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mStarsContainer.addView(item);
        CircleImageView avatar = (CircleImageView) item.findViewById(R.id.avater);
        TypefaceTextView nickname = (TypefaceTextView) item.findViewById(R.id.nickname);
        ImageView sign = (ImageView) item.findViewById(R.id.v_sign);
        TypefaceTextView info = (TypefaceTextView) item.findViewById(R.id.info);
        setUserInfo(bean, avatar, sign, nickname, info, key);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchActivity) mContext).dbAdapter.insertSearchResult(BookApp.getUser_2().getUid(), bean.getNickName());
                CommonUtils.goToUserHomePageActivity(mContext, bean.getUserid(), BookApp.getUser_2().getToken());
                ObservableManager.newInstance().notify("SearchHistoryFragment", true);
            }
        });

        showMoreLayout(TYPE_EDITOR, moreView, showMoreBtn, moreLine, more, key, i, editorShowSize, editorMoreSize);
    }

    /**
     * Two-row rule for books. For example, 2 books give show 2 and more 0, so no more footer
     * appears.
     */
    private void bookResultLayout(final String key) {
        if (mBooksResult != null && mBooksResult.size() > 0) {
            showNoMoreText = false;
            mBookContainerLayout.setVisibility(View.VISIBLE);
            mBookContainer.removeAllViews();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBookContainer.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            if (mBooksResult.size() > 2) {
                bookShowSize = 2;
                bookMoreSize = mBooksResult.size() - 2;
            } else {
                bookShowSize = mBooksResult.size();
                bookMoreSize = 0;
            }
            for (int i = 0; i < bookShowSize; i++) {
                setBookLayout(i, key, true, false);
            }

        } else {
            mBookContainerLayout.setVisibility(View.GONE);
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Adds a book row with cover, highlighted title and author, and click count. Each text is set
     * only when non-empty, so the layout's defaults stay otherwise. key.trim() runs for any
     * non-empty title or author, so key must then be non-null.
     */
    private void setBookLayout(int i, final String key, boolean showMoreBtn, boolean isCollapse) {
        if (isCollapse) {
            mBookContainer.removeAllViews();
        }
        final ArticleInfoBean bean = showMoreBtn ? mBooksResult.get(i) : mBooksResult.get(bookShowSize + i);
        View item = View.inflate(mContext, R.layout.item_search_result_book_layout, null);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBookContainer.addView(item);
        RoundImageView bookCover = (RoundImageView) item.findViewById(R.id.bookcover);
        TypefaceTextView bookName = (TypefaceTextView) item.findViewById(R.id.bookname);
        TypefaceTextView authorName = (TypefaceTextView) item.findViewById(R.id.authorName);
        TypefaceTextView click = (TypefaceTextView) item.findViewById(R.id.click);
        RelativeLayout moreView = (RelativeLayout) item.findViewById(R.id.moreView);
        TypefaceTextView more = (TypefaceTextView) item.findViewById(R.id.more);
        View moreLine = item.findViewById(R.id.line);
        click.setVisibility(View.VISIBLE);
        mImageLoader.displayImage(bean.getPic(), bookCover,
                imageOptions, null);
        if (!TextUtils.isEmpty(bean.getTitle())) {
            bookName.setText(CommonUtils.hightLightKeyWord(bean.getTitle(), key.trim(), ActivityCompat.getColor(mContext, R.color.text_69ae69)));
        }
        if (!TextUtils.isEmpty(bean.getAuthor())) {
            authorName.setText("作者：" + CommonUtils.hightLightKeyWord(bean.getAuthor(), key.trim(), ActivityCompat.getColor(mContext, R.color.text_69ae69)));
        }
        if (!TextUtils.isEmpty(bean.getClick())) {
            click.setText("点击量：" + bean.getClick());
        }

        // A tap stores the title in search history, refreshes the history fragment and opens the
        // book page with the serialized bean.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchActivity) mContext).dbAdapter.insertSearchResult(BookApp.getUser_2().getUid(), bean.getTitle());
                ObservableManager.newInstance().notify("SearchHistoryFragment", true);
                Intent intent = new Intent(mContext, NewHomePageAddBookActivity.class);
                Bundle mBundles = new Bundle();
                mBundles.putSerializable("bookBean", bean);
                mBundles.putString("uid", bean.getUserid());
                intent.putExtras(mBundles);
                startActivity(intent);
            }
        });
        showMoreLayout(TYPE_BOOK, moreView, showMoreBtn, moreLine, more, key, i, bookShowSize, bookMoreSize);
    }

    private int groupMoreSize = 0;
    private int groupShowSize = 0;

    /**
     * Two-row rule for groups, matching the other result sections.
     */
    private void groupBarResultLayout(final String key) {
        if (mGroupBarsResult != null && mGroupBarsResult.size() > 0) {
            showNoMoreText = false;
            mGroupbasContainerLayout.setVisibility(View.VISIBLE);
            mGroupBarsContainer.removeAllViews();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGroupBarsContainer.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);

            if (mGroupBarsResult.size() > 2) {
                groupShowSize = 2;
                groupMoreSize = mGroupBarsResult.size() - 2;
            } else {
                groupShowSize = mGroupBarsResult.size();
                groupMoreSize = 0;
            }
            for (int i = 0; i < groupShowSize; i++) {
                setGroupbarLayout(i, key, true, false);
            }

        } else {
            mGroupbasContainerLayout.setVisibility(View.GONE);
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Adds a group row using the shared group-or-book item layout with its book part hidden. The
     * group name is highlighted in red, while the other sections use the green colour resource.
     */
    private void setGroupbarLayout(int i, final String key, boolean showMoreBtn, boolean isCollapse) {
        if (isCollapse) {
            mGroupBarsContainer.removeAllViews();
        }
        final GroupBean bean = showMoreBtn ? mGroupBarsResult.get(i) : mGroupBarsResult.get(groupShowSize + i);
        View item = View.inflate(mContext, R.layout.item_discover_search_result_type_groupbar_or_book_layout, null);
        RelativeLayout moreView = (RelativeLayout) item.findViewById(R.id.moreView);
        TypefaceTextView more = (TypefaceTextView) item.findViewById(R.id.more);
        View moreLine = item.findViewById(R.id.line);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mGroupBarsContainer.addView(item);
        RoundImageView icon = (RoundImageView) item.findViewById(R.id.group_avater);
        mImageLoader.displayImage(bean.getLogo(), icon,
                iconImageOptions, null);
        if (!TextUtils.isEmpty(bean.getName())) {
            TypefaceTextView name = (TypefaceTextView) item.findViewById(R.id.group_name);
            name.setText(CommonUtils.hightLightKeyWord(bean.getName(), key.trim(), Color.RED));
        }
        item.findViewById(R.id.book).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bean.getUserNum())) {
            TypefaceTextView userCount = (TypefaceTextView) item.findViewById(R.id.member_count);
            userCount.setText(bean.getUserNum());
        }
        if (!TextUtils.isEmpty(bean.getBonusNum())) {
            TypefaceTextView redPackCount = (TypefaceTextView) item.findViewById(R.id.redpacket_count);
            // The bonus number is divided by 100 and truncated toward zero: "12345" becomes 123.45
            // and shows 123. A non-numeric value makes parseDouble throw NumberFormatException.
            int bounsNum = (int) (Double.parseDouble(bean.getBonusNum()) / 100);
            redPackCount.setText(bounsNum + "");
        }
        if (!TextUtils.isEmpty(bean.getDesc())) {
            TypefaceTextView desc = (TypefaceTextView) item.findViewById(R.id.group_brief);
            desc.setText("简介：" + bean.getDesc());
        }
        // The tap passes the bean itself as the groupInfo extra and starts the activity through
        // the context, not the fragment.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchActivity) mContext).dbAdapter.insertSearchResult(BookApp.getUser_2().getUid(), bean.getName());
                ObservableManager.newInstance().notify("SearchHistoryFragment", true);
                Intent i = new Intent();
                i.putExtra("groupInfo", bean);
                i.setClass(mContext, NewGroupHomeActivity.class);
                mContext.startActivity(i);
            }
        });
        showMoreLayout(TYPE_GROUPBAR, moreView, showMoreBtn, moreLine, more, key, i, groupShowSize, groupMoreSize);
    }

    private int websiteMoreSize = 0;
    private int websiteShowSize = 0;

    /**
     * Two-row rule for websites. Unlike the other sections, this one scrolls to the top whether or
     * not it has data; since setSearchResultDatas builds it first, each new result set starts at
     * the top.
     */
    private void websiteResultLayout(final String key) {
        if (mWebsitesResult != null && mWebsitesResult.size() > 0) {
            showNoMoreText = false;
            mWebSiteContainerLayout.setVisibility(View.VISIBLE);
            mWebSiteContainer.removeAllViews();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWebSiteContainer.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            if (mWebsitesResult.size() > 2) {
                websiteShowSize = 2;
                websiteMoreSize = mWebsitesResult.size() - 2;
            } else {
                websiteShowSize = mWebsitesResult.size();
                websiteMoreSize = 0;
            }
            for (int i = 0; i < websiteShowSize; i++) {
                setWebsiteLayout(i, key, true, false);
            }

        } else {
            mWebSiteContainerLayout.setVisibility(View.GONE);
        }
        scrollView.scrollTo(0, 0);
    }

    /**
     * Adds a website row from the website-or-book layout, hiding the book name and author views
     * and showing the site name.
     */
    private void setWebsiteLayout(int i, final String key, boolean showMoreBtn, boolean isCollapse) {
        if (isCollapse) {
            mWebSiteContainer.removeAllViews();
        }
        final WebsiteBean bean = showMoreBtn ? mWebsitesResult.get(i) : mWebsitesResult.get(websiteShowSize + i);
        View item = View.inflate(mContext, R.layout.item_search_result_website_or_book_layout, null);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWebSiteContainer.addView(item);
        RelativeLayout moreView = (RelativeLayout) item.findViewById(R.id.moreView);
        TypefaceTextView more = (TypefaceTextView) item.findViewById(R.id.more);
        View moreLine = item.findViewById(R.id.line);
        ImageView bookCover = (ImageView) item.findViewById(R.id.bookcover);
        TypefaceTextView websiteName = (TypefaceTextView) item.findViewById(R.id.websiteName);
        websiteName.setVisibility(View.VISIBLE);
        item.findViewById(R.id.bookname).setVisibility(View.GONE);
        item.findViewById(R.id.authorName).setVisibility(View.GONE);
        // With no logo the default background is set and no image load starts. With a logo the
        // background is cleared to 0, so only the loader's image shows; its placeholders use the
        // same default drawable.
        if (TextUtils.isEmpty(bean.getWeb_logo())) {
            bookCover.setBackgroundResource(R.drawable.website_default_bg);
        } else {
            bookCover.setBackgroundResource(0);
            mImageLoader.displayImage(bean.getWeb_logo(), bookCover,
                    websiteOptions, null);
        }
        if (!TextUtils.isEmpty(bean.getWeb_name())) {
            websiteName.setText(CommonUtils.hightLightKeyWord(bean.getWeb_name(), key.trim(),
                    ActivityCompat.getColor(mContext, R.color.text_69ae69)));
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchActivity) mContext).dbAdapter.insertSearchResult(BookApp.getUser_2().getUid(), bean.getWeb_name());
                ObservableManager.newInstance().notify("SearchHistoryFragment", true);
                Intent i = new Intent();
                // Same destination and extras as the recommendation website cell.
                i.putExtra("url", String.format("http://app.reader.example/Novelwebsite-getComInfo?web_id=%s", bean.getWeb_id()));
                i.putExtra("from", "search");
                i.putExtra("web_id", bean.getWeb_id());
                i.setClass(mContext, GeneralActivity.class);
                startActivity(i);
            }
        });
        showMoreLayout(TYPE_WEBSITE, moreView, showMoreBtn, moreLine, more, key, i, websiteShowSize, websiteMoreSize);
    }

    private int feedMoreSize = 0;
    private int feedShowSize = 0;


    /**
     * Shows every post at once: show size is the full count and more size is 0, so posts never get
     * an expand footer. Setting showNoMoreText true makes the last post row show the end-of-list
     * footer.
     */
    private void feedResultLayout(final String key) {
        if (mFeedsResult != null && mFeedsResult.size() > 0) {
            showNoMoreText = true;
            mFeedContainerLayout.setVisibility(View.VISIBLE);
            mFeedContainer.removeAllViews();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFeedContainer.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            feedShowSize = mFeedsResult.size();
            feedMoreSize = 0;
            for (int i = 0; i < feedShowSize; i++) {
                setFeedLayout(i, key, true, false);
            }
        } else {
            mFeedContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a post row with highlighted title and description, and share, comment and like counts
     * that default to "0" when empty. The time string is parsed as a long for getTimeWithoutHour;
     * a non-numeric value throws NumberFormatException.
     */
    private void setFeedLayout(int i, final String key, boolean showMoreBtn, boolean isCollapse) {
        if (isCollapse) {
            mFeedContainer.removeAllViews();
        }
        final FeedBean bean = showMoreBtn ? mFeedsResult.get(i) : mFeedsResult.get(feedShowSize + i);
        View item = View.inflate(mContext, R.layout.item_search_result_feed_layout, null);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFeedContainer.addView(item);
        TypefaceTextView more = (TypefaceTextView) item.findViewById(R.id.more);
        View moreLine = item.findViewById(R.id.line);
        RelativeLayout moreView = (RelativeLayout) item.findViewById(R.id.moreView);
        TypefaceTextView title = (TypefaceTextView) item.findViewById(R.id.feedTitle);
        TypefaceTextView content = (TypefaceTextView) item.findViewById(R.id.content);
        TypefaceTextView time = (TypefaceTextView) item.findViewById(R.id.time);
        TypefaceTextView shareCount = (TypefaceTextView) item.findViewById(R.id.share_count);
        TypefaceTextView commentCount = (TypefaceTextView) item.findViewById(R.id.comment_count);
        TypefaceTextView agreeCount = (TypefaceTextView) item.findViewById(R.id.agree_count);
        if (!TextUtils.isEmpty(bean.getTitle())) {
            title.setText(CommonUtils.hightLightKeyWord(bean.getTitle(), key.trim(), ActivityCompat.getColor(mContext, R.color.text_69ae69)));
        }
        if (!TextUtils.isEmpty(bean.getDesc())) {
            content.setText(CommonUtils.hightLightKeyWord(bean.getDesc(), key.trim(), ActivityCompat.getColor(mContext, R.color.text_69ae69)));
        }
        shareCount.setText(TextUtils.isEmpty(bean.getShareNum()) ? "0" : bean.getShareNum());
        commentCount.setText(TextUtils.isEmpty(bean.getCommentNum()) ? "0" : bean.getCommentNum());
        agreeCount.setText(TextUtils.isEmpty(bean.getLoveNum()) ? "0" : bean.getLoveNum());
        if (!TextUtils.isEmpty(bean.getTime())) {
            time.setText(CommonUtils.getTimeWithoutHour(Long.parseLong(bean.getTime())));
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post tap records the trimmed search-box text, not the post title, and only
                // when the box is non-empty. The detail screen receives a fresh FeedBean that
                // carries only the id.
                if (!TextUtils.isEmpty(((SearchActivity) mContext).mSearchContent.getText().toString().trim())) {
                    ((SearchActivity) mContext).dbAdapter.insertSearchResult(BookApp.getUser_2().getUid(), ((SearchActivity) mContext).mSearchContent.getText().toString().trim());
                    ObservableManager.newInstance().notify("SearchHistoryFragment", true);
                }
                Intent i = new Intent(mContext, FeedArticleDetailActivity.class);
                FeedBean fb = new FeedBean();
                fb.setId(bean.getId());
                i.putExtra("feed", fb);
                startActivity(i);
            }
        });
        showMoreLayout(TYPE_FEED, moreView, showMoreBtn, moreLine, more, key, i, feedShowSize, feedMoreSize);
    }

    /**
     * Sets one row's footer and divider and installs the expand or collapse handler. showMoreBtn
     * true marks a collapsed-state row: if hidden rows exist, the last of the showSize rows shows
     * the query-more footer, and a tap appends the moreSize hidden rows. showMoreBtn false marks
     * an expanded row: the last of the moreSize rows shows the collapse footer, and a tap rebuilds
     * the first showSize rows, clearing the container on the first. For example, with 5 authors
     * row 1 offers more, and after rows 2 to 4 are appended, row 4 offers collapse.
     */
    private void showMoreLayout(final int type, RelativeLayout moreView, boolean showMoreBtn, final View moreLine, final TypefaceTextView more, final String key, final int i, final int showSize, final int moreSize) {
        if (showMoreBtn) {//默认显示下一页按钮
            if (moreSize > 0) {
                if (i == showSize - 1) {
                    more.setVisibility(View.VISIBLE);
                    moreLine.setVisibility(View.VISIBLE);
                    setMoreFooterView(false, more, null, false);
                } else {
                    more.setVisibility(View.GONE);
                    moreLine.setVisibility(View.VISIBLE);

                }
                // The handler is attached to every collapsed row's footer container, not only the
                // last. The loop i below shadows the row index and counts appended rows from 0;
                // the row builders add showSize to it.
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label is hidden because the appended rows carry their own collapse
                        // footer.
                        more.setVisibility(View.GONE);
                        switch (type) {
                            case TYPE_AUTHOR:
                                for (int i = 0; i < moreSize; i++) {
                                    setAuthorLayout(i, key, false, false);
                                }
                                break;
                            case TYPE_EDITOR:
                                for (int i = 0; i < moreSize; i++) {
                                    setEditorLayout(i, key, false, false);
                                }
                                break;
                            case TYPE_BOOK:
                                for (int i = 0; i < moreSize; i++) {
                                    setBookLayout(i, key, false, false);
                                }
                                break;
                            case TYPE_FEED:
                                for (int i = 0; i < moreSize; i++) {
                                    setFeedLayout(i, key, false, false);
                                }
                                break;
                            case TYPE_GROUPBAR:
                                for (int i = 0; i < moreSize; i++) {
                                    setGroupbarLayout(i, key, false, false);
                                }
                                break;
                            case TYPE_WEBSITE:
                                for (int i = 0; i < moreSize; i++) {
                                    setWebsiteLayout(i, key, false, false);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });

            } else {
                // No hidden rows. Only feeds, with showNoMoreText true, keep every divider and put
                // the end-of-list footer on the last row. Other sections drop the label on all
                // rows and the divider under the last row.
                if (showNoMoreText) {
                    moreLine.setVisibility(View.VISIBLE);
                    if (i == showSize - 1) {
                        more.setVisibility(View.VISIBLE);
                        moreView.setVisibility(View.VISIBLE);
                        setMoreFooterView(false, more, moreView, true);
                    }
                } else {
                    more.setVisibility(View.GONE);
                    if (i == showSize - 1) {
                        moreLine.setVisibility(View.GONE);
                    } else {
                        moreLine.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else {//默认不显示下一页按钮
            // Expanded rows always show a divider. moreSize is above zero here, because expansion
            // is offered only in that case.
            if (moreSize > 0) {
                moreLine.setVisibility(View.VISIBLE);
                if (i == moreSize - 1) {
                    more.setVisibility(View.VISIBLE);
                    setMoreFooterView(true, more, null, false);
                } else {
                    more.setVisibility(View.GONE);
                }
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        more.setVisibility(View.GONE);
                        // Both footer parts are hidden before the rebuild. The rebuild clears the
                        // container at i == 0, which removes the expanded rows, then re-adds the
                        // collapsed rows with fresh footers.
                        moreLine.setVisibility(View.GONE);
                        switch (type) {
                            case TYPE_AUTHOR:
                                for (int i = 0; i < showSize; i++) {
                                    setAuthorLayout(i, key, true, i == 0);
                                }
                                break;
                            case TYPE_EDITOR:
                                for (int i = 0; i < showSize; i++) {
                                    setEditorLayout(i, key, true, i == 0);
                                }
                                break;
                            case TYPE_BOOK:
                                for (int i = 0; i < showSize; i++) {
                                    setBookLayout(i, key, true, i == 0);
                                }
                                break;
                            case TYPE_FEED:
                                for (int i = 0; i < showSize; i++) {
                                    setFeedLayout(i, key, true, i == 0);
                                }
                                break;
                            case TYPE_GROUPBAR:
                                for (int i = 0; i < showSize; i++) {
                                    setGroupbarLayout(i, key, true, i == 0);
                                }
                                break;
                            case TYPE_WEBSITE:
                                for (int i = 0; i < showSize; i++) {
                                    setWebsiteLayout(i, key, true, i == 0);
                                }
                                // Only the website section scrolls back to the top after
                                // collapsing.
                                scrollView.scrollTo(0, 0);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }


        }
    }

    /**
     * Sets the footer text and icon. With showNoMoreText it shows the end-of-list text, removes
     * any icon and tints moreView, so moreView must then be non-null; callers pass null only when
     * showNoMoreText is false. Otherwise the text and a trailing icon read collapse or query more,
     * depending on isCollapse.
     */
    private void setMoreFooterView(boolean isCollapse, TypefaceTextView more, RelativeLayout moreView, boolean showNoMoreText) {
        if (showNoMoreText) {
            more.setText("已经到底了");
            more.setCompoundDrawables(null, null, null, null);
            moreView.setBackgroundColor(ActivityCompat.getColor(mContext, R.color.text_f7f7f7));
        } else {
            Drawable drawable = null;
            if (isCollapse) {
                more.setText(getResources().getString(R.string.collapse));
                drawable = mContext.getResources().getDrawable(R.drawable.collapse_btn);
            } else {
                more.setText(getResources().getString(R.string.qurey_more));
                drawable = mContext.getResources().getDrawable(R.drawable.open_btn);
            }
            // setCompoundDrawables draws only drawables with bounds, so bounds are set here from
            // the intrinsic minimum size, with the height reduced by 5 px.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() - 5);
            more.setCompoundDrawables(null, null, drawable, null);
            more.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        }
    }


    /**
     * Hides the host's keyboard on every touch event the scroll view receives. Returning false
     * leaves the event unconsumed, so scrolling and row taps still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ((SearchActivity) mContext).hideKeyboard();
        return false;
    }
}
