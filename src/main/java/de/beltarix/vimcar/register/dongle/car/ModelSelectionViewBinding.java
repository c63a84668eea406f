/*
 * Binds the model spinner to the view model's model list. It refills an adapter that puts a
 * placeholder row first on each view write and restores the stored model position.
 */
package de.beltarix.vimcar.register.dongle.car;

import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.util.listadapters.BindableArrayAdapter;

import java.util.List;

public class ModelSelectionViewBinding extends Binding<AdapterView<BindableArrayAdapter<String>>> {

    private CarSelectionViewModel viewModel;
    private CarSelectionAdapter selectionAdapter;

    public ModelSelectionViewBinding(FragmentActivity context, AdapterView<BindableArrayAdapter<String>> view, Object model, String field) {
        super(context, view, model, field);
        // Cast so writeView can read getSelectedModelPosition.
        this.viewModel = (CarSelectionViewModel) model;

        initView();
    }

    private void initView() {
        selectionAdapter = new CarSelectionAdapter(context, R.string.i18n_dongle_car_hint_model);
        view.setAdapter(selectionAdapter);
    }

    @Override
    public void writeModel() {
        //Since we access the model directly
    }

    @Override
    public void writeView() {
        List<String> list = (List<String>) get();

        selectionAdapter.setList(list);
        // After a brand change the stored position is reset to 0, so the spinner lands on the
        // model placeholder.
        view.setSelection(viewModel.getSelectedModelPosition());
    }
}
