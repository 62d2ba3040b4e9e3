/*
 * Keeps one process-wide list of live activities. It can answer whether an open, unfinished screen
 * of a class exists, and it can finish every registered screen before killing the process. Each
 * addActivity needs a matching removeActivity, or a destroyed activity stays in the list.
 */
package com.sydedex.hematransport.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * 界面管理：BaseActivity 创建时登记、销毁时移除，退出程序时统一关闭
 */
public class ActUtils {

    private static ActUtils instance;
    private ArrayList<Activity> activityList = new ArrayList<Activity>();

    public static ActUtils getInstance() {
        if (instance == null) {
            instance = new ActUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 是否有该类的界面未关闭
     */
    public boolean hasActivity(Class<?> cls) {
        for (Activity activity : activityList) {
            // Compares exact classes, so an instance of a subclass does not match, and a screen
            // that is already finishing counts as closed.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭所有界面并结束进程（不用 System.exit）
     */
    public void exitApp(Context context) {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        activityList.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
