/*
 * Loads a trip by the "tripId" intent extra and binds it through ViewHandler to a TripEditView,
 * where the user enters contact, company, reason and comment for a business trip. For an
 * uncategorized trip it can first pre-fill the contact fields from a nearby stored contact. A
 * loader supplies contact list items to the model. Contact selection arrives on the event bus, and
 * contact removal arrives through the view's listener. Saving validates the model, fires the
 * reason, contact and trip server calls, and blocks on a latch for up to 45 seconds before posting
 * a categorized event and finishing.
 */
package de.beltarix.vimcar.trip.editcategory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;
import de.beltarix.vimcar.contactsreasons.contact.events.ContactSelectedEvent;
import de.beltarix.vimcar.contactsreasons.contact.list.ContactListItemLoader;
import de.beltarix.vimcar.contactsreasons.reason.Reasons;
import de.beltarix.vimcar.localstorage.util.TransientStore;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.trip.TripViewModel;
import de.beltarix.vimcar.trip.Trips;
import de.beltarix.vimcar.trip.detail.events.TripCategorizedEvent;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.Toasts;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class TripEditActivity extends ServerAccessingActivity implements TripEditView.ContactChangeListener, LoaderManager.LoaderCallbacks<List<ContactViewModel>> {

    /**
     * Because this is always true, an auto-created contact always takes the trip's end location
     * and end coordinates as its address.
     */
    private static final boolean CREATE_NEW_CONTACT_WITH_TRIP_ADDRESS = true;

    /**
     * These three are assigned in refresh(), so save, selection, removal and loader callbacks all
     * depend on refresh() having run first.
     */
    private TripViewModel model;
    private TripEditView view;
    private ViewHandler viewHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom action bar is installed before refresh() builds the content, and its done and
        // cancel buttons route to onSave() and onCancel().
        initDoneCancelActionBar();
        refresh();
    }

    private void initDoneCancelActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        // Inflating with the action bar's themed context lets the custom view pick up the action
        // bar's styling rather than the activity's.
        LayoutInflater inflater = LayoutInflater.from(actionBar.getThemedContext());
        View customActionBarView = inflater.inflate(R.layout.actionbar_custom_view_done_cancel_title, null);
        FindViewUtil.findById(customActionBarView, R.id.actionbar_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
        FindViewUtil.findById(customActionBarView, R.id.actionbar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        ((TextView) FindViewUtil.findById(customActionBarView, R.id.actionbar_title))
                .setText(R.string.i18n_pile_insert_worktrip);
        // The mask covers custom, home and title, so this enables only the custom view and turns
        // off the home icon and default title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
    }

    private void onCancel() {
        finish();
    }

    @Override
    protected void refresh() {
        // When the extra is absent, -1 is passed to the trip store as the id.
        Trip trip = storage.trips().read(getIntent().getLongExtra("tripId", -1));
        // Snapping only applies to trips still in the NEW category, and only when the user
        // preference enables it, so an already categorized trip keeps its stored contact data.
        if (trip.getCategory() == Trip.TripCategory.NEW && userPreferences.addressSnappingEnabled()) {
            List<Contact> contacts = storage.contacts().readAll();
            int snappingDistanceInMeter = userPreferences.addressSnappingDistanceInMeter();
            // The result may be null, meaning no contact was suitable. Each non-null field of a
            // found contact overwrites the trip's value, while null fields leave the trip's
            // existing value in place.
            Contact suitableContact = Trips.findSuitableContact(trip, contacts, snappingDistanceInMeter);
            if (suitableContact != null) {
                String name = suitableContact.getName();
                if (name != null) {
                    trip.setContactName(name);
                }
                String company = suitableContact.getCompany();
                if (company != null) {
                    trip.setContactCompany(company);
                }
                String reason = suitableContact.getReason();
                if (reason != null) {
                    trip.setReason(reason);
                }
                Address address = suitableContact.getAddress();
                if (address != null) {
                    trip.setContactAddress(address);
                }
            }
        }
        model = new TripViewModel(trip);
        model.setReasons(storage.reasons().readAll());

        // The whole content view is replaced on every refresh. The TripEditView constructor
        // requires this activity to implement ContactChangeListener.
        setContentView(view = new TripEditView(this));
        viewHandler = new ViewHandler(this, view, model);
        // createBindings wires the view's @Bind fields first. The extra focus binding is then
        // added, so that updateView both fills the fields and moves focus to the first empty one.
        viewHandler.createBindings();
        viewHandler.addBinding(view, "contactName", TripEditViewFocusBinding.class);
        viewHandler.updateView();

        // Loader id 0 delivers contact list items to onLoadFinished, which pushes them into the
        // model and re-renders.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item finishes the activity without saving. The item is still passed on
                // to the superclass afterwards.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSave() {
        // View values must be copied into the model before validation, or the checks would see
        // stale data.
        viewHandler.updateModel();
        model.setUserInteracted(true);
        viewHandler.validate();
        // If either check fails, the view is re-rendered so the validation state shows, and
        // nothing is sent to the server.
        if (!ValidationUtil.validate(model) || !model.validateContactName()) {
            viewHandler.updateView();
            return;
        }

        // This guard ignores a second save while one is already in progress.
        if (model.isLoading()) {
            return;
        }
        model.setLoading(true);

        // Upper bound of awaited server calls; slots not used by a call are released below.
        final int totalCountDownLatchCount = 4;
        // Each issued server call counts the latch down exactly once, whether it succeeds or
        // fails. The loop after the trip update then releases the unused slots.
        final CountDownLatch countDownLatch = new CountDownLatch(totalCountDownLatchCount);
        // This counts the server calls actually issued so far and decides how many unused slots
        // the padding loop releases.
        int countDownLatchCount = 0;

        // If the user wants to create a new reason, attempt to save it first with the server.
        String reasonString = model.getReason();
        // A reason is sent to the server only when it is non-empty and not already among the
        // locally stored reasons.
        if (!StringUtils.isEmpty(reasonString) && reasonIsUnique(reasonString)) {
            Reason reason = new Reason(reasonString);
            countDownLatchCount++;

            dataManager.createReason(reason, new AsyncServerResponseHandler<Reason>() {
                @Override
                public void onSuccess(Reason response) {
                    countDownLatch.countDown();
                }

                @Override
                public void onFailure(Reason response, ServerError throwable) {
                    ErrorHandler.handle(TripEditActivity.this, toastHandler, throwable);
                    countDownLatch.countDown();
                }
            });
        }

        Contact selectedContact = model.getSelectedContact();
        // A non-zero server id means the contact already exists on the server, so it is updated
        // with the edited fields. onContactSelected sets auto-create only for contacts whose
        // server id is 0.
        if (selectedContact != null && selectedContact.getServerId() != 0L) {
            // Save changes to selected contact
            selectedContact.setName(model.getContactName());
            selectedContact.setCompany(model.getContactCompany());
            selectedContact.setReason(model.getReason());
            selectedContact.setAddress(model.getContactAddress());
            countDownLatchCount++;

            dataManager.updateContact(selectedContact, new AsyncServerResponseHandler<Contact>() {
                @Override
                public void onSuccess(Contact response) {
                    countDownLatch.countDown();
                }

                @Override
                public void onFailure(Contact response, ServerError throwable) {
                    ErrorHandler.handle(TripEditActivity.this, toastHandler, throwable);
                    countDownLatch.countDown();
                }
            });

        } else if (model.getAutocreateContact()) {
            // Auto save a new contact using the edited contact data.
            Contact contact = new Contact();
            contact.setName(model.getContactName());
            contact.setCompany(model.getContactCompany());
            contact.setReason(model.getReason());

            if (CREATE_NEW_CONTACT_WITH_TRIP_ADDRESS) {
                contact.setAddress(model.getEndLocation());
                contact.setWorldCoordinates(model.getEndCoordinates());
            }
            countDownLatchCount++;

            // The create and update branches are mutually exclusive, so at most one contact call
            // is issued.
            dataManager.createContact(contact, new AsyncServerResponseHandler<Contact>() {
                @Override
                public void onSuccess(Contact response) {
                    countDownLatch.countDown();
                }

                @Override
                public void onFailure(Contact response, ServerError throwable) {
                    ErrorHandler.handle(TripEditActivity.this, toastHandler, throwable);
                    countDownLatch.countDown();
                }
            });

            // The toast names the company when no contact name was entered. For example, an empty
            // name with company "ACME" shows "ACME"; otherwise it shows the name.
            if (contactNameNotSpecified()) {
                Toasts.showLong(this,
                        getString(R.string.i18n_pile_input_contact_created_toast, model.getContactCompany()));
            } else {
                Toasts.showLong(this,
                        getString(R.string.i18n_pile_input_contact_created_toast, model.getContactName()));
            }
        }

        // Whether the trip was NEW must be captured before the category is overwritten to BUSINESS
        // on the next line.
        boolean showToast = model.getTrip().getCategory() == Trip.TripCategory.NEW;
        model.getTrip().setCategory(Trip.TripCategory.BUSINESS);
        countDownLatchCount++;
        dataManager.updateTrip(model.getTrip(), new AsyncServerResponseHandler<Trip>() {
            @Override
            public void onSuccess(Trip response) {
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(Trip response, ServerError throwable) {
                ErrorHandler.handle(TripEditActivity.this, toastHandler, throwable);
                countDownLatch.countDown();
            }
        });

        // At most three calls are issued, so at least one slot is always released here. For
        // example, with reason and trip calls only, the counter is 2, so the loop counts down
        // twice (at 2 and 3) and the latch then waits only on the two real calls.
        while(countDownLatchCount++ < totalCountDownLatchCount) {
            countDownLatch.countDown();
        }

        try {
            // This blocks the calling thread until every issued call has answered or 45 seconds
            // pass. The await result is ignored, so the method continues in both cases.
            countDownLatch.await(45, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Timber.e(e, "Failed to wait for business trip categorization");
        }

        // Only trips that were NEW are stored for undo and announced through TripCategorizedEvent.
        if (showToast) {
            TransientStore.setTripToUndo(model.getTrip());
            bus.post(new TripCategorizedEvent(model.getTrip()));
        }

        // RESULT_OK is set even if a call failed or the wait timed out. Failures are reported only
        // through ErrorHandler.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private boolean reasonIsUnique(String reason){
        // Uniqueness is checked against the reasons in local storage, re-read on every save.
        List<Reason> reasons = storage.reasons().readAll();
        return Reasons.checkIfReasonUnique(reasons, reason);
    }

    @Subscribe
    public void onContactSelected(ContactSelectedEvent event) {
        Contact contact = event.getContact();
        onContactSelected(contact);
    }

    private void onContactSelected(Contact contact) {
        // In-progress edits are pulled into the model first, so fields not taken from the contact,
        // such as the comment, survive the re-render.
        viewHandler.updateModel();
        model.setSelectedContact(contact);

        Trip trip = model.getTrip();
        trip.setContactName(contact.getName());
        trip.setContactAddress(contact.getAddress());
        trip.setContactCompany(contact.getCompany());
        trip.setReason(contact.getReason());

        // A contact with server id 0 is not yet on the server, so saving will create it instead of
        // updating it.
        model.setAutocreateContact(contact.getServerId() == 0);
        viewHandler.updateView();
    }

    /**
     * Invoked when the user removed the displayed contact from the view (by deleting the text).
     */
    @Override
    public void onContactRemoved() {
        // After both contact fields are cleared, no contact is selected. Saving will then
        // auto-create a contact from whatever is entered next.
        viewHandler.updateModel();
        model.setSelectedContact(null);
        model.setAutocreateContact(true);
        viewHandler.updateView();
    }

    private boolean contactNameNotSpecified() {
        return StringUtils.isEmpty(model.getContactName());
    }

    @Override
    public Loader<List<ContactViewModel>> onCreateLoader(int id, Bundle args) {
        // The loader reads from the local contact store, with the Both source option.
        return new ContactListItemLoader(this, storage.contacts(), ContactListItemLoader.ContactsSource.Both);
    }

    @Override
    public void onLoadFinished(Loader<List<ContactViewModel>> loader, List<ContactViewModel> data) {
        model.setContactListItems(data);
        viewHandler.updateView();
    }

    @Override
    public void onLoaderReset(Loader<List<ContactViewModel>> loader) {
        // On reset the model gets an empty list rather than null, and the view is re-rendered
        // without suggestions.
        model.setContactListItems(Collections.<ContactViewModel>emptyList());
        viewHandler.updateView();
    }
}
