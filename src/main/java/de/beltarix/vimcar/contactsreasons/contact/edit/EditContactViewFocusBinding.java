/*
 * Binding on the whole edit view that manages keyboard focus. The keyboard's Next action on the
 * name field moves focus to company. Each view refresh focuses the name field while the model's
 * name is empty and the company field otherwise. It writes nothing into the model.
 */
package de.beltarix.vimcar.contactsreasons.contact.edit;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.mvvm.binding.Binding;

/**
 * ViewBinding for handling focus between the contact's inputs and setup keyboard handlers/listeners.
 */
public class EditContactViewFocusBinding extends Binding<ContactEditView> {

    private final ContactEditViewModel editContactModel;

    public EditContactViewFocusBinding(FragmentActivity context, final ContactEditView editContactView, Object model,
            String editContactModelName) {
        super(context, editContactView, model, editContactModelName);
        // The cast throws ClassCastException unless the model is a ContactEditViewModel.
        editContactModel = ((ContactEditViewModel) model);
        editContactView.getEditTextName().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    editContactView.getEditTextCompany().requestFocus();
                    return true;
                }
                // Returning false for other actions lets the default editor handling run.
                return false;
            }
        });
    }

    @Override
    public void writeView() {
        if (StringUtils.isEmpty(editContactModel.getName())) {
            view.getEditTextName().requestFocus();
        } else {
            // A non-empty name, such as one filled in from a picked contact, sends focus on to
            // company, the next field to fill.
            view.getEditTextCompany().requestFocus();
        }
    }

    @Override
    public void writeModel() {
        // nothing to do
    }
}
