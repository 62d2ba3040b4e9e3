/*
 * Binds MyInfoActivity's phone and expiry text views by id from the source view, and throws if
 * either view is missing or has the wrong type. Unbind nulls both fields and drops the target, so
 * a second unbind throws IllegalStateException.
 */
package com.sydedex.hematransport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

public class MyInfoActivity_ViewBinding<T extends MyInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone_myinfo, "field 'mTvPhone'", TextView.class);
    target.mTvVipdeadline = Utils.findRequiredViewAsType(source, R.id.tv_vipdeadline_myinfo, "field 'mTvVipdeadline'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvPhone = null;
    target.mTvVipdeadline = null;

    this.target = null;
  }
}
