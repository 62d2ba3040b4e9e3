// 微信 SDK 的替身（stand-in）：原 SDK 在此无法获取，支付不重建。请求基类。
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
