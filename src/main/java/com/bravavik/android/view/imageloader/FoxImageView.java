/*
 * Shows one bitmap at a time, either set directly or downloaded through OkGo, and reports the
 * result to a single FoxImageLoaderCalback. Every call to setImageSrc, loadImage or release
 * increments loadId. A download captures the id it started with and touches the view only while
 * that id still equals loadId, so the most recent call always wins. The callback hears finish
 * after an image is shown, and failed only when the current download fails.
 */
package com.bravavik.android.view.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.Callback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.view.interfaces.FoxImageLoaderCalback;

/**
 * Image view that loads the ad creative from its url and tells the load callback when it shows.
 */
public class FoxImageView extends ImageView {
    /**
     * There is one listener at a time: each setLoadCallback replaces it, and release(true) clears
     * it.
     */
    private FoxImageLoaderCalback loadCallback;
    /**
     * Counts loads, so an answer for an older url or after release is dropped.
     */
    private int loadId = 0;

    public FoxImageView(Context context) {
        super(context);
    }

    public FoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadCallback(FoxImageLoaderCalback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setImageSrc(Bitmap bitmap) {
        // Incrementing here makes any download still in flight stale, so it cannot overwrite this
        // bitmap when it arrives later.
        loadId++;
        setImageBitmap(bitmap);
        if (loadCallback != null) {
            loadCallback.finish();
        }
    }

    public void loadImage(String url, int placeholderRes) {
        // Example: loadImage(a) takes id 1 and loadImage(b) takes id 2; when a's answer comes
        // back, 1 != 2, so it is ignored.
        final int id = ++loadId;
        setImageResource(placeholderRes);
        OkGo.<Bitmap>get(url).execute(new Callback<Bitmap>() {
            @Override
            public Bitmap convertResponse(okhttp3.Response response) throws Throwable {
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                // decodeStream returns null for bytes it cannot decode; throwing here makes the
                // load fail instead of succeeding with a null bitmap.
                if (bitmap == null) {
                    throw new IllegalStateException("not an image");
                }
                return bitmap;
            }

            @Override
            public void onSuccess(Response<Bitmap> response) {
                if (id != loadId) {
                    return;
                }
                setImageBitmap(response.body());
                if (loadCallback != null) {
                    loadCallback.finish();
                }
            }

            @Override
            public void onError(Response<Bitmap> response) {
                // A stale failure is dropped silently, and the placeholder stays until a current
                // answer arrives.
                if (id == loadId && loadCallback != null) {
                    loadCallback.failed();
                }
            }
        });
    }

    /**
     * Drops pending loads and, when clear is set, the image and the callback.
     */
    public void release(boolean clear) {
        // Runs even when clear is false, so the current image stays but no pending download can
        // replace it.
        loadId++;
        if (clear) {
            setImageDrawable(null);
            loadCallback = null;
        }
    }
}
