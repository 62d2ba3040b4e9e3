// 微信 SDK 的替身（stand-in）：原 SDK 在此无法获取，支付不重建。支付请求参数。
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Unlike the real PayReq, this stub has no checkArgs.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
