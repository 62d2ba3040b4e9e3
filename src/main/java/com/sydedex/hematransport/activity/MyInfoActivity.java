/*
 * Shows the signed-in user's masked phone number and membership expiry, read from the
 * application's UserMsg, and offers logout, phone change, password change or recovery, and
 * recharge. The screen registers on EventBus so that an Info_Refresh event re-runs initData, and
 * it unregisters in onDestroy. Because initData reads MyApplication's user each time it runs, the
 * screen shows whatever that object holds when the event arrives.
 */
package com.sydedex.hematransport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.MyApplication;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.bean.UserMsg;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.dialog.DoubleSelectDialog;
import com.sydedex.hematransport.event.CodeEvent;
import com.sydedex.hematransport.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class MyInfoActivity extends BaseActivity {
    @BindView(R.id.tv_phone_myinfo)
    TextView mTvPhone;
    @BindView(R.id.tv_vipdeadline_myinfo)
    TextView mTvVipdeadline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        setTitle("个人资料");
        EventBus.getDefault().register(this);
    }

    private void initData() {
        UserMsg userMsg = MyApplication.getApplication().getUserMsg();
        // The mobile must have at least 11 characters, or substring throws; for example,
        // "12345678901" becomes "123****8901", keeping characters 0 to 2 and 7 to 10.
        mTvPhone.setText(userMsg.getMobile().substring(0, 3) + "****"
                + userMsg.getMobile().substring(7, 11));
        // CommonUtils.isVip decides the text: the expiry date followed by "到期" for members, and
        // "已过期" otherwise.
        if (CommonUtils.isVip()) {
            mTvVipdeadline.setText(userMsg.getExpiry_date() + "到期");
        } else {
            mTvVipdeadline.setText("已过期");
        }
    }

    public void onBack(View view) {
        finish();
    }

    public void onLogoff(View view) {
        // Logs out through CommonUtils first, then closes this screen.
        CommonUtils.Logout(this);
        finish();
    }

    // 修改绑定手机号
    public void onChangePhone(View view) {
        Intent intent = new Intent(this, PhoneVerifyActivity.class);
        intent.putExtra("title", "验证手机号");
        startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(CodeEvent event) {
        switch (event.code) {
            case EventBusMark.Info_Refresh:
                initData();
                break;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onChangePassword(View view) {
        // The first choice opens the login-password reset screen; the second opens phone
        // verification titled "身份验证", the recovery path named by the dialog's second label.
        DoubleSelectDialog doubleSelectDialog = new DoubleSelectDialog(
                this, "修改登录密码", "找回登录密码",
                new DoubleSelectDialog.DoubleClickListenerInterface() {
                    @Override
                    public void doFirstClick() {
                        Intent intent = new Intent(MyInfoActivity.this,
                                ResetLoginPasswordActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void doSecondClick() {
                        Intent intent = new Intent(MyInfoActivity.this,
                                PhoneVerifyActivity.class);
                        intent.putExtra("title", "身份验证");
                        startActivity(intent);
                    }
                });
        // The back key and outside taps cannot close the dialog.
        doubleSelectDialog.setCancelable(false);
        doubleSelectDialog.setCanceledOnTouchOutside(false);
        doubleSelectDialog.show();
    }

    public void onCharge(View view) {
        // The recharge screen opens only when showWarinig returns true for MyApplication.isVipOk.
        if (CommonUtils.showWarinig(MyApplication.isVipOk)) {
            CommonUtils.onCharge(this, "会员充值");
        }
    }
}
