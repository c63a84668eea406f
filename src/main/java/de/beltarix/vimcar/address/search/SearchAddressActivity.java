/*
 * Lets the user search for an address among suggestions built from the typed query, the stored
 * profile and contacts, and Google Places, and returns the chosen address as an AddressDTO result.
 * onCreate builds the view, the SearchAddressModel and their bindings, reads the intent extras and
 * fills the search field. onResume then connects the search field to a query stream and subscribes
 * to the suggestions; onPause undoes both. Each batch of suggestions is copied into the model and
 * pushed to the views by refresh. A selected item is either returned at once or sent through the
 * edit address screen, whose result is passed on in onActivityResult.
 */
package de.beltarix.vimcar.address.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.connector.google.AddressDTO;
import de.beltarix.connector.google.places.GooglePlacesApi;
import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.Address;
import de.beltarix.vimcar.model.Contact;
import de.beltarix.vimcar.model.Profile;
import de.beltarix.vimcar.model.WorldCoordinates;
import de.beltarix.vimcar.model.utils.AddressUtil;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.trip.AddressPresenter;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.Toasts;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * This activity is used to search and select an address. The following steps are involved:
 * <ol>
 * <li>User enters search string.
 * <li>User selects one of the suggestions.
 * <li>If the selected suggestion does not contains street <emph>and</emph> number the user is forwarded to the edit address screen.
 * <li>If the selected suggestion does contain street <emph>and</emph> number the suggestion is returned.
 * </ol>
 * This activity should be called via {@link #newCreateIntent(Context)} or {@link #newUpdateIntent(Context, String, Address, WorldCoordinates)}.
 */
public class SearchAddressActivity extends ServerAccessingActivity implements SearchAddressView.ItemSelectedListener {

    /**
     * These keys are written only by the two intent factories and read back only in initParams.
     */
    private static final String ADDRESS_DTO_KEY = "address_dto_key_extra";
    private static final String INITIAL_QUERY_KEY = "initial_query_key_extra";

    /**
     * Set only from an update intent; after newCreateIntent both address and worldCoordinates stay
     * null.
     */
    private Address address;
    private WorldCoordinates worldCoordinates;
    /**
     * Consumed once in createQueryObservable and then cleared, so a later resume does not replay
     * it.
     */
    private String initialQuery;
    private SearchView searchView;
    private SearchAddressModel model;
    private Subscription subscription;
    protected GooglePlacesApi googlePlacesApi;
    private ViewHandler viewHandler;

    /**
     * Starts from newCreateIntent, so the clear-top flag applies here as well. The query is stored
     * only when it is non-empty, which leaves initialQuery null otherwise.
     */
    public static Intent newUpdateIntent(Context context, String initialQuery, Address address, WorldCoordinates worldCoordinates) {
        Intent intent = newCreateIntent(context);
        AddressDTO addressDTO = AddressDTO.from(address, worldCoordinates);
        intent.putExtra(ADDRESS_DTO_KEY, addressDTO);
        if (!StringUtils.isEmpty(initialQuery)) {
            intent.putExtra(INITIAL_QUERY_KEY, initialQuery);
        }
        return intent;
    }

    public static Intent newCreateIntent(Context context) {
        Intent intent = new Intent(context, SearchAddressActivity.class);
        // If an instance of this activity is already on the back stack, the activities above it
        // are cleared instead of stacking another search screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googlePlacesApi = DI.from(this).googlePlacesApi();
        initDoneCancelActionBar();
        SearchAddressView view = new SearchAddressView(this, this);
        searchView = view.getSearchView();
        model = new SearchAddressModel();
        setContentView(view);
        // Bindings are created only after both the view and the model exist, because
        // AddressSuggestionsListBinding reads the model's suggestion list in its constructor.
        viewHandler = new ViewHandler(this, view, model);
        viewHandler.createBindings();
        // initParams must run before initSearchView, which picks the field text from initialQuery
        // and address.
        initParams();
        initSearchView();
    }

    private void initParams() {
        Intent intent = getIntent();
        // Without an intent or extras, address, worldCoordinates and initialQuery all stay null.
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        if (extras.containsKey(ADDRESS_DTO_KEY)) {
            AddressDTO addressDTO = extras.getParcelable(ADDRESS_DTO_KEY);
            address = addressDTO.getAddress();
            worldCoordinates = addressDTO.getWorldCoordinates();
        }
        if (extras.containsKey(INITIAL_QUERY_KEY)) {
            initialQuery = extras.getString(INITIAL_QUERY_KEY);
        }
    }

    /**
     * A non-empty initial query is submitted. Otherwise the stored address is shown as text
     * without submitting, or the field is cleared. No query listener exists yet because onResume
     * installs it, so the address text is not fed into the query stream.
     */
    private void initSearchView() {
        if (!StringUtils.isEmpty(initialQuery)) {
            searchView.setQuery(initialQuery, true);
        } else if (address != null) {
            searchView.setQuery(AddressPresenter.getSearchAddressString(address), false);
        } else {
            searchView.setQuery("", true);
        }
    }

    private void initDoneCancelActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View customActionBarView = ((LayoutInflater) actionBar.getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.actionbar_custom_view_done_cancel_title, null);

        // We do not want to see "Done" button in this Activity.
        View doneButton = FindViewUtil.findById(customActionBarView, R.id.actionbar_done);
        doneButton.setVisibility(View.INVISIBLE);
        View cancelButton = FindViewUtil.findById(customActionBarView, R.id.actionbar_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        TextView title = (TextView) FindViewUtil.findById(customActionBarView, R.id.actionbar_title);
        title.setText(R.string.i18n_address_search_title);
        // The mask covers custom, home and title, but only the custom view flag is set, so home
        // and title are turned off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void onCancel() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with a new query subject and listener. refresh then updates the
        // connection state against whatever suggestions the model still holds.
        subsribeToData();
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unsubscribeFromData();
    }

    private void subsribeToData() {
        subscription = createAddressSuggestionsObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<List<AddressSuggestionModel>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Under the Rx contract an error ends this subscription, so no more
                        // suggestions arrive until the next resume subscribes again.
                        Timber.e(e, "Failed");
                        Toasts.showLong(SearchAddressActivity.this, R.string.i18n_connection_failure);
                    }

                    @Override
                    public void onNext(List<List<AddressSuggestionModel>> addressSuggestionModels) {
                        // The results are copied into the model's existing list, the same instance
                        // the adapter was given when the binding was built.
                        model.setSuggestions(addressSuggestionModels);
                        refresh();
                    }
                });
    }

    private Observable<List<List<AddressSuggestionModel>>> createAddressSuggestionsObservable() {
        // Profile and contacts are read once for each subscription and wrapped as single-value
        // observables. Changes made to storage while this screen is resumed show up only after the
        // next resume.
        Profile profile = storage.profile().read();
        List<Contact> contacts = storage.contacts().readAll();
        Context applicationContext = getApplicationContext();

        Observable<String> query = createQueryObservable();
        Observable<Profile> profileObservable = Observable.just(profile);
        Observable<List<Contact>> contactsObservable = Observable.just(contacts);
        // Taken from the address of the update intent; when the screen was opened with
        // newCreateIntent, address is null here.
        String countryCode = AddressUtil.getCountryCode(address);
        return AddressSuggestions.createSuggestionObservable(query,
                profileObservable,
                contactsObservable,
                worldCoordinates, countryCode,
                googlePlacesApi,
                applicationContext);
    }

    private Observable<String> createQueryObservable() {
        // A PublishSubject delivers only to current subscribers. subsribeToData subscribes as soon
        // as this method returns, before the user can type.
        final PublishSubject<String> querySubject = PublishSubject.create();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit is handled like typing, so the submitted text is emitted again.
                onQueryTextChange(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                querySubject.onNext(newText);
                return true;
            }
        });
        // initSearchView submitted the initial query before any listener was installed: it
        // reaches the suggestions once, ahead of what is typed.
        Observable<String> queries = querySubject.asObservable();
        if (initialQuery != null) {
            queries = queries.startWith(initialQuery);
            // Clearing the value means only the first subscription starts with the initial query.
            initialQuery = null;
        }
        return queries;
    }

    private void unsubscribeFromData() {
        // This relies on subsribeToData having set the subscription during onResume. Removing the
        // listener stops input from reaching the discarded subject.
        subscription.unsubscribe();
        searchView.setOnQueryTextListener(null);
    }

    @Override
    public void onItemSelected(int groupIndex, int childIndex) {
        // The indices come from SearchAddressView's child click and select the group list, then
        // the item in it. For example, groupIndex 1 and childIndex 0 give the first suggestion of
        // the second group.
        AddressSuggestionModel listItem = model.getSuggestion(groupIndex, childIndex);
        AddressSuggestionModel.Type type = listItem.getType();
        switch (type) {
            case MANUAL:
                // A null address makes editAddress build one from the text typed in the search
                // field.
                editAddress(null, worldCoordinates);
                break;

            case CONTACT:
            case PLACE_DETAIL:
            case PROFILE:
                Address address = listItem.getAddress();
                WorldCoordinates coordinates = listItem.getWorldCoordinates();
                if (AddressUtil.hasStreetNumber(address)) {
                    // If a complete address was selected close the search address screen and return selection result.
                    finishWithResult(address, coordinates);
                } else {
                    // If an incomplete address was selected forward to the edit address screen .
                    editAddress(address, coordinates);
                }
                break;
            default:
                // Reached by any type not listed above.
                throw new IllegalArgumentException("Unexpected item type: " + type);
        }
    }

    private void finishWithResult(Address selectedAddress, WorldCoordinates selectedCoordinates) {
        Intent intent = new Intent();
        AddressDTO addressDTO = AddressDTO.from(selectedAddress, selectedCoordinates);
        // onActivityResult reads the edit screen's result under this same "address" key and passes
        // it on through this method.
        intent.putExtra("address", addressDTO);
        setResult(Activity.RESULT_OK, intent);
        finish();
        Toasts.showLong(this, R.string.i18n_address_search_toast_changed);
    }

    private void editAddress(Address anAddress, WorldCoordinates worldCoordinates) {
        Address address = anAddress;
        CharSequence query = searchView.getQuery();
        // A query is parsed only when no address was given, which is the MANUAL case; if the query
        // is also null, a null address is passed on.
        if (anAddress == null && query != null) {
            address = AddressUtil.fromComaSeparatedString(query.toString());
        }
        // requestCode 0; onActivityResult does not check the request code, so any OK result with
        // data is treated as an edited address.
        route.toEditAddress(this, address, worldCoordinates, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the result of an address editing was positive close this search address screen an return
        // edited address.
        if (resultCode == RESULT_OK && data != null && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            AddressDTO addressDTO = extras.getParcelable("address");
            finishWithResult(addressDTO.getAddress(), addressDTO.getWorldCoordinates());
        }
    }

    @Override
    protected void refresh() {
        // The connection flag is set before updateView so the visibility bindings read the current
        // state. The no-connection view still requires an empty suggestion list.
        model.setShowNoConnection(!networkConnected());
        viewHandler.updateView();
    }
}
