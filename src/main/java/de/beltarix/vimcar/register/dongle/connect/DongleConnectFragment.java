/*
 * Runs the connection step of dongle onboarding with a local DongleConnectViewModel bound to a
 * DongleConnectView. Each resume and each tap on the error view calls connectDongle. That method
 * puts the model into loading and lets refreshView check the active network. It then either stops
 * in the no-internet error state or schedules the bus event.
 */
package de.beltarix.vimcar.register.dongle.connect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.beltarix.vimcar.BeltarixFragment;
import de.beltarix.vimcar.mvvm.binding.ViewHandler;

/**
 * Connection step. It shows the loading state, then posts OnConnectScreenValidated after 2000 ms when a network is connected.
 */
public class DongleConnectFragment extends BeltarixFragment
{
    private DongleConnectViewModel viewModel;
    private DongleConnectView view;

    private ViewHandler viewHandler;

    /**
     * Reuses a fragment already registered under the tag, creating one only when the lookup fails.
     */
    public static Fragment newInstanceIfNeeded(FragmentActivity context)
    {
        Fragment fragment = context.getSupportFragmentManager().findFragmentByTag("connect-dongle-fragment");
        if (fragment == null)
        {
            fragment = newInstance();
        }
        return fragment;
    }

    public static DongleConnectFragment newInstance()
    {
        DongleConnectFragment fragment = new DongleConnectFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = new DongleConnectView(getActivity());
        initView();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        connectDongle();
    }

    private void initView()
    {
        // A new model is made each time the view is created, so its state is not kept across
        // recreation.
        viewModel = new DongleConnectViewModel();
        viewHandler = new ViewHandler(getActivity(), view, viewModel);
        viewHandler.createBindings();

        view.getErrorView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                connectDongle();
            }
        });
    }

    private void connectDongle()
    {
        // Loading must be set before refreshView, because refreshView may override it: with no
        // network, setShowNoInternet switches the model to the error state.
        viewModel.setShowLoading(true);
        refreshView();
        // This flag was just updated by refreshView, so the check reflects the current network.
        if (viewModel.getShowNoInternet())
        {
            return;
        }
        // The Handler is tied to the thread calling connectDongle, which is the main thread in
        // these lifecycle and click callbacks.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Skips posting when the fragment was removed during the delay.
                if (isAdded())
                {
                    bus.post(new OnConnectScreenValidated());
                }
            }
        }, 2000);
    }

    private void refreshView()
    {
        // Example: with no active network, noInternet is true, so the model ends with showError
        // and showNoInternet true and showLoading false.
        boolean noInternet = !networkConnected();
        viewModel.setShowNoInternet(noInternet);
        viewHandler.updateView();
    }

    protected boolean networkConnected()
    {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo means there is no active network and counts as disconnected.
        @SuppressLint("MissingPermission") NetworkInfo info = conMgr.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
