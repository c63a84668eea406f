/*
 * Inflates the broken-feedback layout and binds three views for the ViewHandler: the message field
 * to message, and the input and result layouts to the showInput and showResult flags through
 * VisibilityBinding. Pressing Enter or the Done action in the message field posts an
 * OnSendClickedEvent on the bus, so that the activity sends the report.
 */
package de.beltarix.vimcar.feedback.broken;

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

/**
 * View to display and send the vimcar broken feedback.
 * 
 */
public class BrokenFeedbackView extends LinearLayout {

  @Bind(bindingClass = EditTextBinding.class, property = "message")
  private EditText messageView;
  /**
   * inputView and resultView are whole layout containers, so changing their visibility swaps the
   * form for the result message.
   */
  @Bind(bindingClass = VisibilityBinding.class, property = "showInput")
  private View inputView;
  @Bind(bindingClass = VisibilityBinding.class, property = "showResult")
  private View resultView;

  public BrokenFeedbackView(FragmentActivity context, final Bus bus) {
    super(context);

    inflate(context, R.layout.view_feedback_broken, this);

    // These lookups must follow inflate, because the ids belong to the layout that inflate has
    // just added.
    messageView = FindViewUtil.findById(this, R.id.editFeedbackMessage);
    inputView = FindViewUtil.findById(this, R.id.layoutInput);
    resultView = FindViewUtil.findById(this, R.id.layoutResult);

    messageView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed;
        // As in the plain feedback view, a null key event from the Done action is guarded against.
        // True is returned only for Enter or Done, so every other key keeps its normal editing.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
          bus.post(new OnSendClickedEvent());
          consumed = true;
        } else {
          consumed = false;
        }
        return consumed;
      }
    });
  }

}
