/*
 * Loads one conversation's messages page by page, keeping the accumulated list, a paging cursor
 * and a cached conversation, and reports each outcome through callbacks on the view. Each fetch
 * sends the stored conversation id, page and timestamp, and its success handler writes the
 * server's page info back so the next call continues where the last stopped. clearList rewinds the
 * cursor before a fresh load.
 */
package com.daldevik.newzgram.presenter.messages;

import com.daldevik.client.model.ConversationsOutput;
import com.daldevik.client.model.MessageOutput;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.MessageListContracter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class MessagesListPresenter {

    private MessageListContracter.View view;
    private AppAsync appAsync = new AppAsync();
    private List<MessageOutput> messageOutputList = new ArrayList<>();
    private CompositeDisposable disposable = new CompositeDisposable();
    private ConversationsOutput conversationsOutput = new ConversationsOutput();
    /**
     * Set through the setters before fetchMessagesList, which sends conversationId as a string to
     * pick the conversation.
     */
    private int conversationId, user_id; private String userName = "";
    /**
     * page is the next page to request; timestamp is empty until the first reply and is then the
     * server's value, sent back with every later request.
     */
    private int page = 1; private String timestamp = ""; private int totalPages = 0;
    private boolean isLoading = false; private boolean hasLoadedAll = false;

    public ConversationsOutput getConversationsOutput() {
        return conversationsOutput;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isHasLoadedAll() {
        return hasLoadedAll;
    }

    public void setHasLoadedAll(boolean hasLoadedAll) {
        this.hasLoadedAll = hasLoadedAll;
    }

    public List<MessageOutput> getMessageOutputList() {
        return messageOutputList;
    }

    public MessagesListPresenter(MessageListContracter.View view) {
        this.view = view;
    }

    public void onStart() {

    }

    /**
     * Rewinds so the next fetch asks for page 1 with an empty timestamp, which the success handler
     * treats as a replacement rather than an append.
     */
    public void clearList(){
        page = 1;
        totalPages = 0;
        messageOutputList.clear();
        timestamp = "";
        hasLoadedAll = false;
        isLoading = false;
    }


    /**
     * position plays no part in the request; it is only handed back to the view to identify the
     * affected row.
     */
    public void deleteMessage(int position, int conversationId, int messageId){
        disposable.add(appAsync.deleteMessage(conversationId, messageId)
        .subscribe(()-> view.onDeleteMessageSuccess(position),
                e-> view.onDeleteMessageFailure(e)));
    }


    public void fetchMessagesList(){

        disposable.add(appAsync.fetchListMessages(String.valueOf(conversationId), page, timestamp)
        .subscribe(messagesPage -> {

            isLoading = false;
            page = messagesPage.getPageInfo().getPage();
            totalPages = messagesPage.getPageInfo().getTotalPages();
            timestamp = messagesPage.getPageInfo().getTimestamp().toString();
            // Paging ends on the last page by count or when the server reports no more, e.g. page
            // 2 with moreAvailable false stops even if totalPages is 5; only clearList resets the
            // flag.
            if(page == totalPages) hasLoadedAll = true;
            if(messagesPage.getPageInfo().getMoreAvailable() == false) hasLoadedAll = true;

            int initialPosition = 0;

            // Page 1 replaces the list and later pages append. With 20 messages held and 10
            // arriving on page 3, the view gets (10, 20).
            if(page == 1){
                messageOutputList.clear();
            }
            else
                initialPosition = messageOutputList.size();


            messageOutputList.addAll(messagesPage.getMessages());
            int endPosition = messageOutputList.size();

            // page now names the next page to request, e.g. 4 after page 3 arrives.
            page++;
            view.onFetchMessagesListSuccess(endPosition - initialPosition, initialPosition);
        },
        e-> view.onFetchMessagesListFailure(e)));
    }


    /**
     * Caches the conversation found for userName so getConversationsOutput returns it by the time
     * the view is notified.
     */
    public void fetchaConversation(String userName){
        disposable.add(appAsync.getAConversation(userName)
        .subscribe(output -> {
            this.conversationsOutput = output;
            view.onfetchAConversationSuccess();
        }, e-> view.onfetchAConversationFailure(e)));
    }

    public void onStop(){
        // clear() cancels pending requests but keeps the container usable, so fetches after a
        // later onStart still run.
        disposable.clear();
    }


}
