// 微信 SDK 的替身（stand-in）：原 SDK 在此无法获取，支付不重建，见 WXAPIFactory。
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The real IWXAPI also declares more methods, such as isWXAppInstalled.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
