package com.evvelor.ncio2.widget;

import android.content.Context;
import android.view.View;

/**
 * A real-time wave view of a monitor component.
 */
public class RTWaveView extends View {

    public RTWaveView(Context context) {
        super(context);
    }
}
