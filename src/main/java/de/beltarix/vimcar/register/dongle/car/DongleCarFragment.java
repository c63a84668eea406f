/*
 * Hosts the car selection step of dongle onboarding. It takes the shared view model from its
 * BaseOnboardingActivity and binds it to a CarSelectionView through a ViewHandler. The model is
 * pushed into the widgets on resume and pulled back on pause. Spinner listeners write choices
 * straight into the model, since the spinner bindings' writeModel does nothing. A Next click
 * arrives as a bus event and is validated; the fragment then either redraws the errors or posts
 * the validated model onward.
 */
package de.beltarix.vimcar.register.dongle.car;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.squareup.otto.Subscribe;

import de.beltarix.vimcar.BeltarixFragment;
import de.beltarix.vimcar.analytics.AnalyticsTracker;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.register.dongle.BaseOnboardingActivity;
import de.beltarix.vimcar.register.dongle.OnNextButtonClickEvent;

public class DongleCarFragment extends BeltarixFragment {

    private CarSelectionView view;
    private ViewHandler viewHandler;

    private CarSelectionViewModel viewModel;
    private AnalyticsTracker analyticsTracker;

    public static DongleCarFragment newInstance() {
        DongleCarFragment fragment = new DongleCarFragment();

        return fragment;
    }

    /**
     * Creates new Fragment for given FragmentActivity if there is none added. If the appropriate
     * Fragment was already added then this Fragment is returned.
     *
     * @param context FragmentActivity
     * @return new or saved Fragment
     */
    public static Fragment newInstanceIfNeeded(FragmentActivity context) {
        // Reuses a fragment already added under this tag; otherwise it returns a new fragment that
        // has not been added yet.
        Fragment fragment = context.getSupportFragmentManager().findFragmentByTag("car-dongle-fragment");
        if (fragment == null) {
            fragment = DongleCarFragment.newInstance();
        }
        return fragment;
    }

    /*******************************
     * Lifecycle methods
     *******************************/
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Resolved here because the selection listeners created in onCreateView need the tracker.
        analyticsTracker = DI.from(activity).analyticsTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = new CarSelectionView(getActivity(), bus);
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
        // The model is updated before pausing so typed values such as the license plate stay in
        // the activity-owned model.
        refreshModel();
        view.onFragmentPause(getActivity());
        super.onPause();
    }

    private void initView() {
        //Get the model
        BaseOnboardingActivity activity = (BaseOnboardingActivity) getActivity();
        // The model belongs to the activity, so it outlives this fragment's view; hosting this
        // fragment in any other activity fails the cast.
        viewModel = activity.getCarSelectionViewModel();

        //Bind the view to the model
        viewHandler = new ViewHandler(getActivity(), view, viewModel);
        // Creates the bindings declared by @Bind on CarSelectionView.
        viewHandler.createBindings();

        //Register selection listeners
        view.getCarBrandView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 yields the placeholder text, which then becomes the selected brand;
                // the position records that nothing is chosen.
                @SuppressWarnings("SuspiciousMethodCalls")
                String carBrand = (String) parent.getAdapter().getItem(position);
                // Another brand has other models, so the model is asked for again.
                if (!carBrand.equals(viewModel.getSelectedBrand())) {
                    // Only a real brand change resets the model to its placeholder; selecting the
                    // same brand again keeps the chosen model position.
                    viewModel.setSelectedModelPosition(0);
                }
                viewModel.setSelectedBrand(carBrand);
                viewModel.setSelectedBrandPosition(position);
                // Redraws the bound widgets so the model list and error label follow the new
                // selection.
                viewHandler.updateView();
                analyticsTracker.trackBrandSelection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                analyticsTracker.trackBrandSelection();
            }
        });

        view.getCarModelView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("SuspiciousMethodCalls")
                String carModel = (String) parent.getAdapter().getItem(position);
                viewModel.setSelectedModel(carModel);
                viewModel.setSelectedModelPosition(position);
                viewHandler.updateView();
                analyticsTracker.trackBrandSelection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                analyticsTracker.trackBrandSelection();
            }
        });
    }

    /*******************************
     * Event handling methods
     *******************************/
    private void refreshView() {
        viewHandler.updateView();
    }

    private void refreshModel() {
        viewHandler.updateModel();
    }

    @Subscribe
    public void onNextButtonClicked(OnNextButtonClickEvent event) {
        // Set first so getShowError can become true and reveal the error label.
        viewModel.setUserInteracted(true);

        // Pulls the current input into the model before checking it.
        viewHandler.updateModel();
        viewHandler.validate();

        if (!ValidationUtil.validate(viewModel)) {
            viewHandler.updateView();
        } else {
            // Hands the validated model to bus subscribers for the next step.
            bus.post(new OnCarSelectionScreenValidated(viewModel));
        }
    }
}
