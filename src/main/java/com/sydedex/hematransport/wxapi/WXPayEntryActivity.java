/*
 * Hands the incoming intent to the WeChat SDK, which calls onResp with the payment result, and
 * closes at once when the intent holds nothing to handle. A successful payment posts the charge
 * event so subscribers reload the user, then toasts. Any other code, a user cancel included, only
 * toasts that payment did not finish. Each response ends with finish.
 */
package com.sydedex.hematransport.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.sydedex.hematransport.MyApplication;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.event.CodeEvent;
import com.sydedex.hematransport.utils.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 没有支付结果可处理时直接关闭
        if (!MyApplication.getApplication().getWxApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // 支付成功，刷新用户信息（MainActivity 收到 5 后重新获取）
            EventBus.getDefault().post(new CodeEvent(EventBusMark.Charge));
            ToastUtil.showDefaltToast("支付成功");
        } else {
            ToastUtil.showDefaltToast("支付未完成");
        }
        finish();
    }
}
