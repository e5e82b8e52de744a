/*
 * Lets the user choose interest categories and save them to their profile. The full category list
 * comes from CategoryPresenter, and the saved user's categories are preselected. Each tap toggles
 * a row's marker view and adds or removes that category in selectedCategories. Done turns the
 * selection into numeric ids and sends them through MyInterestPresenter. On success the selection
 * is written back into the saved user, so the next visit starts from it.
 */
package com.daldevik.newzgram.view.explore;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevik.client.Utilities;
import com.daldevik.client.model.Category;
import com.daldevik.client.model.UserFull;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.CategoryAdapter;
import com.daldevik.newzgram.contractor.CategoryContracter;
import com.daldevik.newzgram.contractor.MyInterestContractor;
import com.daldevik.newzgram.presenter.addpost.CategoryPresenter;
import com.daldevik.newzgram.presenter.explore.MyInterestPresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyInterestActivity extends BaseActivity implements CategoryAdapter.CategoryItemClickListener, CategoryContracter.View, MyInterestContractor.View {

    private RecyclerView rvCategory;
    private CategoryAdapter adapter;
    private CategoryPresenter presenter;
    /**
     * The working selection, edited by taps; selectedInterest holds its numeric ids, first from
     * the saved user and rebuilt from this list when Done is pressed.
     */
    private List<Category> selectedCategories;
    private List<Integer> selectedInterest;
    private MyInterestPresenter interestPresenter;

    /**
     * Both lists are created here so they already exist when onCreate and the toolbar callback use
     * them.
     */
    public MyInterestActivity() {
        selectedCategories = new ArrayList<>();
        selectedInterest = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_my_interest);
        presenter = new CategoryPresenter(this);
        interestPresenter = new MyInterestPresenter(this);
        setToolbar();
        // The adapter built in initRecyclerView reads presenter.getCategoryList(), and
        // fetchCategoriesSuccess redraws it once the presenter reports the loaded list.
        presenter.loadCategoryList(this);
        initRecyclerView();
    }

    private void setToolbar() {
        setToolbar("My Interests");
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, view -> finish());
        // Done rebuilds the ids from the current selection; Integer.parseInt throws
        // NumberFormatException for a non-numeric id. For example, selected ids "3" and "7" give
        // [3, 7], which are sent with the saved user's id. An empty selection only shows a toast
        // and sends nothing.
        setToolbarRightText(getResources().getString(R.string.done), R.color.white, view -> {
            selectedInterest.clear();
            for (int i = 0; i < selectedCategories.size(); i++) {
                selectedInterest.add(Integer.parseInt(selectedCategories.get(i).getId()));
            }
            interestPresenter
                    .getInterestsInput()
                    .setCategoryIds(selectedInterest);
            if (selectedInterest.size() > 0 && selectedCategories.size() > 0)
                interestPresenter.updateInterest(SharedPrefencesHelper.getInstance(this).loadUser().getId());
            else
                Toast.makeText(MyInterestActivity.this, "Please select one Interest", Toast.LENGTH_SHORT).show();
        });
    }

    private void initRecyclerView() {
        rvCategory = findViewById(R.id.rvCategory);
        rvCategory.setLayoutManager(new LinearLayoutManager(this));
        // Requires a saved user; its category list seeds both the selection and the ids the
        // adapter receives.
        List<Category> categories = SharedPrefencesHelper.getInstance(this).loadUser().getCategoryList();
        //Getting selected categories from saved user
        selectedCategories.addAll(categories);
        for (int i = 0; i < categories.size(); i++) {
            selectedInterest.add(Integer.parseInt(categories.get(i).getId()));
        }
        adapter = new CategoryAdapter(this, presenter.getCategoryList(), selectedInterest);
        rvCategory.setAdapter(adapter);
        adapter.setCategoryItemClickListener(this);
    }

    @Override
    public void onCategoryItemClicked(int position, View view, TextView textView) {
        // The row's marker view records the selection: visible means selected. Tapping a selected
        // row hides the marker, switches to the accent color and removes the first category with
        // the same id. Tapping an unselected row shows the marker, switches to black and appends
        // the category.
        Category category = presenter.getCategoryList().get(position);
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            for (int i = 0; i < selectedCategories.size(); i++) {
                if (category.getId().equals(selectedCategories.get(i).getId())) {
                    selectedCategories.remove(i);
                    break;
                }
            }
        } else {
            view.setVisibility(View.VISIBLE);
            textView.setTextColor(ContextCompat.getColor(this, R.color.black));
            selectedCategories.add(category);
        }
    }

    @Override
    public void fetchCategoriesSuccess() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void fetchCategoriesFailure(Throwable t) {
        // Retry closes the dialog and reloads the list; Cancel has no listener.
        Dialog.getInstance(this)
                .alert("Oops..!",
                        Utilities.interpretErrors(this, t).getError(),
                        "Retry",
                        "Cancel",
                        view -> {
                            Dialog.getInstance(this).dismiss();
                            presenter.loadCategoryList(this);
                        },
                        null);
    }

    @Override
    public void onUpdateInterestSuccess() {
        // The saved user is updated only after the server accepts the change, so a failed update
        // leaves the stored interests as they were.
        UserFull userFull = SharedPrefencesHelper.getInstance(this).loadUser();
        userFull.setCategoryList(selectedCategories);
        SharedPrefencesHelper.getInstance(this).saveUser(userFull);
        finish();
        Toast.makeText(this, "Your Interest are Updated.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpdateInterestFailure(Throwable t) {
        Toast.makeText(this, t.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are stopped when the screen is destroyed.
        interestPresenter.onStop();
        presenter.onStop();
    }
}
