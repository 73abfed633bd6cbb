/*
 * Lets the user pick a height from a wheel of values 0 to 300 and stores the choice as the
 * "height" preference. The wheel starts at the stored value, each selection is saved at once, and
 * leaving through the back view or the back key saves the last selection again before finishing.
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

public class HeightActivity extends AppCompatActivity implements View.OnClickListener,
        WheelPicker.OnItemSelectedListener {
    @BindView(R.id.lin_height_back)
    LinearLayout lin_height_back;

    @BindView(R.id.wheel_height_left)
    WheelPicker wheel_height_left;

    private String heightLeft;

    private SweetAlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height);
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        initViews();
    }

    private void initViews() {
        lin_height_back.setOnClickListener(this);
        wheel_height_left.setOnItemSelectedListener(this);

        //获取身高值
        List<String> data = new ArrayList<>();
        // There are 301 entries, so each item's position equals its value; a stored "170" is
        // selected as position 170.
        for (int i = 0; i < 301; i++) {
            data.add(i + "");
        }
        wheel_height_left.setData(data);
        wheel_height_left.setVisibleItemCount(10);

        // Skips preselection when no height is stored or when it equals the useless_val
        // placeholder; a non-numeric value is caught and the wheel keeps its default position.
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "height") != null && !PreferenceUtils.readStrPreferences(getApplicationContext(), "height")
                .equals(getResources().getString(R.string.useless_val))) {
            try {
                int initHeightVal = Integer.parseInt(PreferenceUtils.readStrPreferences(getApplicationContext(), "height").trim());
                wheel_height_left.setSelectedItemPosition(initHeightVal);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_height_back:
                finishActivity();
                break;
        }
    }


    private void finishActivity() {
        // Saves only if a selection happened during this visit; otherwise the stored value is left
        // unchanged.
        if (heightLeft != null && !heightLeft.equals("")) {
            PreferenceUtils.savePreferences(getApplicationContext(), "height", heightLeft);
        }
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false after finishActivity without calling super, so the default back handling
        // is skipped and the height is saved before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        String height = (String) data;

        SuperLogUtils.d("onItemSelected:" + height);
        switch (picker.getId()) {
            case R.id.wheel_height_left:
                // Saved on every selection, not only on exit, and kept in heightLeft for
                // finishActivity.
                PreferenceUtils.savePreferences(getApplicationContext(), "height", height);
                heightLeft = height;
                break;

        }
    }
}
