/*
 * Builds OkHttp Call objects for each remote operation the app uses, but never executes them;
 * callers decide whether to run them synchronously or enqueue them. Most methods turn a bean or
 * Map into JSON with Gson and pass it, with an HttpConstants service code, to getOkHttpRequest.
 * That helper posts a form of serviceCode, token and json to HttpConstants.HTTP_URL, adding
 * app-version and platform headers. loadNovelInfo adds a recId form field through
 * getNovelInfoRequest, while submitUserIcon and loadInviteBgUrl build their own requests against
 * other URLs. One lazily created instance shares the OkHttpClient taken from HttpManager.
 */
package com.zalratec.xdkk.ydq.app.http;

import android.util.Log;

import com.google.gson.Gson;
import com.mcxiaoke.packer.helper.PackerNg;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.bean.BookBannerPostBean;
import com.zalratec.xdkk.ydq.app.http.bean.CommentNovelPostBean;
import com.zalratec.xdkk.ydq.app.http.bean.DownloadBoolRackPostBean;
import com.zalratec.xdkk.ydq.app.http.bean.LoadChapterContentBean;
import com.zalratec.xdkk.ydq.app.http.bean.LoginPostBean;
import com.zalratec.xdkk.ydq.app.http.bean.LoginWeChatPostBean;
import com.zalratec.xdkk.ydq.app.http.bean.ReadRecordPostBean;
import com.zalratec.xdkk.ydq.app.http.bean.UploadAllBookRackPostBean;
import com.zalratec.xdkk.ydq.app.http.bean.UploadBookRackPostBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.PhoneUtils;
import com.zalratec.xdkk.ydq.app.util.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRepository implements HttpHelper {
    /**
     * Fetched once in the constructor from HttpManager, so every Call built here shares that
     * client's configuration, connection pool and interceptors.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * Private so that instances come only from getInstance.
     */
    private HttpRepository() {
        mOkHttpClient = HttpManager.getInstance().getmOkHttpClient();
    }

    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a non-null reference to an object whose constructor has not finished.
     */
    private volatile static HttpRepository sInstance;

    /**
     * The outer null check skips the lock once the instance exists; the inner check, under the
     * class lock, stops two threads that both saw null from each building an instance.
     */
    public static HttpRepository getInstance() {
        if (sInstance == null) {
            synchronized (HttpRepository.class) {
                if (sInstance == null) {
                    sInstance = new HttpRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Shared path for nearly every JSON endpoint. The token is read from UserUtils each time a
     * Call is built, so a Call made after login carries the new token while one built earlier
     * keeps the old one.
     */
    private Call getOkHttpRequest(String serviceCode, String postJson) {
        Log.e("info", "serviceCode="+serviceCode);
        // The payload travels form-encoded: json is an ordinary string field beside serviceCode
        // and token, not a JSON request body, so the server must parse that field.
        RequestBody requestBodyPost = new FormBody.Builder()
                .add("serviceCode", serviceCode)
                .add("token", UserUtils.getTocken())
                .add("json", postJson)
                .build();
        // All these calls go to the one HTTP_URL; the server tells operations apart only by the
        // serviceCode field. The version header is read from the package at call time and the
        // platform header from a string resource.
        Request requestPost = new Request.Builder()
                .header("XS-APP-VERSION", FunctionHelperUtil.getNowVersionName(MyApp.getContext()))
                .header("XS-PLATFORM", MyApp.getContext().getResources().getString(R.string.xs_platform))
                .url(HttpConstants.HTTP_URL)
                .post(requestBodyPost)
                .build();
        // newCall only creates the Call; nothing is sent until the caller executes or enqueues it.
        return mOkHttpClient.newCall(requestPost);
    }

    /**
     * Same request as getOkHttpRequest with one more form field, recId, sent beside the json field
     * rather than inside it.
     */
    private Call getNovelInfoRequest(String serviceCode, String postJson,String recId) {
        Log.e("info", "serviceCode="+serviceCode);
        RequestBody requestBodyPost = new FormBody.Builder()
                .add("serviceCode", serviceCode)
                .add("token", UserUtils.getTocken())
                .add("json", postJson)
                .add("recId",recId)
                .build();
        Request requestPost = new Request.Builder()
                .header("XS-APP-VERSION", FunctionHelperUtil.getNowVersionName(MyApp.getContext()))
                .header("XS-PLATFORM", MyApp.getContext().getResources().getString(R.string.xs_platform))
                .url(HttpConstants.HTTP_URL)
                .post(requestBodyPost)
                .build();
        return mOkHttpClient.newCall(requestPost);
    }


    @Override
    public Call uploadAllBookRack( List<BookShelfBean> beans) {
        // Each shelf entry is reduced to its novel id and action type, in the list's order; an
        // empty list still yields a request whose novel_list is an empty JSON array.
        List<UploadAllBookRackPostBean.NovelListBean> list = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            UploadAllBookRackPostBean.NovelListBean novelListBean = new UploadAllBookRackPostBean.NovelListBean();
            novelListBean.setNovel_id(beans.get(i).getNovel_id());
            novelListBean.setNovel_action(beans.get(i).getAction_type());
            list.add(novelListBean);
        }
        UploadAllBookRackPostBean uploadAllBookRackPostBean = new UploadAllBookRackPostBean();
        uploadAllBookRackPostBean.setNovel_list(list);
        Gson gson = new Gson();
        String dataJson = gson.toJson(uploadAllBookRackPostBean);
        return getOkHttpRequest(HttpConstants.UPLOAD_ALL_BOOK_RACK, dataJson);
    }

    /**
     * 游客登录
     */
    @Override
    public Call TouristLogin() {
        LoginPostBean loginPostBean = new LoginPostBean();
        // A bookshelf time of 0 is sent here, whereas loginWeChat and downloadBookRack send the
        // time stored in UserUtils.
        loginPostBean.setBookshelf_time(0L);
        // Device code, phone_os and initial_install hold the same values loginWeChat sends, so
        // both login paths describe the device alike.
        loginPostBean.setDevice_code(PhoneUtils.getIMEI());
        loginPostBean.setPhone_os(2);
        loginPostBean.setInitial_install(1);
        Gson gson = new Gson();
        String dataJson = gson.toJson(loginPostBean);
        return getOkHttpRequest(HttpConstants.LOGIN,dataJson);
    }

    /**
     * 单本小说上传到书架
     * @param beans
     */
    @Override
    public Call uploadBookRack(BookShelfBean beans) {
        // Single-book form of uploadAllBookRack: the same two fields, sent as one object instead
        // of a list.
        UploadBookRackPostBean uploadBookRackPostBean = new UploadBookRackPostBean();
        uploadBookRackPostBean.setNovel_id(beans.getNovel_id());
        uploadBookRackPostBean.setNovel_action(beans.getAction_type());
        Gson gson = new Gson();
        String dataJson = gson.toJson(uploadBookRackPostBean);
        return getOkHttpRequest(HttpConstants.UPLOAD_BOOK_RACK, dataJson);
    }

    /**
     * 书架书籍下载
     */
    @Override
    public Call downloadBookRack() {
        DownloadBoolRackPostBean downloadBoolRackPostBean = new DownloadBoolRackPostBean();
        // The stored bookshelf time goes to the server with the download request.
        downloadBoolRackPostBean.setBookshelf_time(UserUtils.getBookShelfTime());
        Gson gson = new Gson();
        String dataJson = gson.toJson(downloadBoolRackPostBean);
        return getOkHttpRequest(HttpConstants.DOWNLOAD_ALL_BOOK_RACK, dataJson);
    }

    /**
     * 阅读记录下载
     */
    @Override
    public Call downloadReadRecord() {
        // "{}" is sent for endpoints that need no parameters, so the json field is never blank.
        return getOkHttpRequest(HttpConstants.DOWNLOAD_READ_RECORD, "{}");
    }

    /**
     * 微信登陆
     * @param weixin_code
     */
    @Override
    public Call loginWeChat(String weixin_code) {
        LoginWeChatPostBean loginWeChatPostBean = new LoginWeChatPostBean();
        loginWeChatPostBean.setBookshelf_time(UserUtils.getBookShelfTime());
        loginWeChatPostBean.setWeixin_code(weixin_code);
        loginWeChatPostBean.setApp_id("YOUR_WECHAT_APP_ID");
        loginWeChatPostBean.setDevice_code(PhoneUtils.getIMEI());
        loginWeChatPostBean.setPhone_os(2);
        loginWeChatPostBean.setInitial_install(1);
        // The channel comes from PackerNg's market value when it is neither null nor empty;
        // otherwise a fixed default is used. A build with no market set therefore reports the
        // default rather than null. getMarket is called up to three times here.
        if (PackerNg.getMarket(MyApp.getContext()) != null && !"".equals(PackerNg.getMarket(MyApp.getContext()))) {
            loginWeChatPostBean.setChannel_name(PackerNg.getMarket(MyApp.getContext()));
        } else {
            loginWeChatPostBean.setChannel_name("yidu");
        }
        Gson gson = new Gson();
        String dataJson = gson.toJson(loginWeChatPostBean);
        return getOkHttpRequest(HttpConstants.LOGIN_WECHAT, dataJson);
    }

    /**
     * 获取搜索页/排行榜/分区
     * @param type
     */
    @Override
    public Call bookBanner(String type) {
        // The single type string is wrapped as a one-element code_list, e.g. type "x" serializes
        // as code_list ["x"].
        List<String> list = new ArrayList<>();
        BookBannerPostBean bookBannerPostBean = new BookBannerPostBean();
        list.add(type);
        bookBannerPostBean.setCode_list(list);
        Gson gson = new Gson();
        String dataJson = gson.toJson(bookBannerPostBean);
        return getOkHttpRequest(HttpConstants.BOOK_BANNER, dataJson);
    }

    /**
     * 加载章节内容
     *
     * @param novel_id
     * @param chapter_num
     */
    @Override
    public Call loadChapterContent(String novel_id, int chapter_num) {
        // loadChapterContent and loadBookChapters build the same bean from the same arguments;
        // only the service code differs.
        LoadChapterContentBean loadChapterContentBean = new LoadChapterContentBean();
        loadChapterContentBean.setNovel_id(novel_id);
        loadChapterContentBean.setChapter_num(chapter_num);
        Gson gson = new Gson();
        String dataJson = gson.toJson(loadChapterContentBean);
        return getOkHttpRequest(HttpConstants.CHAPTER_CONTETN, dataJson);
    }

    /**
     * 加载章节目录列表
     *
     * @param novel_id
     * @param chapter_num
     */
    @Override
    public Call loadBookChapters(String novel_id, int chapter_num) {
        // Same payload as loadChapterContent, sent under BOOK_CHAPTERS instead of CHAPTER_CONTETN.
        LoadChapterContentBean loadChapterContentBean = new LoadChapterContentBean();
        loadChapterContentBean.setNovel_id(novel_id);
        loadChapterContentBean.setChapter_num(chapter_num);
        Gson gson = new Gson();
        String dataJson = gson.toJson(loadChapterContentBean);
        return getOkHttpRequest(HttpConstants.BOOK_CHAPTERS, dataJson);
    }

    /**
     *  加载详情页
     */
    @Override
    public Call loadNovelInfo(Map map,String recId) {
        // The raw Map is serialized as is, so its keys become JSON field names; nothing here adds
        // or checks keys, and recId is posted as its own form field.
        Gson gson=new Gson();
        String dataJson = gson.toJson(map);
        return getNovelInfoRequest(HttpConstants.NOVEL_INFO, dataJson,recId);
    }
    /**
     * 加载详情页排行榜小说基本信息
     */
    @Override
    public Call loadNovelBaseInfo(Map map) {
        // Unlike loadNovelInfo, no recId is sent, so this goes through the plain getOkHttpRequest.
        Gson gson=new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.NOVEL_BASE_INFO, dataJson);
    }
    /**
     * 阅读记录上传
     */
    @Override
    public Call uploadReadRecord( List<ReadRecordPostBean.ReadinfoListBean> readinfo_list) {
        // The caller's list is placed in the bean unchanged and serialized as readinfo_list.
        ReadRecordPostBean readRecordPostBean = new ReadRecordPostBean();
        readRecordPostBean.setReadinfo_list(readinfo_list);

        Gson gson = new Gson();
        String dataJson = gson.toJson(readRecordPostBean);
        return getOkHttpRequest(HttpConstants.UPLOAD_READ_RECORD, dataJson);
    }

    /**
     *评论小说
     */
    @Override
    public Call commentNovel(CommentNovelPostBean commentNovelPostBean) {
        // The caller builds the whole comment bean; this method only serializes it.
        Gson gson = new Gson();
        String dataJson = gson.toJson(commentNovelPostBean);
        return getOkHttpRequest(HttpConstants.COMMENT_NOVEL, dataJson);
    }

    /**
     *
     *评论列表
     */
    @Override
    public  Call commentList(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.COMMENT_LIST, dataJson);
    }

    /**
     * 头像上传
     * @param filePath
     */
    @Override
    public Call submitUserIcon(String filePath) {
        // A multipart form is used here because the image bytes must go as a file part, which the
        // form-encoded path in getOkHttpRequest cannot carry.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File file = new File(filePath);
        if (file != null) {
            // The part is named headImg and always typed image/png, whatever the file's extension;
            // the file name is taken from the path.
            builder.addFormDataPart("headImg", file.getName(),
                    RequestBody.create(MEDIA_TYPE_PNG, file));
        }
        // serviceCode and token go as multipart text parts; no json part is added.
        MultipartBody requestBodyPost = builder
                .addFormDataPart("serviceCode", HttpConstants.SUBMIT_USER_ICON)
                .addFormDataPart("token", UserUtils.getTocken())
                .build();
        // Posted to UPLOAD_IMG_URL without the version and platform headers that getOkHttpRequest
        // adds.
        Request requestPost = new Request.Builder()
                .url(HttpConstants.UPLOAD_IMG_URL)
                .post(requestBodyPost)
                .build();
        return mOkHttpClient.newCall(requestPost);

    }

    /**
     * Static and initialized when the class loads, so submitUserIcon can use it even though it is
     * declared further down.
     */
    private final static MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * 更新用户信息
     */
    @Override
    public Call updateUserInfo(Map map) {
        // Like the other Map-based methods, this is a pass-through: the caller's map becomes the
        // json field and the server code picks the operation.
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.UPDATE_USER_INFO, dataJson);
    }

    /**
     * 记录-》浏览记录
     */
    @Override
    public Call loadCoinRecord(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.LOAD_COIN_RECORD, dataJson);
    }

    /**
     *点赞
     * */
    @Override
    public Call likeComment(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.LIKE_COMMENT, dataJson);
    }

    /**
     *章节内容价格列表
     * */
    @Override
    public Call loadChapterPriceInfo(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.CHAPTER_PRICE, dataJson);
    }

    /**
     *购买章节
     * */
    @Override
    public Call buyChapter(Map map) {
        // Purchase requests go through the same path as read-only ones; the server, not this
        // class, decides the outcome from the map and token.
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.BUY_CHAPTER, dataJson);
    }

    /**
     * 获取阅币余额
     * */
    @Override
    public Call loadUserAccount() {
        // No parameters: the balance is identified only by the token in the form.
        return getOkHttpRequest(HttpConstants.USER_ACCOUNT, "{}");
    }

    /**获取VIP
     *
     * */
    @Override
    public Call loadUserVipInfo() {
        return getOkHttpRequest(HttpConstants.USER_VIP, "{}");
    }

    /**购买记录
     *
     * */
    @Override
    public Call loadBuyHistory(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.BUY_HISTORY, dataJson);
    }

    /**充值记录
     *
     * */
    @Override
    public Call loadBuyVipHistory(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.BUY_HISTORY_VIP, dataJson);
    }

    /**
     *绑定手机号
     * */
    @Override
    public Call bindPhone(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.BIND_PHONE, dataJson);
    }

    /**
     *绑定的学员信息
     * */
    @Override
    public Call loadUserStudents(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.USER_STUDENTS, dataJson);
    }

    /**
     *整本购买信息
     * */
    @Override
    public Call loadNovelPriceInfo(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.LOAD_NOVEL_PRICE_INFO, dataJson);
    }

    /** 提现
     * amount
     * */
    @Override
    public Call withdraw(Map map) {
        // The amount travels in the caller's map; this method does not read or validate it.
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.WITHDRAW, dataJson);
    }

    /**热搜词
     *
     * */
    @Override
    public Call loadSearchHotWords() {
        return getOkHttpRequest(HttpConstants.SEARCH_HOT_WORDS, "{}");
    }
    /**搜索
     *
     * */
    @Override
    public Call loadSearchTopList() {
        return getOkHttpRequest(HttpConstants.SEARCH_TOP_LIST, "{}");
    }

    /**收益记录
     *
     * */
    @Override
    public Call loadProfitHistory(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.PROFIT_HISTORY, dataJson);
    }

    /**提现记录
     *
     * */
    @Override
    public Call loadWithdrawHistory(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.WITHDRAW_HISTORY, dataJson);
    }
    /**微信支付统一预下单
     *
     * */
    @Override
    public Call weiChatProPay(Map map) {
        // Only builds the pre-order request; what the response holds is handled by the caller.
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.WECHAT_PRO_PAY, dataJson);
    }

    /**包月包年页面展示
     *
     * */
    @Override
    public Call loadCustomBuyInfo(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.CUSTOM_BUY_INFO, dataJson);
    }

    /**验证码
     *
     * */
    @Override
    public Call getCode(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.GET_CODE, dataJson);
    }

    /**手动充值信息页面展示
     *
     * */
    @Override
    public Call loadManualBuyInfo(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.MANUAL_BUY_INFO, dataJson);
    }
    /**我的书评
     *
     * */
    @Override
    public Call loadMyComments(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.MY_COMMENTS, dataJson);
    }

    /**获取分享（邀请好友）的背景图
     *
     * */
    @Override
    public Call loadShareImgUrl(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.LOAD_SHARE_IMG_URL, dataJson);
    }
    /**批量购买
     *
     * */

    @Override
    public Call buyManyChapters(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.BUY_MANY_CHAPTERS, dataJson);
    }

    /**整本购买
     *
     * */
    @Override
    public Call buyNovel(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.BUY_NOVEL, dataJson);
    }
    /**第二次搜索结果
     *
     * */
    @Override
    public Call loadSearchNovelResult(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.SEARCH_NOVEL, dataJson);
    }

    /**
     * 版本更新接口
     * */
    @Override
    public Call loadNewestAppVersion(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        // The caller supplies what the server needs in the map; the version header is added here
        // as on every getOkHttpRequest call.
        return getOkHttpRequest(HttpConstants.APP_VERSION, dataJson);
    }
    /**
     * 阅读超过30分钟自动回调
     * */
    @Override
    public Call readMoreThanThirty() {
        // Sends an empty JSON object; the token alone identifies the user to the server.
        return getOkHttpRequest(HttpConstants.READ_MORE_THAN_THIRTY, "{}");
    }

    /**更新后赠送时长
     *
     * */
    @Override
    public Call loadNovelFreeLengthInfo(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.NOVEL_FREE_LONG_INFO, dataJson);
    }

    /**赚金币记录
     *
     * */
    @Override
    public Call loadEarnBuyHistory(Map map) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.EARN_BUY_HISTORY, dataJson);
    }

    /**可能喜欢
     *
     * */
    @Override
    public Call loadMaybeYouLike() {
        // Another parameterless call that sends "{}".
        return getOkHttpRequest(HttpConstants.LOAD_MAYBE_YOUR_LIKE_NOVEL, "{}");    }

    @Override
    public Call loadUpdateAward(Map map) {
        // Map-based pass-through like the others, sent under UPDATE_AWARD.
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.UPDATE_AWARD, dataJson);
    }

    @Override
    public Call loadInviteAward(Map map) {
        // Map-based pass-through sent under INVITE_AWARD.
        Gson gson = new Gson();
        String dataJson = gson.toJson(map);
        return getOkHttpRequest(HttpConstants.INVITE_AWARD, dataJson);
    }

    @Override
    public Call loadInviteBgUrl() {
        // The form carries only the token, with no serviceCode or json field, because this
        // endpoint is addressed by its own path.
        RequestBody requestBodyPost = new FormBody.Builder()
                .add("token", UserUtils.getTocken())
                .build();
        // Keeps the version and platform headers but builds the URL as BASE_URL plus
        // GET_INVITE_BG_URL instead of posting to HTTP_URL.
        Request requestPost = new Request.Builder()
                .header("XS-APP-VERSION", FunctionHelperUtil.getNowVersionName(MyApp.getContext()))
                .header("XS-PLATFORM", MyApp.getContext().getResources().getString(R.string.xs_platform))
                .url(HttpConstants.BASE_URL+HttpConstants.GET_INVITE_BG_URL)
                .post(requestBodyPost)
                .build();
        return mOkHttpClient.newCall(requestPost);
    }
}
