/*
 * Input widget that spreads a code over eight one-character EditText fields in a row and reads or
 * writes them as one string. Each field carries an AutoFocus watcher that moves focus right after
 * a character is typed and left after it is deleted, so typing flows across the fields. getText
 * joins the fields in order; setText spreads a string over them and clears the rest.
 */
package de.beltarix.vimcar.o2login.onboarding.activationcode;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vimcar.spots.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentedEditText extends LinearLayout {

    /**
     * Watches a single field and picks the focus direction from that field's new length; content
     * longer than one character throws.
     */
    private static class AutoFocus implements TextWatcher{
        private final EditText editText;

        public AutoFocus(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            View nextFocusView;
            // An empty field means its character was deleted, so focus goes back to the left; one
            // character sends focus forward.
            if (s.length() == 0) {
                nextFocusView = editText.focusSearch(FOCUS_LEFT);
            } else if (s.length() == 1) {
                nextFocusView = editText.focusSearch(FOCUS_RIGHT);
            } else {
                throw new IllegalStateException("Not ready to handle lenght: " + s.length());
            }

            // focusSearch can return null, and in that case focus stays where it is.
            if (nextFocusView != null) {
                nextFocusView.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Sets both the number of fields and the longest string setText accepts.
     */
    private static final int ITEM_COUNT = 8;
    private static final int MAX_ITEM_LENGHT = 1;

    private List<EditText> editTexts;


    public SegmentedEditText(Context context) {
        super(context);
        init(context);
    }

    public SegmentedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SegmentedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        editTexts = new ArrayList<>();

        for(int i = 0 ; i < ITEM_COUNT ; i++) {
            // Inflated with attachToRoot false so the watcher can be added before addView; the
            // list order equals the visual order, which getText and setText rely on.
            EditText editText = (EditText) inflater.inflate(R.layout.partial_segmented_edittext, this, false);
            editText.addTextChangedListener(new AutoFocus(editText));
            addView(editText);
            editTexts.add(editText);
        }
    }

    public String getText() {
        StringBuilder builder = new StringBuilder();
        for (EditText editText : editTexts) {
            // Empty fields add nothing, so fields holding A, nothing and C give "AC".
            if (editText.getText() != null ) {
                builder.append(editText.getText());
            }
        }
        return builder.toString();
    }

    public void setText(CharSequence text) {

        // A null value clears every field.
        if (text == null) {
            for (EditText editText : editTexts) {
                editText.setText(null);
            }
        } else if (text.length() > ITEM_COUNT) {
            // A string longer than ITEM_COUNT, such as nine characters, is rejected.
            throw new IllegalArgumentException("Text size can't be greater the editText count. Was: " + text.length());
        } else {
            // The first text.length() fields are written, and later fields are cleared. Each
            // setText also fires AutoFocus, which moves focus.
            for (int i = 0; i < text.length(); i++) {
                EditText editText = editTexts.get(i);
                editText.setText(String.valueOf(text.charAt(i)));
                // Places the cursor after the single character.
                editText.setSelection(MAX_ITEM_LENGHT);
            }
            for (int i = text.length(); i < ITEM_COUNT; i++) {
                editTexts.get(i).setText(null);
            }
        }
    }
}
