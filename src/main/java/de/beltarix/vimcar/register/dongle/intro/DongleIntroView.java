/*
 * Inflates the intro layout and looks up its edit field and two buttons. The fragment reaches the
 * buttons through the getters to attach click handlers. The edit field carries a Bind annotation
 * tying it to a dongleId property through EditTextBinding.
 */
package de.beltarix.vimcar.register.dongle.intro;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.EditTextBinding;
import de.beltarix.vimcar.util.FindViewUtil;

public class DongleIntroView extends LinearLayout {

    @Bind(bindingClass = EditTextBinding.class, property = "dongleId")
    private EditText imeiView;

    private Button nextView;
    private Button helpView;

    public DongleIntroView(final Context context) {
        super(context);
        inflate(context, R.layout.fragment_dongle_intro, this);
        imeiView = (EditText) FindViewUtil.findById(this, R.id.editImei);
        nextView = (Button) FindViewUtil.findById(this, R.id.buttonNext);
        helpView = (Button) FindViewUtil.findById(this, R.id.buttonHelp);
    }

    public Button getNextView() {
        return nextView;
    }

    public Button getHelpView() {
        return helpView;
    }
}
