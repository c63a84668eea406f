/*
 * Pairs a label with a clearable edit field from an inflated layout. Both are configured from
 * optional XML attributes: label, hint, text, enabled state, input type, a toggle button and error
 * display mode. The setters forward to the inner views, and getText returns the field's content as
 * a String, or null.
 */
package de.beltarix.vimcar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vimcar.spots.R;

import copypaste.android.widget.droidparts.widget.ClearableEditTextView;

import de.beltarix.vimcar.util.FindViewUtil;

public class TextLabeledEditText extends LinearLayout {

	private TextView labelView;
	private ClearableEditTextView editTextView;

	public TextLabeledEditText(Context context) {
		super(context);
		init(context);
	}

	public TextLabeledEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextLabeledEditText, 0, 0);

		// Each hasValue guard applies only attributes present in XML, so absent ones keep the
		// inner views' defaults, and the fallback values passed to the getters are never used.
		if (a.hasValue(1)) {
			String lbl = a.getString(1);
			setLabel(lbl);
		}
		if (a.hasValue(2)) {
			String hint = a.getString(2);
			setHint(hint);
		}
		if (a.hasValue(3)) {
			String text = a.getString(3);
			setText(text);
		}
		if (a.hasValue(4)) {
			boolean enabled = a.getBoolean(4, true);
			editTextView.setEnabled(enabled);
		}
		if (a.hasValue(0)) {
			int inputType = a.getInt(0, 0);
			editTextView.setInputType(inputType);
		}
		if (a.hasValue(5)) {
			boolean showToggle = a.getBoolean(5, false);
			editTextView.toggleButton(showToggle);
		}
		if (a.hasValue(6)) {
			boolean withoutPopup = a.getBoolean(6, false);
			editTextView.setErrorWithoutPopup(withoutPopup);
		}

		a.recycle();
	}

	/**
	 * Must run before any setter, since the label and field references are assigned only here.
	 */
	private void init(Context context) {
		inflate(context, R.layout.widget_text_labeled_edit_text, this);

		labelView = FindViewUtil.findById(this, R.id.textLabel);
		editTextView = FindViewUtil.findById(this, R.id.editText);
	}

	public void setLabel(CharSequence caption) {
		labelView.setText(caption);
	}

	public void setLabel(int resId) {
		labelView.setText(resId);
	}

	public void setText(CharSequence text) {
		editTextView.setText(text);
	}

	public void setHint(CharSequence hint) {
		editTextView.setHint(hint);
	}

	public void setError(CharSequence error) {
		editTextView.setError(error);
	}
	
	public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
		editTextView.setOnEditorActionListener(listener);
	}

	/**
	 * Converts the editable content to a String, passing null through when the field has no text
	 * object.
	 */
	public String getText() {
		Editable text = editTextView.getText();
		return text == null ? null : text.toString();
	}
}
