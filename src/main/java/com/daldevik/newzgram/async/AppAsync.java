/*
 * Turns the REST service interfaces into RxJava streams that the app's screens can subscribe to.
 * Each public method asks the client from NewzicianApplication.getApiClient() for the service
 * interface of one area (authentication, posts, comments, profile, messages, notifications,
 * documents, search, explore, support, user manuals, invites), calls one endpoint on it and hands
 * back the resulting Observable or Completable. Most chains do their subscription work on the
 * RxJava io scheduler and deliver results on the Android main thread, so blocking network work
 * stays off the UI thread while views can be updated directly in the callbacks. The class holds no
 * fields, and calls that need authentication pass the statically imported SID and UTOKEN
 * constants, so this class imposes no call order. Callers subscribe to and dispose the returned
 * streams; no reference to them is kept here.
 */
package com.daldevik.newzgram.async;

import android.annotation.SuppressLint;

import com.daldevik.client.api.AuthenticationApi;
import com.daldevik.client.api.CommentsApi;
import com.daldevik.client.api.DocumentApi;
import com.daldevik.client.api.ExploreApi;
import com.daldevik.client.api.InvitesApi;
import com.daldevik.client.api.MessagesApi;
import com.daldevik.client.api.NotificationsApi;
import com.daldevik.client.api.PostsApi;
import com.daldevik.client.api.ProfileApi;
import com.daldevik.client.api.SearchApi;
import com.daldevik.client.api.SupportApi;
import com.daldevik.client.api.UserManualsApi;
import com.daldevik.client.model.Category;
import com.daldevik.client.model.ChangePasswordInput;
import com.daldevik.client.model.CheckUsername;
import com.daldevik.client.model.CommentInput;
import com.daldevik.client.model.CommentOutput;
import com.daldevik.client.model.CommentTranslation;
import com.daldevik.client.model.CommentsPage;
import com.daldevik.client.model.ConversationInput;
import com.daldevik.client.model.ConversationsOutput;
import com.daldevik.client.model.ConversationsPage;
import com.daldevik.client.model.Country;
import com.daldevik.client.model.DeviceInput;
import com.daldevik.client.model.DocumentOuput;
import com.daldevik.client.model.ExploreCounts;
import com.daldevik.client.model.HashtagOutput;
import com.daldevik.client.model.InlineResponse200;
import com.daldevik.client.model.InterestsInput;
import com.daldevik.client.model.MessagesPage;
import com.daldevik.client.model.NotificationSettingsInput;
import com.daldevik.client.model.NotificationSettingsOutput;
import com.daldevik.client.model.NotificationsPage;
import com.daldevik.client.model.PasswordResetRequestInput;
import com.daldevik.client.model.PostInput;
import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.PostTranslation;
import com.daldevik.client.model.PostsPage;
import com.daldevik.client.model.ReportPostInput;
import com.daldevik.client.model.ResetPasswordInput;
import com.daldevik.client.model.SendContactsInput;
import com.daldevik.client.model.SigninInput;
import com.daldevik.client.model.SigninOutput;
import com.daldevik.client.model.SignupInput;
import com.daldevik.client.model.SocialLoginInput;
import com.daldevik.client.model.StaticContentOutput;
import com.daldevik.client.model.SuccessMessage;
import com.daldevik.client.model.UserFull;
import com.daldevik.client.model.UserManualOutput;
import com.daldevik.client.model.UserManualsPage;
import com.daldevik.client.model.UserPreferencesInput;
import com.daldevik.client.model.UserPreferencesOutput;
import com.daldevik.client.model.UserProfileInput;
import com.daldevik.client.model.UsersPage;
import com.daldevik.client.model.VerificationPinInput;
import com.daldevik.newzgram.NewzicianApplication;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import static com.daldevik.newzgram.utils.Constants.SID;
import static com.daldevik.newzgram.utils.Constants.UTOKEN;

/**
 * Stateless facade: every method builds its chain from scratch on each call, so an instance can be
 * created anywhere and shared freely, and a change to one endpoint never affects another. The
 * repeated pattern is
 * createService(Api.class).endpoint(...).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
 * subscribeOn decides the thread the upstream subscription runs on wherever it sits in the chain,
 * while observeOn moves all later onNext, onError and onComplete signals onto the main thread.
 */
public class AppAsync {

    /**
     * The CheckResult suppression on each method silences Android lint's warning about an unused
     * RxJava return value; it does not change behaviour, and callers still have to subscribe for
     * the stream to deliver anything. This call passes SID and UTOKEN ahead of the device payload.
     */
    @SuppressLint("CheckResult")
    public Observable<SuccessMessage> registerDevice(DeviceInput deviceInput){
        return NewzicianApplication.getApiClient().createService(AuthenticationApi.class).pOSTRegisterDevice(SID,UTOKEN,deviceInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes the raw user name and sends no SID or UTOKEN, so it works before any sign-in; the
     * CheckUsername result arrives on the main thread.
     */
    @SuppressLint("CheckResult")
    public Observable<CheckUsername> checkUserName(String userName) {
        return NewzicianApplication.getApiClient().createService(AuthenticationApi.class).gETAuthCheckUsername(userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends only the SignupInput body, without SID or UTOKEN, and emits the SigninOutput returned
     * by the signup endpoint on the main thread.
     */
    @SuppressLint("CheckResult")
    public Observable<SigninOutput> signUpUser(SignupInput signupInput){
        return NewzicianApplication.getApiClient().createService(AuthenticationApi.class).pOSTAuthSignup(signupInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same shape as signUpUser: the SigninInput body alone goes to the signin endpoint, and the
     * SigninOutput comes back on the main thread.
     */
    @SuppressLint("CheckResult")
    public Observable<SigninOutput> signInUser(SigninInput signinInput){
        return NewzicianApplication.getApiClient().createService(AuthenticationApi.class).pOSTAuthSignin(signinInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Facebook sign-in reuses SigninOutput as its result type, so callers can treat it like
     * signInUser; no SID or UTOKEN is attached.
     */
    @SuppressLint("CheckResult")
    public Observable<SigninOutput> signInWithFacebook(SocialLoginInput socialLoginInput){
        return NewzicianApplication.getApiClient().createService(AuthenticationApi.class).pOSTAuthFacebook(socialLoginInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * POST to the reset-password endpoint with only the request body; pairs with
     * resetPasswordWithPin, which uses PUT on the same resource.
     */
    @SuppressLint("CheckResult")
    public Observable<SuccessMessage> passwordResetRequest(PasswordResetRequestInput passwordResetRequestInputs){
        return NewzicianApplication.getApiClient().createService(AuthenticationApi.class).pOSTAuthResetPassword(passwordResetRequestInputs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Second step of a password reset: the ResetPasswordInput body goes out by PUT without SID or
     * UTOKEN, and a SuccessMessage is emitted.
     */
    @SuppressLint("CheckResult")
    public Observable<SuccessMessage> resetPasswordWithPin(ResetPasswordInput resetPasswordInput){
        return NewzicianApplication.getApiClient().createService(AuthenticationApi.class).pUTAuthResetPassword(resetPasswordInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends SID, UTOKEN and the verification pin body; unlike the sign-in calls it emits a
     * UserFull rather than a SigninOutput.
     */
    @SuppressLint("CheckResult")
    public Observable<UserFull> verifyUserWithPin(VerificationPinInput verificationPinInput){
        return NewzicianApplication.getApiClient().createService(AuthenticationApi.class).pOSTAuthVerify(SID,UTOKEN,verificationPinInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes no arguments; only SID and UTOKEN go to the endpoint, and the reply is a
     * SuccessMessage.
     */
    @SuppressLint("CheckResult")
    public Observable<SuccessMessage> requestNewVerificationPin(){
        return NewzicianApplication.getApiClient().createService(AuthenticationApi.class).gETAuthRequestNewVerificationPin(SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends SID and UTOKEN alone and emits the UserFull the server returns for them, delivered on
     * the main thread.
     */
    @SuppressLint("CheckResult")
    public Observable<UserFull> validateToken(){
        return NewzicianApplication.getApiClient().createService(AuthenticationApi.class).gETAuthValidate(SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns a Completable, so subscribers only get onComplete or onError and never a value;
     * deviceId is passed after SID and UTOKEN.
     */
    @SuppressLint("CheckResult")
    public Completable signOut(String deviceId){
        return NewzicianApplication.getApiClient().createService(AuthenticationApi.class).dELETEAuthSignout(SID,UTOKEN,deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Authenticated PUT: SID, UTOKEN and the ChangePasswordInput body are sent, and a
     * SuccessMessage comes back.
     */
    @SuppressLint("CheckResult")
    public Observable<SuccessMessage> changePassword(ChangePasswordInput changePasswordInput){
        return NewzicianApplication.getApiClient().createService(AuthenticationApi.class).pUTAuthChangePassword(SID,UTOKEN,changePasswordInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Creates a post by POST with SID, UTOKEN and the PostInput body; the emitted PostOutput is
     * the server's copy of the new post.
     */
    @SuppressLint("CheckResult")
    public Observable<PostOutput> createPost(PostInput postInput){
        return NewzicianApplication.getApiClient().createService(PostsApi.class).pOSTPost(SID,UTOKEN,postInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike createPost, the post id comes first and SID and UTOKEN follow, then the same
     * PostInput body type; keep this argument order if the signature changes.
     */
    @SuppressLint("CheckResult")
    public Observable<PostOutput> editPost(String postId,PostInput postInput){
        return NewzicianApplication.getApiClient().createService(PostsApi.class).uPdatePost(postId,SID,UTOKEN,postInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the whole category list as one List value, not one item per category.
     */
    @SuppressLint("CheckResult")
    public Observable<List<Category>> fetchAllCategories(){
        return NewzicianApplication.getApiClient().createService(PostsApi.class).gETCategories(SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One page per call: filter, limit and cursor are passed through unchanged, with SID and
     * UTOKEN between filter and limit; to load the next page the caller passes the cursor it got
     * from the previous PostsPage.
     */
    @SuppressLint("CheckResult")
    public Observable<PostsPage> listPosts(String filter, int limit, String cursor){
        return NewzicianApplication.getApiClient().createService(PostsApi.class).lISTPosts(filter,SID,UTOKEN,limit,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes the int post id straight through without converting it to text, followed by SID and
     * UTOKEN.
     */
    @SuppressLint("CheckResult")
    public Observable<PostOutput> getPost(int postId){
        return NewzicianApplication.getApiClient().createService(PostsApi.class).gETPost(postId,SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Here observeOn comes before subscribeOn; because subscribeOn acts on the upstream
     * subscription wherever it appears, the request still runs on io and results still arrive on
     * the main thread, matching the other methods. The int id is turned into text first, e.g. 17
     * becomes "17".
     */
    @SuppressLint("CheckResult")
    public Observable<PostOutput> putMarkValid(int postId){
        return NewzicianApplication.getApiClient().createService(PostsApi.class).pUTPostsIdMarkValid(String.valueOf(postId),SID,UTOKEN)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same conversion as putMarkValid, e.g. post 17 is sent as "17", with the usual subscribeOn
     * then observeOn order.
     */
    @SuppressLint("CheckResult")
    public Observable<PostOutput> putMarkInValid(int postId){
        return NewzicianApplication.getApiClient().createService(PostsApi.class).pUTPostsIdMarkInvalid(String.valueOf(postId),SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes the post id already as a String and returns a Completable, so success is only
     * signalled by onComplete.
     */
    @SuppressLint("CheckResult")
    public Completable deletePost(String postId){
        return NewzicianApplication.getApiClient().createService(PostsApi.class).dELETEPost(postId,SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * String post id, then SID and UTOKEN, then the ReportPostInput body; a SuccessMessage is
     * emitted on the main thread.
     */
    @SuppressLint("CheckResult")
    public Observable<SuccessMessage> reportPost(String postId,ReportPostInput reportPostInput){
        return NewzicianApplication.getApiClient().createService(PostsApi.class).pOSTPostsIdReport(postId,SID,UTOKEN,reportPostInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The second argument is the fixed text "ar", so every call asks for the same target
     * regardless of caller; no SID or UTOKEN is sent.
     */
    @SuppressLint("CheckResult")
    public Observable<PostTranslation> translatePost(int postId){
        return NewzicianApplication.getApiClient().createService(PostsApi.class).gETPostsIdTranslate(postId,"ar")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged list of users for the mark-valid endpoint; post id, limit and cursor are passed
     * through and no SID or UTOKEN is sent.
     */
    @SuppressLint("CheckResult")
    public Observable<UsersPage> getUsersWhoMarkValid(String postId,int limit, String cursor){
        return NewzicianApplication.getApiClient().createService(PostsApi.class).gETUsersForMarkValid(postId,limit, cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Mirror of getUsersWhoMarkValid against the mark-invalid endpoint, with identical paging
     * arguments.
     */
    @SuppressLint("CheckResult")
    public Observable<UsersPage> getUsersWhoInMarkValid(String postId,int limit, String cursor){
        return NewzicianApplication.getApiClient().createService(PostsApi.class).gETUsersForMarkInValid(postId,limit, cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The int post id is converted to text before the call, e.g. 5 becomes "5"; limit and cursor
     * page through the comments without SID or UTOKEN.
     */
    @SuppressLint("CheckResult")
    public Observable<CommentsPage> getPostComments(int postId,int limit, String cursor){
        return NewzicianApplication.getApiClient().createService(CommentsApi.class).lISTComments(String.valueOf(postId),limit, cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Converts the post id to text, e.g. 5 becomes "5", then sends SID, UTOKEN and the
     * CommentInput body; the created comment is emitted as CommentOutput.
     */
    @SuppressLint("CheckResult")
    public Observable<CommentOutput> postComment(int postId,CommentInput commentInput){
        return NewzicianApplication.getApiClient().createService(CommentsApi.class).pOSTComment(String.valueOf(postId),SID,UTOKEN,commentInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both ids go through as ints, unlike postComment which converts the post id; the Completable
     * only signals completion or error.
     */
    @SuppressLint("CheckResult")
    public Completable deleteComment(int postId,int commentId){
        return NewzicianApplication.getApiClient().createService(CommentsApi.class).dELETEComment(postId,commentId,SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both int ids go straight to the translate endpoint with no SID or UTOKEN.
     */
    @SuppressLint("CheckResult")
    public Observable<CommentTranslation> translateComment(int postId,int commentId){
        return NewzicianApplication.getApiClient().createService(CommentsApi.class).gETPostsIdCommentsIdTranslate(postId,commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * User id, then SID and UTOKEN; emits the full profile as one UserFull.
     */
    @SuppressLint("CheckResult")
    public Observable<UserFull> getUserProfile(String userId){
        return NewzicianApplication.getApiClient().createService(ProfileApi.class).gETUsersId(userId,SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Despite the name, the user id is whatever the caller passes, so any user's posts can be
     * paged; SID and UTOKEN sit between the id and limit.
     */
    @SuppressLint("CheckResult")
    public Observable<PostsPage> fetchCurrentUserPosts(String userId,int limit,String cursor){
        return NewzicianApplication.getApiClient().createService(ProfileApi.class).gETUsersIdPosts(userId,SID,UTOKEN,limit,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Needs no arguments and sends no SID or UTOKEN; the country list is emitted as one List
     * value.
     */
    @SuppressLint("CheckResult")
    public Observable<List<Country>> fetchAllCountry(){
        return NewzicianApplication.getApiClient().createService(ProfileApi.class).gETCountries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * PUT of the UserProfileInput body for the given user id, with SID and UTOKEN; the updated
     * UserFull is emitted.
     */
    @SuppressLint("CheckResult")
    public Observable<UserFull> updateProfile(String userId,UserProfileInput userProfileInput){
        return NewzicianApplication.getApiClient().createService(ProfileApi.class).pUTUsersId(userId,SID,UTOKEN,userProfileInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged followers of the given user; only id, limit and cursor are sent.
     */
    @SuppressLint("CheckResult")
    public Observable<UsersPage> getFollowers(String userId,int limit,String cursor){
        return NewzicianApplication.getApiClient().createService(ProfileApi.class).gETUsersIdFollowers(userId,limit,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged followings of the given user, with the same arguments as getFollowers.
     */
    @SuppressLint("CheckResult")
    public Observable<UsersPage> getFollowings(String userId,int limit,String cursor){
        return NewzicianApplication.getApiClient().createService(ProfileApi.class).gETUsersIdFollowings(userId,limit,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * PUT with the target user id plus SID and UTOKEN; emits a UserFull.
     */
    @SuppressLint("CheckResult")
    public Observable<UserFull> followUser(String userId){
        return NewzicianApplication.getApiClient().createService(ProfileApi.class).pUTUsersIdFollow(userId,SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Counterpart of followUser on the unfollow endpoint, with the same arguments and result type.
     */
    @SuppressLint("CheckResult")
    public Observable<UserFull> unFollowUser(String userId){
        return NewzicianApplication.getApiClient().createService(ProfileApi.class).pUTUsersIdUnfollow(userId,SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends SID and UTOKEN alone and emits the preferences as UserPreferencesOutput.
     */
    @SuppressLint("CheckResult")
    public Observable<UserPreferencesOutput> getSettings(){
        return NewzicianApplication.getApiClient().createService(ProfileApi.class).gETUserPreferences(SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the UserPreferencesInput body and emits the stored preferences in the same output type
     * getSettings uses.
     */
    @SuppressLint("CheckResult")
    public Observable<UserPreferencesOutput> updateSettings(UserPreferencesInput userPreferencesInput){
        return NewzicianApplication.getApiClient().createService(ProfileApi.class).pUTUpdatePreferences(SID,UTOKEN,userPreferencesInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged conversation list: SID and UTOKEN come first, then limit and cursor.
     */
    @SuppressLint("CheckResult")
    public Observable<ConversationsPage> fetchAllConversations(int limit,String cursor){
        return NewzicianApplication.getApiClient().createService(MessagesApi.class).gETConversations(SID,UTOKEN,limit,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Messages of one conversation, paged by limit and cursor, with the conversation id passed as
     * text ahead of SID and UTOKEN.
     */
    @SuppressLint("CheckResult")
    public Observable<MessagesPage> fetchListMessages(String conversationId,int limit,String cursor){
        return NewzicianApplication.getApiClient().createService(MessagesApi.class).lISTMessages(conversationId,SID,UTOKEN,limit,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * POST of the ConversationInput body with SID and UTOKEN; emits the created conversation as
     * ConversationsOutput.
     */
    @SuppressLint("CheckResult")
    public Observable<ConversationsOutput> createConversation(ConversationInput conversationInput){
        return NewzicianApplication.getApiClient().createService(MessagesApi.class).pOSTConversations(SID,UTOKEN,conversationInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged tagged posts of a user; only id, limit and cursor are sent, with no SID or UTOKEN.
     */
    @SuppressLint("CheckResult")
    public Observable<PostsPage> getTaggedPost(String userId,int limit,String cursor){
        return NewzicianApplication.getApiClient().createService(ProfileApi.class).gETUsersIdTaggedPosts(userId,limit, cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches one conversation by its text id plus SID and UTOKEN and emits it as
     * ConversationsOutput.
     */
    @SuppressLint("CheckResult")
    public Observable<ConversationsOutput> getAConversation(String convId) {
        return NewzicianApplication.getApiClient().createService(MessagesApi.class).getAConversation(convId,SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both int ids are turned into text, e.g. conversation 3 and message 8 become "3" and "8",
     * before SID and UTOKEN; a Completable is returned.
     */
    @SuppressLint("CheckResult")
    public Completable deleteMessage(int convId,int messageId) {
        return NewzicianApplication.getApiClient().createService(MessagesApi.class).dELETEMessage(String.valueOf(convId),String.valueOf(messageId),SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged notifications for the SID and UTOKEN pair, with limit and cursor passed through.
     */
    @SuppressLint("CheckResult")
    public Observable<NotificationsPage> fetchNotifications(int limit, String cursor) {
        return NewzicianApplication.getApiClient().createService(NotificationsApi.class).gETNotifications(SID,UTOKEN,limit,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends SID and UTOKEN only and emits NotificationSettingsOutput.
     */
    @SuppressLint("CheckResult")
    public Observable<NotificationSettingsOutput> getNotificationSettings(){
        return NewzicianApplication.getApiClient().createService(NotificationsApi.class).gETNotificationsSettings(SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * PUT of the NotificationSettingsInput body; the emitted output has the same type as
     * getNotificationSettings.
     */
    @SuppressLint("CheckResult")
    public Observable<NotificationSettingsOutput> updateNotificationSettings(NotificationSettingsInput notificationSettingsInput) {
        return NewzicianApplication.getApiClient().createService(NotificationsApi.class).pUTNotificationsSettings(SID,UTOKEN,notificationSettingsInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No subscribeOn or observeOn is applied here, so the caller's chain decides which threads the
     * request runs and delivers on; the same DocumentOuput type is used for the body and the
     * result.
     */
    @SuppressLint("CheckResult")
    public Observable<DocumentOuput> createDocument(DocumentOuput documentOuput) {
        return NewzicianApplication.getApiClient().createService(DocumentApi.class).pOSTDocuments(SID,UTOKEN,documentOuput);
    }

    /**
     * Passes the raw query with no SID or UTOKEN and emits a UsersPage; no limit or cursor are
     * sent.
     */
    @SuppressLint("CheckResult")
    public Observable<UsersPage> searchUserName(String query) {
        return NewzicianApplication.getApiClient().createService(SearchApi.class).gETUsersSearch(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Raw query only; emits a single HashtagOutput.
     */
    @SuppressLint("CheckResult")
    public Observable<HashtagOutput> searchHashTags(String query) {
        return NewzicianApplication.getApiClient().createService(SearchApi.class).gETHashtagsSearch(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks up one user by exact user name with SID and UTOKEN and emits a UserFull rather than a
     * page.
     */
    @SuppressLint("CheckResult")
    public Observable<UserFull> searchUserByUserName(String userName) {
        return NewzicianApplication.getApiClient().createService(SearchApi.class).gETUsersUsernameUsername(userName,SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only the term comes from the caller; the two trailing arguments are fixed to 0 and an empty
     * string, so callers cannot choose a page size or cursor here.
     */
    @SuppressLint("CheckResult")
    public Observable<PostsPage> searchPosts(String term){
      return NewzicianApplication.getApiClient().createService(SearchApi.class).gETPostsSearch(term,0,"")
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Parameter order differs from the call: the method takes limit, cursor, tag, but the endpoint
     * receives tag, limit, cursor.
     */
    @SuppressLint("CheckResult")
    public Observable<PostsPage> searchHashTagForPosts(int limit,String cursor,String tag) {
        return NewzicianApplication.getApiClient().createService(SearchApi.class).gETPostsHashtagged(tag,limit, cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The int user id becomes text, e.g. 12 becomes "12", before SID, UTOKEN and the
     * InterestsInput body; the reply is a list of Category values.
     */
    @SuppressLint("CheckResult")
    public Observable<List<Category>> updateInterest(int userId, InterestsInput interestsInput) {
        return NewzicianApplication.getApiClient().createService(ProfileApi.class).pUTUserIdInterests(String.valueOf(userId),SID,UTOKEN,interestsInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same SocialLoginInput as signInWithFacebook but on the profile service with SID and
     * UTOKEN, and emits a UserFull instead of a SigninOutput.
     */
    @SuppressLint("CheckResult")
    public Observable<UserFull> connectToFacebook(SocialLoginInput socialLoginInput){
        return NewzicianApplication.getApiClient().createService(ProfileApi.class).pUTConnectFacebook(SID,UTOKEN,socialLoginInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends SID and UTOKEN only and emits one ExploreCounts value.
     */
    @SuppressLint("CheckResult")
    public Observable<ExploreCounts> getExploreCounts() {
        return NewzicianApplication.getApiClient().createService(ExploreApi.class).gETPostsCounts(SID,UTOKEN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Explore lists from here down share one shape: SID and UTOKEN, then limit and cursor for
     * paging a PostsPage.
     */
    @SuppressLint("CheckResult")
    public Observable<PostsPage> getMostCommentedNews(int limit, String cursor) {
        return NewzicianApplication.getApiClient().createService(ExploreApi.class).gETMostCommentedPosts(SID,UTOKEN,limit,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same arguments as getMostCommentedNews, aimed at the popular-posts endpoint.
     */
    @SuppressLint("CheckResult")
    public Observable<PostsPage> getPopularNews(int limit, String cursor) {
        return NewzicianApplication.getApiClient().createService(ExploreApi.class).gETMostPopularPosts(SID,UTOKEN,limit,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same arguments as getMostCommentedNews, aimed at the most-viewed endpoint.
     */
    @SuppressLint("CheckResult")
    public Observable<PostsPage> getMostViewedNews(int limit, String cursor) {
        return NewzicianApplication.getApiClient().createService(ExploreApi.class).gETMostViewedPosts(SID,UTOKEN,limit,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same paging arguments, aimed at the local-posts endpoint.
     */
    @SuppressLint("CheckResult")
    public Observable<PostsPage> getLocalNews(int limit, String cursor) {
        return NewzicianApplication.getApiClient().createService(ExploreApi.class).gETLocalPosts(SID,UTOKEN,limit,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same paging arguments, aimed at the international-posts endpoint.
     */
    @SuppressLint("CheckResult")
    public Observable<PostsPage> getInternationNews(int limit, String cursor) {
        return NewzicianApplication.getApiClient().createService(ExploreApi.class).gETInternationalPosts(SID,UTOKEN,limit,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No arguments and no SID or UTOKEN; emits a StaticContentOutput.
     */
    @SuppressLint("CheckResult")
    public Observable<StaticContentOutput> getSupportContent() {
        return NewzicianApplication.getApiClient().createService(SupportApi.class).gETSupportContent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged user manuals with only limit and cursor, sent without SID or UTOKEN.
     */
    @SuppressLint("CheckResult")
    public Observable<UserManualsPage> getUserManuals(int limit, String cursor) {
        return NewzicianApplication.getApiClient().createService(UserManualsApi.class).gETUserManuals(limit,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches one manual without SID or UTOKEN and emits it as UserManualOutput.
     */
    @SuppressLint("CheckResult")
    public Observable<UserManualOutput> getParticularManual(int manualId) {
        // manualId is converted to text before lookup, e.g. 4 becomes "4".
        return NewzicianApplication.getApiClient().createService(UserManualsApi.class).gETUserManualsId(String.valueOf(manualId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Like createDocument, no schedulers are applied, so threading is left to the caller; SID,
     * UTOKEN and the SendContactsInput body are sent and an InlineResponse200 is emitted.
     */
    @SuppressLint("CheckResult")
    public Observable<InlineResponse200> sendPhoneNEmails(SendContactsInput sendContactsInput) {
        return NewzicianApplication.getApiClient().createService(InvitesApi.class).pOSTMatchUsers(SID,UTOKEN,sendContactsInput);
    }
}
