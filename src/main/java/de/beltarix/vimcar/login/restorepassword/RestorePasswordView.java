/*
 * Builds the password reset layout with one email field bound to username through TextErrorBinding
 * and an error text whose visibility follows showError. Both widgets are looked up after
 * inflation.
 */
package de.beltarix.vimcar.login.restorepassword;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.login.TextErrorBinding;
import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.OnSubmitListener;

public class RestorePasswordView extends LinearLayout {

    @Bind(bindingClass = TextErrorBinding.class, property = "username") private EditText editTextUser;

    @Bind(bindingClass = VisibilityBinding.class, property = "showError")
    private TextView errorView;

    private OnSubmitListener listener;


    public RestorePasswordView(@NonNull Context context, @NonNull OnSubmitListener listener) {
        super(context);
        this.listener = listener;
        inflate(context, R.layout.fragment_restore_password, this);

        editTextUser = FindViewUtil.findById(this, R.id.login_edittext_email);
        errorView = FindViewUtil.findById(this, R.id.textError);

        editTextUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done is consumed and reported as handled even with no listener; any other action
                // returns false so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (RestorePasswordView.this.listener != null) {
                        RestorePasswordView.this.listener.onSubmit();
                    }
                    handled = true;
                }

                return handled;
            }
        });
    }
}
