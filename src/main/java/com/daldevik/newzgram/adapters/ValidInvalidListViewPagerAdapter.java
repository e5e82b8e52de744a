/*
 * Supplies a fixed two-tab pager for one post, with "Valid Marks" at index 0 and "Invalid Marks"
 * at index 1. Each tab is a ShowValidListPagerFragment built from the post id and the tab index as
 * its mode. FragmentStatePagerAdapter may destroy and recreate pages, so getItem builds a new
 * fragment on each call.
 */
package com.daldevik.newzgram.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.daldevik.newzgram.view.explore.ShowValidListPagerFragment;

public class ValidInvalidListViewPagerAdapter extends FragmentStatePagerAdapter {
    private int type;
    private String postId;

    public ValidInvalidListViewPagerAdapter(FragmentManager fm, String postId, int type) {
        super(fm);
        this.postId=postId;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ShowValidListPagerFragment.newInstance(postId,0);
            case 1:
                return ShowValidListPagerFragment.newInstance(postId,1);
            // getCount limits positions to 0 and 1, so this fallback to mode 0 is only reached on
            // an out-of-range call.
            default:
                return ShowValidListPagerFragment.newInstance(postId,0);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Valid Marks";
            case 1:
                return "Invalid Marks";
        }
        // Positions outside 0 and 1 get no title.
        return null;
    }
}
