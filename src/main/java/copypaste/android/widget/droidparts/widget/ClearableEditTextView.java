/*
 * Adds two switches to the base clearable edit field, and both act only through overrides. One
 * flag masks every request to show the clear icon. The other sends setError to a red tint on the
 * background instead of the popup. toggleButton sets the first flag and then recomputes the icon
 * at once, so the change shows without waiting for a focus or text event.
 */
package copypaste.android.widget.droidparts.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import org.droidparts.widget.ClearableEditText;

/**
 * Clearable edit field whose clear button can be switched off, and whose errors can be shown
 * without the error popup: the field's background is then tinted red while an error is set.
 */
public class ClearableEditTextView extends ClearableEditText {

    /**
     * False by default, so the clear button works as in the base class. The base constructor
     * already calls setClearIconVisible, before this field is initialised.
     */
    private boolean clearButtonHidden;
    /**
     * When true, setError never passes a message to the base class and tints the background
     * instead. A popup already showing stays until the next setError call.
     */
    private boolean errorWithoutPopup;

    public ClearableEditTextView(Context context) {
        super(context);
    }

    public ClearableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearableEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows or hides the clear button. While shown, it appears as in the base class: when the
     * field has focus and text.
     */
    public void toggleButton(boolean showToggle) {
        clearButtonHidden = !showToggle;
        // Recomputes the icon with the base rule, focus plus non-empty text, because changing the
        // flag alone would not redraw it. The override below then applies the flag.
        setClearIconVisible(isFocused() && !TextUtils.isEmpty(getText()));
    }

    public void setErrorWithoutPopup(boolean withoutPopup) {
        this.errorWithoutPopup = withoutPopup;
    }

    @Override
    protected void setClearIconVisible(boolean visible) {
        // Every show request, whether from the base class or from toggleButton, is masked here. A
        // hidden button therefore stays hidden even while the field has focus and text.
        super.setClearIconVisible(visible && !clearButtonHidden);
    }

    @Override
    public void setError(CharSequence error) {
        if (errorWithoutPopup) {
            // Clears any error from the base class first, so an earlier popup is not shown next to
            // the tint.
            super.setError(null);
            Drawable background = getBackground();
            if (background != null) {
                if (error != null) {
                    // mutate() gives this view its own drawable state, so the red filter does not
                    // reach other views that share the same background drawable.
                    background.mutate().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                } else {
                    background.mutate().clearColorFilter();
                }
            }
        } else {
            super.setError(error);
        }
    }
}
