/*
 * Rebinds the account to a new phone number in two server steps guarded by an SMS code. onSendSms
 * validates the number, asks the server to send a code and, on success, records that number in
 * verifyPhone and starts a 60-second countdown on the send button. onBindPhone accepts only the
 * number the code was sent to. It calls checkPhone to verify the code, and only a code of 0 there
 * triggers bindPhone, which sends the old and new numbers with the user token. A shared
 * TextWatcher keeps the bind button disabled until both fields have enough input.
 */
package com.sydedex.hematransport.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.MyApplication;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.bean.UserMsg;
import com.sydedex.hematransport.constant.UrlConstant;
import com.sydedex.hematransport.database.DB_UserMsg;
import com.sydedex.hematransport.entity.BaseResponse;
import com.sydedex.hematransport.entity.BindPhoneRequest;
import com.sydedex.hematransport.entity.ChangePhoneRequest;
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

/**
 * The activity is its own TextWatcher, registered on both fields, so every edit to either field
 * re-runs afterTextChanged.
 */
public class NewPhoneBindActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.et_phone_newphonebind)
    EditText mEtPhone;
    @BindView(R.id.btn_sendsms_newphonebind)
    Button mBtnSendsms;
    @BindView(R.id.et_smscode_newphonebind)
    EditText mEtSmscode;
    @BindView(R.id.btn_bind_newphonebind)
    Button mBtnBind;

    /**
     * Taken from the application once in initData; its mobile is the old number compared against
     * and sent as oldmobile.
     */
    private UserMsg userMsg;
    private Timer timer;
    /**
     * Seconds left in the resend countdown; written by startTimer and decremented on each handler
     * tick.
     */
    private int time;
    private InputMethodManager imm;
    /**
     * Stays empty until a send succeeds, and then holds the number the code went to; binding is
     * refused while it is empty or differs from the field.
     */
    private String verifyPhone = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newphonebind);
        ButterKnife.bind(this);// 绑定ButterKnife
        initView();
        initData();
    }

    private void initView() {
        setTitle("换绑手机");
    }

    private void initData() {
        userMsg = MyApplication.getApplication().getUserMsg();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Starts disabled; only afterTextChanged can turn it on.
        mBtnBind.setEnabled(false);
        mEtPhone.addTextChangedListener(this);
        mEtSmscode.addTextChangedListener(this);
    }

    public void onBack(View view) {
        finish();
    }

    public void onSendSms(View v) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        final String phone = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showDefaltToast("手机号不能为空");
            return;
        }
        if (!CommonUtils.isPhoneNumberValid(phone)) {
            ToastUtil.showDefaltToast("手机号格式不正确");
            return;
        }

        // Choosing the number already on the account is refused before any request is made.
        if (phone.equals(userMsg.getMobile())) {
            ToastUtil.showDefaltToast("新手机号不能与旧手机号相同");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showDefaltToast("网络未连接");
            return;
        }

        // toggleSoftInput flips the keyboard state, so it is called only while the input method
        // reports itself active.
        if (imm.isActive()) {
            //隐藏软键盘
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        initProgressDialog(this, "正在请求发送验证码...");
        dialog.show();

        ChangePhoneRequest req = new ChangePhoneRequest();
        req.deviceid = CommonUtils.getDeviceid();
        // The template id is sent as is in both the send and the verify requests.
        req.tplid = "8042";
        req.mobile = mEtPhone.getText().toString();
        TaskEngine.getInstance().commonHttps(UrlConstant.SendSms, new Gson().toJson(req),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseBody) {
                        dialog.dismiss();
                        String jsonStr = CipherHelper.Decrypt(responseBody);
                        try {
                            SmsSendResponse resp = new Gson().fromJson(jsonStr, SmsSendResponse.class);
                            if (resp.code == 0) {
                                // The countdown and verifyPhone are set only on code 0, so a
                                // failed send leaves any earlier verified number in place.
                                startTimer();
                                verifyPhone = phone;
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

    public void onBindPhone(View v) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        final String phone = mEtPhone.getText().toString();
        // Checks run in order: a code must have been sent, then to this same number. For example,
        // a code sent to number A with the field later edited to B is refused here.
        if (TextUtils.isEmpty(verifyPhone)) {
            ToastUtil.showDefaltToast("请先获取验证码");
            return;
        }

        if (!verifyPhone.equals(phone)) {
            ToastUtil.showDefaltToast("当前填写的手机号与获取验证码的手机号不符");
            return;
        }

        // The format is checked again because the field may have been edited since the send, even
        // though it must still equal verifyPhone.
        if (!CommonUtils.isPhoneNumberValid(phone)) {
            ToastUtil.showDefaltToast("手机号格式不正确");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showDefaltToast("网络未连接");
            return;
        }

        if (imm.isActive()) {
            //隐藏软键盘
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        checkPhone();
    }

    /**
     * Step one of binding: it sends the typed code with the number, and only a code of 0 in the
     * reply leads on to bindPhone.
     */
    public void checkPhone() {
        initProgressDialog(this, "正在绑定新手机号...");
        dialog.show();

        ChangePhoneRequest req = new ChangePhoneRequest();
        req.deviceid = CommonUtils.getDeviceid();
        req.tplid = "8042";
        req.vcode = mEtSmscode.getText().toString();
        req.mobile = mEtPhone.getText().toString();
        TaskEngine.getInstance().commonHttps(UrlConstant.VERIFY_PHONE, new Gson().toJson(req),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseBody) {
                        dialog.dismiss();
                        String jsonStr = CipherHelper.Decrypt(responseBody);
                        try {
                            BaseResponse resp = new Gson().fromJson(jsonStr, BaseResponse.class);
                            if (resp.code == 0) {
                                // The request is made from the success callback, so the binding
                                // request only ever follows a successful verification.
                                bindPhone();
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

    /**
     * Step two: this token-authenticated request moves the account from userMsg's current mobile
     * to the number in the field.
     */
    public void bindPhone() {
        // request is final so the callback can read back the exact newmobile that was sent, even
        // if the field changes during the request.
        final BindPhoneRequest request = new BindPhoneRequest();
        request.deviceid = CommonUtils.getDeviceid();
        request.oldmobile = userMsg.getMobile();
        request.newmobile = mEtPhone.getText().toString();
        TaskEngine.getInstance().tokenHttps(UrlConstant.BIND_PHONE, new Gson().toJson(request),
                CommonUtils.getToken(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseBody) {
                        dialog.dismiss();
                        String jsonStr = CipherHelper.Decrypt(responseBody);
                        try {
                            BaseResponse resp = new Gson().fromJson(jsonStr, BaseResponse.class);
                            if (resp.code == 0) {
                                // The in-memory record, the application copy, the database and
                                // the stored login name are all updated, and only on code 0.
                                userMsg.setMobile(request.newmobile);
                                MyApplication.getApplication().setUserMsg(userMsg);
                                CommonUtils.setInfo(NewPhoneBindActivity.this, userMsg);
                                ToastUtil.showDefaltToast("修改成功");
                                finish();
                            } else if (resp.code == UrlConstant.TokenNullCode) {
                                CommonUtils.tokenNullDeal(NewPhoneBindActivity.this);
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

    /**
     * The first tick fires at once and then one fires every 1000 ms. Starting at 60, the ticks
     * show 59s down to 1s, and the 60th tick reaches 0, restores the label, re-enables the button
     * and cancels the timer.
     */
    public void startTimer() {
        time = 60;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, so it only posts a message
                // and the button is updated on the handler's thread.
                handler.sendEmptyMessage(0);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * The Handler is built during construction, so it binds to the main thread's looper.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            time--;
            // While time is above zero the button shows the seconds left and stays disabled, so no
            // second code can be requested mid-countdown.
            if (time > 0) {
                mBtnSendsms.setText(time + "s");
                mBtnSendsms.setEnabled(false);
            } else {
                mBtnSendsms.setText("获取验证码");
                mBtnSendsms.setEnabled(true);
                timer.cancel();
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only lengths are checked: an 11-character phone and a 1-character code enable the
        // button, while 10 phone characters or an empty code disable it.
        if (mEtPhone.getText().toString().length() >= 11 && mEtSmscode.getText().toString().length() > 0) {
            mBtnBind.setEnabled(true);
        } else {
            mBtnBind.setEnabled(false);
        }
    }
}
