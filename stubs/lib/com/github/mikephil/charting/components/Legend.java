// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart), which no registry
// here serves: only the classes and members that Statistical_Frag calls, doing their work.
package com.github.mikephil.charting.components;

/** How and where a chart lists its colours. */
public class Legend {
    public enum LegendForm { SQUARE, CIRCLE }

    public enum LegendPosition { RIGHT_OF_CHART, LEFT_OF_CHART }

    private LegendForm form = LegendForm.SQUARE;
    private LegendPosition position = LegendPosition.RIGHT_OF_CHART;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }
}
