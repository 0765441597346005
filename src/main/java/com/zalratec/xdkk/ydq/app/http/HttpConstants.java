/*
 * Holds the server addresses, page addresses and short operation codes for the app's HTTP calls.
 * The API addresses BASE_URL, HTTP_URL, UPLOAD_IMG_URL and REPORT_LOG are built once when the
 * class loads. The system property app.server.url, if set, replaces both the API host and the log
 * host, while every H5 page address comes from the fixed BASE_H5. The codes such as U001 or WD004
 * are the same codes that label the HttpHelper methods. They are not unique: UPLOAD_ALL_BOOK_RACK
 * and UPLOAD_BOOK_RACK are both B001, and GET_INVITE_BG_URL is a path rather than a code.
 */
package com.zalratec.xdkk.ydq.app.http;

/**
 * Every value here is static and computed during class initialization, so app.server.url must be
 * set before any code first touches this class; setting it afterwards changes nothing here.
 */
public class HttpConstants {

    /**
     * A compile-time constant, so it ignores app.server.url and the compiler copies its value into
     * any class that reads it; every H5_ address below starts with it.
     */
    public static final String BASE_H5 = "http://xs.novel-site.example";
    // The system property app.server.url (e.g. http://127.0.0.1:PORT, the local stand-in server)
    // replaces the server address; without it the code's own address stays.
    public static final String BASE_URL = System.getProperty("app.server.url", "http://xs.novel-site.example");
    public static final String HTTP_URL = BASE_URL + "/mobile/invoke";

    //上报日志
    public static final String REPORT_LOG = System.getProperty("app.server.url", "http://ue.novel-site.example") + "/userevent/log";

    /**
     * 200 is the standard HTTP OK status code. From here on the fields are static but not final,
     * so any class can reassign them at run time.
     */
    public static int HTTP_SUCCESS = 200;
    //上传用户头像
    public static String UPLOAD_IMG_URL = BASE_URL + "/mobile/updateImg";

    //U001登录接口---------------------------------------------
    public static String LOGIN = "U001";

    //微信登录接口---------------------------------------------
    public static String LOGIN_WECHAT = "U006";

    //B001上传全部书架接口
    public static String UPLOAD_ALL_BOOK_RACK = "B001";//---------------------------------------------

    //B003下载全部书架接口---------------------------------------------
    public static String DOWNLOAD_ALL_BOOK_RACK = "B003";

    //R003下载阅读记录接口---------------------------------------------
    public static String DOWNLOAD_READ_RECORD = "R003";

    //B001上传当本书架接口---------------------------------------------
    public static String UPLOAD_BOOK_RACK = "B001";

    //A001广告接口---------------------------------------------
    public static String BOOK_BANNER = "A001";

    //N007加载章节内容---------------------------------------------
    public static String CHAPTER_CONTETN = "N007";

    //N003加载书籍目录---------------------------------------------
    public static String BOOK_CHAPTERS = "N003";

    //N001获取小说详情---------------------------------------------
    public static String NOVEL_INFO = "N001";

    //R001 上传阅读记录---------------------------------------------
    public static String UPLOAD_READ_RECORD = "R001";

    //N005 提交评论---------------------------------------------
    public static String COMMENT_NOVEL = "N005";

    //N004 评论列表---------------------------------------------
    public static String COMMENT_LIST = "N004";

    //U004 用户提交头像---------------------------------------------
    public static String SUBMIT_USER_ICON = "U004";

    //U005 更新用信息---------------------------------------------
    public static String UPDATE_USER_INFO = "U005";

    //C002 用户虚拟币消费记录---------------------------------------------
    public static String LOAD_COIN_RECORD = "C002";

    //N008 评论点赞---------------------------------------------
    public static String LIKE_COMMENT = "N008";

    //P005 章节价格---------------------------------------------
    public static String CHAPTER_PRICE = "P005";

    //P001 单章购买---------------------------------------------
    public static String BUY_CHAPTER = "P001";

    //U009 获取用户账号信息---------------------------------------------
    public static String USER_ACCOUNT = "U009";

    //V002 请求用户VIP信息---------------------------------------------
    public static String USER_VIP = "V002";

    //P004 单章购买记录---------------------------------------------
    public static String BUY_HISTORY = "P004";

    //V001 VIP购买记录---------------------------------------------
    public static String BUY_HISTORY_VIP = "V001";

    //U003 绑定手机号---------------------------------------------
    public static String BIND_PHONE = "U003";

    //U010 获取用户邀请记录---------------------------------------------
    public static String USER_STUDENTS = "U010";

    //P007 请求书籍价格信息---------------------------------------------
    public static String LOAD_NOVEL_PRICE_INFO = "P007";

    //WD001 提现---------------------------------------------
    public static String WITHDRAW = "WD001";

    //S001 搜搜列表---------------------------------------------
    public static String SEARCH_HOT_WORDS= "S001";

    //S002 搜索榜单---------------------------------------------
    public static String SEARCH_TOP_LIST = "S002";

    //WD004 加载提现记录---------------------------------------------
    public static String WITHDRAW_HISTORY= "WD004";

    //WD003 加载利润记录---------------------------------------------
    public static String PROFIT_HISTORY = "WD003";

    //N002 小说基本信息(包含评论数)---------------------------------------------
    public static String NOVEL_BASE_INFO = "N002";

    //WP001 微信支付---------------------------------------------
    public static String WECHAT_PRO_PAY = "WP001";

    //P006 加载免费章节信息---------------------------------------------
    public static String CUSTOM_BUY_INFO = "P006";

    //U011 获取短信验证码---------------------------------------------
    public static String GET_CODE = "U011";

    //P008 加载手动免费章节信息---------------------------------------------
    public static String MANUAL_BUY_INFO = "P008";

    //N009 请求我的评论信息---------------------------------------------
    public static String MY_COMMENTS = "N009";

    //IN001 加载分享图片地址---------------------------------------------
    public static String LOAD_SHARE_IMG_URL = "IN001";

    //IN002 加载可能喜欢---------------------------------------------
    public static String LOAD_MAYBE_YOUR_LIKE_NOVEL = "IN002";

    //P002 享受价格购买多个章节---------------------------------------------
    public static String BUY_MANY_CHAPTERS = "P002";

    //P003 整本购买---------------------------------------------
    public static String BUY_NOVEL = "P003";

    //S005 搜索小说结果---------------------------------------------
    public static String SEARCH_NOVEL = "S005";

    //APP001 加载手机最新版本信息---------------------------------------------
    public static String APP_VERSION = "APP001";

    //R002 用户看了三十章---------------------------------------------
    public static String READ_MORE_THAN_THIRTY = "R002";

    //N010 长期免多章信息---------------------------------------------
    public static String NOVEL_FREE_LONG_INFO = "N010";

    //PR001 加载自赚购买记录---------------------------------------------
    public static String EARN_BUY_HISTORY = "PR001";

    //APP002 领取奖励---------------------------------------------
    public static String UPDATE_AWARD = "APP002";

    //请求分享的背景图片---------------------------------------------
    public static String GET_INVITE_BG_URL = "/mobile/img";

    //APP003 加载邀请金---------------------------------------------
    public static String INVITE_AWARD = "APP003";


    /**=============================== H5调用本地接口名称 ========================================= **/
    //book城H5调用native接口
    public static String HYBRID_INTERFACE_NAME = "HybridBookCity";

    /**================================= b书城相关H5 ===========================================**/
    public static String H5_INDEX = BASE_H5 + "/bookstore/index";//书城首页
    /**
     * Each H5 page address is BASE_H5 followed by a path, here /bookstore/boyschannel.
     * H5_FREE_NOVEL holds the same address, and reassigning one field leaves the other unchanged.
     */
    public static String H5_CHNNELMAN = BASE_H5 + "/bookstore/boyschannel";//男频
    /**
     * Same address as H5_FINISH_NOVEL.
     */
    public static String H5_CHNNELWOMAN = BASE_H5 + "/bookstore/girlschannel";//女频
    /**
     * Same address as H5_BOOKSTORE_CATE.
     */
    public static String H5_CLASSIFY = BASE_H5 + "/bookstore/cate";//分类
    /**
     * Uses /invite/index_new, a different page from /invite/my_invite, which H5_INVITE_NULL and
     * H5_INVITE_FRIENDS share.
     */
    public static String H5_INVITE = BASE_H5 + "/invite/index_new";//邀请
    public static String H5_BUY_VIP = BASE_H5 + "/vip/index";//购买会员
    public static String H5_FEEDBACK = BASE_H5 + "/feedback/index";//意见反馈
    public static String H5_AUTHOR = BASE_H5 + "/other/contract";//联系作者
    public static String H5_WELFARE_CENTER = BASE_H5 + "/boon/index";//福利中心
    /**
     * Points at the same page as H5_INDEX, /bookstore/index.
     */
    public static String H5_BOOKSTORE_COMMENT = BASE_H5 + "/bookstore/index";//点击分类栏
    /**
     * Resolves to /bookstore/girlschannel, the same as H5_CHNNELWOMAN, and not to
     * /bookstore/finish, which H5_BOOKSTROE_FINISH uses.
     */
    public static String H5_FINISH_NOVEL =  BASE_H5 + "/bookstore/girlschannel";//往期完结
    /**
     * Resolves to /bookstore/boyschannel, the same as H5_CHNNELMAN, and not to /bookstore/free,
     * which H5_BOOKSTROE_FREE uses.
     */
    public static String H5_FREE_NOVEL = BASE_H5 + "/bookstore/boyschannel";//完本免费
    /**
     * Same address as H5_INVITE_FRIENDS.
     */
    public static String H5_INVITE_NULL = BASE_H5 + "/invite/my_invite";//我的邀请
    public static String H5_WITHDRAW = BASE_H5 + "/account/withdrawals";//提现记录
    public static String H5_RECHARGE = BASE_H5 + "/account/recharge";//充值记录
    public static String H5_TODAY_RECOMMEND = BASE_H5 + "/bookstore/recommended_daily";//今日推荐
    /**
     * Same address as H5_OTHER_NOVICE.
     */
    public static String H5_NOVICE = BASE_H5 + "/other/novice";//加载新手指南
    public static String H5_INVITE_INCOME = BASE_H5 + "/invite/income";//邀请收益
    public static String H5_INVITE_FRIENDS = BASE_H5 + "/invite/my_invite";//邀请好友
    public static String H5_BOOKSTROE_FIND = BASE_H5 + "/bookstore/find";//发现
    public static String H5_BOOKSTROE_HOT = BASE_H5 + "/bookstore/hot_list";//热门推荐
    public static String H5_BOOKSTROE_FINISH = BASE_H5 + "/bookstore/finish";//往期完结
    public static String H5_BOOKSTROE_FREE = BASE_H5 + "/bookstore/free";//完本免费
    public static String H5_BOOKSTROE_SHARE_ART = BASE_H5 + "/invite/share_articles";//分享说明
    public static String H5_OTHER_NOVICE = BASE_H5 + "/other/novice";//新手指南
    /**
     * Same address as H5_CLASSIFY.
     */
    public static String H5_BOOKSTORE_CATE = BASE_H5 + "/bookstore/cate";
    public static String H5_TAG_CHOOSETAG = BASE_H5 + "/tag/choosetag";
    /**
     * Ends in "?nid=", so a caller must append the novel id; id 123 gives BASE_H5 +
     * "/other/readafter?nid=123".
     */
    public static String H5_NOVEL_FINISH= BASE_H5 + "/other/readafter?nid=";

}
