/*
 * Hosts the dongle ID entry screen, using a ViewHandler to bind its view to a view model taken
 * from the hosting activity. On resume the model is copied into the view and the keyboard is
 * shown. On pause the view is copied back into the model and the keyboard is hidden, so typed
 * input is kept. A next-button event on the bus triggers a model update and validation, then
 * either redraws errors or posts OnImeiScreenValidated with the model.
 */
package de.beltarix.vimcar.register.dongle.imei;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import de.beltarix.vimcar.BeltarixFragment;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.register.dongle.DongleRegisterActivity;
import de.beltarix.vimcar.register.dongle.OnNextButtonClickEvent;

public class DongleImeiFragment extends BeltarixFragment {

    private static final String TAG = "imei-dongle-fragment";

    private DongleImeiViewModel viewModel;
    private DongleImeiView view;
    private ViewHandler viewHandler;

    public DongleImeiFragment() {
    }

    /**
     * Reuses a fragment already registered under TAG if the manager holds one. The lookup only
     * finds a fragment added with that tag; otherwise a fresh instance is returned.
     */
    public static Fragment newInstanceIfNeeded(FragmentActivity context) {
        Fragment fragment = context.getSupportFragmentManager().findFragmentByTag(TAG);
        return fragment != null ? fragment : newInstance();
    }

    public static DongleImeiFragment newInstance() {
        DongleImeiFragment fragment = new DongleImeiFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = new DongleImeiView(getActivity(), bus);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
        view.onFragmentResume(getActivity());
    }

    @Override
    public void onPause() {
        refreshModel();
        view.onFragmentPause(getActivity());
        super.onPause();
    }

    /**
     * The host must be a DongleRegisterActivity, or the cast throws ClassCastException. The view
     * model comes from that activity rather than being created here, so it is shared with it.
     */
    private void initView() {
        DongleRegisterActivity activity = (DongleRegisterActivity) getActivity();
        viewModel = activity.getEnterDongleIdViewModel();
        viewHandler = new ViewHandler(getActivity(), view, viewModel);
        viewHandler.createBindings();
    }

    private void refreshView() {
        viewHandler.updateView();
    }

    private void refreshModel() {
        viewHandler.updateModel();
    }

    @SuppressWarnings("WeakerAccess")
    @Subscribe
    public void onNextButtonClicked(OnNextButtonClickEvent ignored) {
        // The model is updated first so validation sees the current text. On failure, updateView
        // redraws the view so the errors show.
        viewHandler.updateModel();
        viewHandler.validate();
        if (!ValidationUtil.validate(viewModel)) {
            viewHandler.updateView();
        } else {
            bus.post(new OnImeiScreenValidated(viewModel));
        }
    }
}
