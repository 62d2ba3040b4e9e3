/*
 * Connects PublishRecordActivity's @BindView fields to its views and releases them. The
 * constructor finds each required view in source by id and casts it to the field's type; Butter
 * Knife's findRequiredViewAsType throws if a view is missing or of another type. unbind sets all
 * six fields and the target to null, and a second call throws IllegalStateException, so it can run
 * at most once per binding.
 */
package com.sydedex.hematransport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

public class PublishRecordActivity_ViewBinding<T extends PublishRecordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PublishRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRgInfotype = Utils.findRequiredViewAsType(source, R.id.rg_infotype_publishrecord, "field 'mRgInfotype'", RadioGroup.class);
    target.mLvGoods = Utils.findRequiredViewAsType(source, R.id.lv_goods_publishrecord, "field 'mLvGoods'", ListView.class);
    target.mLvCar = Utils.findRequiredViewAsType(source, R.id.lv_car_publishrecord, "field 'mLvCar'", ListView.class);
    target.mSrl = Utils.findRequiredViewAsType(source, R.id.srl_publishrecord, "field 'mSrl'", SwipeRefreshLayout.class);
    target.mRlGoodsPublishrecord = Utils.findRequiredViewAsType(source, R.id.rl_goods_publishrecord, "field 'mRlGoodsPublishrecord'", RelativeLayout.class);
    target.mRlCarPublishrecord = Utils.findRequiredViewAsType(source, R.id.rl_car_publishrecord, "field 'mRlCarPublishrecord'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRgInfotype = null;
    target.mLvGoods = null;
    target.mLvCar = null;
    target.mSrl = null;
    target.mRlGoodsPublishrecord = null;
    target.mRlCarPublishrecord = null;

    this.target = null;
  }
}
