package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Xiaomi game-center SDK's network class {@code c}: hands on to Volley, one
 * request queue per process. a(url, params, headers, listener, errorListener) sends a string
 * request (POST with the form params when params is given, else GET); a(url, imageListener)
 * loads an image through a Volley ImageLoader with a small memory cache.
 */
public class c {
    private static c instance;

    private final RequestQueue queue;
    private final ImageLoader imageLoader;

    private c(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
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

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c(context);
        }
        return instance;
    }

    public void a(String url, final Map<String, String> params, final Map<String, String> headers,
                  Response.Listener<String> listener, Response.ErrorListener errorListener) {
        int method = params == null ? Request.Method.GET : Request.Method.POST;
        queue.add(new StringRequest(method, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers == null ? Collections.<String, String>emptyMap() : headers;
            }
        });
    }

    public void a(String url, ImageLoader.ImageListener listener) {
        imageLoader.get(url, listener);
    }
}
