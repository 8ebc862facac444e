/*
 * Holds a flat set of public static final String constants, grouped under short Javadoc headings,
 * that other code refers to by field name instead of writing the literals itself. The class has no
 * methods and no instance state, so every value is reached statically as ConstantEvents.NAME and
 * creating an instance gives nothing extra. Each field is a constant variable initialised from a
 * literal, so javac copies the string into every class that reads it. Editing a value here
 * therefore reaches those classes only after they are recompiled. The exact spelling of each
 * literal is the value, including capitals such as those in Found_applicationLive and
 * mine_Auth_author.
 */
package com.sellevia.com.common;

/**
 * Description:事件 Id常量
 *
 */
public class ConstantEvents {

    /**
     * 首页 tab
     */
    public static final String HOME = "shouye_id";
    /**
     * 直播 tab
     */
    public static final String LIVE = "zhibo_id";
    /**
     * 直播-列表
     */
    public static final String LIVE_ITEM = "zhiboliebiao_id";
    /**
     * 故事 tab
     */
    public static final String STORY = "gushi_id";
    /**
     * 故事-列表
     */
    public static final String STORY_ITEM = "gushiliebiao_id";
    /**
     * 业界 tab
     */
    public static final String PROFESSIONAL = "yejie_id";
    /**
     * 发现 tab
     */
    public static final String DISCOVER = "faxian_id";
    /**
     * 发现-列表item
     */
    public static final String DISCOVER_ITEM_CLICK = "faxiantiezi_id";
    /**
     * 业界-编辑认证
     */
    public static final String PROFESSIONAL_AUTHENTICATION = "bianjirenzheng_id";
    /**
     * 业界-编辑认证-提交
     */
    public static final String PROFESSIONAL_AUTHENTICATION_SUBMIT = "bianjirenzheng_tijiao_id";
    /**
     * 故事-作家认证
     */
    public static final String AUTHOR_AUTHENTICATION = "zuojiarenzheng_id";
    /**
     * 故事-作家认证-提交
     */
    public static final String AUTHOR_AUTHENTICATION_SUBMIT = "zuojiarenzheng_tijiao_id";
    /**
     * 帖子详情-头像
     */
    public static final String ARTICLE_TOP_AVATAR_CLICK = "tiezidingbutouxiang_id";
    /**
     * 帖子详情-评论
     */
    public static final String FEEDARTICLE_DETAIL_PINGLUN = "tiezixiangqing_pinglun_id";
    /**
     * 帖子详情-评论-发布
     */
    public static final String FEEDARTICLE_DETAIL_PINGLUN_PUBLISH = "tiezixiangqing_pinglun_publish_id";
    /**
     * 帖子详情-分享
     */
    public static final String ARTICLE_SHARE = "tiezifenxiang_id";
    /**
     * 帖子详情-点赞
     */
    public static final String ARTICLE_LOVE = "tiezixihuan_id";
    /**
     * 喜欢
     */
    public static final String LOVE = "xihuan_id";


    /**
     * 故事-作家服务
     */
    public static final String AUTHOR_SERVICE_CLICK = "author_service_id";
    /**
     * 故事-作家服务-分享
     */
    public static final String AUTHOR_SERVICE_SHARE_CLICK = "author_service_share_id";
    /**
     * 个人中心tab
     */
    public static final String MINE = "mine_id";

    /**
     * 赞赏榜
     */
    public static final String ARTICLE_REWARD_LIST = "tiezi_dashang";
    /**
     * 喜欢榜
     */
    public static final String ARTICLE_LOVE_LIST = "tiezi_xihuan_touxiang";
    /**
     * 文章详情->关注
     */
    public static final String ARTICLE_ATTENTION = "tiezi_guanzhu";
    /**
     * 文章详情->取消关注
     */
    public static final String ARTICLE_CANCEL_ATTENTION = "tiezi_quxiaoguanzhu";
    /**
     * 打赏数
     */
    public static final String REWARDNUMBER = "rewardNumber";

    //个人中心页面按钮的点击事件
    /**
     * 个人中心 二级页面 - 我的
     */
    public static final String MINE_HOMEPAGE = "mine_homepage";
    /**
     * 我的 - 作家认证
     */
    public static final String MINE_AUTH_AUTHOR = "mine_Auth_author";
    /**
     * 我的 - 编辑认证
     */
    public static final String MINE_AUTH_EDITOR = "mine_Auth_editor";
    /**
     * 我的 - 我的关注
     */
    public static final String MINE_ATTENTION = "mine_attention";
    /**
     * 我的 - 我的粉丝
     */
    public static final String MINE_FANS = "mine_fans";
    /**
     * 我的 - 我的消息
     */
    public static final String MINE_MESSAGE = "mine_message";
    /**
     * 我的 - 认证
     */
    public static final String MINE_AUTHENTICATION = "mine_authentication";


    //个人主页的埋点统计
    /**
     * 个人主页-我的帖子
     */
    public static final String HOMEPAGE_PUBLISHED = "homepage_published";
    /**
     * 个人主页-招募贴
     */
    public static final String HOMEPAGE_ADDBOOKR = "homepage_addBookr";

    /**
     * 个人主页-封面编辑
     */
    public static final String HOMEPAGE_COVER = "homepage_cover";
    /**
     * 个人主页-关注
     */
    public static final String HOMEPAGE_ATTENTION = "homepage_attention";
    /**
     * 个人主页-粉丝
     */
    public static final String HOMEPAGE_FANS = "homepage_fans";
    /**
     * 个人主页-相册
     */
    public static final String HOMEPAGE_PICTURES = "homepage_pictures";

    /**
     * 他人个人主页-关注
     */
    public static final String PERSONALHOMEPAGE_ATTENTION = "personalHomepage_attention";
    /**
     * 他人个人主页-私信
     */
    public static final String PERSONALHOMEPAGE_PRIVATE = "personalHomepage_private";

    /**
     * 编辑个人主页
     */
    public static final String EDITOR_HOMEPAGE = "editor_homepage";
    /**
     * 作家个人主页
     */
    public static final String AUTHOR_HOMEPAGE = "author_homepage";
    /**
     * 编辑个人主页-私聊
     */
    public static final String BIANJI_HOME_PAGE_CHAT = "bianjisiliao_id";


    /**
     * 已发布的招募帖
     */
    public static final String RECRUITMENT_PUBLISHED = "recruitment_published";
    /**
     * 已发布的招募帖-发表招募帖
     */
    public static final String RECRUITMENT_POSTENTRY = "recruitment_postEntry";
    /**
     * 待发布的草稿
     */
    public static final String DRAFT_PUBLISHED = "draft_published";
    /**
     * 待发布的草稿-发表招募帖
     */
    public static final String DRAFT_POSTENTRY = "draft_postEntry";
    /**
     * 草稿-发表
     */
    public static final String THEDRAFT_POST = "theDraft_post";
    /**
     * 热门
     */
    public static final String POST_HOTTEST = "post_hottest";
    /**
     * 最新
     */
    public static final String POST_LATEST = "post_latest";
    /**
     * 只看楼主
     */
    public static final String POST_ONLYTHEOWNER = "post_onlyTheOwner";
    /**
     * 发表
     */
    public static final String POST_HOMEPAGE = "post_homepage";
    /**
     * 点赞
     */
    public static final String POST_LIKE = "post_like";
    /**
     * 楼层
     */
    public static final String POST_FLOOR = "post_floor";
    /**
     * 分享
     */
    public static final String POST_SHARE = "post_share";
    /**
     * 招募帖发表
     */
    public static final String RECRUITMENT_POST = "recruitment_post";
    /**
     * 招募帖发表-关注
     */
    public static final String ATTENTION_POST = "attention_post";

    /**
     * 发现-申请直播
     */
    public static final String FOUND_APPLICATIONLIVE = "Found_applicationLive";
    /**
     * 发现-作家
     */
    public static final String FOUND_AUTHOR = "Found_author";
    /**
     * 发现-编辑
     */
    public static final String FOUND_EDITOR = "Found_editor";

    /**
     * 关系
     */
    public static final String RELATION = "guanxi_id";

    /**
     * 搜索
     */
    public static final String SEARCH = "sousuo_id";
    /**
     * 滑动菜单
     */
    public static final String SLIDING_MENU = "gerenzhongxin_id";
    /**
     * 他人档案
     */
    public static final String TA_FILE = "ta_file";
    /**
     * 我的档案
     */
    public static final String MYFILE = "myFile";
    /**
     * 档案-手机
     */
    public static final String MYFILE_PHONE = "myFile_phone";
    /**
     * 档案-QQ
     */
    public static final String MYFILE_QQ = "myFile_QQ";
    /**
     * 档案-邮箱
     */
    public static final String MYFILE_EMAIL = "myFile_email";

    /**
     * 传送门
     */
    public static final String TRANSFRE = "csm_id";
    /**
     * 传送门 - 领取红包
     */
    public static final String TRANSFRE_OBTAIN_REDPACKET = "csm_hblq_id";
    /**
     * 传送门 - 顶部红包
     */
    public static final String TRANSFRE_TOP_REDPACKET = "csm_dbhb_id";
    /**
     * 关系 - 在线人数
     */
    public static final String RELATION_ONLINE = "gx_zxrs_id";
    /**
     * 关系 - 业内
     */
    public static final String RELATION_YENEI = "gx_yenei_id";
    /**
     * 关系 - 大神
     */
    public static final String RELATION_DASHEN = "gx_dashen_id";
    /**
     * 关系 - 我的好友
     */
    public static final String RELATION_FRIEND = "gx_wdhy_id";
    /**
     * 关系 - 我的群组
     */
    public static final String RELATION_GROUP = "gx_wdqz_id";
    /**
     * 关系 - 群吧
     */
    public static final String RELATION_GROUPBAR = "gx_qunba_id";
    /**
     * 关系 - 我的关注
     */
    public static final String RELATION_ATTENTION = "gx_wdgz_id";
    /**
     * 关系 - 我的粉丝
     */
    public static final String RELATION_FANS = "gx_wdfs_id";

    /**
     * 意见反馈
     */
    public static final String FEEDBACK = "yijianfankui_id";
    /**
     * 检查更新
     */
    public static final String UPDATE_CHECK = "jianchagengxin_id";
    /**
     * 我要分享
     */
    public static final String SHARE_BUTTON = "woyaofenxiang_id";
    /**
     * 分给好友
     */
    public static final String SHARE_FRIEND = "fageihaoyou_id";
    /**
     * 分给朋友圈
     */
    public static final String SHARE_COMMENT = "pengyouquan_id";
    /**
     * QQ空间
     */
    public static final String SHARE_QQ = "qqkj_id";
    /**
     * 新浪微博
     */
    public static final String SHARE_WEIBO = "xinlangweibo_id";
    /**
     * 和直播有关的统计
     */
    public static final String LIVE_SHARE_DURATION_LIVINIG_BY_NORMAL_USER = "zhibofenxiang2_id";
    /**
     * Has no doc comment of its own and sits under the heading just above, together with the
     * constant before it and the one after. Its literal differs from both neighbours, so the three
     * remain separate keys. Anything that reads it gets the lower-case literal with underscores,
     * never the upper-case field name.
     */
    public static final String CLOSE_LIVE_SHARE_DURATION_CREATE_BY_AUTHOR = "zhibofenxiang_x_id";
    /**
     * Its value ends in the _id suffix used by most keys in the upper groups, while the BOOK_ run
     * further down has no such suffix. The suffix is part of the string, so writing the same word
     * without _id gives a different key.
     */
    public static final String ZHIBO_SHARE_ITEM_CLICK = "zhibofengmianfenxiang_id";


    /**
     * 钱包
     */
    public static final String QIAOBAO = "qianbao_id";
    /**
     * 钱包-支出记录
     */
    public static final String PAY_RECORD = "qianbao_zcjl_id";
    /**
     * 钱包-收入记录
     */
    public static final String INCOME_RECORD = "qianbao_srjl_id";
    /**
     * 钱包-提现
     */
    public static final String WITHDRAW_BUTTON = "qianbao_tixian_id";
    /**
     * 钱包-已提现
     */
    public static final String WITHDRAW_ALREADY = "qianbao_yitixianjine_id";
    /**
     * 钱包-提现-微信红包提现
     */
    public static final String WITHDRAW_WEICHAT_BUTTON = "tx_weixinhongbaotixian_id";
    /**
     * 钱包-提现-绑定微信
     */
    public static final String WITHDRAW_BIND_WECHAT = "tx_bangdingweixin_id";


    /**
     * 编辑-认证
     */
    public static final String EDITORAUTHEN_SUB = "editorAuthen_sub";
    /**
     * 证书-分享
     */
    public static final String CENTIFICATE_SHARE = "centificate_share";


    /**
     * 签约
     */
    public static final String INCOME_SUBMISSION = "income_submission";
    /**
     * 签约-下一步(填写姓名)
     */
    public static final String INCOME_INTRODUCTION = "income_sub_no";
    /**
     * 签约-下一步(身份证或护照)
     */
    public static final String INCOME_SUB_NO = "income_sub_no";
    /**
     * 签约-添加
     */
    public static final String INCOME_ADD = "income_add";
    /**
     * 签约-跳过
     */
    public static final String CONTRACT_SKIP = "contract_skip";
    /**
     * 签约-模板参考
     */
    public static final String CONTRACT_SKIP_NO = "contract_skip_no";
    /**
     * 签约-添加合同
     */
    public static final String CONTRACT_ADD = "contract_add";
    /**
     * 签约-下一步(电子合同)
     */
    public static final String CONTRACT_NEXT = "contract_next";

    /**
     * 签约-下一步(姓名，身份证||护照)
     */
    public static final String INCOME_SUB_YES = "income_sub_yes";
    /**
     * 签约-模板参考（电子合同）
     */
    public static final String CONTRACT_SKIP_YES = "contract_skip_yes";
    /**
     * 完善档案-下一步
     */
    public static final String ADDFILE_NEXT = "addFile_next";


    /**
     * 切换身份-作家身份
     */
    public static final String INDENTITY_SWITCH_AUTHOR = "zuojia_id";
    /**
     * 切换身份-专业编辑
     */
    public static final String INDENTITY_SWITCH_PROFESSIONAL = "bianji_id";
    /**
     * 切换身份-书友
     */
    public static final String INDENTITY_SWITCH_SHUYOU = "shuyou_id";
    /**
     * 切换身份 按钮
     */
    public static final String INDENTITY_SWITCH_BUTTON = "shenfen_id";


    /**
     * 会话 - 消息
     */
    public static final String MESSAGE = "xiaoxi_id";

    /**
     * 聊天 - 聊天类型 - 1对1
     */
    public static final String CHAT_CHATTYPE_SINGLE = "chattype_single_id";
    /**
     * 聊天 - 聊天类型 - 群聊
     */
    public static final String CHAT_CHATTYPE_GROUP = "chattype_group_id";


    /**
     * 聊天 - 其他功能 - 签到
     */
    public static final String CHAT_MENU_SIGN = "qgn_qiandao";
    /**
     * 聊天 - 其他功能 - 发红包
     */
    public static final String CHAT_MENU_REDPACKET = "qgn_hongbao_id";
    /**
     * 聊天 - 其他功能 - 图片
     */
    public static final String CHAT_MENU_PICTURE = "qgn_tupian_id";
    /**
     * 聊天 - 其他功能 - 送礼物
     */
    public static final String CHAT_MENU_GIFT = "qgn_liwu_id";
    /**
     * 聊天 - 其他功能 - 打赏
     */
    public static final String CHAT_MENU_REWARD = "qgn_dashang_id";
    /**
     * 聊天 - 其他功能 - 群吧
     */
    public static final String CHAT_MENU_GROUPBAR = "qgn_ba_id";
    /**
     * 聊天 - 其他功能 - 排行榜
     */
    public static final String CHAT_MENU_RANKING = "qgn_paihangbang_id";
    /**
     * 聊天 - 其他功能 - 表情
     */
    public static final String CHAT_MENU_EMOTION = "qgn_biaoqing_id";

    /**
     * 聊天 - 红包发布 - 口令
     */
    public static final String CHAT_MENU_COMMAD = "hongbao_kouling_id";
    /**
     * 聊天 - 红包发布 - 问答
     */
    public static final String CHAT_MENU_QUESTION = "hongbao_wenda_id";
    /**
     * 聊天 - 红包发布 - 手气红包
     */
    public static final String CHAT_MENU_LUCKY = "hongbao_shouqihongbao";

    /**
     * 聊天 - 送礼 - 送礼点击发送
     */
    public static final String CHAT_MENU_SEND_GIFT = "liwu_id";

    /**
     * 聊天 - 送礼 - 打赏点击发送
     */
    public static final String CHAT_MENU_SEND_REWARD = "dashang_id";
    /**
     * 聊天 - 答题红包 - 主观题
     */
    public static final String CHAT_MENU_QUESTION_NORMAL = "wendahongbao_zhuguan_id";
    /**
     * 聊天 - 答题红包 - 选择题
     */
    public static final String CHAT_MENU_QUESTION_SELECT = "wendahongbao_xuanze_id";


    /**
     * 关注 - 首页
     */
    public static final String ATTENTION_HOMEPAGE = "attention_homepage";
    /**
     * 公告 - 发表
     */
    public static final String NOTICE_POST = "notice_post";
    /**
     * 推荐列表 - 取消
     */
    public static final String RECOMMEND_LIST_CANCEL = "tuijian_list_quxiao_id";
    /**
     * 推荐 - 强制关注列表
     */
    public static final String RECOMMEND_FOURCE_ATTENTION = "qiangzhituijian_id";
    /**
     * 推荐 - 今日推荐关注
     */
    public static final String RECOMMEND_EVERYDAY_ATTENTION = "meirituijianguanzhu_id";
    /**
     * 推荐 - 点击用户信息跳转到详情
     */
    public static final String RECOMMEND_EVERYDAY_GOHOMEPAGE = "meirituijian_go_zhuye_id";

    /**
     * 江湖事
     */
    public static final String ENTERTAINMENT = "jianghushi_id";
    /**
     * 江湖事 - 江湖事
     */
    public static final String ENTERTAINMENT_JIANGHUSHI = "jianghushi_jianghushi_id";
    /**
     * 江湖事 - 发帖
     */
    public static final String ENTERTAINMENT_PUBLISH = "jianghushi_fatie_id";
    /**
     * 江湖事 - 喜欢
     */
    public static final String ENTERTAINMENT_LOVE = "jianghushi_xihuan_id";
    /**
     * 江湖事 - 业内
     */
    public static final String ENTERTAINMENT_YENEI = "jianghushi_yenei_id";
    /**
     * 江湖事 - 列表点击item
     */
    public static final String JIANGHUSHI_ITEM_CLICK = "jianghushitiezi_id";


    /**
     * 江湖
     */
    public static final String JIANGHU = "jianghu_id";
    /**
     * 江湖 - 招募帖草稿箱
     */
    public static final String JIANGHU_DRAFT = "jianghu_draft";
    /**
     * 江湖 - 无招募贴
     */
    public static final String JIANGHU_POST = "jianghu_post";
    /**
     * 江湖 - 招募帖发表
     */
    public static final String JIANGHU_RECRUITMENT = "jianghu_recruitment";
    /**
     * 江湖 - 发布页 - 发布
     */
    public static final String JIANGHU_PUBLISH_PAGE_PUBLISH = "jianghu_publish_page_publish_id";


    /**
     * 单条推送 - 关闭
     */
    public static final String SINGLEPUSH_XMARK = "singlePush_Xmark";

    /**
     * 我的 - 群组
     */
    public static final String MINE_GROUP = "mine_group";
    /**
     * 发帖 - 贴吧
     */
    public static final String GROUPBAR_PUBLISH = "fatie_tieba";


    /**
     * 档案-手机-保存
     */
    public static final String MYFILE_PHONE_SAVE = "myFile_phone_save";
    /**
     * 档案-QQ-保存
     */
    public static final String MYFILE_QQ_SAVE = "myFile_QQ_save";
    /**
     * 档案-邮箱-保存
     */
    public static final String MYFILE_EMAIL_SAVE = "myFile_email_save";


    /**
     * 首页 - 发布
     */
    public static final String HOME_PUBLISH = "shouye_publish_id";

    /**
     * 个人主页 - 发帖
     */
    public static final String HOME_PAGE_PUBLISH = "fatie_gerenzhuye_id";
    /**
     * Lines up with JIANGHU_PUBLISH_PAGE_PUBLISH further up. Both values end in
     * publish_page_publish_id and differ only in their first word, so these two similarly named
     * constants stay distinct strings. Unlike HOME_PUBLISH and HOME_PAGE_PUBLISH just above it,
     * this field has no doc comment.
     */
    public static final String HOME_PUBLISH_PAGE_PUBLISH = "home_publish_page_publish_id";
    /**
     * From here down to BOOK_URL_CLICK, each value is the field name in lower case with no _id
     * suffix. For example, BOOK_NO gives book_no and BOOK_URL_EDIT gives book_url_edit. This line
     * and the next form a pair whose values differ only in the last word, book_no versus book_yes.
     */
    public static final String BOOK_NO = "book_no";
    public static final String BOOK_YES = "book_yes";
    /**
     * BOOK_SAVE and BOOK_URL_SAVE further down are different strings, book_save and book_url_save,
     * so the two saves are kept apart even though both names end in SAVE.
     */
    public static final String BOOK_SAVE = "book_save";
    public static final String BOOK_CHANGE = "book_change";
    /**
     * book_website and the book_url_ family below share only the book_ prefix. Only the three
     * BOOK_URL_ fields start with the longer book_url_ stem, so BOOK_WEBSITE stays outside that
     * stem.
     */
    public static final String BOOK_WEBSITE = "book_website";
    /**
     * Starts the BOOK_URL_ trio of edit, save and click. The three values share book_url_ and
     * differ only in their final word, for example book_url_edit against book_url_save.
     */
    public static final String BOOK_URL_EDIT = "book_url_edit";
    public static final String BOOK_URL_SAVE = "book_url_save";
    /**
     * book_url_click is the one value in the BOOK_ run that ends in click. Several CLICK-named
     * fields above, such as DISCOVER_ITEM_CLICK and ZHIBO_SHARE_ITEM_CLICK, hold literals that do
     * not contain the word click at all. The field name is therefore no guide to the literal,
     * which has to be read here.
     */
    public static final String BOOK_URL_CLICK = "book_url_click";


    /**
     * 登录方式
     */
    public static final String LOGIN_TYPE = "login_type";
    /**
     * 设置页面
     */
    public static final String SETTING_APP_CLICK_EVENT = "setting_app_click";
    /**
     * 切换账号
     */
    public static final String SWITCH_ACCOUNT = "qiehuanzhanghao_id";
    /**
     * 账号安全
     */
    public static final String MY_ACCOUNT = "zhanghaoanquan_id";
    /**
     * 我的相册
     */
    public static final String MY_PHOTO = "gerenxiangce_id";
    /**
     * 我的关注
     */
    public static final String MY_ATTENTION = "wodeguanzhu_id";
    /**
     * 关于我们
     */
    public static final String ABOUT_US = "guanyuwomen_id";
    /**
     * 评价我们
     */
    public static final String EVALUATE = "pingjiawomen_id";

}
