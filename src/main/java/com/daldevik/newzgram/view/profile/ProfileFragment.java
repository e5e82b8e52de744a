/*
 * Shows a user's profile, either the logged-in user's own or another user's, and sets up the host
 * activity's toolbar to match. At creation it reads a type and an optional position from its
 * arguments. It then asks ProfilePresenter to fetch the user by id (type 1) or by username (type
 * 2). The presenter answers through the ProfileContractor.View callbacks, which choose
 * setMyProfile or setOtherProfile by comparing the result with the user stored in
 * SharedPrefencesHelper. The presenter holds the shared state (id, username, loaded user) that
 * onClick reads, so follow, chat, picture and count clicks expect a fetch to have delivered a user
 * already. Each profile render ends with a simulated click on the posts label, which swaps a
 * HomeViewPagerFragment into the posts container.
 */
package com.daldevik.newzgram.view.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.daldevik.client.ApiClient;
import com.daldevik.client.Utilities;
import com.daldevik.client.model.ConversationInput;
import com.daldevik.client.model.ConversationsOutput;
import com.daldevik.client.model.UserFull;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.UserInterestAdapter;
import com.daldevik.newzgram.contractor.profilecontrators.ProfileContractor;
import com.daldevik.newzgram.presenter.profile.ProfilePresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.SimpleSpanBuilder;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseFragment;
import com.daldevik.newzgram.view.explore.HomeViewPagerFragment;
import com.daldevik.newzgram.view.explore.MenuActivity;
import com.daldevik.newzgram.view.explore.PhotoViewerActivity;
import com.daldevik.newzgram.view.messages.ConversationActivity;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, ProfileContractor.View {

    /**
     * Type 1 means the "user_id" argument holds a numeric id and type 2 means it holds a username;
     * any other value starts no fetch in getUserProfile.
     */
    private int type;
    private ProfilePresenter presenter;
    private TextView tvUserName, tvUserDescription, tvLocation, tvUserNameFirstLetters, tvPostCounts,
            tvFollowingCounts, tvFollowerCounts, tvLabelUserPost, tvLabelTaggedPost;
    private ImageView ivUserProfilePic, ivChat;
    private Button btFollow;
    private RecyclerView rvCategory;
    private ConversationInput conversationInput;
    /**
     * Index supplied by the caller, or -1 when none was given; -1 makes a follow success stay on
     * this screen instead of returning a result.
     */
    private int position = -1;

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment without a position, so position stays -1 after onCreate.
     */
    public static ProfileFragment newInstance(int type, String userId) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Also stores a position, so that a follow success sends the updated user and this position
     * back to the caller and closes the activity.
     */
    public static ProfileFragment newInstance(int type, String userId, int position) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putInt("type", type);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before getUserProfile runs below and before onViewCreated reads
        // its id or username.
        presenter = new ProfilePresenter(this);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            position = getArguments().getInt("position", -1);
        }
        // The fetch starts before the view exists, and onResume repeats it, so a first showing
        // issues the request twice.
        getUserProfile();
        onKeyMetric();
    }

    //Answers Key Metrics
    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Profile Page"));
    }


    /**
     * Copies the argument into the presenter first, because onViewCreated and
     * onFetchProfileSuccess compare against the presenter's stored id or username. When type is 2,
     * the same "user_id" key carries a username.
     */
    private void getUserProfile() {
        switch (type) {
            case 1:
                if (getArguments() != null) {
                    presenter.setUserID(getArguments().getString("user_id",""));
                    presenter.fetchUserProfile(presenter.getUserID());
                }
                break;
            case 2:
                if (getArguments() != null) {
                    presenter.setUserName(getArguments().getString("user_id",""));
                    presenter.getUserByUserName(presenter.getUserName());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setClickListeners();
        // When the requested profile belongs to the logged-in user, it is drawn at once from the
        // stored user so the screen is filled before the network result arrives. Example: type 1
        // with "42" and a stored user whose id is 42 runs setMyProfile here.
        if (SharedPrefencesHelper.getInstance(getActivity()).isLoggedIn())  // User is in Login Mode
        {
            switch (type) {
                case 1:
                    if (presenter.getUserID().equals(String.valueOf(SharedPrefencesHelper.getInstance(getActivity()).loadUser().getId())))
                        setMyProfile(SharedPrefencesHelper.getInstance(getActivity()).loadUser());
                    break;
                case 2:
                    if (presenter.getUserName().equals(SharedPrefencesHelper.getInstance(getActivity()).loadUser().getUsername()))
                        setMyProfile(SharedPrefencesHelper.getInstance(getActivity()).loadUser());
                    break;
            }
        }
    }

    private void initViews(View view) {
        ivUserProfilePic = view.findViewById(R.id.ivProfileFragment_profilePic);
        tvUserName = view.findViewById(R.id.tvUserName);
        tvLocation = view.findViewById(R.id.tvLocation);
        tvUserNameFirstLetters = view.findViewById(R.id.tvProfileFragment_FirstLetters);
        btFollow = view.findViewById(R.id.btFollow);
        ivChat = view.findViewById(R.id.ivChat);
        tvUserDescription = view.findViewById(R.id.tvUserDescription);
        tvPostCounts = view.findViewById(R.id.tvPostCounts);
        tvFollowingCounts = view.findViewById(R.id.tvFollowingCounts);
        tvFollowerCounts = view.findViewById(R.id.tvFollowerCounts);
        tvLabelUserPost = view.findViewById(R.id.tvLabelUserPost);
        tvLabelTaggedPost = view.findViewById(R.id.tvLabelTaggedPost);
        rvCategory = view.findViewById(R.id.rvCategory);
    }

    private void setToolbarForMyProfile() {
        activity.hideAllToolbarButton();
        activity.setToolbar("@" + SharedPrefencesHelper.getInstance(getActivity()).loadUser().getUsername());
        activity.setToolbarTitleColor(R.color.white);
        activity.setToolbarRightLayout(R.drawable.ic_edit, R.drawable.ic_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditProfileActivity.class);
                startActivityForResult(intent, 1003);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, MenuActivity.class));
            }
        });
    }

    /**
     * Reads the username from the presenter's user, so it needs a completed fetch; the left icon
     * closes the host activity.
     */
    private void setToolbarForOtherProfile() {
        activity.hideAllToolbarButton();
        activity.setToolbar("@" + presenter.getUser().getUsername());
        activity.setToolbarTitleColor(R.color.white);
        activity.setToolbarLeftIcon(R.drawable.left_icon, R.color.white, view -> activity.finish());
    }

    /**
     * Builds a two-line label: the count in bold, then the label on a new line at 65% size in the
     * accent colour. Example: ("12", "POSTS") gives "12\nPOSTS" with "12" in bold.
     */
    private SpannableStringBuilder getSpannableStrings(String countValue, String label) {
        SimpleSpanBuilder ssb = new SimpleSpanBuilder();

        ssb.append(countValue, new StyleSpan(Typeface.BOLD));
        ssb.append("\n" + label, new RelativeSizeSpan(0.65f),
                new StyleSpan(Typeface.NORMAL),
                new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccentDark)));


        return ssb.build();

    }

    /**
     * Every listener routes to onClick, which switches on the view id.
     */
    private void setClickListeners() {
        ivUserProfilePic.setOnClickListener(this);
        tvLabelUserPost.setOnClickListener(this);
        tvLabelTaggedPost.setOnClickListener(this);
        tvFollowerCounts.setOnClickListener(this);
        tvFollowingCounts.setOnClickListener(this);
        btFollow.setOnClickListener(this);
        ivChat.setOnClickListener(this);
    }

    @Override
    public void onFetchProfileSuccess(UserFull user) {
        Progress.dismiss();
        if (SharedPrefencesHelper.getInstance(activity).isLoggedIn() && presenter.getUserID().equals(String.valueOf(SharedPrefencesHelper.getInstance(activity).loadUser().getId()))) {
            setMyProfile(presenter.getUser());                    // Login User Profile
        } else {
            setOtherProfile(presenter.getUser());                 // Other user profile
        }
    }

    /**
     * Other-user layout: the follow and chat controls are shown, and the avatar falls back to
     * initials when there is no picture.
     */
    private void setOtherProfile(UserFull user) {
        setToolbarForOtherProfile();
        btFollow.setVisibility(View.VISIBLE);
        ivChat.setVisibility(View.VISIBLE);

        if (user.getProfilePicture() != null) {
            tvUserNameFirstLetters.setVisibility(View.GONE);
            ivUserProfilePic.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(user.getProfilePicture().getUrl())
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.iv_circle_grey))
                    .into(ivUserProfilePic);
        } else if (user.getName() != null) {
            tvUserNameFirstLetters.setVisibility(View.VISIBLE);
            ivUserProfilePic.setVisibility(View.INVISIBLE);
            // Initials take the first character of each non-empty space-separated part. Example:
            // "Ana Maria Lopez" gives "AML"; with more than two parts it is cut to "AM". "Ana
            // Lopez" with a double space splits into three parts, one empty, so it gives "AL",
            // which the cut leaves as "AL".
            String letters = "";
            String[] names = user.getName().split(" ");
            for (String name : names) {
                if (!name.isEmpty())
                    letters += "" + name.charAt(0);
            }
            if ((names.length) > 2)
                tvUserNameFirstLetters.setText(letters.substring(0, Math.min(2, letters.length())));
            else
                tvUserNameFirstLetters.setText(letters);
        }

        if (user.getName() != null)
            tvUserName.setText(user.getName());

        if (user.getCountry() != null)
            tvLocation.setText(user.getCountry().getName());

        if (user.getCategoryList() != null && user.getCategoryList().size() != 0) {
            showInterests(user);
        }
        if (user.getStatusUpdate() != null) {
            tvUserDescription.setText(user.getStatusUpdate());
        }

        // user following status in case of other user profile
        if (user.getFollowing() != null) {
            // Only an explicit true shows the Following style.
            if (user.getFollowing()) {
                btFollow.setText("Following");
                btFollow.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_following));
            } else {
                btFollow.setText("Follow");
                btFollow.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_blue));
            }
        } else {
            // A missing following flag is shown the same as not following.
            btFollow.setText("Follow");
            btFollow.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_blue));
        }


        tvPostCounts.setText(getSpannableStrings(user.getPostsCount().toString(), "POSTS"));
        tvFollowingCounts.setText(getSpannableStrings(user.getFollowingCount().toString(), "FOLLOWINGS"));
        tvFollowerCounts.setText(getSpannableStrings(user.getFollowersCount().toString(), "FOLLOWERS"));
        // The simulated click runs the posts-label branch of onClick, so the lower list loads for
        // the profile just rendered.
        tvLabelUserPost.performClick();
    }

    /**
     * Own-profile layout: follow and chat are hidden. It is also called with the cached stored
     * user from onViewCreated and onActivityResult, and each field is checked before use.
     */
    private void setMyProfile(UserFull user) {
        setToolbarForMyProfile();
        btFollow.setVisibility(View.GONE);
        ivChat.setVisibility(View.GONE);

        if (user.getProfilePicture() != null) {
            tvUserNameFirstLetters.setVisibility(View.GONE);
            ivUserProfilePic.setVisibility(View.VISIBLE);
            Glide.with(activity).load(user.getProfilePicture().getUrl())
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.iv_circle_grey))
                    .into(ivUserProfilePic);
        } else if (!TextUtils.isEmpty(user.getName())) {
            // Initials here come from Utils.getInitials rather than from the inline loop in
            // setOtherProfile.
            tvUserNameFirstLetters.setText(Utils.getInitials(user.getName()));
        } else
            tvUserNameFirstLetters.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(user.getName()))
            tvUserName.setText(user.getName());

        if (user.getCountry() != null)
            tvLocation.setText(user.getCountry().getName());
        else
            tvLocation.setText("Unknown");

        if (user.getCategoryList() != null && user.getCategoryList().size() != 0) {
            showInterests(user);
        }

        if (user.getStatusUpdate() != null)
            tvUserDescription.setText(user.getStatusUpdate());

        if (user.getPostsCount() != null)
            tvPostCounts.setText(getSpannableStrings(user.getPostsCount().toString(), "POSTS"));

        if (user.getFollowingCount() != null)
            tvFollowingCounts.setText(getSpannableStrings(user.getFollowingCount().toString(), "FOLLOWINGS"));

        if (user.getFollowersCount() != null)
            tvFollowerCounts.setText(getSpannableStrings(user.getFollowersCount().toString(), "FOLLOWERS"));

        tvLabelUserPost.performClick();
    }

    /**
     * Shows the user's categories in a horizontal list; a new adapter is created on every render.
     */
    private void showInterests(UserFull user) {
        rvCategory.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        UserInterestAdapter adapter = new UserInterestAdapter(activity, user.getCategoryList());
        rvCategory.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so coming back from another screen refreshes counts and
        // follow state.
        getUserProfile();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onFetchProfileFailure(Throwable cause) {
        Progress.dismiss();
        // Retry refetches by id only; Cancel is given a null listener.
        Dialog.getInstance(activity).alert("Error", Utilities.interpretErrors(activity, cause).getError(), "Retry", "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog.getInstance(activity).dismiss();
                Progress.show(activity, "Retrying...");
                presenter.fetchUserProfile(presenter.getUserID());
            }
        }, null);
    }

    @Override
    public void onStartChatSuccess(ConversationsOutput conversationsOutput) {
        Progress.dismiss();
        Intent intent = new Intent(activity, ConversationActivity.class);
        // The conversation id arrives as a string and is parsed to an int for
        // ConversationActivity; a non-numeric id makes Integer.parseInt throw
        // NumberFormatException.
        intent.putExtra("resourceId", Integer.parseInt(conversationsOutput.getId()));
        startActivity(intent);
    }

    @Override
    public void onStartChatFailure(Throwable cause) {
        Progress.dismiss();
        Dialog.getInstance(activity).alert("Error", Utilities.interpretErrors(activity, cause).getError(), "Retry", "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog.getInstance(activity).dismiss();
                Progress.show(activity, "Retrying...");
                // Retry resends the conversationInput built in onClick, so it targets the same
                // user.
                presenter.startChat(conversationInput);
            }
        }, null);
    }

    @Override
    public void onFollowUserSuccess(UserFull user) {
        // The button switches to Following as soon as the follow succeeds.
        btFollow.setText(R.string.following);
        btFollow.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_following));
        // With a position, the caller receives the updated user as JSON under "userfull" plus the
        // position, and the activity closes. Without one, the presenter's user is replaced so the
        // next click reads the new following flag.
        if (position != -1) {
            Intent intent = activity.getIntent();
            intent.putExtra("userfull", ApiClient.createGson().toJson(user));
            intent.putExtra("position", position);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            presenter.setUser(user);
            tvLabelUserPost.performClick();
        }
    }

    @Override
    public void onFollowUserFailure(Throwable cause) {

    }

    @Override
    public void onUnFollowUserSuccess(UserFull user) {
        btFollow.setText(R.string.follow);
        btFollow.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_blue));
        // Replacing the presenter's user matters because onClick picks follow or unfollow from its
        // following flag.
        presenter.setUser(user);
        tvLabelUserPost.performClick();

    }

    @Override
    public void onUnFollowUserFailure(Throwable cause) {

    }

    @Override
    public void onFetchProfileByUserNameSuccess(UserFull user) {
        // Compares the boxed ids with equals. In both branches the presenter gets the id and the
        // user before rendering, because later clicks and the posts tab read them from the
        // presenter rather than from the username.
        if (SharedPrefencesHelper.getInstance(getActivity()).isLoggedIn() && user.getId().equals(SharedPrefencesHelper.getInstance(getActivity()).loadUser().getId())) {
            presenter.setUserID(user.getId().toString());
            presenter.setUser(user);
            setMyProfile(user);
        } else {
            presenter.setUserID(user.getId().toString());
            presenter.setUser(user);
            setOtherProfile(user);
        }
    }

    @Override
    public void onFetchProfileByUserNameFailure(Throwable cause) {
        // Retry fetches by username again; Cancel closes the host activity.
        Dialog.getInstance(activity).alert("Error", Utilities.interpretErrors(activity, cause).getError(), "Retry", "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.getUserByUserName(presenter.getUserName());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter's onStop is called when the fragment leaves its activity.
        presenter.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btFollow:
                // Both follow and chat send a logged-out viewer to the login screen first.
                if (!SharedPrefencesHelper.getInstance(getActivity()).isLoggedIn()) {
                    Utils.goToLoginScreen(getActivity());
                    return;
                }
                // A null following flag counts as not following and triggers a follow; true
                // unfollows and false follows.
                if (presenter.getUser().getFollowing() == null)
                    presenter.followUser(String.valueOf(presenter.getUser().getId()));
                else if (presenter.getUser().getFollowing())
                    presenter.unFollowUser(String.valueOf(presenter.getUser().getId()));
                else if (!presenter.getUser().getFollowing())
                    presenter.followUser(String.valueOf(presenter.getUser().getId()));
                break;
            case R.id.ivChat:
                if (!SharedPrefencesHelper.getInstance(getActivity()).isLoggedIn()) {
                    Utils.goToLoginScreen(getActivity());
                    return;
                }
                // Email and phone verification

                if ((SharedPrefencesHelper.getInstance(activity).loadUser().getSignInType() == 1 && !
                        SharedPrefencesHelper.getInstance(activity).loadUser().getEmailVerified())
                        || (SharedPrefencesHelper.getInstance(activity).loadUser().getSignInType() == 2 &&
                        !SharedPrefencesHelper.getInstance(activity).loadUser().getPhoneVerified())) {
                    Utils.goForVerification(getActivity());
                    return;
                }
                Progress.show(activity, "Getting conversation....");
                conversationInput = new ConversationInput();
                conversationInput.setUserId(presenter.getUser().getId().toString());
                presenter.startChat(conversationInput);
                break;
            case R.id.ivProfileFragment_profilePic:
                // Tapping the picture opens PhotoViewerActivity only when a picture exists.
                if (presenter.getUser().getProfilePicture() != null) {
                    Intent zoomIntent = new Intent(activity, PhotoViewerActivity.class);
                    zoomIntent.putExtra("image_url", presenter.getUser().getProfilePicture().getUrl());
                    startActivity(zoomIntent);
                }
                break;
            case R.id.tvFollowerCounts:
                Intent followerIntent = new Intent(activity, FollowersFollowingsAcitivity.class);
                // choose_tab is 0 from the follower count and 1 from the following count; both
                // pass the same id, name and counts.
                followerIntent.putExtra("choose_tab", 0);
                followerIntent.putExtra("user_id", presenter.getUser().getId());
                followerIntent.putExtra("user_name", presenter.getUser().getName());
                followerIntent.putExtra("followers_count", presenter.getUser().getFollowersCount());
                followerIntent.putExtra("followings_count", presenter.getUser().getFollowingCount());
                startActivity(followerIntent);
                break;
            case R.id.tvFollowingCounts:
                Intent followingIntent = new Intent(activity, FollowersFollowingsAcitivity.class);
                followingIntent.putExtra("choose_tab", 1);
                followingIntent.putExtra("user_id", presenter.getUser().getId());
                followingIntent.putExtra("user_name", presenter.getUser().getName());
                followingIntent.putExtra("followers_count", presenter.getUser().getFollowersCount());
                followingIntent.putExtra("followings_count", presenter.getUser().getFollowingCount());
                startActivity(followingIntent);
                break;
            case R.id.tvLabelTaggedPost:
                // The tapped label turns black and the other takes the accent colour. Then
                // rlTaggedPost is replaced with a HomeViewPagerFragment for the presenter's user
                // id, passing 2 from this label and 1 from the posts label.
                tvLabelUserPost.setTextColor(ContextCompat.getColor(activity, R.color.colorAccentDark));
                tvLabelTaggedPost.setTextColor(ContextCompat.getColor(activity, R.color.black));
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.rlTaggedPost, HomeViewPagerFragment.newInstance("-2", presenter.getUserID(), 2)).commit();
                break;
            case R.id.tvLabelUserPost:
                tvLabelUserPost.setTextColor(ContextCompat.getColor(activity, R.color.black));
                tvLabelTaggedPost.setTextColor(ContextCompat.getColor(activity, R.color.colorAccentDark));
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.rlTaggedPost, HomeViewPagerFragment.newInstance("-2", presenter.getUserID(), 1)).commit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit screen (request 1003) redraws the own profile, using the
        // stored user.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            setMyProfile(SharedPrefencesHelper.getInstance(getActivity()).loadUser());
        }
    }
}
