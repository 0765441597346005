package com.zalratec.xdkk.ydq.app.ui.fragment.bookmall;

import android.webkit.JavascriptInterface;

/**
 * 书城H5 Js接口
 */
public class HyBridBookCityInterface {

    /**
     * 分享小说
     *
     * @param json 分享信息的json
     */
    @JavascriptInterface
    public void shareBook(String json) {
    }

    /**
     * 设置自动购买
     */
    @JavascriptInterface
    public void setAutoBuy() {
    }

    /**
     * 点击来源统计事件
     *
     * @param jsonString 统计来源的json
     */
    @JavascriptInterface
    public void clickSourceStatistics(String jsonString) {
    }

    /**
     * 跳去看书
     */
    @JavascriptInterface
    public void gotoReader(String novelId, String recId) {
    }

    /**
     * 展示toast
     *
     * @param message 信息
     */
    @JavascriptInterface
    public void showNativeToast(String message) {
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void finishWebActivity() {
    }

    /**
     * 打开加载菊花
     */
    @JavascriptInterface
    public void openLodingView() {
    }

    /**
     * 关闭加载菊花
     */
    @JavascriptInterface
    public void closeLodingView() {
    }

    /**
     * 分享小说
     *
     * @param icon  缩略图
     * @param title 标题
     * @param desc  描述
     */
    @JavascriptInterface
    public void shareBook(String url_web, String icon, String title, String desc, String spreadid) {
    }

    /**
     * 分享二维码
     */
    @JavascriptInterface
    public void shareCode(String imageUrl) {
    }

    /**
     * 跳去看书
     */
    @JavascriptInterface
    public void gotoReader(String novelId) {
    }

    /**
     * 按来源进入详情页面
     */
    @JavascriptInterface
    public void intoBookDetailForSource(String novelId, String source) {
    }

    /**
     * 分享图片
     */
    @JavascriptInterface
    public void shareImg(String imgUrl) {
    }

    /**
     * 分享图片
     */
    @JavascriptInterface
    public void shareImg(String imgUrl, int type) {
    }

    /**
     * 分享复制链接
     */
    @JavascriptInterface
    public void shareCopyURL(String copyUrl) {
    }

    /**
     * 获取福利类型详情
     */
    @JavascriptInterface
    public void getWelfareTypeDetail(int type, String task) {
    }

    /**
     * 跳书籍详情页面
     */
    @JavascriptInterface
    public void intoBookDetailPage(String novelID) {
    }

    /**
     * 跳书籍详情页面
     */
    @JavascriptInterface
    public void intoBookDetailPage(String novelID, String recId) {
    }

    /**
     * 跳H5界面
     */
    @JavascriptInterface
    public void intoWebPage(String title, String url) {
    }

    /**
     * 开始充值
     */
    @JavascriptInterface
    public void startRecharge(String orderInfo, String payType, String rechargeType) {
    }

    /**
     * 退出提现页面
     */
    @JavascriptInterface
    public void closeWithdrawPage() {
    }

    /**
     * 进入充值成功页面
     */
    @JavascriptInterface
    public void intoPaySucessPage() {
    }

    /**
     * 保存阅读记录
     */
    @JavascriptInterface
    public void saveReadRecord(String novelId) {
    }

    /**
     * 分享活动Url
     */
    @JavascriptInterface
    public void shareActivityToWeChat(String url_web, String icon, String title, String desc) {
    }

    /**
     * 返回上一级
     */
    @JavascriptInterface
    public void backLastPage() {
    }

    /**
     * 打开外部浏览器
     */
    @JavascriptInterface
    public void openExplorerWeb(String url) {
    }

    /**
     * 更新书架
     */
    @JavascriptInterface
    public void updateBookRackData() {
    }

    /**
     * 进入书架页面
     */
    @JavascriptInterface
    public void intoBookRackPage() {
    }

    /**
     * 更新页码
     */
    @JavascriptInterface
    public void updatePageNum() {
    }

    /**
     * 禁止加载更多
     */
    @JavascriptInterface
    public void banLoadMore() {
    }

    /**
     * 收益管理Activity
     */
    @JavascriptInterface
    public void intoEarnings() {
    }

    /**
     * VIP充值
     */
    @JavascriptInterface
    public void intoVip() {
    }

    /**
     * 进入邀请页面
     */
    @JavascriptInterface
    public void intoInvitationPage() {
    }


}
