/*
 * Runs the contacts flow end to end against the test server. MainActivity asks for the contacts
 * permission, and its getContacts service reads phones and e-mails from the device provider and
 * uploads them. The server's answer is stored as users to follow and contacts to invite, which
 * Home then shows as a friends row at 5 and an invite row at 10. DeviceContacts keeps inserted
 * data rows in memory and answers phone and e-mail queries from them. setUp registers it before
 * each test, signedInMain sets up users, posts and device contacts, and runContactsService runs
 * the started service while the test waits, so later checks see its results.
 */
package com.daldevik.newzgram.view.explore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldevik.client.model.PostInput;
import com.daldevik.client.model.SignupInput;
import com.daldevik.client.model.UserFull;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.models.ContactList;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.getContacts;
import com.daldevik.newzgram.view.profile.ProfileActivity;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;
import com.daldevik.server.NewzServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static com.daldevik.server.Host.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The contacts jobs: MainActivity uploads the device's contacts, and the Home feed offers them to follow and to invite. */
public class MainActivityContactsTest extends Hosted {

    /** The platform's contacts provider as far as its data rows go: rows put in, phones and e-mails read back. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Every inserted row in insertion order, whatever URI it was inserted under.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Returns the given URI rather than a new row URI; contact() does not use the result.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The query URI picks the MIME type: phone, e-mail, or none, in which case no row
            // matches and the cursor is empty.
            String type = uri.equals(Phone.CONTENT_URI) ? Phone.CONTENT_ITEM_TYPE : uri.equals(Email.CONTENT_URI) ? Email.CONTENT_ITEM_TYPE : null;
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows)
                if (row.getAsString(Data.MIMETYPE).equals(type))
                    cursor.addRow(Arrays.stream(projection).map(row::get).toArray());
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Application app;
    private SharedPrefencesHelper prefs;
    /**
     * Set by signedInMain and used to build the expected id-and-name strings.
     */
    private UserFull bob, cat;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = SharedPrefencesHelper.getInstance(app);
        // Registering under the contacts authority makes the ContactsContract URIs reach
        // DeviceContacts, both for contact() and for the service's queries.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void theContactsGoToTheServerAndComeBackAsUsersToFollowAndContactsToInvite() throws Exception {
        // Without a prior grant MainActivity must request the permission, with request code 2003.
        MainActivity main = signedInMain(false);
        assertEquals(2003, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.onRequestPermissionsResult(2003, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the upload started by the permission result; the stored lists hold its outcome
        // after this.
        runContactsService();
        // bob by his e-mail in other letters, cat by her phone as the device writes it; the caller is in neither list
        assertEquals(bob.getId() + " bob, " + cat.getId() + " cat", names(prefs.getUsersToFollow()));
        // Invite entries keep the device's contact ids and display names: contacts 3 and 4 remain.
        // 1 and 2 matched server users, and 5 is the caller.
        assertEquals("3 Dan Roe, 4 Eve Moss", names(prefs.getContactsToInvite()));

        // After following the first suggested user, a second permission result runs a second
        // upload, whose answer must drop that user.
        await(new AppAsync().followUser(String.valueOf(bob.getId())));
        main.onRequestPermissionsResult(2003, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        runContactsService();
        assertEquals(cat.getId() + " cat", names(prefs.getUsersToFollow())); // one already followed is no longer suggested
    }

    @Test
    public void deniedContactsAreNotUploadedAndTheFeedHasNoContactRows() throws Exception {
        MainActivity main = signedInMain(false);
        main.onRequestPermissionsResult(2003, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial must start no getContacts service.
        assertNull(contactsService());
        feed(main, 10); // ten posts and no row between them
        // names gives the empty string for an empty list, so both stored lists must be empty.
        assertEquals("", names(prefs.getUsersToFollow()) + names(prefs.getContactsToInvite()));
    }

    @Test
    public void aSuggestedUserIsFollowedFromTheFriendsRowAndAnAvatarOpensTheProfile() throws Exception {
        // Position 5 holds the friends row; its first child is the first stored user to follow,
        // bob.
        RecyclerView row = row(5, "Friends on Newzician");
        row.getChildAt(0).findViewById(R.id.btFollow).performClick();
        // Following removes that user from the row and records one following on the server. The
        // stored list must be rewritten to hold only the remaining user.
        Host.runUntil(() -> row.getAdapter().getItemCount() == 1);
        assertEquals((Integer) 1, NewzServer.shared().user("ann").getFollowingCount());
        assertEquals(cat.getId() + " cat", names(prefs.getUsersToFollow()));

        // Waits until the child views match the adapter before tapping the remaining avatar, which
        // must open that user's profile.
        Host.runUntil(() -> row.getChildCount() == 1);
        row.getChildAt(0).findViewById(R.id.tvEmptyImage).performClick();
        Activity profile = Host.follow((Activity) row.getContext());
        assertEquals(ProfileActivity.class, profile.getClass());
        TextView name = profile.findViewById(R.id.tvUserName);
        Host.runUntil(() -> "cat".equals(name.getText().toString()));
    }

    @Test
    public void theInviteRowMailsOrTextsAContactAndFindsMore() throws Exception {
        // Position 10 holds the invite row, with one child per contact to invite: the phone
        // contact first, then the e-mail one.
        RecyclerView row = row(10, "Invite friends on Newzician");
        Activity main = (Activity) row.getContext();
        Host.runUntil(() -> row.getChildCount() == 2);
        row.getChildAt(0).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // A phone contact is texted: sms: plus the number exactly as the device stored it, with
        // the store link as the message body.
        assertEquals("sms:0049 170 5550000", sms.getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.daldevik.newzgram", sms.getStringExtra("sms_body"));

        row.getChildAt(1).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // An e-mail contact gets a chooser wrapping ACTION_SEND with the address and the
        // invitation subject.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"eve@x.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Invitation to Newzician", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        ((View) row.getParent()).findViewById(R.id.tvLabelFindMore).performClick();
        // Find more, reached through the row's parent view, must open InviteActivity.
        assertEquals(InviteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With checkActivities on, the SMS intent no longer resolves, so the same tap must end in
        // the toast.
        shadowOf(app).checkActivities(true); // a device without an SMS app
        row.getChildAt(0).performClick();
        assertEquals("There are no SMS clients installed.", ShadowToast.getTextOfLatestToast());
    }

    // ---- the way there

    /**
     * bob (by e-mail) and cat (by phone) on the server, ann signed in with ten posts, and five
     * contacts on the device: bob's, cat's, two others and ann's own. MainActivity started (and,
     * when uploaded, its contacts service run before the feed shows).
     */
    private MainActivity signedInMain(boolean uploaded) throws Exception {
        bob = Host.signUp("bob");
        SignupInput phone = new SignupInput().username("cat");
        phone.setName("cat");
        phone.setPhone("491511234567");
        phone.setPassword("Password1");
        phone.setPasswordConfirmation("Password1");
        // This account is made with a phone number, so one device contact can match it only by
        // phone.
        cat = await(new AppAsync().signUpUser(phone)).getUser();
        Host.signUp("ann");
        for (int i = 1; i <= 10; i++) {
            PostInput post = new PostInput();
            post.setTitle("News " + i);
            // Each post has only a title and category 1.
            post.setCategoryIds(Collections.singletonList(1));
            await(new AppAsync().createPost(post));
        }
        // Written through the resolver, so DeviceContacts already holds these rows when the
        // service queries phones and e-mails.
        contact("1", "Bob Stone", Email.CONTENT_ITEM_TYPE, "Bob@Example.org");
        contact("2", "Cat Wu", Phone.CONTENT_ITEM_TYPE, "+49 151-1234567");
        contact("3", "Dan Roe", Phone.CONTENT_ITEM_TYPE, "0049 170 5550000");
        contact("4", "Eve Moss", Email.CONTENT_ITEM_TYPE, "eve@x.org");
        contact("5", "Ann Lee", Email.CONTENT_ITEM_TYPE, "ann@example.org");
        // Only create runs here, so the upload can run between create and start.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        if (uploaded) runContactsService(); // the upload MainActivity started ends before Home's feed is made
        return main.start().postCreate(null).resume().visible().get();
    }

    /** With contacts allowed: MainActivity's upload, then the row at this position of the Home feed. */
    private RecyclerView row(int position, String label) throws Exception {
        // Granting before MainActivity is created means no permission result is needed before
        // signedInMain runs the contacts service.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = signedInMain(true);
        // Twelve items: ten posts, the friends row at 5 and the invite row at 10, so posts fill
        // positions 0 to 4, 6 to 9 and 11.
        RecyclerView feed = feed(main, 12);
        View item = row(feed, position);
        assertEquals(label, text(item, R.id.tvLabelFriendsOnNewzician));
        // The row's inner list of people, whose children the tests tap.
        return item.findViewById(R.id.rvToFollows);
    }

    private static RecyclerView feed(Activity main, int rows) {
        // The one-slot array lets the lambda keep the view it finds. The wait ends only when the
        // adapter holds exactly the given count.
        RecyclerView[] feed = new RecyclerView[1];
        Host.runUntil(() -> (feed[0] = main.findViewById(R.id.rvGetPosts)) != null && feed[0].getAdapter() != null
                && feed[0].getAdapter().getItemCount() == rows);
        return feed[0];
    }

    private Intent contactsService() {
        Intent intent;
        // Takes started services from Robolectric's queue, skipping others, until a getContacts
        // intent turns up. Returns null when the queue runs out; the skipped intents are consumed
        // either way.
        do intent = shadowOf(app).getNextStartedService();
        while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(getContacts.class.getName())));
        return intent;
    }

    /**
     * The service MainActivity started, run as the platform runs an IntentService: onHandleIntent on its
     * worker thread. The main thread waits meanwhile, so Home's feed is made after the upload.
     */
    private void runContactsService() throws InterruptedException {
        Intent intent = contactsService();
        ServiceController<getContacts> service = Robolectric.buildService(getContacts.class, intent).create();
        // Flags 0 and start id 1, as for a first start; the intent is handed to the service here.
        service.get().onStartCommand(intent, 0, 1);
        // Polls every 10 ms, at most 2000 times (about 20 seconds), for the service to stop
        // itself. The loop then ends without failing, and destroy runs either way.
        for (int i = 0; i < 2000 && !shadowOf(service.get()).isStoppedBySelf(); i++) Thread.sleep(10);
        service.destroy();
    }

    private void contact(String id, String name, String type, String value) {
        ContentValues row = new ContentValues();
        row.put(Data.CONTACT_ID, id);
        row.put(Data.DISPLAY_NAME, name);
        row.put(Data.MIMETYPE, type);
        // The value goes in DATA1, the column the phone and e-mail queries both read.
        row.put(Data.DATA1, value);
        app.getContentResolver().insert(Data.CONTENT_URI, row);
    }

    private static String names(List<ContactList> contacts) {
        // Each entry becomes its id, a space and its name, joined by a comma and a space; an empty
        // list gives the empty string.
        return contacts.stream().map(c -> c.getId() + " " + c.getName()).collect(Collectors.joining(", "));
    }
}
