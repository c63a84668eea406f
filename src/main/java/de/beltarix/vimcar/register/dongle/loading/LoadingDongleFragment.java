/*
 * Supplies the loading step of dongle registration. newInstanceIfNeeded returns the fragment
 * already attached under the tag, or else a new one, and onCreateView inflates the loading layout.
 * No state is kept.
 */
package de.beltarix.vimcar.register.dongle.loading;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vimcar.spots.R;

import de.beltarix.vimcar.BeltarixFragment;

/**
 * Loading step, shown while the onboarding request runs. It only shows the loading screen; the
 * activity moves on when the request ends.
 */
public class LoadingDongleFragment extends BeltarixFragment {

    public static Fragment newInstanceIfNeeded(FragmentActivity context) {
        // The lookup finds a fragment only if the caller added it under this same tag. After the
        // activity is recreated, the restored fragment is reused instead of adding a second one.
        Fragment fragment = context.getSupportFragmentManager().findFragmentByTag("loading-dongle-fragment");
        if (fragment == null) {
            fragment = new LoadingDongleFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_loading_screen, container, false);
    }
}
