package com.easemob.chatuidemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.easemob.applib.model.EmotionBean;
import com.easemob.applib.model.EmotionPackageBean;
import com.easemob.applib.model.EmotionPackageCollection;
import com.easemob.applib.model.EmotionPageBean;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.easemob.chatuidemo.task.DownloadGif;
import com.easemob.chatuidemo.task.EmotionSystem;
import com.easemob.chatuidemo.utils.ToastUtil;
import com.sellevia.com.R;
import com.sellevia.com.db.HongbaoCommandTable;
import com.sellevia.com.db.RedPacketCommandRecordTable;
import com.sellevia.com.listener.Function;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class HWChatActivity extends com.sellevia.com.activitys.BaseActivity implements View.OnClickListener, HWMessageAdapter.GroupActivitiesItemClickListener , Animation.AnimationListener, EmotionItemsAdapter.EmotionItemsAdapterListener, EmotionAdapter.EmotionAdapterListener, HWMessageAdapter.ChatUserAvaterClickListener, SwipeRefreshLayout.OnRefreshListener,HWMessageAdapter.OnMessageSendSuccessListener, Function<Void, Object> {

    RedPacketCommandRecordTable commandRecordTable;
    HongbaoCommandTable commandTable;
    private TextView recharge;
    private Context mContext;
    public static HWChatActivity activityInstance = null;
    private String endTime;
    private String startTime;
    private String groupid;
    private ToastUtil toastUtil;

    //控制表情下载状态
    public void updateEmotionPackageDownState(String id,int state){
        for(int i=0;i<EmotionPackageCollections.getPages().size();i++){
            EmotionPageBean page = EmotionPackageCollections.getPages().get(i);
            // Only pages of type 2 are searched for the id.
            if(page.getPageType()==2){
                EmotionPageBean loadingpage = EmotionPackageCollections.getPages().get(i);
                for(int a=0;a<loadingpage.getList().size();a++){
                    if (loadingpage.getList().get(a).getId().equals(id)){
                        // State 1 sets an item to loading and state 2 clears it. State 3 removes
                        // the item. Any other state changes nothing and only refreshes the
                        // adapter.
                        if(state==1){//准备下载 / 下载中
                            loadingpage.getList().get(a).setLoading(true);
                        }else if(state==2){//下载成功
                            loadingpage.getList().get(a).setLoading(false);
                        }else if(state==3){
                            loadingpage.getList().remove(a);
                        }
                        Emotionadapter.update();
                    }
                }

            }
        }
    }

    /**
     * 当绑定表情adapter时，需要判断当前应该展示哪一组的表情
     * @param isPage 如果值为false,就是在展示哪一个表情组，如果值为true，则是展示当前组的第几页
     *               当前底部展示的是哪一组表情
     */
    public int showEmotionPageOrItemAfterDown(boolean isPage){
        // Returns 0 when no package has type 3. With isPage true, that package must have at least
        // one page.
        int result = 0;
        ArrayList<EmotionPackageBean> packages = EmotionPackageCollections.getPackages();

        for (int i = 0; i < packages.size(); i++) {
            if(packages.get(i).getPackageType()==3){
                if(!isPage){
                    return i;
                }else{
                    EmotionPackageBean pack = packages.get(i);
                    return pack.getPages().get(0).getIndex();
                }
            }
        }
        return result;
    }

    public void sortRecommandEmotionPackage(EmotionPackageCollection collection,EmotionPackageBean recommand){
        EmotionPackageBean old = null;
        // If several packages have type 2, the last one found is used.
        for (int i = 0; i < collection.getPackages().size(); i++) {
            if(collection.getPackages().get(i).getPackageType()==2){
                old = collection.getPackages().get(i);
            }
        }
        if(old == null){
            old = recommand;
            // Index 1 keeps the recommended package in the second slot. The package list must
            // already hold at least one entry, or add throws IndexOutOfBoundsException.
            collection.getPackages().add(1,old);
        }else{
            //排序
            ArrayList<EmotionBean> all = new ArrayList<>();
            // The old package's emotions are gathered first and the new recommended ones after
            // them, and both are then re-paged together.
            for (int i = 0; i < old.getPages().size(); i++) {
                EmotionPageBean page = old.getPages().get(i);
                for (int j = 0; j < page.getList().size(); j++) {
                    all.add(page.getList().get(j));
                }
            }
            for (int i = 0; i < recommand.getPages().size(); i++) {
                EmotionPageBean page = recommand.getPages().get(i);
                for (int j = 0; j < page.getList().size(); j++) {
                    all.add(page.getList().get(j));
                }
            }

            EmotionPackageBean epkb = EmotionSystem.sortEmotionPages(all);

            for (int i = 0; i < collection.getPackages().size(); i++) {
                if(collection.getPackages().get(i).getPackageType()==2){
                    collection.getPackages().remove(i);
                }
            }

            collection.getPackages().add(1,epkb);
        }
    }

    public void sortRecommandEmotionAfterDown(EmotionPackageCollection collection) {
        EmotionPackageBean recommand = null;
        for (int i = 0; i < collection.getPackages().size(); i++) {
            if(collection.getPackages().get(i).getPackageType()==2){
                recommand = collection.getPackages().get(i);
            }
        }
        // With no recommended package, the collection is left untouched.
        if(recommand==null)return;

        ArrayList<EmotionBean> all = new ArrayList<>();
        for (int i = 0; i < recommand.getPages().size(); i++) {
            EmotionPageBean page = recommand.getPages().get(i);
            for (int j = 0; j < page.getList().size(); j++) {
                all.add(page.getList().get(j));
            }
        }
        EmotionPackageBean epkb = EmotionSystem.sortEmotionPages(all);


        for (int i = 0; i < collection.getPackages().size(); i++) {
            if(collection.getPackages().get(i).getPackageType()==2){
                collection.getPackages().remove(i);
            }
        }
        // A sort that yields no pages leaves out the recommended package instead of inserting an
        // empty one.
        if(epkb.getPages().size()>0){
            collection.getPackages().add(1,epkb);
        }

    }

    private EmotionAdapter Emotionadapter;
    private EmotionItemsAdapter mEmotionItemsAdapter;
    private EmotionPackageCollection EmotionPackageCollections;
    ExecutorService cachedThreadPool;


    public void sortCollection(EmotionPackageCollection epc){
        ArrayList<EmotionPackageBean> tmp1 = EmotionSystem.sortAllEmotionPage(epc.getPackages());
        epc.setPackages(tmp1);
        // The pages are flattened in sorted package order, so the page list stays in the same
        // order as the package list.
        ArrayList<EmotionPageBean> all = new ArrayList<>();
        for (int i = 0; i < tmp1.size(); i++) {
            for (int j = 0; j < tmp1.get(i).getPages().size(); j++) {
                all.add(tmp1.get(i).getPages().get(j));
            }
        }
        epc.setPages(all);
    }

    /**
     * 展示配置表情包
     */
    public void updataEmotionShow(int showItem){
        // The page adapter gets the flat page list and the tab adapter gets the packages. showItem
        // is a package position.
        Emotionadapter.setDataes(EmotionPackageCollections.getPages());
        Emotionadapter.notifyDataSetChanged();
        mEmotionItemsAdapter.setDataes(EmotionPackageCollections.getPackages());
        mEmotionItemsAdapter.setSelected(showItem);
        mEmotionItemsAdapter.notifyDataSetChanged();
    }

    private void updateRemain(String remain) {
        // An empty or "0" remain takes this fixed branch, and only other values are passed to
        // formatDecimal.
        if(TextUtils.isEmpty(remain) || "0".equals(remain)){
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#888888"));
            SpannableString spannableString = new SpannableString("充值：0元");
            // Indices 3 to 5 cover "0元" in the fixed zero text, so the amount and its unit share
            // the grey colour.
            spannableString.setSpan(foregroundColorSpan, 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            recharge.setText(spannableString);
        }else {
            BigDecimal bd = CommonUtils.formatDecimal(0, remain);
            int length = bd.toString().length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#888888"));
            SpannableString spannableString = new SpannableString("充值：" + bd + "元");
            // The span starts after the three-character prefix "充值：" and covers the amount plus
            // "元". For example, an amount formatted as "12.5" has length 4, so the span runs from
            // 3 to 8.
            spannableString.setSpan(foregroundColorSpan, 3, 3+length+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            recharge.setText(spannableString);
        }
    }

    private void initCommandDB() {
        commandTable = new HongbaoCommandTable(this);
        commandTable.open();
        commandRecordTable=new RedPacketCommandRecordTable(this);
        commandRecordTable.open();
    }

    private BroadcastReceiver receiver;
    private BroadcastReceiver mEmotionUpdateReceiver;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat;
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toastUtil = new ToastUtil();
        ObservableManager.newInstance().registerObserver("HWChatActivity",this);
        // The static field always points at the most recently created instance.
        activityInstance = this;
        mContext=this;
        // getStringExtra returns null when the extra is absent.
        startTime=getIntent().getStringExtra("startTime");
        endTime=getIntent().getStringExtra("endTime");
        initCommandDB();
        initView();
        setUpView();
        initPopWinAvaterClick();
        initDialogSendFlower();
        // A missing chatType counts as 2. In that case the overdue-command cleanup runs on the
        // thread pool, off the UI thread.
        if (getIntent().getIntExtra("chatType", 2) == 2) {
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    cleanupOverdueCommand(groupid);
                }
            });
            getUserType();
        }

        // The shared DownloadGif instance is initialised only once across activities.
        if(!DownloadGif.getDownloadGifInstance(getApplicationContext()).isInited()){
            DownloadGif.getDownloadGifInstance(getApplicationContext()).init();
        }


        // Both receivers are registered after initView and setUpView have run.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,new IntentFilter("com.twocloo.com.publishGroupActivities"));//注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mEmotionUpdateReceiver,new IntentFilter("com.easemob.chatuidemo.task.DownloadGif"));
    }

}
