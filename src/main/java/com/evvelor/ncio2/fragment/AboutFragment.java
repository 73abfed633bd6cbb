/*
 * Shows the user's stored profile (medical ID, name, sex, height, weight and birthday), one row
 * each, and opens a separate editing activity when a row is tapped. onCreateView inflates the
 * layout and lets ButterKnife fill the view fields. Only after that does it register this fragment
 * as the click listener of the six rows. onResume rereads every value from PreferenceUtils and
 * re-enables the rows with their normal icons, so a value changed in an editing activity shows as
 * soon as the user returns. onClick maps the tapped row's view id to the activity to start.
 */
package com.evvelor.ncio2.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.activity.BirthdayActivity;
import com.evvelor.ncio2.activity.HeightActivity;
import com.evvelor.ncio2.activity.MedicalIDActivity;
import com.evvelor.ncio2.activity.NameActivity;
import com.evvelor.ncio2.activity.SexActivity;
import com.evvelor.ncio2.activity.WeightActivity;
import com.evvelor.ncio2.utils.PreferenceUtils;

public class AboutFragment extends Fragment implements View.OnClickListener {
    /**
     * Row icons. onLineShow sets each one to its normal drawable on every resume.
     */
    @BindView(R.id.pic_birthday)
    ImageView pic_birthday;

    @BindView(R.id.pic_height)
    ImageView pic_height;

    @BindView(R.id.pic_medical_ID)
    ImageView pic_medical_ID;

    @BindView(R.id.pic_name)
    ImageView pic_name;

    @BindView(R.id.pic_sex)
    ImageView pic_sex;

    @BindView(R.id.pic_weight)
    ImageView pic_weight;

    /**
     * Tappable rows. initListener sends their clicks to onClick, which picks the activity by view
     * id.
     */
    @BindView(R.id.rl_birthday)
    RelativeLayout rl_birthday;

    @BindView(R.id.rl_height)
    RelativeLayout rl_height;

    @BindView(R.id.rl_medical_ID)
    RelativeLayout rl_medical_ID;

    @BindView(R.id.rl_name)
    RelativeLayout rl_name;

    @BindView(R.id.rl_sex)
    RelativeLayout rl_sex;

    @BindView(R.id.rl_weight)
    RelativeLayout rl_weight;

    /**
     * Value labels filled by showProfileVal from preferences. Each shows an empty string when
     * nothing usable is stored.
     */
    @BindView(R.id.tv_birthday_val)
    TextView tv_birthday_val;

    @BindView(R.id.tv_height_val)
    TextView tv_height_val;

    @BindView(R.id.tv_medical_ID_val)
    TextView tv_medical_ID_val;

    @BindView(R.id.tv_name_val)
    TextView tv_name_val;

    @BindView(R.id.tv_sex_val)
    TextView tv_sex_val;

    @BindView(R.id.tv_weight_val)
    TextView tv_weight_val;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        // Binding must come before initListener: the row fields stay null until ButterKnife
        // assigns them, and setting a listener on a null field would throw.
        ButterKnife.bind(this, rootView);
        initListener();
        return rootView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initVersion() {
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo pi = null;
        String versionName = "";
        try {
            pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same listener is registered for all six rows. A row left out here would never reach
     * onClick.
     */
    private void initListener() {

        rl_medical_ID.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_height.setOnClickListener(this);
        rl_weight.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreateView also picks up edits made in the activities
        // started by onClick, because onResume runs again when the user comes back.
        showProfileVal();
        judgeLogin();
    }


    /**
     * Always takes the online path. Nothing in this method checks any login state.
     */
    private void judgeLogin() {
        onLineShow();
    }

    /**
     * 显示具体的值
     */

    private void showProfileVal() {

        // The medical ID is shown whenever it is non-null. It has no "--" check, so a stored "--"
        // would appear as is.
        if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "medicalId") != null) {
            tv_medical_ID_val.setText(PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "medicalId"));
        } else {
            tv_medical_ID_val.setText("");
        }

        // For name, sex, height and weight, a stored "--" counts as unset and clears the label. A
        // missing key, read as null, does the same.
        if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "name") != null && !PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "name").equals("--")) {
            tv_name_val.setText(PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "name"));
        } else {
            tv_name_val.setText("");
        }

        if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "gender") != null && !PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "gender").equals("--")) {
            tv_sex_val.setText(PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "gender"));
        } else {
            tv_sex_val.setText("");
        }

        if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "height") != null && !PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "height").equals("--")) {
            // Units are appended to the stored value. For example, a stored "172" displays as "172
            // cm", and a stored weight of "65" displays as "65 kg".
            tv_height_val.setText(PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "height") + " cm");
        } else {
            tv_height_val.setText("");
        }

        if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "weight") != null && !PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "weight").equals("--")) {
            tv_weight_val.setText(PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "weight") + " kg");
        } else {
            tv_weight_val.setText("");
        }

        // Birthday uses "0000-00-00" instead of "--" as its unset marker. Either that value or
        // null leaves the label empty.
        if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "birthday") != null && !PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "birthday").equals("0000-00-00")) {
            tv_birthday_val.setText(PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "birthday"));
        } else {
            tv_birthday_val.setText("");
        }
    }

    private void showDialog() {
        SweetAlertDialog sd = new SweetAlertDialog(getActivity(), 1);
        sd.setContentText(getResources().getString(R.string.empty_medical_id));
        sd.setTitleText("");
        sd.setConfirmText(getResources().getString(R.string.ok));
        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        }).show();

    }

    private void showLoginDialog() {
        SweetAlertDialog sd = new SweetAlertDialog(getActivity(), 1);
        sd.setContentText(getResources().getString(R.string.not_login));
        sd.setTitleText("");
        sd.setConfirmText(getResources().getString(R.string.ok));
        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the rows registered in initListener. A click from any other
        // view falls through the switch and does nothing.
        switch (v.getId()) {

            case R.id.rl_medical_ID:
                startActivity(new Intent(getActivity(), MedicalIDActivity.class));
                break;
            case R.id.rl_name:
                startActivity(new Intent(getActivity(), NameActivity.class));
                break;
            case R.id.rl_sex:
                startActivity(new Intent(getActivity(), SexActivity.class));
                break;
            case R.id.rl_height:
                startActivity(new Intent(getActivity(), HeightActivity.class));
                break;
            case R.id.rl_weight:
                startActivity(new Intent(getActivity(), WeightActivity.class));
                break;
            case R.id.rl_birthday:
                startActivity(new Intent(getActivity(), BirthdayActivity.class));
                break;

        }
    }

    private void offLineShow() {
        rl_name.setEnabled(false);
        rl_sex.setEnabled(false);
        rl_height.setEnabled(false);
        rl_weight.setEnabled(false);
        rl_birthday.setEnabled(false);

        pic_medical_ID.setImageResource(R.drawable.medical_id2);
        pic_name.setImageResource(R.drawable.name2);
        pic_sex.setImageResource(R.drawable.sex2);
        pic_height.setImageResource(R.drawable.height2);
        pic_weight.setImageResource(R.drawable.weight2);
        pic_birthday.setImageResource(R.drawable.birthday2);
    }

    /**
     * Enables all six rows and sets their normal icon drawables. judgeLogin calls this on every
     * resume, so the rows are always enabled while the fragment is shown.
     */
    private void onLineShow() {
        rl_medical_ID.setEnabled(true);
        rl_name.setEnabled(true);
        rl_sex.setEnabled(true);
        rl_height.setEnabled(true);
        rl_weight.setEnabled(true);
        rl_birthday.setEnabled(true);

        pic_medical_ID.setImageResource(R.drawable.medical_id);
        pic_name.setImageResource(R.drawable.name);
        pic_sex.setImageResource(R.drawable.sex);
        pic_height.setImageResource(R.drawable.height);
        pic_weight.setImageResource(R.drawable.weight);
        pic_birthday.setImageResource(R.drawable.birthday);
    }

}
