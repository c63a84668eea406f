/*
 * Shows the dongle welcome screen, whose title greets the stored user by salutation and last name.
 * Its next button posts OnDongleWelcomeScreenValidated on the inherited bus. onCreateView keeps
 * the title view in a field and onResume fills it, so the greeting is rebuilt from storage every
 * time the fragment resumes.
 */
package de.beltarix.vimcar.register.dongle.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.BeltarixFragment;
import de.beltarix.vimcar.model.User;
import de.beltarix.vimcar.util.FindViewUtil;

public class WelcomeDongleFragment extends BeltarixFragment{

    private TextView titleView;

    public static Fragment newInstanceIfNeeded(FragmentActivity context) {
        // A fragment is reused only if the caller added it under this same tag; otherwise every
        // call builds a new instance.
        Fragment fragment = context.getSupportFragmentManager().findFragmentByTag("welcome-dongle-fragment");
        if(fragment == null) {
            fragment = new WelcomeDongleFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_dongle_welcome, container, false);
        titleView = FindViewUtil.findById(view, R.id.textDongleWelcomeTitle);
        Button nextButton = FindViewUtil.findById(view, R.id.buttonNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new OnDongleWelcomeScreenValidated());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = storage.user().read();
        // These defaults stay in place when reading the user or its fields throws, for example on
        // a null user, so the title still renders.
        String lastName = "n/a";
        User.Gender gender = User.Gender.UNKNOWN;
        try {
            lastName = user.getLastname();
            gender = user.getGender();
        } catch(Exception e) {
            // ignore
        }
        String title;
        // The localized sex label becomes the first format argument and the last name the second;
        // with no stored user the title is formatted with "" and "n/a".
        switch(gender) {
            case MALE:
                String male = getString(R.string.i18n_profile_sex_male);
                title = getString(R.string.i18n_dongle_welcome_label_title, male, lastName);
                break;
            case FEMALE:
                String female = getString(R.string.i18n_profile_sex_female);
                title = getString(R.string.i18n_dongle_welcome_label_title, female, lastName);
                break;
            default:
                title = getString(R.string.i18n_dongle_welcome_label_title, "", lastName);
                break;
        }
        titleView.setText(title);
    }

}
