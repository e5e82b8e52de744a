/*
 * Declares a nested View callback interface with success and failure pairs for a paged message
 * list, a message deletion and a conversation fetch.
 */
package com.daldevik.newzgram.contractor;

public interface MessageListContracter {
    interface View {
        void onFetchMessagesListSuccess(int itemCount, int start);

        void onFetchMessagesListFailure(Throwable t);

        /**
         * Deletion success reports the position of the removed row rather than the message itself.
         */
        void onDeleteMessageSuccess(int position);

        void onDeleteMessageFailure(Throwable t);

        void onfetchAConversationSuccess();

        void onfetchAConversationFailure(Throwable t);
    }
}
