/*
 * Builds the two pieces the cloud requests need from stored preferences: an HTTP Basic header from
 * the saved email and password, and a patient JSON from the saved profile plus the current
 * device's serial number. savePatientId stores the id that a cloud response returns.
 */
package com.evvelor.ncio2.utils;

import android.content.Context;
import android.util.Base64;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.mesurement.Patient;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The account header and the patient record of the cloud requests.
 */
public class InternetUtils {

    /**
     * HTTP Basic credentials of the signed-in account.
     */
    public static String makeAuthorization(Context context) {
        // For example, a saved email a@b and password pw give "a@b:pw" before encoding.
        String account = PreferenceUtils.readStrPreferences(context, "email") + ":"
                + PreferenceUtils.readStrPreferences(context, "password");
        // NO_WRAP keeps the encoded value on one line; the default flags would end it with a line
        // break, which a header value cannot hold.
        return "Basic " + Base64.encodeToString(account.getBytes(), Base64.NO_WRAP);
    }

    /**
     * The patient JSON from the stored profile; a missing value becomes "--", a missing birthday
     * "0000-00-00".
     */
    public static String patientToString(Context context) {
        // A user id that was never saved reads as 0.
        int userId = PreferenceUtils.readIntPreferences(context, "user_id");
        String height = orDefault(context, "height", "--");
        // The unit text is appended only to a real height, e.g. a stored 170 becomes 170 followed
        // by the localized cm text, while "--" stays bare.
        if (!"--".equals(height)) {
            height += context.getResources().getString(R.string.cm);
        }
        // The serial number is read from Constant.sO2Device, so a device must be set before this
        // is called.
        Patient patient = new Patient("Patient", userId,
                new Patient.IdentifierBean("https://cloud.example", Constant.sO2Device.getSN(),
                        orDefault(context, "medicalId", "--")),
                orDefault(context, "name", "--"), orDefault(context, "gender", "--"),
                orDefault(context, "birthday", "0000-00-00"), height,
                orDefault(context, "weight", "--"), "--");
        String json = new Gson().toJson(patient);
        SuperLogUtils.d(json);
        return json;
    }

    public static void savePatientId(JSONObject result, Context context) {
        // optString yields an empty string when the response has no id, so patientId is then
        // overwritten with an empty value.
        PreferenceUtils.savePreferences(context, "patientId", result.optString("id"));
    }

    /**
     * Only a key that was never saved falls back; a saved empty string is returned as it is.
     */
    private static String orDefault(Context context, String key, String defaultValue) {
        String value = PreferenceUtils.readStrPreferences(context, key);
        return value == null ? defaultValue : value;
    }
}
