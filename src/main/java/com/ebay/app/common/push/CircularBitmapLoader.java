/*
 * Loads a remote image through Glide as a Bitmap and reshapes it for notifications: avatars become
 * circles sized from screen density, and thumbnails become squares requested at 320 pixels. Both
 * public loaders go through loadOptimizedBitmap, which rewrites the URL for the target size,
 * blocks until Glide delivers the image and then crops it, returning null on any failure.
 */
package com.ebay.app.common.push;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.bumptech.glide.request.FutureTarget;
import com.ebay.app.common.glide.GlideImageLoader;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.EbayImageUrlOptimizer;
import com.ebay.app.common.utils.ImageLoadingSetup;
import com.ebay.core.logging.Logger;

/**
 * This class ensures that circular bitmaps are loaded consistently, using Glide.
 */
public class CircularBitmapLoader {
    private static final String LOG_TAG = Logger.tagFor(CircularBitmapLoader.class);

    public Bitmap loadAvatar(String thumbnailUrl) {
        DisplayMetrics metrics = AppContext.get().getResources().getDisplayMetrics();
        float density = metrics.density;
        // Example: at density 2.0 the avatar is requested at 128 by 128 pixels; the cast truncates
        // any fractional result.
        int scaledSize = (int)(64 * density);

        return loadOptimizedBitmap(thumbnailUrl, scaledSize, true);
    }

    public Bitmap loadThumbnail(String thumbnailUrl) {
        return loadOptimizedBitmap(thumbnailUrl, 320, false);
    }

    protected Bitmap loadOptimizedBitmap(String thumbnailUrl, int scaledSize, boolean cropToCircle) {
        // Runs the image setup before the Glide request is built.
        ImageLoadingSetup.ensureInitialized();
        String optimizedImageUrl = new EbayImageUrlOptimizer().optimize(thumbnailUrl, scaledSize, scaledSize);
        try {
            FutureTarget<Bitmap> future = GlideImageLoader.with(AppContext.get())
                .asBitmap()
                .load(optimizedImageUrl)
                .submit();

            // get() blocks the calling thread until download and decode finish; an interrupt or
            // load error lands in the catch below and returns null.
            Bitmap bitmap = future.get();

            if (bitmap == null) {
                return null;
            }
            return cropToCircle ? cropToCircle(bitmap) : cropToSquare(bitmap);
        }
        catch (Exception e) {
            Logger.error(LOG_TAG, "Error getting optimized bitmap", e);
            return null;
        }
    }

    /**
     * Crop bitmap to a square anchored at the bottom right
     */
    private Bitmap cropToSquare(Bitmap bitmap) {
        int wh = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, bitmap.getWidth() - wh, bitmap.getHeight() - wh, wh, wh);
    }

    /**
     * Convert bitmap to circular shape
     *
     * @return Result bitmap
     */
    private Bitmap cropToCircle(Bitmap bmp) {
        bmp = cropToSquare(bmp);

        int size = bmp.getWidth();

        Bitmap output = Bitmap.createBitmap(size, size,
            Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, size, size);
        RectF rectF = new RectF(rect);
        // Integer division happens before the float conversion, so an odd size such as 129 gives a
        // radius of 64.
        float roundPx = size / 2;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A rounded rectangle whose corner radius is half its side is a filled circle; only the
        // paint's opacity matters here, not its colour.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the circle was drawn, so the square image is
        // masked to the circle and its corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);

        return output;
    }
}
