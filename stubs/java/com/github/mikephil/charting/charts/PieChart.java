/*
 * Stand-in for MPAndroidChart's PieChart (the library is not served here): a plain View that keeps
 * the data CrashAdapter gives it and draws one slice per entry with its value, the hole and the
 * center text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    /**
     * The description is kept, but onDraw never draws it, unlike MPAndroidChart, whose charts draw
     * their description text on the chart.
     */
    private String description;
    private String centerText;
    private float centerTextSize = 12f;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean holeTransparent;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setHoleColorTransparent(boolean transparent) {
        holeTransparent = transparent;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    /**
     * The legend is kept, but this view never draws it, unlike MPAndroidChart, which draws a
     * legend for the chart's data set.
     */
    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (data != null && radius > 0) {
            RectF box = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            float total = 0;
            for (Entry entry : data.getDataSet().getEntries()) {
                total += entry.getVal();
            }
            float angle = -90f;
            int[] colors = data.getDataSet().getColors();
            for (int i = 0; i < data.getDataSet().getEntries().size(); i++) {
                float sweep = total == 0 ? 0 : 360f * data.getDataSet().getEntries().get(i).getVal() / total;
                paint.setColor(colors[i % colors.length]);
                canvas.drawArc(box, angle, sweep - data.getDataSet().getSliceSpace(), true, paint);
                angle += sweep;
            }
            paint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeTransparent ? Color.TRANSPARENT : Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
            // Each value is written in the middle of its slice's ring.
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().density);
            paint.setTextAlign(Paint.Align.CENTER);
            float ring = radius * (1 + holeRadius / 100f) / 2;
            angle = -90f;
            for (Entry entry : data.getDataSet().getEntries()) {
                float middle = (float) Math.toRadians(angle + (total == 0 ? 0 : 180f * entry.getVal() / total));
                canvas.drawText(data.getFormattedValue(entry.getVal()),
                        cx + ring * (float) Math.cos(middle), cy + ring * (float) Math.sin(middle), paint);
                angle += total == 0 ? 0 : 360f * entry.getVal() / total;
            }
        }
        if (centerText != null) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(centerTextSize * getResources().getDisplayMetrics().density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText, cx, cy, paint);
        }
    }
}
