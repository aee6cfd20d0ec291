/*
 * Converts dp to pixels by screen density, e.g. 16dp at density 2.75 gives 44px. Also saves
 * bitmaps as timestamped image files and returns a Uri for each file.
 */
package com.lannora.pixolor.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sizes and image files of the list screen.
 */
final class ImageUtils {

    static float dpToPx(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Writes the bitmap into dir (made when missing) and gives the file's Uri.
     */
    static Uri saveBitmap(Bitmap bitmap, int quality, Bitmap.CompressFormat format, File dir, Context context) throws IOException {
        // An IOException is thrown only when dir is not already a directory and mkdirs fails to
        // create it.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Unable to make " + dir);
        }
        // Any format other than PNG gets the ".jpg" extension.
        final String extension = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        final File file = new File(dir, context.getString(R.string.app_name).toLowerCase() + "-" + System.currentTimeMillis() + extension);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // compress reports failure by returning false, which becomes an IOException here. The
            // try-with-resources block closes the stream in both cases.
            if (!bitmap.compress(format, quality, stream)) {
                throw new IOException("Unable to write " + file);
            }
        }
        return Uri.fromFile(file);
    }
}
