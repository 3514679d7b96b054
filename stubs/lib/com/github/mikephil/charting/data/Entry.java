// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart), which no registry
// here serves: only the classes and members that Statistical_Frag calls, doing their work.
package com.github.mikephil.charting.data;

/** One value of a chart; the object a caller attaches to it is not needed here. */
public class Entry {
    private final float y;

    public Entry(float y, Object data) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
