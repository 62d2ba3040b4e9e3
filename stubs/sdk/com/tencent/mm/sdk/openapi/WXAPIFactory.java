// 微信 SDK 的替身（stand-in）：原 SDK 在此无法获取，支付不重建。
// sendReq 不付款，总是把"未支付"结果（ERR_COMM）交给本应用的 <包名>.wxapi.WXPayEntryActivity，
// 像微信那样启动它；handleIntent 把结果读回 PayResp 交给 onResp。这里没有改成已支付的开关。
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    /** 结果代码所在的 Intent extra */
    public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context.getApplicationContext(), appId);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // The request is neither checked nor sent anywhere, so any request, even an empty
            // PayReq, gets true once the entry activity starts; the real SDK checks the request's
            // arguments and hands it to WeChat.
            Log.d("WXAPI", "sendReq " + req.getClass().getSimpleName() + " appId=" + appId + "：替身不支付，回复未支付");
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }
}
