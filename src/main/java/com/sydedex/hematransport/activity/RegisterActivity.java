/*
 * Collects a phone number, SMS code, password and optional inviter, and registers an account with
 * the server. Three text watchers keep completeNum, a count of required fields that have reached
 * their minimum length, and judgeEnable turns the register button on only when that count is 3.
 * onSendSms requests a code and, on success, records the phone in verifyPhone and starts a
 * 60-second countdown. A Timer drives the countdown, and handler relays its ticks to the UI
 * thread. onRegister posts the form only if the current phone matches the recorded one. Both
 * requests send JSON, decrypt the reply with CipherHelper and parse it with Gson.
 */
package com.sydedex.hematransport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.sydedex.hematransport.entity.RegisterRequest;
import com.sydedex.hematransport.entity.RegisterResponse;
import com.sydedex.hematransport.entity.SmsSendRequest;
import com.sydedex.hematransport.entity.SmsSendResponse;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.LogUtil;
import com.sydedex.hematransport.utils.NetworkUtils;
import com.sydedex.hematransport.utils.TaskEngine;
import com.sydedex.hematransport.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {
    /**
     * Toggles the soft keyboard before the SMS request's progress dialog.
     */
    private InputMethodManager imm;
    /**
     * Seconds left in the SMS countdown; set to 60 in startTimer and decremented once per handler
     * message.
     */
    private int time;
    /**
     * Timer of the current countdown; null until the first successful SMS request, cancelled when
     * time reaches 0 and in onDestroy.
     */
    private Timer timer;
    @BindView(R.id.et_phone_register)
    EditText mEtPhone;
    @BindView(R.id.btn_sendsms_register)
    Button mBtnSendsms;
    @BindView(R.id.et_smscode_register)
    EditText mEtSmscode;
    @BindView(R.id.et_password_register)
    EditText mEtPassword;
    @BindView(R.id.cb_password_state_register)
    CheckBox mCbPasswordState;
    @BindView(R.id.et_inviter_register)
    EditText mEtInviter;
    @BindView(R.id.btn_register)
    Button mBtnRegister;
    /**
     * How many of the three required fields (phone, SMS code, password) are at or above their
     * minimum length. Each watcher changes it only when its own field crosses its threshold, so
     * each field adds 0 or 1.
     */
    private int completeNum = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        setTitle("注册", "已有登录");
    }

    private void initData() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mCbPasswordState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked masks the password; checked shows it as plain text.
                if (!isChecked) {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        // Starts disabled because completeNum begins at 0; only judgeEnable turns it on.
        mBtnRegister.setEnabled(false);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            // Length before the edit, captured in beforeTextChanged so afterTextChanged can tell
            // whether the 11-character threshold was crossed.
            int beforecount;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforecount = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the crossing, not every edit. Typing the 11th digit (10 -> 11) adds one,
                // and so does a paste from 0 to 12 characters. Edits that stay at 11 or more
                // change nothing, and dropping from 11 to 10 or fewer removes the count again.
                if (editable.length() >= 11 && beforecount <= 10) {
                    completeNum = completeNum + 1;
                    judgeEnable();
                } else if (editable.length() <= 10 && beforecount >= 11) {
                    completeNum = completeNum - 1;
                    judgeEnable();
                }
            }
        });

        mEtSmscode.addTextChangedListener(new TextWatcher() {
            int beforecount;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforecount = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A code of any length counts. Going from empty to 1 or more characters adds one,
                // and clearing the field removes it.
                if (editable.length() >= 1 && beforecount == 0) {
                    completeNum = completeNum + 1;
                    judgeEnable();
                } else if (editable.length() == 0 && beforecount >= 1) {
                    completeNum = completeNum - 1;
                    judgeEnable();
                }
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            int beforecount;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforecount = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The password counts from 6 characters: 5 -> 6 adds one and 6 -> 5 removes it.
                if (editable.length() >= 6 && beforecount <= 5) {
                    completeNum = completeNum + 1;
                    judgeEnable();
                } else if (editable.length() <= 5 && beforecount >= 6) {
                    completeNum = completeNum - 1;
                    judgeEnable();
                }
            }
        });

    }


    /**
     * 判断显示注册的状态
     */
    public void judgeEnable() {
        // Enabled only when all three required fields are counted; the inviter field is never
        // counted.
        if (completeNum == 3) {
            mBtnRegister.setEnabled(true);
        } else {
            mBtnRegister.setEnabled(false);
        }
    }

    /**
     * Only finishes, unlike the hardware back key in onKeyDown, which also opens MainActivity.
     */
    public void onBack(View v) {
        finish();
    }

    public void onRightTvClick(View v) {
        // Opens the login screen and finishes this one, so this screen is not left beneath it.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    public void onSendSms(View v) {
        // Taps that CommonUtils.isFastDoubleClick judges to be rapid repeats do nothing.
        if (!CommonUtils.isFastDoubleClick()) {
            String phone = mEtPhone.getText().toString();
            // The checks stop at the first failure and show its toast; no request is sent until
            // phone, format and network all pass.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showDefaltToast("手机号不能为空");
            } else if (!CommonUtils.isPhoneNumberValid(phone)) {
                ToastUtil.showDefaltToast("手机号格式不正确");
            } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showDefaltToast("网络未连接");
            } else {
                // Toggles the soft keyboard with HIDE_NOT_ALWAYS while an input method is active,
                // before the progress dialog appears.
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // dialog comes from BaseActivity through initProgressDialog; the response and
                // error paths below each dismiss it first.
                initProgressDialog(RegisterActivity.this, "正在请求发送验证码...");
                dialog.show();
                TaskEngine.getInstance().commonHttps(UrlConstant.SendSms, new Gson().toJson(new SmsSendRequest(phone,801)), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        // The body is decrypted before JSON parsing. A parse failure shows the
                        // parse-error toast.
                        final String result = CipherHelper.Decrypt(response);
                        try {
                            SmsSendResponse bean = new Gson().fromJson(result, SmsSendResponse.class);
                            // On code 0 the countdown starts and the phone that received the code
                            // is remembered, so onRegister can later reject a different number.
                            // Any other code shows the server's msg.
                            if (bean.code == 0) {
                                startTimer();
                                verifyPhone = phone;
                            } else {
                                ToastUtil.showDefaltToast(bean.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showDefaltToast("返回数据解析错误");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // A status-code toast appears only when the server answered; errors
                        // without a networkResponse are only logged.
                        if (error != null) {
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

    /**
     * Phone number of the last successful SMS request. It is empty until then, and onRegister
     * refuses to continue while it is empty.
     */
    private String verifyPhone = "";


    /**
     * Checks run in order and stop at the first failure: phone present, code present, a code
     * requested, the same phone as that request, then network. Password length is not checked
     * here; judgeEnable enables the button only once the password has at least 6 characters.
     */
    public void onRegister(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                ToastUtil.showDefaltToast("手机号不能为空");
            } else if (TextUtils.isEmpty(mEtSmscode.getText().toString())) {
                ToastUtil.showDefaltToast("短信验证码不能为空");
            } else if(TextUtils.isEmpty(verifyPhone)){
                ToastUtil.showDefaltToast("请先获取验证码");
            }else if(!verifyPhone.equals(mEtPhone.getText().toString())){
                ToastUtil.showDefaltToast("当前填写的手机号与获取验证码的手机号不符");
            } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showDefaltToast("网络未连接");
            } else {
                RegisterRequest request = new RegisterRequest();
                request.mobile = mEtPhone.getText().toString();
                request.vcode = mEtSmscode.getText().toString();
                request.password = mEtPassword.getText().toString();
                // The inviter may be empty and is sent as typed.
                request.referrer = mEtInviter.getText().toString();
                request.deviceid = CommonUtils.getDeviceid();
                initProgressDialog(RegisterActivity.this, "正在注册...");
                dialog.show();
                TaskEngine.getInstance().commonHttps(UrlConstant.SignUp, new Gson().toJson(request), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        final String result = CipherHelper.Decrypt(response);
                        try {
                            RegisterResponse bean = new Gson().fromJson(result, RegisterResponse.class);
                            // Success needs both code 0 and a non-null info. Login stores the
                            // account from info, and MainActivity is started only if it is not
                            // already running. With code 0 but no info, nothing happens beyond the
                            // dismissed dialog.
                            if (bean.code == 0) {
                                if (bean.info != null) {
                                    CommonUtils.Login(RegisterActivity.this,bean.info);
                                    ToastUtil.showDefaltToast("注册成功");
                                    if (!CommonUtils.isExsitActivity(RegisterActivity.this, MainActivity.class)) {
                                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                    }
                                    finish();
                                }
                            } else {
                                ToastUtil.showDefaltToast(bean.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showDefaltToast("返回数据解析错误");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        if (error != null) {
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


    /**
     * 服务协议
     */
    public void onAssignment(View v){
        // The agreement opens only when CommonUtils.showWarinig returns true for the current
        // MyApplication.isConfigOk.
        if(CommonUtils.showWarinig(MyApplication.isConfigOk)){
            CommonUtils.seeAppAgreement(RegisterActivity.this);
        }
    }


    /**
     * 倒计时
     */
    public void startTimer() {
            // Restarts at 60. The first tick runs at once (delay 0), so the button shows 59s
            // immediately and then counts down once per second.
            time = 60;
            // Each call creates a new Timer and replaces the reference in timer.
            timer = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {// run方法是另启的线程，不能在里面直接更新UI
                    // Only posts message 0; the countdown itself runs in handler's callback.
                    handler.sendEmptyMessage(0);

                }
            };
            timer.schedule(task, 0, 1000);
    }

    /**
     * Created with the activity on the main thread, so its callback may touch views. Trace: 60 ->
     * 59 shows "59s" with the button disabled. The tick that brings time to 0 restores the label,
     * re-enables the button and cancels timer.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            time--;
            if (time > 0) {
                mBtnSendsms.setText(time + "s");
                mBtnSendsms.setEnabled(false);
            } else {
                mBtnSendsms.setText("获取验证码");
                mBtnSendsms.setEnabled(true);
                timer.cancel();
            }
            // Returning false lets Handler.handleMessage run as well; it is not overridden here.
            return false;
        }
    });


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: onPageStart here and onPageEnd in onPause, both keyed by the
        // activity title.
        MobclickAgent.onPageStart(getActivityTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivityTitle());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainActivity instead of returning to the previous screen, and this screen
        // finishes. Returning true stops the default back handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(RegisterActivity.this,MainActivity.class));
            finish();
            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }
}
