/*
 * Fills the four TextView fields of one CarInfoAdapter.ViewHolder from a row view, and each lookup
 * throws through ButterKnife if the id is missing or is not a TextView. The ViewHolder constructor
 * reaches this class through ButterKnife.bind. unbind nulls those fields and drops the target, so
 * calling it a second time throws IllegalStateException.
 */
package com.sydedex.hematransport.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

/**
 * Binds the ViewHolder fields to the views of one car row.
 */
public class CarInfoAdapter$ViewHolder_ViewBinding<T extends CarInfoAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CarInfoAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvStartplace = Utils.findRequiredViewAsType(source, R.id.tv_startplace_info_car_item, "field 'mTvStartplace'", TextView.class);
    target.mTvDestination = Utils.findRequiredViewAsType(source, R.id.tv_destination_info_car_item, "field 'mTvDestination'", TextView.class);
    target.mTvTanktype = Utils.findRequiredViewAsType(source, R.id.tv_tanktype_info_car_item, "field 'mTvTanktype'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time_info_car_item, "field 'mTvTime'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the fields were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvStartplace = null;
    target.mTvDestination = null;
    target.mTvTanktype = null;
    target.mTvTime = null;

    this.target = null;
  }
}
