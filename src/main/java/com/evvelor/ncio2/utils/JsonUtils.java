/*
 * Turns one recorded session into a FHIR-style Observation JSON string, with one form for sleep
 * and one for fitness. Each form reads the stored name, medical ID and patient ID from preferences
 * and derives display values from the SleepData. It then splices them into a fixed template, logs
 * the text and returns it. Both forms build the identifier the same way, replace absent readings
 * with the placeholder --, average heart rate over valid samples and hex-encode the raw buffer;
 * they differ in resource id, code values and component set.
 */
package com.evvelor.ncio2.utils;

import android.content.Context;

import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.mesurement.O2Item;
import com.evvelor.ncio2.mesurement.SleepData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    /**
     * Builds a FHIR-style Observation for a sleep record as a hand-built JSON string. The stored
     * identifier, patient ID and name are quoted and escaped; every other value is concatenated in
     * without escaping, so the quotes placed around each slot decide whether the output parses.
     */
    public static String makeSleepModeData(Context context, SleepData sleepData)
    {
        // Preferences are read fresh on every call, and a missing value is not rejected: string
        // concatenation turns null into the four letters null.
        String name = PreferenceUtils.readStrPreferences(context, "name");
        String medicalID = PreferenceUtils.readStrPreferences(context, "medicalId");
        String pid = PreferenceUtils.readStrPreferences(context, "patientId");

        // Serial number, medical ID and the 14-digit yyyyMMddHHmmss start time are run together
        // with no separator, so the last fourteen characters are always the timestamp.
        String identifier = "" + sleepData.getSN();
        identifier += medicalID;
        identifier += StringUtils.makeStartTimeString(sleepData.getStartTime());

        // Start time as yyyy-MM-dd,HH:mm:ss; it is placed between literal quotes in
        // effectiveDateTime without escaping.
        String time = StringUtils.makeTimeString(sleepData.getStartTime());

        String averageSpO2;
        // -1 marks an absent reading. The placeholder carries its own quotes because this slot in
        // the template is unquoted, so a reading of 96 is written as the JSON number 96 and the
        // placeholder as the JSON string "--".
        if(sleepData.getAverageSPO2() == -1)
        {
            averageSpO2 = "\"--\"";
        }else
        {
            // The cast drops any fraction, so the output is an integer literal.
            averageSpO2 = "" + (int) sleepData.getAverageSPO2();
        }

        String lowestSpO2;
        if(sleepData.getLowestSPO2() == -1)
        {
            lowestSpO2 = "\"--\"";
        }else
        {
            lowestSpO2 = "" + (int) sleepData.getLowestSPO2();
        }

        String odi;
        // ODI uses 255, not -1, as its absent marker, and follows the same quoting rule as the
        // SpO2 values.
        if(sleepData.getM4PercentODI() == 255)
        {
            odi = "\"--\"";
        }else
        {
            odi = "" + (int) sleepData.getM4PercentODI();
        }

        String m90PercentTime;
        // Here the template supplies the quotes, so neither branch adds them; 300 seconds becomes
        // "300s".
        if(sleepData.getLowSPO2Time() == 255)
        {
            m90PercentTime = "--";
        }else
        {
            m90PercentTime = sleepData.getLowSPO2Time() + "s";
        }

        // Heart rate samples equal to 65535 are skipped and the rest are summed and counted; rates
        // 60, 65535 and 71 leave two samples summing 131, and integer division below gives 65.
        int averageHR = 0;
        List<O2Item> validList = new ArrayList<O2Item>();
        for(O2Item item : sleepData.getO2List())
        {
            if(item.getHR() != 65535)
            {
                validList.add(item);
                averageHR += item.getHR();
            }
        }

        String avgHR;
        // The empty check avoids division by zero, and the fallback is quoted because this slot is
        // also unquoted.
        if(validList.size() != 0)
        {
            avgHR = averageHR / validList.size() + "";
        }else
        {
            avgHR = "\"--\"";
        }

        String sleepTime;
        // secondToMinute gives hours and zero-padded minutes and drops leftover seconds, so 3725 s
        // becomes 1:02; the template quotes this slot.
        if(sleepData.getRecordingTime() == 65535)
        {
            sleepTime = "--";
        }else
        {
            sleepTime = StringUtils.secondToMinute(sleepData.getRecordingTime());
        }

        String o2Score = null;

        // Uppercase hex, two characters per byte; byte2hex throws IllegalArgumentException on a
        // null buffer, so no JSON is built in that case.
        String o2Data = StringUtils.byte2hex(sleepData.getO2DataBuf());


        // Each slot's quoting must stay in step with the values prepared above: averageSpO2,
        // lowestSpO2, odi and avgHR are spliced bare, while time, serial number, m90PercentTime,
        // sleepTime, o2Score and o2Data sit inside literal quotes. Changing only one side breaks
        // the JSON.
        String json = "{" +
                "\"resourceType\":\"Observation\",\"id\":" +
                "\"sleep\",\"identifier\":{\"system\":\"https://cloud.viatomtech.com/fhir\",\"value\":"+ JSONObject.quote(identifier) +"}," +
                "\"category\":{\"coding\": {\"system\":\"http://hl7.org/fhir/observation-category\",\"code\":\"procedure\",\"display\":\"Procedure\"}}," +
                "\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\":\"160501\",\"display\":\"Sleep\"}}," +
                "\"effectiveDateTime\": \"" + time + "\"" +
                ",\"subject\":" +
                "{\"reference\":" + JSONObject.quote(pid + "") +"," +
                "\"display\":" + JSONObject.quote(name + "") + "}," +
                "\"device\":{\"sn\": \"" + sleepData.getSN() +"\",\"display\":\"Check O2\"}," +
                "\"component\":" +
                "[{" + "\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\":\"160501-1\",\"display\":\"Average SpO2\"}},\"valueQuantity\":{\"value\":" + averageSpO2 + ",\"unit\":\"%\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"%\"}}," +
                "{\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\":\"160501-2\",\"display\":\"Lowest SpO2\"}},\"valueQuantity\":{\"value\":" + lowestSpO2 + ",\"unit\":\"%\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"%\"}}," +
                "{\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\": \"160501-9\",\"display\":\"4% Drops\"}},\"valueQuantity\": {\"value\":" + odi + ",\"unit\":\" \",\"system\":\"http://unitsofmeasure.org\",\"code\":\" \"}}," +
                "{\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\":\"160501-4\",\"display\":\"<90% Duration\"}},\"valueQuantity\": {\"value\":\""+ m90PercentTime + "\",\"unit\":\" \",\"system\": \"http://unitsofmeasure.org\",\"code\":\" \"}}," +
                "{\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\":\"160501-5\",\"display\":\"Average HR\"}},\"valueQuantity\":{\"value\":" + avgHR + ",\"unit\":\"/min\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"/min\"}}," +
                "{\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\":\"160501-6\",\"display\":\"Sleep Time\"}},\"valueQuantity\":{\"value\":\"" + sleepTime + "\",\"unit\":\" \",\"system\":\"http://unitsofmeasure.org\",\"code\":\" \"}}," +
                "{\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\":\"160501-7\",\"display\":\"O2 Score\"}},\"valueQuantity\": {\"value\":\"" + o2Score +"\",\"unit\":\" \",\"system\":\"http://unitsofmeasure.org\",\"code\":\" \"}}," +
                "{\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\":\"160501-10\",\"display\":\"SLEEP_III\"}},\"valueString\":\"" + o2Data + "\"}]}";


        // Reaches the log only while SuperLogUtils.DEBUG is true.
        SuperLogUtils.d(json);
        return json;
    }

    /**
     * Same pipeline as makeSleepModeData under the 160502 code family: it keeps average SpO2,
     * lowest SpO2 and average HR, adds step count, recording time and the step goal, and drops
     * ODI, <90% duration, sleep time and score.
     */
    public static String makeFitnessModeData(Context context, SleepData sleepData)
    {
        String name = PreferenceUtils.readStrPreferences(context, "name");
        String medicalID = PreferenceUtils.readStrPreferences(context, "medicalId");
        String pid = PreferenceUtils.readStrPreferences(context, "patientId");

        String identifier = "" + sleepData.getSN();
        identifier += medicalID;
        identifier += StringUtils.makeStartTimeString(sleepData.getStartTime());

        String time = StringUtils.makeTimeString(sleepData.getStartTime());

        String averageSpO2;
        if(sleepData.getAverageSPO2() == -1)
        {
            averageSpO2 = "\"--\"";
        }else
        {
            averageSpO2 = "" + (int) sleepData.getAverageSPO2();
        }

        String lowestSpO2;
        if(sleepData.getLowestSPO2() == -1)
        {
            lowestSpO2 = "\"--\"";
        }else
        {
            lowestSpO2 = "" + (int) sleepData.getLowestSPO2();
        }

        int averageHR = 0;
        List<O2Item> validList = new ArrayList<O2Item>();
        for(O2Item item : sleepData.getO2List())
        {
            if(item.getHR() != 65535)
            {
                validList.add(item);
                averageHR += item.getHR();
            }
        }

        String avgHR;
        if(validList.size() != 0)
        {
            avgHR = averageHR / validList.size() + "";
        }else
        {
            avgHR = "\"--\"";
        }

        // Spliced into an unquoted slot, so it must render as a number.
        String steps = sleepData.getStepResult() + "";

        String recordingTime;
        // Same 65535 absent marker and H:MM conversion as sleep time; the template quotes this
        // slot.
        if(sleepData.getRecordingTime() == 65535)
        {
            recordingTime = "--";
        }else
        {
            recordingTime = StringUtils.secondToMinute(sleepData.getRecordingTime());
        }

        // Read from the shared device object in Constant, which must be non-null here; the string
        // is spliced unquoted, so it must already be a valid JSON value.
        String targetStep = Constant.sO2Device.getCurPedtar();

        String o2Data = StringUtils.byte2hex(sleepData.getO2DataBuf());

        // Bare slots here are averageSpO2, lowestSpO2, avgHR, steps and targetStep; time, serial
        // number, recordingTime and o2Data are quoted.
        String json = "{" +
                "\"resourceType\":\"Observation\",\"id\": \"monitor\",\"identifier\":{\"system\":\"https://cloud.viatomtech.com/fhir\",\"value\":" + JSONObject.quote(identifier) + "}," +
                "\"category\":{\"coding\": {\"system\":\"http://hl7.org/fhir/observation-category\",\"code\":\"procedure\",\"display\":\"Procedure\"}}," +
                "\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\":\"160502\",\"display\":\"Steps\"}}," +
                "\"effectiveDateTime\": \"" + time + "\",\"subject\":" +
                "{" +
                "\"reference\":" + JSONObject.quote(pid + "") +"," +
                "\"display\":" + JSONObject.quote(name + "") + "}," +
                "\"device\":{\"sn\":\"" + sleepData.getSN() + "\",\"display\": \"Check O2\"}," +
                "\"component\":" +
                "[" +
                "{" +
                "\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\": \"160502-1\",\"display\":\"Average SpO2\"}}," +
                "\"valueQuantity\": {\"value\":" + averageSpO2 + ",\"unit\":\"%\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"%\"}" +
                "}," +
                "{\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\": \"160502-6\",\"display\":\"Lowest SpO2\"}}," +
                "\"valueQuantity\": {\"value\":" + lowestSpO2 + ",\"unit\":\"%\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"%\"}" +
                "}," +
                "{\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\": \"160502-2\",\"display\":\"Average HR\"}}," +
                "\"valueQuantity\": {\"value\":" + avgHR + ",\"unit\":\"/min\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"/min\"}},{\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\": \"160502-3\",\"display\":\"Steps\"}},\"valueQuantity\": {\"value\":" + steps + ",\"unit\":\" \",\"system\":\"http://unitsofmeasure.org\",\"code\":\" \"}}," +
                "{\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\": \"160502-7\",\"display\":\"Recording Time\"}}," +
                "\"valueQuantity\": {\"value\":" + "\"" +  recordingTime +"\"" +",\"unit\":\" \",\"system\":\"http://unitsofmeasure.org\",\"code\":\" \"}}," +
                "{\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\":\"160502-4\",\"display\":\"Goal\"}},\"valueQuantity\":" +
                "{\"value\":" + targetStep + ",\"unit\":\" \",\"system\":\"http://unitsofmeasure.org\",\"code\":\" \"}}," +
                "{\"code\":{\"coding\": {\"system\":\"https://cloud.viatomtech.com/fhir\",\"code\":\"160502-8\",\"display\":\"Steps-II\"}},\"valueString\":\""
                + o2Data + "\"}]}";

        SuperLogUtils.d(json);
        return json;

    }

}
