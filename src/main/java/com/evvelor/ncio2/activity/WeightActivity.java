/*
 * Lets the user enter a weight, prefilled from the stored "weight" preference. Whatever the field
 * holds is written back to that preference when the screen is left by the back key or the back
 * layout. ButterKnife must bind the views in onCreate before initViews touches them.
 * patientToString gathers other stored profile values, putting placeholders in place of missing
 * ones, and combines them with a weight into a Patient JSON string.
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

public class WeightActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.lin_weight_back)
    LinearLayout lin_weight_back;
    @BindView(R.id.et_weight)
    EditText mEditText;
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        initViews();
    }

    /**
     * A stored value of "--" counts as no weight, so the field stays empty instead of showing the
     * placeholder.
     */
    private void initViews() {
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "weight") != null && !(PreferenceUtils.readStrPreferences(getApplicationContext(), "weight").equals("--"))) {
            String mWeight = PreferenceUtils.readStrPreferences(getApplicationContext(), "weight");
            mEditText.setText(mWeight);
        }
        lin_weight_back.setOnClickListener(this);
        // Focusing the field selects all of its text, so typing replaces the prefilled weight.
        mEditText.setSelectAllOnFocus(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The weight is saved and the activity finished, and returning false skips
            // super.onKeyDown.
            case KeyEvent.KEYCODE_BACK:
                finishActivity();
                return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_weight_back:
                finishActivity();
                break;
        }
    }

    /**
     * The text is saved as typed, even when it is empty, so leaving with an empty field overwrites
     * any earlier weight with an empty string.
     */
    private void finishActivity() {
        String strWeight = mEditText.getText().toString();          //体重
        PreferenceUtils.savePreferences(getApplicationContext(), "weight", strWeight);
        finish();
    }

    /**
     * Each missing preference becomes "--", and a missing birthday becomes "0000-00-00". Present
     * height and weight get unit suffixes. For example, a stored height of "170" and an argument
     * of "65" give "170" followed by the cm string resource, and "65kg".
     */
    private String patientToString(String mWeight) {
        int mId = PreferenceUtils.readIntPreferences(getApplicationContext(), "user_id");
        String mMedicalId;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId") == null) {
            mMedicalId = "--";
        } else {
            mMedicalId = PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId");
        }
        String mGender;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "gender") == null) {
            mGender = "--";
        } else {
            mGender = PreferenceUtils.readStrPreferences(getApplicationContext(), "gender");
        }
        String mBirthday;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "birthday") == null) {
            mBirthday = "0000-00-00";
        } else {
            mBirthday = PreferenceUtils.readStrPreferences(getApplicationContext(), "birthday");
        }

        String mHeight;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "height") == null) {
            mHeight = "--";
        } else {
            mHeight = PreferenceUtils.readStrPreferences(getApplicationContext(), "height") + getApplicationContext().getResources().getString(R.string.cm);
        }

        String mName;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "name") == null) {
            mName = "--";
        } else {
            mName = PreferenceUtils.readStrPreferences(getApplicationContext(), "name");
        }


        // Constant.sO2Device must already be set, since its serial number is read here for the
        // identifier.
        Patient.IdentifierBean identifierBean = new Patient.IdentifierBean("https://cloud.vendor.example",
                Constant.sO2Device.getSN(), mMedicalId);//sn,patientID,aka病案号

        // Gson serializes the Patient's fields into the returned JSON string, which is also
        // logged.
        Patient patient = new Patient("Patient", mId, identifierBean, mName, mGender, mBirthday, mHeight, mWeight + "kg", "--");
        String jsonPatient = new Gson().toJson(patient);

        SuperLogUtils.d("jsonPatient---" + jsonPatient);

        return jsonPatient;
    }
}
