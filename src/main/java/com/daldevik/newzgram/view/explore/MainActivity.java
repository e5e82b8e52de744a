/*
 * Hosts the app's bottom navigation, where five icons decide which fragment fills one container.
 * Posting and messages open only for logged-in, verified users, and the profile tab only for
 * logged-in ones. On start it opens the home tab when online, otherwise shows a retry dialog. Once
 * contact permission is granted and the user is logged in, it starts a service to read device
 * contacts, passing a result receiver so errors come back to onReceiveResult. onClick is the only
 * place fragments change, and icons are recoloured only when a fragment is actually shown.
 */
package com.daldevik.newzgram.view.explore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldevik.client.Utilities;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.utils.DetacheableResultReceiver;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.utils.getContacts;
import com.daldevik.newzgram.view.addpost.NewPostActivity;
import com.daldevik.newzgram.view.common.BaseActivity;
import com.daldevik.newzgram.view.common.BaseFragment;
import com.daldevik.newzgram.view.messages.MessagesFragment;
import com.daldevik.newzgram.view.profile.ProfileFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener , DetacheableResultReceiver.Receiver {
    /**
     * Set true in onResume and false in onDestroy, not in onPause, so it stays true while the
     * activity is paused or stopped; being static, it can be read without a reference to the
     * activity.
     */
    public static Boolean isActiveRunning = false;
    /**
     * Passed to the contacts service inside the intent; the activity registers itself in onCreate
     * and sets the receiver to null in onDestroy.
     */
    private DetacheableResultReceiver resultReceiver;

    //views
    private ImageView ivHome;
    private ImageView ivSearch;
    private ImageView ivAddPost ;
    private ImageView ivMessages;
    private ImageView ivProfile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clearLightStatusBar();

        setContentView(R.layout.activity_main);

        resultReceiver = new DetacheableResultReceiver(new Handler());
        resultReceiver.setReceiver(this);

        initViews();

        setClickListeners();

        if (Utilities.isConnectingToInternet(this)){
            // performClick runs onClick, so the first tab is loaded and its icon coloured by the
            // same path as a user tap.
            ivHome.performClick();
            // 2003 is the request code handled in onRequestPermissionsResult, which calls
            // getContacts once every requested permission is granted.
            if (Utils.checkContactRequestPermissions(this,2003)){
                getContacts();
            }
        } else {
            // Retry only dismisses the dialog and opens the home tab; it neither checks the
            // connection again nor asks for contacts. Cancel has no action.
            Dialog.getInstance(MainActivity.this).alert("Oops", "Please connect to internet and retry", "Retry", "Cancel", v -> {
                Dialog.getInstance(MainActivity.this).dismiss();
                ivHome.performClick();
            },null);
        }
    }

    private void getContacts(){
        // Contacts are read only for logged-in users; otherwise no service is started and no
        // result arrives.
        if (SharedPrefencesHelper.getInstance(this).isLoggedIn()){
            Intent intent = new Intent(this, getContacts.class);// custom service to get contacts of device
            intent.putExtra("receiver",resultReceiver);
            startService(intent);
        }
    }

    @Override
    public void onReceiveResult (int resultCode, Bundle resultData) {
        // Only result code 404 is handled, with a toast; every other code is ignored.
        switch (resultCode) {
            case 404:
                Toast.makeText(this, "error in contacts", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
        isActiveRunning = true;
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        isActiveRunning = false;
        resultReceiver.setReceiver(null);
    }


    private void setClickListeners(){
        ivHome.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivAddPost.setOnClickListener(this);
        ivMessages.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
    }


    private void initViews(){
        ivHome = findViewById(R.id.iv_Home);
        ivSearch = findViewById(R.id.iv_Search);
        ivAddPost = findViewById(R.id.iv_AddPost);
        ivMessages = findViewById(R.id.iv_Messages);
        ivProfile = findViewById(R.id.iv_Profile);
    }

    @Override
    public void onClick(View view) {
        // Stays null for the add-post tab and whenever the user is sent to login or verification,
        // so those taps leave the current fragment and icon colours unchanged.
        BaseFragment fragment = null;
        switch (view.getId()){
            case R.id.iv_AddPost:
                if (SharedPrefencesHelper.getInstance(this).isLoggedIn()){
                    // Verification is needed when sign-in type 1 has no verified email or type 2
                    // has no verified phone; any other sign-in type goes straight to the new-post
                    // screen.
                    if( (SharedPrefencesHelper.getInstance(this).loadUser().getSignInType() == 1 && !SharedPrefencesHelper.getInstance(this).loadUser().getEmailVerified()) || (SharedPrefencesHelper.getInstance(this).loadUser().getSignInType() == 2 && !SharedPrefencesHelper.getInstance(this).loadUser().getPhoneVerified()) ){
                        Utils.goForVerification(this);
                    }else {
                        // Started for a result with code 1006, which onActivityResult uses to
                        // return to the home tab.
                        startActivityForResult(new Intent(this, NewPostActivity.class),1006);
                    }
                }else {
                    Utils.goToLoginScreen(this);
                }
                break;
            case R.id.iv_Home:
                fragment = HomeFragment.newInstance();
                break;
            case R.id.iv_Messages:
                if (SharedPrefencesHelper.getInstance(this).isLoggedIn()){
                    // Same verification rule as for adding a post; only a logged-in, verified user
                    // gets the messages fragment.
                    if( (SharedPrefencesHelper.getInstance(this).loadUser().getSignInType() == 1 && !SharedPrefencesHelper.getInstance(this).loadUser().getEmailVerified()) || (SharedPrefencesHelper.getInstance(this).loadUser().getSignInType() == 2 && !SharedPrefencesHelper.getInstance(this).loadUser().getPhoneVerified()) ){
                        Utils.goForVerification(this);
                    }else {
                        fragment = MessagesFragment.newInstance();
                    }
                }else {
                    Utils.goToLoginScreen(this);
                }
                break;
            case R.id.iv_Profile:
                if (SharedPrefencesHelper.getInstance(this).isLoggedIn()){
                    // The profile fragment is opened with the first argument 1 and the logged-in
                    // user's id as a string.
                    fragment = ProfileFragment.newInstance(1,String.valueOf(SharedPrefencesHelper.getInstance(this).loadUser().getId()));
                }else {
                    Utils.goToLoginScreen(this);
                }
                break;
            case R.id.iv_Search:
                fragment = new ExploreFragment();
                break;
        }

        if (fragment != null){
            changeIconColor(view.getId());
            // replace drops whatever fragment was in the container, so only one tab's fragment is
            // attached at a time.
            getSupportFragmentManager().beginTransaction().replace(R.id.rlcontainer,fragment).commit();
        }
    }

    /**
     * Black marks the chosen icon and the accent colour all others; an id outside the five leaves
     * every filter unchanged.
     */
    private void changeIconColor(int id ){

        int black = ContextCompat.getColor(this,R.color.black);
        int blue = ContextCompat.getColor(this,R.color.colorAccent);

        switch (id){
            case R.id.iv_AddPost:
                ivHome.setColorFilter(blue);
                ivSearch.setColorFilter(blue);
                ivAddPost.setColorFilter(black);
                ivMessages.setColorFilter(blue);
                ivProfile.setColorFilter(blue);
                break;
            case R.id.iv_Home:
                ivHome.setColorFilter(black);
                ivSearch.setColorFilter(blue);
                ivAddPost.setColorFilter(blue);
                ivMessages.setColorFilter(blue);
                ivProfile.setColorFilter(blue);
                break;
            case R.id.iv_Messages:
                ivHome.setColorFilter(blue);
                ivSearch.setColorFilter(blue);
                ivAddPost.setColorFilter(blue);
                ivMessages.setColorFilter(black);
                ivProfile.setColorFilter(blue);
                break;
            case R.id.iv_Profile:
                ivHome.setColorFilter(blue);
                ivSearch.setColorFilter(blue);
                ivAddPost.setColorFilter(blue);
                ivMessages.setColorFilter(blue);
                ivProfile.setColorFilter(black);
                break;
            case R.id.iv_Search:
                ivHome.setColorFilter(blue);
                ivSearch.setColorFilter(black);
                ivAddPost.setColorFilter(blue);
                ivMessages.setColorFilter(blue);
                ivProfile.setColorFilter(blue);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Both OK and cancelled results switch back to home, with OK also showing a toast;
            // other result codes leave the screen as is.
            case 1006:
                if (resultCode == Activity.RESULT_OK){
                    Toast.makeText(this, "Post Created.", Toast.LENGTH_SHORT).show();
                    ivHome.performClick();
                }else if (resultCode == Activity.RESULT_CANCELED){
                    ivHome.performClick();
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // check starts false, so another request code or an empty grant array never loads
        // contacts.
        boolean check = false;
        switch (requestCode) {
            case 2003:
                // Every entry must be granted: the first denial sets check to false and ends the
                // loop. For results [granted, denied], check ends false.
                for (int i : grantResults) {
                    if (i == PackageManager.PERMISSION_GRANTED) {
                        check = true;
                    } else {
                        check = false;
                        break;
                    }
                }
                break;
        }
        if (check){
            getContacts();
        }
    }
}
