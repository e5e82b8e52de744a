/*
 * Sends posts to be created or edited, searches hashtags by a substring, and runs a paged
 * user-name search, reporting each result to the view through a success or failure callback. The
 * user search keeps the accumulated users and paging state in fields. As a result the view
 * receives the whole list plus the start and end indexes of the rows just added.
 */
package com.daldevik.newzgram.presenter.addpost;

import com.daldevik.client.model.PostInput;
import com.daldevik.client.model.UserShort;
import com.daldevik.client.model.UsersPage;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.DetailMediaContracter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DetailMediaPresenter {

    private DetailMediaContracter.View view;
    private List <String > tagsList = new ArrayList<>();
    private List <UserShort> userShorts = new ArrayList<>();
    private AppAsync appAsync = new AppAsync();
    private CompositeDisposable disposable = new CompositeDisposable();


    /**
     * Paging state, filled from each user search response's page info; page is moved one past the
     * page just received.
     */
    private int page = 1;
    private String timestamp = "";
    private int totalPages = 0;
    private boolean isLoading = false;
    private boolean hasLoadedAll = false;

    public DetailMediaPresenter(DetailMediaContracter.View view) {
        this.view = view;
    }


    public void createPost(PostInput postObject){
        appAsync.createPost(postObject).subscribe(postOutput -> {
            view.onAddPostSuccess();
                }, throwable -> {
                    view.onAddPostFailure(throwable);
                });
    }

    public void editPost(String postId, PostInput postObject){
        appAsync.editPost(postId, postObject).subscribe(postOutput -> {
            view.onUpdatePostSuccess();
                }, throwable -> {
                    view.onUpdatePostFailure(throwable);
                });
    }

    public void searchUserName(String userName){
        disposable.add(appAsync.searchUserName(userName).subscribe(new Consumer<UsersPage>() {
            @Override
            public void accept(UsersPage usersPage) throws Exception {
                isLoading = false;
                page = usersPage.getPageInfo().getPage();
                totalPages = usersPage.getPageInfo().getTotalPages();
                timestamp = usersPage.getPageInfo().getTimestamp().toString();

                // Either reaching the last page number or the server's no-more flag marks the
                // results as complete.
                if (page == totalPages)
                    hasLoadedAll = true;

                if (!usersPage.getPageInfo().getMoreAvailable())
                    hasLoadedAll = true;

                // Example: a page-1 result of 10 users clears the list and gives start 0, end 10;
                // a following page 2 with 10 more appends them and gives start 10, end 20.
                int start = 0;
                if(page == 1){
                    start = 0;
                    userShorts.clear();
                }else
                    start = userShorts.size();

                userShorts.addAll(usersPage.getUsers());
                int end = userShorts.size();

                page++;
                view.onFetchUserNameSuccess(userShorts, start,end);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onFetchUserNameFailure(throwable);
            }
        }));
    }

    public void searchHashTags(String subString) {
        disposable.add(appAsync.searchHashTags(subString).subscribe(hashtagOutput -> {
            view.onFetchHashTagListSuccess(hashtagOutput.getTags());
        } , throwable -> {
            view.onFtechHashTagListFailure(throwable);
        }));

    }
}
