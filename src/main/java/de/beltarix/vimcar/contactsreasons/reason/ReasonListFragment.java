/*
 * Lists the stored reasons, lets the user rename or delete them, and opens NewReasonDialog from
 * the menu. On resume it reloads reasons from the inherited storage into its view model and pushes
 * them to the view through a ViewHandler, which is built with its bindings on the first refresh.
 * On pause it pulls edited names back into the model and sends each reason to the server, deleting
 * blank ones. Bus subscriptions refresh after a create or delete, clear field focus when a drawer
 * opens, and toggle the no-internet label.
 */
package de.beltarix.vimcar.contactsreasons.reason;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.vimcar.spots.R;

import de.beltarix.vimcar.BeltarixFragment;
import de.beltarix.vimcar.analytics.AnalyticsTracker;
import de.beltarix.vimcar.connectivity.ConnectivityChangeEvent;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.eventing.HideSoftKeyboardEvent;
import de.beltarix.vimcar.model.Reason;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.serverconnector.AsyncServerResponseHandler;
import de.beltarix.vimcar.serverconnector.ServerError;

import java.util.List;

import timber.log.Timber;

public class ReasonListFragment extends BeltarixFragment {

    private AnalyticsTracker analyticsTracker;

    private ReasonListView view;
    private ReasonListViewModel model = new ReasonListViewModel();
    private ViewHandler viewHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        analyticsTracker = DI.from(activity).analyticsTracker();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_reasons, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_add:
                final NewReasonDialog newReasonDialog = new NewReasonDialog();
                newReasonDialog.show(getFragmentManager(), "Anlass hinzuf\u00fcgen");
                analyticsTracker.trackReasonDetail();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new ReasonListView(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up reasons that changed while the screen was hidden.
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Edited names are sent to the server only here, when the fragment pauses, not while
        // typing.
        updateReasons();
    }

    @Subscribe
    public void onDeleteReason(ReasonEvents.OnReasonDeletedEvent event) {
        List<Reason> visibleReasons = model.getReasons();

        // The reason is matched by server id in the model list; with no match the event is ignored
        // and no server call is made.
        long reasonId = event.reason.getServerId();
        Reason reason = Reasons.findReasonById(visibleReasons, reasonId);

        if (reason != null) {
            visibleReasons.remove(event.reason);

            // The server delete gets the copy read from storage by the same id, not the object
            // shown in the list.
            final Reason dbReason = storage.reasons().read(reasonId);
            final AsyncServerResponseHandler<String> handler = new AsyncServerResponseHandler<String>() {

                @Override
                public void onSuccess(String response) {
                    // The callback can arrive after the fragment is detached, when getActivity()
                    // is null, and the refresh is then skipped; otherwise it runs on the UI thread
                    // because it touches views.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshView();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String response, ServerError throwable) {
                    Timber.e(throwable, response);
                }
            };
            dataManager.deleteReason(dbReason, handler);
        }
    }

    private void updateReasons() {
        // Lets the bindings copy the current field texts into the model's reasons before they are
        // sent.
        viewHandler.updateModel();
        for (Reason reason : model.getReasons()) {
            // A name cleared to empty deletes the reason instead of saving it; neither call acts
            // on its outcome.
            if (StringUtils.isEmpty(reason.getName())) {
                dataManager.deleteReason(reason, new AsyncServerResponseHandler<String>() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailure(String response, ServerError throwable) {
                    }
                });
            } else {
                dataManager.updateReason(reason, new AsyncServerResponseHandler<Reason>() {
                    @Override
                    public void onSuccess(Reason reason) {
                    }

                    @Override
                    public void onFailure(Reason reason, ServerError throwable) {
                    }
                });
            }
        }
    }

    private void refreshView() {
        Timber.d("Refreshing...");
        // The model list is replaced from storage on each refresh, dropping any edits that were
        // not yet saved.
        model.setReasons(storage.reasons().readAll());
        if (model != null && view != null) {
            // Bindings are created once, on the first refresh after the view exists; later
            // refreshes only push model values into the view.
            if (viewHandler == null) {
                viewHandler = new ViewHandler(getActivity(), view, model);
                viewHandler.createBindings();
            }
            model.setShowNoInternetLabel(!connectionManager.isConnected());
            viewHandler.updateView();
        }
    }

    @Subscribe
    public void onReasonUpdated(ReasonEvents.OnReasonUpdatedEvent event) {
        refreshView();
    }

    public boolean allowBackPressed() {
        // Back is allowed only once the focus handler view already holds focus. Otherwise this
        // press just moves focus there, ending editing in any name field, and is consumed.
        boolean alreadyUnfocussed = view.getFocusHandlerView().isFocused();
        if (!alreadyUnfocussed) {
            view.getFocusHandlerView().requestFocus();
        }
        return alreadyUnfocussed;
    }

    @Subscribe
    public void onDrawerOpened(HideSoftKeyboardEvent event) {
        boolean alreadyUnfocussed = view.getFocusHandlerView().isFocused();
        if (!alreadyUnfocussed) {
            view.getFocusHandlerView().requestFocus();
        }
    }

    @Subscribe
    public void onConnectivityChangeEvent(ConnectivityChangeEvent event) {
        // Recomputed from the current connection state, not from the event itself.
        model.setShowNoInternetLabel(!connectionManager.isConnected());
        viewHandler.updateView();
    }
}
