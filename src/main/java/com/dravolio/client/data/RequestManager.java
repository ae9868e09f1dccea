/*
 * Holds a static Volley queue and image loader that init creates. Init must run before addRequest,
 * cancelAll or loadImage, and AppData.onCreate calls it at app start. Tags group the requests for
 * cancelAll.
 */
package com.dravolio.client.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue. Requests are tagged with their owner so the owner can cancel them.
 */
public class RequestManager {
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // With the default size per entry, this holds 20 bitmaps and evicts the least recently
            // used one.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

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

    public static void addRequest(Request<?> request, Object tag) {
        // The tag is set before queuing, so a later cancelAll(tag) finds the request.
        request.setTag(tag);
        requestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        requestQueue.cancelAll(tag);
    }

    /**
     * Shows defaultRes while the image loads and errorRes if it fails.
     */
    public static void loadImage(String url, ImageView view, int defaultRes, int errorRes) {
        // The view shows defaultRes at once, then the bitmap, which comes from the cache when its
        // url is there.
        imageLoader.get(url, ImageLoader.getImageListener(view, defaultRes, errorRes));
    }
}
