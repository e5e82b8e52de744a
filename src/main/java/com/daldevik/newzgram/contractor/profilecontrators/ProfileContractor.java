/*
 * Declares the callbacks a profile screen implements. Each operation (unfollow, follow, fetching a
 * profile, fetching one by user name, starting a chat) reports back through a success method with
 * its result or a failure method with the error.
 */
package com.daldevik.newzgram.contractor.profilecontrators;

import com.daldevik.client.model.ConversationsOutput;
import com.daldevik.client.model.UserFull;

public interface ProfileContractor {
    interface View{
        void onUnFollowUserSuccess(UserFull userFull);
        void onUnFollowUserFailure(Throwable e);

        void onFollowUserSuccess(UserFull userFull);
        void onFollowUserFailure(Throwable e);

        void onFetchProfileSuccess(UserFull userFull);
        void onFetchProfileFailure(Throwable e);

        void onFetchProfileByUserNameSuccess(UserFull userFull);
        void onFetchProfileByUserNameFailure(Throwable e);

        void onStartChatSuccess(ConversationsOutput conversationsOutput);
        void onStartChatFailure(Throwable e);
    }

}
