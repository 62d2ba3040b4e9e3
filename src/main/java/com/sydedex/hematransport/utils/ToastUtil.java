/*
 * Shows short toasts through the application context, so a finishing or closed screen can still
 * show one.
 */
package com.sydedex.hematransport.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.sydedex.hematransport.MyApplication;

/**
 * 提示工具类，使用 Application 的 Context
 */
public class ToastUtil {

    /**
     * text 为空（如服务端未返回 msg）时不提示
     */
    public static void showDefaltToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(MyApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
