/*
 * Fills the chart's pop-up text for a highlighted entry. Entries whose data is the marker string
 * show "--" only if data set 1 has highlighting enabled. Other entries show their value, rounded,
 * with "/min" only if data set 0 has highlighting enabled. Both forms add the entry's x label on a
 * second line, and the box is shifted up and left by an eighth of its own size.
 */
package com.evvelor.ncio2.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.evvelor.ncio2.R;

import java.text.DecimalFormat;

/**
 * Custom implementation of the MarkerView.
 */
public class HrMarkerView extends MarkerView {

    private TextView tvContent;
    private DecimalFormat format;
    private LineData mData;

    public HrMarkerView(Context context, int layoutResource, LineData data) {
        super(context, layoutResource);

        // this markerview only displays a textview
        tvContent = (TextView) findViewById(R.id.tvContent);
        // The pattern "###" prints no decimal places, so 72.6 is shown as 73.
        format = new DecimalFormat("###");
        mData = data;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Every entry must carry data, because getData() is dereferenced here without a check.
        boolean invalid = e.getData().equals("invalid_mark");
        if (invalid) {
            tvContent.setText(mData.getDataSetByIndex(1).isHighlightEnabled() ?
                    "--\n" + mData.getXVals().get(e.getXIndex()) : "");
        } else {
            // Non-marker data must be a string that parses as a float, or parseFloat throws.
            tvContent.setText(mData.getDataSetByIndex(0).isHighlightEnabled() ?
                    format.format(Float.parseFloat(e.getData().toString())) + "/min\n" + mData.getXVals().get(e.getXIndex()) : "");
        }
    }

    @Override
    public int getXOffset(float xpos) {
        return -(getWidth() / 8);
    }

    @Override
    public int getYOffset(float ypos) {
        return -(getHeight() / 8);
    }


}
