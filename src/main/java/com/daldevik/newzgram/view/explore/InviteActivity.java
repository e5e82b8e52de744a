/*
 * Lists the device's contacts for picking and hands the phone numbers of the picked ones to an SMS
 * app as an invitation. onCreate makes a presenter that owns both the full contact list and the
 * selected list. An AsyncTask fills the full list off the main thread once contact permission is
 * granted, then rebinds the recycler to it. Typing in the search box narrows the shown rows into
 * filterdNames, and row taps add or remove contacts in the presenter's selected list, capped at
 * 10. The toolbar's Invite action joins every phone number of the selected contacts into one sms:
 * URI.
 */
package com.daldevik.newzgram.view.explore;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.AllContactsAdapter;
import com.daldevik.newzgram.contractor.InviteContracter;
import com.daldevik.newzgram.models.ContactList;
import com.daldevik.newzgram.presenter.explore.InvitePresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends BaseActivity implements AllContactsAdapter.onContactItemClickListener, InviteContracter.View
{
    private RecyclerView rvContacts;
    private AllContactsAdapter allContactsAdapter;
    private InvitePresenter presenter;
    private EditText etSearch;
    /**
     * Holds the current search result. Rows of a filtered adapter are indexed into this list, so
     * it must be the same list last handed to the adapter's filterList.
     */
    private ArrayList<ContactList> filterdNames = new ArrayList<>();
    /**
     * Built once in onCreate and run either there or from the permission callback; an AsyncTask
     * instance can only be executed once.
     */
    private AsyncTask<Void, Void, Void> contactsLoader;

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_invite);

        setToolbar();

        presenter = new InvitePresenter(this);

        etSearch = findViewById(R.id.etSearch);
        // The recycler is bound to the presenter's lists before any contacts are loaded, so the
        // search box and row taps have an adapter from the start; onPostExecute binds it again
        // after loading.
        initContactRecycler();

        contactsLoader = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute () {
                super.onPreExecute();
                Progress.show(InviteActivity.this, "Loading Contacts");
            }

            @Override
            protected Void doInBackground (Void... voids) {
                // Runs on a worker thread and stores the contacts in the presenter; the UI reads
                // them only after onPostExecute runs on the main thread.
                presenter.setContactLists(Utils.getEmailsNPhones(getApplicationContext()));
                return null;
            }

            @Override
            protected void onPostExecute (Void aVoid) {
                super.onPostExecute(aVoid);
                // A new adapter is made over the presenter's lists so the recycler shows the
                // contacts just stored.
                initContactRecycler();
                Progress.dismiss();
            }
        };
        // The contacts are read once READ_CONTACTS is granted; it is asked for here when it is not.
        if (Utils.checkContactRequestPermissions(this, 2003)) {
            contactsLoader.execute();
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged (Editable editable) {
                filter(editable.toString());
            }
        });
    }

    /**
     * Builds a fresh list of contacts whose name contains the text, comparing both in lower case,
     * so "ann" matches "Joanna"; the full list's order is kept. The new list replaces filterdNames
     * so later row taps look up positions in what is on screen.
     */
    private void filter (String text) {
        filterdNames = new ArrayList<>();

        for (int i = 0; i < presenter.getContactLists().size(); i++) {
            if (presenter.getContactLists().get(i).getName().toLowerCase().contains(text.toLowerCase())) {
                filterdNames.add(presenter.getContactLists().get(i));
            }
        }
        allContactsAdapter.filterList(filterdNames);
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, matching the single permission asked for under
        // this code.
        if (requestCode == 2003 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            contactsLoader.execute();
        }
    }

    @Override
    protected void onDestroy () {
        // Lets the presenter stop its own work before the activity goes away.
        presenter.onStop();
        super.onDestroy();
    }

    private void setToolbar () {
        setToolbar("Invite Friends");
        setToolbarTitleColor(R.color.white);

        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, view -> finish());

        // Collects every phone number of each selected contact and skips contacts with none; a
        // contact with two numbers adds both as recipients.
        setToolbarRightText("Invite", R.color.white, view -> {
            List<String> invites = new ArrayList<>();
            for (int i = 0; i < presenter.getSelectedContacts().size(); i++) {
                if ((presenter.getSelectedContacts().get(i).getPhone() != null) && (presenter.getSelectedContacts().get(i).getPhone().size() > 0)) {
                    invites.addAll(presenter.getSelectedContacts().get(i).getPhone());
                }
            }
            Intent smsIntent;
            // Samsung devices get recipients split by ";" and others by ","; for numbers A and B
            // the URI is sms:A;B or sms:A,B.
            if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
                smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(("sms:" + Utils.join(invites, ";"))));
            }
            else {
                smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(("sms:" + Utils.join(invites, ","))));
            }
            Log.d("invites", invites.toString());
            smsIntent.putExtra("sms_body", "https://play.google.com/store/apps/details?id=com.daldevik.newzgram");
            // When no app handles the sms: intent, startActivity throws ActivityNotFoundException
            // and a toast reports it instead of a crash.
            try {
                startActivity(smsIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "There are no SMS clients installed.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initContactRecycler () {
        rvContacts = findViewById(R.id.rvInvites);
        rvContacts.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the presenter's own lists, so the selections changed in
        // onContactItemClicked are the ones the Invite action reads.
        allContactsAdapter = new AllContactsAdapter(this, presenter.getContactLists(), presenter.getSelectedContacts());
        rvContacts.setAdapter(allContactsAdapter);
        allContactsAdapter.setOnContactItemClickListener(this);
    }

    @Override
    public void onContactItemClicked (int position, View view, boolean isFiltered) {
        ContactList contact = presenter.getContactLists().get(position);
        if (view.getVisibility() == View.GONE) {
            // Selection stops at 10 contacts; the eleventh tap shows an alert and leaves the
            // marker hidden.
            if (presenter.getSelectedContacts().size() >= 10) {
                Dialog.getInstance(this).alertWithOneButton("Alert", "you can send 10 contacts at a time", "OK", null, null, null);
            }
            else {
                view.setVisibility(View.VISIBLE);
                if (isFiltered) {
                    presenter.getSelectedContacts().add(filterdNames.get(position));
                }
                else {
                    presenter.getSelectedContacts().add(contact);
                }
            }
        }
        else {
            view.setVisibility(View.GONE);
            // Removal matches by contact id rather than by object, removing the first selected
            // entry with that id.
            if (!isFiltered) {
                for (int i = 0; i < presenter.getSelectedContacts().size(); i++) {
                    if (contact.getId().equals(presenter.getSelectedContacts().get(i).getId())) {
                        presenter.getSelectedContacts().remove(i);
                        break;
                    }
                }
            }
            else {
                // In search mode the contact is taken from filterdNames at the tapped position,
                // and selected entries with its id are removed.
                ContactList filteredContact = filterdNames.get(position);
                for (int i = 0; i < presenter.getSelectedContacts().size(); i++) {
                    for (int j = 0; j < presenter.getSelectedContacts().size(); j++) {
                        if (filteredContact.getId().equals(presenter.getSelectedContacts().get(i).getId())) {
                            presenter.getSelectedContacts().remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }
}
