/*
 * Inflates the contact list layout and exposes its list and its no-internet label to the binding
 * framework through @Bind annotations. The list is bound to the model's filter property, and the
 * label's visibility to showNoInternetLabel.
 */
package de.beltarix.vimcar.contactsreasons.contact.list;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.util.FindViewUtil;

public class ContactListView extends LinearLayout {

    @Bind(bindingClass = ContactListBinding.class, property = "filter")
    private ListView list;
    @Bind(bindingClass = VisibilityBinding.class, property = "showNoInternetLabel")
    private TextView noConnectionView;

    public ContactListView(Context context, Bus bus) {
        super(context);
        inflate(context, R.layout.view_contacts, this);

        // The fields can only be looked up after inflate has added the layout's children to this
        // view.
        list = (ListView) FindViewUtil.findById(this, android.R.id.list);
        // The ListView shows this view whenever its adapter has no rows, for example when a search
        // matches nothing.
        list.setEmptyView(FindViewUtil.findById(this, android.R.id.empty));
        noConnectionView = (TextView) FindViewUtil.findById(this, R.id.labelNoInternet);
    }

}
