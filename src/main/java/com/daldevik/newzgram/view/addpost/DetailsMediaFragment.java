/*
 * Final step of composing a post: shows the title, description, chosen categories, media strip and
 * tags of a shared AddPost, lets the user change them, and submits. Submitting validates the form,
 * copies the text into the AddPost, and starts one ImageUpload service per media item not yet
 * uploaded, counting them in uploadsRunning. Each result comes back through the
 * DetacheableResultReceiver to onReceiveResult. Once every item holds an uploaded document, a
 * PostInput is built and the presenter creates or edits the post, depending on the host's edit
 * mode. Its callbacks close the activity or offer a retry. Category, media and add-media taps
 * replace the container with another step that receives the same AddPost, and the host must be a
 * NewPostActivity.
 */
package com.daldevik.newzgram.view.addpost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.hendraanggrian.widget.SocialAutoCompleteTextView;
import com.daldevik.client.ApiClient;
import com.daldevik.client.Utilities;
import com.daldevik.client.model.Category;
import com.daldevik.client.model.DocumentOuput;
import com.daldevik.client.model.PostInput;
import com.daldevik.client.model.UserShort;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.AddMediaAdapter;
import com.daldevik.newzgram.adapters.AddTagsAdapter;
import com.daldevik.newzgram.adapters.HashTagAdapter;
import com.daldevik.newzgram.adapters.UserNameAdapter;
import com.daldevik.newzgram.contractor.DetailMediaContracter;
import com.daldevik.newzgram.models.AddPost;
import com.daldevik.newzgram.models.MediaInput;
import com.daldevik.newzgram.presenter.addpost.DetailMediaPresenter;
import com.daldevik.newzgram.utils.DetacheableResultReceiver;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.GravitySnapHelper;
import com.daldevik.newzgram.utils.ImageUpload;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseFragment;
import com.daldevik.newzgram.view.explore.WebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves at once as the presenter's view, the click target of both adapters and the sink for
 * upload results, so all of them read and change the same addPostObject.
 */
public class DetailsMediaFragment extends BaseFragment implements View.OnClickListener,
        AddMediaAdapter.onFooterItemClickListner,
        AddMediaAdapter.onImageItemClickedLisener,
        AddTagsAdapter.onTagItemClickListener,
        DetailMediaContracter.View, DetacheableResultReceiver.Receiver {


    /**
     * The post being composed; the media and tag lists given to the adapters come from it, and
     * code here changes those lists and then notifies the matching adapter.
     */
    private AddPost addPostObject;

    private RelativeLayout rlCategory;
    private TextView tvCategoryName;
    private SocialAutoCompleteTextView etTitle, etDescription;
    private RecyclerView rvImages;
    private RecyclerView rvTags;
    private TextView tvAddTags;
    private EditText etEnterTags;
    private Button btAddPost;
    private AddMediaAdapter addMediaAdapter;
    private AddTagsAdapter addTagsAdapter;
    private DetailMediaPresenter presenter;
    private DetacheableResultReceiver resultReceiver;
    /**
     * Number of started uploads whose result has not arrived yet; raised once per service start in
     * prepareForUpload and lowered once per onReceiveResult whatever the result code, so reaching
     * zero with an item still not uploaded means an upload failed.
     */
    private int uploadsRunning;
    /**
     * Shared by the title and description fields; each successful presenter lookup replaces its
     * whole contents.
     */
    private ArrayAdapter<UserShort> mentionAdapter;
    private ArrayAdapter<String> hashtagAdapter;

    public DetailsMediaFragment() {

    }

    /**
     * This AddPost instance is passed on to CategoryFragment and GetMediaFragment, and its
     * MediaInput items to EditMediaFragment, so the post is built up across those screens and read
     * back here. It goes in the arguments, so a screen the system recreates has it too.
     */
    public static DetailsMediaFragment newInstance(AddPost addPostObjectIn) {
        DetailsMediaFragment fragment = new DetailsMediaFragment();
        Bundle args = new Bundle();
        args.putSerializable("add_post", addPostObjectIn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be built by newInstance, as the AddPost is only read
        // back from the arguments, including after the system recreates it.
        addPostObject = (AddPost) getArguments().getSerializable("add_post");
        presenter = new DetailMediaPresenter(this);
    }

    /**
     * Casts the host activity, so this fragment only works inside NewPostActivity, as do the
     * toolbar and post-id calls.
     */
    private boolean isEditMode() {
        return ((NewPostActivity) activity).isEditMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_details_media, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((NewPostActivity) activity).setDetailsToolbar();
        initViews(view);
        initRecyclerView();
        setClickListeners();
        // Each upload intent carries this receiver; its Handler is created on the thread running
        // onViewCreated, and results are delivered to onReceiveResult through it.
        resultReceiver = new DetacheableResultReceiver(new Handler());
        resultReceiver.setReceiver(this);
        if (isEditMode()) {
            btAddPost.setText(R.string.edit_post);
        } else {
            btAddPost.setText(R.string.add_post);
        }

        // Refills the fields from the AddPost, so text saved by commitChanges in onDestroyView
        // reappears when the user comes back from another step.
        restoringSaveState();
        initTagsRecyclerView();
        mentionAdapter = new UserNameAdapter(activity);
        hashtagAdapter = new HashTagAdapter(activity);
        etTitle.setMentionAdapter(mentionAdapter);
        etTitle.setHashtagAdapter(hashtagAdapter);
        etTitle.setHyperlinkEnabled(true);

        etDescription.setMentionAdapter(mentionAdapter);
        etDescription.setHashtagAdapter(hashtagAdapter);
        etDescription.setHyperlinkEnabled(true);

        // Only the description triggers lookups; the title uses the same adapters, so it offers
        // whatever the last description lookup loaded.
        etDescription.setMentionTextChangedListener((view1, text) -> {
            presenter.searchUserName(text);
            return null;
        });

        etDescription.setHashtagTextChangedListener((view1, text) -> {
            presenter.searchHashTags(text);
            return null;
        });

        // Tapped links in the description open inside the app's WebViewActivity, given the link
        // text as its "url" extra.
        etDescription.setOnHyperlinkClickListener((v, text) -> {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", text);
            startActivity(intent);
            return null;
        });

        hideKeyboard(etTitle);
        hideKeyboard(etDescription);
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
     */
    private void hideKeyboard(EditText edittext) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initViews(View view) {
        etTitle = view.findViewById(R.id.et_Title);
        rlCategory = view.findViewById(R.id.rlCategory);
        tvCategoryName = view.findViewById(R.id.tvLabelCategory);
        etDescription = view.findViewById(R.id.et_Description);
        rvImages = view.findViewById(R.id.rv_images);
        rvTags = view.findViewById(R.id.rvTags);
        tvAddTags = view.findViewById(R.id.tvAddTags);
        etEnterTags = view.findViewById(R.id.et_EnterTag);
        btAddPost = view.findViewById(R.id.bt_Post);
    }

    private void setClickListeners() {
        tvAddTags.setOnClickListener(this);
        rlCategory.setOnClickListener(this);
        btAddPost.setOnClickListener(this);
    }

    private void initRecyclerView() {
        rvImages.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        addMediaAdapter = new AddMediaAdapter(activity, addPostObject.getMedias());
        GravitySnapHelper snapHelperGravity = new GravitySnapHelper(Gravity.START); // Snap to start
        snapHelperGravity.attachToRecyclerView(rvImages);
        addMediaAdapter.setOnImageItemClickedLisener(this);
        addMediaAdapter.setOnFooterItemClickListner(this);
        rvImages.setAdapter(addMediaAdapter);
        addMediaAdapter.notifyDataSetChanged();
    }

    private void initTagsRecyclerView() {
        rvTags.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        addTagsAdapter = new AddTagsAdapter(activity, addPostObject.getTags());
        GravitySnapHelper snapHelperGravity = new GravitySnapHelper(Gravity.START);
        snapHelperGravity.attachToRecyclerView(rvTags);
        addTagsAdapter.setOnTagItemClickListener(this);
        rvTags.setAdapter(addTagsAdapter);
    }

    /**
     * Joins category names with " , ", so categories Sports and Tech show as "Sports , Tech"; with
     * none, the placeholder label is shown in the accent colour, which this method never resets.
     */
    private void restoringSaveState() {
        ((NewPostActivity) activity).setDetailsToolbar();
        etTitle.setText(addPostObject.getTitle());
        etDescription.setText(addPostObject.getDescription());
        if (addPostObject.getCategories().size()>0) {
            StringBuilder stringBuilderCategory = new StringBuilder();
            for (Category category : addPostObject.getCategories()) {
                if (stringBuilderCategory.length() > 0) {
                    stringBuilderCategory.append(" , ");
                }
                stringBuilderCategory.append(category.getName());
            }
            tvCategoryName.setText(stringBuilderCategory.toString());
        }else {
            tvCategoryName.setText(R.string.category);
            tvCategoryName.setTextColor(ContextCompat.getColor(activity,R.color.colorAccent));
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tvAddTags:
                String tag = etEnterTags.getText().toString();
                if (tag.isEmpty()) {
                    etEnterTags.setError(getString(R.string.tag_cannot_be_empty));
                    etEnterTags.requestFocus();
                } else {
                    etEnterTags.setError(null);
                    // New tags go to the front, so adding "c" to [a, b] gives [c, a, b]; there is
                    // no duplicate check, so the same tag can be added twice.
                    addPostObject.getTags().add(0, tag);
                    etEnterTags.setText("");
                    addTagsAdapter.notifyItemInserted(0);
                    addTagsAdapter.notifyItemRangeChanged(0, addPostObject.getTags().size());
                    addTagsAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.rlCategory:
                // Replacing this fragment destroys its view, so onDestroyView saves the typed
                // title and description into the AddPost that CategoryFragment also receives.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.rlcontainer, CategoryFragment.newInstance(addPostObject))
                        .addToBackStack(null)
                        .commit();
                break;

            case R.id.bt_Post:
                // A logged-out user is sent to login before any validation or upload happens.
                if (!SharedPrefencesHelper.getInstance(activity).isLoggedIn()) {
                    Utils.goToLoginScreen(activity);
                } else {
                    uploadingMediaFiles();
                }
                break;
        }
    }

    /**
     * Checks run in order (title, category, media) and stop at the first failure. The title test
     * compares with "", so a title of only spaces passes.
     */
    private Boolean validateForm() {

        if (etTitle.getText().toString().equals("")) {
            etTitle.setError("Title cannot be empty");
            etTitle.requestFocus();
            return false;

        } else {
            etTitle.setError(null);
        }
        if (addPostObject.getCategories().size() == 0) {
            Toast.makeText(activity, "Please Select a category", Toast.LENGTH_SHORT).show();
            return false;

        }

        if (addPostObject.getMedias().size() == 0) {
            Toast.makeText(activity, "Please add some Media in the post", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * With three media where item 1 is already uploaded, services start for indexes 0 and 2,
     * uploadsRunning becomes 2 and the progress dialog shows; with none pending, the post is sent
     * at once. Results are posted to this thread's Handler, so none is handled before the loop has
     * counted every start.
     */
    private void prepareForUpload() {
        if (addPostObject.getMedias().size() > 0) {
            boolean needUpload = false;
            MediaInput documentInputbject;
            for (int index = 0; index < addPostObject.getMedias().size(); index++) {
                documentInputbject = addPostObject.getMedias().get(index);
                if (!documentInputbject.isUploaded()) {
                    needUpload = true;
                    uploadsRunning++;
                    Intent intent = new Intent(activity, ImageUpload.class);
                    intent.putExtra("index", index);
                    intent.putExtra("media_type", documentInputbject.getType());
                    intent.putExtra("receiver", resultReceiver);
                    // The item goes to the service as JSON, written with the same ApiClient Gson
                    // setup that later reads the result back.
                    intent.putExtra("documentInput", ApiClient.createGson().toJson(documentInputbject));
                    activity.startService(intent);
                }
            }
            if (needUpload)
                Progress.show(getActivity(), "Uploading Media...");
            else {
                createPost();
            }
        } else {
            Toast.makeText(activity, "Add atleast one Media Item", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the text fields into the AddPost; runs before every upload and whenever the view is
     * destroyed.
     */
    private void commitChanges() {
        addPostObject.setTitle(etTitle.getText().toString());
        addPostObject.setDescription(etDescription.getText().toString());
    }

    /**
     * Precondition: every media item has an uploaded document, since each id is read from it, and
     * the first item's document is also the thumbnail. For documents 12 and 15 and categories "3"
     * and "7", this gives thumbId 12, mediaIds [12, 15] and categoryIds [3, 7]. A non-numeric
     * category id throws NumberFormatException.
     */
    private PostInput gimmePostInput() {
        PostInput postInput = new PostInput();
        postInput.setTitle(addPostObject.getTitle());
        postInput.setDescription(addPostObject.getDescription());
        postInput.setThumbId(addPostObject.getMedias().get(0).getUploadedDocument().getId());

        List<Integer> mediaIds = new ArrayList<>();
        for (MediaInput mediaInput : addPostObject.getMedias()) {
            mediaIds.add(mediaInput.getUploadedDocument().getId());
        }
        postInput.setMediaIds(mediaIds);

        List<Integer> categoryIds = new ArrayList<>();
        for (Category cat : addPostObject.getCategories()) {
            categoryIds.add(Integer.parseInt(cat.getId()));
        }
        postInput.setCategoryIds(categoryIds);
        postInput.setTags(addPostObject.getTags());
        return postInput;
    }

    /**
     * Entry point for the post button and both Retry buttons; validation runs again each time.
     */
    private void uploadingMediaFiles() {
        if (validateForm()) {
            commitChanges();
            prepareForUpload();
        }
    }

    /**
     * The edit id comes from the host activity and is sent to the presenter as a string.
     */
    private void createPost() {
        if (isEditMode()) {
            Progress.show(getActivity(), "Updating post...");
            presenter.editPost(String.valueOf(((NewPostActivity)activity).postToEditId()), gimmePostInput());
        } else {
            Progress.show(getActivity(), "Creating post...");
            presenter.createPost(gimmePostInput());
        }
    }

    /**
     * Returns true for an empty media list.
     */
    private boolean allMediaUploaded() {
        for (MediaInput media : addPostObject.getMedias()) {
            if (!media.isUploaded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every result lowers the counter; only code 201 stores the returned document on the item at
     * the returned index. With two uploads, a first 201 leaves the counter at 1 and one item
     * pending, so nothing else happens; if the second then returns another code, the counter hits
     * 0 with an item not uploaded and the error dialog appears.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        int index = resultData.getInt("index");
        resultData.getInt("id");
        uploadsRunning--;
        Gson gson = ApiClient.createGson();
        // Parsed before the result code is checked; it is used only in the 201 branch.
        DocumentOuput documentInputbject = gson.fromJson(resultData.getString("documentInput"), DocumentOuput.class);
        if (resultCode == 201) {
            MediaInput mediaInput = addPostObject.getMedias().get(index);
            mediaInput.setUploadedDocument(documentInputbject);
            mediaInput.setUploaded(true);
            // Only the success that completes the set sends the post; createPost then shows its
            // own progress dialog.
            if (allMediaUploaded()) {
                Toast.makeText(activity, "All Media Upload Success", Toast.LENGTH_SHORT).show();
                Progress.dismiss();
                createPost();
            }
        }
        if (uploadsRunning == 0 && !allMediaUploaded()) {
            // An upload failed and none is running any more. As when the post fails, Retry runs
            // the upload path again, which skips the media already uploaded; Cancel keeps the post.
            Progress.dismiss();
            Dialog.getInstance(activity).alert("Error", "Uploading Media failed.", "Retry", "Cancel",
                    v -> uploadingMediaFiles(), null);
        }

    }

    /**
     * Hands RESULT_OK to whoever started the activity and closes it.
     */
    @Override
    public void onAddPostSuccess() {
        Progress.dismiss();
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Retry reruns validation and the upload path, skipping items already uploaded, so with all
     * media uploaded it goes straight to createPost; Cancel closes the activity with
     * RESULT_CANCELED.
     */
    @Override
    public void onAddPostFailure(Throwable pThrowable) {
        Progress.dismiss();
        Toast.makeText(activity, Utilities.interpretErrors(activity, pThrowable).getError(), Toast.LENGTH_SHORT).show();
        Dialog.getInstance(activity).alert("Error", Utilities.interpretErrors(activity, pThrowable).getError(), "Retry", "Cancel",
                v -> {
                    uploadingMediaFiles();
                    Dialog.getInstance(activity).dismiss();
                }, v -> {
                    Intent intent = new Intent();
                    activity.setResult(Activity.RESULT_CANCELED, intent);
                    activity.finish();
                });


    }

    /**
     * Replaces the suggestions with the fetched users; the page arguments are not used.
     */
    @Override
    public void onFetchUserNameSuccess(List<UserShort> users, int currentPageIndex, int totalPageCount) {
        mentionAdapter.clear();
        for (int i = 0; i < users.size(); i++) {
            // Add each item to the adapter.
            mentionAdapter.add(users.get(i));
        }
    }

    /**
     * A failed lookup leaves the previous suggestions in place.
     */
    @Override
    public void onFetchUserNameFailure(Throwable pThrowable) {

    }

    @Override
    public void onFetchHashTagListSuccess(List<String> hashTagList) {
        hashtagAdapter.clear();
        for (int i = 0; i < hashTagList.size(); i++) {
            // Add each item to the adapter.
            hashtagAdapter.add(hashTagList.get(i));
        }
    }

    @Override
    public void onFtechHashTagListFailure(Throwable pThrowable) {

    }

    /**
     * Closes the activity without setting a result code, unlike a new post.
     */
    @Override
    public void onUpdatePostSuccess() {
        Progress.dismiss();
        Toast.makeText(activity, "Your Post is edit", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onUpdatePostFailure(Throwable pThrowable) {
        Progress.dismiss();
        Toast.makeText(activity, Utilities.interpretErrors(activity, pThrowable).getError(), Toast.LENGTH_SHORT).show();
    }


    /**
     * An uploaded item of type 0 is first fetched by Glide as a local file, and the editor opens
     * only once that load succeeds; any other item opens in the editor at once.
     */
    @Override
    public void onImageItemClicked(int position) {
        MediaInput mediaInput = addPostObject.getMedias().get(position);
        if (mediaInput.isUploaded() && mediaInput.getType() == 0) {
            // Download the uploaded file first so it can be edited locally
            Glide.with(this)
                    .asFile()
                    .load(mediaInput.getUploadedDocument().getUrl())
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            // The list entry at this position is the same object as mediaInput
                            // unless the list changed meanwhile, so the editor gets the local
                            // path.
                            addPostObject.getMedias().get(position).setFilePath(resource.getAbsolutePath());
                            editMedia(mediaInput);
                        }
                    });
        }else {
            editMedia(mediaInput);
        }

    }

    private void editMedia(MediaInput mediaInput) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rlcontainer, EditMediaFragment.newInstance(mediaInput))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Removal waits for confirmation; removing position 1 of four items deletes it and rebinds the
     * three items from position 1, so their stored positions stay correct.
     */
    @Override

    public void onImageItemLongClicked(final int position) {
            Dialog.getInstance(activity).alert("Are You Sure?", "This media file will be removed from your media list.", "Remove", "Cancel", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ArrayList<>();
                    addPostObject.getMedias().remove(position);
                    int itemcount = addPostObject.getMedias().size();
                    addMediaAdapter.notifyItemRemoved(position);
                    addMediaAdapter.notifyItemRangeChanged(position, itemcount);
                    Dialog.getInstance(activity).dismiss();
                }
            }, null);
    }

    /**
     * Tags are removed right away on tap, with no confirmation, and later items are rebound as
     * with media.
     */
    @Override
    public void onTagItemClicked(int position) {
        addPostObject.getTags().remove(position);
        addTagsAdapter.notifyItemRemoved(position);
        addTagsAdapter.notifyItemRangeChanged(position, addPostObject.getTags().size());
    }

    @Override
    public void onDestroy() {
        // Results of uploads still running are dropped, as the screen they would update is gone.
        if (resultReceiver != null) {
            resultReceiver.setReceiver(null);
        }
        super.onDestroy();
    }

    /**
     * Saves the typed text before the view goes, as happens whenever another step replaces this
     * fragment, so restoringSaveState can put it back.
     */
    @Override
    public void onDestroyView() {
        commitChanges();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Adding media is allowed only below five items: with four it opens GetMediaFragment, with
     * five it shows the limit message.
     */
    @Override
    public void onItemClickedListner(int adapterPosition) {
        if (addPostObject.getMedias().size() < 5) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rlcontainer, GetMediaFragment.newInstance(addPostObject))
                    .addToBackStack(null)
                    .commit();
        } else {
            Toast.makeText(activity, R.string.you_can_only_add_5_images_or_videos, Toast.LENGTH_SHORT).show();
        }
    }
}
