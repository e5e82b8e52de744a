package com.daldevik.server;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldevik.client.model.DocumentOuput;
import com.daldevik.client.model.SigninOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.explore.NewsDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/** A test of the app on its host: the server replacement running, and the app's process fresh before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class Hosted {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    @Before
    public void boot() throws Exception {
        Host.boot();
    }

    /** The text of the screen's TextView with this id, or "" while there is none. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with this id in root, or "" while there is none. */
    public static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The list's row at this position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row at this position of the screen's list with this id, scrolled into view. */
    public static View row(Activity screen, int list, int position) {
        return row((RecyclerView) screen.findViewById(list), position);
    }

    /** The ranges the list's adapter announces as inserted, as "start+count". */
    public static List<String> inserts(RecyclerView list) {
        List<String> inserts = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserts.add(start + "+" + count);
            }
        });
        return inserts;
    }

    /** The signed-in session as saved; running it signs that user in again after other users signed in. */
    public static Runnable session() {
        SharedPrefencesHelper prefs = SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication());
        SigninOutput session = new SigninOutput();
        session.setSid(prefs.getSid());
        session.setUtoken(prefs.getUtoken());
        session.setUser(prefs.loadUser());
        return () -> prefs.saveLoginInfo(session, 1);
    }

    /** The post's detail screen, once the post's answer came (its title shows). */
    public static Activity openDetail(int post) {
        Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("post_id", post));
        Host.runUntil(() -> text(detail, R.id.tvPostTitle).length() > 0);
        return detail;
    }

    /** A black PNG of this size. */
    public static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The image uploaded as a document through the app's AppAsync; returns its id. */
    public static int upload(byte[] image) {
        DocumentOuput doc = new DocumentOuput();
        doc.setMediaType(0);
        doc.setInput(Base64.getEncoder().encodeToString(image));
        return Host.await(new AppAsync().createDocument(doc)).getId();
    }
}
