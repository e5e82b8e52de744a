/*
 * Loads the news categories through AppAsync and passes them to the home view with a locally built
 * All entry in front. The view receives the presenter's own list instance, the same one
 * getCategoryList returns.
 */
package com.daldevik.newzgram.presenter.explore;

import com.daldevik.client.model.Category;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.homecontractors.HomeContracter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter {
    private HomeContracter.View view;
    private AppAsync appAsync;
    private CompositeDisposable disposable;
    private List<Category> categoryList;


    public HomePresenter(HomeContracter.View view) {
        appAsync = new AppAsync();
        disposable = new CompositeDisposable();
        categoryList = new ArrayList<>();
        this.view = view;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void fetchAllCategories()
    {
        disposable.add(appAsync.fetchAllCategories()
                .subscribe(categories -> {
                    // Clearing first keeps a repeated fetch from stacking entries. Because the All
                    // entry is added locally, positions in this list are one higher than in the
                    // server's list.
                    categoryList.clear();
                    categoryList.add(0,new Category().id("").name("All"));
                    categoryList.addAll(categories);
                    view.onFetchCategoryListSuccess(categoryList);
                }, throwable -> {
                    view.onFetchCategoryFailure(throwable);
                }));
    }

    public void onStop() {
        disposable.dispose();
    }

    public void onStart() {

    }
}
