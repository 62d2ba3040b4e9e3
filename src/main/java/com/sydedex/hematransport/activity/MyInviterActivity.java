/*
 * Shows and lets the user set the phone number of the person who invited them. initView reads the
 * referrer from the application's user record and picks a mode. If none is stored, the field is
 * editable and the title gets a second text. If one is stored, the number is shown in a disabled
 * field. onRightTvClick posts the entered number with the user's token. On success it stores it in
 * memory and in the database, then closes the screen. Other result codes either hand off to the
 * shared token handler or show the server's message.
 */
package com.sydedex.hematransport.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.MyApplication;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.constant.UrlConstant;
import com.sydedex.hematransport.database.DB_UserMsg;
import com.sydedex.hematransport.entity.BaseResponse;
import com.sydedex.hematransport.entity.InviterRequest;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.LogUtil;
import com.sydedex.hematransport.utils.TaskEngine;
import com.sydedex.hematransport.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class MyInviterActivity extends BaseActivity {

    @BindView(R.id.et_invitephone_myinvite)
    EditText mEtInvitephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinviter);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // TextUtils.isEmpty treats both null and "" as no referrer, so either one puts the screen
        // into entry mode with the extra title text.
        if(TextUtils.isEmpty(MyApplication.getApplication().getUserMsg().getReferrer())){
            setTitle("我的邀请人","完成");
        }else {
            setTitle("我的邀请人");
            // An existing referrer is displayed but the field is disabled, so the value can only
            // be set once from this screen.
            mEtInvitephone.setText(MyApplication.getApplication().getUserMsg().getReferrer());
            mEtInvitephone.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity title doubles as the analytics page name, and onPageStart here is paired
        // with onPageEnd in onPause.
        MobclickAgent.onPageStart(getActivityTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivityTitle());
    }

    /**
     * Its public (View) signature fits an android:onClick handler; it just closes the screen.
     */
    public void onBack(View view) {
        finish();
    }

    public void onRightTvClick(View view) {
        // Rapid repeated taps are ignored so the same inviter is not submitted twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        final String phone = mEtInvitephone.getText().toString();
        // Only emptiness is checked here; any non-empty text, whatever its format, is sent to the
        // server.
        if(TextUtils.isEmpty(phone)){
            ToastUtil.showDefaltToast("请先输入邀请人手机号");
            return;
        }

        // initProgressDialog builds the inherited dialog field, which both callbacks below dismiss
        // when the request ends.
        initProgressDialog(this, "正在提交邀请人...");
        dialog.show();
        // The body is the JSON form of InviterRequest and the user token travels alongside it; the
        // reply arrives on the listener below.
        TaskEngine.getInstance().tokenHttps(UrlConstant.INVITER,
                new Gson().toJson(new InviterRequest(phone)), CommonUtils.getToken(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseBody) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The reply body is decrypted first and only the plain result is parsed as
                        // JSON.
                        String jsonStr = CipherHelper.Decrypt(responseBody);
                        try {
                            BaseResponse resp = new Gson().fromJson(jsonStr, BaseResponse.class);
                            // A code of 0 means success, the token-null code routes to the shared
                            // token handler, and any other code shows the server's msg.
                            if (resp.code == 0) {
                                ToastUtil.showDefaltToast("提交成功");
                                // phone was captured when the button was tapped, so the stored
                                // referrer is the number actually sent, not the field's current
                                // text.
                                MyApplication.getApplication().getUserMsg().setReferrer(phone);
                                // The database copy is written from the same in-memory record,
                                // keeping both in step before the screen finishes.
                                DB_UserMsg.insertOrUpdateEntity(MyInviterActivity.this,
                                        MyApplication.getApplication().getUserMsg());
                                MyInviterActivity.this.finish();
                            } else if (resp.code == UrlConstant.TokenNullCode) {
                                CommonUtils.tokenNullDeal(MyInviterActivity.this);
                            } else {
                                ToastUtil.showDefaltToast(resp.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showDefaltToast("返回数据解析错误");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (error != null) {
                            // The HTTP status is shown only when the server actually answered;
                            // failures with no response, such as timeouts, are only logged.
                            if (error.networkResponse != null) {
                                ToastUtil.showDefaltToast("网络连接错误（" + error.networkResponse.statusCode + ")");
                            }
                            LogUtil.logE("TAG", error.getMessage(), error);
                        }
                    }
                });
    }
}
