/*
 * Hosts the activation-code step of onboarding. It builds the view, then binds it through a
 * ViewHandler to a view model owned by the hosting O2OnboardingActivity, so the entered code
 * outlives this fragment. On resume the model is copied into the view and the keyboard is shown;
 * on pause the view is copied back and the keyboard is hidden. A next-button event from the bus
 * copies and validates the input, then either redraws the view or posts OnActivationCodeValidated.
 */
package de.beltarix.vimcar.o2login.onboarding.activationcode;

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
import de.beltarix.vimcar.o2login.onboarding.O2OnboardingActivity;
import de.beltarix.vimcar.register.dongle.OnNextButtonClickEvent;

public class ActivationCodeFragment extends BeltarixFragment {

    private ActivationCodeView view;
    private ActivationCodeViewModel viewModel;
    private ViewHandler viewHandler;

    /**
     * Reuses a fragment already registered under the "activation-code-fragment" tag and otherwise
     * builds a new one, so reuse happens only if the caller adds it under that same tag.
     */
    public static Fragment newInstanceIfNeeded(final FragmentActivity context) {
        Fragment fragment = context.getSupportFragmentManager().findFragmentByTag("activation-code-fragment");
        if (fragment == null) {
            fragment = newInstance();
        }
        return fragment;
    }

    public static ActivationCodeFragment newInstance() {
        ActivationCodeFragment fragment = new ActivationCodeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = new ActivationCodeView(getActivity(), bus);
        // initView must run after the view exists, because the bindings attach to the view's
        // annotated fields.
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
        // Copies the typed code into the activity-owned model before the view is paused, so it is
        // kept across the fragment's lifecycle.
        refreshModel();
        view.onFragmentPause(getActivity());
        super.onPause();
    }

    private void initView() {
        // The cast means this fragment only works inside O2OnboardingActivity; any other host
        // throws ClassCastException.
        O2OnboardingActivity activity = (O2OnboardingActivity) getActivity();
        viewModel = activity.getActivationCodeViewModel();
        viewHandler = new ViewHandler(getActivity(), view, viewModel);
        viewHandler.createBindings();
    }

    private void refreshView() {
        viewHandler.updateView();
    }
    private void refreshModel() {
        viewHandler.updateModel();
    }

    @Subscribe
    public void onNextButtonClicked(final OnNextButtonClickEvent ignored) {
        // The input is copied into the model first so validation checks what the user typed; on
        // failure, updateView rewrites the view from the model.
        viewHandler.updateModel();
        viewHandler.validate();

        if (!ValidationUtil.validate(viewModel)) {
            viewHandler.updateView();
        } else {
            bus.post(new OnActivationCodeValidated());
        }
    }
}
