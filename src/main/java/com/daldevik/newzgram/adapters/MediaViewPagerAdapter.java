/*
 * A pager adapter whose pages are fragments added one at a time through addFragment, each paired
 * with a title. getItem and getCount read only the two lists that addFragment fills. Fragments
 * must therefore be added before the pager asks for pages. The media list passed to the
 * constructor is only stored.
 */
package com.daldevik.newzgram.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.daldevik.client.model.DocumentOuput;

import java.util.ArrayList;
import java.util.List;

public class MediaViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List <Fragment> mFragmentList = new ArrayList <>();
    private final List <String> mFragmentTitleList = new ArrayList <>();
    private List <DocumentOuput> mediaList;

    public MediaViewPagerAdapter (FragmentManager fm, List <DocumentOuput> mediaList) {
        super(fm);
        this.mediaList=mediaList;

    }

    @Override
    public Fragment getItem (int position) {
        return  mFragmentList.get(position);

    }

    /**
     * Appends to both lists together, keeping fragment and title indexes aligned; getCount relies
     * on that by counting titles.
     */
    public  void addFragment (Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public int getCount () {
        return mFragmentTitleList.size();
    }
}
