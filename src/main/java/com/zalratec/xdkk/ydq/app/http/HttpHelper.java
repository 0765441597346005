package com.zalratec.xdkk.ydq.app.http;

import com.zalratec.xdkk.ydq.app.http.bean.CommentNovelPostBean;
import com.zalratec.xdkk.ydq.app.http.bean.ReadRecordPostBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public interface HttpHelper {
    /**
     * APP001
     * 加载最新的版本信息
     *
     * @param body
     * @return
     */
    Call loadNewestAppVersion(Map body);

    /**
     * A001广告
     *
     * @param bookExtraType
     * @return
     */
    Call bookBanner(String bookExtraType);

    /**
     * 游客登录
     *
     * @return
     */
    Call TouristLogin();

    /**
     * U006微信登录
     *
     * @param code
     * @return
     */
    Call loginWeChat(String code);

    /**
     * S002搜索榜单接口
     *
     * @return
     */
    Call loadSearchTopList();

    /**
     * S001搜搜列表
     *
     * @return
     */
    Call loadSearchHotWords();

    /**
     * B001 上传当个书架
     *
     * @param bookShelf
     * @return
     */
    Call uploadBookRack(BookShelfBean bookShelf);

    /**
     * B001 上传用户全部书架信息
     *
     * @param bookShelfList
     * @return
     */
    Call uploadAllBookRack(List<BookShelfBean> bookShelfList);

    /**
     * B003下载全部书架
     *
     * @return
     */
    Call downloadBookRack();

    /**
     * R003 下载阅读记录
     *
     * @return
     */
    Call downloadReadRecord();

    /**
     * r001加载上传阅读记录
     *
     * @param readinfoListBeanList
     * @return
     */
    Call uploadReadRecord(List<ReadRecordPostBean.ReadinfoListBean> readinfoListBeanList);


    /**
     * n003加载书籍目录
     *
     * @param novelId
     * @param iSort
     * @return
     */
    Call loadBookChapters(String novelId, int iSort);

    /**
     * n007 加载章节内容
     *
     * @param novelId
     * @return
     */
    Call loadChapterContent(String novelId, int iSort);

    /**
     * 获取小说详情id
     *
     * @param params
     * @param novelId
     * @return
     */
    Call loadNovelInfo(Map params, String novelId);

    /**
     * 提交评论
     *
     * @param commentNovelPostBean
     * @return
     */
    Call commentNovel(CommentNovelPostBean commentNovelPostBean);

    /**
     * 请求评论列表
     *
     * @param params
     * @return
     */
    Call commentList(Map params);

    /**
     * 用户提交头像
     *
     * @param path
     * @return
     */
    Call submitUserIcon(String path);

    /**
     * U005 更新用户信息
     *
     * @param params
     * @return
     */
    Call updateUserInfo(Map params);

    /**
     * C002 用户虚拟币记录
     *
     * @return
     */
    Call loadCoinRecord(Map params);

    /**
     * N008 评论点赞
     *
     * @param params
     * @return
     */
    Call likeComment(Map params);

    /**
     * p005章节价格
     *
     * @param body
     * @return
     */
    Call loadChapterPriceInfo(Map body);

    /**
     * P001请求单章购买
     *
     * @param body
     * @return
     */
    Call buyChapter(Map body);

    /**
     * U009 获取用户账号信息
     *
     * @return
     */
    Call loadUserAccount();

    /**
     * 获取用户vip信息
     *
     * @return
     */
    Call loadUserVipInfo();

    /**
     * p004 请求购买记录
     *
     * @param body
     * @return
     */
    Call loadBuyHistory(Map body);

    /**
     * V001 请求vip购买记录
     *
     * @param body
     * @return
     */
    Call loadBuyVipHistory(Map body);

    /**
     * U003 绑定手机号
     *
     * @param body
     * @return
     */
    Call bindPhone(Map body);

    /**
     * U010 获取用户邀请记录
     *
     * @param body
     * @return
     */
    Call loadUserStudents(Map body);

    /**
     * P007
     * 请求书籍价格信息
     *
     * @param body
     * @return
     */
    Call loadNovelPriceInfo(Map body);

    /**
     * WD001 提现
     *
     * @param params
     * @return
     */
    Call withdraw(Map params);

    /**
     * WD004 加载提现记录
     *
     * @param params
     * @return
     */
    Call loadWithdrawHistory(Map params);

    /**
     * WD003 加载利润记录
     *
     * @param params
     * @return
     */
    Call loadProfitHistory(Map params);

    /**
     * N002 小说基本信息(包含评论)
     *
     * @param params
     * @return
     */
    Call loadNovelBaseInfo(Map params);

    /**
     * WP001 微信支付
     *
     * @param params
     * @return
     */
    Call weiChatProPay(Map params);

    /**
     * P006 加载免费章节信息
     *
     * @param params
     * @return
     */
    Call loadCustomBuyInfo(Map params);

    /**
     * U011 获取短信验证码
     *
     * @param params
     * @return
     */
    Call getCode(Map params);

    /**
     * P008 加载手动买章信息
     *
     * @param params
     * @return
     */
    Call loadManualBuyInfo(Map params);

    /**
     * N009 请求我的评论信息
     *
     * @param params
     * @return
     */
    Call loadMyComments(Map params);

    /**
     * IN001 加载分享图片地址
     *
     * @param params
     * @return
     */
    Call loadShareImgUrl(Map params);

    /**
     * IN002 加载可能喜欢
     *
     * @return
     */
    Call loadMaybeYouLike();

    /**
     * P002 整本多章购买(后台自动选择)
     *
     * @param params
     * @return
     */
    Call buyManyChapters(Map params);

    /**
     * P003 整本购买
     *
     * @param params
     * @return
     */
    Call buyNovel(Map params);

    /**
     * S005 搜索小说结果
     *
     * @param params
     * @return
     */
    Call loadSearchNovelResult(Map params);

    /**
     * R002 用户看了三十章
     *
     * @return
     */
    Call readMoreThanThirty();

    /**
     * N010 长期免多章信息
     *
     * @param params
     * @return
     */
    Call loadNovelFreeLengthInfo(Map params);

    /**
     * PR001 加载自赚购买记录
     *
     * @param params
     * @return
     */
    Call loadEarnBuyHistory(Map params);

    /**
     * APP002 领取奖励
     *
     * @param params
     * @return
     */
    Call loadUpdateAward(Map params);

    /**
     * APP003 加载邀请金
     *
     * @param params
     * @return
     */
    Call loadInviteAward(Map params);

    /**
     * 加载邀请背景图片
     *
     * @return
     */
    Call loadInviteBgUrl();
}
