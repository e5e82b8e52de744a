/*
 * Robolectric tests of WebViewActivity, the in-app browser. The first test signs ann up and
 * creates a post through AppAsync, so that MainActivity's list has a title to tap. It then follows
 * the activity that the link tap starts and checks the URL its WebView loaded. The other tests
 * start the activity directly with a "url" extra and check how it closes.
 */
package com.daldevik.newzgram.view.explore;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.daldevik.client.model.PostInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.daldevik.newzgram.view.explore.PostActionsTest.tapLink;
import static com.daldevik.server.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends Hosted {

    @Test
    public void aLinkTappedInAPostOpensInTheAppsBrowser() throws Exception {
        Host.signUp("ann");
        PostInput post = new PostInput();
        post.setTitle("Read www.example.org/story first");
        await(new AppAsync().createPost(post));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The post list fills asynchronously, so the title view exists only once the first page
        // has arrived.
        Host.runUntil(() -> main.findViewById(R.id.tvPostTitle) != null);
        tapLink(main.findViewById(R.id.tvPostTitle), "www.example.org/story");
        Activity browser = Host.follow(main);
        assertEquals("http://www.example.org/story", shadowOf((WebView) browser.findViewById(R.id.wvBrowser)).getLastLoadedUrl());
    }

    @Test
    public void anEmptyUrlCloses() {
        Activity browser = Host.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", ""));
        // An empty "url" extra is expected to finish the activity at once with a toast, instead of
        // loading anything.
        assertTrue(browser.isFinishing());
        assertEquals("Url is corrupt", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheBackKeyLeaves() {
        Activity browser = Host.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "www.example.org/story"));
        // A volume key must leave the browser open, while KEYCODE_BACK is expected to finish it.
        browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(browser.isFinishing());
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
    }
}
