/*
 * Text binding for an AutoCompleteTextView on a TripViewModel that refreshes the dropdown
 * suggestions from the view model's reasons on every writeView, before the inherited code sets the
 * text.
 */
package de.beltarix.vimcar.mvvm.binding.common;

import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import de.beltarix.vimcar.trip.TripViewModel;

public class ReasonBinding extends EditTextBinding {
  private final TripViewModel tripViewModel;

  public ReasonBinding(FragmentActivity context, AutoCompleteTextView view, Object model, String fieldName) {
    super(context, view, model, fieldName);
    // The model must be a TripViewModel, or this cast throws.
    this.tripViewModel = (TripViewModel) model;
  }

  @Override
  public void writeView() {
    // view is typed EditText in the superclass, so it is checked before the cast.
    if (view instanceof AutoCompleteTextView) {
      ((AutoCompleteTextView)view).setAdapter(new ArrayAdapter<String>(context,
              android.R.layout.simple_dropdown_item_1line, tripViewModel.getReasons()));
    }
    super.writeView();
  }

}
