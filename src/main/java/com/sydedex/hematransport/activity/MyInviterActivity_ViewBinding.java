/*
 * Binds MyInviterActivity's mEtInvitephone to the et_invitephone_myinvite EditText on
 * construction, and ButterKnife's findRequiredViewAsType throws if that view is missing or of
 * another type. unbind nulls the field and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.sydedex.hematransport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

/**
 * Binds the referrer phone field of MyInviterActivity.
 */
public class MyInviterActivity_ViewBinding<T extends MyInviterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyInviterActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mEtInvitephone = Utils.findRequiredViewAsType(source, R.id.et_invitephone_myinvite, "field 'mEtInvitephone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtInvitephone = null;

    this.target = null;
  }
}
