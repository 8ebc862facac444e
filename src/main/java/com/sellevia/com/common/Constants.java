/*
 * Holds the app's shared configuration as static members: external-storage directory paths and
 * file names, server endpoints built by joining path segments onto URL, string codes for message,
 * group-entry and red-packet kinds, string keys, a few numeric limits, and some process-wide
 * mutable flags. Each endpoint is a fixed concatenation onto URL, so changing URL moves all of
 * them together. Templates with %s slots are positional and are filled by whoever uses them.
 * Templates ending in '?' expect the caller to append the whole query string. LoginType maps
 * integer login codes to enum constants and falls back to def for any code it does not know.
 */
package com.sellevia.com.common;

import android.os.Environment;

import com.sellevia.base.util.DateUtils;

/**
 * 常量类
 */
public class Constants {

    /**
     * Each storage path joins the File returned by Environment.getExternalStorageDirectory() with
     * a suffix through its toString(). This runs once, when Constants is first initialized, so the
     * value never follows a later storage change in the same process. The log file sits beside the
     * /kira folder rather than inside it, so removing TWOCLOO_DATA_ROOT leaves the log in place.
     */
    public static final String TWOCLOO_LOG = Environment
            .getExternalStorageDirectory() + "/kira_error.log";// 日志文件保存地址

    /**
     * Root under which most cache folders below live. The folders are only named here; nothing in
     * this class creates them on disk.
     */
    public static final String TWOCLOO_DATA_ROOT = Environment
            .getExternalStorageDirectory() + "/kira";// sd卡数据文件保存的根目录
    /**
     * No trailing slash, so a file name needs its own separator, e.g. TWOCLOO_BOOK + "/" + name;
     * the same holds for the other slash-less folders.
     */
    public static final String TWOCLOO_BOOK = Environment
            .getExternalStorageDirectory() + "/kira/downBook";
    public static final String TWOCLOO_IMGCACHE = Environment
            .getExternalStorageDirectory() + "/kira/imgCache";// 缓存图片地址

    /**
     * 用户头像缓存，背景
     */
    public static final String TWOCLOO_USER_ICON_IMGCACHE = Environment
            .getExternalStorageDirectory() + "/kira/icon";// 缓存图片地址

    public static final String TWOCLOO_USER_BG_ICON_IMGCACHE = Environment
            .getExternalStorageDirectory() + "/kira/userbg";// 缓存图片地址

    /**
     * A bare file name with no directory; the caller chooses which folder it is joined to, as with
     * USER_ICON_NAME and IMAGE_FILE_NAME.
     */
    public static final String USER_BG_ICON_NAME = "kirabg.cach";

    public static final String USER_ICON_NAME = "kiraicon.jpg";

    public static final String TWOCLOO_PHOTO_DISCOVER = Environment
            .getExternalStorageDirectory() + "/kira/discover";// 缓存图片地址

    public static final String TWOCLOO_PHOTO_ALBUM = Environment
            .getExternalStorageDirectory() + "/kira/album";// 缓存图片地址


    /**
     * Relative paths with no storage prefix and a slash at both ends. They must be appended to a
     * root, and a file name can follow directly. TWOCLOO_IMGCACHE_ABS is the relative form of the
     * same imgCache folder that TWOCLOO_IMGCACHE names absolutely.
     */
    public static final String TWOCLOO_VIEW_DATA_CACHE_ABS = "/kira/viewdataCache2/";// 缓存文件地址

    public static final String TWOCLOO_IMGCACHE_ABS = "/kira/imgCache/";

    /**
     * These folder constants end with '/', unlike TWOCLOO_IMGCACHE. A file name is appended with
     * no extra separator, so joining the two styles the same way gives a doubled or missing slash.
     */
    public static final String TWOCLOO_IMGCACHE_TH_DIR = Environment
            .getExternalStorageDirectory()
            + "/kira/TH_IMG/";

    public static final String TWOCLOO_IMGCACHE_ORG_DIR = Environment
            .getExternalStorageDirectory()
            + "/kira/ORG_IMG/";


    /**
     * Lives under a separate qila root outside kira, so anything that walks or clears
     * TWOCLOO_DATA_ROOT does not reach it.
     */
    public static final String QILA_IMAGE_DIR = Environment
            .getExternalStorageDirectory()
            + "/qila/IMG/";

    public static final String KIRA_IMGCACHE_AD_DIR = Environment
            .getExternalStorageDirectory()
            + "/kira/ad/";

    public static final String QL_BOOK_IMGCACHE = Environment
            .getExternalStorageDirectory() + "/kira/bookCover";

    /**
     * Base for every endpoint below. URL + "literal" is a compile-time constant expression, so
     * javac copies each joined value into the classes that use it. Changing URL therefore takes
     * effect only in classes that are recompiled.
     */
    public static final String URL = "http://app.service.example";
    /**
     * Ends with '?', so the caller appends the full query as name=value pairs joined by '&'. The
     * same applies to every template here that ends in '?'.
     */
    public static final String USER_RED_PACKET = URL + "/user-red_packet?";

    /**
     * Not final, so this is a process-wide flag that any class may set. It holds false again
     * whenever the process restarts, because static fields start from their initializers.
     */
    public static boolean isWechatShare = false;

    /**
     * Three positional slots, filled in the order token, userid, bonus. With String.format a
     * missing argument throws MissingFormatArgumentException, while extra arguments are silently
     * ignored.
     */
    public static final String DASHANG_URL = URL + "/user-gift_send" +
            "?token=%s&userid=%s&bonus=%s";

    public static final String REG_URL = URL + "/login-reg?";

    public static final String POST_TOUXIANG = URL + "/user-upload_userlogo?";
    public static final String POST_BG = URL + "/user-upload_bg_icon?";

    public static final String LOGIN_WeChat_URL = URL + "/login-weixin?";

    public static final String LOGIN_QQ_URL = URL + "/login-qq?";

    public static final String LOGIN_SINA_URL = URL + "/login-sina?";

    /**
     * Nine slots in order uid, oldpasswdhash, newpass, auth, t, token, v, imei, srcid. The ct and
     * data values are fixed literals between them and take no argument.
     */
    public static final String CH_PASSWD_URL = URL
            + "/user-ch_passwd?uid=%s&oldpasswdhash=%s&newpass=%s&ct=android&data=json&auth=%s&t=%s&token=%s&v=%s&imei=%s&srcid=%s";

    /**
     * Seven slots; ct is fixed between mac_address and v, so the fifth argument fills mac_address
     * and the sixth fills v.
     */
    public static final String LOGIN_URL = URL
            + "/login-login?username=%s&passwdhash=%s&pt=%s&imei=%s&mac_address=%s&ct=android&v=%s&data=json&srcid=%s";

    public static final String DEL_USER_FROM_BLACK_SHEET = URL + "/groupkill-del?";


    public static final String AD_URL = URL + "/ads-list?";//广告接口地址

    public static final String LOGIN_ACTIVE_URL = URL + "/stat-start?";//激活地址
    public static final String PRIVACY_URL = URL + "/user-agree?";//版权及隐私声明
    public static final String INSTALLED_INFO_URL = URL
            + "/stat-installed?uid=%s&token=%s";//激活统计地址
    public static final String NOVEL_WEBSITE_URL = URL + "/novelwebsite-getlist?";//小说网站列表

    /**
     * USER_INGO, USERCENTER_NEW_URL and GET_PRIVACY_SETTINGS_URL call the same user-user_index
     * path with different parameter names (uid versus userid). Each template must be filled with
     * its own argument list, and changing one does not change the others.
     */
    public static final String USER_INGO = URL

            + "/user-user_index?uid=%s&token=%s&app_type=%s";//个人信息完善
    public static final String USERCENTER_NEW_URL = URL
            + "/user-user_index?userid=%s&token=%s&v=%s&ct=%s&pt=%s&srcid=%s";
    public static final String INFO_URL = URL
            + "/user-info?uid=%s&token=%s&ct=android&data=json&pt=%s&v=%s&imei=%s&srcid=%s";//个人详细信息页面
    public static final String NUM_URL = URL + "/user-getbookinfo?";//获取书币和红包数量
    /**
     * ONEKEY_REG_URL and QUICK_REG_URL share the login-quick_reg path. ONEKEY_REG_URL takes eight
     * slots, while QUICK_REG_URL takes only t and auth, so the two are not interchangeable when
     * formatting.
     */
    public static final String ONEKEY_REG_URL = URL
            + "/login-quick_reg?t=%s&auth=%s&imei=%s&mac_address=%s&srcid=%s&ct=%s&pt=%s&v=%s";//一键注册
    public static final String QUICK_REG_URL = URL
            + "/login-quick_reg?t=%s&auth=%s"; //一键注册
    public static final String FIND_PASSWORD_URL = URL
            + "/user-ch_find_passwd?username=%s";//找回密码
    public static final String MY_COMSUME_URL = URL
            + "/user-user_expend_detail?";//我的消费记录
    public static final String MY_PHOTO_URL = URL
            + "/userphoto-list?userid=%s&token=%s&touserid=%s&page=%s";//我的照片列表
    public static final String DELETE_PHOTO_URL = URL
            + "/userphoto-del?picture_id=%s";//删除相册中的照片
    public static final String POST_PHOTO_URL = URL
            + "/userphoto-add?";
    public static final String USER_VERIFY_URL = URL
            + "/user-verify?userid=%s"; //实名认证

    public static final String OBTAIN_REDPACKET_AT_TRANSFER =
            URL + "/grouplink-get?";

    public static final String REWARD_REMAIN_URL = URL
            + "/user-reward_remain?userid=%s&token=%s";
    public static final String MY_RECHARGE_URL = URL
            + "/user-user_recharge_detail?";//我的充值记录
    // 微信支付
    public static final String WECHAT_PAY_URL = URL
            + "/weixin-start?userid=%s&token=%s&money=%s&auth=%s";

    // 支付宝
    public static final String ALIPAY_APP_URL = URL
            + "/alipay-start?uid=%s&total_fee=%s&pt=%s&gid=1&srcid=%s&v=%s&ct=%s";
    public static final String ALIPAY_WAP_URL = URL
            + "/bank-alipay?userid=%s&token=%s&money=%s&sort=%s&auth=%s&night=%s";

    // 支付渠道列表
    public static final String RECHARGE_CHANNEL_URL = URL

            + "/user-recharge_channel_list?uid=%s&token=%s&pt=%s&ct=%s&v=%s&srcid=%s";
    public static final String POST_EDIT_BOOK = URL
            + "/user-updatebook?";
    public static final String POST_BOOK = URL
            + "/user-addbook?";//发布求书
    public static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";// 私钥
    public static final String ONLINE_USER_COUNT_URL = URL
            + "/find-online_user_num?";//获取在线用户数量
    public static final String PUBLISH_THEME_URL = URL
            + "/posts-add?";//发布动态和发布话题
    public static final String START_PULL_VIDEO = URL

            + "/live-open_check?";//开启视频查询是直播还是预约课程
    public static final String START_PUSH_VIDEO = URL
            + "/live-open?";
    public static final String ONLINE_USER_URL = URL
            + "/find-online_user?userid=%s&token=%s";//获取在线用户
    public static final String SQUARE_GET_ATTENTION = URL
            + "/rec-my?";//获取广场动态的动态
    public static final String REC_AUTHOR_URL = URL
            + "/rec-author?";
    public static final String REC_EDITOR_URL = URL
            + "/rec-editor?";
    public static final String POSTS_LOVE_LIST_URL = URL
            + "/posts-love_list?";//刷新帖子的爱心列表
    public static final String POSTS_DELETE_URL = URL
            + "/posts-del?";//删除帖子
    public static final String HELP_INFO_URL = URL
            + "/client-help_info?";//帮助信息
    public static final String FEED_BACK_URL = URL
            + "/user-jianyi_submit?";//反馈建议
    public static final String FEEDBACK_URL = URL
            + "/user-feedback?uid=%s&token=%s&type=%s&pt=%s&ct=%s";
    public static final String POSTS_JOB_LIST = URL
            + "/posts-job_list?";//职位发布列表

    public static final String GROUP_TOP_URL = URL
            + "/group-top?token=%s&easemob_group_id=%s";//群置顶

    /**
     * JUBAO_THEME and LOVE_THEME hold exactly the same value, so both names send requests to one
     * endpoint.
     */
    public static final String JUBAO_THEME = URL
            + "/event-add_report?";//动态举报+话题举报
    public static final String INCOME_INFO_URL = URL
            + "/income-info?";//主播收入介绍
    /**
     * These are list-type codes, not URLs: the text "1" and "2". A match needs a string
     * comparison, and an int 1 never equals them.
     */
    public static final String MY_ATTENTION_LIST = "1";//我的关注列表
    public static final String MY_FANS_LIST = "2";//我的粉丝列表
    public static final String SINGLE_LIST = URL
            + "/list-desc?";//单列专栏

    public static final String MEADEL_LIST = URL
            + "/list-myhonor?";//勋章展示
    public static final String RECOMMEND_URL = URL
            + "/easemob-user_rec?userid=%s&token=%s";//推荐用户
    public static final String GET_USER_LIST_FOR_AT = URL
            + "/easemob-invitation_user_list?";//@的人
    public static final String LOVE_THEME = URL
            + "/event-add_report?";
    public static final String LIVE_LIST_URL = URL
            + "/live-my_list?";//直播列表
    /**
     * User-facing labels kept as literals rather than Android resources, so they stay the same
     * whatever locale the device uses.
     */
    public static final String PHOTO_ALBUM = "从相册选取";//头像框上
    public static final String TAKE_PHOTO = "用手机拍照";//头像框上
    public static final String CANCEL = "取消";

    public static final String DISCOVER_GET_SUPER_STAR = URL
            + "/find-author?";//发现推荐大神(旧)

    public static final String DISCOVER_GET_SUPER_STAR_NEW = URL
            + "/find-author_new?";//发现推荐大神(新)

    public static final String DISCOVER_GET_STAR = URL
            + "/find-editor?";//发现推荐编辑

    public static final String DISCOVER_GET_GROUP_BAR = URL
            + "/find-group?";//发现推荐群聊


    public static final String SQUARE_GET_AMUSEMENT = URL
            + "/rec-show?";//获取广场娱乐圈的动态
    public static final String ATTENTION_STATUS = URL
            + "/follow-check?userid=%s&token=%s&touserid=%s";//主播的关注状态
    public static final String USER_FOLLOWED_URL = URL
            + "/follow-add?userid=%s&token=%s&touserid=%s";//关注pgc用户
    public static final String CANNEL_FOLLOWED_URL = URL
            + "/follow-del?userid=%s&token=%s&touserid=%s";//取消关注pgc用户
    /**
     * A complete query with appid and data fixed and no placeholders, so it is used as-is and
     * anything added must start with '&'.
     */
    public static final String GET_NEWEST_VERSION = URL
            + "/ver-get_newest_version?appid=a03&data=json";//获取最新版本

    /**
     * Six slots in order id, model, imei, versioncode, uid, pt; guide is fixed at 1 between uid
     * and pt and takes no argument.
     */
    public static final String NOTICE_CHECK_URL = URL
            + "/store-client_notice?id=%s&model=%s&imei=%s&versioncode=%s&uid=%s&guide=1&pt=%s";


    public static final String NOVEL_WEBSITE_INFO_URL = URL
            + "/Novelwebsite-getComInfo?web_id=%s";//小说网站详细信息


    /**
     * Four slots: imei, pt, v, srcid; ct and data are fixed between them.
     */
    public static final String COMPARE_URL = URL + "/login-physical_login?imei=%s&pt=%s&ct=android&v=%s&data=json&srcid=%s";

    // 作者相关
    // add or edit 接口
    public static final String AUTHOR_AUDIT_URL = URL + "/author-audit?";

    public static final String AUTHOR_RATING_URL = URL + "/author-rating?";

    // 再次编辑接口 ：传提交审核接口所需参数
    public static final String AUTHOR_EDIT_URL = URL + "/author-edit?";

    // 签约作者
    public static final String WRITER_AUTHENTICATION_SUCCESS_URL = URL + "/editor-write?";

    // 携手阅读
    public static final String AUTHOR_AUTHENTICATION_SUCCESS_URL = URL + "/author-degree?";

    // 福利
    public static final String AUTHOR_FULI_URL = URL + "/author-fuli?";
    // 评估定级
    public static final String AUTHOR_AUTHENTICATION_MARKED_WORDS_URL = URL + "/ver-getparams?";

    // 权利和义务
    public static final String AUTHOR_RULE_URL = URL + "/author-rule?";

    // 校验笔名是否存在
    public static final String AUTHOR_CHECK_PENNAME_URL = URL + "/author-check_penname?";


    // 编辑相关
    // add or edit 接口
    public static final String EDITOR_AUDIT_URL = URL + "/editor-audit?";

    // 再次编辑接口 ：传提交审核接口所需参数
    public static final String EDITOR_EDIT_URL = URL + "/editor-edit?";

    // 编辑介绍
    public static final String EDITOR_AUTHENTICATION_SUCCESS_URL = URL + "/editor-trade?";

    // 编辑权利和义务
    public static final String EDITOR_RULE_URL = URL + "/editor-rule?";

    // 校验笔名是否存在
    public static final String EDITOR_CHECK_PENNAME_URL = URL + "/editor-check_penname?";


    /**
     * Message-type codes are the strings "0" to "3", compared as text. MESSAGE_LIVE_MESSAGE
     * continues the sequence with "4".
     */
    public static final String MSGTYPE_NORAML_CHAT = "0";//单聊信息类型
    public static final String MSGTYPE_OFFICAL = "1";//官方信息类型
    public static final String MSGTYPE_NOTICE = "2";//普通通知类型
    public static final String MSGTYPE_GROUP_BAR_NOTICE = "3";//群通知类型


    public static final String ENTER_GROUP_DETAILED_FROM_CHAT = "1";//从聊天页面进入群资料页面
    public static final String ENTER_GROUP_DETAILED_FROM_GROUPLIST = "2";//从群列表进入群资料页面


    /**
     * Red-packet kinds run "1" to "5". The text "4" is also MESSAGE_LIVE_MESSAGE, so what a code
     * means depends on which set of constants it is checked against.
     */
    public static final String GROUP_NORMAL_HONGBAO = "1";//普通红包
    public static final String GROUP_LUCKY_HONGBAO = "2";//拼手气红包
    public static final String SINGLE_HONGBAO = "3";//单聊红包

    public static final String GROUP_COMMAND_HONGBAO = "4";//群聊口令红包
    public static final String GROUP_ANSWER_HONGBAO = "5";//群聊答题红包

    /**
     * Claim-condition codes "0" to "2", kept separate from the kind codes above even though their
     * values overlap.
     */
    public static final String HONGBAO_CONDITION_FOR_ALL = "0";//无条件领取
    public static final String HONGBAO_CONDITION_FOR_SHOUCANG = "1";//领取人收藏本书
    public static final String HONGBAO_CONDITION_FOR_ORDER = "2";//领取人预约本书


    public static final String MESSAGE_LIVE_MESSAGE = "4";//视频直播系统消息

    public static final String GET_FRIENDS_LIST_URL = URL
            + "/follow-friends_list?userid=%s&token=%s";//获取好友列表

    public static final String GET_GROUP_LIST_URL = URL
            + "/group-my?userid=%s&token=%s";//获取我的群列表

    public static final String GET_GROUP_ACTIVITIES_LIST = URL
            + "/group-group_infrom_list?";//获取群活动列表

    public static final String GET_GROUP_BAR_DETAIL = URL
            + "/group-index?";//获取群详情

    public static final String GET_RECOMMAND_EMOTION_PACGKAGE = URL
            + "/emoji-my?";//获取表情包列表

    public static final String EMOTION_PACKAGE_DOWN = URL
            + "/emoji-add?";//表情包使用

    public static final String EMOTION_PACKAGE_SHOW_LIST = URL
            + "/emoji-list?";//表情包展示列表

    public static final String GET_REDPACKET_INFO_AT_TRANSFER = URL
            + "/grouplink-start?";//获取红包详情信息

    public static final String CHECK_IM_CONFIG = URL + "/easemob-config?";//校验环信是否可用

    public static final String INTO_GROUP_APPLY_URL = URL
            + "/group-apply?userid=%s&token=%s&easemob_group_id=%s&text=%s";//申请入群

    public static final String ADD_USER_TO_BLACK_SHEET = URL + "/groupkill-add?";//添加坏蛋

    public static final String GET_GROUP_BLACK_SHEET_LIST = URL + "/groupkill-list?";//黑名单列表

    public static final String GROUP_CHECK_URL = URL
            + "/group-check?groupid=%s";//校验群是否存活

    /**
     * Same value as GROUP_BAR_GET_SEARCH_RESULT, so both names reach one endpoint.
     * SEARCH_RESULT_URL and SEARCH_REC_URL are the distinct "new" paths beside them.
     */
    public static final String GET_SEARCH_RESULT_MORE = URL + "/search-result?";//获取搜索结果 更多

    public static final String GET_SERVERTIME_URL = URL
            + "/live-getservertime?";//获取服务器时间

    public static final String GET_VIDEO_ORDERED_LIST = URL
            + "/live-check?";//查询当前视频以及TA场预约用户
    public static final String GET_LIVE_ORDERED_LIST = URL
            + "/live-checknew?";//查询当前视频以及TA场预约用户

    public static final String GET_ADSYSTEM_INFO = URL
            + "/storenew-advertisements_list?";//获取广告弹窗展示的接口

    public static final String GET_ADVERTISEMENT = URL
            + "/storenew-app_landing_ad?";

    public static final String SUBMIT_ADSYSTEM_STATISTIC = URL
            + "/storenew-recode_advertisements?";//广告统计接口

    public static final String SUBMIT_VIDEO_ORDER_INFO = URL + "/live-add?";//提交用户预约视频的相关信息

    /**
     * Already carries ct=android after the '?', so any further parameter must be joined with '&'
     * rather than appended straight on.
     */
    public static final String PAY_CLOSE_STATUS = URL + "/pay-close_status?ct=android";//获取视频截屏和微信支付的开关状态

    public static final String GROUP_BAR_GET_SEARCH_RECOMMAND = URL + "/search-rec?";//获取搜索推荐
    public static final String SEARCH_REC_URL = URL + "/search-recnew?";//获取搜索推荐
    public static final String GROUP_BAR_GET_SEARCH_RESULT = URL + "/search-result?";//获取搜索结果
    public static final String SEARCH_RESULT_URL = URL + "/search-resultnew?";//获取搜索结果

    public static final String GET_ABOUT_ARTICLE = URL + "/posts-rec?";//获取相关阅读文章

    public static final String IMAGE_FILE_NAME = "kiraheader.jpg";// 头像名称

    public static final String POSTS_GIFT_LIST_URL = URL
            + "/posts-gift_list?";//刷新帖子的礼物列表

    public static final String LIVE_CHECK_URL = URL
            + "/live-live_check?";//直播做初始化的时候获取各种与直播相关的数据
    public static final String LIVE_INFO_URL = URL
            + "/live-subject?";//达人课直播区获取当前话题

    public static final String LIVE_INFO_PROTOCOL_URL = URL
            + "/live-info?";//直播规则协议

    public static final String LIVE_INDEX_URL = URL
            + "/live-index?";

    public static final String LIVE_DEL_URL = URL
            + "/live-del?";//创作人删除直播

    /**
     * Two slots, id then token; the increase and decrease endpoints below take their query from
     * the caller.
     */
    public static final String LIVE_ONLINE_USER_URL = URL
            + "/liveonline-gettotal?id=%s&token=%s";//评论列表和直播,返回当前在线人
    public static final String LIVE_ONLINE_USER_INCREASE_URL = URL
            + "/liveonline-uponline?";//用户增加
    public static final String LIVE_ONLINE_USER_DECREASE_URL = URL
            + "/liveonline-redonline?";//用户减少

    @Deprecated
    public static final String LIVE_BTN_CHECK_URL = URL
            + "/live-btn_check?";//检查当前跳转达人课是否显示红点

    public static final String PUSH_LIVE_URL = URL
            + "/livereminder-add?";//直播之前推送通知接口

    public static final String PUSH_CANDEL_LIVE_URL = URL
            + "/livereminder-delete?";//取消当次视频的推送接口

    public static final String PUSH_ADD_URL = URL
            + "/jpushuserinfo-add?";

    public static final String GROUP_VOTE_DETAIL = URL
            + "/group-group_infrom_log?";//投票规则和记录

    /**
     * The string keys below are plain identifiers. They are matched by equals, so each value must
     * stay unique among the keys it is compared with.
     */
    public static final String FROM_WISH = "from_wish";//join_edit_activity 当前页面是从许愿进入赠送红包,用区分直接从JoinEditActivity进入

    public static final String WISH_TYPE_KEY = "wish_type_key";//许愿标识的key

    public static final String WISH_TYPE_GIFT_FOR_BOOK = "wish_type_gift_for_book";//打赏书币
    public static final String WISH_TYPE_GIFT_FOR_HOT_GIFT = "wish_type_gift_for_hot_gift";//赠送热门礼物
    public static final String WISH_TYPE_GIFT_FOR_HONGBAO = "wish_type_gift_for_hongbao";//赠送红包

    public static final String WISH_FOR_BOOK = "wish_for_book";//打赏书币

    public static final String WISH_FOR_GIFT = "wish_for_gift";

    public static final String WISH_FOR_HONGBAO = "wish_for_hongbao";//赠送红包

    /**
     * Five slots: userid, token, wishid, desc, coinNum. String.format does no URL encoding, so a
     * desc containing '&', '=' or spaces must be encoded before it is passed in.
     */
    public static final String WISH_FOR_HONGBAO_URL =//许愿赠送红包
            URL + "/easemob-wish_bonus_send?userid=%s&token=%s&wishid=%s&desc=%s&coinNum=%s";

    public static final String GIFT_LIST_CACHE_KEY = "gift_list_cache_key";//礼物列表缓存key
    public static final String COMMON_TYPE = "common_gift_type";//通用
    public static final String WISH_TYPE_GIFT = "wish_type_gift";//许愿
    public static final String GIFT_FOR_BOOK = "gift_for_book";//赠送书币
    public static final String GIFT_FOR_HONGBAO = "gift_for_hongbao";//赠送红包
    public static final String WISH_GIFT_TYPE = "wish_gift_type";

    public static final String DRAG_DISCOVER = URL + "/event-add?";//请求拖拽的主题

    public static final String ATTENTION_GROUPBAR = URL
            + "/groupfollow-add?";//群关注

    public static final String VERIFY_USER_JOIN_GROUP =
            URL + "/groupkill-get?";//验证用户是否可以加入群聊

    public static final String CANCEL_ATTENTION_GROUPBAR =
            URL + "/groupfollow-del?";//取消群关注

    public static final String GET_GROUP_INFO_URL =
            URL + "/group-index?groupid=%s&userid=%s&token=%s";//获取群信息
    public static final String GIFT_TYPE_KEY = "gift_type_key";//送礼物标识的key

    public static final String ADD_GROUP_USER_URL =
            URL + "/group-add_user?userid=%s&token=%s&group_userid=%s&easemob_group_id=%s";

    public static final String DELETE_GROUP_USER_URL =
            URL + "/group-del_user?group_userid=%s&easemob_group_id=%s&userid=%s&token=%s";

    public static final String GET_BIND_MOBILE_URL2 = URL
            + "/user-is_bind_user?uid=%s&k=%s&ct=android&pt=%s&srcid=%s&v=%s&imei=%s";//获取绑定手机

    /**
     * Compile-time int constants, so javac inlines them into the code that uses them, like the URL
     * strings.
     */
    public static final int COMMON_SO_TIMEOUT = 30000;

    public static final int COMMON_CONNECT_TIMEOUT = 20000;

    public static final int MAX_SHARE_TEXT_SIZE = 100;

    public static final int CONSUME_PAY_MIN = 1;

    public static final int FIRST_LEAST_SIZE = 1;

    public static final int SECOND_LEAST_SIZE = 3;

    public static final int THIRD_LEAST_SIZE = 5;

    public static final String REPLY_FOR_COMMENT = URL
            + "/posts-add_replay_posts?";//动态评论-回复动态评论

    public static final String PUBLISH_COMMENT = URL
            + "/posts-add_posts?";//发表评论

    public static final String REPLY_MORE_FOR_COMMENT = URL
            + "/posts-replay_posts_list?";//获取更多回复列表

    public static final String POST_SHARE_OK_URL = URL
            + "/posts-share_ok?";//发布课程和话题,分享用来验证是否分享成功

    // 列表为空时随机显示的一句话
    public static final String[] WELL_KNOWS_AYINGS = {"书山有路勤为径", "好故事值得慢慢写", "今天也要多读一页", "灵感总在下一行"};

    public static final String GET_MARKS = URL
            + "/user-marks?";//根据性别获取标签

    /**
     * No trailing '?', unlike most templates. A query must begin with its own '?'; the same holds
     * for NEW_TASK_DISDOUNT and FLLOW_ADDBATCH_URL.
     */
    public static final String LIVE_URL = URL
            + "/live-index_api";//第一个书评频道，话题列表

    /**
     * GET_HIRE_AND_DRAFT_CONFIG and GET_TAGS_IN_AMUSEMENT share the same posts-tag value, so both
     * reach one endpoint.
     */
    public static final String GET_HIRE_AND_DRAFT_CONFIG = URL
            + "/posts-tag?";//获取伯乐排行榜页和话题详情页配置数据,汉语新解、参与附赠、弹幕私聊、私密发布

    public static final String GET_TAGS_IN_AMUSEMENT = URL
            + "/posts-tag?";//获取编辑排行榜页面相关数据

    public static final String EDIT_PROFILE = URL
            + "/user-update_info?";

    public static final String GET_TRANSFER_SHARE_URL = URL + "/share-get?";//获取分享地址

    public static final String GET_COMMENT_DETAIL = URL + "/posts-comment?";//获取评论详情

    /**
     * Five slots: booklist, v, srcid, imei, pt. A joined booklist containing reserved characters
     * must be encoded before formatting.
     */
    public static final String BOOK_UP_INFO_URL = URL
            + "/book-up_info?booklist=%s&data=json&ct=android&v=%s&srcid=%s&imei=%s&pt=%s";

    public static final String GET_PRIVACY_SETTINGS_URL = URL
            + "/user-user_index?userid=%s&token=%s";

    public static final String SEND_FLOWER = URL
            + "/groupflower-submit?";//赠送花儿

    public static final String GET_FLOWER_GOLD_RATIO = URL
            + "/groupflower-show?";//获取鲜花金币转换比例

    public static final String GROUP_HONGBAO_START_URL = URL
            + "/groupbonus-start?coinNum=%s&num=%s&to=%s&type=%s&userid=%s&token=%s&sort=%s";

    public static final String GET_GROUP_CHAT_INFO_URL =
            URL + "/group-chat?userid=%s&token=%s&groupid=%s";

    public static final String NEW_APP_V_STRATION_URL =
            URL + "/group-rule?";

    public static final String GET_PUBLISH_ACTIVITIES_AUTHORITY =
            URL + "/group-user_rank?";

    public static final String PUBLISH_GROUP_ACTIVITIES =
            URL + "/posts-add_group_dynamic?";

    public static final String NEW_FIND_TASK = URL + "/tasksnew-basic?";

    public static final String NEW_TASK_LIST = URL + "/tasksnew-homes?";

    /**
     * Ends with "tid=", so the task id is concatenated directly, e.g. NEW_TASK_DETAIL + 42, and
     * any further parameter needs '&'.
     */
    public static final String NEW_TASK_DETAIL = URL + "/tasks-detail?tid=";

    public static final String NEW_RECEIVE_TASK = URL + "/tasksnew-receive?";

    public static final String NEW_DEL_TASK = URL + "/recuser-deltask?";

    public static final String NEW_ADD_TASK = URL + "/tasksnew-add?";

    public static final String NEW_POST_TASK = URL + "/tasksnew-addimg?";

    public static final String NEW_ME_TASK = URL + "/tasksnew-mytask?";

    public static final String NEW_TASK_RECUSER = URL + "/recuser-getrec?";

    public static final String RECOMMEND_SUPERSTART_URL = URL + "/recuser-getuser?";

    public static final String SHIELD_RECOMMEND_SUPERSTART_URL = URL + "/recuser-deluser?";

    public static final String RECOMMEND_USER_URL = URL + "/recuser-getlist?";

    public static final String NEW_REMAIN = URL + "/posts-remain?";

    public static final String NEW_REMAIN_NUM = URL + "/posts-buyNum?";

    public static final String NEW_TASK_DISDOUNT = URL + "/tasksactive-discount";

    public static final String GROUP_ACTIVITIES_REGISTE_STATUS =
            URL + "/group-dynamic_apply_list?";

    public static final String GET_GROUP_USERS_URL =
            URL + "/group-user_list?easemob_group_id=%s&userid=%s&token=%s";

    public static final String GROUP_ACTIVE_USERS_URL =
            URL + "/group-users?easemob_group_id=%s&userid=%s&token=%s";

    public static final String CHECK_BOUNS_OBTAINED_URL =
            URL + "/easemob-user_bonus_show?bonusId=%s&userid=%s&token=%s";

    public static final String GROUP_HONGBA_LIST_URL =
            URL + "/groupbonus-show?bonusId=%s&userid=%s&token=%s";

    public static final String OBTAIN_BOUNS_URL =
            URL + "/easemob-bonus_get?userid=%s&bonusId=%s&token=%s";

    public static final String OBTAIN_EASEMOB_LOGIN_INFO_URL =
            URL + "/easemob-get_login_user_info?&userid=%s&token=%s";

    public static final String OBTAIN_OTHERUSER_ID_URL =
            URL + "/easemob-get_user_id?toUser=%s&token=%s";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";

    public static final String POSTS_BUY_BOOK = URL
            + "/posts-buy_book?";

    /**
     * Mutable process-wide flags, false at each process start, that any class can set or reset.
     */
    public static boolean IS_CLEAR_NOTICE = false;
    public static boolean IS_CLEAR_HISTROY = false;

    /**
     * 充值来源判断
     */
    public static boolean isFromRecharge = true;//从阅读跳转
    /**
     * Both recharge-source flags start true, not false like the other flags, so they read true
     * until some class clears them.
     */
    public static boolean isFromOfferwall = true;//是否从 悬浮框：mj_offerwall11跳转充值

    /**
     * 需要刷新Mypage页面
     */
    public static boolean isRefreshByMyPage = false;

    /**
     * Not final, unlike the keys above. They are not inlined at compile time, and any class can
     * reassign them for the rest of the process.
     */
    public static String DEFAULT_TYPE = "default_type";
    public static String QQ_LOGIN_TYPE = "qq_type";
    public static String SINA_LOGIN_TYPE = "sina_type";

    public static final String REDIRECT_URL = "http://www.service.example";

    /**
     * 3 * 60L is long arithmetic giving 180L, so the product with DateUtils.DAY is computed as a
     * long. This keeps it from overflowing int, e.g. 180 times a millisecond day of 86400000 is
     * 15552000000.
     */
    public static final long SHARE_AFTER_LOGIN_TIME = 3 * 60L * DateUtils.DAY;

    public static final String GROUP_HONGBAO_OBTAIN_URL =
            URL + "/groupbonus-get?bonusId=%s&userid=%s&token=%s";

    public static final String GROUP_BONUS_TEST_VERIFICATION_URL =
            URL + "/groupbonus-check?bonusId=%s&userid=%s&token=%s";

    /**
     * Eight slots across two joined literals: userid, token, keyword, mark, ageStart, ageEnd,
     * home_province, sex. The free-text keyword must be encoded before formatting.
     */
    public static final String EASEMOB_USER_SEARCH_URL = URL + "/easemob-user_search?userid=%s&token=%s&keyword=%s&" +
            "mark=%s&ageStart=%s&ageEnd=%s&home_province=%s&sex=%s";

    public static final String FOLLOWED_LIST_URL = URL + "/follow-list?userid=%s&token=%s&touserid=%s";

    public static final String FOLLOWED_ME_LIST = URL + "/follow-to_me_list?userid=%s&token=%s&touserid=%s";

    public static final String FOLLOWED_MORE_URL = URL + "/user-followed_more?userid=%s&token=%s&toids=%s";

    /**
     * appid is fixed at 15 in the two user templates and at 13 in EVENT_GROUP_LIST_URL.
     * EVENT_GROUP_SET_URL instead takes appid as its first slot, so it needs five arguments where
     * EVENT_USER_SET_URL needs four.
     */
    public static final String EVENT_USER_SET_URL = URL + "/event-user_set?appid=15&userid=%s&from=%s&to=%s&type=%s";
    public static final String EVENT_USER_LIST_URL = URL + "/event-user_list?appid=15&userid=%s&from=%s";
    public static final String EVENT_GROUP_SET_URL = URL + "/event-group_set?appid=%s&userid=%s&from=%s&to=%s&type=%s";
    public static final String EVENT_GROUP_LIST_URL = URL + "/event-group_list?appid=13&userid=%s&from=%s";

    public static final String SHARE_CHECK_URL = URL + "/share-check?";
    public static final String SHARE_OK_URL = URL + "/share-ok?";
    /**
     * A single slot for id; appid is fixed in the literal.
     */
    public static final String SHARE_SUCCESS_UPDATE_NUM_URL = URL + "/posts-upsetinc?id=%s&appid=1";

    public static final String WITHDRAW_INTRODUCE_URL = URL + "/income-index?";
    public static final String INCOME_LIST_URL = URL + "/income-list?";

    public static final String INCOME_APP_BIND_WEIXIN_URL = URL + "/income-app_bind_weixin?unionid=%s";
    public static final String INCOME_GET_URL = URL + "/income-get?coinNum=%s";
    public static final String BIND_PHONE = URL + "/user-bind_mobile?";
    public static final String BIND_EMAIL = URL + "/user-bind_email?";
    public static final String BIND_CHECK_URL = URL + "/income-check?";


    public static final String FLLOW_ADDBATCH_URL = URL + "/follow-addbatch";

    /**
     * Ends with an underscore, so it serves as a prefix to which an identifier is appended, giving
     * one distinct key per conversation; the single-chat prefix works the same way.
     */
    public static final String GROUP_NEWMESSAGE_NOTICE = "group_newmessage_notice_";
    public static final String SINGLE_CHAT_NEWMESSAGE_NOTICE = "single_chat_newmessage_notice_";

    public static final String GUIDE_LANGUAGE_URL = URL + "/easemob-prompt_inform?userid=%s&token=%s";

    public static final String FEED_DETAIL = URL + "/posts-invitation_replay_list?";

    public static final String FEED_SET_TOP = URL + "/posts-set_top?";

    public static final String LOUZHUTIE = URL + "/posts-get?";

    public static final String GROUP_ACTIVITIES_SEND_FLOWER_RULE = URL + "/group-group_flower_ruly?";

    public static final String GROUP_ACTIVITIES_FLOWER_RANKING = URL + "/group-group_dynamic_list?";

    public static final String GROUP_ACTIVITIES_FLOWER_MOUTH_RANKING = URL + "/group-group_month_list?";

    public static final String GROUP_SIGN_URL = URL + "/group-sign?";

    public static final String GROUP_HONOUR_SET_URL = URL + "/group-honour_set?";

    public static final String GROUP_SEARCH_URL =
            URL + "/group-search?name=%s&userid=%s&token=%s";

    public static final String GROUP_QUIT_URL =
            URL + "/group-quit?easemob_group_id=%s&userid=%s&token=%s";

    public static final String RECOMMEND_GROUP_URL =
            URL + "/easemob-group_rec?userid=%s&token=%s";

    public static final String PRESENT_BOUNS_URL =
            URL + "/easemob-bonus_start?userid=%s&toUser=%s&coinNum=%s&token=%s";

    public static final String EASEMOB_CHAT_CHECK_URL =
            URL + "/easemob-chat_check?userid=%s&toUser=%s&token=%s";

    /**
     * Same rec-my path as SQUARE_GET_ATTENTION, but with preset userid and token slots instead of
     * a caller-built query.
     */
    public static final String HOME_PAGE_FEED_URL =
            URL + "/rec-my?userid=%s&token=%s";

    public static final String HOME_PAGE_USER_INFO_URL =
            URL + "/user-other_main_page_info?token=%s&touser=%s";

    /**
     * 登录方式
     */
    public enum LoginType {
        /**
         * Codes 0 to 5 happen to match declaration order. getByValue compares value, not ordinal,
         * so reordering the constants is harmless as long as each keeps its number.
         */
        def(0),
        qq(1),
        sina(2),
        alipay(3),
        wechat(4),
        baidu(5);

        /**
         * Assigned only in the constructor and never changed afterwards by the shown code, so each
         * constant's code is fixed.
         */
        private int value;

        LoginType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        // 没有匹配的值时返回 def
        public static LoginType getByValue(int value) {
            // Scans values(), a fresh array copy on each call, in declaration order and returns
            // the first match. Duplicate codes would resolve to the earlier constant. For example,
            // 4 returns wechat.
            for (LoginType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            // Any unmatched code, e.g. 9 or -1, returns def, the same as an explicit 0. A caller
            // cannot tell an unknown code from the default.
            return def;
        }
    }
}
