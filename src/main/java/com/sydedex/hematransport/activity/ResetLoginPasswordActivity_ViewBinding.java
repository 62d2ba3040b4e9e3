/*
 * Connects ResetLoginPasswordActivity's four @BindView fields to the views of its layout, and
 * clears them on unbind.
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

public class ResetLoginPasswordActivity_ViewBinding<T extends ResetLoginPasswordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ResetLoginPasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mEtOld = Utils.findRequiredViewAsType(source, R.id.et_oldloginpassword_resetloginpassword, "field 'mEtOld'", EditText.class);
    target.mEtNew = Utils.findRequiredViewAsType(source, R.id.et_newloginpassword_resetloginpassword, "field 'mEtNew'", EditText.class);
    target.mEtRepeat = Utils.findRequiredViewAsType(source, R.id.et_repeatloginpassword_resetloginpassword, "field 'mEtRepeat'", EditText.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm_resetloginpassword, "field 'mBtnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views; any use of them afterwards
    // meets null.
    target.mEtOld = null;
    target.mEtNew = null;
    target.mEtRepeat = null;
    target.mBtnConfirm = null;

    this.target = null;
  }
}
