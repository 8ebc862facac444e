/*
 * Shows a pull-to-refresh list of groups loaded page by page from a remote endpoint, above a
 * header with up to three recommended groups drawn over one background image cut into three
 * strips. onActivityCreated wires the header, adapter and refresh listener, then loads the first
 * page only when a user with a uid is present. getDatas requests the page in mCurrentPageIndex,
 * copies the first three recommended groups into mHeaderData, appends the page's groups to the
 * adapter and advances the page. setHeaderData then copies mHeaderData into the three header
 * slots. The background arrives either from BitmapUtil's last bitmap at startup or from a
 * worker-thread download, and both go through setHeaderBg, which posts the strips to the views.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.NewGroupHomeActivity;
import com.sellevia.com.adapters.DiscoverGroupBarAdapter;
import com.sellevia.com.beans.GroupBarBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.RoundImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own refresh listener for both pull directions, so pull-down and pull-up both end
 * in getDatas and differ only in the page index used.
 */
@Deprecated
public class DiscoverGroupBarFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Tag under which the raw server response is logged through SimpleLog.
     */
    private static final String TAG = "DiscoverGroupBarFragment";
    private View mContent;
    private PullToRefreshListView mListView;
    /**
     * Holds the list rows, which are cleared when page 1 is loaded and appended to for later
     * pages.
     */
    private DiscoverGroupBarAdapter mAdapter;

    private View mHeader;
    /**
     * Holds at most three recommended groups, where index i fills header slot i. It starts
     * non-null and empty, so the click handlers can check its size before indexing.
     */
    private ArrayList<GroupBarBean> mHeaderData = new ArrayList<GroupBarBean>();
    /**
     * Full recommended list from the latest response; only its first three entries reach the
     * header.
     */
    private ArrayList<GroupBarBean> mCollection;

    /**
     * Each slot layout has the same child ids, so every child view below is looked up inside its
     * own slot layout by initHeader.
     */
    private RelativeLayout mGroupBarFirstLayout;
    private ImageView mGroupBarFirstBg;
    private RoundImageView mGroupBarFirstGroupAvater;
    private TypefaceTextView mGroupBarFirstGroupName;
    private TypefaceTextView mGroupBarFirstActivities;
    private CircleImageView mGroupBarFirstAvater;
    private ImageView mGroupBarFirstVSign;
    private TypefaceTextView mGroupBarFirstNickname;
    private TypefaceTextView mGroupBarFirstMemberCount;
    private TypefaceTextView mGroupBarFirstRedpacketCount;

    private RelativeLayout mGroupBarSecondLayout;
    private ImageView mGroupBarSecondBg;
    private RoundImageView mGroupBarSecondGroupAvater;
    private TypefaceTextView mGroupBarSecondGroupName;
    private TypefaceTextView mGroupBarSecondActivities;
    private CircleImageView mGroupBarSecondAvater;
    private ImageView mGroupBarSecondVSign;
    private TypefaceTextView mGroupBarSecondNickname;
    private TypefaceTextView mGroupBarSecondMemberCount;
    private TypefaceTextView mGroupBarSecondRedpacketCount;

    private RelativeLayout mGroupBarThirdLayout;
    private ImageView mGroupBarThirdBg;
    private RoundImageView mGroupBarThirdGroupAvater;
    private TypefaceTextView mGroupBarThirdGroupName;
    private TypefaceTextView mGroupBarThirdActivities;
    private CircleImageView mGroupBarThirdAvater;
    private ImageView mGroupBarThirdVSign;
    private TypefaceTextView mGroupBarThirdNickname;
    private TypefaceTextView mGroupBarThirdMemberCount;
    private TypefaceTextView mGroupBarThirdRedpacketCount;

    private Bitmap mHeaderBg;
    /**
     * Set in onAttach and used for inflation in onCreateView, so the fragment must be attached
     * before its view is created.
     */
    private Context mContext;
    /**
     * The three background strips are kept in fields so that the runnables posted by setHeaderBg
     * can read them later on the UI thread.
     */
    private Bitmap mHeaderBg1, mHeaderBg2, mHeaderBg3;
    private Gson gson = new Gson();
    /**
     * Next page to request. It starts at 1 and grows only when a non-empty groupList arrives.
     * Example: the first load asks for page=1 and gets 20 groups, so the index becomes 2. A
     * pull-up then asks for page=2, and if that page is empty the index stays at 2 and a toast is
     * shown.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Created on the first request and reused afterwards; each response or failure cancels it
     * through CommonUtils.cancelProgressDialog.
     */
    ProgressDialog pd = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static DiscoverGroupBarFragment newInstance() {
        DiscoverGroupBarFragment fragment = new DiscoverGroupBarFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both layouts are inflated without a parent. The header is only created here and is
        // attached to the list in onActivityCreated.
        mContent = View.inflate(mContext, R.layout.fragment_discover_group_bar_layout, null);
        mListView = (PullToRefreshListView) mContent.findViewById(R.id.listview);
        mHeader = View.inflate(mContext, R.layout.item_discover_header_group_bar_layout, null);

        return mContent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initHeader must run before addHeaderView and before setHeaderBg, because setHeaderBg
        // posts to the background image fields that initHeader assigns.
        initHeader();
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        mListView.getRefreshableView().addHeaderView(mHeader);
        mAdapter = new DiscoverGroupBarAdapter(mContext);
        mListView.setAdapter(mAdapter);

        mListView.setOnRefreshListener(this);
        // BOTH enables onPullDownToRefresh as well as onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Without a user that has a uid, the list is hidden and no request is sent. getDatas reads
        // this user's token, so it is only called on the branch where the user exists.
        User user = BookApp.getUser_2();
        if (user != null && user.getUid() != null) {
            mListView.setVisibility(View.VISIBLE);
            getDatas();
        } else {
            mListView.setVisibility(View.GONE);
        }

        // Shows the last cached background at once, before any network response arrives.
        final Bitmap bmp = BitmapUtil.getLastBitmap();
        if (bmp != null) {
            setHeaderBg(bmp);
        }
    }

    /**
     * Finds the three slot layouts, gives each a click handler that opens the matching group, then
     * looks up each slot's child views.
     */
    private void initHeader() {
        mGroupBarFirstLayout = (RelativeLayout) mHeader.findViewById(R.id.group_bar_first_layout);
        mGroupBarSecondLayout = (RelativeLayout) mHeader.findViewById(R.id.group_bar_second_layout);
        mGroupBarThirdLayout = (RelativeLayout) mHeader.findViewById(R.id.group_bar_third_layout);
        mGroupBarFirstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked first, so with no connection a toast is shown and no
                // activity starts, even if header data exists.
                if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                    ViewUtils.toastOnUI((Activity) mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
                    return;
                }
                Intent i = new Intent();
                // Slot 0 needs at least one header entry. The second and third slots need more
                // than one and more than two. Example: with two recommended groups, tapping the
                // third slot does nothing.
                if (mHeaderData.size() <= 0) return;
                // Passes the group's info bean to NewGroupHomeActivity under the extra key
                // groupInfo.
                i.putExtra("groupInfo", mHeaderData.get(0).getGroupInfo());
                i.setClass(mContext, NewGroupHomeActivity.class);
                startActivity(i);
            }
        });
        mGroupBarSecondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                    ViewUtils.toastOnUI((Activity) mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
                    return;
                }
                Intent i = new Intent();
                // Same flow as the first slot, but reads header entry 1.
                if (mHeaderData.size() <= 1) return;
                i.putExtra("groupInfo", mHeaderData.get(1).getGroupInfo());
                i.setClass(mContext, NewGroupHomeActivity.class);
                startActivity(i);
            }
        });
        mGroupBarThirdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                    ViewUtils.toastOnUI((Activity) mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
                    return;
                }
                Intent i = new Intent();
                // Same flow as the first slot, but reads header entry 2.
                if (mHeaderData.size() <= 2) return;
                i.putExtra("groupInfo", mHeaderData.get(2).getGroupInfo());
                i.setClass(mContext, NewGroupHomeActivity.class);
                startActivity(i);
            }
        });

        // Every slot uses the same ids, such as group_bar_bg, so the lookup is done on the slot
        // layout and not on mHeader, which would find the first match only.
        mGroupBarFirstBg = (ImageView) mGroupBarFirstLayout.findViewById(R.id.group_bar_bg);
        mGroupBarSecondBg = (ImageView) mGroupBarSecondLayout.findViewById(R.id.group_bar_bg);
        mGroupBarThirdBg = (ImageView) mGroupBarThirdLayout.findViewById(R.id.group_bar_bg);
        mGroupBarFirstGroupAvater = (RoundImageView) mGroupBarFirstLayout.findViewById(R.id.group_avater);
        mGroupBarSecondGroupAvater = (RoundImageView) mGroupBarSecondLayout.findViewById(R.id.group_avater);
        mGroupBarThirdGroupAvater = (RoundImageView) mGroupBarThirdLayout.findViewById(R.id.group_avater);
        mGroupBarFirstGroupName = (TypefaceTextView) mGroupBarFirstLayout.findViewById(R.id.group_name);
        mGroupBarSecondGroupName = (TypefaceTextView) mGroupBarSecondLayout.findViewById(R.id.group_name);
        mGroupBarThirdGroupName = (TypefaceTextView) mGroupBarThirdLayout.findViewById(R.id.group_name);
        mGroupBarFirstActivities = (TypefaceTextView) mGroupBarFirstLayout.findViewById(R.id.activities);
        mGroupBarSecondActivities = (TypefaceTextView) mGroupBarSecondLayout.findViewById(R.id.activities);
        mGroupBarThirdActivities = (TypefaceTextView) mGroupBarThirdLayout.findViewById(R.id.activities);
        mGroupBarFirstAvater = (CircleImageView) mGroupBarFirstLayout.findViewById(R.id.avater);
        mGroupBarSecondAvater = (CircleImageView) mGroupBarSecondLayout.findViewById(R.id.avater);
        mGroupBarThirdAvater = (CircleImageView) mGroupBarThirdLayout.findViewById(R.id.avater);
        mGroupBarFirstVSign = (ImageView) mGroupBarFirstLayout.findViewById(R.id.v_sign);
        mGroupBarSecondVSign = (ImageView) mGroupBarSecondLayout.findViewById(R.id.v_sign);
        mGroupBarThirdVSign = (ImageView) mGroupBarThirdLayout.findViewById(R.id.v_sign);
        mGroupBarFirstNickname = (TypefaceTextView) mGroupBarFirstLayout.findViewById(R.id.nickname);
        mGroupBarSecondNickname = (TypefaceTextView) mGroupBarSecondLayout.findViewById(R.id.nickname);
        mGroupBarThirdNickname = (TypefaceTextView) mGroupBarThirdLayout.findViewById(R.id.nickname);
        mGroupBarFirstMemberCount = (TypefaceTextView) mGroupBarFirstLayout.findViewById(R.id.member_count);
        mGroupBarSecondMemberCount = (TypefaceTextView) mGroupBarSecondLayout.findViewById(R.id.member_count);
        mGroupBarThirdMemberCount = (TypefaceTextView) mGroupBarThirdLayout.findViewById(R.id.member_count);
        mGroupBarFirstRedpacketCount = (TypefaceTextView) mGroupBarFirstLayout.findViewById(R.id.redpacket_count);
        mGroupBarSecondRedpacketCount = (TypefaceTextView) mGroupBarSecondLayout.findViewById(R.id.redpacket_count);
        mGroupBarThirdRedpacketCount = (TypefaceTextView) mGroupBarThirdLayout.findViewById(R.id.redpacket_count);
    }

    /**
     * Copies each header bean into the slot with the same index. Text fields are always rewritten,
     * with an empty string or "0" when the value is empty, so values from an earlier response do
     * not remain. Images load only for non-empty URLs, and the user fields change only when user
     * info is present, so in those cases the earlier content stays.
     */
    private void setHeaderData() {
        if (mHeaderData == null || mHeaderData.size() <= 0) return;
        for (int i = 0; i < mHeaderData.size(); i++) {
            GroupBarBean group = mHeaderData.get(i);
            if (i == 0) {
                // Every field is read through getGroupInfo, so each bean is expected to carry
                // non-null group info.
                if (!TextUtils.isEmpty(group.getGroupInfo().getLogo())) {
                    Picasso.with(mContext).load(group.getGroupInfo().getLogo()).into(mGroupBarFirstGroupAvater);
                }
                if(!TextUtils.isEmpty(group.getGroupInfo().getName())){
                    mGroupBarFirstGroupName.setText(group.getGroupInfo().getName());
                }else{
                    mGroupBarFirstGroupName.setText("");
                }
                if(!TextUtils.isEmpty(group.getGroupInfo().getRecDesc())){
                    // The recommendation description is shown after a fixed prefix. With no
                    // description, the line is cleared.
                    mGroupBarFirstActivities.setText("活动：" + group.getGroupInfo().getRecDesc());
                }else{
                    mGroupBarFirstActivities.setText("");
                }
                // The member count is shown as the raw string, or "0" when it is empty.
                if(!TextUtils.isEmpty(group.getGroupInfo().getUserNum())){
                    mGroupBarFirstMemberCount.setText(group.getGroupInfo().getUserNum());
                }else{
                    mGroupBarFirstMemberCount.setText("0");
                }
                // An empty or "0" bonus count shows "0". Any other value is formatted by
                // CommonUtils.formatNum before display.
                if(!TextUtils.isEmpty(group.getGroupInfo().getBonusNum()) &&
                        !group.getGroupInfo().getBonusNum().equals("0")){
                    mGroupBarFirstRedpacketCount.setText("" + CommonUtils.formatNum(group.getGroupInfo().getBonusNum()));
                }else{
                    mGroupBarFirstRedpacketCount.setText("0");
                }
                if (group.getGroupInfo().getUserInfo() != null) {
                    UserBean user = group.getGroupInfo().getUserInfo();
                    if (!TextUtils.isEmpty(user.getUserLogo())) {
                        Picasso.with(mContext).load(user.getUserLogo()).into(mGroupBarFirstAvater);
                    }

                    if(!TextUtils.isEmpty(user.getNickName())){
                        mGroupBarFirstNickname.setText(user.getNickName());
                    }else{
                        mGroupBarFirstNickname.setText("");
                    }

                    // The sign is handed to CommonUtils.setAuthorLevel with the user's author
                    // level only when isCheck is exactly "1". Any other value, or an empty one,
                    // hides it.
                    if(!TextUtils.isEmpty(user.getIsCheck()) && user.getIsCheck().equals("1")){
                        CommonUtils.setAuthorLevel(mGroupBarFirstVSign, user.getAuthorLevel());
                    }else{
                        mGroupBarFirstVSign.setVisibility(View.GONE);
                    }
                }
            } else if (i == 1) {
                // Slot 1 follows the same rules as slot 0 but writes to the second set of views.
                if (!TextUtils.isEmpty(group.getGroupInfo().getLogo())) {
                    Picasso.with(mContext).load(group.getGroupInfo().getLogo()).into(mGroupBarSecondGroupAvater);
                }
                if(!TextUtils.isEmpty(group.getGroupInfo().getName())){
                    mGroupBarSecondGroupName.setText(group.getGroupInfo().getName());
                }else{
                    mGroupBarSecondGroupName.setText("");
                }
                if(!TextUtils.isEmpty(group.getGroupInfo().getRecDesc())){
                    mGroupBarSecondActivities.setText("活动：" + group.getGroupInfo().getRecDesc());
                }else{
                    mGroupBarSecondActivities.setText("");
                }
                if(!TextUtils.isEmpty(group.getGroupInfo().getUserNum())){
                    mGroupBarSecondMemberCount.setText(group.getGroupInfo().getUserNum());
                }else{
                    mGroupBarSecondMemberCount.setText("0");
                }
                if(!TextUtils.isEmpty(group.getGroupInfo().getBonusNum()) &&
                        !group.getGroupInfo().getBonusNum().equals("0")){
                    mGroupBarSecondRedpacketCount.setText("" + CommonUtils.formatNum(group.getGroupInfo().getBonusNum()));
                }else{
                    mGroupBarSecondRedpacketCount.setText("0");
                }
                if (group.getGroupInfo().getUserInfo() != null) {
                    UserBean user = group.getGroupInfo().getUserInfo();
                    if (!TextUtils.isEmpty(user.getUserLogo())) {
                        Picasso.with(mContext).load(user.getUserLogo()).into(mGroupBarSecondAvater);
                    }
                    if(!TextUtils.isEmpty(user.getNickName())){
                        mGroupBarSecondNickname.setText(user.getNickName());
                    }else{
                        mGroupBarSecondNickname.setText("");
                    }
                    // Same verification rule as slot 0: the sign is shown only for isCheck "1".
                    if(!TextUtils.isEmpty(user.getIsCheck()) && user.getIsCheck().equals("1")){
                        CommonUtils.setAuthorLevel(mGroupBarSecondVSign, user.getAuthorLevel());
                    }else{
                        mGroupBarSecondVSign.setVisibility(View.GONE);
                    }
                }
            } else if (i == 2) {
                // Slot 2 follows the same rules as slot 0 but writes to the third set of views.
                if (!TextUtils.isEmpty(group.getGroupInfo().getLogo())) {
                    Picasso.with(mContext).load(group.getGroupInfo().getLogo()).into(mGroupBarThirdGroupAvater);
                }
                if(!TextUtils.isEmpty(group.getGroupInfo().getName())){
                    mGroupBarThirdGroupName.setText(group.getGroupInfo().getName());
                }else{
                    mGroupBarThirdGroupName.setText("");
                }
                if(!TextUtils.isEmpty(group.getGroupInfo().getRecDesc())){
                    mGroupBarThirdActivities.setText("活动：" + group.getGroupInfo().getRecDesc());
                }else{
                    mGroupBarThirdActivities.setText("");
                }
                if(!TextUtils.isEmpty(group.getGroupInfo().getUserNum())){
                    mGroupBarThirdMemberCount.setText(group.getGroupInfo().getUserNum());
                }else{
                    mGroupBarThirdMemberCount.setText("0");
                }
                if(!TextUtils.isEmpty(group.getGroupInfo().getBonusNum()) &&
                        !group.getGroupInfo().getBonusNum().equals("0")){
                    mGroupBarThirdRedpacketCount.setText("" + CommonUtils.formatNum(group.getGroupInfo().getBonusNum()));
                }else{
                    mGroupBarThirdRedpacketCount.setText("0");
                }
                if (group.getGroupInfo().getUserInfo() != null) {
                    UserBean user = group.getGroupInfo().getUserInfo();
                    if (!TextUtils.isEmpty(user.getUserLogo())) {
                        Picasso.with(mContext).load(user.getUserLogo()).into(mGroupBarThirdAvater);
                    }
                    if(!TextUtils.isEmpty(user.getNickName())){
                        mGroupBarThirdNickname.setText(user.getNickName());
                    }else{
                        mGroupBarThirdNickname.setText("");
                    }
                    // Same verification rule as slot 0, applied to the third slot's sign.
                    if(!TextUtils.isEmpty(user.getIsCheck()) && user.getIsCheck().equals("1")){
                        CommonUtils.setAuthorLevel(mGroupBarThirdVSign, user.getAuthorLevel());
                    }else{
                        mGroupBarThirdVSign.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Sends one asynchronous request for the current page and applies the response to the header
     * data, the background and the list. Both callbacks end the pull-to-refresh indicator.
     */
    private void getDatas() {
        // The dialog is created only once and reused for later requests.
        if (pd == null) {
            pd = ViewUtils.progressLoading(mContext);
        }

        // The page number comes first, followed by the shared public arguments. The debug log line
        // is written before the token is appended, so the logged URL carries no token.
        String url = "http://api.example/find-group?&page=" + String.valueOf(mCurrentPageIndex) + CommonUtils.getPublicArgs(mContext);
        LogUtils.debug("DISCOVER_GET_GROUP_BAR:" + url);
        url += "&token=" + BookApp.getUser_2().getToken();
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure the page index is left unchanged, so the next pull requests the same
                // page again.
                mListView.onRefreshComplete();
                CommonUtils.cancelProgressDialog(pd);
            }

            @Override
            public void onResponse(String response) {
                // The dialog is cancelled before parsing, so it closes even when the body is not
                // valid JSON.
                CommonUtils.cancelProgressDialog(pd);
                SimpleLog.Log(TAG, response);
                try {
                    JSONObject body = new JSONObject(response);
                    // The header, background and list are updated only when code is the string
                    // "1". For any other code, setHeaderData still runs with the previous header
                    // data.
                    if (body.has("code") && body.getString("code").equals("1")) {
                        // An empty groupRecList string is skipped. A non-array value makes
                        // getJSONArray throw, and the catch below handles it.
                        if (body.has("groupRecList") && !TextUtils.isEmpty(body.getString("groupRecList"))) {
                            mCollection = gson.fromJson(body.getJSONArray("groupRecList").toString(), new TypeToken<List<GroupBarBean>>() {
                            }.getType());
                            // The header list is replaced only when the new recommended list is
                            // non-empty. An empty list keeps the previous header entries.
                            if (mCollection != null && mCollection.size() > 0 && mHeaderData != null) {
                                mHeaderData.clear();
                                // the header shows at most three recommended groups
                                for (int i = 0; i < 3 && i < mCollection.size(); i++) {
                                    mHeaderData.add(mCollection.get(i));
                                }
                            }
                        }

                        // The background is fetched on a new thread. setHeaderBg can run there
                        // because it only posts the final setImageBitmap calls to the views.
                        if (body.has("recBackgroundImg") && !TextUtils.isEmpty(body.getString("recBackgroundImg"))) {
                            // This local url shadows the request URL and holds the background
                            // image address.
                            final String url = body.getString("recBackgroundImg");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bg = BitmapUtil.getBitmap(url, 100);
                                    if (bg != null) {
                                        setHeaderBg(bg);
                                    }
                                }
                            }).start();
                        }

                        // Gson parses the page's groups into a list, and that list alone decides
                        // whether the page index advances.
                        if (body.has("groupList") && !TextUtils.isEmpty(body.getString("groupList"))) {
                            ArrayList<GroupBarBean> all = gson.fromJson(body.getJSONArray("groupList").toString(), new TypeToken<List<GroupBarBean>>() {
                            }.getType());
                            // Page 1 means a first load or a pull-down, so the old rows are
                            // dropped before the new ones are appended.
                            if (mCurrentPageIndex == 1) {
                                mAdapter.getDatas().clear();
                                mAdapter.notifyDataSetChanged();
                            }

                            // An empty page shows a fixed toast and leaves mCurrentPageIndex as it
                            // is, so the next pull-up asks for the same page.
                            if (all.size() == 0) {
                                Toast.makeText(mContext, "没有更多了！", Toast.LENGTH_SHORT).show();
                            } else {
                                mAdapter.addDatas(all);
                                mAdapter.notifyDataSetChanged();
                                // The index advances only after rows were appended. Example: a
                                // page of 20 groups on page 3 makes the next request ask for page
                                // 4.
                                mCurrentPageIndex++;
                            }
                        }
                    }
                    // Runs on every successful parse, including when code is not "1", and
                    // reapplies whatever mHeaderData holds.
                    setHeaderData();
                } catch (JSONException e) {
                    // A JSON error is only printed. Execution then falls through to
                    // onRefreshComplete, so the indicator still stops.
                    e.printStackTrace();
                }
                // Ends the refresh indicator once the response has been handled.
                mListView.onRefreshComplete();
            }
        });
    }

    // Splits the background horizontally into three strips, one per header group.
    private void setHeaderBg(final Bitmap bg) {
        // Each strip is bg height / 3 rows tall, using integer division. Example: height 300 gives
        // rows 0–99, 100–199 and 200–299. Height 301 gives the same three strips, and the last row
        // is not used. bg must be at least 3 pixels tall so that each strip has a positive height.
        mHeaderBg1 = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight() / 3);
        mHeaderBg2 = Bitmap.createBitmap(bg, 0, bg.getHeight() / 3, bg.getWidth(), bg.getHeight() / 3);
        mHeaderBg3 = Bitmap.createBitmap(bg, 0, bg.getHeight() * 2 / 3, bg.getWidth(), bg.getHeight() / 3);

        // setImageBitmap is posted to each view, so it runs on the UI thread even when setHeaderBg
        // is called from the download thread.
        if (mHeaderBg1 != null) {
            mGroupBarFirstBg.post(new Runnable() {
                @Override
                public void run() {
                    mGroupBarFirstBg.setImageBitmap(mHeaderBg1);
                }
            });
        }
        if (mHeaderBg2 != null) {
            mGroupBarSecondBg.post(new Runnable() {
                @Override
                public void run() {
                    mGroupBarSecondBg.setImageBitmap(mHeaderBg2);
                }
            });
        }
        if (mHeaderBg3 != null) {
            mGroupBarThirdBg.post(new Runnable() {
                @Override
                public void run() {
                    mGroupBarThirdBg.setImageBitmap(mHeaderBg3);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes the response clear the adapter before the first page is added
        // again.
        mCurrentPageIndex = 1;
        getDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the current index, which already points at the page after the last one loaded.
        getDatas();
    }
}
