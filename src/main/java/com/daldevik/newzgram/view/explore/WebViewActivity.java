/*
 * Opens the address from the "url" intent extra in an in-app WebView with JavaScript on, and
 * closes with a toast if the address is missing or empty. MyWebViewClient keeps every link inside
 * the view and shows the progress bar from page start to page finish. MyWebChromeClient moves the
 * bar as a page loads, and the back key walks the WebView's history before leaving.
 */
package com.daldevik.newzgram.view.explore;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.daldevik.newzgram.R;
import com.daldevik.newzgram.view.common.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    //ProgressBar Class Object.
    private ProgressBar progressBar;
    /**
     * Starts empty so the check below finishes the activity when no intent was delivered.
     */
    private String url = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clearLightStatusBar();
        setContentView(R.layout.activity_web_view);
        setToolbar("");
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, (view) -> {
            finish();
        });

        if (getIntent() != null){
            // getStringExtra gives null when the extra is absent, which the check below treats as
            // unusable.
            url = getIntent().getStringExtra("url");
        } else {
            finish();
            Toast.makeText(this, "url is null", Toast.LENGTH_SHORT).show();
        }

        webView = findViewById(R.id.wvBrowser);

        progressBar = findViewById(R.id.progressBar);
        // WebChromeClient reports progress from 0 to 100, so each reported value maps straight
        // onto the bar.
        progressBar.setMax(100);

        // Progress tint lists exist from Lollipop on; older versions tint a mutated drawable so
        // other bars sharing it keep their colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.LTGRAY));
        }
        else {
            Drawable progressDrawable = progressBar.getProgressDrawable().mutate();
            progressDrawable.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
            progressBar.setProgressDrawable(progressDrawable);
        }

        if (url != null && !url.equals("")) {
            if (!url.contains("http")) {
                url = "http://" + url;
            }
            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new MyWebChromeClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
        } else {
            finish();
            Toast.makeText(this, "Url is corrupt", Toast.LENGTH_SHORT).show();
        }

    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the link here keeps navigation in this view instead of
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hidden when each page finishes, then shown again and reset to 0 when the next one
            // starts.
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first, and leaves once there is none; other keys
        // keep the page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no history left, back finishes the activity and the key still goes on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items or calling super.
        return true;
    }

}
