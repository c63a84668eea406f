/*
 * Screen for creating or updating a contact. It builds a ContactEditViewModel, read from storage
 * when an id extra is present and empty otherwise, wraps it in a ContactEditView, and lets
 * ViewHandler copy values between the two. User actions arrive as listeners or as bus events from
 * the view and the confirm dialog. Saving copies the view into the model, validates, and calls the
 * data manager, then finishes after a ContactChangedEvent on success. Deleting, address search,
 * address undo and contact-list loading each change the model and then refresh the view.
 */
package de.beltarix.vimcar.contactsreasons.contact.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cocosw.undobar.UndoBarController;
import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.connector.google.AddressDTO;
import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.contactsreasons.contact.ContactViewModel;
import de.beltarix.vimcar.contactsreasons.contact.events.AddressClickedEvent;
import de.beltarix.vimcar.contactsreasons.contact.events.ContactChangedEvent;
import de.beltarix.vimcar.contactsreasons.contact.events.ContactSelectedEvent;
import de.beltarix.vimcar.contactsreasons.contact.events.DeleteAddressClicked;
import de.beltarix.vimcar.contactsreasons.contact.list.ContactListItemLoader;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;
import de.beltarix.vimcar.util.EditMode;
import de.beltarix.vimcar.util.ErrorHandler;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

import static de.beltarix.vimcar.util.FindViewUtil.findById;

/**
 * Activity to edit a contact. Has to be started with either {@link ContactEditActivity#newCreateIntent(Context)} or
 * {@link ContactEditActivity#newUpdateIntent(Context, Long)}.
 */
public class ContactEditActivity extends ServerAccessingActivity implements LoaderManager.LoaderCallbacks<List<ContactViewModel>> {

    /**
     * Extra key holding the contact id; its presence alone switches the screen to UPDATE mode.
     */
    private static final String ARG_ID = "tripId";
    /**
     * edit mode
     */
    private EditMode mode = EditMode.CREATE;
    /**
     * UI binding handler
     */
    private ViewHandler viewHandler;

    /**
     * view model
     */
    private ContactEditViewModel model;

    /**
     * main view
     */
    private ContactEditView view;
    /**
     * Undo bar for the last address deletion, kept so it can be cleared on pause or replaced when
     * another address is deleted.
     */
    private UndoBarController.UndoBar undoBar;

    /**
     * initModel reads the id back, so any intent carrying this extra opens in UPDATE mode.
     */
    public static Intent newUpdateIntent(Context context, Long contactId) {
        Intent intent = new Intent(context, ContactEditActivity.class);
        intent.putExtra(ARG_ID, contactId);
        return intent;
    }

    /**
     * No id extra, so initModel falls back to CREATE with an empty contact.
     */
    public static Intent newCreateIntent(Context context) {
        Intent intent = new Intent(context, ContactEditActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView needs model and mode, and the action bar title reads both the
        // mode and the model's name.
        initModel();
        initView();
        initDoneCancelActionBar();
    }

    @Override
    protected void refresh() {
        // nothing to do
    }

    @Override protected void onPause() {
        // An undo offered for a deleted address is dropped once the screen pauses, and the address
        // stays removed from the model.
        clearUndoBarIfPresent();
        super.onPause();
    }

    private void clearUndoBarIfPresent() {
        // Clearing and nulling the bar keeps at most one undo bar alive for this screen.
        if (undoBar != null) {
            undoBar.clear();
            undoBar = null;
        }
    }

    /**
     * initialize model
     */
    private void initModel() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The contact is read from local storage, not from the server.
                if (extras.containsKey(ARG_ID)) {
                    long contactId = extras.getLong(ARG_ID);
                    Contact contact = storage.contacts().read(contactId);
                    model = new ContactEditViewModel(contact);
                }
            }
        }

        // Example: started via newCreateIntent, there are no extras, so model is still null, mode
        // becomes CREATE and a new empty contact is used.
        if (model != null) {
            mode = EditMode.UPDATE;
        } else {
            mode = EditMode.CREATE;
            model = new ContactEditViewModel();
        }

        // The view model needs the mode to decide whether the delete-contact button is visible.
        model.setEditMode(mode);

        // load contact list for auto complete
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * initialize view
     */
    private void initView() {
        // The view gets the bus so its address and delete-address clicks reach the @Subscribe
        // handlers below.
        view = new ContactEditView(this, bus, mode);
        setContentView(view);
        viewHandler = new ViewHandler(this, view, model);
        // The focus binding is added separately after the annotated bindings and binds the whole
        // view against the name property.
        viewHandler.createBindings();

        // bind view focus bindings
        viewHandler.addBinding(view, "name", EditContactViewFocusBinding.class);

        // update view
        if (mode != EditMode.CREATE) {
            // In CREATE mode the empty model is not pushed to the view; in UPDATE mode the inputs
            // are filled from the stored contact.
            viewHandler.updateView();
        }

        // The company field is the last input, so its keyboard done action saves in the same way
        // as the done button.
        TextView ok = view.getEditTextCompany();
        ok.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    manipulateContactAndDismiss();
                    return true;
                }
                // Returning false for other actions lets the default editor handling run.
                return false;
            }
        });

        view.getDeleteContactButton().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // On confirm the dialog posts OnDeleteConfirmedEvent, which onDeleteConfirmed
                // handles.
                DialogFragment newFragment = new ConfirmDeleteDialogFragment();
                newFragment.show(getSupportFragmentManager(), "ConfirmDeleteDialogFragment");
            }
        });
    }

    private void initDoneCancelActionBar() {
        final ActionBar actionBar = getSupportActionBar();

        // The action bar's themed context is used so the inflated custom view picks up the action
        // bar's styling.
        LayoutInflater inflater = (LayoutInflater)actionBar.getThemedContext()
                .getSystemService(
                        LAYOUT_INFLATER_SERVICE);
        final View customActionBarView =
                inflater.inflate(R.layout.actionbar_custom_view_done_cancel_title, null);

        // "done"
        findById(customActionBarView, R.id.actionbar_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manipulateContactAndDismiss();
            }
        });
        // "cancel"
        findById(customActionBarView, R.id.actionbar_cancel).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // cancel
                finish();
            }
        });

        // custom title
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        // The display options above show only the custom view and hide home and title, so this
        // layout fills the whole bar.
        actionBar.setCustomView(customActionBarView,
                new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView titleView = (TextView) findById(customActionBarView, R.id.actionbar_title);
        // Create shows a fixed label. Update shows the contact's name as it was when loaded, and
        // the title is not changed while editing.
        if (mode == EditMode.CREATE) {
            titleView.setText(R.string.i18n_contacts_label_add_new);
        } else {
            String name = model.getName();

            titleView.setText(name);
        }
    }

    /**
     * Saves the form: it copies view values into the model, turns on name validation, refreshes
     * the error views, and starts a create or update request only if the model validates.
     */
    private void manipulateContactAndDismiss() {
        // update model
        viewHandler.updateModel();
        // Until this flag is set, validateContactName reports valid, so the name error stays
        // hidden until the first save attempt.
        model.setUserInteracted(true);
        viewHandler.validate();
        if (ValidationUtil.validate(model)) {
            // create/update
            if (!model.isLoading()) {
                model.setLoading(true);
                switch (mode) {
                    case UPDATE:
                        Contact contact2update = model.getContact();
                        dataManager.updateContact(contact2update, new AsyncServerResponseHandler<Contact>() {
                            @Override public void onSuccess(final Contact response) {
                                // The response handler may run off the UI thread, so resetting,
                                // posting and finishing are moved onto it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        model.setLoading(false);
                                        // Tells bus subscribers that contact data changed before
                                        // this screen closes.
                                        bus.post(new ContactChangedEvent());
                                        finish();
                                    }
                                });
                            }
                            @Override public void onFailure(Contact response, ServerError throwable) {
                                // On failure the screen stays open with the entered values, and
                                // because loading is cleared the user can save again.
                                model.setLoading(false);
                                ErrorHandler.handle(ContactEditActivity.this, toastHandler, throwable);
                            }
                        });
                        break;
                    case CREATE:
                        Contact contact2create = model.getContact();
                        dataManager.createContact(contact2create, new AsyncServerResponseHandler<Contact>() {
                            @Override public void onSuccess(final Contact response) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        model.setLoading(false);
                                        bus.post(new ContactChangedEvent());
                                        finish();
                                    }
                                });
                            }
                            @Override public void onFailure(Contact response, ServerError throwable) {
                                model.setLoading(false);
                                ErrorHandler.handle(ContactEditActivity.this, toastHandler, throwable);
                            }
                        });
                        break;
                    default:
                        throw new IllegalArgumentException("Unexpected mode: " + mode);
                }
            }
        }
    }

    /**
     * Deletes the contact whose id the model holds, re-reading it from storage. On success it
     * posts ContactChangedEvent and finishes; on failure it shows an error and stays open.
     */
    private void deleteContact() {
        // update model
        viewHandler.updateModel();

        Contact contact = storage.contacts().read(model.getId());
        dataManager.deleteContact(contact, new AsyncServerResponseHandler<String>() {
            @Override public void onSuccess(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(new ContactChangedEvent());
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(String response, ServerError throwable) {
                ErrorHandler.handle(ContactEditActivity.this, toastHandler, throwable);
            }
        });
    }

    /**
     * event handler: select contact (initiated from contact list)
     *
     * @param event
     */
    @Subscribe
    public void onContactSelected(ContactSelectedEvent event) {
        Contact contact = event.getContact();
        // Delegates to the private overload, which only overwrites fields that have non-empty
        // values.
        onContactSelected(contact);
    }

    /**
     * sets values from given contact in {{@link #model}} for further manipulate operation for given contact
     * @param contact
     */
    private void onContactSelected (Contact contact) {
        // View values are pulled in first so text typed into a field the picked contact leaves
        // empty survives. Example: picking a contact with a name but no company keeps the company
        // already typed.
        viewHandler.updateModel();
        String name = contact.getName();
        if (!StringUtils.isEmpty(name)) {
            model.setName(name);
        }
        String company = contact.getCompany();
        if (!StringUtils.isEmpty(company)) {
            model.setCompany(company);
        }
        // The refresh also re-runs the focus binding, which moves focus to company once the name
        // is non-empty.
        viewHandler.updateView();
    }

    /**
     * event handler: delete confirmed
     *
     * @param event
     */
    @Subscribe
    public void onDeleteConfirmed(OnDeleteConfirmedEvent event) {
        // The confirmation arrives from ConfirmDeleteDialogFragment over the bus.
        deleteContact();
    }

    /**
     * event handler: address clicked
     *
     * @param event
     */
    @Subscribe
    public void onAddressClicked(AddressClickedEvent event) {
        // update model
        viewHandler.updateModel();
        // An empty company is passed as null, and the current address is passed along with it. The
        // chosen result comes back through onActivityResult.
        route.toSearchAddress(this, StringUtils.isEmpty(model.getCompany()) ? null : model.getCompany(), model.getAddress(),
                0);
    }

    /**
     * event handler: delete address clicked
     *
     * @param ignored
     */
    @Subscribe
    public void onAddressDeleted(DeleteAddressClicked ignored) {
        // The old address is captured so undo can restore it. Setting null also hides the
        // delete-address button, because its visibility getter checks for an address.
        final Address undoAddress = model.getAddress();
        model.setAddress(null);
        viewHandler.updateView();
        // Any earlier undo bar is cleared, so only the latest deletion can be undone.
        clearUndoBarIfPresent();
        undoBar = new UndoBarController.UndoBar(this);
        undoBar.message(R.string.i18n_message_address_deleted)
                .listener(new UndoBarController.UndoListener() {
                    @Override public void onUndo(@Nullable Parcelable parcelable) {
                        Timber.d("onUndo");
                        // Undo puts back the captured address, and the refresh shows the
                        // delete-address button again.
                        model.setAddress(undoAddress);
                        viewHandler.updateView();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with a non-null address payload changes the model; a cancelled
        // search leaves it as it was.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                AddressDTO dto = data.getExtras().getParcelable("address");
                if (dto != null) {
                    model.setAddress(dto.getAddress());
                    // Address and coordinates are taken together from the same DTO.
                    model.setWorldCoordinates(dto.getWorldCoordinates());
                    viewHandler.updateView();
                }
            }
        }
    }

    @Override
    public Loader<List<ContactViewModel>> onCreateLoader(int id, Bundle args) {
        // Contacts from the System source feed the name autocomplete; onLoadFinished places the
        // loaded items in the model.
        ContactListItemLoader listItemLoader = new ContactListItemLoader(this, storage.contacts(), ContactListItemLoader.ContactsSource.System);
        return listItemLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<ContactViewModel>> loader, List<ContactViewModel> data) {
        // The refresh lets the autocomplete binding rebuild its adapter from the new list.
        model.setContactListItems(data);
        viewHandler.updateView();
    }

    @Override
    public void onLoaderReset(Loader<List<ContactViewModel>> loader) {
        // An empty list rather than null, so no stale suggestions remain after a reset.
        model.setContactListItems(Collections.<ContactViewModel>emptyList());
        viewHandler.updateView();
    }
}
