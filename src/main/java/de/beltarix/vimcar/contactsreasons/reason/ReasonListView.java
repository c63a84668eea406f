/*
 * Drawer layout for the reason screen that inflates its content and looks up the reason container,
 * the no-internet label and a focus-holding view. The @Bind annotations tie the first two to the
 * model properties reasons and showNoInternetLabel through ReasonListBinding and
 * VisibilityBinding. The focus view is exposed so focus can be pulled away from the name fields.
 */
package de.beltarix.vimcar.contactsreasons.reason;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.util.FindViewUtil;

public class ReasonListView extends DrawerLayout  {

    @Bind(bindingClass = ReasonListBinding.class, property = "reasons")
    private ViewGroup list;

    @Bind(bindingClass = VisibilityBinding.class, property = "showNoInternetLabel")
    private TextView noConnectionView;

    private View focusHandlerView;

    public ReasonListView(Context context) {
        super(context);

        inflate(context, R.layout.view_reasons, this);
        list = FindViewUtil.findById(this, R.id.list);
        focusHandlerView = FindViewUtil.findById(this, R.id.focusHandler);
        noConnectionView = FindViewUtil.findById(this, R.id.labelNoInternet);
    }

    public View getFocusHandlerView() {
        return focusHandlerView;
    }
}
