/*
 * ButterKnife binder for AboutFragment. ButterKnife.bind finds this class and calls its
 * constructor. The constructor looks up each of the eighteen annotated views by id in the inflated
 * layout and assigns them to the fragment's fields. unbind reverses this by clearing every field
 * and its own target reference, so it can succeed only once.
 */
package com.evvelor.ncio2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

public class AboutFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  private AboutFragment target;

  @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field, taken from the quoted
    // description, when the id is absent from the layout or the view has a different type. A
    // mismatched layout therefore surfaces at bind time rather than at first use.
    target.rl_medical_ID = Utils.findRequiredViewAsType(source, R.id.rl_medical_ID, "field 'rl_medical_ID'", RelativeLayout.class);
    target.rl_name = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
    target.rl_sex = Utils.findRequiredViewAsType(source, R.id.rl_sex, "field 'rl_sex'", RelativeLayout.class);
    target.rl_height = Utils.findRequiredViewAsType(source, R.id.rl_height, "field 'rl_height'", RelativeLayout.class);
    target.rl_weight = Utils.findRequiredViewAsType(source, R.id.rl_weight, "field 'rl_weight'", RelativeLayout.class);
    target.rl_birthday = Utils.findRequiredViewAsType(source, R.id.rl_birthday, "field 'rl_birthday'", RelativeLayout.class);
    target.tv_medical_ID_val = Utils.findRequiredViewAsType(source, R.id.tv_medical_ID_val, "field 'tv_medical_ID_val'", TextView.class);
    target.tv_name_val = Utils.findRequiredViewAsType(source, R.id.tv_name_val, "field 'tv_name_val'", TextView.class);
    target.tv_sex_val = Utils.findRequiredViewAsType(source, R.id.tv_sex_val, "field 'tv_sex_val'", TextView.class);
    target.tv_height_val = Utils.findRequiredViewAsType(source, R.id.tv_height_val, "field 'tv_height_val'", TextView.class);
    target.tv_weight_val = Utils.findRequiredViewAsType(source, R.id.tv_weight_val, "field 'tv_weight_val'", TextView.class);
    target.tv_birthday_val = Utils.findRequiredViewAsType(source, R.id.tv_birthday_val, "field 'tv_birthday_val'", TextView.class);
    target.pic_medical_ID = Utils.findRequiredViewAsType(source, R.id.pic_medical_ID, "field 'pic_medical_ID'", ImageView.class);
    target.pic_name = Utils.findRequiredViewAsType(source, R.id.pic_name, "field 'pic_name'", ImageView.class);
    target.pic_sex = Utils.findRequiredViewAsType(source, R.id.pic_sex, "field 'pic_sex'", ImageView.class);
    target.pic_height = Utils.findRequiredViewAsType(source, R.id.pic_height, "field 'pic_height'", ImageView.class);
    target.pic_weight = Utils.findRequiredViewAsType(source, R.id.pic_weight, "field 'pic_weight'", ImageView.class);
    target.pic_birthday = Utils.findRequiredViewAsType(source, R.id.pic_birthday, "field 'pic_birthday'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before the views are nulled. A
    // second call therefore hits the null check and throws instead of silently repeating.
    AboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the fragment drop its references to the old view hierarchy.
    target.rl_medical_ID = null;
    target.rl_name = null;
    target.rl_sex = null;
    target.rl_height = null;
    target.rl_weight = null;
    target.rl_birthday = null;
    target.tv_medical_ID_val = null;
    target.tv_name_val = null;
    target.tv_sex_val = null;
    target.tv_height_val = null;
    target.tv_weight_val = null;
    target.tv_birthday_val = null;
    target.pic_medical_ID = null;
    target.pic_name = null;
    target.pic_sex = null;
    target.pic_height = null;
    target.pic_weight = null;
    target.pic_birthday = null;
  }
}
