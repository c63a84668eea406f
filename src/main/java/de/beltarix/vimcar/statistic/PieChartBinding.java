/*
 * Draws the business, commute and private distances of StatisticViewModel as a three-slice pie
 * chart. The constructor turns the chart into a static picture. writeView rebuilds the whole data
 * set from the model on each call, and the binding never writes back to the model.
 */
package de.beltarix.vimcar.statistic;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import de.beltarix.vimcar.mvvm.binding.Binding;

import java.util.ArrayList;

public class PieChartBinding extends Binding<PieChart> {

    private final PieChart chartView;
    private final StatisticViewModel viewModel;

    public PieChartBinding(FragmentActivity activity, PieChart view, StatisticViewModel model, String property) {
        super(activity, view, model, property);
        this.chartView = view;
        this.viewModel = model;

        // Touch, rotation, highlight, labels, legend and the centre hole are all switched off, so
        // only the coloured slices show.
        this.chartView.setUsePercentValues(false);
        this.chartView.setDescription("");
        this.chartView.setRotationEnabled(false);
        this.chartView.setDrawHoleEnabled(false);
        this.chartView.setHighlightEnabled(false);
        this.chartView.setTouchEnabled(false);
        this.chartView.setDrawCenterText(false);
        this.chartView.setDrawSliceText(false);
        this.chartView.setDrawMarkerViews(false);
        this.chartView.getLegend().setEnabled(false);
    }

    @Override
    public void validate() {
        // not used
    }

    @Override
    public void writeModel() {
        // not used
    }

    @Override
    public void writeView() {
        ArrayList<Entry> yVals1 = new ArrayList<>();
        StatisticViewModel.TripsDistance tripsDistance = viewModel.getTripsDistance();

        // The x index of each entry matches the position of its label in xVals and of its colour
        // in colors, so these three lists must keep the same order.
        yVals1.add(new Entry(tripsDistance.businessDistanceMeter, 0));
        yVals1.add(new Entry(tripsDistance.commuteDistanceMeter, 1));
        yVals1.add(new Entry(tripsDistance.privateDistanceMeter, 2));


        PieDataSet dataSet = new PieDataSet(yVals1, "TripDistance");
        dataSet.setSliceSpace(0f);

        ArrayList<String> xVals = new ArrayList<String>();

        xVals.add("Business");
        xVals.add("Commute");
        xVals.add("Private");


        PieData data = new PieData(xVals, dataSet);

        this.chartView.setData(data);

        // The colours equal the selected button backgrounds in StatisticViewModel.ButtonStyle, so
        // each slice matches its category button.
        int color1 = Color.parseColor("#0B2A34");
        int color2 = Color.parseColor("#2B9CBD");
        int color3 = Color.parseColor("#C9C9CE");

        int[] colors = {color1, color2, color3};

        // getData returns the PieData just set, so the colours can only be applied after setData.
        this.chartView.getData().getDataSet().setColors(colors);
        this.chartView.getData().setDrawValues(false);

        this.chartView.invalidate();
    }


}
