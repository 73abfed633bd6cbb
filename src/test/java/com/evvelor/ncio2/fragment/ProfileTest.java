/*
 * Robolectric tests of the profile rows on DetailActivity's "Me" tab and of the editor activity
 * that each row opens. Before each test, aboutTab writes five profile preferences, starts
 * DetailActivity through host and taps "Me", leaving host and detail as state that the test
 * shares. A test reads a row with shown, opens its editor with open, changes an EditText or a
 * wheel, returns with back, and then checks the row and sometimes the stored preference.
 */
package com.evvelor.ncio2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.evvelor.ncio2.Host;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.activity.BirthdayActivity;
import com.evvelor.ncio2.activity.DetailActivity;
import com.evvelor.ncio2.activity.HeightActivity;
import com.evvelor.ncio2.activity.MedicalIDActivity;
import com.evvelor.ncio2.activity.NameActivity;
import com.evvelor.ncio2.activity.SexActivity;
import com.evvelor.ncio2.activity.WeightActivity;
import com.evvelor.ncio2.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The About tab and its editors, from DetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own Host.
     */
    private final Host host = new Host();
    private DetailActivity detail;

    @Before
    public void aboutTab() {
        // The preferences are written before the activity starts, so they are already present when
        // it fills the rows. Height and weight are stored as bare numbers, and the tab adds the
        // unit: "170" is shown as "170 cm".
        PreferenceUtils.savePreferences(host.app, "name", "Ada");
        PreferenceUtils.savePreferences(host.app, "medicalId", "MID-7");
        PreferenceUtils.savePreferences(host.app, "gender", "Female");
        PreferenceUtils.savePreferences(host.app, "height", "170");
        PreferenceUtils.savePreferences(host.app, "weight", "60");
        // The cast holds because the Intent names DetailActivity. back compares host.top() against
        // detail.
        detail = (DetailActivity) host.start(new Intent(host.app, DetailActivity.class));
        assertTrue(host.tap("Me", 1000));
        host.run(200);
    }

    @After
    public void close() {
        host.close();
    }

    private String shown(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Taps the row's label, then waits until the activity on top is an instance of the editor
     * class, and returns that editor so later lookups use its views.
     */
    private Activity open(String row, Class<? extends Activity> editor) {
        assertTrue(host.tap(row, 1000));
        assertTrue(host.runUntil(() -> editor.isInstance(host.top()), 5000));
        return host.top();
    }

    private void back(Activity editor) {
        // Back is sent as a KEYCODE_BACK key-down straight to the editor's onKeyDown. The row is
        // read only after detail is on top again, because the editors store their value when the
        // user leaves them.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.runUntil(() -> host.top() == detail, 5000));
        host.run(100);
    }

    /** The user turns the picker to the value. */
    private static void pick(NumberPicker picker, int value) {
        // NumberPicker.setValue does not call the OnValueChangeListener, so the listener held by
        // Robolectric's shadow is called by hand with the old and new values, as a real turn of
        // the wheel would do.
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void aboutTabShowsTheStoredProfile() {
        assertEquals("MID-7", shown(R.id.tv_medical_ID_val));
        assertEquals("Ada", shown(R.id.tv_name_val));
        assertEquals("Female", shown(R.id.tv_sex_val));
        assertEquals("170 cm", shown(R.id.tv_height_val));
        assertEquals("60 kg", shown(R.id.tv_weight_val));
        // aboutTab writes no birthday, so that row is expected to be empty.
        assertEquals("", shown(R.id.tv_birthday_val));
    }

    /** The editor of the row shows the stored text; the text typed is stored on Back and shown. */
    private void editText(String row, Class<? extends Activity> editorClass, int field, String stored,
                          String typed, int shown, String shownText) {
        // The stored text is checked before typing, so each test also proves that the editor loads
        // the preference.
        Activity editor = open(row, editorClass);
        EditText text = editor.findViewById(field);
        assertEquals(stored, text.getText().toString());
        text.setText(typed);
        back(editor);
        assertEquals(shownText, shown(shown));
    }

    @Test
    public void nameEditorStoresTheNameOnBack() {
        editText("Name", NameActivity.class, R.id.et_name, "Ada", "Grace", R.id.tv_name_val, "Grace");
    }

    @Test
    public void nameLeftEmptyClearsIt() {
        // An empty name replaces "Ada" with "" instead of being ignored, both in the row and in
        // the preference.
        editText("Name", NameActivity.class, R.id.et_name, "Ada", "", R.id.tv_name_val, "");
        assertEquals("", PreferenceUtils.readStrPreferences(host.app, "name"));
    }

    @Test
    public void medicalIdEditorStoresTheIdOnBack() {
        editText("Medical ID", MedicalIDActivity.class, R.id.et_medical_ID, "MID-7", "MID-8", R.id.tv_medical_ID_val, "MID-8");
    }

    @Test
    public void weightEditorStoresTheWeightOnBack() {
        // The decimal is kept and " kg" is added: "64.5" is shown as "64.5 kg".
        editText("Weight", WeightActivity.class, R.id.et_weight, "60", "64.5", R.id.tv_weight_val, "64.5 kg");
    }

    @Test
    public void sexWheelStoresEachSelection() {
        Activity editor = open("Sex", SexActivity.class);
        NumberPicker sex = editor.findViewById(R.id.wheel_sex);
        // With "Female" stored, the wheel starts at 1. Picking 0 writes "Male" at once, before
        // Back, which is why the preference is checked before back is called.
        assertEquals(1, sex.getValue());
        pick(sex, 0);
        assertEquals("Male", PreferenceUtils.readStrPreferences(host.app, "gender"));
        back(editor);
        assertEquals("Male", shown(R.id.tv_sex_val));
    }

    @Test
    public void heightWheelStoresEachSelection() {
        Activity editor = open("Height", HeightActivity.class);
        NumberPicker height = editor.findViewById(R.id.wheel_height_left);
        assertEquals(170, height.getValue());
        pick(height, 182);
        back(editor);
        assertEquals("182 cm", shown(R.id.tv_height_val));
    }

    @Test
    public void birthdayWheelStoresTheDateAndShowsItAgain() {
        Activity editor = open("Birthday", BirthdayActivity.class);
        WheelDatePicker date = editor.findViewById(R.id.wheel_birthday);
        // Children 0, 2 and 4 of the WheelDatePicker act as the year, month and day wheels, as the
        // expected "1990-05-12" shows, with month and day zero-padded. Reopening the editor then
        // checks that the stored date is read back into the wheels.
        pick((NumberPicker) date.getChildAt(0), 1990);
        pick((NumberPicker) date.getChildAt(2), 5);
        pick((NumberPicker) date.getChildAt(4), 12);
        back(editor);
        assertEquals("1990-05-12", shown(R.id.tv_birthday_val));

        date = open("Birthday", BirthdayActivity.class).findViewById(R.id.wheel_birthday);
        assertEquals(1990, ((NumberPicker) date.getChildAt(0)).getValue());
        assertEquals(5, ((NumberPicker) date.getChildAt(2)).getValue());
        assertEquals(12, ((NumberPicker) date.getChildAt(4)).getValue());
    }
}
