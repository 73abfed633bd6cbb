/*
 * Chart marker for the highlighted entry. It picks data set 1 when the entry's data is the invalid
 * mark and data set 0 otherwise. It shows the value and the x label at that index only when the
 * chosen set has highlighting on; otherwise it shows empty text.
 */
package com.evvelor.ncio2.widget;

import android.content.Context;
import android.widget.TextView;

import com.evvelor.ncio2.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Shows the SpO2 of the highlighted point, or "--" for an invalid one, with its time.
 */
public class SpO2MarkerView extends MarkerView {

    private TextView tvContent;
    private LineData mData;

    public SpO2MarkerView(Context context, int layoutResource, LineData data) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
        mData = data;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        boolean invalid = "invalid_mark".equals(e.getData());
        // Invalid entries are looked up in the second data set, valid ones in the first.
        int dataSet = invalid ? 1 : 0;
        // The cast truncates, so a value of 96.7 shows as 96%.
        String value = invalid ? "--" : (int) e.getVal() + "%";
        // mData is the data given at construction, so the labels come from it rather than from
        // whatever the chart shows later.
        tvContent.setText(mData.getDataSetByIndex(dataSet).isHighlightEnabled() ?
                value + "\n" + mData.getXVals().get(e.getXIndex()) : "");
    }

    @Override
    public int getXOffset(float xpos) {
        // A negative offset of one eighth of the marker's width, e.g. -10 for 80 px, moves it left
        // so it sits mostly to the right of the point.
        return -(getWidth() / 8);
    }

    @Override
    public int getYOffset(float ypos) {
        // Likewise one eighth of the height upward, so the marker sits mostly below the point.
        return -(getHeight() / 8);
    }
}
