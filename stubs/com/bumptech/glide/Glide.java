/*
 * Small working replacement for Glide (its AAR needs androidx.fragment, which no registry here
 * serves). Only the chain the kit calls: with(Activity).load(url).centerCrop().skipMemoryCache(b)
 * .into(imageView). It loads an http(s) URL or a file:///android_asset/ path off the main thread,
 * decodes it and sets it into the view on the main thread; a failed load leaves the view as it was.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class Glide {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Activity activity;
    private String url;
    private boolean centerCrop;

    private Glide(Activity activity) {
        this.activity = activity;
    }

    public static Glide with(Activity activity) {
        return new Glide(activity);
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public Glide centerCrop() {
        this.centerCrop = true;
        return this;
    }

    /** The replacement keeps no memory cache, so every load reads its source. */
    public Glide skipMemoryCache(boolean skip) {
        return this;
    }

    /**
     * Unlike Glide, an earlier load into the same view is not cancelled, so a slower one may land
     * last.
     */
    public void into(final ImageView imageView) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = decode();
            if (bitmap == null) return;
            main.post(() -> {
                if (centerCrop) imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
            });
        }).start();
    }

    private Bitmap decode() {
        try (InputStream in = url.startsWith(ASSET_PREFIX)
                ? activity.getAssets().open(url.substring(ASSET_PREFIX.length()))
                : new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
