/*
 * Shows the menu screen: the stored user's name and picture above a fixed list of eight entries
 * that open other screens or log out. The list is built before the recycler so the adapter gets a
 * filled list. The presenter is asked for support texts at start so the about, terms and legal
 * entries can pass them on. Logging out clears stored login info and restarts the task at
 * MainActivity.
 */
package com.daldevik.newzgram.view.explore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.login.LoginManager;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.MenuAdapter;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.MenuContractor;
import com.daldevik.newzgram.models.Menu;
import com.daldevik.newzgram.presenter.explore.MenuPresenter;
import com.daldevik.newzgram.utils.Constants;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.common.BaseActivity;
import com.daldevik.newzgram.view.notifications.NotificationActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity implements View.OnClickListener, MenuAdapter.onMenuItemClickListener, MenuContractor.View {

    private MenuAdapter adapter;
    private List<Menu> menuList;
    private RecyclerView rvMenu;
    private MenuPresenter presenter;
    private LinearLayout llToolBar;
    private ImageView userImage;
    private TextView userName;
    /**
     * One instance serves every signOut call from this screen.
     */
    private AppAsync appAsync = new AppAsync();

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_menu);

        llToolBar = findViewById(R.id.lltoolbar);
        llToolBar.setOnClickListener(this);

        initViews();
        // prepareMenu must run before initRecycler, which hands menuList to the adapter; reversed,
        // the adapter would get null.
        prepareMenu();
        initRecycler();

        presenter = new MenuPresenter(this);
        // Requested once here. The success and failure callbacks are empty, so the about, terms
        // and legal entries pass whatever the presenter holds when tapped.
        presenter.getSupportContent();

        userName.setText(SharedPrefencesHelper.getInstance(this).loadUser().getName());

        // Glide is only called when the user has a profile picture; the image is circle-cropped,
        // with the grey circle shown while loading and on error.
        if (SharedPrefencesHelper.getInstance(this).loadUser().getProfilePicture() != null) {
            Glide.with(this)
                    .load(SharedPrefencesHelper.getInstance(this).loadUser().getProfilePicture().getUrl())
                    .apply(RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.iv_circle_grey)
                            .error(R.drawable.iv_circle_grey))
                    .into(userImage);
        }
    }

    private void initViews () {
        userImage = findViewById(R.id.userImage);
        userName = findViewById(R.id.userName);
        rvMenu = findViewById(R.id.rvMenu);
    }

    private void initRecycler () {
        rvMenu.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MenuAdapter(this, menuList, this);
        rvMenu.setAdapter(adapter);
    }

    /**
     * Order matters: onMenuItemClicked maps positions 0 to 7 onto these entries, so inserting an
     * item here shifts every action after it.
     */
    private void prepareMenu () {
        menuList = new ArrayList<>();
        menuList.add(new Menu(R.drawable.ic_notification_blue, "notifications"));
        menuList.add(new Menu(R.drawable.ic_settings, "settings"));
        menuList.add(new Menu(R.drawable.ic_invite_friends, "invite friends"));
        menuList.add(new Menu(R.drawable.ic_user_manual, "user manual"));
        menuList.add(new Menu(R.drawable.ic_about_us, "about us"));
        menuList.add(new Menu(R.drawable.ic_terms_conditions, "terms & conditions"));
        menuList.add(new Menu(R.drawable.ic_legal, "legal"));
        menuList.add(new Menu(R.drawable.ic_logout, "logout"));
    }

    @Override
    public void onClick (View view) {
        switch (view.getId()) {
            case R.id.lltoolbar:
                finish();
                break;
        }
    }

    @Override
    public void onMenuItemClicked (int position) {
        // Positions 4 to 6 open the same SupportContentActivity with type 1, 2 or 3 and the
        // matching text under the "about", "terms" or "legal" key.
        switch (position) {
            case 0:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, InviteActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, UserManualActivity.class));
                break;
            case 4:
                Intent aboutIntent = new Intent(this, SupportContentActivity.class);
                aboutIntent.putExtra("type", 1);
                aboutIntent.putExtra("about", presenter.getAbout());
                startActivity(aboutIntent);
                break;
            case 5:
                Intent termsIntent = new Intent(this, SupportContentActivity.class);
                termsIntent.putExtra("type", 2);
                termsIntent.putExtra("terms", presenter.getTerms());
                startActivity(termsIntent);
                break;
            case 6:
                Intent legalIntent = new Intent(this, SupportContentActivity.class);
                legalIntent.putExtra("type", 3);
                legalIntent.putExtra("legal", presenter.getLegals());
                startActivity(legalIntent);
                break;
            case 7:
                logOut();
                break;
        }
    }

    @Override
    public void onFetchSupportContentSuccess () {

    }

    @Override
    public void onFetchSupportContentFailure (Throwable error) {

    }

    public void logOut () {

        // Login type 1 signs out from the server only; type 2 also logs out of the Facebook login
        // manager. Any other type skips both, but stored login info is still removed.
        if (Constants.LOGIN_TYPE == 1) {
            signOut();
        }else if (Constants.LOGIN_TYPE == 2){
            signOut();
            LoginManager.getInstance().logOut();
        }
        SharedPrefencesHelper.getInstance(this).removeLoginInfo();
        // makeRestartActivityTask clears the task and starts MainActivity as its new root, so back
        // cannot return to this menu.
        startActivity(Intent.makeRestartActivityTask(new Intent(this, MainActivity.class).getComponent()));

    }

    public void signOut() {
        // Sends the stored FCM token with the sign-out call; success and failure each only show a
        // toast.
        appAsync.signOut(SharedPrefencesHelper.getInstance(this).getFCMToken())
                .subscribe(() -> Toast.makeText(this, "User Logout", Toast.LENGTH_SHORT).show(),
                        error -> Toast.makeText(this, "User Logout Failed", Toast.LENGTH_SHORT).show());

    }
}
