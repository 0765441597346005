package com.zalratec.xdkk.ydq.app.model.remote;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BookApi {

    /**
     * Posts to the invoke URL (HttpConstants.HTTP_URL): the path is resolved against the Retrofit
     * base URL, HttpConstants.BASE_URL + "/". All three arguments are sent as form fields.
     */
    @FormUrlEncoded
    @POST("mobile/invoke")
    Single<ChapterContentBean> getChapterInfo(@Field("serviceCode") String code,
                                              @Field("token") String token,
                                              @Field("json") String json);
}
