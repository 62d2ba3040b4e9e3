/*
 * Lets a signed-in user change the login password. The activity is the single TextWatcher of all
 * three fields, so every edit re-checks that the old, new and repeated passwords are all non-empty
 * and enables the confirm button to match. onSetNew validates the input locally and then calls
 * changePassword. changePassword sends the old and new passwords with the device id and the stored
 * token, then decrypts and parses the reply.
 */
package com.sydedex.hematransport.activity;

import android.os.Bundle;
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
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.constant.UrlConstant;
import com.sydedex.hematransport.entity.BaseResponse;
import com.sydedex.hematransport.entity.ChangePwdRequest;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.LogUtil;
import com.sydedex.hematransport.utils.NetworkUtils;
import com.sydedex.hematransport.utils.TaskEngine;
import com.sydedex.hematransport.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

//修改登录密码的界面
public class ResetLoginPasswordActivity extends BaseActivity implements TextWatcher{
    /**
     * Toggles the soft keyboard before the password request is sent.
     */
    private InputMethodManager imm;
    @BindView(R.id.et_oldloginpassword_resetloginpassword)EditText mEtOld;
    @BindView(R.id.et_newloginpassword_resetloginpassword)EditText mEtNew;
    @BindView(R.id.et_repeatloginpassword_resetloginpassword)EditText mEtRepeat;
    @BindView(R.id.btn_confirm_resetloginpassword)Button mBtnConfirm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetloginpassword);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView(){
        setTitle("修改登录密码");
    }

    private void initData(){
        imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Disabled until afterTextChanged sees all three fields filled.
        mBtnConfirm.setEnabled(false);
        // One watcher serves all three fields; afterTextChanged ignores which field changed and
        // re-checks all of them.
        mEtOld.addTextChangedListener(this);
        mEtNew.addTextChangedListener(this);
        mEtRepeat.addTextChangedListener(this);

    }

    public void onBack(View v){
        finish();
    }

    public void onSetNew(View v){
        if(!CommonUtils.isFastDoubleClick()){
            // Checks in order: new and repeat must match exactly, new must differ from old,
            // network must be available. Example: old "abc123" with new and repeat "abc123" passes
            // the first check and stops at the second. There is no length rule here.
            if (!mEtNew.getText().toString().equals(mEtRepeat.getText().toString())) {
                ToastUtil.showDefaltToast("两项新密码需要一致");
            }else if(mEtOld.getText().toString().equals(mEtNew.getText().toString())) {
                ToastUtil.showDefaltToast("新密码不能与原密码相同");
            }else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showDefaltToast("网络未连接");
            } else {
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                changePassword();
            }
        }
    }


    public void changePassword() {
        initProgressDialog(ResetLoginPasswordActivity.this, "正在提交新密码...");
        // dialog comes from BaseActivity through initProgressDialog; both listeners dismiss it
        // before anything else.
        dialog.show();
        ChangePwdRequest request=new ChangePwdRequest();
        request.deviceid=CommonUtils.getDeviceid();
        request.newpass=mEtNew.getText().toString();
        request.oldpass=mEtOld.getText().toString();
        // Authenticated call: CommonUtils.getToken() is sent along with the encrypted-reply
        // request.
        TaskEngine.getInstance().tokenHttps(UrlConstant.CHANGE_PWD, new Gson().toJson(request),CommonUtils.getToken(),new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                final String result = CipherHelper.Decrypt(response);
                try {
                    BaseResponse bean = new Gson().fromJson(result, BaseResponse.class);
                    // Code 0 toasts and closes the screen. UrlConstant.TokenNullCode is handed to
                    // CommonUtils.tokenNullDeal, and any other code shows the server's msg.
                    if (bean.code == 0) {
                        ToastUtil.showDefaltToast("修改成功");
                        finish();
                    } else if(bean.code==UrlConstant.TokenNullCode){
                        CommonUtils.tokenNullDeal(ResetLoginPasswordActivity.this);
                    }else{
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
                    // Only a server reply gives a status-code toast; other failures are just
                    // logged.
                    if (error.networkResponse != null) {
                        ToastUtil.showDefaltToast("网络连接错误（" + error.networkResponse.statusCode + ")");
                    }
                    LogUtil.logE("TAG", error.getMessage(), error);
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking, paired with onPageEnd in onPause and keyed by the activity
        // title.
        MobclickAgent.onPageStart(getActivityTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivityTitle());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace counts as content, because TextUtils.isEmpty only tests for null or length 0.
        // For example, "   " in every field enables the button.
        if(!TextUtils.isEmpty(mEtNew.getText().toString())&&!TextUtils.isEmpty(mEtRepeat.getText().toString())&&!TextUtils.isEmpty(mEtOld.getText().toString())){
            mBtnConfirm.setEnabled(true);
        }else{
            mBtnConfirm.setEnabled(false);
        }
    }
}
