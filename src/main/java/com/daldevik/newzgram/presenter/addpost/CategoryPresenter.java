/*
 * Loads all categories into a list that the view reads back through getCategoryList.
 * loadCategoryList shows a progress dialog and appends the fetched categories, then notifies the
 * view. On error it hides the dialog and reports the throwable. categoriesId is only handed out
 * here, for callers to fill.
 */
package com.daldevik.newzgram.presenter.addpost;

import android.app.Activity;

import com.daldevik.client.model.Category;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.CategoryContracter;
import com.daldevik.newzgram.utils.Progress;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class CategoryPresenter {
    private List<Category> categoryList = new ArrayList<>();
    private List<Integer> categoriesId = new ArrayList<>();
    private CompositeDisposable disposable = new CompositeDisposable();
    private AppAsync appAsync;
    private CategoryContracter.View view;

    public CategoryPresenter(CategoryContracter.View view) {
        this.view = view;
        appAsync = new AppAsync();
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void loadCategoryList(Activity context) {
        Progress.show(context, "Loading Category...");
        disposable.add(appAsync.fetchAllCategories().subscribe(category -> {
            categoryList.addAll(category);
            view.fetchCategoriesSuccess();
            Progress.dismiss();
        }, throwable ->  {
            Progress.dismiss();
            view.fetchCategoriesFailure(throwable);
        }));
    }


    public List<Integer> getCategoriesId() {
        return categoriesId;
    }

    public void onStop(){
        // Disposing rather than clearing means any later loadCategoryList subscription is disposed
        // as soon as it is added.
        disposable.dispose();
    }
}
