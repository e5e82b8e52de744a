/*
 * Shows one page of posts inside a pager. The page holds a category's posts, the current user's
 * posts or the posts a user is tagged in, chosen by the "type" argument. The presenter holds the
 * list the adapter draws, and Paginate calls onLoadMore to fetch the next page with the presenter
 * method for that type. The fetch callbacks only tell the adapter which rows changed. The page
 * also handles taps on the adapter's post, invite and follow rows. Results from the post detail
 * and profile screens update or remove rows in the presenter's list or in the follow list saved in
 * preferences.
 */
package com.daldevik.newzgram.view.explore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevik.client.ApiClient;
import com.daldevik.client.Utilities;
import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.UserPreferencesOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.GetPostAdapter;
import com.daldevik.newzgram.contractor.homecontractors.HomeViewPagerContractor;
import com.daldevik.newzgram.models.ContactList;
import com.daldevik.newzgram.presenter.explore.HomeViewPagerPresenter;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseFragment;
import com.daldevik.newzgram.view.profile.ProfileActivity;
import com.paginate.Paginate;

import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

import java.util.List;

public class HomeViewPagerFragment extends BaseFragment implements GetPostAdapter.onInviteItemClickListener, GetPostAdapter.onPostItemClickListener, HomeViewPagerContractor.View {

    private HomeViewPagerPresenter presenter;

    private Container rvGetPosts;
    private GetPostAdapter adapter;
    private Paginate.Callbacks callback;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView tvEmptyView;
    /**
     * The video autoplay choice, set in onCreate from the saved user settings and handed to the
     * container in onViewCreated.
     */
    PlayerSelector selector = PlayerSelector.DEFAULT;
    /**
     * Not used anywhere in this class.
     */
    final Handler handler = new Handler();
    private UserPreferencesOutput userPreferencesOutput;


    /**
     * Arguments are stored in a Bundle so that they survive when the system recreates the
     * fragment.
     */
    public static HomeViewPagerFragment newInstance(String categoryId, String userId, int type) {
        HomeViewPagerFragment homeViewPagerFragment = new HomeViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category_id", categoryId);
        bundle.putString("user_id", userId);
        bundle.putInt("type", type);

        homeViewPagerFragment.setArguments(bundle);
        return homeViewPagerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new HomeViewPagerPresenter(this);

        if (getArguments() != null) {
            // Missing keys fall back to an empty category id, an empty user id and type 0.
            presenter.setCategoryId(getArguments().getString("category_id", ""));
            presenter.setUserId(getArguments().getString("user_id", ""));
            presenter.setType(getArguments().getInt("type", 0));
        }
        // Started after the arguments are applied, so the presenter already knows its category,
        // user and type.
        presenter.onStart();
        callback = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                presenter.setLoading(true);
                // Type 0 loads the category's post list, type 1 the current user's posts and type
                // 2 the posts the user is tagged in.
                switch (presenter.getType()) {
                    case 0:
                         presenter.getPostLists();
                         break;
                    case 1:
                        presenter.getCurrentUserPosts();
                        break;
                    case 2:
                        presenter.getUserTaggedPosts();
                        break;
                }
            }

            @Override
            public boolean isLoading() {
                return presenter.isLoading();
            }

            @Override
            public boolean hasLoadedAllItems() {
                return presenter.isHasLoadedAll();
            }
        };

        // Null settings count as autoplay off, so videos autoplay only when saved settings exist
        // and turn it on.
        userPreferencesOutput = SharedPrefencesHelper.getInstance(getActivity()).loadUserSettings();
        if (userPreferencesOutput != null && userPreferencesOutput.getAutoplayVideo()) {
            selector = PlayerSelector.DEFAULT;
        } else {
            selector = PlayerSelector.NONE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvEmptyView = view.findViewById(R.id.tvEmptyView);
        swipeRefreshLayout = view.findViewById(R.id.srlPosts);
        addSwipeToRefresh();
        initRecyclerView(view);
        // Must follow initRecyclerView, which sets rvGetPosts. The threshold of 2 means the next
        // page is requested when the last visible row comes within 2 rows of the end.
        Paginate.with(rvGetPosts, callback)
                .setLoadingTriggerThreshold(2)
                .build();
        // The container takes whatever selector onCreate chose. Later changes made by
        // setUserVisibleHint reassign only the field.
        rvGetPosts.setPlayerSelector(selector);

    }

    private void addSwipeToRefresh() {
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the spinner and empties the presenter's list. This listener does not fetch
                // anything itself.
                swipeRefreshLayout.setRefreshing(false);
                presenter.clearList();
                adapter.notifyDataSetChanged();
            }
        };
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

    }

    private void initRecyclerView(View view) {
        rvGetPosts = view.findViewById(R.id.rvGetPosts);
        SharedPrefencesHelper.getInstance(getActivity()).loadSavedInfo();
        rvGetPosts.setLayoutManager(new LinearLayoutManager(activity));

        if (!TextUtils.isEmpty(presenter.getCategoryId())) {
            // A non-empty category id must be a decimal integer, because Integer.parseInt throws
            // NumberFormatException otherwise. Pages with no category pass -1.
            adapter = new GetPostAdapter(activity, presenter.getPostShort(), Integer.parseInt(presenter.getCategoryId()));
        } else {
            adapter = new GetPostAdapter(activity, presenter.getPostShort(), -1);
        }
        rvGetPosts.setAdapter(adapter);
        // This fragment is both the post listener and the invite listener, so the post, invite and
        // follow taps all arrive here.
        adapter.setOnPostItemClickListener(this);
        adapter.setOnInviteItemClickListener(this);


    }

    @Override
    public void onFetchPostListSuccess(int start, int end) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // A start of 0 means the list was replaced, so everything is redrawn. Otherwise the new
        // range is inserted at the adapter row that getItemPosition maps from the list index.
        if (start == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(adapter.getItemPosition(start), end - start);
        }
    }

    @Override
    public void onFetchPostListFailure(Throwable t) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Redraws the rows the list already holds; no message is shown for this failure.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFetchUserPostListSuccess(int start, int end) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Unlike the category list, the user post lists show the empty view when the presenter's
        // list has no posts.
        if (presenter.getPostShort().size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
        } else {
            tvEmptyView.setVisibility(View.GONE);
        }

        if (start == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(adapter.getItemPosition(start), end - start);
        }
    }

    @Override
    public void onFetchUserPostListFailure(Throwable t) {
        // Dismisses any progress dialog and shows the error text that Utilities.interpretErrors
        // derives from the throwable.
        Progress.dismiss();
        Toast.makeText(activity, Utilities.interpretErrors(activity, t).getError(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // The adapter and selector are dropped with the view, but the presenter and its list stay
        // until onDetach, so a recreated view builds a new adapter over the same list.
        adapter = null;
        selector = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is stopped when the fragment leaves its activity, not when its view is
        // destroyed.
        presenter.onStop();
    }

    @Override
    public void onPostItemClicked(int position) {
        PostOutput postOutput = presenter.getPostShort().get(position);
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra("post_id", postOutput.getId());
        intent.putExtra("position", position);
        // Request 4455 carries the list position, so the detail screen's result can update or
        // remove the same row.
        startActivityForResult(intent, 4455);
    }

    @Override
    public void onPostImageItemClicked(int position) {
        PostOutput postOutput = presenter.getPostShort().get(position);
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("user_id", postOutput.getPostedBy().getId());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, the detail screen returns the post as JSON under "postOutput" and the
        // row index under "position". A cancel that carries data means the post should be removed
        // from the list.
        if (requestCode == 4455) {
            if (resultCode == Activity.RESULT_OK) {
                PostOutput postOutput = ApiClient.createGson().fromJson(data.getStringExtra("postOutput"), PostOutput.class);
                int position = data.getIntExtra("position", -1);
                if (presenter.getPostShort().size() > 0) {
                    // getItemPosition maps the list index to the adapter row, because the
                    // adapter's rows do not line up one to one with the list.
                    presenter.getPostShort().set(position, postOutput);
                    adapter.notifyItemChanged(adapter.getItemPosition(position));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel without data, such as a plain back press, leaves the list as it is.
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    presenter.getPostShort().remove(position);
                    adapter.notifyItemRemoved(adapter.getItemPosition(position));
                }
            }
        }
        // Request 6789 comes from the profile opened by onFollowItemClicked. On RESULT_OK, the
        // contact at the returned position is removed from the saved follow list.
        if (requestCode == 6789) {
            if (resultCode == Activity.RESULT_OK) {
                List<ContactList> contactList = SharedPrefencesHelper.getInstance(activity).getUsersToFollow();
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    contactList.remove(position);
                    SharedPrefencesHelper.getInstance(activity).saveUsersToFollow(contactList);
                    // The follow rows come from preferences, not from the presenter's list, so the
                    // whole adapter is redrawn after the list is saved.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // DEFAULT when the page becomes visible to the user, NONE when it is hidden.
            selector = PlayerSelector.DEFAULT;
        } else {
            selector = PlayerSelector.NONE;
        }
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
    public void onInviteItemClicked(int position) {
        // The position indexes the contacts-to-invite list saved in preferences.
        ContactList contact = SharedPrefencesHelper.getInstance(activity).getContactsToInvite().get(position);
        boolean email;
        boolean sendingSMS;
        if (contact.getEmail() != null && contact.getEmail().size() > 0) {
            email = true;
        } else {
            email = false;
        }
        if (contact.getPhone() != null && contact.getPhone().size() > 0) {
            sendingSMS = true;
        } else {
            sendingSMS = false;
        }
        // Only a contact with emails and no phones gets an email. A contact with both emails and
        // phones, or with neither, gets no invite at all.
        if (email && !sendingSMS) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, contact.getEmail().toArray(new String[0]));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invitation to Newzician");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.daldevik.newzgram");
            try {
                // The chooser lets the user pick the mail app. If startActivity throws
                // ActivityNotFoundException, a toast is shown instead.
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
        // Only a contact with phones and no emails gets an SMS.
        if (!email && sendingSMS) {
            Intent intent;
            // On devices whose manufacturer is Samsung, ignoring case, the phones are joined with
            // ';'. All other devices use ','.
            if(Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
                intent = new Intent(Intent.ACTION_VIEW,  Uri.parse("sms:" + Utils.join(contact.getPhone(), ";")));
            } else {
                intent = new Intent(Intent.ACTION_VIEW,  Uri.parse("sms:" + Utils.join(contact.getPhone(), ",")));
            }
            Log.d("phones", contact.getPhone().toString());
            intent.putExtra("sms_body", "https://play.google.com/store/apps/details?id=com.daldevik.newzgram");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, "There are no SMS clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean canUseSMS = false;
        // canUseSMS ends true only for request 2121 when at least one result came back and every
        // result is granted. For example, granted then denied stops at the denial and ends false.
        // An empty result array also ends false.
        if (requestCode == 2121) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    canUseSMS = true;
                } else {
                    canUseSMS = false;
                    break;
                }
            }
        }
        if (canUseSMS) {
            Toast.makeText(activity, "you can send sms now", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFollowItemClicked(int position) {
        ContactList contact = SharedPrefencesHelper.getInstance(activity).getUsersToFollow().get(position);
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("position", position);
        // The contact id must be a decimal integer, because Integer.parseInt throws
        // NumberFormatException otherwise. The position is passed so that the 6789 result can
        // remove this contact.
        intent.putExtra("user_id", Integer.parseInt(contact.getId()));
        startActivityForResult(intent, 6789);
    }
}
