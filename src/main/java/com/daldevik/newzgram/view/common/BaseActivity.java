/*
 * Shared toolbar and status-bar helpers for the app's activities. Each method finds its view by id
 * in the current content view, so setContentView must run first with a layout that contains the
 * toolbar views. Screens usually hide every toolbar element and then show only the ones they need
 * through the setters, each of which makes its view visible and sets its click listener.
 */
package com.daldevik.newzgram.view.common;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daldevik.newzgram.R;

public class BaseActivity extends AppCompatActivity {

    public void setToolbar(String title){
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(title);
    }

    /**
     * The color argument is a color resource id, which ContextCompat resolves into a tint; it is
     * not an ARGB value. The same applies to the other setters that take a color.
     */
    public void setToolbarLeftIcon(int image, int color,View.OnClickListener onClickListener){
        ImageView ivToolbarLeftIcon = findViewById(R.id.ivToolbarLeftIcon);
        ivToolbarLeftIcon.setVisibility(View.VISIBLE);
        ivToolbarLeftIcon.setImageResource(image);
        ivToolbarLeftIcon.setColorFilter(ContextCompat.getColor(this, color));
        ivToolbarLeftIcon.setOnClickListener(onClickListener);
    }

    public void setToolbarRightIcon(int image, int color,View.OnClickListener onClickListener){
        ImageView ivToolbarRightIcon = findViewById(R.id.ivToolbarRightIcon);
        ivToolbarRightIcon.setVisibility(View.VISIBLE);
        ivToolbarRightIcon.setImageResource(image);
        ivToolbarRightIcon.setColorFilter(ContextCompat.getColor(this,color));
        ivToolbarRightIcon.setOnClickListener(onClickListener);
    }

    public void setToolbarRightText(String title, int color, View.OnClickListener onClickListener){
        TextView tvToolbarRightText = findViewById(R.id.tvToolbarRightText);
        tvToolbarRightText.setVisibility(View.VISIBLE);
        tvToolbarRightText.setText(title);
        tvToolbarRightText.setTextColor(ContextCompat.getColor(this, color));
        tvToolbarRightText.setOnClickListener(onClickListener);

    }

    public void setToolbarTitleColor(int color){
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setTextColor(ContextCompat.getColor(this, color));
    }

    /**
     * Both right-side icons are shown together and given separate listeners;
     * hideToolbarRightIconWithMore hides the pair.
     */
    public void setToolbarRightLayout(int icon, int moreIcon, View.OnClickListener rightIcononClickListener, View.OnClickListener moreIconOnClickListener) {
        ImageView ivToolbarRightIcon = findViewById(R.id.ivToolbarRightIcon);
        ImageView ivToolbarRightIconMore = findViewById(R.id.ivToolbarRightIconMore);

        ivToolbarRightIcon.setImageResource(icon);
        ivToolbarRightIconMore.setImageResource(moreIcon);

        ivToolbarRightIcon.setVisibility(View.VISIBLE);
        ivToolbarRightIconMore.setVisibility(View.VISIBLE);

        ivToolbarRightIcon.setOnClickListener(rightIcononClickListener);
        ivToolbarRightIconMore.setOnClickListener(moreIconOnClickListener);
    }

    /**
     * Glide loads the image with a circle crop and shows the grey circle both while loading and
     * when the load fails. Because the request is bound to this activity, Glide stops it along
     * with the activity.
     */
    public void setUserImage(String url, View.OnClickListener onClickListener){
        ImageView ivToolbarRightImage = findViewById(R.id.ivToolbarRightImage);
        ivToolbarRightImage.setVisibility(View.VISIBLE);
        ivToolbarRightImage.setOnClickListener(onClickListener);

        Glide.with(this)
                .load(url)
                .apply(RequestOptions.circleCropTransform()
                        .error(R.drawable.iv_circle_grey)
                        .placeholder(R.drawable.iv_circle_grey))
                .into(ivToolbarRightImage);
    }

    public void hideToolbarLeftIcon(){
        findViewById(R.id.ivToolbarLeftIcon).setVisibility(View.GONE);
    }

    public void hideToolbarRightIcon(){
        findViewById(R.id.ivToolbarRightIcon).setVisibility(View.GONE);
    }

    public void hideToolbarRightText(){
        findViewById(R.id.tvToolbarRightText).setVisibility(View.GONE);
    }

    public void hideToolbarRightIconWithMore() {
        findViewById(R.id.ivToolbarRightIcon).setVisibility(View.GONE);
        findViewById(R.id.ivToolbarRightIconMore).setVisibility(View.GONE);
    }

    public void hideImageView(){
        findViewById(R.id.ivToolbarRightImage).setVisibility(View.GONE);
    }

    /**
     * Hides the left icon, both right icons, the right text and the user image, but leaves the
     * title, which callers set through setToolbar.
     */
    public void hideAllToolbarButton(){
        hideToolbarLeftIcon();
        hideToolbarRightIcon();
        hideToolbarRightText();
        hideToolbarRightIconWithMore();
        hideImageView();
    }

    /**
     * SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every system UI flag, including the
     * light-status-bar flag, and then sets the dark primary colour. On versions before Lollipop it
     * does nothing.
     */
    public void clearLightStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    public void changeToolbarColor(int color){
        findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, color));
    }

    /**
     * Sets a white status bar on Lollipop and later; clearLightStatusBar switches back to the dark
     * primary colour.
     */
    public void changeStatusBarColor(){
        Window window = this.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Does nothing when no view has focus; otherwise it hides the keyboard using the focused
     * view's window token with no extra flags.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }
}
