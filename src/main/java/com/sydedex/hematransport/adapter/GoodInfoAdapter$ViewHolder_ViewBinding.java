/*
 * Binds the five text views of one goods-row holder to the views with matching ids inside an
 * inflated row, and releases them later. The constructor fills the holder's fields at once. unbind
 * clears those fields and drops the holder reference, so each binding can be released only once.
 */
package com.sydedex.hematransport.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

public class GoodInfoAdapter$ViewHolder_ViewBinding<T extends GoodInfoAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GoodInfoAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the row or the view is not a TextView. The
    // quoted description names the holder field in that error.
    target.mTvStartplace = Utils.findRequiredViewAsType(source, R.id.tv_startplace_info_goods_item, "field 'mTvStartplace'", TextView.class);
    target.mTvDestination = Utils.findRequiredViewAsType(source, R.id.tv_destination_info_goods_item, "field 'mTvDestination'", TextView.class);
    target.mTvMedium = Utils.findRequiredViewAsType(source, R.id.tv_medium_info_goods_item, "field 'mTvMedium'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price_info_goods_item, "field 'mTvPrice'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time_info_goods_item, "field 'mTvTime'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvStartplace = null;
    target.mTvDestination = null;
    target.mTvMedium = null;
    target.mTvPrice = null;
    target.mTvTime = null;

    this.target = null;
  }
}
