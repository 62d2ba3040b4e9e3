/*
 * Logs an error with a throwable; a null message is written as "null".
 */
package com.sydedex.hematransport.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    /**
     * msg 可以为 null（如 VolleyError.getMessage()）
     */
    public static void logE(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
