/*
 * Fills MediumActivity's three view fields from a root view and clears them again. The constructor
 * looks up each view by id and casts it to the field's type, and Utils.findRequiredViewAsType
 * throws if a view is missing or has another type. The binding keeps the target until unbind nulls
 * the fields. Unbind works only once: a second call finds no target and throws.
 */
package com.sydedex.hematransport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;
import com.sydedex.hematransport.customview.LetterListView;

public class MediumActivity_ViewBinding<T extends MediumActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MediumActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvCitySearch = Utils.findRequiredViewAsType(source, R.id.city_search_edittext, "field 'mTvCitySearch'", TextView.class);
    target.mLvAllmedium = Utils.findRequiredViewAsType(source, R.id.lv_allmedium, "field 'mLvAllmedium'", ListView.class);
    target.mLlvLetterList = Utils.findRequiredViewAsType(source, R.id.llv_LetterList, "field 'mLlvLetterList'", LetterListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvCitySearch = null;
    target.mLvAllmedium = null;
    target.mLlvLetterList = null;

    this.target = null;
  }
}
