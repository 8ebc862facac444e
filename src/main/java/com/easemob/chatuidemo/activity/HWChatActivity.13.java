package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;
import com.easemob.applib.model.SendFlowerBean;
import com.easemob.applib.model.SmileInMessage;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.activitys.PhotoPreviewActivity;
import com.sellevia.com.beans.ChatGroupActivitiesBean;
import com.sellevia.com.beans.GroupHongbaoInfo;
import com.sellevia.com.beans.HonourBean;
import com.sellevia.com.beans.LiveBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.Util;
import com.sellevia.com.im.ext.bean.Gift;
import com.sellevia.com.im.ext.bean.Hongbao;
import com.sellevia.com.im.ext.bean.ObtainHongbaoNoticeExt;
import com.sellevia.com.im.ext.bean.RewardExt;
import com.sellevia.com.listener.Function;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.DisplayUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.utils.RecorderUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Chat screen that builds outgoing Tencent IM messages. Except for the picture preview, each send
 * pairs a visible element (text, image or sound) with a TIMCustomElem whose bytes are the JSON
 * from setExtParam. The contentType code in that JSON tells the kinds of message apart.
 */
public class HWChatActivity extends com.sellevia.com.activitys.BaseActivity
        implements View.OnClickListener, HWMessageAdapter.GroupActivitiesItemClickListener, Animation.AnimationListener, EmotionItemsAdapter.EmotionItemsAdapterListener, EmotionAdapter.EmotionAdapterListener,HWMessageAdapter.ChatUserAvaterClickListener,SwipeRefreshLayout.OnRefreshListener,HWMessageAdapter.OnMessageSendSuccessListener,Function<Void,Object> {

    public static HWChatActivity activityInstance = null;
    private int chatType  ;
    private String msgType;
    private String contentType ;
    private String fromUser, toUser;
    private String fromNickname, toNickname;
    private String fromUserlogo, toUserlogo;
    private String userBookStatus ;
    private String user_level_rank ;
    private String honour ;
    private int mPicLevel = 1;
    private TIMConversation timConversation;
    private String groupid;
    private String tx_groupid;
    private boolean isReward =false;
    RecorderUtil recorder;


    private void sendAuthorOnlineMessage(String text){
        // This local contentType hides the field, so the field keeps whatever an earlier send left
        // in it.
        String contentType = "8";
        if(TextUtils.isEmpty(text)){
            // An empty or null text falls back to this fixed announcement.
            text = "大大上线，各位粉儿，拿出你们的热情，\n" +
                    "拿出你们的诚意，让打赏hign起来~";
        }
        try {
            // The limit counts UTF-8 bytes, not characters. A Chinese character takes 3 bytes, so
            // 341 of them (1023 bytes) pass and 342 (1026 bytes) are rejected.
            byte byte_num[] = text.getBytes("utf-8");
            if(byte_num.length > 1024){
                ViewUtils.toastOnUI(activityInstance, "消息太长，最多1024个字符", Toast.LENGTH_SHORT);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If the encoding is unavailable, nothing is sent.
            return;
        }

        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);

        //设置自定义消息体
        TIMCustomElem customElem = new TIMCustomElem();

        String jsonString = setExtParam(fromNickname, fromUser, fromUserlogo,
                toNickname, toUser, toUserlogo,
                msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, null);
        // getBytes() with no argument encodes with the platform default charset, unlike the
        // explicit utf-8 used for the length check.
        customElem.setData(jsonString.getBytes());
        int iRetCustom = msg.addElement(customElem);
        int iRet = msg.addElement(textElem);
        // Both elements must be added; if either add returns nonzero, the whole message is
        // dropped.
        if (iRet != 0 || iRetCustom != 0) {
            return;
        }
        sendMsgContent(msg);
    }
    /**
     * Does not send anything itself. It opens the preview screen with request code 35, and a null
     * path is ignored.
     */
    private void sendHWPicture(String imagePath){
        LogUtils.debug("sendHWPicture filePath=" + imagePath);
        if(imagePath != null){
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            intent.putExtra("photo_url", imagePath);
            startActivityForResult(intent, 35);
        }
    }

    private void sendHWGiftMsg(String giftid,String giftname, String giftcharm,String giftimage,String giftcomment,String wishType){
        // Assigns the field, so "3" stays in contentType after this call.
        contentType = "3";

        Gift gift = new Gift();
        gift.setGiftName(giftname);
        gift.setGiftid(giftid);
        gift.setGiftLogo(giftimage);
        gift.setComment(giftcomment);
        gift.setGiftValue(giftcharm);
        gift.setWishType(wishType);

        TIMCustomElem customElem =  new TIMCustomElem();
        String jsonString = setExtParam(fromNickname, fromUser, fromUserlogo,
                toNickname, toUser, toUserlogo,
                msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, gift);
        customElem.setData(jsonString.getBytes());

        TIMTextElem textElem = new TIMTextElem();
        textElem.setText("[礼物]");

        TIMMessage msg = new TIMMessage();
        int iRetText = msg.addElement(textElem);
        int iRet = msg.addElement(customElem);

        if(iRet != 0 || iRetText != 0){
            return;
        }

        sendMsgContent(msg);
    }
    private void sendHWHongbao(String bonusId,String money,String rewardText,String type,String sort,String answerText,String bonus_option){
        String hongbaoText = "[红包]";
        Hongbao hb = new Hongbao();
        hb.setBonusId(bonusId);
        hb.setRewardValue(money);
        hb.setRewardText(rewardText);
        hb.setOldVersionText(hongbaoText);
        // chatType 2 takes the group path, where type must be non-null because equals is called on
        // it. Type "4" maps to content type 11, "5" to 12, and any other value to 4.
        if (chatType == 2) {
            if (type.equals("4")) {
                contentType = "11";
            } else if (type.equals("5")) {
                contentType = "12";
            } else {
                contentType = "4";
            }
            hb.setIs_hongbao(false);
            hb.setGroupHBsort(sort);
            hb.setGroupHBTYPE(type);
            hb.setAnswerText(answerText);
            hb.setBonus_option(bonus_option);
        } else {
            // Outside a group the code is always "1" and the packet is flagged with is_hongbao
            // true. Sort, type, answer and option are not set.
            contentType = "1";
            hb.setIs_hongbao(true);
        }

        //设置自定义消息体 红包
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(hongbaoText);

        TIMCustomElem customElem = new TIMCustomElem();
        String jsonString = setExtParam(fromNickname, fromUser, fromUserlogo,
                toNickname, toUser, toUserlogo,
                msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, hb);
        // Logs the full extension JSON before it is sent.
        LogUtils.debug("send hongbao ext = " + jsonString);
        customElem.setData(jsonString.getBytes());

        TIMMessage msg = new TIMMessage();
        int iRet = msg.addElement(customElem);
        int iRetText = msg.addElement(textElem);
        if (iRet != 0 || iRetText != 0) {
            return;
        }
        sendMsgContent(msg);
    }
    private void sendHWRewardMessage(String footText, String text,String money,String effect){
        // Assigns the field, so "7" remains afterwards.
        contentType = "7";
        String jsonString ;
        TIMMessage msg = new TIMMessage();

        RewardExt rewardExt = new RewardExt();
        rewardExt.setDs_footText(footText);
        rewardExt.setDs_moneyText(money);
        rewardExt.setDs_Text(text);
        rewardExt.setDs_effects(effect);

        jsonString = setExtParam(fromNickname, fromUser, fromUserlogo, toNickname, toUser, toUserlogo, msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, rewardExt);
        //设置消息文本
        TIMTextElem elem = new TIMTextElem();
        elem.setText(footText);

        //设置自定义消息体
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(jsonString.getBytes());

        int iRet = msg.addElement(elem);
        int iRetCustom = msg.addElement(customElem);
        // isReward is set only when both elements were added, and it is set before the send is
        // issued.
        if(iRet == 0 && iRetCustom == 0) {
            isReward = true;
            sendMsgContent(msg);
        }
    }
    private void sendHWObtainBonusSuccessMessage(GroupHongbaoInfo groupHongbaoInfo){
        String objString;

        ObtainHongbaoNoticeExt obj = new ObtainHongbaoNoticeExt();
        String group_hb_isfinished = groupHongbaoInfo.getLastBonus();
        String group_hb_getTime = groupHongbaoInfo.getLastTime();
        obj.setBonusId(groupHongbaoInfo.getBonusId());
        obj.setGroup_sendHB_userid(groupHongbaoInfo.getFromUser());
        obj.setGroup_sendHB_nickName(groupHongbaoInfo.getNickname());
        obj.setGroup_sendHB_logo(groupHongbaoInfo.getGroup_sendHB_logo());
        obj.setGroup_getHB_userid(groupHongbaoInfo.getGroup_getHB_userid());
        obj.setGroup_getHB_nickName(groupHongbaoInfo.getGroup_getHB_nickName());
        obj.setGroupHBTYPE(groupHongbaoInfo.getType());
        obj.setGroup_HB_coinNum(groupHongbaoInfo.getCoinNum());
        obj.setGroup_hb_getTime(group_hb_getTime);
        obj.setGroup_hb_isfinished(group_hb_isfinished);
        obj.setRewardText(groupHongbaoInfo.getRewardText());

        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        String text ;
        // LastBonus "1" means the packet is used up and gives code 14 with a fixed text. Anything
        // else, including empty or null, gives code 13 naming the sender's own nickname.
        if(!TextUtils.isEmpty(group_hb_isfinished) && group_hb_isfinished.equals("1")){
            contentType = "14";
            text = "红包被领取完了";
        }else{
            contentType = "13";
            text = fromNickname+ "领取了红包";
        }

        objString = setExtParam(fromNickname, fromUser, fromUserlogo,
                toNickname, toUser, toUserlogo,
                msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, obj);
        textElem.setText(text);
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(objString.getBytes());

        int iRet = msg.addElement(textElem);
        int iRetCustom = msg.addElement(customElem);
        if(iRet == 0 && iRetCustom == 0) {
            sendMsgContent(msg);
        }
    }
    private void sendHWFlowerMessage(String flowerData){
        // Local code "18" leaves the contentType field untouched.
        String contentType = "18";
        TIMMessage msg = new TIMMessage();
        String result;

        String flowerTex = "[送花]";
        // The flower payload is passed in as JSON and parsed back into a bean so setExtParam can
        // embed it.
        SendFlowerBean sendFlowerBean = JsonUtils.fromJson(flowerData,SendFlowerBean.class);
        result = setExtParam(fromNickname, fromUser, fromUserlogo, toNickname, toUser, toUserlogo, msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, sendFlowerBean);

        TIMTextElem elem = new TIMTextElem();
        elem.setText(flowerTex);

        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(result.getBytes());

        int iRet = msg.addElement(elem);
        int retCustom = msg.addElement(customElem);
        if(iRet == 0 && retCustom == 0) {
            sendMsgContent(msg);
        }
    }
    private void sendHWEmotion(SmileInMessage msg){
        // The guard only checks that serialization produced a non-empty string.
        String emotionData = JsonUtils.toJson(msg);
        if(emotionData.length() > 0) {
            // With no smilie name, the text element is given null.
            String text  = null;
            if (!TextUtils.isEmpty(msg.getSmilie_name())) {
                text = "[" + msg.getSmilie_name() + "]";
            }

            // The code "17" is passed directly, so the contentType field is not changed.
            String result = setExtParam(fromNickname, fromUser, fromUserlogo, toNickname, toUser, toUserlogo, msgType, "17", userBookStatus, user_level_rank, honour, groupid, tx_groupid, msg);
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);

            TIMCustomElem customElem = new TIMCustomElem();
            customElem.setData(result.getBytes());

            TIMMessage timMessage = new TIMMessage();
            int iRet = timMessage.addElement(elem);
            int iRetCustom = timMessage.addElement(customElem);
            if(iRet == 0 && iRetCustom == 0) {
                sendMsgContent(timMessage);
            }
        }
    }
    /**
     * The contentType parameter hides the field. Only "15" (activity) and "16" (vote) get a label;
     * any other code sends an empty text.
     */
    private void sendHWGroupActivitiesMessage(ChatGroupActivitiesBean chatGroupActivitiesBean, String contentType, boolean showOpenDialog){
        String result;
        TIMTextElem elem = new TIMTextElem();
        String text = "";
        if (contentType.equals("15")) {// 群活动
            text = "[群活动]";
        } else if (contentType.equals("16")) {// 群投票
            text = "[群投票]";
        }
        elem.setText(text);

        result = setExtParam(fromNickname, fromUser, fromUserlogo, toNickname, toUser, toUserlogo, msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, chatGroupActivitiesBean);
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(result.getBytes());

        TIMMessage msg = new TIMMessage();
        int iRet = msg.addElement(elem);
        int iRetCustom = msg.addElement(customElem);
        if (iRet != 0 || iRetCustom != 0) {
            return;
        }

        sendMsgContent(msg);
    }
    /**
     * A null path would throw at length(). An empty path or a missing or zero-length file returns
     * without sending.
     */
    private void sendFileByTecent(String path,TIMElemType elemType){
        if (path.length() == 0)
            return;

        File f = new File(path);
        if (f.length() == 0) {
            return;
        }

        LogUtils.debug("voice path=" + path);
        // The file length is narrowed to int to size the buffer, so the whole file is read into
        // memory.
        byte[] data = new byte[(int) f.length()];
        DataInputStream dis;
        try {
            dis = new DataInputStream(new FileInputStream(f));
            dis.readFully(data);
            dis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // 组建一条消息
        TIMMessage msg = new TIMMessage();
        // The image branch uses the path; the data bytes read above are not attached to the image
        // element.
        if(elemType == TIMElemType.Image ){
            String imgPath = null;
            // The image is decoded at a size bounded by 480x800 dp, converted to pixels for this
            // screen's density.
            int requestWidth = DisplayUtil.dip2px(480);
            int requestHeight = DisplayUtil.dip2px(800);
            Bitmap bitmap = BitmapUtil.decodeBitmapFromFilePath(
                    path, requestWidth, requestHeight);

            if (bitmap != null) {
                int degree = BitmapUtil.getExifOrientation(path);
                // Rotates by the EXIF angle so the sent copy is upright whatever the camera
                // orientation was.
                if (degree != 0)
                    bitmap = BitmapUtil.rotateBitmap(bitmap, degree);

                // The timestamp in the name keeps successive cached copies from overwriting each
                // other.
                String fileName = "tmp" + System.currentTimeMillis() + ".jpg";

                File picFile = Util.savePicToSd(bitmap,
                        Constants.TWOCLOO_IMGCACHE_TH_DIR, fileName);
                if (picFile.exists())
                    imgPath = picFile.getPath();

            }else{
                // If decoding fails, the original file is sent as is.
                imgPath = path ;
            }
            //设置图片消息体
            TIMImageElem elem = new TIMImageElem();
            elem.setLevel(mPicLevel);
            elem.setPath(imgPath);

            String jsonString = setExtParam(fromNickname, fromUser, fromUserlogo,
                    toNickname, toUser, toUserlogo,
                    msgType, "", userBookStatus, user_level_rank, honour, groupid, tx_groupid, null);
            LogUtils.debug("sendImage ext = " + jsonString);
            TIMCustomElem customElem = new TIMCustomElem();
            customElem.setData(jsonString.getBytes());

            // For images the custom element goes first; for voice (below) the sound element goes
            // first.
            int iRetCustom = msg.addElement(customElem) ;
            int iRet = msg.addElement(elem);
            if (iRet != 0 || iRetCustom != 0){
                return;
            }
        }else if(elemType == TIMElemType.Sound){
            //设置语音消息体
            TIMSoundElem elem = new TIMSoundElem();
            elem.setData(data);
            // The duration comes from the recorder, so recorder must be set before a voice send.
            elem.setDuration(recorder.getTimeInterval());
            elem.setPath(path);

            String jsonString = setExtParam(fromNickname, fromUser, fromUserlogo,
                    toNickname, toUser, toUserlogo,
                    msgType, "", userBookStatus, user_level_rank, honour, groupid, tx_groupid, null);
            LogUtils.debug("sendVoice ext = " + jsonString);
            TIMCustomElem customElem = new TIMCustomElem();
            customElem.setData(jsonString.getBytes());

            int iRetVoice = msg.addElement(elem);
            int iRetCustom = msg.addElement(customElem) ;
            if (iRetVoice != 0 || iRetCustom != 0){
                return;
            }
        }

        sendMsgContent(msg);
    }
    /**
     * open maps to reopenLive "1", otherwise "0".
     */
    private void sendReopenVideoLiveMessage(boolean open){
        String contentType = "19";

        LiveBean liveBean = new LiveBean();
        if (open) {
            liveBean.setReopenLive("1");
        } else {
            liveBean.setReopenLive("0");
        }

        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText("主播重新开启直播");

        TIMCustomElem customElem = new TIMCustomElem();
        String result = setExtParam(fromNickname, fromUser, fromUserlogo,
                toNickname, toUser, toUserlogo,
                msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, liveBean);
        customElem.setData(result.getBytes());

        int iRetCustom = msg.addElement(customElem);
        int iRet = msg.addElement(textElem);
        if(iRet != 0 || iRetCustom != 0){
            return;
        }

        // Sends straight through the conversation instead of sendMsgContent. On success the
        // conversation is marked read; on failure the error is only logged.
        timConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.debug("send msg failed. code=" + i + ",errmsg = " + s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUtils.debug("send text msg ok");
                timConversation.setReadMessage();
            }
        });
    }
    private void sendModifyHonourMessage(HonourBean honourBean) {
        StringBuilder stringBuilder = new StringBuilder();
        LogUtils.debug("displayModifyHonourMessage:" + honourBean.getHonour());
        // Builds the text 恭喜<recipient>被授予<title>荣誉称号 from the bean's recipient name and title.
        stringBuilder.append("恭喜")
                .append(honourBean.getToUserName()).append("被授予").append(honourBean.getHonourTitle()).append("荣誉称号");

        // Local code "22" does not change the contentType field.
        String contentType = "22";
        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(stringBuilder.toString());

        TIMCustomElem customElem = new TIMCustomElem();
        String result = setExtParam(fromNickname, fromUser, fromUserlogo,
                toNickname, toUser, toUserlogo,
                msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, honourBean);
        customElem.setData(result.getBytes());

        int iRetCustom = msg.addElement(customElem);
        int iRet = msg.addElement(textElem);
        if(iRet != 0 || iRetCustom != 0){
            return;
        }
        sendMsgContent(msg);
    }
}
