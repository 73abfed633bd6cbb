/*
 * Signs the user in with an email and password sent to a cloud login endpoint, prefilling both
 * fields from saved preferences. login validates the input, disables the button, shows a progress
 * dialog and posts the credentials form-encoded. On success it stores user_id, email and password
 * in preferences and closes the screen. Validation failures, request errors and unreadable replies
 * all go to onLoginFailed, which shows a toast and re-enables the button. Sign-out erases stored
 * credentials and patient-profile keys, and the sign-up link opens a registration page through a
 * browser chooser.
 */
package com.evvelor.ncio2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.body.UrlEncodedParamsBody;
import org.xutils.x;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.lin_account_back)
    LinearLayout lin_account_back;

    @BindView(R.id.input_email)
    EditText input_email;

    @BindView(R.id.input_password)
    EditText input_password;

    @BindView(R.id.btn_login)
    Button btn_login;

    @BindView(R.id.btn_sign_out)
    Button btn_sign_out;

    @BindView(R.id.link_signup)
    TextView link_signup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        Constant.initStatusBar(this);
        initListener();
    }


    private void initListener() {
        // A null result means nothing is stored, and the field then keeps its layout text. Each
        // key is read twice: once for the check and once for the value.
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "email") != null) {
            input_email.setText(PreferenceUtils.readStrPreferences(getApplicationContext(), "email"));
        }
        if (PreferenceUtils.readStrPreferences(getApplicationContext(), "password") != null) {
            input_password.setText(PreferenceUtils.readStrPreferences(getApplicationContext(), "password"));
        }
        input_email.setSelectAllOnFocus(true);
        input_password.setSelectAllOnFocus(true);

        // The cursor stays hidden until a field is tapped. onClick then turns it on for that field
        // only.
        input_email.setCursorVisible(false);
        input_password.setCursorVisible(false);

        input_email.setOnClickListener(this);
        input_password.setOnClickListener(this);
        lin_account_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        link_signup.setOnClickListener(this);
        btn_sign_out.setOnClickListener(this);

        // Sign-out is shown when at least one of email or password is stored, and hidden only when
        // both are null.
        if (
                PreferenceUtils.readStrPreferences(getApplicationContext(), "email") == null &&
                        PreferenceUtils.readStrPreferences(getApplicationContext(), "password") == null
        ) {
            btn_sign_out.setVisibility(View.GONE);
        } else {
            btn_sign_out.setVisibility(View.VISIBLE);
        }

    }

    /**
     * When validate fails, the method returns before any request and the button stays enabled.
     * Otherwise the request is asynchronous: the method returns straight after queuing it, and the
     * callback finishes the flow.
     */
    private void login() {
        if (!validate()) {
            onLoginFailed();
            return;
        }
        // The button is disabled while the request runs so repeated taps cannot queue a second
        // login. onLoginFailed and onLoginSuccess turn it back on.
        btn_login.setEnabled(false);
        final SweetAlertDialog dialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(getResources().getString(R.string.authenticating));
        dialog.show();
        String email = input_email.getText().toString();
        String password = input_password.getText().toString();

        SuperLogUtils.d(email);
        RequestParams params = new RequestParams(Constant.url("https://cloud.example/user/login"));
        List<KeyValue> list = new ArrayList<KeyValue>();
        list.add(new KeyValue("email", email));
        list.add(new KeyValue("password", password));
        try {
            // An IOException while building the form body is only logged, and the request is still
            // sent.
            params.setRequestBody(new UrlEncodedParamsBody(list, "UTF-8"));
        } catch (IOException ex) {
            SuperLogUtils.d("IOException:" + ex.getMessage());
        }
        // The connect timeout is 60 * 1000 ms, which is 60 seconds.
        params.setConnectTimeout(60 * 1000);
        x.http().request(HttpMethod.POST, params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                SuperLogUtils.d("onSuccess:" + result.toString());
                dialog.dismissWithAnimation();
                try {
                    // The reply must hold an int "user_id" and a string "email". If either is
                    // missing, getInt or getString throws JSONException and the attempt counts as
                    // failed. The stored email is the server's value, but the stored password is
                    // the typed one.
                    int userId = result.getInt("user_id");
                    String email = result.getString("email");

                    PreferenceUtils.savePreferences(getApplicationContext(), "user_id", userId);
                    PreferenceUtils.savePreferences(getApplicationContext(), "email", email);
                    PreferenceUtils.savePreferences(getApplicationContext(), "password", password);
                    onLoginSuccess();
                } catch (JSONException ex) {
                    SuperLogUtils.d("JSONException:" + ex.getMessage());
                    onLoginFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request error dismisses the progress dialog before reporting failure,
                // matching the success path.
                dialog.dismissWithAnimation();
                SuperLogUtils.d("onError:" + ex.toString());
                onLoginFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                SuperLogUtils.d("cancelled");
            }

            @Override
            public void onFinished() {
                SuperLogUtils.d("finished");
            }
        });
    }


    public void onLoginFailed() {
        Toast.makeText(getApplicationContext(), R.string.login_failed, Toast.LENGTH_LONG).show();
        btn_login.setEnabled(true);
    }

    public void onLoginSuccess() {
        btn_login.setEnabled(true);
        finish();
    }

    public boolean validate() {
        boolean valid = true;
        String email = input_email.getText().toString();
        String password = input_password.getText().toString();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            input_email.setError(getResources().getString(R.string.error_invalid_email));
            valid = false;
        } else {
            input_email.setError(null);
        }
        if (password.isEmpty() || password.length() < 4) {
            input_password.setError(getResources().getString(R.string.error_invalid_password));
            valid = false;
        } else {
            input_password.setError(null);
        }
        return valid;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_sign_out:
                // cleanUserPass empties the password field, and this line empties the email field.
                cleanUserPass();
                input_email.setText("");
                break;
            case R.id.lin_account_back:
                finish();
                break;
            case R.id.link_signup:
                Uri uri = Uri.parse("https://cloud.example/register");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // The chooser starts only when some installed activity can handle ACTION_VIEW for
                // this uri. Otherwise the tap does nothing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // let the user pick a browser for the sign-up page
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_a_browser)));
                }
                break;
            case R.id.input_email:
                input_email.setCursorVisible(true);
                input_email.setFocusableInTouchMode(true);
                break;
            case R.id.input_password:
                input_password.setCursorVisible(true);
                input_password.setFocusableInTouchMode(true);
                break;
        }
    }

    /**
     * Removes the login credentials plus the patient-profile keys that
     * MedicalIDActivity.cleanBaseInfo also removes, then blanks the password box.
     */
    private void cleanUserPass() {
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "email");
        PreferenceUtils.removeStrPreferences(getApplicationContext(), "password");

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
        input_password.setText("");
    }
}
