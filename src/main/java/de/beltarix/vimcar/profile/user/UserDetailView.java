/*
 * Inflates the profile layout and looks up the gender spinner, the two name fields and the e-mail
 * item. Each field carries a Bind annotation naming a binding class and a UserViewModel property,
 * and the activity's ViewHandler creates the bindings from these. The spinner also reports
 * selections to the analytics tracker.
 */
package de.beltarix.vimcar.profile.user;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.vimcar.spots.R;

import de.beltarix.vimcar.analytics.AnalyticsTracker;
import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.profile.ListItemBinding;
import de.beltarix.vimcar.profile.TextLabeledEditTextBinding;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.widgets.ListItemView;
import de.beltarix.vimcar.widgets.TextLabeledEditText;

/**
 * View for the user profile with gender, first name, last name and e-mail address.
 */
public class UserDetailView extends LinearLayout {

	/**
	 * Each property name matches a get/set pair in UserViewModel; for example, "male" maps to
	 * getMale and setMale.
	 */
	@Bind(bindingClass = MaleSpinnerBinding.class, property = "male")
	private Spinner maleSpinner;

	@Bind(bindingClass = TextLabeledEditTextBinding.class, property = "firstName")
	private TextLabeledEditText editProfileFirstName;

	@Bind(bindingClass = TextLabeledEditTextBinding.class, property = "lastName")
	private TextLabeledEditText editProfileLastName;

	@Bind(bindingClass = ListItemBinding.class, property = "email")
	private ListItemView emailView;

	@Bind(bindingClass = VisibilityBinding.class, property = "emailVisibility")
	private ListItemView emailVisibilityView;

	public UserDetailView(final Context context, final AnalyticsTracker analyticsTracker) {
		super(context);
		inflate(context, R.layout.view_profile_user, this);

		maleSpinner = FindViewUtil.findById(this, R.id.spinnerProfileSex);
		editProfileFirstName = FindViewUtil.findById(this, R.id.editProfileFirstName);
		editProfileLastName = FindViewUtil.findById(this, R.id.editProfileLastName);
		emailView = FindViewUtil.findById(this, R.id.itemAccountEmail);
		// Both fields hold the same itemAccountEmail view. That one item shows the address and
		// also has its visibility set from emailVisibility.
		emailVisibilityView = FindViewUtil.findById(this, R.id.itemAccountEmail);

		// Tracking fires both on a selection and when nothing is selected.
		maleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				analyticsTracker.trackGenderSelection();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				analyticsTracker.trackGenderSelection();
			}
		});
	}

}
