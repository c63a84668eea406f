/*
 * Inflates the connect layout and holds the loading, error and no-internet views, whose visibility
 * a ViewHandler binds to the matching view model flags.
 */
package de.beltarix.vimcar.register.dongle.connect;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.util.FindViewUtil;

public class DongleConnectView extends LinearLayout
{
    @Bind(bindingClass=VisibilityBinding.class, property="showLoading")
    private View loadingView;
    @Bind(bindingClass=VisibilityBinding.class, property="showError")
    private View errorView;
    @Bind(bindingClass=VisibilityBinding.class, property="showNoInternet")
    private View noInternetView;

    public DongleConnectView(Context context)
    {
        super(context);
        inflate(context, R.layout.fragment_dongle_connect, this);
        // Fields are set here so the bindings the fragment creates afterwards find real views.
        loadingView = FindViewUtil.findById(this, R.id.layoutLoading);
        errorView = FindViewUtil.findById(this, R.id.layoutError);
        noInternetView = FindViewUtil.findById(this, R.id.labelNoInternet);
    }

    /**
     * Exposed so the fragment can attach its retry click to the error area.
     */
    public View getErrorView()
    {
        return errorView;
    }
}
