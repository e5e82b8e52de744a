// Stand-in for SimpleImageSelect (an image picker): starts the system's image picker and turns its result into the
// path of a private copy of the picked image (the app may crop over it).
package com.samkazmi.simpleimageselect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SimpleImageSelect {
    private static int pickRequestCode = -1;

    public static void chooseSingleImage(int requestCode, Activity activity) {
        pickRequestCode = requestCode;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The picked image's path, or null when the result is not a picked image. */
    public static String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) throws IOException {
        if (requestCode != pickRequestCode || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
