/*
 * Inflates the password change layout and looks up the old, new and repeated password fields once.
 * Getters expose all three, and the activity's password dialog reads them when Save is pressed.
 * The dialog compares the last two before sending any request.
 */
package de.beltarix.vimcar.profile.user;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vimcar.spots.R;

import de.beltarix.vimcar.util.FindViewUtil;

public class PasswordChangeView extends LinearLayout {

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText newPasswordRepeatEdit;

	public PasswordChangeView(FragmentActivity context) {
		super(context);
		
		inflate(context, R.layout.partial_change_password, this);
		
		oldPasswordEdit = FindViewUtil.findById(this, R.id.input_old_password);
		newPasswordEdit = FindViewUtil.findById(this, R.id.input_new_password);
		newPasswordRepeatEdit = FindViewUtil.findById(this, R.id.input_new_password_repeat);

		// All three fields get the platform default typeface, overriding whatever font the layout
		// or input type would set.
		oldPasswordEdit.setTypeface(Typeface.DEFAULT);
		newPasswordEdit.setTypeface(Typeface.DEFAULT);
		newPasswordRepeatEdit.setTypeface(Typeface.DEFAULT);
	}

	public EditText getOldPasswordEdit() {
		return oldPasswordEdit;
	}

	public EditText getNewPasswordEdit() {
		return newPasswordEdit;
	}

	public EditText getNewPasswordRepeatEdit() {
		return newPasswordRepeatEdit;
	}
}
