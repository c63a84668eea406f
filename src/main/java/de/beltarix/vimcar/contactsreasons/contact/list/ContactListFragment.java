/*
 * Runs the contact list screen. onCreate builds the ContactListViewModel, onCreateView builds
 * ContactListView and its bindings, and onResume restarts a loader that reads locally stored
 * contacts into the model. Search text, loader results and connectivity changes each update the
 * model and then push it to the view through one ViewHandler. Selecting a contact either opens it
 * for editing or, when the activity was started for a result, returns its server id and finishes.
 * The bus, storage, route and connectionManager fields are inherited and used without setup here.
 */
package de.beltarix.vimcar.contactsreasons.contact.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.vimcar.BeltarixFragment;
import de.beltarix.vimcar.connectivity.ConnectivityChangeEvent;
import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;
import de.beltarix.vimcar.contactsreasons.contact.edit.ContactEditActivity;
import de.beltarix.vimcar.contactsreasons.contact.events.ContactChangedEvent;
import de.beltarix.vimcar.contactsreasons.contact.events.ContactSelectedEvent;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;

import java.util.Collections;
import java.util.List;

public class ContactListFragment extends BeltarixFragment implements LoaderManager.LoaderCallbacks<List<ContactViewModel>> {

    private ContactListViewModel model;
    private ContactListView view;
    private ViewHandler viewHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search and add-contact actions
        // do not appear.
        setHasOptionsMenu(true);
        // The model must exist before onCreateView, because initView binds the view to it.
        initModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        return view;
    }

    private void initModel() {
        model = new ContactListViewModel();
    }

    private void initView() {
        view = new ContactListView(getActivity(), bus);
        viewHandler = new ViewHandler(getActivity(), view, model);
        // viewHandler is assigned only here, so updateView must not run before onCreateView.
        viewHandler.createBindings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so contacts edited in ContactEditActivity show up when the user
        // returns.
        loadAll();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_contacts, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Both submitting and every keystroke refilter the list, so results update live while
        // typing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onContactSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                onContactSearch(newText);
                return true;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_search: {
                // Opens the SearchView inside the action bar.
                item.expandActionView();
                result = true;
            }
            break;

            case R.id.action_add_contact: {
                onAddContact();
                result = true;
            }
            break;

            default: {
                // Unknown menu items are passed to the superclass, so its result decides whether
                // they count as handled.
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    public void onAddContact() {
        Intent intent = ContactEditActivity.newCreateIntent(getActivity());
        startActivity(intent);
    }

    private void onContactSearch(String query) {
        // TextUtils.isEmpty is also true for null, so a cleared or missing query is stored as "",
        // which the adapter treats as show all.
        if (TextUtils.isEmpty(query)) {
            model.setFilter("");
            updateView();
        } else {
            model.setFilter(query);
            updateView();
        }
    }

    private void loadAll() {
        // restartLoader drops any running load and its old data, so each call rereads storage; id
        // 0 is the only loader used here.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Subscribe
    public void onContactSelected(ContactSelectedEvent event) {
        // when started for a result, return the selected contact, otherwise open it for editing
        long contactId = event.getContact().getServerId();
        if (getActivity().getCallingActivity() == null) {
            route.toContactEdit(getActivity(), contactId);
        } else {
            Intent intent = new Intent();
            // Callers read the selected contact under the key "contactID".
            intent.putExtra("contactID", contactId);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Subscribe
    public void onContactChanged(ContactChangedEvent ignored) {
        // Any change triggers a full reload rather than an update of the single item.
        loadAll();
    }

    @Override
    public Loader<List<ContactViewModel>> onCreateLoader(int id, Bundle args) {
        // Only the Local source is used, so address-book entries never appear in this list.
        return new ContactListItemLoader(getActivity(), storage.contacts(), ContactListItemLoader.ContactsSource.Local);
    }

    @Override
    public void onLoadFinished(Loader<List<ContactViewModel>> loader, List<ContactViewModel> data) {
        // The data arrives already sorted by ContactListItemComparator.
        model.setContactListItems(data);
        updateView();
    }

    @Override
    public void onLoaderReset(Loader<List<ContactViewModel>> loader) {
        // Replaces the items with an empty list, so the view shows no stale contacts after the
        // loader is reset.
        model.setContactListItems(Collections.<ContactViewModel>emptyList());
        updateView();
    }

    private void updateView() {
        // Connectivity is rechecked on every refresh, so the label stays current after searches
        // and loads as well as connectivity events.
        boolean showNoInternetLabel = !connectionManager.isConnected();
        model.setShowNoInternetLabel(showNoInternetLabel);
        viewHandler.updateView();
    }

    @Subscribe
    public void onConnectivityChangeEvent(ConnectivityChangeEvent ignored) {
        updateView();
    }

}
