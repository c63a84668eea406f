/*
 * Inflates the trip edit layout into a vertical form and pulls the inner AutoCompleteTextViews out
 * of their LabeledEditText wrappers. These are exposed as @Bind fields, which ViewHandler binds to
 * the named TripViewModel properties. The hosting activity must implement ContactChangeListener,
 * and it is notified when both the name and the company field have been emptied by an edit. The
 * getters let TripEditViewFocusBinding move focus along the fields.
 */
package de.beltarix.vimcar.trip.editcategory;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.EditTextBinding;
import de.beltarix.vimcar.mvvm.binding.common.ReasonBinding;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.widgets.LabeledEditText;

public class TripEditView extends LinearLayout {

    /**
     * This is the hosting activity itself, checked and cast in the constructor.
     */
    private final ContactChangeListener contactChangeListener;

    /**
     * Each property string names the model property that ViewHandler reads and writes through the
     * given binding class.
     */
    @Bind(bindingClass = CreateContactCheckableBinding.class, property = "autocreateContact")
    private CheckBox autocreateContactView;

    @Bind(bindingClass = VisibilityBinding.class, property = "validateContactErrorVisible")
    private TextView errorText;

    @Bind(bindingClass = ContactsInstantAutoCompleteBinding.class, property = "contactName")
    private AutoCompleteTextView contactNameEdit;

    @Bind(bindingClass = ContactsInstantAutoCompleteBinding.class, property = "contactCompany")
    private AutoCompleteTextView contactCompanyEdit;

    @Bind(bindingClass = ReasonBinding.class, property = "reason")
    private AutoCompleteTextView reasonEdit;

    @Bind(bindingClass = EditTextBinding.class, property = "comment")
    private EditText commentText;

    public TripEditView(final FragmentActivity context) {
        super(context);

        // Failing fast here ensures contact removal always has a receiver.
        if (!(context instanceof ContactChangeListener)) {
            throw new IllegalArgumentException("Activity must implement ContactChangeListener!");
        }
        contactChangeListener = (ContactChangeListener) context;

        // The layout is inflated straight into this LinearLayout, so the findById lookups below
        // search its children.
        inflate(context, R.layout.view_trip_edit, this);
        TextView infoView = FindViewUtil.findById(this, R.id.text_insert_worktrip_info);

        final LabeledEditText contactNameLabeledEditText = FindViewUtil.findById(this, R.id.edit_trip_contact_name);
        final LabeledEditText contactCompanyLabeledEditText = FindViewUtil.findById(this, R.id.edit_trip_company);
        final LabeledEditText tripReasonLabeledEditText = FindViewUtil.findById(this, R.id.edit_trip_reason);
        final LabeledEditText tripCommentLabeledEditText = FindViewUtil.findById(this, R.id.edit_trip_comment);

        autocreateContactView = FindViewUtil.findById(this, R.id.check_contact_autocreate);
        errorText = FindViewUtil.findById(this, R.id.textErrorInvalidContact);

        contactNameEdit = contactNameLabeledEditText.getAutoCompleteTextView();
        contactCompanyEdit = contactCompanyLabeledEditText.getAutoCompleteTextView();
        reasonEdit = tripReasonLabeledEditText.getAutoCompleteTextView();
        // The comment field is also taken from the wrapper's AutoCompleteTextView but is held only
        // as an EditText.
        commentText = tripCommentLabeledEditText.getAutoCompleteTextView();
        infoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new TripEditInfoDialogFragment().show(context.getSupportFragmentManager(), "EditTripDialog");
            }
        });

        // Each field gets its own watcher instance, so each keeps its own textChanged flag.
        contactNameEdit.addTextChangedListener(new ContactTextWatcher());
        contactCompanyEdit.addTextChangedListener(new ContactTextWatcher());
    }

    public AutoCompleteTextView getContactNameEdit() {
        return contactNameEdit;
    }

    public AutoCompleteTextView getContactCompanyEdit() {
        return contactCompanyEdit;
    }

    public AutoCompleteTextView getReasonEdit() {
        return reasonEdit;
    }

    public EditText getCommentText() {
        return commentText;
    }

    private void verifyIfContactRemoved() {
        // Removal is reported only when both fields are empty. For example, clearing the name
        // while the company still reads "ACME" reports nothing.
        boolean hasRemovedCompany = contactCompanyEdit.length() == 0;
        boolean hasRemovedName = contactNameEdit.length() == 0;
        if (hasRemovedName && hasRemovedCompany) {
            contactChangeListener.onContactRemoved();
        }
    }

    public interface ContactChangeListener {
        void onContactRemoved();
    }

    private class ContactTextWatcher implements TextWatcher {

        /**
         * This is set in onTextChanged and read in afterTextChanged for the same edit.
         */
        private boolean textChanged;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The flag is true when the removed span extends past the end of the inserted text.
            // Backspacing the only character of "B" gives start 0, count 0, before 1, so 0 < 1 is
            // true. Typing a character gives before 0, so it is false.
            textChanged = (start + count) < before;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The check runs only when the deleting edit left this field empty.
            // verifyIfContactRemoved then also requires the other field to be empty.
            if (textChanged && s.length() == 0) {
                verifyIfContactRemoved();
            }
        }
    }
}
