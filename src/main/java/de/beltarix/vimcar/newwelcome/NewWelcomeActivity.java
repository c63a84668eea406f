/*
 * Shows the welcome screen without an action bar and hands the user to the login route, finishing
 * itself afterwards. With FeatureConfig.O2 set, the button and landing image are hidden and the
 * hand-off runs on its own; otherwise the login button triggers it.
 */
package de.beltarix.vimcar.newwelcome;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.FeatureConfig;
import de.beltarix.vimcar.BeltarixActivity;
import de.beltarix.vimcar.util.FindViewUtil;

/**
 * Welcome screen.
 * Also used for o2 tracking devices.
 */
public class NewWelcomeActivity extends BeltarixActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.fragment_newwelcome);

		Button loginButton = (Button) FindViewUtil.findById(this, R.id.buttonLogin);
		ImageView imageText = (ImageView) FindViewUtil.findById(this, R.id.imageLandingText);

		if (FeatureConfig.O2) {
			loginButton.setVisibility(View.GONE);
			imageText.setVisibility(View.GONE);

			// call handler to send user to login screen after 1.5 seconds
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The Handler takes the main thread's looper from onCreate, so this runs on
					// the UI thread 1500 ms after creation.
					route.toLogin(NewWelcomeActivity.this);
					finish();
				}
			}, 1500L);

		} else {
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					route.toLogin(NewWelcomeActivity.this);
					finish();
				}
			});
		}
	}
}
