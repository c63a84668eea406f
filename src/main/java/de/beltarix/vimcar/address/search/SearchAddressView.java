/*
 * Inflates the search screen: a search field above an expandable suggestions list and a
 * no-connection message. Fields marked @Bind connect these widgets to model properties through
 * binding classes. Child clicks are passed as group and child indices to the ItemSelectedListener,
 * which SearchAddressActivity implements.
 */
package de.beltarix.vimcar.address.search;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.ListViews;

public class SearchAddressView extends LinearLayout {
    @Bind(bindingClass = AddressSuggestionsListBinding.class)
    private ExpandableListView listView;

    /**
     * This looks up the same widget id as listView, so one list has two bindings: content from
     * AddressSuggestionsListBinding and visibility from the "showList" property.
     */
    @Bind(bindingClass = VisibilityBinding.class, property = "showList")
    private ExpandableListView listVisibility;

    @Bind(bindingClass = VisibilityBinding.class, property = "showNoConnection")
    private TextView noConnectionView;
    private SearchView searchView;


    public SearchAddressView(Context context, final ItemSelectedListener listener) {
        super(context);
        inflate(context, R.layout.view_search_address, this);
        listView = (ExpandableListView) FindViewUtil.findById(this, R.id.listAddressSuggestions);
        listVisibility = (ExpandableListView) FindViewUtil.findById(this, R.id.listAddressSuggestions);
        noConnectionView = (TextView) FindViewUtil.findById(this, R.id.viewNotConnected);
        searchView = (SearchView) FindViewUtil.findById(this, R.id.editSearchAddress);
        View footerView = inflate(context, R.layout.address_suggestions_footer, null);
        // Passing false makes the footer non-selectable, so tapping it selects nothing.
        listView.addFooterView(footerView, null, false);
        // Opens the search field as an expanded, editable view without needing an action-bar tap.
        searchView.onActionViewExpanded();
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                listener.onItemSelected(groupPosition, childPosition);
                // Returning true marks the click as handled.
                return true;
            }
        });
        // Along with expandAllGroups in AddressSuggestionsListBinding, this keeps every group
        // open.
        ListViews.disableGroupCollapsing(listView);
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public interface ItemSelectedListener {
        void onItemSelected(int groupIndex, int childIndex);
    }
}
