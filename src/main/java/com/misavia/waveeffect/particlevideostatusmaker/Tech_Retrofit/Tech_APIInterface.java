package com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit;

import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model.Tech_TabModel;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1.VideoModel;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Content server endpoints. Paths are relative to the server_url setting.
 */
public interface Tech_APIInterface {

    @GET("api/category")
    Call<Tech_TabModel> getCategory();

    /**
     * Parsed by hand: {"data":[{name,url,logo,description,rating}],"update":{message,status,url,version_code}}.
     */
    @GET("api/moreapp")
    Call<ResponseBody> getMoreapp();

    /**
     * filter: 1 popular, 2 latest, 3 random. Code 1 (no token) or 2 (wrong token) comes back
     * without data.
     */
    @GET("api/videos")
    Call<VideoModel> getVideoData(@Query("token") String token, @Query("category_id") int categoryId,
                                  @Query("filter") int filter, @Query("page") int page);

    /**
     * As getVideoData, plus the comma-separated ids already received (the previous response's
     * exclude), so random pages do not repeat. A null exclude is left out of the request.
     */
    @GET("api/videos")
    Call<VideoModel> getVideoDataPage(@Query("token") String token, @Query("category_id") int categoryId,
                                      @Query("filter") int filter, @Query("page") int page,
                                      @Query("exclude") String exclude);

    /**
     * type 1 counts a view.
     */
    @GET("api/count")
    Call<ResponseBody> UpdateViews(@Query("id") int id, @Query("type") int type);

    /**
     * type 2 counts a download.
     */
    @GET("api/count")
    Call<ResponseBody> UpdateDownload(@Query("id") int id, @Query("type") int type);
}
