/*
 * Drives the second mileage entry of dongle onboarding. The view model comes from the hosting
 * BaseOnboardingActivity and is bound to a DongleConfirmMileageView through a ViewHandler. The
 * view's text is pushed into the model on pause and on each next-button event. On that event the
 * model is validated and compared with the mileage from the earlier DongleMileageViewModel. The
 * screen then either shows its error text or opens a confirmation dialog whose OK button posts
 * OnConfirmMileageScreenValidated on the bus.
 */
package de.beltarix.vimcar.register.dongle.confirmmileage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import de.beltarix.vimcar.BeltarixFragment;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;
import de.beltarix.vimcar.mvvm.binding.validators.ValidationUtil;
import de.beltarix.vimcar.register.dongle.BaseOnboardingActivity;
import de.beltarix.vimcar.register.dongle.OnNextButtonClickEvent;
import de.beltarix.vimcar.register.dongle.mileage.DongleMileageViewModel;

public class DongleConfirmMileageFragment extends BeltarixFragment
{
    private DongleConfirmMileageViewModel viewModel;
    private DongleConfirmMileageView view;

    private ViewHandler viewHandler;

    /**
     * Reuses a fragment already registered under the tag, so the activity does not get a second
     * copy; a new instance is created only when the lookup finds nothing.
     */
    public static Fragment newInstanceIfNeeded(FragmentActivity context)
    {
        Fragment fragment = context.getSupportFragmentManager().findFragmentByTag("mileage-dongle-fragment");
        if (fragment == null)
        {
            fragment = newInstance();
        }
        return fragment;
    }

    public static DongleConfirmMileageFragment newInstance()
    {
        DongleConfirmMileageFragment fragment = new DongleConfirmMileageFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = new DongleConfirmMileageView(getActivity());
        // Must run after the view is built, because the ViewHandler binds this view's annotated
        // fields.
        initView();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        refreshView();
        view.onFragmentResume(getActivity());
    }

    @Override
    public void onPause()
    {
        // Copies the typed text into the activity-owned model before the fragment pauses, so the
        // mileage is kept when this screen is left and recreated.
        refreshModel();
        view.onFragmentPause(getActivity());
        super.onPause();
    }

    private void initView()
    {
        // The cast fails if the host is not a BaseOnboardingActivity; the model lives there, so it
        // outlives this fragment and sits beside the first screen's DongleMileageViewModel.
        BaseOnboardingActivity activity = (BaseOnboardingActivity) getActivity();
        viewModel = activity.getConfirmMileageViewModel();
        viewHandler = new ViewHandler(getActivity(), view, viewModel);
        viewHandler.createBindings();
    }

    private void refreshView()
    {
        viewHandler.updateView();
    }

    private void refreshModel()
    {
        viewHandler.updateModel();
    }

    @Subscribe
    public void onNextButtonClicked(OnNextButtonClickEvent e)
    {
        // The view text is pulled in first so validation sees what the user typed rather than an
        // older model value.
        viewHandler.updateModel();
        viewHandler.validate();
        // On failure only the view is refreshed; no comparison or dialog happens.
        if (!ValidationUtil.validate(viewModel))
        {
            viewHandler.updateView();
        }
        else
        {
            BaseOnboardingActivity activity = (BaseOnboardingActivity) getActivity();
            DongleMileageViewModel previousViewModel = activity.getMileageViewModel();
            String previousMileage = previousViewModel.getMileage();

            // Both values must match as strings; for example, a first entry of 12345 and a
            // confirmation of 12354 take the else branch and show the error text.
            if (StringUtils.equals(previousMileage, viewModel.getMileage()))
            {
                // Clears an error left from an earlier mismatch before the dialog opens.
                viewModel.setError(false);
                refreshView();

                // The cancel listener is null, so dismissing the dialog leaves the user on this
                // screen without posting anything.
                DongleMileageConfirmDialogFragment.show(getChildFragmentManager(), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                bus.post(new OnConfirmMileageScreenValidated());
                            }
                        },
                        null,
                        viewModel.getMileage());
            }
            else
            {
                viewModel.setError(true);
                refreshView();
            }
        }
    }
}
