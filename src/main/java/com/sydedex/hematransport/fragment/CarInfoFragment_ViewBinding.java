/*
 * Connects CarInfoFragment to its inflated layout using ButterKnife: it finds each required view,
 * casts it into the fragment's field, and routes clicks on the start-place, destination and
 * tank-type views to target.onClick. Views that get a listener are also kept here so unbind can
 * detach them. unbind then clears every field and listener, and a second call throws.
 */
package com.sydedex.hematransport.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

/**
 * Type parameter T lets subclasses of CarInfoFragment reuse this binding.
 */
public class CarInfoFragment_ViewBinding<T extends CarInfoFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener it installed.
   */
  private View mTvStartplaceView;

  private View mTvDestinationView;

  private View mTvTanktypeView;

  @UiThread
  public CarInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the id is missing from the layout, naming the field and method in the
    // message.
    view = Utils.findRequiredView(source, R.id.tv_startplace_info_car, "field 'mTvStartplace' and method 'onClick'");
    target.mTvStartplace = Utils.castView(view, R.id.tv_startplace_info_car, "field 'mTvStartplace'", TextView.class);
    mTvStartplaceView = view;
    // Ignores clicks arriving before a re-enable posted to the main thread has run, so a fast
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_destination_info_car, "field 'mTvDestination' and method 'onClick'");
    target.mTvDestination = Utils.castView(view, R.id.tv_destination_info_car, "field 'mTvDestination'", TextView.class);
    mTvDestinationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tanktype_info_car, "field 'mTvTanktype' and method 'onClick'");
    target.mTvTanktype = Utils.castView(view, R.id.tv_tanktype_info_car, "field 'mTvTanktype'", TextView.class);
    mTvTanktypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The refresh layout and list get no click handler, so no view reference is kept for them.
    target.mSrl = Utils.findRequiredViewAsType(source, R.id.srl_info_car, "field 'mSrl'", SwipeRefreshLayout.class);
    target.mLvCar = Utils.findRequiredViewAsType(source, R.id.lv_info_car, "field 'mLvCar'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes a repeated unbind fail here instead of touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's fields keeps it from holding views after its view hierarchy is gone.
    target.mTvStartplace = null;
    target.mTvDestination = null;
    target.mTvTanktype = null;
    target.mSrl = null;
    target.mLvCar = null;

    // Removes the listeners, which capture target, so the views no longer reference the fragment.
    mTvStartplaceView.setOnClickListener(null);
    mTvStartplaceView = null;
    mTvDestinationView.setOnClickListener(null);
    mTvDestinationView = null;
    mTvTanktypeView.setOnClickListener(null);
    mTvTanktypeView = null;

    // Marks the binding as cleared for the check at the top.
    this.target = null;
  }
}
