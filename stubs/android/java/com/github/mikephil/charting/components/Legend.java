// Stand-in for MPAndroidChart's Legend: keeps whether the chart's legend is switched on (the stand-in chart draws none).
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
