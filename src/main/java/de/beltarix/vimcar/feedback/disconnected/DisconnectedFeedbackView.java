/*
 * A LinearLayout that inflates the feedback layout and marks three child views with @Bind: the
 * message text and the visibility of the input and result sections. Each annotation names a
 * view-model property, such as "message" for getMessage/setMessage, and a binding class. The view
 * never sends anything itself. Pressing Enter or Done in the message field posts
 * OnSendClickedEvent on the given bus instead.
 */
package de.beltarix.vimcar.feedback.disconnected;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.feedback.OnSendClickedEvent;
import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.EditTextBinding;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.util.FindViewUtil;

public class DisconnectedFeedbackView extends LinearLayout {

  @Bind(bindingClass = EditTextBinding.class, property = "message")
  private EditText messageView;
  @Bind(bindingClass = VisibilityBinding.class, property = "showInput")
  private View inputView;
  @Bind(bindingClass = VisibilityBinding.class, property = "showResult")
  private View resultView;

  public DisconnectedFeedbackView(final FragmentActivity fragmentActivity, final Bus bus) {
    super(fragmentActivity);

    // Inflation has to come before the lookups below, or they would find no children.
    inflate(fragmentActivity, R.layout.view_feedback_disconnected, this);

    messageView = (EditText) FindViewUtil.findById(this, R.id.editFeedbackMessage);
    inputView = FindViewUtil.findById(this, R.id.layoutInput);
    resultView = FindViewUtil.findById(this, R.id.layoutResult);

    messageView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView textEdit, int actionId, KeyEvent event) {
        // IME actions usually arrive with a null event, so Done is matched by actionId, while a
        // hardware Enter is matched by key code. Returning true consumes the action, and false
        // leaves default handling in place.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            || actionId == EditorInfo.IME_ACTION_DONE) {
          bus.post(new OnSendClickedEvent());
          return true;
        }
        return false;
      }
    });
  }
}
