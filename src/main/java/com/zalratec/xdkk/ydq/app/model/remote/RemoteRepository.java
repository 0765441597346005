/*
 * Lazily created singleton that builds a BookApi proxy from the Retrofit instance held by
 * RemoteHelper. getChapterInfo wraps a novel id and chapter number in a LoadChapterContentBean,
 * serializes it to JSON with Gson, and sends it with a service code and the user's token. It then
 * reduces the response to its data part.
 */
package com.zalratec.xdkk.ydq.app.model.remote;

import android.util.Log;

import com.google.gson.Gson;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.bean.LoadChapterContentBean;
import com.zalratec.xdkk.ydq.app.model.ChapterInfoBean;
import com.zalratec.xdkk.ydq.app.util.UserUtils;

import io.reactivex.Single;

import retrofit2.Retrofit;

public class RemoteRepository {

    private static final String TAG = "RemoteRepository";

    private Retrofit mRetrofit;
    private BookApi mBookApi;
    /**
     * volatile ensures that a thread which sees a non-null value from the unlocked check also sees
     * the fully constructed repository.
     */
    private static volatile RemoteRepository sInstance;

    private RemoteRepository() {
        mRetrofit = RemoteHelper.getInstance().getRetrofit();
        mBookApi = mRetrofit.create(BookApi.class);
    }

    public static RemoteRepository getInstance() {
        if (sInstance == null) {
            synchronized (RemoteHelper.class) {
                // This second check under the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (sInstance == null) {
                    sInstance = new RemoteRepository();
                }
            }
        }
        return sInstance;
    }

    public Single<ChapterInfoBean.DataBean> getChapterInfo(String novel_id, int chapter_num) {
        LoadChapterContentBean loadChapterContentBean = new LoadChapterContentBean();
        loadChapterContentBean.setNovel_id(novel_id);
        loadChapterContentBean.setChapter_num(chapter_num);
        Gson gson = new Gson();
        String dataJson = gson.toJson(loadChapterContentBean);
        Log.e(TAG, "getChapterInfo: =======" + dataJson);
        // The returned Single is deferred: nothing is sent until it is subscribed to, and map
        // hands the subscriber only the data part of the reply.
        return mBookApi.getChapterInfo(HttpConstants.CHAPTER_CONTETN, UserUtils.getTocken(), dataJson)
                .map(ChapterContentBean::getData);
    }
}
