// 阿里百川意见反馈 SDK 的替身（stand-in）：原 SDK 在此无法获取。MD5 摘要，十六进制小写。
package com.alibaba.sdk.android.feedback.xblink.i;

import java.security.MessageDigest;

public class HashUtil {
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
