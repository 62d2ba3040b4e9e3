/*
 * Binds CityListActivity's search text, city list and letter bar by id, and sets them back to null
 * on unbind.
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

public class CityListActivity_ViewBinding<T extends CityListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CityListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails when the layout lacks the id or the view has another type, so the layout
    // and these fields must change together.
    target.mTvCitySearch = Utils.findRequiredViewAsType(source, R.id.city_search_edittext, "field 'mTvCitySearch'", TextView.class);
    target.mLvAllcity = Utils.findRequiredViewAsType(source, R.id.lv_allcity, "field 'mLvAllcity'", ListView.class);
    target.mLlvLetterList = Utils.findRequiredViewAsType(source, R.id.llv_LetterList, "field 'mLlvLetterList'", LetterListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvCitySearch = null;
    target.mLvAllcity = null;
    target.mLlvLetterList = null;

    this.target = null;
  }
}
