/*
 * Supplies one HomeViewPagerFragment page per Category, using the category id to build the page
 * and the category name as its tab title. The page count and titles read the list passed to the
 * constructor, which replaces the empty list the field starts with.
 */
package com.daldevik.newzgram.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.daldevik.client.model.Category;
import com.daldevik.newzgram.view.explore.HomeViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<Category> categoryList=new ArrayList<>();


    public HomeViewPagerAdapter(FragmentManager fm, List<Category> categoryList) {
        super(fm);
        this.categoryList=categoryList;
    }

    @Override
    public Fragment getItem(int position) {

       // Each page is built from the category id, with an empty string and zero as the other two
       // arguments to newInstance.
       return HomeViewPagerFragment.newInstance(categoryList.get(position).getId(),"",0);

    }

    @Override
    public int getCount() {
        return  categoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
     return categoryList.get(position).getName();
    }
}
