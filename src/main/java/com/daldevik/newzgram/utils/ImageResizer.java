package com.daldevik.newzgram.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a scaled-down, rotated copy of an image into a folder.
 */
public class ImageResizer {

    /**
     * The copy fits within maxWidth by maxHeight, keeping the aspect ratio; a smaller image keeps
     * its size. Returns null when the image cannot be decoded, and throws when the copy cannot be
     * written. A Uri without a scheme is taken as a file path.
     */
    public static File createResizedImage(Context context, Uri imageUri, int maxWidth, int maxHeight,
                                          Bitmap.CompressFormat format, int quality, int rotation,
                                          String outputPath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, imageUri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Decode at the largest power-of-two reduction that still covers the target size.
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source = decode(context, imageUri, options);
        if (source == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        Bitmap resized = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        File folder = new File(outputPath);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + outputPath);
        }
        String extension = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(folder, System.currentTimeMillis() + extension);
        FileOutputStream out = new FileOutputStream(file);
        try {
            resized.compress(format, quality, out);
        } finally {
            out.close();
        }
        return file;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
