/*
 * Fills PublishActivity's ten view fields from the source layout, and ButterKnife's findRequired
 * helpers throw if any id is missing or has the wrong type. The four picker TextViews (start
 * place, destination, medium, tank type) also get a DebouncingOnClickListener that forwards to
 * target.onClick, and their views are kept in fields so unbind can detach those listeners. unbind
 * nulls every target field and the target itself, so calling it twice throws.
 */
package com.sydedex.hematransport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

/**
 * Binds the ten PublishActivity views; the four pickers' clicks go to onClick(View).
 */
public class PublishActivity_ViewBinding<T extends PublishActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener after the target's own field is
   * nulled.
   */
  private View mTvStartplaceView;

  private View mTvDestinationView;

  private View mTvMediumView;

  private View mTvTanktypeView;

  @UiThread
  public PublishActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so the error for a missing view reports
    // both uses.
    view = Utils.findRequiredView(source, R.id.tv_startplace_publish, "field 'mTvStartplace' and method 'onClick'");
    // Looked up and cast in two steps so the plain View can also be stored and given a listener.
    target.mTvStartplace = Utils.castView(view, R.id.tv_startplace_publish, "field 'mTvStartplace'", TextView.class);
    mTvStartplaceView = view;
    // ButterKnife's debouncing listeners share one enabled flag that is reset on the next
    // main-thread pass, so a quick double tap across any of the four views reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // One handler serves all four views; p0 is the view that was tapped.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_destination_publish, "field 'mTvDestination' and method 'onClick'");
    target.mTvDestination = Utils.castView(view, R.id.tv_destination_publish, "field 'mTvDestination'", TextView.class);
    mTvDestinationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_medium_publish, "field 'mTvMedium' and method 'onClick'");
    target.mTvMedium = Utils.castView(view, R.id.tv_medium_publish, "field 'mTvMedium'", TextView.class);
    mTvMediumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler need no stored reference and are bound in a single call.
    target.mRlMedia = Utils.findRequiredViewAsType(source, R.id.rl_media_publish, "field 'mRlMedia'", RelativeLayout.class);
    target.mEtPrice = Utils.findRequiredViewAsType(source, R.id.et_price_publish, "field 'mEtPrice'", EditText.class);
    target.mRlPrice = Utils.findRequiredViewAsType(source, R.id.rl_price_publish, "field 'mRlPrice'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_tanktype_publish, "field 'mTvTanktype' and method 'onClick'");
    target.mTvTanktype = Utils.castView(view, R.id.tv_tanktype_publish, "field 'mTvTanktype'", TextView.class);
    mTvTanktypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRlTanktype = Utils.findRequiredViewAsType(source, R.id.rl_tanktype_publish, "field 'mRlTanktype'", RelativeLayout.class);
    target.mTvAlert = Utils.findRequiredViewAsType(source, R.id.tv_alert_publish, "field 'mTvAlert'", TextView.class);
    target.mBtnPublish = Utils.findRequiredViewAsType(source, R.id.btn_publish_publish, "field 'mBtnPublish'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvStartplace = null;
    target.mTvDestination = null;
    target.mTvMedium = null;
    target.mRlMedia = null;
    target.mEtPrice = null;
    target.mRlPrice = null;
    target.mTvTanktype = null;
    target.mRlTanktype = null;
    target.mTvAlert = null;
    target.mBtnPublish = null;

    // Listeners are detached through views held here, because the target's fields were already
    // cleared above.
    mTvStartplaceView.setOnClickListener(null);
    mTvStartplaceView = null;
    mTvDestinationView.setOnClickListener(null);
    mTvDestinationView = null;
    mTvMediumView.setOnClickListener(null);
    mTvMediumView = null;
    mTvTanktypeView.setOnClickListener(null);
    mTvTanktypeView = null;

    this.target = null;
  }
}
