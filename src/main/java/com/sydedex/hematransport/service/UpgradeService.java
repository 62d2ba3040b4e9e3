/*
 * Asks the server whether a newer app version exists and, if so, prompts the user to download it.
 * upgradeApp sends the device id and current version code through TaskEngine, decrypts the reply
 * with CipherHelper, and parses it with Gson. Depending on the returned status it shows an
 * optional or a forced prompt through showUpgrade, or, for a manual check, a toast. In the forced
 * case the prompt offers only exit or download, and after a download tap the prompt is shown
 * again.
 */
package com.sydedex.hematransport.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sydedex.hematransport.BuildConfig;
import com.sydedex.hematransport.constant.UrlConstant;
import com.sydedex.hematransport.dialog.SelectCustomDialog;
import com.sydedex.hematransport.entity.UpgradeRequest;
import com.sydedex.hematransport.entity.UpgradeResponse;
import com.sydedex.hematransport.utils.ActUtils;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.LogUtil;
import com.sydedex.hematransport.utils.TaskEngine;
import com.sydedex.hematransport.utils.ToastUtil;

/**
 * 版本更新检查（普通类，不是 android Service）
 */
public class UpgradeService {

    /**
     * @param manualCheck 为 null 时是启动时的静默检查：已是最新版本时不提示
     */
    public static void upgradeApp(final Context context, final String manualCheck) {
        // The request carries the device id and version, serialized to JSON below as the request
        // body.
        UpgradeRequest request = new UpgradeRequest();
        request.deviceid = CommonUtils.getDeviceid();
        // The numeric version code is sent as text, e.g. 12 becomes "12".
        request.version = "" + BuildConfig.VERSION_CODE;
        TaskEngine.getInstance().commonHttps(UrlConstant.UPGRADE, new Gson().toJson(request), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // The reply must be decrypted before Gson can read it as JSON.
                String json = CipherHelper.Decrypt(result);
                // Parse failures, including a null result from fromJson on empty input, are
                // printed and otherwise ignored, so the user sees nothing.
                try {
                    UpgradeResponse response = new Gson().fromJson(json, UpgradeResponse.class);
                    // Status 1 gives an optional prompt and 3 a forced one; any other status
                    // counts as already current.
                    if (response.code == 0 && response.info != null) {
                        if (response.info.status == 1) {
                            showUpgrade(context, response.info, false);
                        } else if (response.info.status == 3) {
                            showUpgrade(context, response.info, true);
                        } else if (manualCheck != null) {
                            ToastUtil.showDefaltToast("已是最新版本");
                        }
                    } else if (manualCheck != null) {
                        // The server's own message is shown only on a manual check; silent checks
                        // stay quiet on errors.
                        ToastUtil.showDefaltToast(response.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, with no toast even on a manual check.
                if (error != null) {
                    LogUtil.logE("TAG", error.getMessage(), error);
                }
            }
        });
    }

    /**
     * 提示更新；强制更新时不能取消，点“退出”退出程序，点“立即更新”后再次提示
     */
    private static void showUpgrade(final Context context, final UpgradeResponse.Body info, final boolean force) {
        // The left button reads "退出" when forced and "以后再说" otherwise; the server's remark is the
        // dialog's message.
        SelectCustomDialog dialog = new SelectCustomDialog(context, info.remark, force ? "退出" : "以后再说", "立即更新", new SelectCustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String mark) {
                try {
                    // Opens the download link in any app that handles VIEW intents, usually a
                    // browser; if none exists a toast is shown instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downlink)));
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showDefaltToast("您还未安装浏览器");
                }
                if (force) {
                    // Shows a fresh dialog after each download tap, so a forced update never lets
                    // the user back into the app.
                    showUpgrade(context, info, true);
                }
            }

            @Override
            public void doCancel(String mark) {
                // In the optional case the left button does nothing beyond closing the dialog.
                if (force) {
                    ActUtils.getInstance().exitApp(context);
                }
            }
        }, "upgrade");
        // When forced, the back key cannot close the dialog; outside taps never close it in either
        // case.
        dialog.setCancelable(!force);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
