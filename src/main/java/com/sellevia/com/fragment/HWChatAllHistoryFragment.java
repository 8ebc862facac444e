/*
 * Shows the user's recent Tencent IM conversations, one row per peer ordered by newest message,
 * and opens the chat or notice screen for a tapped row. In onActivityCreated a single-thread
 * executor posts a load back through mHandler. loadConversationAndrefreshList clears the shared
 * row list and sends each conversation's last message through refresh, processMsg and addListItem,
 * which keep one row per peer in descending timestamp order before refreshList redraws. Pushes
 * from ObservableManager arrive in function: a TIMMessage updates a single row and a Boolean
 * reloads everything. Long press opens a dialog that deletes a conversation with or without its
 * local messages and then notifies "MainActivity".
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.easemob.chatuidemo.adapter.HWChatAllHistoryRecycleAdapter;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BarNoticeActivity;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.DiscoverSearchActivity;
import com.sellevia.com.activitys.HWNoticeActivity;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.IMControllerUtil;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.listener.Function;
import com.sellevia.com.listener.RecycleOnItemLongClickListener;
import com.sellevia.com.listener.RecyclerOnItemClickListener;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.widget.SwipeMenu;
import com.sellevia.com.widget.SwipeMenuCreator;
import com.sellevia.com.widget.SwipeMenuItem;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the click, long-click and Function interfaces so the same instance can be handed to
 * the adapter as its row listeners and registered with ObservableManager as an observer.
 */
public class HWChatAllHistoryFragment extends BaseFragment implements View.OnClickListener, RecyclerOnItemClickListener, RecycleOnItemLongClickListener, Function<Void, Object> {


    private static final String TAG = "HWChatAllHistoryFragment";

    private Activity act;
    private RecyclerView listView;
    private View nullLayout;
    private RelativeLayout search_layout;
    public TextView tv, tv_goBtn;
    private ImageView ivNetError;
    public TextView searchhint;
    private InputMethodManager inputMethodManager;
    private ImageButton clearSearch;
    private TextView emptyTv;


    /**
     * Row data shared by reference with hwAdapter, which receives it at construction, so the
     * adapter only sees changes after notifyDataSetChanged; processMsg keeps at most one entry per
     * peer and addListItem keeps entries newest first.
     */
    private List<IMBean> HWRecentEntityList = new ArrayList<>();

    private Handler mHandler = new Handler();// 未读消息增加后，在ui上更新

    private LayoutInflater mLayoutInflater = null;
    private HWChatAllHistoryRecycleAdapter hwAdapter;
    /**
     * One-time retry flag: when a load finds nothing, it is set true and the load runs once more;
     * no shown code resets it, so each fragment instance retries at most once, and the deprecated
     * loader shares the same flag.
     */
    private boolean isSecondPullMessage = false;
    /**
     * Its only task is LoadConversationRunnable, which immediately posts the real work to
     * mHandler, so the conversation list is read and the rows are built on the handler's thread
     * rather than on the executor.
     */
    ExecutorService cachedThreadPool = Executors.newSingleThreadExecutor();
    private TIMMessage mLastMsg = null;

    // 侧滑删除按钮
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(act);
            deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
            deleteItem.setWidth(dp2px(90));
            deleteItem.setIcon(R.drawable.ic_delete);
            menu.addMenuItem(deleteItem);
        }
    };

    @Override
    protected void lazyLoad() {
    }

    /**
     * onSaveInstanceState always writes this as true, so any restored instance logs into Tencent
     * IM again and reloads the list in the login callback.
     */
    private static final String RELOAD_KEY = "reload";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_history, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restore flagged "isConflict" returns before any view is bound or loaded, leaving the
        // fragment's fields unset.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict", false))
            return;
        if (savedInstanceState != null
                && savedInstanceState.getBoolean(RELOAD_KEY, false)) {
            // 重新登录腾讯IM后刷新会话列表
            IMControllerUtil.getInstance().loginTencentIMService(act, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), true, new DataCallBack<Boolean>() {
                @Override
                public void callBack(Boolean aBoolean) {
                    loadConversationAndrefreshList();
                }
            });
        }

        inputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        nullLayout = getView().findViewById(R.id.nulllayout);
        listView = (RecyclerView) getView().findViewById(R.id.list);
        mLayoutInflater = LayoutInflater.from(act);
        search_layout = (RelativeLayout) getView().findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this);
        tv = (TextView) getView().findViewById(R.id.tv_empty);
        tv_goBtn = (TextView) getView().findViewById(R.id.tv_goBtn);
        ivNetError = (ImageView) getView().findViewById(R.id.iv_icon);
        searchhint = (TextView) getView().findViewById(R.id.searchhint);
        LoadConversationRunnable loadConversationRunnable = new LoadConversationRunnable();
        // The posted load runs later, so the size check below sees the list before this load has
        // filled it; refreshList later hides the empty layout once rows exist.
        cachedThreadPool.execute(loadConversationRunnable);

        CommonUtils.setWhiteBackgroundByDayOrNight(act, listView);

        if (HWRecentEntityList.size() == 0) {
            nullLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tv.setText(getResources().getString(R.string.conversation_empty));
            tv_goBtn.setVisibility(View.GONE);
        } else {
            nullLayout.setVisibility(View.GONE);
            if (listView != null)
                listView.setVisibility(View.VISIBLE);
        }
        nullLayout.setOnClickListener(this);
        // The adapter receives the live list plus this fragment as both its click and long-click
        // listener.
        hwAdapter = new HWChatAllHistoryRecycleAdapter(act, HWRecentEntityList, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置item动画
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(hwAdapter);
        registerForContextMenu(listView);
        // The listener returns false, so hiding the keyboard does not consume the touch and
        // scrolling and row clicks still work.
        listView.setOnTouchListener(new OnListViewOnTouchListener());
    }

    /**
     * Hides the soft keyboard on any touch of the list.
     */
    private class OnListViewOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideSoftKeyboard();
            return false;
        }
    }

    /**
     * 显示消息删除面板
     *
     * @param position
     */
    private void showDeleteMessage(final int position) {
        // The row's peer is captured at long-press time and looked up again when a dialog button
        // is tapped.
        final String peer = ((IMBean) hwAdapter.getItem(position)).getImPeer();
        final Dialog deleteDialog = new AlertDialog.Builder(act, R.style.MyDialogStyle).create();
        View content = View.inflate(act, R.layout.dialog_chat_history_layout, null);
        TypefaceTextView deleteConversation = (TypefaceTextView) content.findViewById(R.id.delete_conversation);
        deleteConversation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Option 0 removes the conversation together with its locally stored messages.
                int current = indexOfPeer(peer);
                if (current >= 0)
                    deleteMessage(current, 0);
                if (null != deleteDialog && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        });

        TypefaceTextView deleteMessage = (TypefaceTextView) content.findViewById(R.id.delete_conversation_messages);

        // 删除与XX人的消息
        deleteMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Option 1 removes only the conversation through deleteConversation.
                int current = indexOfPeer(peer);
                if (current >= 0)
                    deleteMessage(current, 1);
                if (null != deleteDialog && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();

                }
            }
        });

        deleteDialog.show();
        deleteDialog.getWindow().setGravity(Gravity.CENTER);
        deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The inflated view replaces the AlertDialog's own content, so the window shows only the
        // two options; tapping outside or pressing back dismisses it.
        deleteDialog.getWindow().setContentView(content);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);
    }

    /**
     * Linear scan returning the first row whose peer equals the argument, or -1 when no row
     * matches, for example after the list was rebuilt without that peer.
     */
    private int indexOfPeer(String peer) {
        for (int i = 0; i < HWRecentEntityList.size(); i++) {
            if (HWRecentEntityList.get(i).getImPeer().equals(peer))
                return i;
        }
        return -1;
    }

    /**
     * 删除消息
     *
     * @param position
     * @param ItemType 0是删除此人，1是删除消息
     */
    private void deleteMessage(int position, int ItemType) {

        boolean b = false;
        if (ItemType == 0)
            b = false;
        else if (ItemType == 1)
            b = true;

        IMBean imBean = (IMBean) hwAdapter.getItem(position);

        boolean result = false;
        if (b) {
            result = TIMManager.getInstance().deleteConversation(imBean.getTimMessage().getConversation().getType(), imBean.getImPeer());
        } else {

            result = TIMManager.getInstance().deleteConversationAndLocalMsgs(imBean.getTimMessage().getConversation().getType(), imBean.getImPeer());

        }
        if (result) {
            HWRecentEntityList.remove(position);
            hwAdapter.notifyDataSetChanged();
            //通知侧滑limit的未读消息
            ObservableManager.newInstance().notify("MainActivity", 1);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        IMBean imBean = (IMBean) hwAdapter.getItem(position);
        IMExtBean imExtBean = imBean.getImExtBean();
        // Both names hold the same peer id; the single-chat path uses it as userId and the group
        // path as every group id extra.
        String username = imBean.getImPeer();//当前点击页面peer
        String groupid = imBean.getImPeer();//当前点击页面peer
        String fromNickname = imExtBean.getFromNickname();
        String toNickname = imExtBean.getToNickname();
        String fromUserlogo = imExtBean.getFromUserlogo();
        String toUserlogo = imExtBean.getToUserlogo();
        String toUser = imExtBean.getToUser();
        String fromUser = imExtBean.getFromUser();
        String msgType = imExtBean.getMsgType();
        int chatType = imBean.getChatType();
        int unReadMessageCount = imBean.getUnReadMessageCount();

        String noticeType = imExtBean.getType();//自定义消息类型


        if (!TextUtils.isEmpty(msgType) && (msgType.equals("0") || msgType.equals("1"))) {

            Intent intent = new Intent(act, HWChatActivity.class);
            if (chatType == 1) {
                MobclickAgent.onEvent(act, "chattype_single_id");

                String nickname = BookApp.getUser_2().getNickname();
                String userName = BookApp.getUser_2().getUsername();
                // Orients the chat from the current user's side. Example: current uid "A" and the
                // last message went from "B" to "A", so the first branch sets toUser "B" and
                // fromUser "A". If "A" sent it, the stored toUser stays the target and fromUser is
                // already "A".
                if (!fromUser.equals(BookApp.getUser_2().getUid())) {
                    intent.putExtra("toUser", fromUser);
                    intent.putExtra("toUserlogo", fromUserlogo);
                    intent.putExtra("toNickname", fromNickname);
                    intent.putExtra("fromUser", BookApp.getUser_2().getUid());
                    // Falls back to the account username when the profile nickname is empty.
                    intent.putExtra("fromNickname", TextUtils.isEmpty(nickname) ? userName : nickname);
                    intent.putExtra("fromUserlogo", CommonUtils.getLocalAvatar(act));
                } else {
                    intent.putExtra("toUser", toUser);
                    intent.putExtra("toUserlogo", toUserlogo);
                    intent.putExtra("toNickname", toNickname);
                    intent.putExtra("fromUser", fromUser);
                    // Falls back to the message's own fromNickname, which here is the current
                    // user's name because the current user sent it.
                    intent.putExtra("fromNickname", TextUtils.isEmpty(nickname) ? fromNickname : nickname);
                    intent.putExtra("fromUserlogo", CommonUtils.getLocalAvatar(act));
                }
                intent.putExtra("userId", username);
                intent.putExtra("msgType", msgType);
                intent.putExtra("isfromNotify", false);
                intent.putExtra("chatType", 1);
            } else if (chatType == 2) {
                MobclickAgent.onEvent(act, "chattype_group_id");
                intent.putExtra("chatType", 2);
                intent.putExtra("groupId", username);
                intent.putExtra("hx_groupid", groupid);
                intent.putExtra("tx_groupid", username);

                String nickname = BookApp.getUser_2().getNickname();
                String userName = BookApp.getUser_2().getUsername();
                intent.putExtra("fromUser", BookApp.getUser_2().getUid());
                intent.putExtra("fromNickname", TextUtils.isEmpty(nickname) ? userName : nickname);
                intent.putExtra("fromUserlogo", CommonUtils.getLocalAvatar(act));

                intent.putExtra("toUser", username);
                intent.putExtra("toNickname", toNickname);
                intent.putExtra("toUserlogo", toUserlogo);

                intent.putExtra("isfromNotify", false);
                intent.putExtra("msgType", msgType);
            }
            startActivity(intent);
        } else if (!TextUtils.isEmpty(msgType) && msgType.equals("2")) {//跳转到各种通知
            Intent intent = new Intent(act, HWNoticeActivity.class);
            intent.putExtra("userId", username);
            intent.putExtra("toUser", toUser);
            intent.putExtra("type", noticeType);
            intent.putExtra("toUserlogo", toUserlogo);
            intent.putExtra("toNickname", toNickname);
            intent.putExtra("fromUser", fromUser);
            intent.putExtra("fromNickname", fromNickname);
            intent.putExtra("fromUserlogo", fromUserlogo);
            intent.putExtra("isfromNotify", false);
            intent.putExtra("msgType", msgType);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(msgType) && msgType.equals("3")) {//群通知 详情
            Intent intent = new Intent(act, BarNoticeActivity.class);
            intent.putExtra("userId", username);
            intent.putExtra("groupid", groupid);
            intent.putExtra("msgType", msgType);
            startActivity(intent);
        } else {
            ViewUtils.toastOnUI(act, "未知类型", Toast.LENGTH_SHORT);
            return;
        }


        // Marks the conversation read up to the row's message and zeroes the row's local count, so
        // the badge clears at once without a reload.
        if (unReadMessageCount > 0) {
            // 置为已读
            imBean.getTimConversation().setReadMessage(imBean.getTimMessage());
            imBean.setUnReadMessageCount(0);
            hwAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLongClick(View view, int positon) {
        showDeleteMessage(positon);
    }

    @Override
    public Void function(Object... obj) {
        if (obj[0] instanceof TIMMessage) {
            TIMMessage timMessage = (TIMMessage) obj[0];
            refresh(timMessage);
        } else if (obj[0] instanceof Boolean) {
            loadConversationAndrefreshList();
        }
        return null;
    }


    /**
     * 初始化头部 view
     *
     * @param rootView
     */
    private void headerView(View rootView) {
        TypefaceTextView mSuperStar = (TypefaceTextView) rootView.findViewById(R.id.superStar);//偶像
        TypefaceTextView mGroupBar = (TypefaceTextView) rootView.findViewById(R.id.groupBar);//群吧
        TypefaceTextView mOnline = (TypefaceTextView) rootView.findViewById(R.id.online);//在线
        TypefaceTextView mPractitioner = (TypefaceTextView) rootView.findViewById(R.id.practitioner);//同行
        TypefaceTextView mContact = (TypefaceTextView) rootView.findViewById(R.id.contact);//通讯录
        mSuperStar.setOnClickListener(this);
        mGroupBar.setOnClickListener(this);
        mOnline.setOnClickListener(this);
        mPractitioner.setOnClickListener(this);
        mContact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.nulllayout) {
            loadConversationAndrefreshList();

        } else if (i == R.id.search_layout) {
            MobclickAgent.onEvent(act, "sousuo_id");
            CommonUtils.checkAuthority(act, new DataCallBack<Boolean>() {
                @Override
                public void callBack(Boolean aBoolean) {
                    if (aBoolean) {
                        Intent i = new Intent();
                        i.setClass(act, DiscoverSearchActivity.class);
                        startActivity(i);
                    }
                }
            });

        }
    }

    /**
     * 网络检测
     */
    private boolean netWorkError() {
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            ViewUtils.toastOnUI(act, act.getString(R.string.network_err), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }


    /**
     * Hides the keyboard unless the window's soft input mode is exactly STATE_HIDDEN; it needs a
     * focused view for the window token, so nothing happens when no view has focus.
     */
    void hideSoftKeyboard() {
        if (act.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (act.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 长按删除整个会话
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        act.getMenuInflater().inflate(R.menu.delete_message, menu);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean b = false;
        boolean b_status = false;
        if (item.getItemId() == R.id.delete_message) {
            b = true;
            b_status = true;
        } else if (item.getItemId() == R.id.delete_conversation) {
            b = false;
            b_status = true;
        }
        // Without AdapterContextMenuInfo there is no row to delete, so super handles the item.
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        if (!(menuInfo instanceof AdapterView.AdapterContextMenuInfo))
            return super.onContextItemSelected(item);
        IMBean imBean = (IMBean) hwAdapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        int pos = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        boolean result = false;
        if (b) {
            result = TIMManager.getInstance().deleteConversation(imBean.getTimMessage().getConversation().getType(), imBean.getImPeer());
        } else {

            result = TIMManager.getInstance().deleteConversationAndLocalMsgs(imBean.getTimMessage().getConversation().getType(), imBean.getImPeer());

        }
        if (result) {
            HWRecentEntityList.remove(pos);
            hwAdapter.notifyDataSetChanged();
            //通知侧滑limit的未读消息
            ObservableManager.newInstance().notify("MainActivity", 1);
        }
        // Known items are reported as handled here even when the SDK delete failed, so the event
        // is not passed on.
        if (b_status) {
            return true;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    public void onHiddenChanged(boolean h) {
        super.onHiddenChanged(h);
        // Records the framework's hidden state in the field declared below.
        hidden = h;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // act is set here and read by almost every other method, including dp2px, the dialogs and
        // the swipe creator, so none of them can run before attachment.
        act = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration and removal in onDestroy use the same key and instance, so pushes reach
        // function only between onCreate and onDestroy.
        ObservableManager.newInstance().registerObserver("HWChatAllHistoryFragment", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObservableManager.newInstance().removeObserver("HWChatAllHistoryFragment", this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean hidden;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always true, so a recreated fragment takes the re-login path in onActivityCreated.
        outState.putBoolean(RELOAD_KEY, true);
    }

    /**
     * 单位转换
     *
     * @param dp
     */
    public int dp2px(int dp) {
        // Converts dp to pixels using the display density; for example 90 dp at density 2.0 gives
        // 180 px, and the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, act.getResources().getDisplayMetrics());
    }


    /**
     * Runs on the executor thread but only posts loadConversationAndrefreshList to mHandler, so
     * the SDK reads and list changes happen on the handler's thread.
     */
    class LoadConversationRunnable implements Runnable {
        public LoadConversationRunnable() {

        }

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadConversationAndrefreshList();
                }
            });
        }
    }

    /**
     * 加载对话和刷新列表
     * 在主线程中加载后刷新ui
     */
    public void loadConversationAndrefreshList() {
        // This runs on the UI thread, posted by the executor task or called straight from click and
        // observer callbacks. The list is cleared first, then rebuilt row by row through refresh,
        // processMsg and addListItem.
        HWRecentEntityList.clear();
        // The SDK's locally known conversations; an empty result right after login triggers the
        // single retry below.
        List<TIMConversation> mConversionList = TIMManager.getInstance().getConversionList();
        LogUtils.debug("HWRecentEntityList conversionList size:" + mConversionList.size());
        // After the retry call returns, the loop below runs over this empty list and does nothing,
        // so rows come only from the retried pass.
        if (mConversionList.size() == 0 && !isSecondPullMessage) {
            LogUtils.debug("HWRecentEntityList isSecondPullMessage");
            isSecondPullMessage = true;
            loadConversationAndrefreshList();
        }

        for (final TIMConversation conversation : mConversionList) {
            LogUtils.debug("HWRecentEntityList getType:" + conversation.getType() + "||peer:" + conversation.getPeer());
            // System conversations are never listed: they are marked read and deleted locally each
            // time the list loads.
            if (conversation.getType() == TIMConversationType.System) {
                conversation.setReadMessage();
                TIMManager.getInstance().deleteConversation(conversation.getType(), conversation.getPeer());
                continue;
            }

            // Peers starting with "live" get the same treatment, marked read and deleted instead
            // of shown.
            if (conversation.getPeer().startsWith("live")) {//是直播相关通知
                conversation.setReadMessage();
                TIMManager.getInstance().deleteConversation(conversation.getType(), conversation.getPeer());
                continue;
            }

            // Reads only the newest local message; a conversation with none is marked read and
            // skipped, so it shows no row.
            List<TIMMessage> timMessageList = conversation.getLastMsgs(1L);
            if (timMessageList.size() == 0) {//所有信息都被删除的情况
                conversation.setReadMessage();
            }


            if (timMessageList == null || timMessageList.size() == 0)
                continue;
            TIMMessage msg = timMessageList.get(0);
            // A deleted last message or one from the SDK system sender cannot represent the row,
            // so getLastMessage fetches an earlier one asynchronously, and that row appears once
            // its callback calls refresh.
            if (msg.status() == TIMMessageStatus.HasDeleted || msg.getSender().equals("@TIM#SYSTEM")) {
                getLastMessage(msg, conversation);
                continue;
            }
            refresh(timMessageList.get(0));
        }
    }


    @Deprecated
    public void loadConversationAndrefresh() {
        HWRecentEntityList.clear();
        long conversation_num = TIMManager.getInstance().getConversationCount();
        LogUtils.debug("conversation_num=" + conversation_num);
        if (conversation_num == 0) {
            if (!isSecondPullMessage) {
                LogUtils.debug("HWRecentEntityList isSecondPullMessage");
                isSecondPullMessage = true;
                loadConversationAndrefresh();
            }
        } else {
            for (long i = 0; i < conversation_num; i++) {
                TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
                getLastMessage(null, conversation);
            }
        }
    }

    /**
     * Requests one message from the conversation relative to the anchor msg. In onSuccess, a
     * deleted or system message makes the method call itself with that message as the new anchor,
     * so it steps back one message per round trip until it finds a usable one or the result is
     * empty. If every message was skipped, mMessage stays null and refresh ignores it. Errors are
     * only logged, so that conversation gets no row.
     */
    private void getLastMessage(TIMMessage msg, final TIMConversation conversation) {
        LogUtils.debug("reload last Message.");
        conversation.getMessage(1, msg, new TIMValueCallBack<List<TIMMessage>>() {

            @Override
            public void onError(int i, String s) {
                LogUtils.debug("load TIMMessage error. errorCode:" + i + ",errorMsg:" + s);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                if (timMessages.size() >= 1) {
                    TIMMessage mMessage = null;
                    for (TIMMessage msg : timMessages) {
                        if (msg.status() == TIMMessageStatus.HasDeleted || msg.getSender().equals("@TIM#SYSTEM")) {
                            getLastMessage(msg, conversation);
                            continue;
                        }
                        mMessage = msg;
                        break;
                    }
                    refresh(mMessage);

                } else {
                    return;
                }
            }
        });
    }

    /**
     * Filters one message before it can become a row: null or deleted messages are ignored, "live"
     * peers are marked read and their conversation deleted, and system-sender messages are marked
     * read and removed. All other messages go to processMsg.
     */
    public void refresh(TIMMessage msg) {
        if (msg != null && msg.status() != TIMMessageStatus.HasDeleted) {
            if (msg.getConversation().getPeer().startsWith("live")) {//是直播相关通知
                msg.getConversation().setReadMessage();
                TIMManager.getInstance().deleteConversation(msg.getConversation().getType(), msg.getConversation().getPeer());
            } else if (msg.getSender().equals("@TIM#SYSTEM")) {
                msg.getConversation().setReadMessage(msg);
                msg.remove();
            } else {
                processMsg(msg);

            }

        }
    }

    /**
     * Parses the message into an IMBean and merges it into the row list. Unparseable results, and
     * hwMessageType "19" or "24", are marked read and removed from storage. For a known peer, the
     * newer message wins. Example: an existing row for peer P has timestamp 100; a message at 120
     * replaces it, while one at 90 returns at once without touching the list or the sliding menu.
     * Any exception is caught and dropped, so one bad message does not stop the load loop that
     * called refresh.
     */
    private void processMsg(TIMMessage msg) {
        if (null != msg) {
            try {
                IMBean imBean = IMControllerUtil.getInstance().getMessages(msg);
                if (imBean == null) {
                    msg.getConversation().setReadMessage();
                    msg.remove();
                } else {
                    if (!TextUtils.isEmpty(imBean.getHwMessageType()) && (imBean.getHwMessageType().equals("19") || imBean.getHwMessageType().equals("24"))) {
                        msg.getConversation().setReadMessage();
                        msg.remove();
                    } else {

                        String username = imBean.getImPeer();
                        // 相同用户只加了一条,查找到相同的用户，删除后重新排序加入
                        for (int i = 0; i < HWRecentEntityList.size(); i++) {
                            if (HWRecentEntityList.get(i).getImPeer().equals(username)) {
                                if (HWRecentEntityList.get(i).getTimMessage().timestamp() >= msg.timestamp()) {
                                    return;
                                }
                                HWRecentEntityList.remove(i);
                                break;
                            }
                        }

                        // A row is inserted only when the bean has extension data, and the redraw
                        // is requested only after an insert.
                        if (!TextUtils.isEmpty(imBean.getExt())) {
                            addListItem(imBean);
                            refreshList();
                        }
                        // 通知其他页面刷新未读状态
                        notifySlidingMenuToRefresh(imBean);
                    }
                }


            } catch (Exception e) {//收到了不能解析的消息
            }

        }
    }

    /**
     * 根据消息的时间，将新的item按照order顺序添加到list中
     *
     * @param imbean
     */
    private void addListItem(IMBean imbean) {
        // Inserts before the first row with a strictly smaller timestamp, so equal timestamps go
        // after existing ones. Example: timestamps [300, 200, 100] and a new 200 give index 2 and
        // [300, 200, 200, 100]. An empty list, or a timestamp older than every row, appends at the
        // end.
        for (int i = 0; i < HWRecentEntityList.size(); i++) {
            if (imbean.getTimMessage().timestamp() > HWRecentEntityList.get(i).getTimMessage().timestamp()) {
                HWRecentEntityList.add(i, imbean);
                return;
            }
        }
        HWRecentEntityList.add(imbean);
    }

    /**
     * With rows present, it posts the visibility switch and adapter notification through mHandler.
     * With no rows, it triggers the one-time retry load if that has not happened yet.
     */
    private void refreshList() {
        if (null != HWRecentEntityList) {
            if (HWRecentEntityList.size() > 0) {
                LogUtils.debug("HWRecentEntityList.size():" + HWRecentEntityList.size());

                if (null != listView) {
                    // The adapter update is posted through mHandler, so it runs on the UI thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            nullLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            hwAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } else {
                if (!isSecondPullMessage) {
                    LogUtils.debug("HWRecentEntityList isSecondPullMessage");
                    isSecondPullMessage = true;
                    loadConversationAndrefreshList();
                }

            }
        }
    }

    /**
     * 当后台有新的消息来时候，通知左侧滑动栏刷新
     */
    private void notifySlidingMenuToRefresh(IMBean imBean) {
        IMExtBean imExtBean = imBean.getImExtBean();
        if (null != imExtBean) {
            String msgType = imExtBean.getMsgType();
            if (!TextUtils.isEmpty(msgType) && msgType.equals("2")) {
                String type = imExtBean.getType();

                if (!type.equals("25") && !type.equals("26")) {
                    if (type.equals("28") || type.equals("27")) {
                        ObservableManager.newInstance().notify("MainActivity", true);
                    }
                } else {
                    //通知个人中心的未读消息
                    ObservableManager.newInstance().notify("UserCenterFragment", 2);
                }
            }
        }
    }
}
