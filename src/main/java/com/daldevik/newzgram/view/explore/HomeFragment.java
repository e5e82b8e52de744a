/*
 * Hosts the home screen, which has one tab and one pager page for each post category. On creation
 * it starts the presenter and logs a "Home Page" event to Answers. Once the view exists, it sets
 * up the toolbar, shows a progress dialog and asks the presenter for the categories. On success it
 * builds the pager from the presenter's category list and links it to the tabs. On failure it
 * shows an alert whose Retry button runs the same fetch again. The presenter is stopped when the
 * view is destroyed.
 */
package com.daldevik.newzgram.view.explore;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.daldevik.client.Utilities;
import com.daldevik.client.model.Category;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.HomeViewPagerAdapter;
import com.daldevik.newzgram.contractor.homecontractors.HomeContracter;
import com.daldevik.newzgram.presenter.explore.HomePresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.common.BaseFragment;
import com.daldevik.newzgram.view.notifications.NotificationActivity;

import im.ene.toro.PlayerSelector;

import java.util.List;

public class HomeFragment extends BaseFragment implements HomeContracter.View {

    private HomePresenter presenter;

    private HomeViewPagerAdapter homeViewPagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Reassigned by setUserVisibleHint, and nothing else in this class reads it.
     */
    PlayerSelector selector = PlayerSelector.DEFAULT;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new HomePresenter(this);
        // Starts the presenter once for each fragment instance; the matching onStop call is in
        // onDestroyView.
        presenter.onStart();
        onKeyMetric();

    }
    public void onKeyMetric() {
        // Logged once each time the fragment is created, not each time the tab is shown.
        Answers.getInstance().logCustom(new CustomEvent("Home Page"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbar();
        initViews(view);
        // Both fetch callbacks dismiss this progress dialog, so the fetch must not be started
        // without it.
        Progress.show(activity, "Loading Categories...");
        presenter.fetchAllCategories();
    }

    private void setToolbar() {
        activity.hideAllToolbarButton();
        activity.setToolbar(getString(R.string.home));
        activity.setToolbarTitleColor(R.color.white);
        // Only logged-in users get the notification button, which opens NotificationActivity;
        // guests see just the title.
        if (SharedPrefencesHelper.getInstance(activity).isLoggedIn()) {
            activity.setToolbarRightIcon(R.drawable.ic_notification, R.color.white, view -> startActivity(new Intent(activity, NotificationActivity.class)));
        }
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tbCategoriesTabLayout);
        viewPager = view.findViewById(R.id.vpCategoriesViewPager);
    }

    @Override
    public void onFetchCategoryListSuccess(List<Category> category) {
        Progress.dismiss();
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // The pager gets the presenter's category list, not the list passed to this callback, and
        // keeps its pages in this fragment's child manager, so they go with Home's view.
        homeViewPagerAdapter = new HomeViewPagerAdapter(getChildFragmentManager(), presenter.getCategoryList());
        // The tabs are linked before the pager gets its adapter. TabLayout listens for the pager's
        // adapter changes, so the tabs fill in when setAdapter runs on the next line.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(homeViewPagerAdapter);
    }

    @Override
    public void onFetchCategoryFailure(Throwable t) {
        Progress.dismiss();
        // Both buttons first dismiss the shared dialog. Retry then shows the progress dialog again
        // and fetches again, so another failure comes back to this method.
        Dialog.getInstance(activity).alert("Error", Utilities.interpretErrors(activity, t).getError(), "Retry", "Cancel", view -> {
            Dialog.getInstance(activity).dismiss();
            Progress.show(activity, "Loading Categories");
            presenter.fetchAllCategories();
        }, view -> Dialog.getInstance(activity).dismiss());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // DEFAULT when the fragment becomes visible to the user, NONE when it is hidden.
            selector = PlayerSelector.DEFAULT;
        } else {
            selector = PlayerSelector.NONE;
        }
    }

    @Override
    public void onDestroyView() {
        // Stopped with the view rather than with the fragment, matching the start in onCreate.
        presenter.onStop();
        super.onDestroyView();
    }
}
