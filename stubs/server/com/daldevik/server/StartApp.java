package com.daldevik.server;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevik.newzgram.view.authentication.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app from its launcher, SplashActivity, under Robolectric
 * against the server replacement, follows the screens it opens, and prints the one it reaches with
 * its text, and a PNG of it under target/. With -Dstart.user=NAME it first signs up (and verifies)
 * that user through the app's own AppAsync and keeps the session as the app does, so the signed-in
 * start is seen. Not a test: it asserts nothing.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends Hosted {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user");
        if (user != null) Host.signUp(user);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (screen instanceof SplashActivity) screen = Host.follow(screen);
        Host.runFor(3000);
        View root = screen.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        texts(root, text);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\nText:" + text);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }
}
