/*
 * Backs a two-tab pager for one user, with followers at position 0 and followings at position 1,
 * each built by FollowersFollowingsFragment.newInstance from the stored user id and a 0/1 mode.
 * Tab titles add the counts passed to the constructor.
 */
package com.daldevik.newzgram.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.daldevik.newzgram.view.profile.FollowersFollowingsFragment;

/**
 * Adapter class for the followers and followings tabs
 */
public class FollowersViewPagerAdapter extends FragmentStatePagerAdapter {

    // Parameters
    private String userId;
    /**
     * The counts are only read to build tab titles and are set once, in the constructor.
     */
    private int type, followersCounts, followingsCounts;

    // Constructor
    public FollowersViewPagerAdapter(FragmentManager fragmentManager, String userId, int type, int followersCounts, int followingsCounts){
        super(fragmentManager);
        this.userId = userId;
        this.type = type;
        this.followersCounts = followersCounts;
        this.followingsCounts = followingsCounts;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 1 get the followers mode 0.
        switch (position){
            case 0:
                return FollowersFollowingsFragment.newInstance(userId, 0);

            case 1:
                return FollowersFollowingsFragment.newInstance(userId, 1);

            default:
                return FollowersFollowingsFragment.newInstance(userId, 0);
        }
    }

    // Returns the title of the tab
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // For example, a count of 12 gives "Followers (12)". Any other position gets a
                // null title.
                return "Followers (" + String.valueOf(followersCounts) +")";
            case 1:
                return "Followings (" + String.valueOf(followingsCounts) + ")";
        }
        return null;
    }

    // Returns current number of tabs
    @Override
    public int getCount() {
        // Fixed at two, which limits the positions the pager asks for to 0 and 1.
        return 2;
    }
}
