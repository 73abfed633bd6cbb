/*
 * Lets the user edit a name kept in shared preferences under the key "name". onCreate binds the
 * views, styles the status bar and calls initListener, which fills the field with any saved name.
 * The back row and the hardware back key both go through finishActivity, which writes the field
 * text back and closes the screen. patientToString builds a JSON patient record from the same
 * preference store and fills missing values with placeholders.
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

public class NameActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.et_name)
    EditText mEditText;
    @BindView(R.id.lin_name_back)
    LinearLayout lin_name_back;
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        initListener();
    }

    /**
     * Prefills the field from preferences; a missing key (null) leaves the layout's default text.
     * Select-all on focus means the first keystroke replaces the whole old name.
     */
    private void initListener() {
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "name") != null) {
            mEditText.setText(PreferenceUtils.readStrPreferences(getApplicationContext(), "name"));
        }
        lin_name_back.setOnClickListener(this);
        mEditText.setSelectAllOnFocus(true);
    }

    /**
     * Saves the text exactly as typed, with no trimming or check, so clearing the field stores an
     * empty string that replaces the earlier name.
     */
    private void finishActivity() {
        String str = mEditText.getText().toString();
        PreferenceUtils.savePreferences(getApplicationContext(), "name", str);
        finish();

    }

    /**
     * Gathers stored profile values and serialises them with Gson into a patient record. Each
     * absent key becomes "--", except birthday, which becomes "0000-00-00". Only height gets the
     * localized centimetre suffix, and only when it is present: a stored "172" becomes "172" plus
     * that suffix, while weight stays bare. Constant.sO2Device must be set, since its serial
     * number goes into the identifier.
     */
    private String patientToString(String name) {
        int user_id = PreferenceUtils.readIntPreferences(getApplicationContext(), "user_id");
        String medicalId;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId") == null) {
            medicalId = "--";
        } else {
            medicalId = PreferenceUtils.readStrPreferences(getApplicationContext(), "medicalId");
        }
        String gender;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "gender") == null) {
            gender = "--";
        } else {
            gender = PreferenceUtils.readStrPreferences(getApplicationContext(), "gender");
        }
        String dateOfBirth;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "birthday") == null) {
            dateOfBirth = "0000-00-00";
        } else {
            dateOfBirth = PreferenceUtils.readStrPreferences(getApplicationContext(), "birthday");
        }

        String height;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "height") == null) {
            height = "--";
        } else {
            height = PreferenceUtils.readStrPreferences(getApplicationContext(), "height");
            height += getApplicationContext().getResources().getString(R.string.cm);
        }
        String weight;
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "weight") == null) {
            weight = "--";
        } else {
            weight = PreferenceUtils.readStrPreferences(getApplicationContext(), "weight");
        }

        Patient.IdentifierBean identifierBean = new Patient.IdentifierBean("https://cloud.example", Constant.sO2Device.getSN(), medicalId);
        Patient patient = new Patient("Patient", user_id, identifierBean, name, gender, dateOfBirth, height, weight, "--");
        String json = new Gson().toJson(patient);
        SuperLogUtils.d(json);
        return json;
    }

    /**
     * Back is handled here without calling super, so the name is saved before the screen closes.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_name_back:
                finishActivity();
                break;
        }
    }
}
