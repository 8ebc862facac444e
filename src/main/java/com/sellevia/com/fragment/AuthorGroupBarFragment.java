/*
 * Shows the one group an author runs on the author's home page and lets the viewer open it or ask
 * to join. onCreate restores the author's UserBean. onActivityCreated wires the adapter and both
 * click listeners, then fetches the group; the parsed GroupBean becomes the only entry of
 * mGroupBeanList, which both click handlers read. A join click passes an authority check and a
 * blacklist query, then branches on the group's join type. The open-join path runs a join task,
 * notifies observers, posts a join notice to the group conversation and opens the group chat.
 * Network and task results all arrive in callbacks, so each UI follow-up happens inside them.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.ApplyAddInGroupActivity;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.NewGroupHomeActivity;
import com.sellevia.com.adapters.AuthorHomePageGroupbarAdapter;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AgreeUserInGroupTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment receives both the adapter's join-button clicks and the list's row clicks, so both
 * flows share mGroupBeanList and the same authority check.
 */
public class AuthorGroupBarFragment extends Fragment implements AuthorHomePageGroupbarAdapter.OnApplyJoinGroupClickListener, AdapterView.OnItemClickListener{

    private static final String TAG = AuthorGroupBarFragment.class.getSimpleName();
    /**
     * Set in onAttach from the host Activity; toasts and intents use it, and the toastOnUI calls
     * cast it back to Activity.
     */
    private Context mContext;
    private ListView mListView;
    private AuthorHomePageGroupbarAdapter mAdapter;

    /**
     * userid is the signed-in user's uid; toUserid is the author's id, or null when no UserBean
     * was passed.
     */
    private String userid,toUserid;
    private ImageLoader mImageLoader = null ;
    private DisplayImageOptions imageOptions=null ;
    private UserBean userBean;
    private ProgressDialog pd;
    /**
     * getGroupInfo clears this list and then adds one entry, so index 0 is always the author's
     * group once a fetch has succeeded.
     */
    private List<GroupBean> mGroupBeanList = new ArrayList<GroupBean>();
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }
    /**
     * Stores the author under "author_info_key" as a Serializable so onCreate can read it back,
     * including when the framework recreates the fragment from its arguments.
     */
    public static AuthorGroupBarFragment newInstance(UserBean userBean){
        AuthorGroupBarFragment fragment = new AuthorGroupBarFragment();
        Bundle args = new Bundle();
        args.putSerializable("author_info_key",userBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been built through newInstance, which is what sets these
        // arguments.
        userBean = (UserBean) getArguments().getSerializable("author_info_key");
        userid = BookApp.getUser_2().getUid() ;
        toUserid = userBean==null?null:userBean.getUserid();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_author_home_page_groupbar_layout,container,false);
        initView(view);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and listeners must be in place before getGroupInfo runs, because its
        // response callback calls setGroupInfo, which uses mAdapter.
        mAdapter = new AuthorHomePageGroupbarAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mAdapter.setUserBean(userBean);
        mAdapter.setOnApplyJoinGroupClickListener(this);
        mListView.setOnItemClickListener(this);
        getGroupInfo();
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
    }
    /**
     * Does nothing when no author was passed. Sends a GET with adminid set to the author's id,
     * plus the viewer's uid, the common arguments and the token, and shows a progress dialog that
     * both callbacks dismiss. Only a body whose "code" is the string "1" and that contains
     * "groupInfo" updates the list. Any other code, an empty body or a JSON error leaves the list
     * untouched without telling the user. Example: {"code":"1","groupInfo":{...}} yields a
     * one-item list.
     */
    private void getGroupInfo() {
        if (userBean!=null) {
            String url = "http://app.example/group-index?" + "&adminid=" + userBean.getUserid() + "&userid=" + BookApp.getUser_2().getUid() + CommonUtils.getPublicArgs(mContext) + "&token=" + BookApp.getUser_2().getToken();
            // the token is masked before logging
            LogUtils.debug("GET_GROUP_BAR_DETAIL url=" + url.replace("&token=" + BookApp.getUser_2().getToken(), "&token=***"));
            pd = ViewUtils.progressLoading(mContext);
            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
                    CommonUtils.cancelProgressDialog(pd);
                }

                @Override
                public void onResponse(String response) {
                    CommonUtils.cancelProgressDialog(pd);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject body = new JSONObject(response);
                            if (body.has("code") && body.get("code").equals("1")) {
                                if (body.has("groupInfo")) {
                                    // Clearing first keeps the list at exactly one group even if
                                    // the fetch runs again.
                                    mGroupBeanList.clear();
                                    GroupBean mGroupInfo = JsonUtils.fromJson(body.getJSONObject("groupInfo").toString(), GroupBean.class);
                                    mGroupBeanList.add(mGroupInfo);
                                    setGroupInfo();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    /**
     * Hands the current list to the adapter and redraws the rows.
     */
    private void setGroupInfo() {
        mAdapter.addDatas(mGroupBeanList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is paired: it starts here and ends in onStop, keyed by the class
        // name.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs only after checkAuthority returns true, and always acts on the group at index 0. It
     * first asks the server whether the viewer is blocked from the group: from is the group id,
     * and both to and userid are the viewer's uid. If not blocked, the join type decides: "0", "3"
     * or "4" joins at once, "1" reports that the group is closed, and any other value opens
     * ApplyAddInGroupActivity with the group id. Example: a join type of "2" leads to the
     * application screen.
     */
    @Override
    public void OnJoinClickListener(final TypefaceTextView applyBtn) {
        CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
            @Override
            public void callBack(Boolean aBoolean) {
                if (aBoolean) {
                    final GroupBean mGroupInfo = mGroupBeanList.get(0);
                    if (mGroupInfo!=null) {
                        String url = "http://app.example/groupkill-get?" + "&from=" + mGroupInfo.getGroupid() + "&to=" + BookApp.getUser_2().getUid() + "&userid=" + BookApp.getUser_2().getUid() + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(mContext);
                        // the token is masked before logging
                        LogUtils.debug("VERIFY_USER_JOIN_GROUP:" + url.replace("&token=" + BookApp.getUser_2().getToken(), "&token=***"));
                        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                ViewUtils.toastOnUI((Activity) mContext, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResponse(String response) {
                                if (!TextUtils.isEmpty(response)) {
                                    try {
                                        JSONObject body = new JSONObject(response);
                                        // In this query code "1" means the viewer is blacklisted,
                                        // the reverse of the group fetch, where "1" means success.
                                        if (body.has("code") && body.getString("code").equals("1")) {
                                            Toast.makeText(mContext, "您被管理员拉入黑名单，暂时不能加群！", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (mGroupInfo.getJoinType().equals("0") || mGroupInfo.getJoinType().equals("3") || mGroupInfo.getJoinType().equals("4")) {
                                                replyToJoinInGroup(mGroupInfo, applyBtn);
                                            } else if (mGroupInfo.getJoinType().equals("1")) {
                                                ViewUtils.toastOnUI((Activity) mContext, "此群暂未开放", Toast.LENGTH_SHORT);
                                            } else {
                                                Intent intent = new Intent(mContext, ApplyAddInGroupActivity.class);
                                                intent.putExtra("groupid", mGroupInfo.getGroupid());
                                                startActivity(intent);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ViewUtils.toastOnUI((Activity) mContext, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Requires a signed-in uid, or it only shows a login toast. Runs AgreeUserInGroupTask with the
     * viewer as both the acting user and the member being admitted. Its callback ignores the
     * returned string and, in order, notifies open observers, hides the apply button, posts the
     * join notice, opens the chat, then follows the group.
     */
    private void replyToJoinInGroup(final GroupBean groupBean, final TypefaceTextView apply) {
        if (TextUtils.isEmpty(BookApp.getUser_2().getUid())){
            ViewUtils.toastOnUI((Activity) mContext,"请先登录",Toast.LENGTH_SHORT);
        }else {
            new AgreeUserInGroupTask(getActivity(), BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), BookApp.getUser_2().getUid(), groupBean.getGroupid(),null,null, new DataCallBack<String>() {
                @Override
                public void callBack(String t) {
                    // Observers are notified only if registered, so screens that are not open are
                    // skipped.
                    if(ObservableManager.newInstance().getObserver("MyGroupActivity")!=null){
                        ObservableManager.newInstance().notify("MyGroupActivity",true);
                    }
                    if(ObservableManager.newInstance().getObserver("UserCenterFragment")!=null){
                        ObservableManager.newInstance().notify("UserCenterFragment",1);
                    }
                    // Hiding the button stops a second join request from the same row.
                    apply.setVisibility(View.GONE);
                    joinInGroupAndSendMsg(groupBean);

                    /**
                     * 关注群——传入groupid
                     */
                    CommonUtils.attentionGroup(mContext, groupBean.getGroupid());

                }
            }).execute();
        }
    }
    /**
     * Builds one instant message with two elements: a text element reading "<name>加入了群" and a
     * custom element carrying the JSON from setExtParams. The display name falls back from
     * nickname to username, and the logo falls back to the local avatar. msgType "0" and
     * contentType "9" go unchanged into both the extension JSON and the chat intent. If either
     * addElement returns non-zero, the method returns early, so nothing is sent and the chat does
     * not open.
     */
    private void joinInGroupAndSendMsg(GroupBean info) {
        LogUtils.debug("joinInGroupAndSendMsg");
        String msgType = "0";
        String contentType = "9";
        String fromNickname;
        String fromUserlogo;
        String fromUser;
        String toUser;
        String toNickname;
        String toUserlogo;
        String group_jionfromUser;
        String group_jionname;
        String group_jionuserid;
        String group_jionfromname ;
        group_jionname = TextUtils.isEmpty(BookApp.getUser_2().getNickname())?BookApp.getUser_2().getUsername() :BookApp.getUser_2().getNickname() ;
        // The group id acts as the recipient id here, and later as groupId, hx_groupid, tx_groupid
        // and toUser in the chat intent.
        toUser =info.getGroupid();
        toNickname =info.getName();
        toUserlogo =info.getLogo();
        group_jionuserid = BookApp.getUser_2().getUid() ;
        group_jionfromUser = BookApp.getUser_2().getUid() ;
        fromUser = BookApp.getUser_2().getUid() ;
        group_jionfromname = group_jionname ;
        fromNickname = group_jionname ;
        String txt = group_jionname+"加入了群" ;
        fromUserlogo = TextUtils.isEmpty(BookApp.getUser_2().getLogo())?CommonUtils.getLocalAvatar(mContext):BookApp.getUser_2().getLogo();
        TIMMessage msg = new TIMMessage();
        //创建文本消息
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(txt);

        TIMCustomElem customElem = new TIMCustomElem();

        String ext = setExtParams(fromNickname,fromUser,fromUserlogo,toNickname,toUser,toUserlogo,msgType,contentType,group_jionname,group_jionuserid,group_jionfromUser,group_jionfromname);
        // getBytes without an argument encodes with the platform default charset.
        customElem.setData(ext.getBytes());

        if(msg.addElement(textElem) != 0) {
            return ;
        }
        if(msg.addElement(customElem) != 0) {
            return ;
        }

        // Sending is asynchronous, so the chat screen opens without waiting for the send result.
        sendMsgContent(msg,info.getGroupid());
        Intent intent = new Intent(mContext,HWChatActivity.class);
        intent.putExtra("chatType",2);
        intent.putExtra("groupId",info.getGroupid());
        intent.putExtra("msgType",msgType);
        intent.putExtra("fromUser",BookApp.getUser_2().getUid());
        intent.putExtra("fromNickname",TextUtils.isEmpty(BookApp.getUser_2().getNickname())?BookApp.getUser_2().getUsername() :BookApp.getUser_2().getNickname());
        intent.putExtra("fromUserlogo",fromUserlogo);
        intent.putExtra("contentType",contentType);
        intent.putExtra("hx_groupid",info.getGroupid());
        intent.putExtra("tx_groupid",info.getGroupid());
        intent.putExtra("toUser",info.getGroupid());
        intent.putExtra("toNickname",info.getName());
        intent.putExtra("toUserlogo",info.getLogo());
        intent.putExtra("isfromNotify",false);
        startActivity(intent);
    }
    /**
     * Copies the sender, recipient and join fields into an IMExtBean and serializes it to JSON.
     * toUser is reused as both groupid and tx_groupid. Only group_jionname passes through
     * CommonUtils.decodeName with "GBK" and "%", while group_jionfromname keeps the raw name, so
     * the two fields may differ for the same user.
     */
    private String setExtParams(String fromNickname, String fromUser, String fromUserlogo, String toNickname, String toUser, String toUserlogo, String msgType, String contentType, String group_jionname, String group_jionuserid, String group_jionfromUser, String group_jionfromname) {
        IMExtBean imExtBean = new IMExtBean() ;
        imExtBean.setFromNickname(fromNickname);
        imExtBean.setFromUser(fromUser);
        imExtBean.setFromUserlogo(fromUserlogo);

        imExtBean.setToUser(toUser);
        imExtBean.setToNickname(toNickname);
        imExtBean.setToUserlogo(toUserlogo);

        imExtBean.setMsgType(msgType);
        imExtBean.setContentType(contentType);
        imExtBean.setGroupid(toUser);
        imExtBean.setTx_groupid(toUser);

        imExtBean.setGroup_jionname(CommonUtils.decodeName(group_jionname,"GBK","%"));
        imExtBean.setGroup_jionuserid(group_jionuserid);
        imExtBean.setGroup_jionfromUser(group_jionfromUser);
        imExtBean.setGroup_jionfromname(group_jionfromname);

        String ext = JsonUtils.toJson(imExtBean);
        return ext ;
    }
    /**
     * Gets the group conversation by id and sends the message. Both outcomes are only logged, so
     * the caller never learns whether the send failed.
     */
    private void sendMsgContent(TIMMessage msg,String groupid) {
        TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupid);
        timConversation.sendMessage(msg,new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.debug("send msg failed. code=" + i+",errmsg = "+s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUtils.debug("send text msg ok");
            }
        });
    }

    /**
     * position is final because it is read later inside the checkAuthority callback. After the
     * check passes, members (isGroupUser "1") go to the group chat with the same extras used after
     * joining. Everyone else goes to NewGroupHomeActivity with the whole GroupBean.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
            @Override
            public void callBack(Boolean aBoolean) {
                if (aBoolean) {
                    GroupBean mGroupInfo = mGroupBeanList.get(position);
                    if (mGroupInfo != null) {
                        String isGroupUser = mGroupInfo.getIsGroupUser();
                        // A null or empty flag counts as not a member, and the isEmpty check keeps
                        // equals from running on null.
                        if (!TextUtils.isEmpty(isGroupUser) && isGroupUser.equals("1")) {
                            Intent intent = new Intent(mContext, HWChatActivity.class);
                            intent.putExtra("chatType", 2);
                            intent.putExtra("groupId", mGroupInfo.getGroupid());
                            intent.putExtra("msgType", "0");
                            intent.putExtra("fromUser", BookApp.getUser_2().getUid());
                            intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname());
                            intent.putExtra("fromUserlogo", TextUtils.isEmpty(BookApp.getUser_2().getLogo()) ? CommonUtils.getLocalAvatar(mContext) : BookApp.getUser_2().getLogo());
                            intent.putExtra("contentType", "9");
                            intent.putExtra("hx_groupid", mGroupInfo.getGroupid());
                            intent.putExtra("tx_groupid", mGroupInfo.getGroupid());
                            intent.putExtra("toUser", mGroupInfo.getGroupid());
                            intent.putExtra("toNickname", mGroupInfo.getName());
                            intent.putExtra("toUserlogo", mGroupInfo.getLogo());
                            intent.putExtra("isfromNotify", false);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(mContext,NewGroupHomeActivity.class);
                            // The GroupBean is put into the intent whole, so the receiving screen
                            // reads it back as an extra rather than fetching it by id.
                            intent.putExtra("groupInfo",mGroupInfo);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });


    }

}
