/*
 * Binds the name text, delete icon and container layout of one grid-cell holder to the views with
 * those ids in the cell, and clears them on unbind. A second unbind finds the target already null
 * and throws, so each binding is released once.
 */
package com.sydedex.hematransport.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

public class MediumGridAdapter$ViewHolder_ViewBinding<T extends MediumGridAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MediumGridAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted description names the field in the exception thrown when the id is absent or the
    // view has another type.
    target.mTvNameMedium = Utils.findRequiredViewAsType(source, R.id.tv_name_medium, "field 'mTvNameMedium'", TextView.class);
    target.mIvDeleteMedium = Utils.findRequiredViewAsType(source, R.id.iv_delete_medium, "field 'mIvDeleteMedium'", ImageView.class);
    target.mRlItemMedium = Utils.findRequiredViewAsType(source, R.id.rl_item_medium, "field 'mRlItemMedium'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvNameMedium = null;
    target.mIvDeleteMedium = null;
    target.mRlItemMedium = null;

    this.target = null;
  }
}
