/*
 * Lets the user pick categories for a post that is being composed. The AddPost comes from the
 * fragment arguments. The presenter is asked to load the full category list, and its selected-ID
 * list is seeded from the categories the post already has so the adapter can mark them. The
 * adapter shares the presenter's lists, so a successful fetch only needs to notify it; a failed
 * fetch offers a retry. Each click toggles the check mark and adds the Category to the post or
 * removes it.
 */
package com.daldevik.newzgram.view.addpost;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevik.client.Utilities;
import com.daldevik.client.model.Category;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.CategoryAdapter;
import com.daldevik.newzgram.contractor.CategoryContracter;
import com.daldevik.newzgram.models.AddPost;
import com.daldevik.newzgram.presenter.addpost.CategoryPresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.view.common.BaseFragment;

import java.util.List;

public class CategoryFragment extends BaseFragment implements CategoryAdapter.CategoryItemClickListener, CategoryContracter.View {
    private AddPost addPostObject;
    private CategoryAdapter adapter;
    private CategoryPresenter presenter;
    private RecyclerView rvCategory;

    /**
     * The AddPost is kept by reference, in the arguments, so a screen the system recreates has it
     * too. Category clicks change this same object, so the caller sees the changes.
     */
    public static CategoryFragment newInstance(AddPost addPost) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("add_post", addPost);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPostObject = (AddPost) getArguments().getSerializable("add_post");
        presenter = new CategoryPresenter(this);
        // The load starts before any view exists. Its results land in the presenter's list, which
        // the adapter built in onViewCreated shares.
        presenter.loadCategoryList(activity);

        List<Category> categories = addPostObject.getCategories();
        // Category IDs are strings, but the presenter keeps them as Integers, so each one is
        // parsed. For example, "12" becomes 12, while a non-numeric ID throws
        // NumberFormatException.
        if (categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                presenter.getCategoriesId().add(Integer.parseInt(categories.get(i).getId()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbar();
        initViews(view);
        initRecyclerView();
    }

    /**
     * Set Toolbar
     */
    private void setToolbar() {
        activity.hideAllToolbarButton();
        activity.setToolbar(getResources().getString(R.string.category));
        activity.setToolbarTitleColor(R.color.white);
        activity.setToolbarLeftIcon(R.drawable.left_icon, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * initialize Views
     */
    private void initViews(View view) {
        rvCategory = view.findViewById(R.id.rvCategory);
    }

    /**
     * initialize RecyclerView
     */
    private void initRecyclerView() {
        rvCategory.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets the presenter's own list objects, so later loads show up through
        // notifyDataSetChanged without passing the data again.
        adapter = new CategoryAdapter(activity, presenter.getCategoryList(), presenter.getCategoriesId());
        rvCategory.setAdapter(adapter);
        adapter.setCategoryItemClickListener(this);
    }

    @Override
    public void fetchCategoriesSuccess() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void fetchCategoriesFailure(Throwable throwable) {
        // Retry closes the dialog and calls loadCategoryList again, which reports back through
        // these same success and failure callbacks. Cancel has a null listener.
        Dialog.getInstance(activity).alert("Oops..!", Utilities.interpretErrors(activity, throwable).getError(), "Retry", "Cancel",
                view -> {
                    Dialog.getInstance(activity).dismiss();
                    presenter.loadCategoryList(activity);
                },null);
    }

    /**
     * Handle CategoryList item click
     * @param position
     * @param checkCircleImageView
     * @param tvCategoryItem
     */
    @Override
    public void onCategoryItemClicked(int position, View checkCircleImageView, TextView tvCategoryItem) {
        Category category = presenter.getCategoryList().get(position);
        // Selection state is read from the check icon's visibility rather than from a stored flag,
        // so GONE means the category is not selected yet.
        if (checkCircleImageView.getVisibility() == View.GONE) {
            checkCircleImageView.setVisibility(View.VISIBLE);
            tvCategoryItem.setTextColor(ContextCompat.getColor(activity, R.color.black));
            // The Category instance from the loaded list is appended, and nothing here checks
            // whether the post already holds a category with this ID.
            addPostObject.getCategories().add(category);
        } else {
            checkCircleImageView.setVisibility(View.GONE);
            tvCategoryItem.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));

            // Matching on ID rather than object identity lets a category that came in with the
            // post be removed even when it is a different instance from the loaded one. Only the
            // first match is removed, and the break stops the loop before the removal shifts the
            // indexes.
            for (int i = 0; i < addPostObject.getCategories().size(); i++) {
                if (category.getId().equals(addPostObject.getCategories().get(i).getId())) {
                    addPostObject.getCategories().remove(i);
                    break;
                }
            }
        }
    }
}
