/*
 * Drives a bottom dialog for sending flowers to one group member. The caller constructs it and
 * then calls getflowerGoldRatio. Only a successful response from that call loads the price,
 * free-flower count, balance and sign-in state, and then shows the dialog through
 * popSendFlowerLayout. The fields hold that fetched state plus the current bundle choice and
 * quantity. Each click handler registered in initDialogSendFlower is this object, so onClick
 * updates the selection and calls showConsumFlower to recompute the flower total, the yuan cost
 * and the balance warning. Sending submits the total flower count and passes the server reply to
 * the success listener. Signing in through doSign grants three free flowers and refreshes the
 * labels in place.
 */
package com.easemob.chatuidemo.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.GroupActivitiesSendFlowerRuleActivity;
import com.sellevia.com.activitys.RechargeWayActivity;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.listener.SendFlowerSuccessListener;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.CircleImageView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns one dialog and its inflated view for its whole life, so reopening reuses the same widgets
 * and the state left by earlier clicks.
 */
public class SendFlowerView implements View.OnClickListener {
	private Context context;
	private String groupid;
	private String mTargetUserId;
	private String mTargetUserAvater;
	private String mTargetUserName;
	private Dialog mDialogSendFlower;
	private View mDialogSendFlowerView;
	private RelativeLayout mReceiveFlowerContainer;
	private CircleImageView mReceiveFlowerAvater;
	private TextView mReceiveFlowerName;
	private TextView mReceiveFlowerDetail;
	private TextView mReceiveFlowerRule;
	private LinearLayout mReceiveFlowerSelectFirstLayout;
	private LinearLayout mReceiveFlowerSelectSecondLayout;
	private LinearLayout mReceiveFlowerSelectThirdLayout;
	private LinearLayout mReceiveFlowerSelectFourthLayout;
	private ImageView mReceiveFlowerSub;
	private ImageView mReceiveFlowerAdd;
	private TextView mReceiveFlowerSelectCount;
	private TextView mReceiveFlowerTotalCount;
	private TextView mReceiveFlowerGoldCount;
	private TextView mReceiveFlowerFree;
	private TextView mReceiveFlowerSend;
	private TextView mFlowerSginTv;
	private TextView recharge;
	private RelativeLayout rl_goto_rechage; // 去充值
	
	/**
	 * Set from the response field "price" and stays 0 until a fetch succeeds, which makes every
	 * cost 0.
	 */
	private int mFlowerGoldRatio; // 1朵花为多少金币
	/**
	 * Set from "remain" through BigDecimal.longValue, so any fractional part is dropped, for
	 * example "150.8" becomes 150.
	 */
	private long mFreeMoney; // 剩余金币
	/**
	 * Set from "freeNum", or forced to 3 after a successful sign-in; setPopWinSendFlowerData only
	 * has labels for 0 to 3.
	 */
	private int mFreeFlower; // 免费赠送花朵数
	/**
	 * Bundle index 0 to 3; showConsumFlower multiplies the count by 1, 9, 99 or 999 according to
	 * it.
	 */
	private int mFlowerType = 0;
	/**
	 * How many bundles are chosen; the minus button keeps it at 1 or more.
	 */
	private int mFlowerCount = 1;
	/**
	 * Count times bundle size, recomputed by showConsumFlower; this value is sent as coinNum when
	 * flowers are submitted.
	 */
	private int mFlowerTotalCount = 1;
	/**
	 * "1" means the user has signed in today; any other value, including null or empty, counts as
	 * not signed in.
	 */
	private String isSign = "0";
	SendFlowerSuccessListener sendFlowerSuccessListener;
	/**
	 * Set while the balance is short, so the "余额不足" toast appears once until the balance check
	 * passes again.
	 */
	private boolean isRemind;
 
 ResultBean resultBean = null;
 
 /**
  * Builds the widgets but does not show anything; the dialog appears only after getflowerGoldRatio
  * gets a successful response.
  */
 public SendFlowerView(Context context, String groupid, String targetUserId, String targetUserAvater, String targetUserName,SendFlowerSuccessListener sendFlowerSuccessListener,String isSign) {
  this.context = context;
  this.groupid = groupid;
  this.mTargetUserId = targetUserId;
  this.mTargetUserAvater = targetUserAvater;
  this.mTargetUserName = targetUserName;
  this.sendFlowerSuccessListener=sendFlowerSuccessListener;
  this.isSign=isSign;
  initDialogSendFlower();
 }
 /**
  * Only changes the stored flag; labels reflect it the next time setPopWinSendFlowerData runs.
  */
 public void setSign(String state) {
  isSign=state;
 }
 
 /**
  * Inflates with the application context. The view becomes the dialog content only in
  * showSendFlowerDialog, after the window exists.
  */
 public void initDialogSendFlower() {
  mDialogSendFlowerView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_group_activities_sendflower, null, false);
  mDialogSendFlower = new AlertDialog.Builder(context, R.style.MyDialogStyle).create();
  mReceiveFlowerContainer = (RelativeLayout) mDialogSendFlowerView.findViewById(R.id.receive_flower_container);
  mReceiveFlowerAvater = (CircleImageView) mDialogSendFlowerView.findViewById(R.id.receive_flower_avater);
  mReceiveFlowerName = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_name);
  mReceiveFlowerDetail = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_detail);
  mReceiveFlowerRule = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_rule);

  mReceiveFlowerSelectFirstLayout = (LinearLayout) mDialogSendFlowerView.findViewById(R.id.receive_flower_select_first_layout);
  mReceiveFlowerSelectSecondLayout = (LinearLayout) mDialogSendFlowerView.findViewById(R.id.receive_flower_select_second_layout);
  mReceiveFlowerSelectThirdLayout = (LinearLayout) mDialogSendFlowerView.findViewById(R.id.receive_flower_select_third_layout);
  mReceiveFlowerSelectFourthLayout = (LinearLayout) mDialogSendFlowerView.findViewById(R.id.receive_flower_select_fourth_layout);

  mReceiveFlowerSub = (ImageView) mDialogSendFlowerView.findViewById(R.id.receive_flower_sub);
  mReceiveFlowerAdd = (ImageView) mDialogSendFlowerView.findViewById(R.id.receive_flower_add);

  mReceiveFlowerSelectCount = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_select_count);
  mReceiveFlowerTotalCount = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_total_count);
  mReceiveFlowerGoldCount = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_goldCount);
  mReceiveFlowerFree = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_free);
  mReceiveFlowerSend = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_send);
  recharge=(TextView) mDialogSendFlowerView.findViewById(R.id.recharge);
  rl_goto_rechage=(RelativeLayout) mDialogSendFlowerView.findViewById(R.id.rl_goto_rechage);
  mFlowerSginTv=(TextView)mDialogSendFlowerView.findViewById(R.id.receive_flower_sgin);
  mFlowerSginTv.setOnClickListener(this);
  rl_goto_rechage.setOnClickListener(this);
  recharge.setOnClickListener(this);
  mReceiveFlowerContainer.setOnClickListener(this);
  mReceiveFlowerDetail.setOnClickListener(this);
  mReceiveFlowerRule.setOnClickListener(this);
  mReceiveFlowerFree.setOnClickListener(this);
  mReceiveFlowerSelectFirstLayout.setOnClickListener(this);
  mReceiveFlowerSelectSecondLayout.setOnClickListener(this);
  mReceiveFlowerSelectThirdLayout.setOnClickListener(this);
  mReceiveFlowerSelectFourthLayout.setOnClickListener(this);
  mReceiveFlowerSub.setOnClickListener(this);
  mReceiveFlowerAdd.setOnClickListener(this);
  mReceiveFlowerSend.setOnClickListener(this);
  // The detail entry stays hidden even though it has a click listener, and onClick has no case for
  // its id.
  mReceiveFlowerDetail.setVisibility(View.GONE);
 }
 
 /**
  * Gives the chosen bundle row the highlight colour and the other three the plain colour. A type
  * outside 0 to 3 changes neither the colours nor mFlowerType.
  */
 public void setSelectedFlowerType(int flowerType) {
  switch (flowerType) {
  case 0:
   mFlowerType = 0;
   mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffece6df);
   mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffebecee);
   mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffebecee);
   mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffebecee);
   break;

  case 1:
   mFlowerType = 1;
   mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffebecee);
   mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffece6df);
   mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffebecee);
   mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffebecee);
   break;

  case 2:
   mFlowerType = 2;
   mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffebecee);
   mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffebecee);
   mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffece6df);
   mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffebecee);
   break;

  case 3:
   mFlowerType = 3;
   mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffebecee);
   mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffebecee);
   mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffebecee);
   mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffece6df);
   break;

  default:
   break;
  }
 }
 /**
  * The shown figure is the value argument passed to CommonUtils.formatDecimal, and the grey span
  * runs from index 3, just after the three-character prefix, to the end of the text.
  */
 private void updateRemain(String result) { // 页面ui充值数值
  if(TextUtils.isEmpty(result)||"0".equals(result)){ // 如果为空 还是为0
  ForegroundColorSpan fcsFirst = new ForegroundColorSpan(Color.parseColor("#888888")); 
   String text = "充值：0元"; 
   SpannableString ssText = new SpannableString(text); 
   // In "充值：0元" the span 3..5 covers "0元".
   ssText.setSpan(fcsFirst, 3, 5, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE); 
   recharge.setText(ssText); 
  return ;
  }
  BigDecimal formatDecimal = CommonUtils.formatDecimal(0, result);
  int length=formatDecimal.toString().length();
  ForegroundColorSpan fcsFirst = new ForegroundColorSpan(Color.parseColor("#888888")); 
  String text = "充值：" +  formatDecimal + "元"; 
  // Prefix 3 plus number plus 1 for "元" equals the full text length. For example, "150" gives
  // "充值：150元" of length 7, so the span is 3..7.
  int point=length+3+1;
  SpannableString ssText = new SpannableString(text); 
  ssText.setSpan(fcsFirst, 3, point, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE); 
  
  recharge.setText(ssText); 
 }
 /**
  * Window settings are applied after show(), once the window is set up: bottom gravity, full
  * width, wrapped height. The content view is set again on every call.
  */
 public void showSendFlowerDialog() {
  mDialogSendFlower.show();
  mDialogSendFlower.getWindow().setGravity(Gravity.BOTTOM);
  mDialogSendFlower.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  mDialogSendFlower.getWindow().setContentView(mDialogSendFlowerView);
  mDialogSendFlower.setCanceledOnTouchOutside(true);
  mDialogSendFlower.setCancelable(true);

 }
 /**
  * Fetches price, free flowers, balance and sign-in state for this group. A network failure, an
  * empty body or a code other than "1" does nothing, so the dialog simply never opens.
  */
 public void getflowerGoldRatio() {
  String mFlowerGoldUrl = "https://app.flowers.example/groupflower-show?" + "&userid=" + BookApp.getUser_2().getUid() + "&groupId=" + groupid + "&token=" + BookApp.getUser_2().getToken()+CommonUtils.getPublicArgs(context);
  
  LogUtils.debug("GET_FLOWER_GOLD_RATIO groupId=" + groupid);
  
  OkHttpClientManager.getInstance().getAsyn(mFlowerGoldUrl, new OkHttpClientManager.StringCallback() {
   @Override
   public void onFailure(Request request, IOException e) {
   }

   @Override
   public void onResponse(String response) {
    Log.i("xxl", response);
    if (!TextUtils.isEmpty(response)) {
     try {
      JSONObject obj = new JSONObject(response);
      // Only code "1" with a "list" object is used; missing or empty fields keep their previous
      // values.
      if(obj.has("code")&&obj.getString("code").equals("1")){
       if (obj.has("list")) {
            JSONObject result = obj.getJSONObject("list");
            if (result.has("price") && !TextUtils.isEmpty(result.getString("price"))) {
             mFlowerGoldRatio = Integer.parseInt(result.getString("price"));
            }
            if (result.has("freeNum") && !TextUtils.isEmpty(result.getString("freeNum"))) {
             mFreeFlower = Integer.parseInt(result.getString("freeNum"));
            }
            if (result.has("remain") && !TextUtils.isEmpty(result.getString("remain"))) {
             mFreeMoney = new BigDecimal(result.getString("remain")).longValue();
             // The raw string is passed on for display, while mFreeMoney keeps the truncated long.
             updateRemain(result.getString("remain"));
            }
            if (result.has("isSign") && !TextUtils.isEmpty(result.getString("isSign"))) {
             isSign = result.getString("isSign");
            }
            // Opens the dialog only after the fields above are filled, so the first cost
            // calculation uses the fetched price.
            popSendFlowerLayout();
           }
      }
     } catch (JSONException e) {
      e.printStackTrace();
     }

    }
   }
  });
 }
 /** 
  * 发送送花界面
  */
 public void setPopWinSendFlowerData() {
  // Falls back to a bundled default avatar when there is no URL; an empty name leaves whatever
  // text the view already has.
  if (!TextUtils.isEmpty(mTargetUserAvater)) {
   Picasso.with(context).load(mTargetUserAvater).into(mReceiveFlowerAvater);
  } else {
   Picasso.with(context).load(R.drawable.usercentericon_nan).into(mReceiveFlowerAvater);
  }
  if (!TextUtils.isEmpty(mTargetUserName)) {
   mReceiveFlowerName.setText(mTargetUserName);
  }
  if(!TextUtils.isEmpty(isSign)&&isSign.equals("1")){
   mFlowerSginTv.setText("已签到");
  }else{
   mFlowerSginTv.setText("签到");
  }
  // The free-flower text depends on both the remaining free count and the sign-in flag. Before
  // sign-in, every count from 0 to 3 shows the sign-in prompt. Other counts leave the label
  // unchanged.
  switch (mFreeFlower) {
  case 0:
   if(!TextUtils.isEmpty(isSign)&&isSign.equals("1")){
    mReceiveFlowerFree.setText("今天免费花已用完");
   }else{
    mReceiveFlowerFree.setText("签到得免费礼物");
   }
   break;
  case 1:
   if(!TextUtils.isEmpty(isSign)&&isSign.equals("1")){
   mReceiveFlowerFree.setText("今天剩余1朵免费花");
  }else{
   mReceiveFlowerFree.setText("签到得免费礼物");
  }
   break;
  case 2:
   if(!TextUtils.isEmpty(isSign)&&isSign.equals("1")){
   mReceiveFlowerFree.setText("今天剩余2朵免费花");
  }else{
   mReceiveFlowerFree.setText("签到得免费礼物");
  }
   break;
  case 3:
   LogUtils.debug("GET_GROUP_CHAT_INFO_URL isSign="+isSign);
  if(!TextUtils.isEmpty(isSign)&&isSign.equals("1")){
   mReceiveFlowerFree.setText("可用礼物：3朵花");
  }else{
   mReceiveFlowerFree.setText("签到得免费礼物");
  }
   break;
  default:
   break;
  }
 
 }
 /**   
  * 送花弹窗
  */
 public void popSendFlowerLayout() {
  // 礼物弹窗ui
  showSendFlowerDialog();
  // 更改弹窗数据
  setPopWinSendFlowerData();
  // Each time the dialog pops, the choice resets to the single-flower bundle and a count of 1,
  // discarding earlier selections.
  setSelectedFlowerType(0);
  mFlowerCount = 1;
  showConsumFlower(mFlowerType, mFlowerCount);
 }
 /**
  * Computes the total in flowers and the cost in gold as count × bundle size × mFlowerGoldRatio.
  * It subtracts the free flowers' value and divides by 100 to show yuan. For example, with ratio
  * 10, type 1 and count 2: 18 flowers, cost 180, free 3 gives 180−30=150, shown as "共1.5元".
  */
 public void showConsumFlower(int flowerType, int flowerCount) {
  // Stays 0 for an unknown type, so the cost shows 0 while mFlowerTotalCount keeps its old value.
  float consumeGold = 0;
  switch (flowerType) {
  case 0:
   mReceiveFlowerTotalCount.setText("共" + String.valueOf(flowerCount * 1) + "朵");
   mFlowerTotalCount = flowerCount * 1;
   consumeGold = flowerCount * 1 * mFlowerGoldRatio;
   break;

  case 1:
   mReceiveFlowerTotalCount.setText("共" + String.valueOf(flowerCount * 9) + "朵");
   mFlowerTotalCount = flowerCount * 9;
   consumeGold = flowerCount * 9 * mFlowerGoldRatio;
   break;

  case 2:
   mReceiveFlowerTotalCount.setText("共" + String.valueOf(flowerCount * 99) + "朵");
   mFlowerTotalCount = flowerCount * 99;
   consumeGold = flowerCount * 99 * mFlowerGoldRatio;
   break;

  case 3:
   mReceiveFlowerTotalCount.setText("共" + String.valueOf(flowerCount * 999) + "朵");
   mFlowerTotalCount = flowerCount * 999;
   consumeGold = flowerCount * 999 * mFlowerGoldRatio;
   break;

  default:
   break;
  }
  mReceiveFlowerSelectCount.setText(String.valueOf(flowerCount));
  // A cost that the free flowers fully cover, or more than cover, shows as zero instead of a
  // negative amount.
  if ((consumeGold - mFreeFlower * mFlowerGoldRatio) <= 0) {
   mReceiveFlowerGoldCount.setText("共0元");

  } else {
   mReceiveFlowerGoldCount.setText("共" + String.valueOf((consumeGold - mFreeFlower * mFlowerGoldRatio) / 100) + "元");
  }
  // The balance check compares balance plus the free flowers' value with the full cost. With the
  // numbers above, a balance under 150 is short. Setting the rule label to "去充值" is what later
  // routes its click to the recharge screen.
  if ((mFreeMoney + mFreeFlower * mFlowerGoldRatio) < (int) (consumeGold)) {
   if(!isRemind){
    Toast.makeText(context, "余额不足！", Toast.LENGTH_SHORT).show();
   }
   isRemind=true;
   mReceiveFlowerGoldCount.setTextColor(0xffff0000);
   mReceiveFlowerRule.setText("去充值");
  } else {
   isRemind=false;
   mReceiveFlowerGoldCount.setTextColor(0xff666666);
   mReceiveFlowerRule.setText("");
  }

 }
 @Override
 public void onClick(View v) {
  // Every bundle and quantity change ends in showConsumFlower, so the totals, the submitted count
  // and the warning stay in step with the selection.
  switch (v.getId()) {
  case R.id.recharge:
   Intent intent2=new Intent();
   intent2.setClass(context, RechargeWayActivity.class);
   context.startActivity(intent2);
   break;
  case R.id.receive_flower_select_first_layout:
   setSelectedFlowerType(0);
   mFlowerType = 0;
   showConsumFlower(mFlowerType, mFlowerCount);
   break;

  case R.id.receive_flower_select_second_layout:
   setSelectedFlowerType(1);
   mFlowerType = 1;
   showConsumFlower(mFlowerType, mFlowerCount);
   break;

  case R.id.receive_flower_select_third_layout:
   setSelectedFlowerType(2);
   mFlowerType = 2;
   showConsumFlower(mFlowerType, mFlowerCount);
   break;

  case R.id.receive_flower_select_fourth_layout:
   setSelectedFlowerType(3);
   mFlowerType = 3;
   showConsumFlower(mFlowerType, mFlowerCount);
   break;

  case R.id.receive_flower_sub:
   // The count never goes below 1.
   if (mFlowerCount == 1) {
    mFlowerCount = 1;
   } else {
    mFlowerCount -= 1;
   }
   showConsumFlower(mFlowerType, mFlowerCount);
   break;
  case R.id.receive_flower_add:
   mFlowerCount += 1;
   showConsumFlower(mFlowerType, mFlowerCount);
   break;
  case R.id.receive_flower_rule:
   // The label text set by showConsumFlower decides the target: the recharge screen when the
   // balance is short, otherwise the rules screen.
   if (mReceiveFlowerRule.getText().toString().equals("去充值")) { // 如果剩余额度不足 不能发花！需要去充值界面
    Intent intent = new Intent(context, RechargeWayActivity.class);
    context.startActivity(intent);
   } else {

    Intent i2 = new Intent();
    i2.setClass(context, GroupActivitiesSendFlowerRuleActivity.class);
    context.startActivity(i2);
   }
   break;
  case R.id.receive_flower_sgin:
   // Records an analytics event on every tap, even when the user has already signed in.
   MobclickAgent.onEvent(context, "qgn_qiandao");
   if(!TextUtils.isEmpty(isSign)&&isSign.equals("1")){
    Toast.makeText(context, "今日已签到", Toast.LENGTH_SHORT).show();
   }else{
    doSign();
   }
   break;
  case R.id.rl_goto_rechage:
   Intent i2 = new Intent();
   i2.setClass(context, RechargeWayActivity.class);
   context.startActivity(i2);
   break;
  case R.id.receive_flower_send:
   // Submits mFlowerTotalCount, the flower count and not the gold cost, as coinNum. The current
   // selection is read when the tap happens.
   String url ="https://app.flowers.example/groupflower-submit?" + "&fromUser=" + BookApp.getUser_2().getUid() + "&toUser=" + mTargetUserId + "&groupId=" + groupid + "&coinNum=" + mFlowerTotalCount +"&token=" + BookApp.getUser_2().getToken()+CommonUtils.getPublicArgs(context);
   LogUtils.debug("SEND_FLOWER groupId=" + groupid + " coinNum=" + mFlowerTotalCount);
   OkHttpClientManager.getInstance().getAsyn(
     url, 
   
     new OkHttpClientManager.StringCallback() {
    @Override
    public void onFailure(Request request, IOException e) {
     Toast.makeText(context, "发送失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String response) {
     // The dialog closes on any response, whether it reports success or failure.
     dismissSendFlowerDialog();
     //发送成功传值 
     try {
      JSONObject obj = new JSONObject(response);
      if(obj.has("code")&&obj.getString("code").equals("1")){
       //成功
       ObservableManager.newInstance().notify("UserCenterFragment",2);
       if(obj.has("list")){
        if(sendFlowerSuccessListener!=null){
         // The "list" value is parsed again as JSON to read "cionNum".
         String list = obj.getString("list");
         JSONObject o2=new JSONObject(list);
         String cionNum = o2.getString("cionNum");
         // Reports the raw list string, the bundle as 1 to 4 (type plus one) and the coin number;
         // with no listener, nothing is reported.
         sendFlowerSuccessListener.sendSuccess(obj.getString("list"), mFlowerType+1,cionNum);
        }
       }
      }else if(obj.has("code")&&obj.getString("code").equals("105")){ 
       Toast.makeText(context, "余额不足，请充值！", Toast.LENGTH_SHORT).show();
      
      }
     } catch (JSONException e) {
      e.printStackTrace();
     }
    }
   });

   break;
  default:
   break;
  }
 }
 /**
  * Safe to call when the dialog is already closed, since it dismisses only a showing dialog.
  */
 public void dismissSendFlowerDialog() {
  if (mDialogSendFlower.isShowing()) {
   mDialogSendFlower.dismiss();
  }
 }
 public boolean isShow() {
  return mDialogSendFlower.isShowing();
 }
 /**
  * 执行签到
  * 
  */
 private void doSign() {
  // Requests today's sign-in for this group. A network failure is silent, while an empty body
  // shows a retry toast.
  String url = "https://app.flowers.example/group-sign?" + "userid=" + BookApp.getUser_2().getUid() + "&token=" + BookApp.getUser_2().getToken() + "&groupid="
    + groupid + CommonUtils.getPublicArgs(context);
  OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
   @Override
   public void onFailure(Request request, IOException e) {
   }

   @Override
   public void onResponse(String response) {
    if (TextUtils.isEmpty(response)) {
     Toast.makeText(context, "签到失败，请稍后重试", Toast.LENGTH_SHORT).show();
    } else {
     // Only code "1" is a completed sign-in; the server message is shown as the toast either way.
     resultBean = JsonUtils.fromJson(response, ResultBean.class);
     if (resultBean != null && "1".equals(resultBean.getCode())) {
      // The free count is set locally to 3 instead of being fetched again, then the labels and
      // cost are refreshed so the free flowers count toward the total at once.
      mFreeFlower=3; //签到成功 免费花3朵
      isSign="1";
      setPopWinSendFlowerData();
      showConsumFlower(mFlowerType, mFlowerCount);
     }
     if (resultBean != null) {
      Toast.makeText(context, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
     }
    }
   }

  });

 }
}
