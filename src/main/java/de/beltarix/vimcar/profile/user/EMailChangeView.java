/*
 * Inflates the e-mail change layout into itself and looks up the password and e-mail fields once.
 * Getters hand these fields out so the change-mail dialog can read their text when Save is
 * pressed.
 */
package de.beltarix.vimcar.profile.user;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vimcar.spots.R;

import de.beltarix.vimcar.util.FindViewUtil;

public class EMailChangeView extends LinearLayout {

	private EditText passwordEdit;
	private EditText mailEdit;

	public EMailChangeView(FragmentActivity context) {
		super(context);
		
		inflate(context, R.layout.partial_change_email, this);
		
		passwordEdit = FindViewUtil.findById(this, R.id.input_password);
		mailEdit = FindViewUtil.findById(this, R.id.input_email);

		// Only the password field gets the platform default typeface; the e-mail field keeps the
		// font the layout gives it.
		passwordEdit.setTypeface(Typeface.DEFAULT);
	}

	public EditText getPasswordEdit() {
		return passwordEdit;
	}
	
	public EditText getMailEdit() {
		return mailEdit;
	}
}
