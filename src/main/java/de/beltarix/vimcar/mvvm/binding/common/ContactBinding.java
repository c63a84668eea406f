package de.beltarix.vimcar.mvvm.binding.common;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.beltarix.vimcar.model.Trip;
import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.trip.TripViewModel;

/**
 * Custom binding for the contact information section.
 * Hides the whole block unless the current trip is a business trip.
 */
public class ContactBinding extends Binding<View> {

  public ContactBinding(FragmentActivity context, View view, Object model, String fieldName) {
    super(context, view, model, fieldName);
  }

  @Override
  public void writeView() {
    final Object value = get();
    // The field must hold the TripViewModel itself; other values change nothing. INVISIBLE rather
    // than GONE keeps the block's layout space.
    if(value instanceof TripViewModel) {
      final TripViewModel tvm = (TripViewModel)value;
      view.setVisibility(tvm.getTrip().getCategory() == Trip.TripCategory.BUSINESS ? View.VISIBLE : View.INVISIBLE);
    }
  }

  @Override
  public void writeModel() {

  }
}
