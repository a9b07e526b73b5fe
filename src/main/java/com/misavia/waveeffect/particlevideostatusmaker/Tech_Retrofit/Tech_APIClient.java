package com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit instance for the content server. The base URL is the server_url
 * setting, read at start into MyApplication.ServerUrl. Callbacks are always delivered on the main
 * thread, since every caller touches views in them; Retrofit would otherwise use OkHttp's threads
 * wherever it does not detect Android.
 */
public class Tech_APIClient {

    private static Retrofit retrofit = null;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.ServerUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // The main looper is looked up for each callback rather than kept.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
