/*
 * Shows the same pull-to-refresh, paged task list and header as the other task fragment, but
 * requests tasks with share_type=1 and shows the ad image through ImageLoader. getData sends the
 * user, page counter and common arguments, then adds each page to the adapter and advances pag.
 * Pull-down starts again at page 1, and pull-up fetches the following page. Row taps and share
 * taps open screens for a result, and onActivityResult marks the matching row as joined.
 */
package com.sellevia.com.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.CommonShareActiveActivity;
import com.sellevia.com.activitys.GeneralActivity;
import com.sellevia.com.activitys.NewHomePageAddBookActivity;
import com.sellevia.com.activitys.NewMeTaskActivity;
import com.sellevia.com.adapters.NewTaskAdpter;
import com.sellevia.com.beans.ArticleInfoBean;
import com.sellevia.com.beans.NewTaskListBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.listener.TaskShareListener;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTaskQQFrament extends Fragment implements
        OnRefreshListener2<ListView>, TaskShareListener, OnClickListener {
    public NewTaskAdpter mAdpter;
    private View view;
    private ImageView avdImage;
    private DisplayImageOptions imageOptions;
    private ImageLoader mImageLoader;
    private Gson gson = new Gson();
    /**
     * Only the newest parsed page lives here; the rows shown come from the adapter's own list.
     */
    public ArrayList<NewTaskListBean> mTaskInfos = new ArrayList<NewTaskListBean>();
    public NewTaskListBean mTaskbean;
    private PullToRefreshListView mList;
    /**
     * Page to ask for next; set back to 1 by a pull-down refresh or autoRefresh, and raised after
     * each reply with code "1".
     */
    private int pag = 1;
    private RelativeLayout mMyTaskRelat;
    /**
     * Two request codes so onActivityResult can tell which screen finished; they differ in how the
     * row index is found.
     */
    private static final int SHARE_BOOK_CODE = 2017;
    private static final int SHARE_BOOK = 2018;

    private String ad_image;
    private String linkUrl;
    private View mHeadView;


    /**
     * Uses PULL_FROM_START only for the setRefreshing call so the reload starts from the top, then
     * goes back to BOTH so pull-up paging is possible again.
     */
    public void autoRefresh() {
        pag = 1;
        mList.setMode(Mode.PULL_FROM_START);
        mList.setRefreshing();
        mList.getRefreshableView().setSelection(0);
        mList.setMode(Mode.BOTH);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.new_task_frament_layout, null);
        // Inflated with no parent; init attaches it as the list header.
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.new_task_frament_head_layout, null);//头部

        mImageLoader = ImageLoader.getInstance();
        // The placeholder is shown while loading, for an empty URI and on failure, so the header
        // always has an image. RGB_565 uses 2 bytes per pixel instead of 4.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.avd_zhanwei)
                .showImageForEmptyUri(R.drawable.avd_zhanwei)
                .showImageOnFail(R.drawable.avd_zhanwei).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();// 设置图片的解码类型
        // Order matters: getData's callbacks use mList and avdImage, which init and initHeadView
        // set up first.
        init();
        initHeadView();
        getData();
        return view;
    }

    private void init() {
        mList = (PullToRefreshListView) view.findViewById(R.id.new_friend_list);
        mList.setOnRefreshListener(this);
        mList.setMode(Mode.BOTH);
        // The header goes in before setAdapter, which older ListView versions require.
        mList.mRefreshableView.addHeaderView(mHeadView);//头部
        mAdpter = new NewTaskAdpter(getActivity(), this);
        mList.setAdapter(mAdpter);
    }

    private void initHeadView() {
        avdImage = (ImageView) mHeadView.findViewById(R.id.head_image);
        avdImage.setOnClickListener(this);
        mMyTaskRelat = (RelativeLayout) mHeadView.findViewById(R.id.me_task);
        mMyTaskRelat.setOnClickListener(this);

    }

    /**
     * 获取任务中心列表数据
     */
    private void getData() {
        // With no user there is no uid or token for the URL, so the spinner is stopped and nothing
        // is requested.
        if (BookApp.getUser_2() == null) {
            mList.onRefreshComplete();
            return;
        }
        // Same request as the other task list but with share_type=1. With pag at 3 it sends p=3,
        // and "&token=" is always present for the log's substring.
        final String url = "http://app.bookapp.example/tasksnew-homes?"
                + "&userid=" + BookApp.getUser_2().getUid() + "&share_type=1&p=" + String.valueOf(pag) +
                CommonUtils.getPublicArgs(getActivity())
                + "&token=" + BookApp.getUser_2().getToken();
        // the token is left out of the log
        LogUtils.debug("TASK_LIST_URL:" + url.substring(0, url.indexOf("&token=")));
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed request leaves pag alone, so the next pull retries that page.
                mList.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.debug("TASK_LIST_URL:" + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // A missing "ad_image" or "link_target" throws here and skips the list update,
                    // though the spinner is still stopped after the catch.
                    ad_image = jo.getString("ad_image");
                    linkUrl = jo.getString("link_target");
                    // Uses the imageOptions built in onCreateView, so a load failure shows the
                    // placeholder instead of an empty header.
                    mImageLoader.displayImage(ad_image, avdImage, imageOptions, null);
                    // Only code "1" parses rows and advances the page. A "data" value that is not
                    // a JSON array throws and is caught, leaving pag unchanged.
                    if (jo.has("code") && jo.getString("code").equals("1")) {
                        if (jo.has("data") && !TextUtils.isEmpty(jo.getString("data"))) {
                            mTaskInfos = gson.fromJson(jo.getJSONArray("data").toString(),
                                    new TypeToken<List<NewTaskListBean>>() {
                                    }.getType());
                            mAdpter.addData(mTaskInfos);
                            if (mAdpter.getData().size() > 0) {
                                mAdpter.notifyDataSetChanged();
                            }
                        }
                        // Hides the empty-state view and moves to the next page on any code "1"
                        // reply.
                        pag++;
                        view.findViewById(R.id.liner).setVisibility(View.GONE);
                    } else if (jo.has("code") && jo.getString("code").equals("0")) {
                        // A code "0" reply shows the empty view only if no rows are loaded yet.
                        if (mAdpter.getData().size() == 0) {
                            view.findViewById(R.id.liner).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on every reply, including JSON errors, so the refresh indicator always
                // ends.
                mList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Full reload: page 1, cleared page list and emptied adapter, redrawn before the request
        // goes out.
        pag = 1;
        mTaskInfos.clear();
        mAdpter.getData().clear();
        mAdpter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps pag and the adapter's rows, so the reply is added after the rows already shown.
        mTaskInfos.clear();
        getData();
    }

    /**
     * Index of the row to update on a share result. It is set from onShareClick and recomputed for
     * task-detail results.
     */
    public int pos;

    @Override
    public void onShareClick(final NewTaskListBean bean, final int postion) {
        CommonUtils.checkAuthority(getActivity(), new DataCallBack<Boolean>() {

            @Override
            public void callBack(Boolean data) {
                if (data) {
                    // Saved only after the authority callback reports true, just before the share
                    // screen starts.
                    pos = postion;
                    mTaskbean = bean;
                    Intent intent = new Intent(getActivity(), CommonShareActiveActivity.class);
                    intent.putExtra("shareType", 19);
                    intent.putExtra("type", "");
                    intent.putExtra("taskInfo", bean);
                    startActivityForResult(intent, SHARE_BOOK_CODE);
                }
            }
        });
    }

    @Override
    public void onTaskItemCkick(final NewTaskListBean bean) {

        CommonUtils.checkAuthority(getActivity(), new DataCallBack<Boolean>() {

            @Override
            public void callBack(Boolean data) {
                if (data) {
                    // Only the bean is kept here; onActivityResult finds its row with indexOf when
                    // the result comes back.
                    mTaskbean = bean;
                    // Task type "0" goes to the book screen with a bean holding only the book id;
                    // other types go to the web task-detail page for this task id.
                    if ("0".equals(bean.getTask_type())) {
                        ArticleInfoBean mbean = new ArticleInfoBean();
                        mbean.setBookid(bean.getBookid());
                        Intent intent = new Intent(getActivity(), NewHomePageAddBookActivity.class);
                        Bundle mBundles = new Bundle();
                        mBundles.putSerializable("bookBean", mbean);
                        mBundles.putString("uid", BookApp.getUser_2().getUid());
                        mBundles.putSerializable("taskInfo", bean);
                        intent.putExtras(mBundles);
                        startActivityForResult(intent, SHARE_BOOK);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), GeneralActivity.class);
                        Bundle mBundles = new Bundle();
                        intent.putExtra("share", 0);
                        intent.putExtra("url", "http://app.bookapp.example/tasks-detail" + "?tid=" + bean.getId() + "&task_type=1");
                        mBundles.putSerializable("taskInfo", bean);
                        intent.putExtras(mBundles);
                        startActivityForResult(intent, SHARE_BOOK);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.head_image:
                // linkUrl is filled by the last list reply; with no reply or an empty link the tap
                // is ignored.
                if (!TextUtils.isEmpty(linkUrl)) {
                    intent.setClass(getActivity(), GeneralActivity.class);
                    intent.putExtra("share", 0);
                    intent.putExtra("type", "14");
                    intent.putExtra("url", linkUrl);
                    startActivity(intent);
                }
                break;
            case R.id.me_task:
                // Opens the own-tasks screen only if the authority callback reports true.
                CommonUtils.checkAuthority(getActivity(), new DataCallBack<Boolean>() {

                    @Override
                    public void callBack(Boolean data) {
                        if (data) {
                            startActivity(new Intent(getActivity(), NewMeTaskActivity.class));
                        }
                    }
                });
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("xxl", "回调QQ" + resultCode + requestCode + getActivity().RESULT_OK);
        // RESULT_OK is read as the static Activity constant; any other result code skips the
        // update.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case SHARE_BOOK_CODE:

                    LogUtil.d("xxl", "回调QQ");
                    // Share result: marks the bean joined and writes it back at the index saved in
                    // onShareClick.
                    mTaskbean.setJoin("1");
                    mAdpter.getData().set(pos, mTaskbean);
                    mAdpter.notifyDataSetChanged();
                    break;
                case SHARE_BOOK:
                    LogUtil.d("xxl", "回调QQbbb");
                    mTaskbean.setJoin("1");
                    // Task-detail result: the row is found again by indexOf. The write-back is
                    // skipped when indexOf returns -1, for example after a pull-down cleared the
                    // list, but the redraw still runs.
                    pos = mAdpter.getData().indexOf(mTaskbean);
                    if (pos >= 0) {
                        mAdpter.getData().set(pos, mTaskbean);
                    }
                    mAdpter.notifyDataSetChanged();
                    break;
                default:
                    break;

            }
        }
        // The base class is called after the row update rather than before it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
