// 阿里百川意见反馈 SDK 的替身（stand-in）：原 SDK 在此无法获取。
// init 记下 appKey 和应用；openFeedbackActivity 打开替身反馈界面 FeedbackActivity。
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.util.ImageStore;

import java.io.File;

public class FeedbackAPI {
    static String appKey;
    private static Application application;

    public static void init(Application app, String key) {
        application = app;
        appKey = key;
        ImageStore.DIR = new File(app.getExternalCacheDir(), "feedback").getAbsolutePath();
    }

    public static void openFeedbackActivity() {
        Intent intent = new Intent(application, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}
