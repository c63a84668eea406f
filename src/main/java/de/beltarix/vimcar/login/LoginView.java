/*
 * Builds the login layout and exposes its widgets to the binding code. The two text fields use
 * TextErrorBinding for username and password, the error text uses VisibilityBinding on showError,
 * and the progress bar uses VisibilityBinding on showLoading. Widgets are looked up after the
 * layout is inflated into this LinearLayout, and pressing Done on the password keyboard notifies
 * the listener.
 */
package de.beltarix.vimcar.login;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.OnSubmitListener;

public class LoginView extends LinearLayout {

    @Bind(bindingClass = TextErrorBinding.class, property = "username") private EditText editTextUser;
    @Bind(bindingClass = TextErrorBinding.class, property = "password") private EditText editTextPass;

    @Bind(bindingClass = VisibilityBinding.class, property = "showError")
    private TextView errorView;

    @Bind(bindingClass = VisibilityBinding.class, property = "showLoading")
    private ProgressBar progressBar;

    private OnSubmitListener listener;

    public LoginView(Context context, OnSubmitListener listener) {
        super(context);
        this.listener = listener;
        // Inflation must come first, since the lookups below search this view's children.
        inflate(context, R.layout.view_login, this);

        editTextUser = FindViewUtil.findById(this, R.id.login_edittext_email);
        editTextPass = FindViewUtil.findById(this, R.id.login_edittext_password);
        errorView = FindViewUtil.findById(this, R.id.textError);
        progressBar = FindViewUtil.findById(this, R.id.progressBar);

        editTextPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed; any other action returns false so default
                // handling applies. Done still counts as handled when there is no listener.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (LoginView.this.listener != null) {
                        LoginView.this.listener.onSubmit();
                    }
                    handled = true;
                }

                return handled;
            }
        });
    }

    /**
     * Exposed so the activity can show the soft keyboard on this field.
     */
    public EditText getEditTextPass() {
        return editTextPass;
    }
}
