/*
 * Copies LoginActivity's six views from a root view into its fields by id: the back row, email and
 * password inputs, login and sign-out buttons, and the sign-up link. unbind sets all six fields to
 * null. The one-argument constructor uses the window's decor view as the root. Each lookup must
 * find a view of the stated type, and unbinding is allowed once.
 */
package com.evvelor.ncio2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Delegates to the two-argument constructor so both entry points fill the fields the same way.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.lin_account_back = Utils.findRequiredViewAsType(source, R.id.lin_account_back, "field 'lin_account_back'", LinearLayout.class);
    target.input_email = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'input_email'", EditText.class);
    target.input_password = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'input_password'", EditText.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.btn_sign_out = Utils.findRequiredViewAsType(source, R.id.btn_sign_out, "field 'btn_sign_out'", Button.class);
    // The sign-up link is bound as a TextView, so its layout view must be a TextView or a
    // subclass.
    target.link_signup = Utils.findRequiredViewAsType(source, R.id.link_signup, "field 'link_signup'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding twice throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_account_back = null;
    target.input_email = null;
    target.input_password = null;
    target.btn_login = null;
    target.btn_sign_out = null;
    target.link_signup = null;
  }
}
