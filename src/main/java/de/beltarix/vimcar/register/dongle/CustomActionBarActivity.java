/*
 * Hides the support action bar once the parent activity's onCreate has run, leaving the screen to
 * each subclass's own layout.
 */
package de.beltarix.vimcar.register.dongle;

import android.os.Bundle;

import de.beltarix.vimcar.ServerAccessingActivity;

public abstract class CustomActionBarActivity extends ServerAccessingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
    }

}
