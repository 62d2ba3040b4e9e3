/*
 * Runs the app's main screen. A bottom bar switches between an info fragment and a mine fragment
 * in one container, and a publish button offers a choice between goods and cars. Start-up runs a
 * chain of downloads: area, medium, tank, VIP price, then config and, for a logged-in user, a
 * profile refresh. Each step starts the next only on success, and a failure in the first four
 * opens a retry dialog that restarts from the area step. A phone call goes through connectPhone, a
 * fresh VIP check and the CALL_PHONE permission, with the number kept in a field across those
 * asynchronous steps.
 */
package com.sydedex.hematransport.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.MyApplication;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.bean.ContactsHelper;
import com.sydedex.hematransport.bean.UserMsg;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.constant.Tags;
import com.sydedex.hematransport.constant.UrlConstant;
import com.sydedex.hematransport.database.DB_AreaBean;
import com.sydedex.hematransport.database.DB_MediumBean;
import com.sydedex.hematransport.database.DB_TankBean;
import com.sydedex.hematransport.database.DB_UserMsg;
import com.sydedex.hematransport.dialog.DoubleSelectDialog;
import com.sydedex.hematransport.dialog.SelectCustomDialog;
import com.sydedex.hematransport.entity.AreaRequest;
import com.sydedex.hematransport.entity.AreaResponse;
import com.sydedex.hematransport.entity.ConfigResponse;
import com.sydedex.hematransport.entity.DeviceIDRequest;
import com.sydedex.hematransport.entity.LoginResponse;
import com.sydedex.hematransport.entity.MediumResponse;
import com.sydedex.hematransport.entity.TankResponse;
import com.sydedex.hematransport.entity.VipCfgResponse;
import com.sydedex.hematransport.event.CodeEvent;
import com.sydedex.hematransport.fragment.InfoFragment;
import com.sydedex.hematransport.fragment.MineFragment;
import com.sydedex.hematransport.service.UpgradeService;
import com.sydedex.hematransport.utils.ActUtils;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.LogUtil;
import com.sydedex.hematransport.utils.TaskEngine;
import com.sydedex.hematransport.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Relies on BaseActivity for initProgressDialog and for the inherited dialog field that checkIsVip
 * shows and dismisses.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.iv_info_main)
    ImageView mIvInfoMain;
    @BindView(R.id.tv_info_main)
    TextView mTvInfoMain;
    @BindView(R.id.iv_publish_main)
    ImageView mIvPublishMain;
    @BindView(R.id.tv_publish_main)
    TextView mTvPublishMain;
    @BindView(R.id.iv_mine_main)
    ImageView mIvMineMain;
    @BindView(R.id.tv_mine_main)
    TextView mTvMineMain;
    /**
     * Milliseconds timestamp shared by two timers: the back key's two-second exit window and the
     * info tab's double-tap window, so setting it for one also moves the other's reference point.
     */
    private long exitTime = 0;
    private FragmentManager fm;
    /**
     * Reassigned to a fresh transaction before each tab switch, because a FragmentTransaction can
     * be committed only once.
     */
    private FragmentTransaction ft;
    private InfoFragment mInfoFragment;
    private MineFragment mMineFragment;
    private long doubleclick = 0;
    /**
     * Number set by connectPhone and read later by telePhone and the permission callback, after
     * the dialog, the VIP request and the permission prompt; the last number set wins.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // An init failure is only printed, so the screen still comes up.
        try {
            FeedbackAPI.init(getApplication(), "YOUR_FEEDBACK_APP_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views must be bound before initView, because addFragment calls setCurrentType on the
        // bound tab views.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; until then onEventMainThread receives CodeEvent
        // posts.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        // Fills the application-wide profile cache that getInfo and checkIsVip later update in
        // place, so for a logged-in user it has to be loaded before those callbacks run.
        if (CommonUtils.isLogin()) {
            UserMsg mUserMsg = DB_UserMsg.selectBeanByMobile(this, CommonUtils.getName());
            MyApplication.getApplication().setUserMsg(mUserMsg);
        }
        addFragment();
    }

    /**
     * 获取资料
     */
    public void getData() {
        // Only the first step is started here; each later step is started from the success path of
        // the one before it.
        getCommonArea();
    }


    /**
     * 新增Fragment
     */
    public void addFragment() {
        fm = getSupportFragmentManager();
        // A recreated activity keeps the two fragments that the manager restored.
        mInfoFragment = (InfoFragment) fm.findFragmentByTag("mInfoFragment");
        mMineFragment = (MineFragment) fm.findFragmentByTag("mMineFragment");
        ft = fm.beginTransaction();
        // Both fragments are added in one transaction under the tags looked up above, so a
        // restored manager holds either both or neither.
        if (mInfoFragment == null) {
            mInfoFragment = new InfoFragment();
            mMineFragment = new MineFragment();
            ft.add(R.id.fragment_main, mInfoFragment, "mInfoFragment").add(R.id.fragment_main, mMineFragment, "mMineFragment");
        }
        // Whether the fragments are new or restored, the info tab is shown first and its bar
        // entries are selected to match.
        ft.hide(mMineFragment).show(mInfoFragment).commit();
        setCurrentType(true,false);
        // Runs on every creation, including after a restore, so the whole download chain repeats
        // each time.
        getData();
    }

    public void onInfo(View view) {
        if (!mIvInfoMain.isSelected()) {
            setCurrentType(true,false);
            ft = fm.beginTransaction();
            ft.hide(mMineFragment).show(mInfoFragment).commit();
        } else {
            // A tap on the already selected info tab only records the time; a second tap inside
            // the system double-tap timeout scrolls to the top. For example, with a 300 ms
            // timeout, taps 200 ms apart scroll and taps 500 ms apart don't.
            if ((System.currentTimeMillis() - exitTime) > ViewConfiguration.getDoubleTapTimeout()) {
                exitTime = System.currentTimeMillis();
            }else{
                mInfoFragment.scrollToTop();
            }
        }
    }

    public void onPublish(View view) {
        // A guest is sent to the login screen and sees no dialog.
        if (!CommonUtils.isLogin()){
            startActivity(new Intent(this,LoginActivity.class));
        }else {
            // Both choices open the same publish screen, told apart only by the type extra.
            DoubleSelectDialog dialog = new DoubleSelectDialog(MainActivity.this, "发布货源", "发布车源", new DoubleSelectDialog.DoubleClickListenerInterface() {
                @Override
                public void doFirstClick() {
                    startActivity(new Intent(MainActivity.this, PublishActivity.class).putExtra("type", Tags.InfoTag.NEW_GOODS));
                }

                @Override
                public void doSecondClick() {
                    startActivity(new Intent(MainActivity.this, PublishActivity.class).putExtra("type", Tags.InfoTag.NEW_CAR));
                }
            });
            // Back presses and outside touches don't close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public void onMine(View view) {
        // Unlike the info tab, a repeat tap on the selected mine tab does nothing.
        if (!mIvMineMain.isSelected()){
            setCurrentType(false,true);
            ft = fm.beginTransaction();
            ft.show(mMineFragment).hide(mInfoFragment).commit();
        }
    }

    /**
     * 设置当前页
     */
    public void setCurrentType(boolean info, boolean mine) {
        // Icon and label share the selected state; onInfo and onMine read it from the icons to
        // tell a switch from a repeat tap.
        mIvInfoMain.setSelected(info);
        mIvMineMain.setSelected(mine);
        mTvInfoMain.setSelected(info);
        mTvMineMain.setSelected(mine);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // The first press shows a hint and records the time, and a second press within 2000 ms
            // exits the whole app. Presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms
            // only show the hint again; returning true keeps back from closing the activity.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                ActUtils.getInstance().exitApp(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void getInfo(boolean isRefresh) {
        // Sends the device ID request with the saved token. This reply is decrypted before
        // parsing, while the area, medium, tank and VIP price replies are parsed as received.
        TaskEngine.getInstance().tokenHttps(UrlConstant.GETINFO, new Gson().toJson(new DeviceIDRequest()), CommonUtils.getToken(), new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                String json = CipherHelper.Decrypt(result);
                try {
                    LoginResponse response = new Gson().fromJson(json, LoginResponse.class);
                    // Code 0 merges membership and message fields into the cached profile; the
                    // token-missing code goes to tokenNullDeal; other codes and parse errors are
                    // only printed or ignored.
                    if (response.code == 0) {

                        if (response.info != null) {
                            // Updates the cached UserMsg in place and persists it; CommonUtils.Login
                            // posts CodeEvent(18), and a refresh posts it once more.
                            UserMsg userMsg = MyApplication.getApplication().getUserMsg();
                            userMsg.setIs_vip(response.info.getIs_vip());
                            userMsg.setExpiry_date(response.info.getExpiry_date());
                            userMsg.setLevel(response.info.getLevel());
                            userMsg.setLevel_text(response.info.getLevel_text());
                            userMsg.setNew_message(response.info.getNew_message());
                            userMsg.setReferrer(response.info.getReferrer());
                            CommonUtils.Login(MainActivity.this, userMsg);
                            if (isRefresh) {
                                EventBus.getDefault().post(new CodeEvent(EventBusMark.Info_Refresh));
                            }

                        }
                    } else if (response.code == UrlConstant.TokenNullCode) {
                        CommonUtils.tokenNullDeal(MainActivity.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the first four start-up steps, a failure here opens no retry dialog.
                if (error != null) {
                    LogUtil.logE("TAG", error.getMessage(), error);
                }
            }
        });
    }

    public void getConfig() {
        // Last step, started by getVipPrice. A code-0 reply stores the agreement URL and service
        // phone when info is present, marks config ready and, for a logged-in user, refreshes the
        // profile without posting the refresh event.
        TaskEngine.getInstance().commonHttps(UrlConstant.GETCONFIG, new Gson().toJson(new DeviceIDRequest()), new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                String json = CipherHelper.Decrypt(result);
                try {
                    ConfigResponse response = new Gson().fromJson(json, ConfigResponse.class);
                    if (response.code == 0) {
                        if (response.info != null) {
                            CommonUtils.setAppUrl(response.info.agreement_url);
                            CommonUtils.setServicePhone(response.info.phone);
                        }
                        MyApplication.isConfigOk = true;
                        if (CommonUtils.isLogin()) {
                            getInfo(false);
                        }
                    } else if (response.code == UrlConstant.TokenNullCode) {
                        CommonUtils.tokenNullDeal(MainActivity.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged, so this method leaves the config flag unchanged and
                // offers no retry.
                if (error != null) {
                    LogUtil.logE("TAG", error.getMessage(), error);
                }
            }
        });

    }

    public void getCommonArea() {
        // The stored area version goes with the request, and SaveAreaAsync compares it with the
        // version in the reply's msg.
        AreaRequest areaRequest = new AreaRequest(CommonUtils.getVer(), CommonUtils.getDeviceid());
        TaskEngine.getInstance().commonHttps(UrlConstant.GETAREA, new Gson().toJson(areaRequest), new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    // A non-zero code, a parse exception or a network error opens the retry
                    // dialog.
                    AreaResponse response = new Gson().fromJson(result, AreaResponse.class);

                    if (response.code == 0) {
                        // A reply without areas keeps the stored rows and the chain goes on, as
                        // the tank step does.
                        new SaveAreaAsync().execute(response);
                    } else {
                        showError();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showError();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
                if (error != null) {
                    LogUtil.logE("TAG", error.getMessage(), error);
                }
            }
        });
    }

    public void getCommonType() {
        // Second step, started after the area save; on code 0 SaveMediumAsync replaces the medium
        // table and then starts the tank step.
        TaskEngine.getInstance().commonHttps(UrlConstant.GETMEDIUM, new Gson().toJson(new DeviceIDRequest()), new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {

                try {
                    MediumResponse response = new Gson().fromJson(result, MediumResponse.class);

                    if (response.code == 0) {
                        new SaveMediumAsync().execute(response);
                    } else {
                        showError();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showError();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
                if (error != null) {
                    LogUtil.logE("TAG", error.getMessage(), error);
                }
            }
        });
    }

    public void getCommonTank() {
        // Third step. The tank table is rewritten on the callback's thread only when info is
        // present, and on code 0 the VIP price step follows either way.
        TaskEngine.getInstance().commonHttps(UrlConstant.GETTANK, new Gson().toJson(new DeviceIDRequest()), new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    TankResponse response = new Gson().fromJson(result, TankResponse.class);

                    if (response.code == 0) {

                        if (response.info != null) {
                            // Delete-then-insert replaces the whole list, so rows missing from the
                            // reply disappear.
                            DB_TankBean.deleteAll(MainActivity.this);
                            DB_TankBean.updateList(MainActivity.this, response.info);
                        }
                        MyApplication.isTankOk = true;
                        getVipPrice();
                    } else {
                        showError();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showError();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
                if (error != null) {
                    LogUtil.logE("TAG", error.getMessage(), error);
                }
            }
        });
    }

    public void getVipPrice() {
        // Fourth step. On code 0 the pricing is kept only in memory, then the config request and
        // the upgrade check start one after the other, and neither waits for the other's result.
        TaskEngine.getInstance().commonHttps(UrlConstant.VIPCHARGE, new Gson().toJson(new DeviceIDRequest()), new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    VipCfgResponse response = new Gson().fromJson(result, VipCfgResponse.class);

                    if (response.code == 0) {

                        if (response.info != null) {
                            MyApplication.getApplication().vipConfig = response.info;
                        }
                        MyApplication.isVipOk = true;
                        getConfig();
                        UpgradeService.upgradeApp(MainActivity.this, null);
                    } else {
                        showError();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showError();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
                if (error != null) {
                    LogUtil.logE("TAG", error.getMessage(), error);
                }
            }
        });
    }

    /**
     * An inner task so it can use the activity as the database context. doInBackground always
     * returns true, so onPostExecute always runs the same follow-up.
     */
    public class SaveAreaAsync extends AsyncTask<AreaResponse, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(AreaResponse... params) {
            // The response msg carries the area data version. The tables are rewritten only when
            // it differs from the stored one and areas came with it. The version is saved after
            // the rows, so an interrupted write is redone on the next start.
            if (params[0].info != null && !CommonUtils.getVer().equals(params[0].msg)) {
                DB_AreaBean.deleteAll(MainActivity.this);
                DB_AreaBean.updateList(MainActivity.this, params[0].info);
                CommonUtils.setVer(params[0].msg);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            // Areas are marked ready and the medium step starts whether or not the tables were
            // rewritten.
            MyApplication.isAreaOk = true;
            ContactsHelper.getInstance().initData();
            getCommonType();
        }
    }

    public class SaveMediumAsync extends AsyncTask<MediumResponse, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(MediumResponse... params) {

            // Unlike the area and tank steps, the table is cleared whenever a response arrived,
            // even if its info list is null, and updateList then receives that list as it is.
            if (params[0] != null) {
                DB_MediumBean.deleteAll(MainActivity.this);
                DB_MediumBean.updateList(MainActivity.this, params[0].info);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            // The flag is set and the tank step started regardless of what was written.
            MyApplication.isMediumOk = true;
            getCommonTank();
        }
    }

    /**
     * 请求失败显示信息
     */
    public void showError() {
        // doConfirm restarts the whole chain from the area step, not from the step that failed,
        // and doCancel exits the app. Back and outside touches are disabled, so one of the two
        // must be chosen.
        SelectCustomDialog altDialog = new SelectCustomDialog(MainActivity.this, "配置数据下载出错", "退出", "重试", new SelectCustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String mark) {
                getCommonArea();
            }

            @Override
            public void doCancel(String mark) {
                ActUtils.getInstance().exitApp(MainActivity.this);
            }
        }, "");
        altDialog.setCancelable(false);
        altDialog.setCanceledOnTouchOutside(false);
        altDialog.show();
    }

    /**
     * 拨打电话显示信息
     *
     * @param message
     * @param phoneNumber
     */
    public void connectPhone(String message, String phoneNumber) {
        // Taps in quick succession are dropped before any dialog opens.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // Stored before the dialog so the call can use it after the confirm and the VIP request
        // return.
        phone = phoneNumber;


        SelectCustomDialog dialog = new SelectCustomDialog(this, message, "取消", "确定", new SelectCustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String mark) {
                // Confirming doesn't dial; it first refreshes membership from the server.
                checkIsVip();
            }

            @Override
            public void doCancel(String mark) {

            }
        }, "aa");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Ties the CALL_PHONE prompt in telePhone to its branch in onRequestPermissionsResult.
     */
    private static final int REQUEST_CALL_PHONE_CODE = 1234;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PHONE_CODE: {
                // An empty grant array, as after an interrupted prompt, counts as a denial and
                // shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Permission Granted
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    // The permission is checked again right before startActivity, because
                    // ACTION_CALL needs CALL_PHONE at that moment.
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    ToastUtil.showDefaltToast("打电话权限被禁止");
                }
            }
        }
        // The superclass receives every result, this one included.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 拨打电话
     */
    public void telePhone() {

        // With the permission held, the call starts at once. Otherwise the prompt is shown, and
        // the call is placed later from onRequestPermissionsResult using the same phone field.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        int callPhonePermission = ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CALL_PHONE);
        if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
            try {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE_CODE);
            } catch (Exception e) {
                e.printStackTrace();
                // If the request throws, the toast appears only when the system would not show a
                // rationale.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, android.Manifest.permission.CALL_PHONE)) {
                    ToastUtil.showDefaltToast("打电话权限被禁止");
                }
            }
            return;
        } else {
            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CodeEvent event) {
        // Msg events refresh the profile only for the messages "3" and "4", and Charge events
        // always do; in both cases getInfo(true) posts the refresh event afterwards.
        switch (event.code) {
            case EventBusMark.Msg:
                if ("4".equals(event.message) || "3".equals(event.message)) {
                    getInfo(true);
                }

                break;
            case EventBusMark.Charge:
                getInfo(true);
                break;
        }
    }

    /**
     * On code 0 with info, it updates the cached profile (leaving out the referrer that getInfo
     * copies), saves it with setInfo and posts the refresh event. It then either dials or sends
     * the user to charging, depending on isVip. A null info does nothing further.
     */
    public void checkIsVip() {
        initProgressDialog(this, "");
        dialog.show();
        TaskEngine.getInstance().tokenHttps(UrlConstant.GETINFO, new Gson().toJson(new DeviceIDRequest()), CommonUtils.getToken(), new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                // The progress dialog is dismissed first in both callbacks, so it closes whatever
                // the outcome.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                String json = CipherHelper.Decrypt(result);
                try {
                    LoginResponse response = new Gson().fromJson(json, LoginResponse.class);
                    if (response.code == 0) {

                        if (response.info != null) {
                            UserMsg userMsg = MyApplication.getApplication().getUserMsg();
                            userMsg.setIs_vip(response.info.getIs_vip());
                            userMsg.setExpiry_date(response.info.getExpiry_date());
                            userMsg.setLevel(response.info.getLevel());
                            userMsg.setLevel_text(response.info.getLevel_text());
                            userMsg.setNew_message(response.info.getNew_message());
                            CommonUtils.setInfo(MainActivity.this, userMsg);
                            EventBus.getDefault().post(new CodeEvent(EventBusMark.Info_Refresh));
                            if (!CommonUtils.isVip()) {
                                CommonUtils.onCharge(MainActivity.this, "您的会员已到期，请充值");
                            } else {
                                telePhone();
                            }

                        }
                    } else if (response.code == UrlConstant.TokenNullCode) {
                        CommonUtils.tokenNullDeal(MainActivity.this);
                    } else {
                        // Other codes show the server's msg, and parse failures show a generic
                        // toast.
                        ToastUtil.showDefaltToast(response.msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showDefaltToast("返回数据解析错误");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (error != null) {
                    // The status code is shown only when the server answered; a timeout or lost
                    // connection has no networkResponse and is only logged.
                    if (error.networkResponse != null) {
                        ToastUtil.showDefaltToast("网络连接错误（" + error.networkResponse.statusCode + ")");
                    }
                    LogUtil.logE("TAG", error.getMessage(), error);
                }
            }
        });
    }
}
