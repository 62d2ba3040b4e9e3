/*
 * Base for the app's activities: onCreate registers each instance with the ActUtils singleton and
 * onDestroy removes it, so that registry holds only activities not yet destroyed, while onResume
 * and onPause forward to MobclickAgent session tracking. Subclasses get a shared title bar, whose
 * tv_title and tv_right_title views must already be in the layout set by setContentView before
 * either setTitle runs, and a progress dialog that initProgressDialog stores in the protected
 * dialog field.
 */
package com.sydedex.hematransport;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sydedex.hematransport.utils.ActUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有界面的基类：公共标题栏（布局 title_bar）、进度对话框，并向 ActUtils 登记以便退出时统一关闭。
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 由 initProgressDialog 创建，子类自己调用 show()，在请求回调中 dismiss()。
     */
    protected Dialog dialog;
    /**
     * Read back through getActivityTitle, for example as the analytics page name in subclasses;
     * null until a setTitle call.
     */
    private String activityTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActUtils.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActUtils.getInstance().removeActivity(this);
    }

    /**
     * 创建（不显示）带提示文字的进度对话框
     */
    public void initProgressDialog(Context context, String msg) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        // Overwrites any earlier dialog reference; the earlier dialog is not dismissed here.
        dialog = progressDialog;
    }

    /**
     * 设置标题，隐藏右侧文字
     */
    public void setTitle(String title) {
        activityTitle = title;
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // Hidden explicitly because a title bar can show the right text from an earlier
        // two-argument call.
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
    }

    /**
     * 设置标题和右侧文字（点击由子类的 onRightTvClick 处理）
     */
    public void setTitle(String title, String rightTitle) {
        activityTitle = title;
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView tvRight = (TextView) findViewById(R.id.tv_right_title);
        tvRight.setText(rightTitle);
        tvRight.setVisibility(View.VISIBLE);
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    /**
     * 标题栏返回键（title_bar 的 android:onClick）
     */
    public void onBack(View view) {
        // Only this activity closes; its ActUtils entry is dropped later in onDestroy.
        finish();
    }
}
