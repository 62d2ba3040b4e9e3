/*
 * Checks input in a fixed order (empty phone, phone format, empty password, network) and stops at
 * the first failure with a toast, then posts a LoginRequest built from phone, password and device
 * id as JSON to the Login endpoint through commonHttps, with no token. On code 0 with info,
 * CommonUtils.Login receives the info, MainActivity is started only if none is reported to exist,
 * and this screen finishes. onLogin, onRegister and onForget take a View, the form android:onClick
 * needs.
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
import com.sydedex.hematransport.entity.LoginRequest;
import com.sydedex.hematransport.entity.LoginResponse;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.LogUtil;
import com.sydedex.hematransport.utils.NetworkUtils;
import com.sydedex.hematransport.utils.TaskEngine;
import com.sydedex.hematransport.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

//登录界面
public class LoginActivity extends BaseActivity {
    /**
     * Read on each login tap rather than cached, so the latest typed text is sent.
     */
    private EditText mEtPhone;
    private EditText mEtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        mEtPhone = (EditText) findViewById(R.id.et_phone_login);
        mEtPassword = (EditText) findViewById(R.id.et_password_login);
    }

    //登录
    public void onLogin(View v) {
        // A tap is ignored entirely when isFastDoubleClick reports true, before any validation or
        // toast.
        if (!CommonUtils.isFastDoubleClick()) {
            String phone = mEtPhone.getText().toString();
            String password = mEtPassword.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showDefaltToast("手机号不能为空");
            } else if (!CommonUtils.isPhoneNumberValid(phone)) {
                ToastUtil.showDefaltToast("手机号格式不正确");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showDefaltToast("密码不能为空");
            } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showDefaltToast("网络未连接");
            } else {
                initProgressDialog(LoginActivity.this, "正在登录...");
                dialog.show();
                LoginRequest request = new LoginRequest(phone, password, CommonUtils.getDeviceid());
                TaskEngine.getInstance().commonHttps(UrlConstant.Login, new Gson().toJson(request), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing so the dialog closes even when decryption or
                        // parsing throws.
                        dialog.dismiss();
                        String result = CipherHelper.Decrypt(response);
                        try {
                            LoginResponse bean = new Gson().fromJson(result, LoginResponse.class);
                            if (bean.code == 0) {
                                // Code 0 with a null info leaves the user on this screen with no
                                // message.
                                if (bean.info != null) {
                                    CommonUtils.Login(LoginActivity.this, bean.info);
                                    ToastUtil.showDefaltToast("登录成功");
                                    // Avoids stacking a second MainActivity when isExsitActivity
                                    // reports one already exists.
                                    if (!CommonUtils.isExsitActivity(LoginActivity.this, MainActivity.class)) {
                                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    }
                                    finish();
                                }
                            } else {
                                ToastUtil.showDefaltToast(bean.msg);
                            }
                        } catch (Exception e) {
                            // Catches a null bean as well, which Gson returns for empty input.
                            e.printStackTrace();
                            ToastUtil.showDefaltToast("返回数据解析错误");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        if (error != null) {
                            // Only HTTP failures carry a status code worth showing; other errors
                            // are just logged.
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

    //注册
    public void onRegister(View v) {
        startActivity(new Intent(this, RegisterActivity.class));
        // Login is finished, so it does not stay under the registration screen.
        finish();
    }

    //忘记密码
    public void onForget(View v) {
        // Login stays open under the verification flow, unlike onRegister;
        // SetLoginPasswordActivity later returns to it with FLAG_ACTIVITY_CLEAR_TOP.
        Intent intent = new Intent(this, PhoneVerifyActivity.class);
        intent.putExtra("tag", "forget");
        intent.putExtra("title", "身份验证");
        startActivity(intent);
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
