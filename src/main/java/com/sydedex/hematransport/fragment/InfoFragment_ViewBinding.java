/*
 * Binds InfoFragment's view fields by id from the inflated layout and routes clicks on the message
 * area to the fragment's onClick. unbind clears those fields and the listener.
 */
package com.sydedex.hematransport.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

public class InfoFragment_ViewBinding<T extends InfoFragment> implements Unbinder {
  protected T target;

  private View mRlMessageView;

  @UiThread
  public InfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRgInfotype = Utils.findRequiredViewAsType(source, R.id.rg_infotype_info, "field 'mRgInfotype'", RadioGroup.class);
    target.mIvMessagealert = Utils.findRequiredViewAsType(source, R.id.iv_messagealert_info, "field 'mIvMessagealert'", ImageView.class);
    // One lookup serves both the field and the click binding, and the view is kept so that unbind
    // can detach its listener.
    View view = Utils.findRequiredView(source, R.id.rl_message_info, "field 'mRlMessage' and method 'onClick'");
    target.mRlMessage = Utils.castView(view, R.id.rl_message_info, "field 'mRlMessage'", RelativeLayout.class);
    mRlMessageView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRgInfotype = null;
    target.mIvMessagealert = null;
    target.mRlMessage = null;

    // Removing the listener drops the view's reference to the fragment held by the click callback.
    mRlMessageView.setOnClickListener(null);
    mRlMessageView = null;

    this.target = null;
  }
}
