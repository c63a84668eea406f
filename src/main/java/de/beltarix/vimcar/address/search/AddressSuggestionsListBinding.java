/*
 * Keeps an ExpandableListView in step with the grouped suggestions of a SearchAddressModel. The
 * constructor gives a new adapter the model's current list. Each writeView pushes that list to the
 * adapter again and reopens every group; writeModel is empty because the list never writes back.
 */
package de.beltarix.vimcar.address.search;

import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;

import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.util.ListViews;

public class AddressSuggestionsListBinding extends Binding<ExpandableListView> {
    private SearchAddressModel searchAddressModel;
    private AddressSuggestionsExpandableAdapter adapter;

    public AddressSuggestionsListBinding(FragmentActivity context, ExpandableListView view, Object model, String propertyName) {
        super(context, view, model, propertyName);
        // The model passed in must be a SearchAddressModel; any other object fails this cast with
        // a ClassCastException.
        searchAddressModel = (SearchAddressModel) model;
        adapter = new AddressSuggestionsExpandableAdapter(context, searchAddressModel.getSuggestions());
        view.setAdapter(adapter);
    }

    @Override
    public void writeView() {
        adapter.setItems(searchAddressModel.getSuggestions());
        // Groups of an ExpandableListView start collapsed, so every group is expanded again after
        // each update to keep all children visible.
        ListViews.expandAllGroups(view);
    }

    @Override
    public void writeModel() {
    }
}
