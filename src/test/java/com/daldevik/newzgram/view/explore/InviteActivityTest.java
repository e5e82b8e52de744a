/*
 * Checks the invite screen. It asks for the contacts permission and, once granted, lists the
 * device's phone contacts. It filters them by search text, allows at most ten picks, and sends the
 * picked numbers in one SMS intent. When no app can take that intent it shows a toast instead. The
 * nested Contacts provider is registered under the contacts authority and answers the phone query
 * from its phones list.
 */
package com.daldevik.newzgram.view.explore;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.daldevik.newzgram.R;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.daldevik.newzgram.view.explore.MenuActivityTest.alert;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InviteActivityTest extends Hosted {

    /** The device's contacts provider (ContactsContract, which Robolectric lacks): its phone numbers, read as the app reads them. */
    public static class Contacts extends ContentProvider {
        /**
         * Each entry is contact id, display name and number, in that order, as query reads them by
         * index.
         */
        final List<String[]> phones = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so any URI other than the
            // phone one still gets a valid, empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(Phone.CONTENT_URI))
                for (String[] phone : phones) {
                    Object[] row = new Object[projection.length];
                    // Columns are filled by name, so the caller's projection order does not
                    // matter; any column not handled here is null.
                    for (int i = 0; i < row.length; i++)
                        row[i] = projection[i].equals(Phone.CONTACT_ID) ? phone[0] : projection[i].equals(Phone.DISPLAY_NAME) ? phone[1]
                                : projection[i].equals(Phone.NUMBER) ? phone[2] : null;
                    cursor.addRow(row);
                }
            return cursor;
        }

        /**
         * onCreate returns true so provider setup succeeds; the write methods do nothing, as the
         * test only reads.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void asksForContactsAndTextsAtMostTenPickedOnes() throws Exception {
        Host.signUp("ann");
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        contacts.phones.add(new String[]{"1", "Ann Lee", "+15550100"});
        // One contact first, ten numbered ones, then a last one: twelve in all, the count the list
        // must reach.
        for (int i = 0; i < 10; i++) contacts.phones.add(new String[]{String.valueOf(10 + i), "Pat " + i, "+1555020" + i});
        contacts.phones.add(new String[]{"30", "Bob Ray", "+15550300"});

        Activity invite = Host.start(new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class));
        String[] readContacts = {Manifest.permission.READ_CONTACTS};
        // Robolectric does not answer permission requests, so the grant is made and the result
        // callback called by hand.
        assertArrayEquals(readContacts, shadowOf(invite).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(readContacts);
        invite.onRequestPermissionsResult(2003, readContacts, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView list = invite.findViewById(R.id.rvInvites);
        Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);

        EditText search = invite.findViewById(R.id.etSearch);
        search.setText("ANN");
        // The search ignores case: ANN matches exactly one contact.
        assertEquals(1, list.getAdapter().getItemCount());
        row(invite, R.id.rvInvites, 0).performClick();
        search.setText("pat");
        // pat matches the ten numbered contacts. Tapping all ten after the earlier pick makes
        // eleven, and the eleventh must be refused with the alert.
        assertEquals(10, list.getAdapter().getItemCount());
        for (int i = 0; i < 10; i++) row(invite, R.id.rvInvites, i).performClick();
        assertEquals("you can send 10 contacts at a time", alert());

        invite.findViewById(R.id.tvToolbarRightText).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The numbers follow pick order, joined by commas after sms:. The last numbered contact,
        // whose tap was refused, is absent.
        assertEquals("sms:+15550100,+15550200,+15550201,+15550202,+15550203,+15550204,+15550205,+15550206,+15550207,+15550208",
                sms.getDataString());

        // With checkActivities on, startActivity fails when no activity resolves the intent, so
        // the same tap must now end in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a device without an SMS app
        invite.findViewById(R.id.tvToolbarRightText).performClick();
        assertEquals("There are no SMS clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
