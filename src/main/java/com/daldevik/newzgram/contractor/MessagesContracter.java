/*
 * Declares a nested View callback interface whose success passes a page's item count and start
 * position, not the items.
 */
package com.daldevik.newzgram.contractor;

public interface MessagesContracter {
    interface View {
        void onFetchConversationListSuccess(int itemCount, int start);

        void onFetchConversationListFailure(Throwable t);
    }
}
