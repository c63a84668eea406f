/*
 * Shows the intro step of dongle registration, which takes no validated input. Its next button
 * posts OnIntroScreenValidated on the bus, and its help button opens DongleIntroHelpFragment as a
 * dialog. The view is rebuilt each time onCreateView runs, and initView attaches both listeners to
 * that new view.
 */
package de.beltarix.vimcar.register.dongle.intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.beltarix.vimcar.BeltarixFragment;

public class DongleIntroFragment extends BeltarixFragment {

    private static final String TAG = "intro-dongle-fragment";

    private DongleIntroView view;

    public DongleIntroFragment() {
    }

    /**
     * Returns the fragment already registered under TAG if there is one; otherwise it returns a
     * new instance.
     */
    public static Fragment newInstanceIfNeeded(FragmentActivity context) {
        Fragment fragment = context.getSupportFragmentManager().findFragmentByTag(TAG);
        return fragment != null ? fragment : newInstance();
    }

    public static DongleIntroFragment newInstance() {
        DongleIntroFragment fragment = new DongleIntroFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = new DongleIntroView(getActivity());
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    private void initView() {
        view.getNextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                bus.post(new OnIntroScreenValidated());
            }
        });

        view.getHelpView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child fragment manager ties the dialog to this fragment rather than directly
                // to the activity.
                DongleIntroHelpFragment.show(getChildFragmentManager());
            }
        });
    }


    private void refreshView() {
    }
}
