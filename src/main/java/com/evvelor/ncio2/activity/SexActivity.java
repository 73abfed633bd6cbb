/*
 * Lets the user pick a gender from a two-item wheel and stores the chosen label in preferences
 * under "gender". The stored value is the displayed, localized label, not a code. Each wheel
 * selection is saved at once in onItemSelected. Leaving by the back row or the back key calls
 * finishActivity, which saves the last selection again and closes the screen.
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

import com.aigestudio.wheelpicker.WheelPicker;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

import java.util.ArrayList;
import java.util.List;

public class SexActivity extends AppCompatActivity implements WheelPicker.OnItemSelectedListener, View.OnClickListener {
    @BindView(R.id.wheel_sex)
    WheelPicker mWheelPicker;
    @BindView(R.id.lin_sex_back)
    LinearLayout lin_sex_back;
    private String gender;
    private SweetAlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        lin_sex_back.setOnClickListener(this);
        initPicker();
    }

    /**
     * Item order matters: position 0 is the male label and 1 the female label. A saved value equal
     * to the current male label selects 0. Any other saved value, including a label stored in
     * another language, selects 1. With nothing saved, the wheel keeps its default position.
     */
    private void initPicker() {
        mWheelPicker.setOnItemSelectedListener(this);
        List<String> strings = new ArrayList<>();
        strings.add(getResources().getString(R.string.male));
        strings.add(getResources().getString(R.string.female));
        mWheelPicker.setData(strings);
        mWheelPicker.setVisibleItemCount(2);
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "gender") != null) {
            if (PreferenceUtils.readStrPreferences(getApplicationContext(), "gender").equals(getResources().getString(R.string.male))) {
                mWheelPicker.setSelectedItemPosition(0);
            } else {
                mWheelPicker.setSelectedItemPosition(1);
            }
        }

    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        String strData = (String) data;
        SuperLogUtils.d(strData);
        PreferenceUtils.savePreferences(getApplicationContext(), "gender", strData);
        gender = strData;
    }

    /**
     * Back is handled here so that finishActivity runs instead of the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishActivity();
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * gender stays null if the wheel was never turned, so nothing is written and the preference
     * keeps its earlier value.
     */
    private void finishActivity() {
        if (gender != null && !gender.equals("")) {
            PreferenceUtils.savePreferences(getApplicationContext(), "gender", gender);
        }
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_sex_back:
                finishActivity();
                break;
        }
    }


}
