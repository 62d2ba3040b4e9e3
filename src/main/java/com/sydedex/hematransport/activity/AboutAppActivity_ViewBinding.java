/*
 * Binds AboutAppActivity's two views from its layout by id and clears them again on unbind.
 * findRequiredViewAsType fails when a view is missing or has another type.
 */
package com.sydedex.hematransport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

public class AboutAppActivity_ViewBinding<T extends AboutAppActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AboutAppActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvLancher = Utils.findRequiredViewAsType(source, R.id.iv_lancher_aboutapp, "field 'mIvLancher'", ImageView.class);
    target.mTvVersioncode = Utils.findRequiredViewAsType(source, R.id.tv_versioncode_about, "field 'mTvVersioncode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once, and a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvLancher = null;
    target.mTvVersioncode = null;

    this.target = null;
  }
}
