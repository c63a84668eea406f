/*
 * Hosts the mileage entry step, using a ViewHandler to bind its view to a view model taken from a
 * BaseOnboardingActivity host. Resume copies the model into the view and shows the keyboard; pause
 * copies the view back into the model and hides it. On a next-button bus event it updates and
 * validates the model, then either redraws errors or posts OnDongleMileageValidated. That event
 * carries no data, so subscribers read the mileage from the shared view model.
 */
package de.beltarix.vimcar.register.dongle.mileage;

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
import de.beltarix.vimcar.register.dongle.BaseOnboardingActivity;
import de.beltarix.vimcar.register.dongle.OnNextButtonClickEvent;

public class DongleMileageFragment extends BeltarixFragment {

    private static final String TAG = "mileage-dongle-fragment";

    private DongleMileageViewModel viewModel;
    private DongleMileageView view;
    private ViewHandler viewHandler;

    public DongleMileageFragment() {
    }

    /**
     * Returns the fragment registered under TAG if the manager holds one; otherwise it returns a
     * new instance.
     */
    public static Fragment newInstanceIfNeeded(FragmentActivity context) {
        Fragment fragment = context.getSupportFragmentManager().findFragmentByTag(TAG);
        return fragment != null ? fragment : newInstance();
    }

    public static DongleMileageFragment newInstance() {
        DongleMileageFragment fragment = new DongleMileageFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = new DongleMileageView(getActivity());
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
        // Copying the view into the model before pausing keeps the typed mileage when the screen
        // is left.
        refreshModel();
        view.onFragmentPause(getActivity());
        super.onPause();
    }

    private void initView() {
        BaseOnboardingActivity activity = (BaseOnboardingActivity) getActivity();
        viewModel = activity.getMileageViewModel();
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
        // The model is updated first so validation checks the current text. On failure, updateView
        // shows the errors.
        viewHandler.updateModel();
        viewHandler.validate();
        if (!ValidationUtil.validate(viewModel)) {
            viewHandler.updateView();
        } else {
            bus.post(new OnDongleMileageValidated());
        }
    }
}
