/*
 * Wires GoodsInfoFragment's fields to its layout with ButterKnife and sends clicks from the
 * start-place, destination and category row to the fragment's onClick. The category count text,
 * the list and the refresh layout are only looked up and cast, without listeners. unbind nulls all
 * six fields, detaches the three listeners and drops the target, and calling it twice throws.
 */
package com.sydedex.hematransport.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

/**
 * T allows the same binding to serve any subclass of GoodsInfoFragment.
 */
public class GoodsInfoFragment_ViewBinding<T extends GoodsInfoFragment> implements Unbinder {
  protected T target;

  /**
   * This field and the next two hold exactly the views that received listeners, for removal in
   * unbind.
   */
  private View mTvStartplaceView;

  private View mTvDestinationView;

  private View mRlMediumView;

  @UiThread
  public GoodsInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id fails immediately with a message naming both the field and onClick.
    view = Utils.findRequiredView(source, R.id.tv_startplace_info_goods, "field 'mTvStartplace' and method 'onClick'");
    target.mTvStartplace = Utils.castView(view, R.id.tv_startplace_info_goods, "field 'mTvStartplace'", TextView.class);
    mTvStartplaceView = view;
    // A tap is swallowed while a previous debounced click is still awaiting its posted re-enable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_destination_info_goods, "field 'mTvDestination' and method 'onClick'");
    target.mTvDestination = Utils.castView(view, R.id.tv_destination_info_goods, "field 'mTvDestination'", TextView.class);
    mTvDestinationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views: the count label, list and refresh layout are bound without click
    // handling.
    target.mTvMediumnum = Utils.findRequiredViewAsType(source, R.id.tv_mediumnum_info_goods, "field 'mTvMediumnum'", TextView.class);
    target.mLvGoods = Utils.findRequiredViewAsType(source, R.id.lv_info_goods, "field 'mLvGoods'", ListView.class);
    target.mSrl = Utils.findRequiredViewAsType(source, R.id.srl_info_goods, "field 'mSrl'", SwipeRefreshLayout.class);
    // The category row is bound last but, like the text views, gets both a field and a click
    // listener.
    view = Utils.findRequiredView(source, R.id.rl_medium_info_goods, "field 'mRlMedium' and method 'onClick'");
    target.mRlMedium = Utils.castView(view, R.id.rl_medium_info_goods, "field 'mRlMedium'", RelativeLayout.class);
    mRlMediumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Releasing the fields stops the fragment from retaining destroyed views.
    target.mTvStartplace = null;
    target.mTvDestination = null;
    target.mTvMediumnum = null;
    target.mLvGoods = null;
    target.mSrl = null;
    target.mRlMedium = null;

    // Each stored view loses its listener, which captures target, before its reference is dropped.
    mTvStartplaceView.setOnClickListener(null);
    mTvStartplaceView = null;
    mTvDestinationView.setOnClickListener(null);
    mTvDestinationView = null;
    mRlMediumView.setOnClickListener(null);
    mRlMediumView = null;

    // Leaves the binding in the cleared state that the check above detects.
    this.target = null;
  }
}
