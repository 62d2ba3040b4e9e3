/*
 * Connects RegisterActivity's seven @BindView fields to the views of its layout, and releases them
 * again on unbind.
 */
package com.sydedex.hematransport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone_register, "field 'mEtPhone'", EditText.class);
    target.mBtnSendsms = Utils.findRequiredViewAsType(source, R.id.btn_sendsms_register, "field 'mBtnSendsms'", Button.class);
    target.mEtSmscode = Utils.findRequiredViewAsType(source, R.id.et_smscode_register, "field 'mEtSmscode'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password_register, "field 'mEtPassword'", EditText.class);
    target.mCbPasswordState = Utils.findRequiredViewAsType(source, R.id.cb_password_state_register, "field 'mCbPasswordState'", CheckBox.class);
    target.mEtInviter = Utils.findRequiredViewAsType(source, R.id.et_inviter_register, "field 'mEtInviter'", EditText.class);
    target.mBtnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'mBtnRegister'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views; any use of them afterwards
    // meets null.
    target.mEtPhone = null;
    target.mBtnSendsms = null;
    target.mEtSmscode = null;
    target.mEtPassword = null;
    target.mCbPasswordState = null;
    target.mEtInviter = null;
    target.mBtnRegister = null;

    this.target = null;
  }
}
