/*
 * Stores four things across two types and three due states, opens the statistics tab of
 * MainActivity, and checks its two pie charts by the labels they draw and by the toast a tapped
 * slice brings. storeAndOpen runs before each test, so every test starts from Pot, Rice, Milk and
 * Soap with the living tab shown. tapSlice reads a chart by touch geometry and texts reads it by
 * catching the text it draws, so neither needs the chart's drawing code.
 */
package son.quanlydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private MainActivity main;

    @Before
    public void storeAndOpen() {
        Host.boot();
        Host.thing("Pot", "Kitchen", "", Host.inDays(30), 1, 0);
        Host.thing("Rice", "Kitchen", "", Host.inDays(2), 3, 0);
        Host.thing("Milk", "Kitchen", "", Host.inDays(-3), 1, 0);
        Host.thing("Soap", "Bath", "", Host.inDays(40), 1, 0);
        main = (MainActivity) Host.follow(Host.launch());
        main.findViewById(R.id.navigation).findViewById(R.id.navigation_living).performClick();
        Host.idle();
    }

    /**
     * Taps the middle of a slice, given every slice's value: the pie is centred, its radius 0.4 of
     * the shorter side, and its slices run clockwise from the top. Returns the toast it brings.
     */
    private String tapSlice(int chartId, int slice, int... values) {
        View chart = main.findViewById(chartId);
        float total = 0, before = 0;
        for (int i = 0; i < values.length; i++) {
            total += values[i];
            before += i < slice ? values[i] : 0;
        }
        // This is the angle of the slice's middle. 270 degrees points up because screen y grows
        // downward, and growing angles then turn clockwise. With values 3 and 1, slice 1 has 3
        // before it, so 270 + 3.5 / 4 * 360 = 585, which is 225 degrees, the upper left of the
        // pie.
        double angle = Math.toRadians(270 + (before + values[slice] / 2f) / total * 360);
        // Tapping at 0.3 of the shorter side keeps the tap well inside the pie rather than on its
        // rim.
        float r = Math.min(chart.getWidth(), chart.getHeight()) * 0.3f;
        float x = chart.getWidth() / 2f + (float) Math.cos(angle) * r, y = chart.getHeight() / 2f + (float) Math.sin(angle) * r;
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a chart draws. */
    private List<String> texts(int chartId) {
        List<String> texts = new ArrayList<>();
        // Only this drawText overload is caught; the 400 by 400 bitmap just gives the canvas
        // somewhere to draw.
        main.findViewById(chartId).draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void slicesAndLegendsNameTheirTypeOrDueState() {
        assertTrue(texts(R.id.piechart).containsAll(Arrays.asList("Kitchen", "Bath")));
        assertTrue(texts(R.id.piechart2).containsAll(Arrays.asList(main.getString(R.string.not_due_yet),
                main.getString(R.string.warn), main.getString(R.string.outofdate))));
    }

    @Test
    public void anExpiryThatDoesNotParseCountsAsDueToday() {
        // The test counts on this dashed date not parsing, so Jar joins Rice as due and the slices
        // become 2, 2 and 1.
        Host.thing("Jar", "Kitchen", "", "2030-12-31", 1, 0);
        // Tapping the tab again is what lets the charts count the thing stored after they were
        // first built.
        main.findViewById(R.id.navigation).findViewById(R.id.navigation_living).performClick();
        Host.idle();
        String amount = main.getString(R.string.amount) + " " + main.getString(R.string.things) + " ";
        assertEquals(amount + main.getString(R.string.warn) + ": 2", tapSlice(R.id.piechart2, 1, 2, 2, 1));
    }

    @Test
    public void typeChartHasASlicePerTypeSizedByItsThings() {
        String amount = main.getString(R.string.amount) + " ";
        // Kitchen holds Pot, Rice and Milk and Bath holds only Soap, so the type slices are 3 and
        // 1.
        assertEquals(amount + "Kitchen: 3", tapSlice(R.id.piechart, 0, 3, 1));
        assertEquals(amount + "Bath: 1", tapSlice(R.id.piechart, 1, 3, 1));
    }

    @Test
    public void dueChartCountsByDaysLeftAgainstWarningDays() {
        String amount = main.getString(R.string.amount) + " " + main.getString(R.string.things) + " ";
        // Pot and Soap are weeks away, Rice at two days falls within the warning days, and Milk
        // three days past is out of date, giving slices of 2, 1 and 1.
        assertEquals(amount + main.getString(R.string.not_due_yet) + ": 2", tapSlice(R.id.piechart2, 0, 2, 1, 1));
        assertEquals(amount + main.getString(R.string.warn) + ": 1", tapSlice(R.id.piechart2, 1, 2, 1, 1));
        assertEquals(amount + main.getString(R.string.outofdate) + ": 1", tapSlice(R.id.piechart2, 2, 2, 1, 1));
    }
}
