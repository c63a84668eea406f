// Stand-in for MPAndroidChart's PieDataSet: the slice values of a pie with their colours and the gap between slices.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> yVals;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private float sliceSpace;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = new ArrayList<>(yVals);
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setColors(int[] colors) {
        this.colors = colors.clone();
    }

    /**
     * The colours repeat when there are fewer colours than slices.
     */
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
