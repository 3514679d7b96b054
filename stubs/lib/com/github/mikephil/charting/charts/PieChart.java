// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart), which no registry
// here serves: only the classes and members that Statistical_Frag calls, doing their work.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Locale;

/**
 * A pie centred in the view, its radius 0.4 of the view's shorter side. Slices run clockwise from
 * the top (the rotation angle, 270 degrees), each the share of its value in the total. A tap on a
 * slice selects it and tells the listener; with rotation enabled a drag turns the pie.
 */
public class PieChart extends View {
    private static final float START_ANGLE = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private PieData data;
    private OnChartValueSelectedListener listener;
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private float holeRadius = 50f;
    private int transparentCircleAlpha = 100;
    private String centerText = "";
    private float centerTextSize = 12f;
    private float rotationAngle = START_ANGLE;
    private int selected = -1;
    private float touchAngle;
    private float downX, downY;
    private boolean dragging;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** The hole in the middle, in percent of the radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    /** Whether each slice shows its entry's label under its value. */
    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setData(PieData data) {
        this.data = data;
        selected = -1;
    }

    private float total() {
        float sum = 0;
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += set.getEntryForIndex(i).getY();
        }
        return sum;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) * 0.4f;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        float total = total();
        float angle = rotationAngle;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(set.getValueTextSize()));
        for (int i = 0; total > 0 && i < set.getEntryCount(); i++) {
            float value = set.getEntryForIndex(i).getY();
            float sweep = value / total * 360f;
            float mid = (float) Math.toRadians(angle + sweep / 2);
            float shift = i == selected ? dp(set.getSelectionShift()) : 0;
            float sx = cx + (float) Math.cos(mid) * shift, sy = cy + (float) Math.sin(mid) * shift;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            float space = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0;
            canvas.drawArc(new RectF(sx - r, sy - r, sx + r, sy + r), angle + space / 2, sweep - space, true, paint);
            if (value > 0) {
                String text = usePercentValues
                        ? String.format(Locale.US, "%.1f %%", value / total * 100f)
                        : String.format(Locale.US, "%.0f", value);
                float tr = r * (1 + holeRadius / 100f) / 2;
                paint.setColor(Color.BLACK);
                canvas.drawText(text, sx + (float) Math.cos(mid) * tr, sy + (float) Math.sin(mid) * tr, paint);
                String label = set.getEntryForIndex(i).getLabel();
                if (drawEntryLabels && label != null) {
                    canvas.drawText(label, sx + (float) Math.cos(mid) * tr, sy + (float) Math.sin(mid) * tr + paint.getTextSize(), paint);
                }
            }
            angle += sweep;
        }
        paint.setColor(Color.WHITE);
        paint.setAlpha(transparentCircleAlpha);
        canvas.drawCircle(cx, cy, r * (holeRadius + 5f) / 100f, paint);
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(dp(centerTextSize));
        canvas.drawText(centerText, cx, cy + dp(centerTextSize) / 3, paint);
        paint.setTextSize(dp(12));
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - dp(4), getHeight() - dp(4), paint);
        drawLegend(canvas, set);
    }

    /** One coloured form a slice with its entry's label, then the data set's label, down the chosen side. */
    private void drawLegend(Canvas canvas, PieDataSet set) {
        boolean left = legend.getPosition() == Legend.LegendPosition.LEFT_OF_CHART;
        float size = dp(10), x = left ? dp(4) : getWidth() - dp(4) - size, y = dp(4);
        paint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
        for (int i = 0; i < set.getEntryCount(); i++, y += size * 1.5f) {
            paint.setColor(set.getColor(i));
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + size / 2, y + size / 2, size / 2, paint);
            } else {
                canvas.drawRect(x, y, x + size, y + size, paint);
            }
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(label, left ? x + size * 1.5f : x - size / 2, y + size, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawText(set.getLabel(), left ? x : x + size, y + size, paint);
    }

    private float angleAt(float x, float y) {
        double deg = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        return (float) ((deg + 360) % 360);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touchAngle = angleAt(downX, downY);
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (rotationEnabled && (dragging || Math.hypot(event.getX() - downX, event.getY() - downY) > slop)) {
                    dragging = true;
                    float now = angleAt(event.getX(), event.getY());
                    // The pie follows the finger and stops when it is released. MPAndroidChart by
                    // default keeps it turning after a fling and slows it down.
                    rotationAngle = (rotationAngle + now - touchAngle + 360) % 360;
                    touchAngle = now;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    select(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(float x, float y) {
        double distance = Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f);
        float r = radius();
        int index = -1;
        float total = total();
        if (total > 0 && distance <= r && distance >= r * holeRadius / 100f) {
            float at = (angleAt(x, y) - rotationAngle + 720) % 360;
            PieDataSet set = data.getDataSet();
            float start = 0;
            for (int i = 0; i < set.getEntryCount() && index < 0; i++) {
                start += set.getEntryForIndex(i).getY() / total * 360f;
                if (at < start) {
                    index = i;
                }
            }
        }
        // A second tap on the slice already selected selects it again and reports it to the
        // listener. MPAndroidChart instead clears the selection and calls onNothingSelected.
        selected = index;
        invalidate();
        if (listener == null) {
            return;
        }
        if (index < 0) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(data.getDataSet().getEntryForIndex(index), new Highlight(index));
        }
    }
}
