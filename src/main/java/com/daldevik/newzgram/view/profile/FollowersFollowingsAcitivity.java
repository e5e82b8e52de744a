/*
 * Shows a user's followers and followings as two swipeable tabs. onCreate reads the user id, name,
 * starting tab and both counts from the launching intent. It then sets the toolbar, whose back
 * icon finishes the activity, and builds the pager adapter from those values. The starting tab is
 * selected only after initViews, because before that the pager has no adapter to select a page
 * from.
 */
package com.daldevik.newzgram.view.profile;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.FollowersViewPagerAdapter;
import com.daldevik.newzgram.view.common.BaseActivity;

public class FollowersFollowingsAcitivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private int userId;
    private String userName;
    private int chooseTabToOpen, followersCount, followingsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_followers_followings_acitivity);

        // Any extra that is missing falls back to 0, so a bare launch opens the followers tab with
        // zero counts and user id "0".
        userId = getIntent().getIntExtra("user_id", 0);
        userName = getIntent().getStringExtra("user_name");
        chooseTabToOpen = getIntent().getIntExtra("choose_tab", 0);
        followersCount = getIntent().getIntExtra("followers_count", 0);
        followingsCount = getIntent().getIntExtra("followings_count", 0);

        setToolbar();
        initViews();

        // 0 opens the followers tab, 1 the followings tab
        if (chooseTabToOpen == 0)
            viewPager.setCurrentItem(0);
        else if (chooseTabToOpen == 1)
            viewPager.setCurrentItem(1);
    }

    private void setToolbar() {
        hideAllToolbarButton();
        setToolbar(userName);
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tbFollowers);
        viewPager = findViewById(R.id.vpFollowers);
        // The user id is passed to the adapter as text, which matches what
        // FollowersFollowingsFragment.newInstance takes.
        FollowersViewPagerAdapter adapter = new FollowersViewPagerAdapter(getSupportFragmentManager(),
                String.valueOf(userId), chooseTabToOpen, followersCount, followingsCount);
        viewPager.setAdapter(adapter);
        // This must follow setAdapter, because setupWithViewPager builds the tabs from the adapter
        // the pager holds at that moment.
        tabLayout.setupWithViewPager(viewPager);
    }
}
