/*
 * Loads the user's conversations page by page into one list and tells the view which range
 * changed. The page number and timestamp from each response are stored and sent with the next
 * call, so repeated calls walk forward until hasLoadedAll is set; clearList rewinds this to page 1
 * with an empty timestamp.
 */
package com.daldevik.newzgram.presenter.messages;

import com.daldevik.client.model.ConversationsOutput;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.MessagesContracter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class MessagesPresenter {

    private MessagesContracter.View view;
    private AppAsync appAsync = new AppAsync();
    private List<ConversationsOutput> conversationsOutputList = new ArrayList<>();
    private CompositeDisposable disposable = new CompositeDisposable();
    private int page = 1; private String timestamp = ""; private int totalPages = 0;
    private boolean isLoading = false; private boolean hasLoadedAll = false;

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isHasLoadedAll() {
        return hasLoadedAll;
    }

    /**
     * Returns the live list that fetchConversations mutates, so a holder sees added and cleared
     * items without calling again.
     */
    public List<ConversationsOutput> getConversationsOutputList() {
        return conversationsOutputList;
    }

    public MessagesPresenter(MessagesContracter.View view) {
        this.view = view;
    }

    public void onStart() {

    }

    public void clearList(){
        page = 1;
        totalPages = 0;
        conversationsOutputList.clear();
        timestamp = "";
        hasLoadedAll = false;
        isLoading = false;
    }

    public void fetchConversations(){

        disposable.add(appAsync.fetchAllConversations(page, timestamp)
        .subscribe(conversationsPage-> {
            // isLoading is cleared only on success; a failure leaves it as the caller set it.
            isLoading = false;
            page = conversationsPage.getPageInfo().getPage();
            totalPages = conversationsPage.getPageInfo().getTotalPages();
            timestamp = conversationsPage.getPageInfo().getTimestamp().toString();
            // Either the last page by count or the server reporting no more ends paging; nothing
            // but clearList sets the flag back to false.
            if(page == totalPages) hasLoadedAll = true;
            if(conversationsPage.getPageInfo().getMoreAvailable() == false) hasLoadedAll = true;

            int initialPosition = 0;

            if(page == 1){
                conversationsOutputList.clear();
            }
            else
                initialPosition = conversationsOutputList.size();

            conversationsOutputList.addAll(conversationsPage.getConversations());
            int endPosition = conversationsOutputList.size();

            // Advances past the page just received, e.g. to 2 after page 1 arrives.
            page++;
            view.onFetchConversationListSuccess(endPosition - initialPosition, initialPosition);
        }, e -> view.onFetchConversationListFailure(e)));

    }

    public void onStop(){
        // clear() cancels pending requests but keeps the container usable for later fetches.
        disposable.clear();
    }



}
