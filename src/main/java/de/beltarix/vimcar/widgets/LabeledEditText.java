/*
 * Builds a text field with an icon beside it from an inflated layout, then applies optional XML
 * attributes for font, multiline mode, icon, hint and input type. Every constructor inflates
 * first, so the child fields exist before attributes or setters touch them. A focus listener moves
 * the cursor to the end when the field gains focus and back to the start when it loses focus.
 * Callers read and write the text through getText and setText, or reach the inner field directly.
 */
package de.beltarix.vimcar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vimcar.spots.R;

import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.widgets.util.CustomFontHelper;

public class LabeledEditText extends LinearLayout {

	private AutoCompleteTextView autoCompleteTextView;
	private ImageView imageView;

	public LabeledEditText(Context context) {
		super(context);
		initView();
	}

	public LabeledEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		initFromAttributes(context, attrs);
	}

	public LabeledEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		initFromAttributes(context, attrs);
	}

	private void initView() {
		// Inflating with this view as root attaches the layout's children here; both lookups below
		// depend on it.
		inflate(getContext(), R.layout.partial_labeled_edit_text, this);
		autoCompleteTextView = FindViewUtil.findById(this, R.id.editText);
		imageView = FindViewUtil.findById(this, R.id.imageIcon);
		autoCompleteTextView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// set cursor at the end
					Editable text = autoCompleteTextView.getText();
					// Moves the cursor only when there is text; for "abc" the selection goes to
					// index 3.
					if (text != null && text.length() > 0) {
						autoCompleteTextView.setSelection(text.length());
					}

				} else {
					// remove current selection
					autoCompleteTextView.setSelection(0);
				}

			}
		});
	}

	private void initFromAttributes(Context context, AttributeSet attrs) {
		// Skipped in the layout editor preview, so the custom font is applied only at run time.
		if (!isInEditMode()) {
			CustomFontHelper.setCustomFont(autoCompleteTextView, context, attrs);
		}

		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.LabeledEditText);

		// Only attributes actually set in XML are visited, so unset ones keep the field's layout
		// defaults.
		final int N = typeArray.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = typeArray.getIndex(i);

			switch (attr) {
				case 3:
					boolean multiline = typeArray.getBoolean(attr, false);
					// A false value leaves the field's current line mode and IME options
					// untouched.
					if (multiline) {
						autoCompleteTextView.setSingleLine(false);
						autoCompleteTextView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
					}
					break;
				case 1:
					int icon = typeArray.getResourceId(attr, 0);
					// A resource id of 0 means no icon was given, so the layout's image stays.
					if (icon != 0) {
						setIcon(icon);
					}
					break;
				case 2:
					String hint = typeArray.getString(attr);
					setHint(hint);
					break;
				case 0:
					int inputType = typeArray.getInt(0, 0);
					autoCompleteTextView.setInputType(inputType);
				default:
					break;
			}

		}
		// Releases the typed array; it must not be read after this.
		typeArray.recycle();
	}

	public void setIcon(int resource) {
		imageView.setImageResource(resource);
	}

	public void setHint(int resId) {
		autoCompleteTextView.setHint(resId);
	}

	public void setHint(CharSequence hint) {
		autoCompleteTextView.setHint(hint);
	}

	public String getText() {
		Editable text = autoCompleteTextView.getText();
		return text == null ? null : text.toString();
	}

	public void setText(CharSequence text) {
		autoCompleteTextView.setText(text);
	}

	public AutoCompleteTextView getAutoCompleteTextView() {
		return autoCompleteTextView;
	}

}
