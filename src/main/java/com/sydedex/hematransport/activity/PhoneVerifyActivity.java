/*
 * A screen that confirms a phone number with an SMS code and then moves on to the next screen.
 * initView fills and locks the number from the logged-in user unless the "tag" extra is "forget".
 * onSendSms posts an encrypted-response request, and on code 0 it records the number in
 * verifyPhone and starts a 60-tick countdown on the send button. onNext checks that input against
 * verifyPhone before verifySms posts the code. On success, verifySms opens a screen chosen by the
 * title. The title from the intent also picks the template id in both requests.
 */
package com.sydedex.hematransport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.sydedex.hematransport.constant.UrlConstant;
import com.sydedex.hematransport.entity.BaseResponse;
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

public class PhoneVerifyActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.et_phone_phoneverify)
    EditText mEtPhone;
    @BindView(R.id.btn_sendsms_phoneverify)
    Button mBtnSendsms;
    @BindView(R.id.et_smscode_phoneverify)
    EditText mEtSmscode;
    @BindView(R.id.btn_next_phoneverify)
    Button mBtnNext;

    /**
     * The number the last successful send went to. It stays empty until a send returns code 0, and
     * onNext refuses to verify while it is empty. onNext also compares it with the current field,
     * so changing the number after sending blocks verification.
     */
    private String verifyPhone="";
    /**
     * Read from the "title" extra. It is compared with "身份验证" in both requests to pick the
     * template id, and again after verification to pick the next screen.
     */
    private String title;
    /**
     * Seconds left in the countdown. It is only changed inside the handler, so it is only touched
     * on the main thread.
     */
    private int time;
    /**
     * Replaced on each startTimer call. The handler cancels it when the count reaches zero, and
     * onDestroy cancels it too.
     */
    private Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phoneverify);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        title=getIntent().getStringExtra("title");
        setTitle(title);
        mBtnNext.setEnabled(false);
        // Unless this is the "forget" flow, the number comes from the logged-in user and can't be
        // edited. In the "forget" flow the user types it in.
        if (!"forget".equals(getIntent().getStringExtra("tag"))){
            mEtPhone.setText(MyApplication.getApplication().getUserMsg().getMobile());
            mEtPhone.setEnabled(false);
        }else {
            mEtPhone.setHint("请输入手机号码");
        }
        // Both fields share this watcher, so an edit in either one re-evaluates whether Next is
        // enabled.
        mEtPhone.addTextChangedListener(this);
        mEtSmscode.addTextChangedListener(this);
    }

    //返回
    public void onBack(View v) {
        finish();
    }
    //获取验证码按钮
    public void onSendSms(View v) {
        // Taps that come too fast are ignored, so a double tap sends one request, not two.
        if (!CommonUtils.isFastDoubleClick()){
            // Captured as final so that the success callback records the number that was actually
            // sent as verifyPhone.
            final String phone=mEtPhone.getText().toString();
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())){
                if (CommonUtils.isPhoneNumberValid(phone)){
                    mEtSmscode.clearFocus();
                    initProgressDialog(this,"正在请求发送验证码...");
                    dialog.show();
                    ChangePhoneRequest request=new ChangePhoneRequest();
                    request.deviceid= CommonUtils.getDeviceid();
                    // The same title test appears in verifySms, so the send and the verify
                    // requests always carry the same tplid.
                    if (title.equals("身份验证")){
                        request.tplid="803";
                    }else {
                        request.tplid="8041";
                    }
                    request.mobile=mEtPhone.getText().toString();
                    TaskEngine.getInstance().commonHttps(UrlConstant.SendSms,new Gson().toJson(request), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dialog.dismiss();
                            // The body is decrypted before parsing. A parse failure shows the
                            // parse-error toast.
                            String result= CipherHelper.Decrypt(response);
                            try {
                                SmsSendResponse data=new Gson().fromJson(result, SmsSendResponse.class);
                                // Only a code of 0 starts the countdown and sets verifyPhone. Any
                                // other code shows the server's msg and leaves the send button
                                // usable.
                                if (data.code==0){
                                    startTimer();
                                    verifyPhone=phone;
                                }else {
                                    ToastUtil.showDefaltToast(data.msg);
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
                            // A toast with the HTTP status appears only when a response arrived.
                            // Failures with no response, such as a timeout, are only logged.
                            if (error != null) {
                                if (error.networkResponse != null) {
                                    ToastUtil.showDefaltToast("网络连接错误（" + error.networkResponse.statusCode + ")");
                                }
                                LogUtil.logE("TAG", error.getMessage(), error);
                            }
                        }
                    });
                }else {
                    ToastUtil.showDefaltToast("手机号输入错误");
                }
            }else {
                ToastUtil.showDefaltToast("网络未连接");
            }
        }
    }

    //下一步按钮
    public void onNext(View v){
        // The checks run in order: code not empty, number valid, a code already requested, the
        // number unchanged since sending, then network. The first check that fails shows its toast
        // and stops the chain.
        if (!CommonUtils.isFastDoubleClick()){
            String phone=mEtPhone.getText().toString();
            if (TextUtils.isEmpty(mEtSmscode.getText().toString())){
                ToastUtil.showDefaltToast("短信验证码不能为空");
            }else {
                if (CommonUtils.isPhoneNumberValid(phone)){
                    if (TextUtils.isEmpty(verifyPhone)){
                        ToastUtil.showDefaltToast("请先获取验证码");
                    }else {
                        if (verifyPhone.equals(phone)){
                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())){
                                mEtSmscode.clearFocus();
                                verifySms();
                            }else {
                                ToastUtil.showDefaltToast("网络未连接");
                            }
                        }else {
                            ToastUtil.showDefaltToast("当前填写的手机号与获取验证码的手机号不符");
                        }
                    }
                }else {
                    ToastUtil.showDefaltToast("手机号输入错误");
                }
            }
        }
    }

    //验证手机号
    public void verifySms(){
        // This method does no input checks of its own. It relies on onNext having already
        // validated the number and code.
        initProgressDialog(this,"正在验证手机号...");
        dialog.show();
        ChangePhoneRequest request=new ChangePhoneRequest();
        request.deviceid= CommonUtils.getDeviceid();
        if (title.equals("身份验证")){
            request.tplid="803";
        }else {
            request.tplid="8041";
        }
        request.vcode=mEtSmscode.getText().toString();
        request.mobile=mEtPhone.getText().toString();
        TaskEngine.getInstance().commonHttps(UrlConstant.VERIFY_PHONE, new Gson().toJson(request), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                String result=CipherHelper.Decrypt(response);
                try {
                    BaseResponse data=new Gson().fromJson(result, BaseResponse.class);
                    // On success, the "身份验证" title passes the phone to SetLoginPasswordActivity.
                    // Any other title opens NewPhoneBindActivity. Either way this screen finishes
                    // so Back does not return to it.
                    if (data.code==0){
                        if (title.equals("身份验证")){
                            startActivity(new Intent(PhoneVerifyActivity.this,SetLoginPasswordActivity.class).putExtra("phone",mEtPhone.getText().toString()));
                            finish();
                        }else {
                            startActivity(new Intent(PhoneVerifyActivity.this,NewPhoneBindActivity.class));
                            finish();
                        }
                    }else {
                        ToastUtil.showDefaltToast(data.msg);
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

    //定时器
    public void startTimer(){
        // The task fires immediately and then every 1000 ms on the Timer's own thread. It only
        // posts to the handler, which updates the button on the main thread. Trace: the first tick
        // takes time to 59 and shows "59s". The 60th tick, about 59 s after the start, takes it to
        // 0, resets the button and cancels the timer.
        time=60;
        timer=new Timer();
        TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        timer.schedule(timerTask,0,1000);
    }

    /**
     * Built while the activity is constructed, so it runs on the main thread. That is what lets it
     * touch the button safely.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            time--;
            if (time>0){
                mBtnSendsms.setText(time+"s");
                mBtnSendsms.setEnabled(false);
            }else {
                mBtnSendsms.setText("获取验证码");
                mBtnSendsms.setEnabled(true);
                timer.cancel();
            }
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // Page-view analytics are keyed by the activity title. Start and end are paired across
        // onResume and onPause.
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
        // Next is enabled only when the phone has at least 11 characters and the code is not
        // empty. For example, a 10-digit number keeps it disabled. This only gates the button, and
        // onNext still runs its full checks.
        if (mEtPhone.getText().toString().length()<11||mEtSmscode.getText().toString().length()<=0){
            mBtnNext.setEnabled(false);
        }else {
            mBtnNext.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 1 and RESULT_OK closes this screen as well.
        if (requestCode==1&&resultCode==RESULT_OK){
            finish();
        }
    }
}
