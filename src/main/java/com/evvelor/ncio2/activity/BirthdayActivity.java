/*
 * Lets the user pick a birthday on a wheel date picker and keeps the choice in preferences.
 * onCreate inflates the layout and binds the views, then initViews styles the picker and restores
 * any saved year, month and day. Each date the picker reports is formatted and written under four
 * keys: birthday, year, month and day. The next visit therefore opens on that date. The back key
 * and the back row both just finish the activity.
 */
package com.evvelor.ncio2.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

import java.util.Date;

public class BirthdayActivity extends AppCompatActivity implements View.OnClickListener,
        WheelDatePicker.OnDateSelectedListener {

    @BindView(R.id.lin_birthday_back)
    LinearLayout lin_birthday_back;
    @BindView(R.id.wheel_birthday)
    WheelDatePicker mWheelDatePicker;

    /**
     * Holds the latest formatted date from onDateSelected, which also writes the same value to
     * preferences.
     */
    private String birthday;
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
        // Binding has to come before initViews, because initViews uses the bound fields.
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        initViews();
    }

    /**
     * Initialize all layouts and views, and load listeners
     */
    private void initViews() {
        lin_birthday_back.setOnClickListener(this);
        //Birthday selection slider initialization
        mWheelDatePicker.setOnDateSelectedListener(this);
        mWheelDatePicker.setAtmospheric(true);
        mWheelDatePicker.setCurved(true);
        mWheelDatePicker.setSelectedItemTextColor(getResources().getColor(R.color.black));
        mWheelDatePicker.setItemTextSize((int) getResources().getDimension(R.dimen.activity_content_text_size));
        mWheelDatePicker.setCyclic(false);
        // The year and month separators become "-" and the day suffix is empty, so the wheels read
        // like a year-month-day date.
        mWheelDatePicker.getTextViewYear().setText("-");
        mWheelDatePicker.getTextViewMonth().setText("-");
        mWheelDatePicker.getTextViewDay().setText("");
        mWheelDatePicker.getTextViewYear().setTextColor(getResources().getColor(R.color.black));
        mWheelDatePicker.getTextViewMonth().setTextColor(getResources().getColor(R.color.black));
        mWheelDatePicker.getTextViewDay().setTextColor(getResources().getColor(R.color.black));
        mWheelDatePicker.setYearStart(1900);
        mWheelDatePicker.setYearEnd(2050);
        //Restore the saved date, if there is one
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "year") != null &&
                PreferenceUtils.readStrPreferences(getApplicationContext(), "month") != null &&
                PreferenceUtils.readStrPreferences(getApplicationContext(), "day") != null) {
            // The saved date is restored only when all three keys exist. Each stored string must
            // parse as an integer, or Integer.valueOf throws. The day is set only after the year
            // and month.
            mWheelDatePicker.setYearAndMonth(Integer.valueOf(PreferenceUtils.readStrPreferences(
                            getApplicationContext(), "year")),
                    Integer.valueOf(PreferenceUtils.readStrPreferences(
                            getApplicationContext(), "month")));
            mWheelDatePicker.setSelectedDay(Integer.valueOf(PreferenceUtils.readStrPreferences(
                    getApplicationContext(), "day")));
        }
    }

    private void finishActivity() {
        finish();
    }

    /**
     * System Back Key
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            // The back key finishes the activity and returns before super.onKeyDown, so the
            // default key handling is not run for it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * Finish Activity
             */
            case R.id.lin_birthday_back:
                finishActivity();
                break;
        }
    }

    /**
     * Listening for changes of date
     */
    @Override
    public void onDateSelected(WheelDatePicker picker, Date date) {
        SuperLogUtils.d(date.toString());
        // Year, month and day are also saved as separate strings, in the formats from Constant, so
        // initViews can parse each one back with Integer.valueOf.
        birthday = Constant.SDF.format(date);
        String year = Constant.SDF_Y.format(date);
        String month = Constant.SDF_M.format(date);
        String day = Constant.SDF_D.format(date);
        //Save the date
        PreferenceUtils.savePreferences(getApplicationContext(), "birthday", birthday);
        PreferenceUtils.savePreferences(getApplicationContext(), "year", year);
        PreferenceUtils.savePreferences(getApplicationContext(), "month", month);
        PreferenceUtils.savePreferences(getApplicationContext(), "day", day);
    }
}
