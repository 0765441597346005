package com.zalratec.xdkk.ydq.app.model.remote;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BookApi {

    /**
     * The absolute URL overrides the Retrofit base URL, and all three arguments are sent as form
     * fields.
     */
    @FormUrlEncoded
    @POST("https://api.novel.example/mobile/invoke")
    Single<ChapterContentBean> getChapterInfo(@Field("serviceCode") String code,
                                              @Field("token") String token,
                                              @Field("json") String json);
}
