package de.beltarix.vimcar.profile.user;

import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.Binding;

/**
 *
 * Binds a spinner view to a Boolean model property "male".
 *
 */
public class MaleSpinnerBinding extends Binding<Spinner> {

	public MaleSpinnerBinding(FragmentActivity context, Spinner view, Object model, String property) {
		super(context, view, model, property);
		// Only a UserViewModel is accepted. Any other model fails here, before the adapter is set
		// up.
		if (!(model instanceof UserViewModel)) {
			throw new IllegalArgumentException("This binding works with AccountViewModel, but was: " + model.getClass().getName());
		}

		initView();
	}

	private void initView() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.profileSexValues,
						R.layout.partial_listitem_male_listview);

		adapter.setDropDownViewResource(R.layout.partial_listitem_male_dropdownview);
		view.setAdapter(adapter);
	}

	/**
	 * Position 0 means male and position 1 means not male, so this order must match the entries of
	 * profileSexValues.
	 */
	@Override
	public void writeView() {
		// Read the boolean male and set the spinner accordingly.
		Boolean male = (Boolean) get();
		if (male) {
			view.setSelection(0);
		} else {
			view.setSelection(1);
		}
	}

	/**
	 * This is the inverse of writeView: position 0 gives true, and any other position gives false.
	 */
	@Override
	public void writeModel() {
		// Read the spinner value and write to model.
		if (view.getSelectedItemPosition() == 0) {
			set(true);
		} else {
			set(false);
		}
	}

}
