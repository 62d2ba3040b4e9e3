// 微信 SDK 的替身（stand-in）：原 SDK 在此无法获取，支付不重建。支付结果。
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
