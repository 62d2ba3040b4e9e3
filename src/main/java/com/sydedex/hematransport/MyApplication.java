/*
 * Keeps a static reference to the application, sets the file and cache directories used by
 * FileUtils and registers with the WeChat API. It also installs itself as the default handler for
 * uncaught exceptions. On a crash it builds a report from the stack trace, saves it through
 * FileUtils and exits the app through ActUtils. Other code reads the shared user data, the VIP
 * configuration and the static readiness flags.
 */
package com.sydedex.hematransport;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.sydedex.hematransport.bean.UserMsg;
import com.sydedex.hematransport.bean.VipCfgBean;
import com.sydedex.hematransport.utils.ActUtils;
import com.sydedex.hematransport.utils.FileUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler {
	public boolean isActive = true;
	private static MyApplication application;
	public UserMsg mUserMsg;
	private IWXAPI api;
	public ArrayList<VipCfgBean> vipConfig = new ArrayList<>();//会员配置信息

	/**
	 * AboutAppActivity passes isConfigOk to CommonUtils.showWarinig and offers the service call
	 * only when that check passes.
	 */
	public static boolean isAreaOk = false;
	public static boolean isMediumOk = false;
	public static boolean isTankOk = false;
	public static boolean isVipOk = false;
	public static boolean isConfigOk = false;
	public static final String FeedBack_APPKEY = "FEEDBACK_APP_KEY";

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// These paths are set before the crash handler is installed below, so a report saved by
		// uncaughtException has a directory to go to.
		FileUtils.FilePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
		FileUtils.CachePath = getExternalCacheDir().getAbsolutePath();
		// Automatic activity duration tracking is off, and the activities report their pages
		// themselves with onPageStart and onPageEnd.
		MobclickAgent.openActivityDurationTrack(false);
		Thread.setDefaultUncaughtExceptionHandler(this);
		initWxPay();//微信注册
	}

	public void initWxPay() {
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
		api.registerApp("WECHAT_APP_ID");
	}

	public IWXAPI getWxApi() {
		return api;
	}

	public void setUserMsg(UserMsg msg) {
		mUserMsg = msg;
	}

	public UserMsg getUserMsg() {
		return mUserMsg;
	}

	public static MyApplication getApplication() {
		return application;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.e("CrashMessage", String.valueOf(e.getMessage()));
		// 导致异常的原因
		Throwable ex = e.getCause();
		while (ex != null) {
			ex.printStackTrace();
			ex = ex.getCause();//提取导致异常的原因
		}
		StringBuilder errorInfo = new StringBuilder("");
		// Only the first match is used. For a trace with several causes, the text after the first
		// "Caused by:" becomes the key point, while the file, class and line come from the top
		// frame of the direct cause.
		Pattern pat = Pattern.compile("Caused by:(.*)");
		Matcher mat = pat.matcher(Log.getStackTraceString(e));
		// 仅取整个异常堆栈中第一处"Caused by"。
		if (mat.find()) {
			errorInfo.append(" - 异常文件名：" + e.getCause().getStackTrace()[0].getFileName() + "\n");
			errorInfo.append(" - 异常包类名：" + e.getCause().getStackTrace()[0].getClassName() + "\n");
			errorInfo.append(" - 异常所在行：" + e.getCause().getStackTrace()[0].getLineNumber() + "\n");
			errorInfo.append(" - 异常关键点：" + mat.group(1).trim() + "\n\n");
		}
		errorInfo.append("Exception堆栈信息：\n" + Log.getStackTraceString(e));
		FileUtils.saveFile(errorInfo.toString());
		ActUtils.getInstance().exitApp(application);
	}

	/**
	 * 自定义异常处理:提示程序即将退出.
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		//使用Toast提示程序即将退出
		new Thread() {
			@Override
			public void run()
			{
				// A Toast needs a Looper on the calling thread, so this background thread prepares
				// one and then blocks in loop() to keep the toast alive.
				Looper.prepare();
				Toast.makeText(application, "很抱歉,程序出现异常,即将退出", Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
		return true;
	}
}
