package com.daldevik.newzgram.utils;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.os.ResultReceiver;

import com.daldevik.client.model.Contacts;
import com.daldevik.client.model.SendContactsInput;
import com.daldevik.client.model.UserShort;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.models.ContactList;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the device's contacts to the server and saves its answer for the home feed: the users
 * found among them (its "follow" row) and the contacts not yet on the app (its "invite" row).
 * Runs on the IntentService worker thread; a failure is reported to the "receiver" extra with
 * code 404.
 */
public class getContacts extends IntentService {

    AppAsync appAsync = new AppAsync();
    ResultReceiver receiver;

    public getContacts() {
        super("getContacts");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        receiver = intent.getParcelableExtra("receiver");
        final List<ContactList> contacts;
        try {
            contacts = Utils.getEmailsNPhones(this);
        } catch (SecurityException e) {
            e.printStackTrace();
            failure();
            return;
        }
        // sendPhoneNEmails has no schedulers, so the request runs here on the worker thread.
        appAsync.sendPhoneNEmails(new SendContactsInput().contacts(new ArrayList<Contacts>(contacts))).subscribe(response -> {
            List<ContactList> toFollow = new ArrayList<>();
            for (UserShort user : response.getToFollow()) {
                toFollow.add(new ContactList(String.valueOf(user.getId()), user.getName(),
                        user.getProfilePicture() != null ? user.getProfilePicture().getUrl() : null));
            }
            // The server names the contacts to invite by id; the device's own entry is kept, with
            // its thumbnail.
            List<ContactList> toInvite = new ArrayList<>();
            for (Contacts invite : response.getToInvite()) {
                for (ContactList contact : contacts) {
                    if (contact.getId().equals(invite.getId())) {
                        toInvite.add(contact);
                        break;
                    }
                }
            }
            SharedPrefencesHelper.getInstance(this).saveUsersToFollow(toFollow);
            SharedPrefencesHelper.getInstance(this).saveContactsToInvite(toInvite);
        }, throwable -> failure());
    }

    private void failure() {
        if (receiver != null) {
            receiver.send(404, null);
        }
    }
}
