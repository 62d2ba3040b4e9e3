// 微信 SDK 的替身（stand-in）：原 SDK 在此无法获取，支付不重建。结果基类，errCode 为结果代码。
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
