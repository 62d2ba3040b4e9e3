// 阿里百川意见反馈 SDK 的替身（stand-in）：原 SDK 在此无法获取。图片存放目录，由 FeedbackAPI.init 设置。
package com.alibaba.sdk.android.feedback.util;

public class ImageStore {
    public static String DIR;
}
