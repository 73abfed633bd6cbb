/*
 * ButterKnife view binder for SleepDataActivity. The constructor assigns twenty-eight views from
 * one root to the activity's fields: header controls, a sleep summary panel, a fitness summary
 * panel, three custom charts, a share button and a note. unbind nulls the same fields in the same
 * order. A field added to one method must also be added to the other, because a field left out of
 * unbind keeps its view referenced after unbinding.
 */
package com.evvelor.ncio2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.widget.HrChart;
import com.evvelor.ncio2.widget.MovementChart;
import com.evvelor.ncio2.widget.OdiIndexView;
import com.evvelor.ncio2.widget.SpO2Chart;

public class SleepDataActivity_ViewBinding implements Unbinder {
    private SleepDataActivity target;

    @UiThread
    public SleepDataActivity_ViewBinding(SleepDataActivity target) {
        // With the decor view as root, binding must happen after setContentView, and the whole
        // window is searched for the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SleepDataActivity_ViewBinding(SleepDataActivity target, View source) {
        this.target = target;

        // Header views: search icon, back row, data date label, and the command and about buttons.
        target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", ImageView.class);
        target.lin_back = Utils.findRequiredViewAsType(source, R.id.lin_back, "field 'lin_back'", LinearLayout.class);
        target.tv_data_date = Utils.findRequiredViewAsType(source, R.id.tv_data_date, "field 'tv_data_date'", TextView.class);
        target.btn_command = Utils.findRequiredViewAsType(source, R.id.btn_command, "field 'btn_command'", Button.class);
        target.btn_about = Utils.findRequiredViewAsType(source, R.id.btn_about, "field 'btn_about'", Button.class);
        // Both summary containers are bound together, so the layout must contain both ids; if
        // either is missing, the binder throws when it is built.
        target.linMsgSleep = Utils.findRequiredViewAsType(source, R.id.lin_msg_sleep, "field 'linMsgSleep'", LinearLayout.class);
        target.linMsgFitness = Utils.findRequiredViewAsType(source, R.id.lin_msg_fitness, "field 'linMsgFitness'", LinearLayout.class);
        // Sleep summary values: average and lowest SpO2, drop count, average heart rate, O2 score,
        // duration and sleep time.
        target.avSpo2Val = Utils.findRequiredViewAsType(source, R.id.tv_avSpO2_val, "field 'avSpo2Val'", TextView.class);
        target.dropsVal = Utils.findRequiredViewAsType(source, R.id.tv_drops_val, "field 'dropsVal'", TextView.class);
        target.avHRVal = Utils.findRequiredViewAsType(source, R.id.tv_avHR_val, "field 'avHRVal'", TextView.class);
        target.o2ScoreVal = Utils.findRequiredViewAsType(source, R.id.tv_O2Score_val, "field 'o2ScoreVal'", TextView.class);
        target.lowSpo2Val = Utils.findRequiredViewAsType(source, R.id.tv_lowSpO2_val, "field 'lowSpo2Val'", TextView.class);
        target.durationVal = Utils.findRequiredViewAsType(source, R.id.tv_duration_val, "field 'durationVal'", TextView.class);
        target.sleepTimeVal = Utils.findRequiredViewAsType(source, R.id.tv_sleepTime_val, "field 'sleepTimeVal'", TextView.class);
        // rl_peripheral_pic must be a RelativeLayout and odiIndexView an OdiIndexView. The
        // requested class is checked, so changing a view's type in the layout needs a matching
        // change here.
        target.rl_peripheral_pic = Utils.findRequiredViewAsType(source, R.id.rl_peripheral_pic, "field 'rl_peripheral_pic'", RelativeLayout.class);
        target.odiIndexView = Utils.findRequiredViewAsType(source, R.id.odi_index_view, "field 'odiIndexView'", OdiIndexView.class);
        // The fitness summary values have their own ids, prefixed tv_fitness_.
        target.avFitnessSpo2Val = Utils.findRequiredViewAsType(source, R.id.tv_fitness_avSpO2_val, "field 'avFitnessSpo2Val'", TextView.class);
        target.avFitnessHRVal = Utils.findRequiredViewAsType(source, R.id.tv_fitness_avHR_val, "field 'avFitnessHRVal'", TextView.class);
        target.stepsVal = Utils.findRequiredViewAsType(source, R.id.tv_fitness_steps_val, "field 'stepsVal'", TextView.class);
        target.goalVal = Utils.findRequiredViewAsType(source, R.id.tv_fitness_goal_val, "field 'goalVal'", TextView.class);
        target.fitnessLowestSpO2Val = Utils.findRequiredViewAsType(source, R.id.tv_fitness_lowestSpO2_val, "field 'fitnessLowestSpO2Val'", TextView.class);
        target.fitnessRecordingTimeVal = Utils.findRequiredViewAsType(source, R.id.tv_fitness_recording_time_val, "field 'fitnessRecordingTimeVal'", TextView.class);
        // The three charts are custom widget classes and are bound by type, like the text views.
        target.mSpO2Chart = Utils.findRequiredViewAsType(source, R.id.chart_spo2, "field 'mSpO2Chart'", SpO2Chart.class);
        target.mHrChart = Utils.findRequiredViewAsType(source, R.id.chart_hr, "field 'mHrChart'", HrChart.class);
        target.mMovementChart = Utils.findRequiredViewAsType(source, R.id.chart_movement, "field 'mMovementChart'", MovementChart.class);
        // The share button comes last, along with the note label and its value text, which are two
        // separate views.
        target.btn_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", Button.class);
        target.tv_note = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
        target.tv_note_val = Utils.findRequiredViewAsType(source, R.id.tv_note_val, "field 'tv_note_val'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SleepDataActivity target = this.target;
        // Unbinding twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btn_search = null;
        target.lin_back = null;
        target.tv_data_date = null;
        target.btn_command = null;
        target.btn_about = null;
        target.linMsgSleep = null;
        target.linMsgFitness = null;
        target.avSpo2Val = null;
        target.dropsVal = null;
        target.avHRVal = null;
        target.o2ScoreVal = null;
        target.lowSpo2Val = null;
        target.durationVal = null;
        target.sleepTimeVal = null;
        target.rl_peripheral_pic = null;
        target.odiIndexView = null;
        target.avFitnessSpo2Val = null;
        target.avFitnessHRVal = null;
        target.stepsVal = null;
        target.goalVal = null;
        target.fitnessLowestSpO2Val = null;
        target.fitnessRecordingTimeVal = null;
        target.mSpO2Chart = null;
        target.mHrChart = null;
        target.mMovementChart = null;
        target.btn_share = null;
        target.tv_note = null;
        target.tv_note_val = null;
    }
}
