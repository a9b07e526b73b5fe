package com.misavia.waveeffect.particlevideostatusmaker.Tech_Adepter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue and image loader for the whole app. Loaded images are kept in a small
 * in-memory cache.
 */
public class CustomVolleyRequest {

    private static CustomVolleyRequest customVolleyRequest;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private CustomVolleyRequest(Context context) {
        // The application context keeps the queue from holding on to an activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (customVolleyRequest == null) {
            customVolleyRequest = new CustomVolleyRequest(context);
        }
        return customVolleyRequest;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
