// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart), which no registry
// here serves: only the classes and members that Statistical_Frag calls, doing their work.
package com.github.mikephil.charting.charts;

/** Named only by a field of Statistical_Frag. */
public class CombinedChart {
}
