// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart), which no registry
// here serves: only the classes and members that Statistical_Frag calls, doing their work.
package com.github.mikephil.charting.components;

/** The text a chart writes in its lower right corner. */
public class Description {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
