/*
 * Edits the medical ID kept in preferences under "medicalId". The field is prefilled from the
 * saved value. Leaving through the back row or the back key saves the current text and closes the
 * screen. patientToString builds Patient JSON with Gson from the stored profile values, using
 * placeholders for missing ones. cleanBaseInfo removes the profile keys from preferences.
 */
package com.evvelor.ncio2.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.mesurement.Patient;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

public class MedicalIDActivity extends AppCompatActivity implements View.OnClickListener {
    private SweetAlertDialog dialog;
    @BindView(R.id.lin_medical_ID_back)
    LinearLayout lin_medical_ID_back;

    @BindView(R.id.et_medical_ID)
    EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_id);
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        initListener();
    }

    private void initListener() {
        // A null read means no ID has been saved yet, and the field is left as the layout defines
        // it.
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId") != null) {
            mEditText.setText(PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId"));
        }
        lin_medical_ID_back.setOnClickListener(this);
        mEditText.setSelectAllOnFocus(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key saves and then finishes. The super call is skipped, so the default back
            // handling does not also run.
            finishActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishActivity() {
        // An empty field is stored as "" rather than removed, so the next visit reads a non-null
        // value and prefills an empty field.
        String medicalId = mEditText.getText().toString();
        PreferenceUtils.savePreferences(getApplicationContext(), "medicalId", medicalId);
        finish();
    }

    /**
     * Reads each profile value and substitutes "--", or "0000-00-00" for birthday, when a key is
     * absent. It then serialises a Patient with Gson, logs the JSON and returns it. userId comes
     * from an int preference.
     */
    private String patientToString(String medicalId) {
        int userId = PreferenceUtils.readIntPreferences(getApplicationContext(), "user_id");

        String name;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "name") == null) {
            name = "--";
        } else {
            name = PreferenceUtils.readStrPreferences(getApplicationContext(), "name");
        }

        String gender;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "gender") == null) {
            gender = "--";
        } else {
            gender = PreferenceUtils.readStrPreferences(getApplicationContext(), "gender");
        }

        String birthday;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "birthday") == null) {
            birthday = "0000-00-00";
        } else {
            birthday = PreferenceUtils.readStrPreferences(getApplicationContext(), "birthday");
        }


        String height;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "height") == null) {
            height = "--";
        } else {
            // The cm string is appended only to a stored height. Example: "170" becomes "170"
            // followed by the cm text, while a missing height stays "--". Weight gets no unit.
            height = PreferenceUtils.readStrPreferences(getApplicationContext(), "height") + getApplicationContext().getResources().getString(R.string.cm);
        }


        String weight;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "weight") == null) {
            weight = "--";
        } else {
            weight = PreferenceUtils.readStrPreferences(getApplicationContext(), "weight");
        }


        // The identifier combines the device serial from Constant.sO2Device with the medicalId
        // passed in, not the stored one.
        Patient.IdentifierBean identifierBean = new Patient.IdentifierBean("https://cloud.example", Constant.sO2Device.getSN(),medicalId);
        Patient patient = new Patient("Patient", userId,
                identifierBean,
                name, gender, birthday, height, weight, "--");
        Gson gson = new Gson();
        String json = gson.toJson(patient);
        SuperLogUtils.d(json);
        return json;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_medical_ID_back:
                finishActivity();
                break;
        }
    }


    /**
     * Removes the same profile keys as LoginActivity.cleanUserPass, but leaves email, password and
     * user_id in place.
     */
    private void cleanBaseInfo() {
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "patientId");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "name");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "medicalId");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "gender");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "height");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "height_left");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "height_right");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "weight");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "birthday");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "year");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "month");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "day");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "stepSize");
    }
}
