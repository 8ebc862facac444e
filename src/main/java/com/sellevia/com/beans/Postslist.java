/*
 * Holds one post as a flat set of fields: text and tags, image lists, counters, flags, reward and
 * like lists, the author's ID and details, and job tags. Every counter and flag is kept as a
 * String, so callers must parse and null-check values themselves. Each setter stores the reference
 * it is given and each getter returns that same reference, so lists are shared with the caller
 * rather than copied. Because it implements Serializable, writing an instance also needs the
 * CallPaperGroupInfo, UserBean and TagJob objects it holds to be serializable.
 */
package com.sellevia.com.beans;

import java.io.Serializable;
import java.util.List;

public class Postslist implements Serializable {

    private String id;// 内容id
    private String title;// 主题
    private String desc;// 内容
    private String tag;// 标签
    /**
     * Kept apart from tag; setting one never updates the other.
     */
    private List<String> tagList;// 标签组
    private String tagSort;// 提问标签：咨询、看图
    private String tagPrice;// 提问标签：价格
    private String tagBoon;// 提问标签：福利
    private String tagSign;
    /**
     * 1为免费，2为0零售，3为电信零售，4为联通零售，5为移动零售
     */
    private String contact;// 提问标签：联系方式标签
    /**
     * pic and smallpic are separate lists; nothing here keeps them the same length or in matching
     * order.
     */
    private List<String> pic;// 大图（OSS），列表
    private List<String> smallpic;// 缩略图（OSS），列表
    /**
     * A text flag rather than a boolean; no value is checked here.
     */
    private String issmallpic;// 是否缩略图
    /**
     * Counts are strings, so sorting them as text puts "100" before "20"; parse them before
     * comparing.
     */
    private String commentnum;// 评论数
    private String shownum;// 浏览数
    private CallPaperGroupInfo groupinfo;// 主题信息

    private String lovenum;// 点赞数量
    private String istop;// 是否置顶
    private String islove;// 我是否点赞
    private String readurl;// 外链link
    private String time;// 发帖时间
    private String ishide;// 是否隐藏
    private String type;// 除了全部为2，其他为1
    private String enddesc;// 结束语
    private String giftusernum;// 打赏人数
    /**
     * Held as text; this class fixes no unit or number format for the amount.
     */
    private String giftnum;// 打赏总金额


    /**
     * Both lists stay null until their setters are called.
     */
    private List<String> giftuserlist;// 打赏列表
    private List<String> loveuserlist;// 最新点赞列表

    private String sharenum;// 分享数量
    /**
     * Stored apart from userInfo; nothing ties this ID to the user held there.
     */
    private String userid;// 发帖人ID
    private UserBean userInfo;// 作者信息

    private List<TagJob> tagJobList;// 职位交流列表
    /**
     * tagJob and tag_job are distinct fields despite the similar names, each with its own getter
     * and setter, and neither is derived from tagJobList.
     */
    private String tagJob;// 任职标签
    private String tag_job;// 工作经验相关

    public String getTagSign() {
        return tagSign;
    }

    public void setTagSign(String tagSign) {
        this.tagSign = tagSign;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagSort() {
        return tagSort;
    }

    public void setTagSort(String tagSort) {
        this.tagSort = tagSort;
    }

    public String getTagPrice() {
        return tagPrice;
    }

    public void setTagPrice(String tagPrice) {
        this.tagPrice = tagPrice;
    }

    public String getTagBoon() {
        return tagBoon;
    }

    public void setTagBoon(String tagBoon) {
        this.tagBoon = tagBoon;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTagJob() {
        return tagJob;
    }

    public void setTagJob(String tagJob) {
        this.tagJob = tagJob;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this post.
     */
    public List<String> getPic() {
        return pic;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public List<String> getSmallpic() {
        return smallpic;
    }

    public void setSmallpic(List<String> smallpic) {
        this.smallpic = smallpic;
    }

    public String getIssmallpic() {
        return issmallpic;
    }

    public void setIssmallpic(String issmallpic) {
        this.issmallpic = issmallpic;
    }

    public CallPaperGroupInfo getGroupinfo() {
        return groupinfo;
    }

    public void setGroupinfo(CallPaperGroupInfo groupinfo) {
        this.groupinfo = groupinfo;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getShownum() {
        return shownum;
    }

    public void setShownum(String shownum) {
        this.shownum = shownum;
    }

    public String getLovenum() {
        return lovenum;
    }

    public void setLovenum(String lovenum) {
        this.lovenum = lovenum;
    }

    public String getIslove() {
        return islove;
    }

    public void setIslove(String islove) {
        this.islove = islove;
    }

    public String getReadurl() {
        return readurl;
    }

    public void setReadurl(String readurl) {
        this.readurl = readurl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIshide() {
        return ishide;
    }

    public void setIshide(String ishide) {
        this.ishide = ishide;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getEnddesc() {
        return enddesc;
    }

    public void setEnddesc(String enddesc) {
        this.enddesc = enddesc;
    }

    public String getGiftusernum() {
        return giftusernum;
    }

    public void setGiftusernum(String giftusernum) {
        this.giftusernum = giftusernum;
    }

    public String getGiftnum() {
        return giftnum;
    }

    public void setGiftnum(String giftnum) {
        this.giftnum = giftnum;
    }

    public List<String> getGiftuserlist() {
        return giftuserlist;
    }

    public void setGiftuserlist(List<String> giftuserlist) {
        this.giftuserlist = giftuserlist;
    }

    public List<String> getLoveuserlist() {
        return loveuserlist;
    }

    public void setLoveuserlist(List<String> loveuserlist) {
        this.loveuserlist = loveuserlist;
    }

    public String getSharenum() {
        return sharenum;
    }

    public void setSharenum(String sharenum) {
        this.sharenum = sharenum;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        // Prints only id, title, desc, tag and tagList, so output built from it leaves out counts,
        // images, author and job fields.
        return "Postslist{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", tag='" + tag + '\'' +
                ", tagList=" + tagList +
                '}';
    }

    public String getTag_job() {
        return tag_job;
    }

    public void setTag_job(String tag_job) {
        this.tag_job = tag_job;
    }

    /**
     * Null until setTagJobList is called; callers must check before iterating.
     */
    public List<TagJob> getTagJobList() {
        return tagJobList;
    }

    public void setTagJobList(List<TagJob> tagJobList) {
        this.tagJobList = tagJobList;
    }
}
