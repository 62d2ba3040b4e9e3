/*
 * Shows a CustomClipLoading animation and, when its WelFinish callback fires, stops it and opens
 * MainActivity unless this screen is already finishing. onDestroy also stops the animation, so it
 * is stopped whether the callback ran or the user left first.
 */
package com.sydedex.hematransport.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.customview.CustomClipLoading;

/**
 * 启动页：CustomClipLoading 加载动画走完一遍后进入主界面
 */
public class SplashActivity extends BaseActivity {
    private CustomClipLoading mCclSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mCclSplash = (CustomClipLoading) findViewById(R.id.ccl_splash);
        mCclSplash.setListener(new CustomClipLoading.WelFinish() {
            @Override
            public void onWelFinish() {
                // 回调在动画的工作线程上，切回主线程再跳转
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCclSplash.stop();
                        // True when the user backed out during the animation; MainActivity is then
                        // not opened.
                        if (!isFinishing()) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set in onCreate, so it is non-null here once onCreate has completed.
        mCclSplash.stop();
    }
}
