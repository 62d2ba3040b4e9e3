/*
 * An about screen showing the app name and version, a rounded launcher icon, and actions to rate
 * the app, read the user agreement and call customer service. Calling needs the CALL_PHONE
 * permission. When the permission is missing, the confirm handler requests it and returns, and the
 * call is placed later from onRequestPermissionsResult using the number read in initView. Page
 * views are reported to analytics between onResume and onPause.
 */
package com.sydedex.hematransport.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.MyApplication;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.dialog.SelectCustomDialog;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class AboutAppActivity extends BaseActivity {
	
	@BindView(R.id.iv_lancher_aboutapp) ImageView mIvLancher;
	@BindView(R.id.tv_versioncode_about)
	TextView mTvVersioncode;

	/**
	 * Read once in initView and used by both call paths.
	 */
	private String servicePhone;

	/**
	 * Ties the permission request made in onCustomerService to its result in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_CALL_PHONE_CODE = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutapp);
		ButterKnife.bind(this);
		initView();
	}
	
	private void initView() {
		setTitle("关于平台");
		String appVersionName = CommonUtils.getAppVersionName(getApplicationContext());
		// For a version name of 1.1.0 the first line reads the app name followed by "  V1.1.0",
		// and the platform tagline goes on a second line.
		mTvVersioncode.setText(getResources().getString(R.string.app_name)+"  V"+appVersionName+"\n全国统一的危险品货运匹配平台");
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
		RoundedBitmapDrawable mRoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(),bitmap);
		mRoundedBitmapDrawable.setCornerRadius(30);//值越大角度越明显
		mIvLancher.setImageDrawable(mRoundedBitmapDrawable);
		servicePhone = CommonUtils.getServicePhone();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getActivityTitle());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getActivityTitle());
	}
	
	/*************************************************控件监听事件方法******************************************************/
	public void onBack(View v) {
		finish();
	}
	
	//评价
	public void onJudge(View v) {
		// Rapid repeat taps are ignored. The market: URI opens the store page for this package,
		// and if no app can handle it the exception is caught and a toast says no market app is
		// installed.
		if(CommonUtils.isFastDoubleClick()) return;
		try {
		    Uri uri = Uri.parse("market://details?id="+getPackageName());

		    Intent intent = new Intent(Intent.ACTION_VIEW,uri);

		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		    startActivity(intent);
		}
		catch (Exception e) {
			ToastUtil.showDefaltToast("您还未安装任何市场软件");
		}
	}
	//客服电话
	public void onCustomerService(View v) {
		// Does nothing on a rapid repeat tap or when showWarinig rejects the configuration flag.
		if(CommonUtils.isFastDoubleClick()||!CommonUtils.showWarinig(MyApplication.isConfigOk)) return;

		SelectCustomDialog dialog = new SelectCustomDialog(this, "拨打客服电话 ", "取消",  "确定", new SelectCustomDialog.ClickListenerInterface() {

			@Override
			public void doConfirm(String mark) {
				Intent callingIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + servicePhone));
				int callPhonePermission = ActivityCompat.checkSelfPermission(AboutAppActivity.this, android.Manifest.permission.CALL_PHONE);//检查是否有权限
				if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
					try{
						// The request's result arrives in onRequestPermissionsResult under
						// REQUEST_CALL_PHONE_CODE, and the return below means no call is made on
						// this path.
						ActivityCompat.requestPermissions(AboutAppActivity.this,
								new String[]{android.Manifest.permission.CALL_PHONE},
								REQUEST_CALL_PHONE_CODE);
					}catch (Exception e){
						e.printStackTrace();
						if (!ActivityCompat.shouldShowRequestPermissionRationale(AboutAppActivity.this, android.Manifest.permission.CALL_PHONE)) {
							ToastUtil.showDefaltToast("打电话权限被禁止");
						}
					}
					return;
				}
				startActivity(callingIntent);
			}

			@Override
			public void doCancel(String mark) {
			}

		}, "aa");
		// The dialog can only be closed with its buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	//点击查看用户协议
	public void onAgreement(View v){
		if(CommonUtils.isFastDoubleClick()) return;
		CommonUtils.seeAppAgreement(this);
	}

	/**
	 * 方法描述：处理拨打电话权限的申请结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CALL_PHONE_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 获取到权限，作相应处理
				Intent callingIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + servicePhone));
				// The permission is checked again right before the call because ACTION_CALL needs
				// CALL_PHONE when it starts. An empty or denied result shows a toast instead.
				if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				startActivity(callingIntent);
			} else {
				ToastUtil.showDefaltToast("打电话权限被禁止");
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
