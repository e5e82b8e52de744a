/*
 * Robolectric tests of the messages tab in MainActivity and of ConversationActivity. setUp signs
 * bob up, uploads a 60x40 PNG while he is the user, then signs ann up and creates the
 * conversation, whose id is kept in chat. Tests reach the UI through messagesTab, open and
 * openChat, and inject messages with say. They compare the screen with what the server stored
 * through serverMessages. Picture tests call pickPicture and later run, so the upload executes
 * only when the test chooses. Messages said before opening come in the first page, while those
 * said after must arrive live.
 */
package com.daldevik.newzgram.view.messages;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.daldevik.client.ApiClient;
import com.daldevik.client.model.ConversationInput;
import com.daldevik.client.model.MessageInput;
import com.daldevik.client.model.MessageOutput;
import com.daldevik.client.model.SigninInput;
import com.daldevik.client.websocket.ActionCable;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.Constants;
import com.daldevik.newzgram.utils.ImageUpload;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.explore.MainActivity;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;
import com.daldevik.server.NewzServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static com.daldevik.server.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab and the chat screen, ann's, against the server replacement and its chat socket; bob talks through the server. */
public class MessagesFragmentTest extends Hosted {
    /**
     * Taken from Host.server(); say sends socket messages through it, and one test counts its
     * document uploads with asked.
     */
    private NewzServer server;
    /**
     * bobDoc is the document id of bob's picture, which say sends as an image message; chat is the
     * conversation id. Tests name a local ConversationActivity chat, hence this.chat there.
     */
    private int bobDoc, chat;
    /**
     * Set by messagesTab; open and back use it to follow the started chat and to hand back its
     * result.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.signUp("bob");
        // Uploaded before ann signs up, so the document belongs to bob.
        bobDoc = upload(png(60, 40));
        Host.signUp("ann");
        chat = conversation("bob");
    }

    /**
     * Creates a conversation through AppAsync, as the current app user, with the user the server
     * knows by that name. It returns the id parsed from the string the API gives back.
     */
    static int conversation(String with) throws Exception {
        ConversationInput input = new ConversationInput();
        input.setUserId(String.valueOf(Host.server().user(with).getId()));
        return Integer.parseInt(await(new AppAsync().createConversation(input)).getId());
    }

    /** Says this (a text, or a document id as an image) in the conversation as who, as that user's chat socket would. */
    void say(String who, int conversation, Object what) {
        MessageInput m = new MessageInput().conversationId(conversation).action("receive");
        // Type 0 carries a text body and type 1 a document id; any non-String argument is cast to
        // Integer.
        m = what instanceof String ? m.body((String) what).type(0) : m.type(1).documentId((Integer) what);
        server.say(who, new Gson().toJson(m));
    }

    /**
     * First page (offset 0, empty third argument) of this conversation's messages as stored on the
     * server, as opposed to what the list shows.
     */
    List<MessageOutput> serverMessages() {
        return await(new AppAsync().fetchListMessages(String.valueOf(chat), 0, "")).getMessages();
    }

    RecyclerView messagesTab() {
        // Each call builds a fresh MainActivity and stores it in main before switching to the
        // messages tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_Messages).performClick();
        Host.runUntil(() -> main.findViewById(R.id.rvConversations) != null);
        return main.findViewById(R.id.rvConversations);
    }

    /**
     * Waits until the row has the requested view, then reads its text with the inherited
     * text(View, int).
     */
    static String text(RecyclerView list, int position, int id) {
        Host.runUntil(() -> row(list, position).findViewById(id) != null); // not Paginate's loading row
        return text(row(list, position), id);
    }

    /** Ann opens the chat in the given row of the messages tab. */
    ConversationActivity open(RecyclerView conversations, int position) {
        // The row's container must exist before it can be clicked, since rows bind asynchronously.
        Host.runUntil(() -> row(conversations, position).findViewById(R.id.rlContainer) != null);
        row(conversations, position).findViewById(R.id.rlContainer).performClick();
        // Host.follow(main) gives the activity that main started from the tap, cast to
        // ConversationActivity.
        ConversationActivity chat = (ConversationActivity) Host.follow(main);
        View send = chat.findViewById(R.id.ivConversationActivity_sendComment), empty = chat.findViewById(R.id.tvEmptyText);
        RecyclerView list = chat.findViewById(R.id.rvChat);
        // subscribed, and the first page is in: "No messages yet", or a message where Paginate's loading row was (types 1-4)
        Host.runUntil(() -> send.isEnabled() && (empty.getVisibility() == View.VISIBLE || list.getAdapter().getItemCount() > 0 && list.getAdapter().getItemViewType(0) <= 4));
        return chat;
    }

    ConversationActivity openChat() {
        RecyclerView conversations = messagesTab();
        // In tests that create no other conversations, row 0 is ann's chat with bob.
        Host.runUntil(() -> conversations.getAdapter().getItemCount() > 0);
        return open(conversations, 0);
    }

    void signIn(String name) {
        SigninInput in = new SigninInput();
        in.setUsername(name);
        in.setPassword("Password1");
        // Saves the sign-in response with 1 as second argument, so the screens built afterwards
        // run as ann even though others signed up after her.
        SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(await(new AppAsync().signInUser(in)), 1);
    }

    @Test
    public void conversationsArePagedNewestFirstWithTheLastMessageAndUnreadCountAlsoWithoutMessages() throws Exception {
        // Ten users each open a conversation with ann, after hers with bob, giving 11 rows. u9 is
        // the newest of these, so it sits at position 1 below bob's row, which holds the latest
        // message, and u0 sits at 10.
        for (int i = 0; i < 10; i++) {
            Host.signUp("u" + i);
            conversation("ann");
        }
        signIn("ann");
        say("bob", chat, "Hi Ann");
        say("bob", chat, "Are you there?");
        RecyclerView list = messagesTab();
        // Reading position 10 requires the list to have loaded past its first page.
        assertEquals("u0", text(list, 10, R.id.tvConversation_UserName));
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("bob", text(list, 0, R.id.tvConversation_UserName));
        assertEquals("Are you there?", text(list, 0, R.id.tvConversation_Message));
        // Bob's two unread texts give badge "2". The time must be a two-digit day, a three-letter
        // month, a two-digit year and 12-hour time with AM or PM.
        assertEquals("2", text(list, 0, R.id.tvConversation_Badge));
        assertTrue(text(list, 0, R.id.tvConversation_TimePeriod).matches("\\d\\d \\w{3} \\d\\d \\d\\d:\\d\\d [AP]M"));
        assertEquals("u9", text(list, 1, R.id.tvConversation_UserName));
        // u9's conversation has no messages, so its message line is empty and its badge is hidden.
        assertEquals("", text(list, 1, R.id.tvConversation_Message));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvConversation_Badge).getVisibility());
    }

    @Test
    public void aRowTappedAsThePulledListEmptiesOpensNothing() {
        RecyclerView list = messagesTab();
        Host.runUntil(() -> row(list, 0).findViewById(R.id.rlContainer) != null);
        View tapped = row(list, 0).findViewById(R.id.rlContainer);
        // Clears the permission request, so that a later null really means the tap started
        // nothing.
        shadowOf(main).clearNextStartedActivities(); // its request for the contacts permission
        SwipeRefreshLayout swipe = main.findViewById(R.id.strConversations);
        // what the widget calls once the user has pulled the list down far enough
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // This row view was captured before the refresh, and its click must start no activity once
        // the list has emptied.
        tapped.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h3000dp")
    public void aConversationOpensWithItsMessagesNewestAtTheBottomPagedAndBackShowsTheLastOnItsRow() {
        // Odd i is bob and even i is ann, so m25, the newest, is bob's and m24 is ann's. Positions
        // count from the newest, so position 1 holds m24 in the Mine layout.
        for (int i = 1; i <= 25; i++) say(i % 2 == 1 ? "bob" : "ann", chat, "m" + i);
        RecyclerView conversations = messagesTab();
        Host.runUntil(() -> conversations.getAdapter().getItemCount() == 1);
        ConversationActivity chat = open(conversations, 0);
        assertEquals("bob", text(chat, R.id.tvToolbarTitle));
        RecyclerView list = chat.findViewById(R.id.rvChat);
        assertEquals("m24", text(list, 1, R.id.tvConversation_MineMessage));
        // Position 0 lies below position 1 on screen: the newest message is at the bottom.
        assertTrue(row(list, 0).getTop() > row(list, 1).getTop());
        // Position i holds m(25 - i). Even positions use bob's Other layout and odd ones ann's
        // Mine layout, for example i=0 gives m25 Other and i=1 gives m24 Mine.
        for (int i = 0; i < 25; i++)
            assertEquals("m" + (25 - i), text(list, i, i % 2 == 0 ? R.id.tvConversation_OtherMessage : R.id.tvConversation_MineMessage));

        back(chat);
        // The tab's row must show m25, taken from the chat's result after back.
        assertEquals("m25", text(conversations, 0, R.id.tvConversation_Message));
    }

    /** Back from the chat, its result handed to the messages tab as the platform hands it. */
    void back(ConversationActivity chat) {
        chat.onBackPressed();
        // The platform does not deliver results here, so the result is handed to main for the
        // request it started the chat with.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(request.intent, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
    }

    @Test
    public void backShowsTheNewestMessageSentOrReceivedOnTheRowOfAConversationThatHadNone() {
        RecyclerView conversations = messagesTab();
        // The conversation has no messages yet.
        ConversationActivity chat = open(conversations, 0);
        EditText input = chat.findViewById(R.id.etConversationActivity_message);
        input.setText("Yes, arriving by 9:15");
        chat.findViewById(R.id.ivConversationActivity_sendComment).performClick();
        // The input clearing is the sign that the send was taken.
        Host.runUntil(() -> input.getText().length() == 0);
        say("bob", this.chat, bobDoc);
        // Two items: ann's text and bob's picture.
        Host.runUntil(() -> ((RecyclerView) chat.findViewById(R.id.rvChat)).getAdapter().getItemCount() == 2);
        back(chat);
        // A picture as the latest message is shown as "<sender> sent you an image" on the row.
        assertEquals("bob sent you an image", text(conversations, 0, R.id.tvConversation_Message));
    }

    @Test
    public void aTextGoesOverTheSocketAndItsEchoShowsButAnEmptyOneIsNotSent() {
        ConversationActivity chat = openChat();
        EditText input = chat.findViewById(R.id.etConversationActivity_message);
        RecyclerView list = chat.findViewById(R.id.rvChat);
        // This first tap has an empty input and must send nothing, which the one stored message at
        // the end confirms.
        chat.findViewById(R.id.ivConversationActivity_sendComment).performClick();
        input.setText("Hello Bob");
        chat.findViewById(R.id.ivConversationActivity_sendComment).performClick();
        Host.runUntil(() -> input.getText().length() == 0);
        // Only the socket's echo of the text is listed, so there is a single item.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Hello Bob", text(list, 0, R.id.tvConversation_MineMessage));
        assertEquals(1, serverMessages().size());
    }

    /** Ann picks a picture in the chat; returns the upload the chat starts for it, not yet run. */
    static Intent pickPicture(ConversationActivity chat) throws Exception {
        // Granted up front so the attachment tap goes straight to the picker rather than asking
        // for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.ivConversationActivity_addAttachment).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(chat.getCacheDir(), "photo.png");
        // An 80x50 PNG is written into the cache and returned as the picked content through the
        // picker's result.
        java.nio.file.Files.write(photo.toPath(), png(80, 50));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent upload;
        // Started services are taken in order until the ImageUpload one.
        do upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!String.valueOf(upload.getComponent()).contains(ImageUpload.class.getName()));
        return upload;
    }

    static void run(Intent upload) {
        // Builds the service and calls onStartCommand directly with start id 1, so the upload
        // happens only here.
        Robolectric.buildService(ImageUpload.class, upload).create().get().onStartCommand(upload, 0, 1);
    }

    /** Until the newest row is one's own picture as the server has it (no upload spinner). */
    static void echoed(RecyclerView list) {
        // Position 0 needs a bound view holder that has the spinner view, with that spinner GONE.
        Host.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pbImageUploading) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pbImageUploading).getVisibility() == View.GONE);
    }

    @Test
    public void aPickedImageShowsWhileItUploadsThenGoesOverTheSocket() throws Exception {
        ConversationActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.rvChat);
        Intent upload = pickPicture(chat);
        // Before the upload runs, the picked picture is already listed at position 0 with its
        // spinner visible.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.pbImageUploading).getVisibility());

        run(upload);
        echoed(list);
        assertEquals(1, list.getAdapter().getItemCount());
        List<MessageOutput> stored = serverMessages();
        assertEquals(1, stored.size());
        // Type 1 is the image type, the same value say uses.
        assertEquals(1, (int) stored.get(0).getType());
        row(list, 0).findViewById(R.id.ivImageListItem).performClick();
        Intent zoom = shadowOf(chat).getNextStartedActivity();
        // The viewer opens at index 0, and its "imagesList" extra holds the stored document URL.
        assertEquals(0, zoom.getIntExtra("position", -1));
        assertTrue(zoom.getStringExtra("imagesList").contains(stored.get(0).getDocumentUrl()));
    }

    @Test
    public void textsDuringOnesPictureUploadAndBeforeItsEchoAreAddedAndThePictureComesNewest() throws Exception {
        ConversationActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.rvChat);
        EditText input = chat.findViewById(R.id.etConversationActivity_message);
        Intent upload = pickPicture(chat);
        // Bob's text arrives while the picture still waits for its upload.
        say("bob", this.chat, "Hello Ann");
        Host.runUntil(() -> list.getAdapter().getItemCount() == 2);
        chat.onBackPressed();
        // Back during an upload is refused with a toast, and the chat stays open.
        assertEquals("Image is Uploading", ShadowToast.getTextOfLatestToast());
        assertFalse(chat.isFinishing());
        // Left unsent; the final check expects it still in the input.
        input.setText("Nice");

        // Uploads counted before run, so the loop below can see run(upload) post the picture.
        int uploads = server.asked("POST documents");
        run(upload);
        // bob speaks after the picture is sent and before its echo: the server takes it only once he has
        long end = System.currentTimeMillis() + 20000;
        while (server.asked("POST documents") == uploads && System.currentTimeMillis() < end) Thread.sleep(10);
        synchronized (server) {
            Host.runUntil(() -> "Image Upload SuccessFully".equals(ShadowToast.getTextOfLatestToast()));
            // one's own picture, sent and not yet echoed (below bob's text), opens at its page
            row(list, 1).findViewById(R.id.ivImageListItem).performClick();
            assertEquals(0, shadowOf(chat).getNextStartedActivity().getIntExtra("position", -1));
            say("bob", this.chat, "Are you there?");
        }
        echoed(list);
        // Three items: the picture at 0, then bob's texts, latest first.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Are you there?", text(list, 1, R.id.tvConversation_OtherMessage));
        assertEquals("Hello Ann", text(list, 2, R.id.tvConversation_OtherMessage));
        assertEquals("Nice", input.getText().toString());
    }

    @Test
    public void aPictureThatFailsToUploadLeavesNoPlaceholder() throws Exception {
        ConversationActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.rvChat);
        Intent upload = pickPicture(chat);
        assertEquals(1, list.getAdapter().getItemCount());
        // toSingleDefault(true).toObservable() turns the sign-out's completion into an Observable
        // emitting true, which is what await is given here.
        await(new AppAsync().signOut(null).toSingleDefault(true).toObservable()); // the session ends: the upload is refused
        run(upload);
        Host.runUntil(() -> "Image Upload Failed".equals(ShadowToast.getTextOfLatestToast()));
        // The placeholder added when the picture was picked is removed, leaving the list empty.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theOtherUsersTextAndImageAreAddedAtTheBottomLive() {
        // Ann's text is said before the chat opens, so it is in the first page; bob's two messages
        // come after opening and must arrive live.
        say("ann", chat, "Hi Bob");
        ConversationActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.rvChat);
        say("bob", this.chat, "Hello Ann");
        Host.runUntil(() -> list.getAdapter().getItemCount() == 2);
        say("bob", this.chat, bobDoc);
        Host.runUntil(() -> list.getAdapter().getItemCount() == 3);
        // Bob's picture at position 0 is expected to use view type 4.
        assertEquals(4, list.getAdapter().getItemViewType(0));
        assertEquals("Hello Ann", text(list, 1, R.id.tvConversation_OtherMessage));
        assertEquals("Hi Bob", text(list, 2, R.id.tvConversation_MineMessage));
    }

    @Test
    public void anOwnMessageIsDeletedAfterConfirming() {
        say("ann", chat, "Keep");
        say("ann", chat, "Drop");
        ConversationActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.rvChat);
        Host.runUntil(() -> list.getAdapter().getItemCount() == 2);
        // Long press on the newest message, "Drop", then the dialog's positive button.
        row(list, 0).findViewById(R.id.tvConversation_MineMessage).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogPositive).performClick();
        Host.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Keep", text(list, 0, R.id.tvConversation_MineMessage));
        List<MessageOutput> stored = serverMessages();
        assertEquals(1, stored.size());
        assertEquals("Keep", stored.get(0).getBody());
    }

    @Test
    public void anImageOpensFullScreenAmongTheConversationsImagesAlsoOnesThatArriveLive() throws Exception {
        // One picture of bob's and ann's text exist before opening; two more pictures of bob's
        // arrive live.
        say("bob", chat, bobDoc);
        say("ann", chat, "Nice");
        ConversationActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.rvChat);
        Host.runUntil(() -> list.getAdapter().getItemCount() == 2);
        say("bob", this.chat, bobDoc);
        say("bob", this.chat, bobDoc);
        Host.runUntil(() -> list.getAdapter().getItemCount() == 4);
        // Row 1 holds the second of three pictures. The text is not among the pager's pages, so
        // the pager is expected to hold 3 and open on index 1.
        row(list, 1).findViewById(R.id.ivImageListItem).performClick();
        ViewPager pager = Host.follow(chat).findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** The chat socket closed while it connects stays closed, and connects again on its client, as sending does when it is down. */
    @Test
    public void theSocketClosedWhileConnectingStaysClosedAndConnectsAgain() throws Exception {
        // The socket is built with sid and utoken parameters from Constants and is closed at once,
        // with code 1001 and reason "onPause", while still connecting.
        ActionCable cable = ActionCable.newInstance().url(ApiClient.SOCKET_URL).addParam("sid", String.valueOf(Constants.SID))
                .addParam("utoken", Constants.UTOKEN).setupConnection().connectCable();
        cable.closeCable(1001, "onPause");
        // A second passes so that a connection finishing late would have shown.
        Host.runFor(1000);
        assertFalse(cable.isConnected());
        // Connecting again calls setupConnection before connectCable, as the first connect did.
        cable.setupConnection().connectCable();
        Host.runUntil(cable::isConnected);
    }
}
