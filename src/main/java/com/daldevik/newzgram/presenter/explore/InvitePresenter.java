/*
 * Holds the contact list and a separate list of selected contacts for the invite screen, plus a
 * CompositeDisposable that onStop disposes.
 */
package com.daldevik.newzgram.presenter.explore;

import com.daldevik.client.model.SendContactsInput;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.InviteContracter;
import com.daldevik.newzgram.models.ContactList;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class InvitePresenter  {
    private CompositeDisposable disposable;
    private AppAsync appAsync;
    private List<ContactList> contactLists,selectedContacts;
    SendContactsInput input = new SendContactsInput();
    private InviteContracter.View view;

    public InvitePresenter(InviteContracter.View view) {
        disposable = new CompositeDisposable();
        appAsync = new AppAsync();
        contactLists = new ArrayList<>();
        selectedContacts = new ArrayList<>();
        this.view = view;
    }

    public List<ContactList> getContactLists() {
        return contactLists;
    }

    /**
     * Replaces the reference rather than copying, so getContactLists afterwards returns the
     * caller's own list.
     */
    public void setContactLists(List<ContactList> contactLists) {
        this.contactLists = contactLists;
    }

    /**
     * Returns the live list, so callers change the selection by adding to or removing from it
     * directly.
     */
    public List<ContactList> getSelectedContacts() {
        return selectedContacts;
    }

    public void onStop() {
        disposable.dispose();
    }


}
