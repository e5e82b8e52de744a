/*
 * Hosts a two-tab pager for a post, taking the post id and the starting tab from the intent extras
 * "post_id" and "choose_tab", both defaulting to 0. The pager adapter receives the id as a string
 * along with the tab choice, and the tab strip is bound to follow the pager.
 */
package com.daldevik.newzgram.view.explore;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.ValidInvalidListViewPagerAdapter;
import com.daldevik.newzgram.view.common.BaseActivity;

public class ShowValidListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int postId;
    private int chooseTabToOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_show_valid_list);
        postId = getIntent().getIntExtra("post_id", 0);
        chooseTabToOpen = getIntent().getIntExtra("choose_tab", 0);
        setToolbar();
        initViews();

        // Only 0 and 1 select a page; any other value leaves the pager on its default page.
        if (chooseTabToOpen == 0) {
            viewPager.setCurrentItem(0);
        } else if (chooseTabToOpen == 1) {
            viewPager.setCurrentItem(1);
        }
    }

    private void setToolbar() {
        hideAllToolbarButton();
        setToolbar("Friends");
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, view -> finish());
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tbValidInvalidList);
        viewPager = findViewById(R.id.vpValidInvalidList);

        // This adapter must be set before onCreate selects a page, which is why initViews runs
        // first.
        ValidInvalidListViewPagerAdapter adapter = new ValidInvalidListViewPagerAdapter(getSupportFragmentManager(), String.valueOf(postId), chooseTabToOpen);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

    }
}
