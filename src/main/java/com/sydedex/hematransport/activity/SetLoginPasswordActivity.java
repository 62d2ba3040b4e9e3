/*
 * Takes the phone number from the "phone" extra and, once the new password is non-empty, matches
 * its repeat and a network is available, posts a ResetPwdRequest of device id, phone and new
 * password as JSON to RESET_PWD through commonHttps, with no token. The decrypted reply is parsed
 * as a BaseResponse: code 0 returns to LoginActivity and finishes this screen, any other code
 * shows the server message, and a parse failure shows a generic toast. The progress dialog is
 * dismissed first in each callback.
 */
package com.sydedex.hematransport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.constant.UrlConstant;
import com.sydedex.hematransport.entity.BaseResponse;
import com.sydedex.hematransport.entity.ResetPwdRequest;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.LogUtil;
import com.sydedex.hematransport.utils.NetworkUtils;
import com.sydedex.hematransport.utils.TaskEngine;
import com.sydedex.hematransport.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

//找回密码：验证手机号后设置新的登录密码
public class SetLoginPasswordActivity extends BaseActivity {
    private EditText mEtNew;
    private EditText mEtRepeat;
    /**
     * Null when the intent has no "phone" extra; a null field is then left out of the JSON, as
     * Gson skips nulls by default.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setloginpassword);
        setTitle("设置登录密码");
        phone = getIntent().getStringExtra("phone");
        mEtNew = (EditText) findViewById(R.id.et_newpassword_setloginpassword);
        mEtRepeat = (EditText) findViewById(R.id.et_repeatpassword_setloginpassword);
    }

    public void onConfirm(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            // The repeat field is never checked on its own; when the new password is non-empty, an
            // empty repeat fails the equality test below.
            if (TextUtils.isEmpty(mEtNew.getText().toString())) {
                ToastUtil.showDefaltToast("新密码不能为空");
            } else if (!mEtNew.getText().toString().equals(mEtRepeat.getText().toString())) {
                ToastUtil.showDefaltToast("两项新密码需要一致");
            } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showDefaltToast("网络未连接");
            } else {
                initProgressDialog(SetLoginPasswordActivity.this, "正在提交新密码...");
                dialog.show();
                ResetPwdRequest request = new ResetPwdRequest();
                request.deviceid = CommonUtils.getDeviceid();
                request.mobile = phone;
                // Read from the field again, giving the same text that passed validation because
                // the dialog is shown first.
                request.newpass = mEtNew.getText().toString();
                TaskEngine.getInstance().commonHttps(UrlConstant.RESET_PWD, new Gson().toJson(request), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        String result = CipherHelper.Decrypt(response);
                        try {
                            // Parsed as BaseResponse since only code and msg are used.
                            BaseResponse bean = new Gson().fromJson(result, BaseResponse.class);
                            if (bean.code == 0) {
                                ToastUtil.showDefaltToast("密码设置成功，请重新登录");
                                // 回到登录界面，关掉它上面的验证界面
                                startActivity(new Intent(SetLoginPasswordActivity.this, LoginActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                // Finished explicitly too, which covers a task with no
                                // LoginActivity, where CLEAR_TOP has nothing to clear.
                                finish();
                            } else {
                                ToastUtil.showDefaltToast(bean.msg);
                            }
                        } catch (Exception e) {
                            // Also reached when Gson returns null for an empty reply and bean.code
                            // throws.
                            e.printStackTrace();
                            ToastUtil.showDefaltToast("返回数据解析错误");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        if (error != null) {
                            // Only errors with an HTTP response show a status code; others are
                            // just logged.
                            if (error.networkResponse != null) {
                                ToastUtil.showDefaltToast("网络连接错误（" + error.networkResponse.statusCode + ")");
                            }
                            LogUtil.logE("TAG", error.getMessage(), error);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getActivityTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivityTitle());
    }
}
