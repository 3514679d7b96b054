// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart), which no registry
// here serves: only the classes and members that Statistical_Frag calls, doing their work.
package com.github.mikephil.charting.data;

/** One slice's value. */
public class PieEntry extends Entry {
    public PieEntry(float value, Object data) {
        super(value, data);
    }
}
