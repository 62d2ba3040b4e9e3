/*
 * Binds the four view fields of PhoneVerifyActivity to layout views by id, and clears them again.
 * The constructor looks up each required view under source and casts it to the field's type.
 * unbind nulls the fields and the target, so a second call throws.
 */
package com.sydedex.hematransport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

public class PhoneVerifyActivity_ViewBinding<T extends PhoneVerifyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PhoneVerifyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone_phoneverify, "field 'mEtPhone'", EditText.class);
    target.mBtnSendsms = Utils.findRequiredViewAsType(source, R.id.btn_sendsms_phoneverify, "field 'mBtnSendsms'", Button.class);
    target.mEtSmscode = Utils.findRequiredViewAsType(source, R.id.et_smscode_phoneverify, "field 'mEtSmscode'", EditText.class);
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_next_phoneverify, "field 'mBtnNext'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtPhone = null;
    target.mBtnSendsms = null;
    target.mEtSmscode = null;
    target.mBtnNext = null;

    this.target = null;
  }
}
