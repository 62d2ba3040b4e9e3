/*
 * Binds MainActivity's six tab views. The constructor looks up each id in the source view and
 * assigns it to the activity's field, and the library helper throws if a view is missing or has
 * the wrong type. unbind nulls all six fields and releases the activity.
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

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Set by the constructor and null after unbind.
   */
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvInfoMain = Utils.findRequiredViewAsType(source, R.id.iv_info_main, "field 'mIvInfoMain'", ImageView.class);
    target.mTvInfoMain = Utils.findRequiredViewAsType(source, R.id.tv_info_main, "field 'mTvInfoMain'", TextView.class);
    target.mIvPublishMain = Utils.findRequiredViewAsType(source, R.id.iv_publish_main, "field 'mIvPublishMain'", ImageView.class);
    target.mTvPublishMain = Utils.findRequiredViewAsType(source, R.id.tv_publish_main, "field 'mTvPublishMain'", TextView.class);
    target.mIvMineMain = Utils.findRequiredViewAsType(source, R.id.iv_mine_main, "field 'mIvMineMain'", ImageView.class);
    target.mTvMineMain = Utils.findRequiredViewAsType(source, R.id.tv_mine_main, "field 'mTvMineMain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvInfoMain = null;
    target.mTvInfoMain = null;
    target.mIvPublishMain = null;
    target.mTvPublishMain = null;
    target.mIvMineMain = null;
    target.mTvMineMain = null;

    this.target = null;
  }
}
