/*
 * Inflates the feedback layout, looks up the mail checkbox and the message field, and marks them
 * with @Bind so the ViewHandler can link them to the model properties contactByMail and message.
 * Pressing Enter or the Done action in the message field posts an OnSendClickedEvent on the bus,
 * which leaves the sending to the activity's subscriber.
 */
package de.beltarix.vimcar.feedback;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.CheckableBinding;
import de.beltarix.vimcar.mvvm.binding.common.EditTextBinding;
import de.beltarix.vimcar.util.FindViewUtil;

/**
 * View to display and send the vimcar feedback.
 *
 */
public class FeedbackView extends LinearLayout {

    @Bind(bindingClass=CheckableBinding.class, property="contactByMail")
    private CheckBox emailView;

    @Bind(bindingClass=EditTextBinding.class, property="message")
    private EditText messageView;

    public FeedbackView(FragmentActivity context, final Bus bus) {
        super(context);

        inflate(context, R.layout.view_feedback, this);

        // The lookups run after inflate because these ids exist only once the layout has been
        // added to this view.
        emailView = FindViewUtil.findById(this, R.id.checkboxFeedbackEmail);
        messageView = FindViewUtil.findById(this, R.id.editFeedbackMessage);

        messageView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed;
                // The key event is null-checked before its key code is read, because it can be
                // null when the action comes from the soft keyboard's Done button. Returning true
                // consumes Enter or Done, and every other key keeps its normal editing.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    bus.post(new OnSendClickedEvent());
                    consumed =  true;
                } else {
                    consumed = false;
                }
                return consumed;
            }
        });
    }

}
