package com.test.load_access.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes and scales photos to a wanted size without loading more pixels than needed.
 */
public class ScalingUtilities {

    /**
     * FIT keeps the aspect ratio and the whole image inside the wanted width and height.
     */
    public enum ScalingLogic {
        FIT
    }

    /**
     * Decodes the file subsampled by the largest power of two that still leaves it at least as
     * large as its fitted size, e.g. 4000x3000 into 1000x1000 decodes at 1/4, 1000x750.
     */
    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The larger ratio is the side the fitted image is limited by, e.g. 4000x3000 into
        // 1000x1000 gives max(4, 3) = 4.
        float ratio = Math.max(options.outWidth / (float) dstWidth, options.outHeight / (float) dstHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles only while the next power of two still fits in the ratio, so the decoded image
        // is never smaller than its fitted size; a ratio under 2 decodes at full size.
        while (options.inSampleSize * 2 <= ratio) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the bitmap to the largest size with its aspect ratio that fits the wanted width and
     * height, e.g. 2000x1000 into 1000x1000 gives 1000x500.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        float scale = Math.min(dstWidth / (float) unscaledBitmap.getWidth(), dstHeight / (float) unscaledBitmap.getHeight());
        // At least 1 pixel each way, e.g. a 5000x10 strip into 100x100 scales by 0.02, and its
        // height of 0.2 would otherwise round to 0.
        int width = Math.max(1, Math.round(unscaledBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(unscaledBitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(unscaledBitmap, width, height, true);
    }
}
