/*
 * Builds the statistics layout, keeps references to its views and marks each one with the binding
 * that will fill it from StatisticViewModel. The view holds no state and makes no decisions: every
 * click is only posted to the bus as an event for the activity to handle.
 */
package de.beltarix.vimcar.statistic;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.squareup.otto.Bus;
import com.vimcar.spots.R;

import de.beltarix.vimcar.export.select.ExportDateBinding;
import de.beltarix.vimcar.mvvm.binding.annotations.Bind;
import de.beltarix.vimcar.mvvm.binding.common.TextLabelBinding;
import de.beltarix.vimcar.mvvm.binding.common.VisibilityBinding;
import de.beltarix.vimcar.statistic.events.OnBusinessCategoryClicked;
import de.beltarix.vimcar.statistic.events.OnCommuteCategoryClicked;
import de.beltarix.vimcar.statistic.events.OnDateFromClickEvent;
import de.beltarix.vimcar.statistic.events.OnDateToClickEvent;
import de.beltarix.vimcar.statistic.events.OnPrivateCategoryClicked;
import de.beltarix.vimcar.util.FindViewUtil;

public class StatisticView extends FrameLayout {

    /**
     * Each property name matches a get/set pair on StatisticViewModel, such as getStatisticText
     * and setStatisticText.
     */
    @Bind(bindingClass = TextLabelBinding.class, property = "statisticText")
    private TextView statisticText;

    /**
     * Both date fields use ExportDateBinding on fromDate and toDate, which the model returns
     * already set to the start and end of the day.
     */
    @Bind(bindingClass = ExportDateBinding.class, property = "fromDate")
    private TextView dateFrom;

    @Bind(bindingClass = ExportDateBinding.class, property = "toDate")
    private TextView dateTo;

    /**
     * No property is named here, because PieChartBinding reads the distances straight from the
     * model.
     */
    @Bind(bindingClass = PieChartBinding.class)
    private PieChart pieChart;

    /**
     * The work button stands for the business category, so it uses businessStyle and posts the
     * business event.
     */
    @Bind(bindingClass = StatisticButtonBinding.class, property = "businessStyle")
    private Button workButton;

    @Bind(bindingClass = StatisticButtonBinding.class, property = "commuteStyle")
    private Button commuteButton;

    @Bind(bindingClass = StatisticButtonBinding.class, property = "privateStyle")
    private Button privateButton;

    /**
     * error and showChart are always opposites in the model, so these two layouts get opposite
     * values.
     */
    @Bind(bindingClass = VisibilityBinding.class, property = "error")
    private View errorVisibilityView;

    @Bind(bindingClass = VisibilityBinding.class, property = "showChart")
    private View pieChartVisibility;

    public StatisticView(FragmentActivity activity, final Bus bus) {
        super(activity);
        // The layout must be inflated into this frame before the lookups below can find its views.
        inflate(activity, R.layout.view_statistic, this);

        statisticText = (TextView) FindViewUtil.findById(this, R.id.textStatistic);

        dateFrom = (TextView) FindViewUtil.findById(this, R.id.textDateFrom);
        dateTo = (TextView) FindViewUtil.findById(this, R.id.textDateTo);

        pieChart = (PieChart) FindViewUtil.findById(this, R.id.chartStatistic);

        workButton = (Button) FindViewUtil.findById(this, R.id.button_trip_work);
        commuteButton = (Button) FindViewUtil.findById(this, R.id.button_trip_commute);
        privateButton = (Button) FindViewUtil.findById(this, R.id.button_trip_private);

        errorVisibilityView = FindViewUtil.findById(this, R.id.layoutError);
        pieChartVisibility = FindViewUtil.findById(this, R.id.layoutChart);

        // The handlers only post events, so whoever listens on the bus decides what a click does.
        dateFrom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new OnDateFromClickEvent());
            }
        });

        dateTo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new OnDateToClickEvent());
            }
        });

        workButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new OnBusinessCategoryClicked());
            }
        });

        privateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new OnPrivateCategoryClicked());
            }
        });

        commuteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new OnCommuteCategoryClicked());
            }
        });
    }

}
