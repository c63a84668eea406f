/*
 * Binds the brand spinner to the view model's brand list. It fills an adapter that puts a
 * placeholder row first, then restores the selection from the model's stored brand position.
 */
package de.beltarix.vimcar.register.dongle.car;

import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.vimcar.spots.R;

import de.beltarix.vimcar.mvvm.binding.Binding;
import de.beltarix.vimcar.util.listadapters.BindableArrayAdapter;

import java.util.List;

public class BrandSelectionViewBinding extends Binding<AdapterView<BindableArrayAdapter<String>>> {

    private CarSelectionViewModel viewModel;
    private CarSelectionAdapter selectionAdapter;

    public BrandSelectionViewBinding(FragmentActivity context, AdapterView<BindableArrayAdapter<String>> view, Object model, String field) {
        super(context, view, model, field);
        // Kept as the concrete view model so writeView can read the saved brand position.
        this.viewModel = (CarSelectionViewModel) model;

        initView();
    }

    private void initView() {
        selectionAdapter = new CarSelectionAdapter(context, R.string.i18n_dongle_car_hint_brand);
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
        // The placeholder takes row 0, so the stored position matches adapter rows directly:
        // position 2 is the second brand in the list.
        view.setSelection(viewModel.getSelectedBrandPosition());
    }
}
