/*
 * Reads and writes one private SharedPreferences file through the application context, holding
 * login state, token, login name, device id and cached settings, plus small UI helpers. Login
 * commits the token and the logged-in flag, then runs setInfo, and only then posts the login
 * event. Logout removes the token and name and clears the in-memory user. tokenNullDeal builds on
 * Logout for expired sessions. isVip reads only the in-memory user, so it is false after Logout or
 * before any user is set.
 */
package com.sydedex.hematransport.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.sydedex.hematransport.MyApplication;
import com.sydedex.hematransport.activity.ChargeVipActivity;
import com.sydedex.hematransport.activity.LoginActivity;
import com.sydedex.hematransport.bean.UserMsg;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.constant.Tags;
import com.sydedex.hematransport.database.DB_UserMsg;
import com.sydedex.hematransport.dialog.SelectCustomDialog;
import com.sydedex.hematransport.event.CodeEvent;

import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * 公共方法：登录状态、本地配置（SharedPreferences，键见 Tags.Perfence）及常用校验
 */
public class CommonUtils {

    /**
     * Time of the last click that was let through, shared by every caller: a tap on one view
     * blocks a tap on any other within the window. 0 means no click yet.
     */
    private static long lastClickTime = 0;

    /**
     * Each accessor reopens the same named file through the application, so every screen sees the
     * same values; a key never written reads as the empty string.
     */
    private static SharedPreferences getSp() {
        return MyApplication.getApplication().getSharedPreferences("hematransport", Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        return getSp().getString(key, "");
    }

    private static void putString(String key, String value) {
        // commit writes synchronously, so the value is stored before this returns.
        getSp().edit().putString(key, value).commit();
    }

    /**
     * 保存登录信息：token、登录名（手机号）、登录状态、用户资料，并发送 CodeEvent(18) 和 CodeEvent(1)
     */
    public static void Login(Context context, UserMsg userMsg) {
        // The token and flag are committed before setInfo posts its event, so subscribers to
        // either event already see isLogin true and the new token.
        getSp().edit().putString(Tags.Perfence.TOKEN, userMsg.getToken())
                .putBoolean(Tags.Perfence.IsLogin, true).commit();
        setInfo(context, userMsg);
        EventBus.getDefault().post(new CodeEvent(EventBusMark.Login));
    }

    /**
     * 清除登录信息，并发送 CodeEvent(2)
     */
    public static void Logout(Context context) {
        // Only TOKEN and NAME are removed; the device id and the cached settings survive a logout.
        getSp().edit().remove(Tags.Perfence.TOKEN).remove(Tags.Perfence.NAME)
                .putBoolean(Tags.Perfence.IsLogin, false).commit();
        MyApplication.getApplication().setUserMsg(null);
        EventBus.getDefault().post(new CodeEvent(EventBusMark.Logout));
    }

    /**
     * 保存刷新后的用户资料；登录名跟随当前手机号（换绑手机后仍能找回用户），并发送 CodeEvent(18)
     */
    public static void setInfo(Context context, UserMsg userMsg) {
        putString(Tags.Perfence.NAME, userMsg.getMobile());
        // The database row is written before the in-memory user is replaced and the event is
        // posted, so a handler reading either source sees the new profile.
        DB_UserMsg.insertOrUpdateEntity(context, userMsg);
        MyApplication.getApplication().setUserMsg(userMsg);
        EventBus.getDefault().post(new CodeEvent(EventBusMark.Info_Refresh));
    }

    public static boolean isLogin() {
        return getSp().getBoolean(Tags.Perfence.IsLogin, false);
    }

    public static boolean isVip() {
        UserMsg userMsg = MyApplication.getApplication().getUserMsg();
        // Only is_vip exactly 1 counts; a null user is not a member.
        return userMsg != null && userMsg.getIs_vip() == 1;
    }

    public static String getToken() {
        return getString(Tags.Perfence.TOKEN);
    }

    public static String getName() {
        return getString(Tags.Perfence.NAME);
    }

    /**
     * 手机设备串号：首次使用时生成并保存，之后不变
     */
    public static String getDeviceid() {
        // An empty stored value, as on first use, yields a new id: a random UUID with its four
        // dashes removed, 32 hex characters.
        String deviceid = getString(Tags.Perfence.DEVICEID);
        if (TextUtils.isEmpty(deviceid)) {
            deviceid = UUID.randomUUID().toString().replace("-", "");
            putString(Tags.Perfence.DEVICEID, deviceid);
        }
        return deviceid;
    }

    /**
     * 地区数据版本号，未保存时为 ""
     */
    public static String getVer() {
        return getString(Tags.Perfence.VER);
    }

    public static void setVer(String ver) {
        putString(Tags.Perfence.VER, ver);
    }

    public static void setAppUrl(String url) {
        putString(Tags.Perfence.AppURL, url);
    }

    /**
     * 用浏览器打开用户协议
     */
    public static void seeAppAgreement(Context context) {
        try {
            // An empty saved URL still parses; only a missing handler is caught, and other start
            // failures propagate.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(Tags.Perfence.AppURL))));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showDefaltToast("您还未安装浏览器");
        }
    }

    public static String getServicePhone() {
        return getString(Tags.Perfence.ServicePhone);
    }

    public static void setServicePhone(String phone) {
        putString(Tags.Perfence.ServicePhone, phone);
    }

    /**
     * 常用地区id，逗号分隔
     */
    public static String getCommonCity() {
        return getString(Tags.Perfence.CommonAera);
    }

    public static void setCommonCity(String ids) {
        putString(Tags.Perfence.CommonAera, ids);
    }

    /**
     * 选中的品类id，逗号分隔
     */
    public static String getSelectMedium() {
        return getString(Tags.Perfence.SelectMedium);
    }

    public static void setSelectMedium(String ids) {
        putString(Tags.Perfence.SelectMedium, ids);
    }

    public static String getAppVersionName(Context context) {
        try {
            // Any failure, such as an unknown package, yields the empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 该类的界面是否已打开
     */
    public static boolean isExsitActivity(Context context, Class<?> cls) {
        // Delegates to the registry of live activities, so only screens registered there are seen,
        // and finishing ones do not count.
        return ActUtils.getInstance().hasActivity(cls);
    }

    /**
     * 500毫秒内重复点击返回 true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Example: taps at 1000 and 1300 ms; the second returns true and leaves the time at 1000,
        // so a third tap at 1600 passes (600 ≥ 500) and becomes the new reference.
        if (lastClickTime > 0 && time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 列表是否滑到顶部
     */
    public static boolean isListViewReachTopEdge(ListView listView) {
        // At the top only if the first adapter item is shown and its view starts at the very top;
        // with no child view the result is false.
        if (listView.getFirstVisiblePosition() == 0) {
            View topChildView = listView.getChildAt(0);
            return topChildView != null && topChildView.getTop() == 0;
        }
        return false;
    }

    /**
     * 列表是否滑到底部
     */
    public static boolean isListViewReachBottomEdge(ListView listView) {
        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
            // The child index is relative to the first visible item: first visible 10 and last 14
            // give child 4. The bottom is reached when that view's bottom lies within the list's
            // height.
            View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            return bottomChildView != null && listView.getHeight() >= bottomChildView.getBottom();
        }
        return false;
    }

    /**
     * 大陆手机号：1开头，第二位3-9，共11位
     */
    public static boolean isPhoneNumberValid(String phone) {
        // matches needs the whole string to fit, so twelve digits or a trailing letter fail, and
        // null is refused before matching.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 配置数据未加载完成（flag 为 false）时提示
     */
    public static boolean showWarinig(boolean flag) {
        // Returns the flag unchanged, so a caller can test and warn in one step.
        if (!flag) {
            ToastUtil.showDefaltToast("数据加载中，请稍后");
        }
        return flag;
    }

    /**
     * 提示充值，确定后进入充值界面
     */
    public static void onCharge(final Context context, final String text) {
        // The text serves both as the dialog message and as the "text" extra for the charge
        // screen; cancel does nothing.
        SelectCustomDialog dialog = new SelectCustomDialog(context, text, "取消", "去充值", new SelectCustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String mark) {
                context.startActivity(new Intent(context, ChargeVipActivity.class).putExtra("text", text));
            }

            @Override
            public void doCancel(String mark) {

            }
        }, "charge");
        // Neither back nor a touch outside dismisses it, so one of the two buttons must be chosen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * token 失效（code 401）：退出登录并打开登录界面
     */
    public static void tokenNullDeal(Context context) {
        // Logout runs first, so the login screen and every subscriber to the logout event see the
        // cleared state.
        Logout(context);
        ToastUtil.showDefaltToast("登录已失效，请重新登录");
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
