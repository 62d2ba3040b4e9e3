/*
 * Connects the four annotated view fields of NewPhoneBindActivity to views looked up in a source
 * view by resource id, and clears them again. The constructor fills each field with
 * findRequiredViewAsType, which fails when a view is missing or of the wrong type. unbind sets the
 * fields and the stored target to null. A second unbind throws because the target is already gone.
 */
package com.sydedex.hematransport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydedex.hematransport.R;

public class NewPhoneBindActivity_ViewBinding<T extends NewPhoneBindActivity> implements Unbinder {
    protected T target;

    @UiThread
    public NewPhoneBindActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone_newphonebind, "field 'mEtPhone'", EditText.class);
        target.mBtnSendsms = Utils.findRequiredViewAsType(source, R.id.btn_sendsms_newphonebind, "field 'mBtnSendsms'", Button.class);
        target.mEtSmscode = Utils.findRequiredViewAsType(source, R.id.et_smscode_newphonebind, "field 'mEtSmscode'", EditText.class);
        target.mBtnBind = Utils.findRequiredViewAsType(source, R.id.btn_bind_newphonebind, "field 'mBtnBind'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeated call fails at once instead of
        // silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEtPhone = null;
        target.mBtnSendsms = null;
        target.mEtSmscode = null;
        target.mBtnBind = null;

        // Clearing target is what makes the guard above catch a second unbind.
        this.target = null;
    }
}
