/*
 * Holds the extension data attached to a chat message as one flat, mutable object. Its fields
 * cover sender and receiver identity, group chat details, gifts, red packets, shared bookmarks,
 * wish lists, emoticons, answers, votes, activities, popularity changes, notices, posts, honours
 * and live data. Every field is private and reached only through a plain getter and setter pair,
 * with no validation, defaults or cross-field checks. Any mix of fields may be set at once, and
 * unset fields stay null, or false for the three booleans. The caller decides which group of
 * fields matters, for example from contentType, and toString flattens the values into one line for
 * logging.
 */
package com.sellevia.com.im;

import com.easemob.applib.model.SendFlowerBean;
import com.easemob.applib.model.SmileInMessage;
import com.sellevia.com.beans.ChatGroupActivitiesBean;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.im.ext.bean.NoticeExt;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable and has no transient fields, so Java serialization writes every field.
 * That includes the nested FeedBean, NoticeExt, SendFlowerBean, ChatGroupActivitiesBean and
 * SmileInMessage objects and the bonus_option list. Each object actually stored in those fields
 * must itself be serializable, or writing the instance throws NotSerializableException.
 */
public class IMExtBean implements Serializable{
	/**
	 * Kept at a fixed value, so instances written earlier can still be read after compatible field
	 * additions or removals. Changing it makes those older serialized instances fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

    private String fromUser;//自己的环信id，取自登陆成功后环信返回的信息
    private String fromNickname;//发出者的昵称
    private String fromUserlogo;//发出者的logo
    /**
     * The receiver fields mirror the sender fields above one for one, and no method links them.
     * Each of the six must be set on its own, and a reply does not swap them automatically.
     */
    private String toUser;//接收者的环信id
    private String toNickname;//接受者的昵称
    private String toUserlogo;//接受者的logo
    /**
     * Held as a String, so code checking the direction must compare text such as "1" or "0" with
     * equals. The field is null until set, so call equals on the literal, as
     * "1".equals(getMsgType()), to avoid a NullPointerException.
     */
    private String msgType;//消息类型 1自己发送的 0别人发送的
    /**
     * A String code chosen by the sender. Nothing here checks that the field group matching the
     * code is filled in, so a reader must handle every other field being null.
     */
    private String contentType; //文本type=2 红包type=3 书籍type=4 分享书签type=5 分享书友圈type=6
    /**
     * A three-state value kept as text, so it is compared as "-1", "0" or "1". Null means it was
     * never set, which differs from all three states.
     */
    private String userBookStatus;//书架交互专用  -1没有上架此书 0没有收藏此书 1收藏了该书
    /**
     * Also text, so a numeric rank check needs parsing first. Integer.parseInt on null or on
     * non-numeric text throws NumberFormatException.
     */
    private String user_level_rank;//会员等级1 -7
    // 如果是群环聊
    private String groupname;
    /**
     * groupid and tx_groupid are two independent identifiers with separate setters. Nothing keeps
     * them in step, so a caller that later reads both must set both.
     */
    private String groupid;
    private String tx_groupid;
    //环聊头像
    private String logo;
    //环聊类型类型 private 私有群 public 公有群
    private String type;
    //环聊昵称
    private String nickname;
    //版本号
    private String v;
    //消息id
    private String msgid;
    // start_ 答案
    private String bonusAnswer;
    // start_ 个人礼物赠送
    private String giftname;
    /**
     * The gift fields are independent strings. giftcharm is text rather than a number, so any sum
     * of charm values needs parsing; for example "5" + "3" concatenates to "53" instead of adding
     * to 8.
     */
    private String giftid;
    private String giftcharm;
    private String giftcomment;
    private String giftimage;
    //点赞文字
    private String sendDesc;
    private String wish_type_key;
    private String isDemand;//是否是需求 need
    /**
     * A primitive boolean, so it reads false until set and cannot express an unknown state.
     * toString prints it unquoted, as is_gift=false.
     */
    private boolean is_gift;
    // end_ 个人礼物赠送

    // start_ 个人发红包
    private String bonusId;
    /**
     * The reward amount is stored as text, so totals or comparisons need parsing. Compared as
     * strings, "100" sorts before "20".
     */
    private String rewardValue;
    private String rewardText;
    /**
     * Like is_gift, this is a primitive flag that defaults to false and is separate from bonusId.
     * A message can carry a bonusId while this flag stays false, unless the sender sets both.
     */
    private boolean is_hongbao;
    private String oldVersionText; // 老版本 兼容用
    private String orderText; // 老版本 兼容用
    //群组红包传送的类型
    private String groupHBTYPE;
    //红包类型运气之星还是手最好
    private String groupHBsort;
    private String answerText;
    /**
     * A plain list reference. The setter does not copy it, and null is stored as is.
     */
    private List<String> bonus_option;//红包选项
    //群红包昵称
    private String groupHBName;
    //问题
    private String questionText;
    //群组专属红包发红包的名字
    private String group_hbName;
    //end_ 群组专属红包

    //start_分享书签
    private String articleid;//文章id
    /**
     * The shared-bookmark fields below are all strings and are set one by one. A reader that opens
     * the shared chapter must check each one for null itself.
     */
    private String booklogo;
    private String title;//文章标题
    private String bookAuthor;//作者
    private String expend;//文章简介
    private String firstChapterName;//文章第一章节格式1
    private String chapetrStartId;//章节内容id
    /**
     * Index and chapter count must be parsed before comparing them. For example, index "5" and
     * count "120" become 5 and 120, so 5 < 120 holds, whereas as strings "5" sorts after "120".
     */
    private String chapterStartIndex;//章节索引
    private String chapternum;//总章节
    //end 分享书签

    //start意愿单
    private String wishid;
    /**
     * Read through is_book() rather than a get-prefixed method. It stays false until
     * setIs_book(true) is called.
     */
    private boolean is_book;
    //end 意愿单

    //emoticon表情 start
    private SmileInMessage emotion_ext;
    //end emoticon表情

    //答案接口makerName
    private String ds_footText;
    //答案接口detailName
    private String ds_Text;
    //答案接口大V 金额text
    private String ds_moneyText;
//答案列表控制
    private String ds_effects;

    //start 投票接口
    private ChatGroupActivitiesBean group_vote_ext;
    //end 投票接口

    //start 线下活动和投票加入共用
    private ChatGroupActivitiesBean group_active_ext;
    //end 线下活动和投票加入共用

    //人气值变化
    private SendFlowerBean flower_ext;
//加入环聊
    private String group_jionname;
    /**
     * These join fields are separate from fromUser, fromNickname and groupid at the top. A join
     * event carries its own names and ids here, and setting one field leaves the others untouched.
     */
    private String group_jionuserid;
    private String group_jionfromUser;
    private String group_jionfromname;

    //start 群组红包传送
    private String group_sendHB_userid;
    /**
     * Sender and receiver of a group red packet are stored as separate id and nickname pairs. Each
     * setter touches only its own field, so a caller must set both halves of a pair to keep them
     * matching.
     */
    private String group_sendHB_nickName;
    private String group_getHB_nickName;
    private String group_getHB_userid;
    private String group_sendHB_logo;
    //end 群组红包传送
//group_HB_coinNum余额
    private String group_HB_coinNum;
    //group过期
    private String group_hb_isfinished;
    /**
     * Kept as text with no format imposed here, so converting it to a time value is up to the
     * reader.
     */
    private String group_hb_getTime;

    /**
     * Stores the reference it is given. The getter returns that same object, so changes made
     * through it show in this instance, and it is null until setNoticeExt is called.
     */
    private NoticeExt noticeExt;

    /**
     * A String with no fixed set of values enforced here. When unset, toString prints it as
     * reopenLive='null'.
     */
    private String reopenLive;
    // 个人信息/书籍等分享消息体
    private FeedBean postsInfo;

    //作者头衔
    private String honour;
    //只有头衔的id
    private String honourid;
    //头衔的昵称
    private String honourNickname;
    /**
     * honourTitle and honourNickname sit beside honour and honourid but are separate fields.
     * Setting any one of the four leaves the others unchanged.
     */
    private String honourTitle;
    //直播消息体封装
    private String live_ext;

    /**
     * Returns the literal 1L rather than reading serialVersionUID, so the two values must be
     * changed together. Because the method is static, it needs no instance.
     */
    public static long getSerialVersionUID() {
        return 1L;
    }

    public String getHonourNickname() {
        return honourNickname;
    }

    public void setHonourNickname(String honourNickname) {
        this.honourNickname = honourNickname;
    }

    public String getHonourTitle() {
        return honourTitle;
    }

    public void setHonourTitle(String honourTitle) {
        this.honourTitle = honourTitle;
    }

    public String getHonourid() {
        return honourid;
    }

    public void setHonourid(String honourid) {
        this.honourid = honourid;
    }

    public String getHonour() {
        return honour;
    }

    public void setHonour(String honour) {
        this.honour = honour;
    }

    /**
     * Returns the stored FeedBean itself, not a copy. The result is null when no post or share
     * payload was attached.
     */
    public FeedBean getPostsInfo() {
        return postsInfo;
    }

    public void setPostsInfo(FeedBean postsInfo) {
        this.postsInfo = postsInfo;
    }

    public String getReopenLive() {
        return reopenLive;
    }

    public void setReopenLive(String reopenLive) {
        this.reopenLive = reopenLive;
    }

    public NoticeExt getNoticeExt() {
        return noticeExt;
    }

    public void setNoticeExt(NoticeExt noticeExt) {
        this.noticeExt = noticeExt;
    }

    /**
     * Votes and activities share the ChatGroupActivitiesBean type but live in two separate fields.
     * Setting one never fills the other, so read the field that matches the message.
     */
    public ChatGroupActivitiesBean getGroup_vote_ext() {
        return group_vote_ext;
    }

    public void setGroup_vote_ext(ChatGroupActivitiesBean group_vote_ext) {
        this.group_vote_ext = group_vote_ext;
    }

    public ChatGroupActivitiesBean getGroup_active_ext() {
        return group_active_ext;
    }

    public void setGroup_active_ext(ChatGroupActivitiesBean group_active_ext) {
        this.group_active_ext = group_active_ext;
    }

    /**
     * The flower bean is returned by reference, so edits through it change this instance. It is
     * null when the message carries no popularity change.
     */
    public SendFlowerBean getFlower_ext() {
        return flower_ext;
    }

    public void setFlower_ext(SendFlowerBean flower_ext) {
        this.flower_ext = flower_ext;
    }

    /**
     * Returns the stored emoticon object, or null when the message carries no emoticon.
     */
    public SmileInMessage getEmotion_ext() {
        return emotion_ext;
    }

    public void setEmotion_ext(SmileInMessage emotion_ext) {
        this.emotion_ext = emotion_ext;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGroup_sendHB_userid() {
        return group_sendHB_userid;
    }

    public void setGroup_sendHB_userid(String group_sendHB_userid) {
        this.group_sendHB_userid = group_sendHB_userid;
    }

    public String getGroup_sendHB_nickName() {
        return group_sendHB_nickName;
    }

    public void setGroup_sendHB_nickName(String group_sendHB_nickName) {
        this.group_sendHB_nickName = group_sendHB_nickName;
    }

    public String getGroup_getHB_nickName() {
        return group_getHB_nickName;
    }

    public void setGroup_getHB_nickName(String group_getHB_nickName) {
        this.group_getHB_nickName = group_getHB_nickName;
    }

    public String getGroup_getHB_userid() {
        return group_getHB_userid;
    }

    public void setGroup_getHB_userid(String group_getHB_userid) {
        this.group_getHB_userid = group_getHB_userid;
    }

    public String getGroup_sendHB_logo() {
        return group_sendHB_logo;
    }

    public void setGroup_sendHB_logo(String group_sendHB_logo) {
        this.group_sendHB_logo = group_sendHB_logo;
    }

    public String getGroup_HB_coinNum() {
        return group_HB_coinNum;
    }

    public void setGroup_HB_coinNum(String group_HB_coinNum) {
        this.group_HB_coinNum = group_HB_coinNum;
    }

    public String getGroup_hb_isfinished() {
        return group_hb_isfinished;
    }

    public void setGroup_hb_isfinished(String group_hb_isfinished) {
        this.group_hb_isfinished = group_hb_isfinished;
    }

    public String getGroup_hb_getTime() {
        return group_hb_getTime;
    }

    public void setGroup_hb_getTime(String group_hb_getTime) {
        this.group_hb_getTime = group_hb_getTime;
    }

    /**
     * Uses the group_hbName field, which is different storage from groupHBName. The two values
     * never affect each other despite the similar names.
     */
    public String getGroup_hbName() {
        return group_hbName;
    }

    public void setGroup_hbName(String group_hbName) {
        this.group_hbName = group_hbName;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    /**
     * Backed by groupHBName, not group_hbName, so set and read a name through the same accessor
     * pair.
     */
    public String getGroupHBName() {
        return groupHBName;
    }

    public void setGroupHBName(String groupHBName) {
        this.groupHBName = groupHBName;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getBonusId() {
        return bonusId;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }


    public String getRewardText() {
        return rewardText;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getGroup_jionname() {
        return group_jionname;
    }

    public void setGroup_jionname(String group_jionname) {
        this.group_jionname = group_jionname;
    }

    public String getGroup_jionuserid() {
        return group_jionuserid;
    }

    public void setGroup_jionuserid(String group_jionuserid) {
        this.group_jionuserid = group_jionuserid;
    }

    public String getGroup_jionfromUser() {
        return group_jionfromUser;
    }

    public void setGroup_jionfromUser(String group_jionfromUser) {
        this.group_jionfromUser = group_jionfromUser;
    }

    public String getGroup_jionfromname() {
        return group_jionfromname;
    }

    public void setGroup_jionfromname(String group_jionfromname) {
        this.group_jionfromname = group_jionfromname;
    }

    /**
     * Returns the very list held by this instance, so adding to or removing from the result
     * changes this bean. Returns null if no list was set.
     */
    public List<String> getBonus_option() {
        return bonus_option;
    }

    /**
     * Keeps the caller's list reference. Later changes the caller makes to that list show through
     * getBonus_option().
     */
    public void setBonus_option(List<String> bonus_option) {
        this.bonus_option = bonus_option;
    }

    public String getGroupHBTYPE() {
        return groupHBTYPE;
    }

    public void setGroupHBTYPE(String groupHBTYPE) {
        this.groupHBTYPE = groupHBTYPE;
    }

    public String getGroupHBsort() {
        return groupHBsort;
    }

    public void setGroupHBsort(String groupHBsort) {
        this.groupHBsort = groupHBsort;
    }

    public String getDs_footText() {
        return ds_footText;
    }

    public void setDs_footText(String ds_footText) {
        this.ds_footText = ds_footText;
    }

    public String getDs_Text() {
        return ds_Text;
    }

    public void setDs_Text(String ds_Text) {
        this.ds_Text = ds_Text;
    }

    public String getDs_effects() {
        return ds_effects;
    }

    public void setDs_effects(String ds_effects) {
        this.ds_effects = ds_effects;
    }

    public String getDs_moneyText() {
        return ds_moneyText;
    }

    public void setDs_moneyText(String ds_moneyText) {
        this.ds_moneyText = ds_moneyText;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getTx_groupid() {
        return tx_groupid;
    }

    public void setTx_groupid(String tx_groupid) {
        this.tx_groupid = tx_groupid;
    }

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getBooklogo() {
        return booklogo;
    }

    public void setBooklogo(String booklogo) {
        this.booklogo = booklogo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getExpend() {
        return expend;
    }

    public void setExpend(String expend) {
        this.expend = expend;
    }

    public String getFirstChapterName() {
        return firstChapterName;
    }
    public void setFirstChapterName(String firstChapterName) {
        this.firstChapterName = firstChapterName;
    }

    public String getChapetrStartId() {
        return chapetrStartId;
    }

    public void setChapetrStartId(String chapetrStartId) {
        this.chapetrStartId = chapetrStartId;
    }

    public String getChapterStartIndex() {
        return chapterStartIndex;
    }

    public void setChapterStartIndex(String chapterStartIndex) {
        this.chapterStartIndex = chapterStartIndex;
    }

    public String getChapternum() {
        return chapternum;
    }

    public void setChapternum(String chapternum) {
        this.chapternum = chapternum;
    }

    public String getWishid() {
        return wishid;
    }

    public void setWishid(String wishid) {
        this.wishid = wishid;
    }

    /**
     * Returns the primitive flag directly, so it returns false both for "not a book" and for
     * "never set".
     */
    public boolean is_book() {
        return is_book;
    }

    public void setIs_book(boolean is_book) {
        this.is_book = is_book;
    }

    public String getRewardValue() {
        return rewardValue;
    }

    public void setRewardValue(String rewardValue) {
        this.rewardValue = rewardValue;
    }

    /**
     * Returns false both when explicitly cleared and when never set, since the field is primitive.
     */
    public boolean is_hongbao() {
        return is_hongbao;
    }

    public void setIs_hongbao(boolean is_hongbao) {
        this.is_hongbao = is_hongbao;
    }

    public String getOldVersionText() {
        return oldVersionText;
    }

    public void setOldVersionText(String oldVersionText) {
        this.oldVersionText = oldVersionText;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getGiftcharm() {
        return giftcharm;
    }

    public void setGiftcharm(String giftcharm) {
        this.giftcharm = giftcharm;
    }

    public String getGiftcomment() {
        return giftcomment;
    }

    public void setGiftcomment(String giftcomment) {
        this.giftcomment = giftcomment;
    }

    public String getGiftimage() {
        return giftimage;
    }

    public void setGiftimage(String giftimage) {
        this.giftimage = giftimage;
    }

    public String getSendDesc() {
        return sendDesc;
    }

    public void setSendDesc(String sendDesc) {
        this.sendDesc = sendDesc;
    }

    public String getWish_type_key() {
        return wish_type_key;
    }

    public void setWish_type_key(String wish_type_key) {
        this.wish_type_key = wish_type_key;
    }

    public String getIsDemand() {
        return isDemand;
    }

    public void setIsDemand(String isDemand) {
        this.isDemand = isDemand;
    }

    /**
     * Same rule as the other flags: false is both the default and an explicit value, so the two
     * cannot be told apart.
     */
    public boolean is_gift() {
        return is_gift;
    }

    public void setIs_gift(boolean is_gift) {
        this.is_gift = is_gift;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Returns null until setFromUser is called. No value is filled in here automatically.
     */
    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public String getFromUserlogo() {
        return fromUserlogo;
    }

    public void setFromUserlogo(String fromUserlogo) {
        this.fromUserlogo = fromUserlogo;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getToUserlogo() {
        return toUserlogo;
    }

    public void setToUserlogo(String toUserlogo) {
        this.toUserlogo = toUserlogo;
    }

    public String getMsgType() {
        return msgType;
    }

    /**
     * Stores any string without checking it, so values other than "1" and "0" are kept as given.
     */
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Accepts any code without checking it against the field groups, so the payload fields and
     * this code can disagree.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUserBookStatus() {
        return userBookStatus;
    }

    public void setUserBookStatus(String userBookStatus) {
        this.userBookStatus = userBookStatus;
    }

    public String getUser_level_rank() {
        return user_level_rank;
    }

    public void setUser_level_rank(String user_level_rank) {
        this.user_level_rank = user_level_rank;
    }

    public String getOrderText() {
        return orderText;
    }

    public void setOrderText(String orderText) {
        this.orderText = orderText;
    }

    public String getBonusAnswer() {
        return bonusAnswer;
    }

    public void setBonusAnswer(String bonusAnswer) {
        this.bonusAnswer = bonusAnswer;
    }

    @Override
    public String toString() {
        // Builds one line by string concatenation. String fields appear quoted, while booleans,
        // the list and nested beans appear unquoted, so an unset String prints as fromUser='null'
        // and an unset flag as is_gift=false. Nested beans use their own toString, so
        // flower_ext=null shows when unset. The list uses List.toString, so two options A and B
        // show as bonus_option=[A, B].
        return "IMExtBean{" +
                "fromUser='" + fromUser + '\'' +
                ", fromNickname='" + fromNickname + '\'' +
                ", fromUserlogo='" + fromUserlogo + '\'' +
                ", toUser='" + toUser + '\'' +
                ", toNickname='" + toNickname + '\'' +
                ", toUserlogo='" + toUserlogo + '\'' +
                ", msgType='" + msgType + '\'' +
                ", contentType='" + contentType + '\'' +
                ", userBookStatus='" + userBookStatus + '\'' +
                ", user_level_rank='" + user_level_rank + '\'' +
                ", groupname='" + groupname + '\'' +
                ", groupid='" + groupid + '\'' +
                ", tx_groupid='" + tx_groupid + '\'' +
                ", logo='" + logo + '\'' +
                ", type='" + type + '\'' +
                ", nickname='" + nickname + '\'' +
                ", v='" + v + '\'' +
                ", msgid='" + msgid + '\'' +
                ", bonusAnswer='" + bonusAnswer + '\'' +
                ", giftname='" + giftname + '\'' +
                ", giftid='" + giftid + '\'' +
                ", giftcharm='" + giftcharm + '\'' +
                ", giftcomment='" + giftcomment + '\'' +
                ", giftimage='" + giftimage + '\'' +
                ", sendDesc='" + sendDesc + '\'' +
                ", wish_type_key='" + wish_type_key + '\'' +
                ", isDemand='" + isDemand + '\'' +
                ", is_gift=" + is_gift +
                ", bonusId='" + bonusId + '\'' +
                ", rewardValue='" + rewardValue + '\'' +
                ", rewardText='" + rewardText + '\'' +
                ", is_hongbao=" + is_hongbao +
                ", oldVersionText='" + oldVersionText + '\'' +
                ", orderText='" + orderText + '\'' +
                ", groupHBTYPE='" + groupHBTYPE + '\'' +
                ", groupHBsort='" + groupHBsort + '\'' +
                ", answerText='" + answerText + '\'' +
                ", bonus_option=" + bonus_option +
                ", groupHBName='" + groupHBName + '\'' +
                ", questionText='" + questionText + '\'' +
                ", group_hbName='" + group_hbName + '\'' +
                ", articleid='" + articleid + '\'' +
                ", booklogo='" + booklogo + '\'' +
                ", title='" + title + '\'' +
                ", bookAuthor='" + bookAuthor + '\'' +
                ", expend='" + expend + '\'' +
                ", firstChapterName='" + firstChapterName + '\'' +
                ", chapetrStartId='" + chapetrStartId + '\'' +
                ", chapterStartIndex='" + chapterStartIndex + '\'' +
                ", chapternum='" + chapternum + '\'' +
                ", wishid='" + wishid + '\'' +
                ", is_book=" + is_book +
                ", emotion_ext=" + emotion_ext +
                ", ds_footText='" + ds_footText + '\'' +
                ", ds_Text='" + ds_Text + '\'' +
                ", ds_moneyText='" + ds_moneyText + '\'' +
                ", ds_effects='" + ds_effects + '\'' +
                ", group_vote_ext=" + group_vote_ext +
                ", group_active_ext=" + group_active_ext +
                ", flower_ext=" + flower_ext +
                ", group_jionname='" + group_jionname + '\'' +
                ", group_jionuserid='" + group_jionuserid + '\'' +
                ", group_jionfromUser='" + group_jionfromUser + '\'' +
                ", group_jionfromname='" + group_jionfromname + '\'' +
                ", group_sendHB_userid='" + group_sendHB_userid + '\'' +
                ", group_sendHB_nickName='" + group_sendHB_nickName + '\'' +
                ", group_getHB_nickName='" + group_getHB_nickName + '\'' +
                ", group_getHB_userid='" + group_getHB_userid + '\'' +
                ", group_sendHB_logo='" + group_sendHB_logo + '\'' +
                ", group_HB_coinNum='" + group_HB_coinNum + '\'' +
                ", group_hb_isfinished='" + group_hb_isfinished + '\'' +
                ", group_hb_getTime='" + group_hb_getTime + '\'' +
                ", noticeExt=" + noticeExt +
                ", reopenLive='" + reopenLive + '\'' +
                ", postsInfo=" + postsInfo +
                ", honour='" + honour + '\'' +
                ", honourid='" + honourid + '\'' +
                '}';
    }

    /**
     * Unlike the other *_ext fields, which hold nested beans, live_ext is a plain String. Any
     * structure inside it has to be parsed by the caller.
     */
    public String getLive_ext() {
        return live_ext;
    }

    /**
     * Stores the string as given, including null. No parsing or checking happens here.
     */
    public void setLive_ext(String live_ext) {
        this.live_ext = live_ext;
    }
}
