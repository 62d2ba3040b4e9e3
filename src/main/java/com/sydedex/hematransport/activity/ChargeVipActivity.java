/*
 * Lists the VIP plans from the application object's vipConfig as one text row each, and on a
 * tapped row posts an order with device id, plan id and fee to CHARGEVIP using the stored token.
 * The encrypted reply is decrypted and parsed: code 0 with pay info fills a PayReq that goes to
 * the app's WeChat API before this screen closes, the token-null code hands off to
 * CommonUtils.tokenNullDeal, and any other code shows the server message. The progress dialog
 * shown before the request is dismissed first in both the success and error callbacks.
 */
package com.sydedex.hematransport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.MyApplication;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.bean.VipCfgBean;
import com.sydedex.hematransport.bean.WxPayBean;
import com.sydedex.hematransport.constant.UrlConstant;
import com.sydedex.hematransport.entity.ChargeVipRequest;
import com.sydedex.hematransport.entity.ChargeVipResponse;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.LogUtil;
import com.sydedex.hematransport.utils.TaskEngine;
import com.sydedex.hematransport.utils.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 会员充值：选择会员套餐，下单后调起微信支付
 */
public class ChargeVipActivity extends BaseActivity {
    /**
     * The same list object the application holds, so a row position indexes straight into it while
     * the list stays unchanged.
     */
    private ArrayList<VipCfgBean> vipConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargevip);
        setTitle("会员充值");
        ((TextView) findViewById(R.id.tv_text_chargevip)).setText(getIntent().getStringExtra("text"));
        vipConfig = MyApplication.getApplication().vipConfig;
        ArrayList<String> items = new ArrayList<>();
        for (VipCfgBean bean : vipConfig) {
            // Each row reads: name, four spaces, fee followed by 元, a line break, then the remark.
            items.add(bean.getName() + "    " + bean.getFee() + "元\n" + bean.getRemark());
        }
        ListView mLvPlan = (ListView) findViewById(R.id.lv_plan_chargevip);
        mLvPlan.setAdapter(new ArrayAdapter<>(this, R.layout.item_text, items));
        mLvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is dropped when CommonUtils.isFastDoubleClick reports true, so quick
                // repeats do not place several orders.
                if (!CommonUtils.isFastDoubleClick()) {
                    chargeVip(vipConfig.get(position));
                }
            }
        });
    }

    //下单并调起微信支付
    public void chargeVip(VipCfgBean vip) {
        // A fresh dialog per order; both listeners dismiss whatever the dialog field holds when
        // they run.
        initProgressDialog(this, "正在创建订单...");
        dialog.show();
        ChargeVipRequest request = new ChargeVipRequest();
        request.deviceid = CommonUtils.getDeviceid();
        request.proid = vip.getId();
        request.amount = vip.getFee();
        TaskEngine.getInstance().tokenHttps(UrlConstant.CHARGEVIP, new Gson().toJson(request), CommonUtils.getToken(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                String result = CipherHelper.Decrypt(response);
                try {
                    ChargeVipResponse bean = new Gson().fromJson(result, ChargeVipResponse.class);
                    // With code 0 but a null info nothing further happens: the dialog is gone, no
                    // toast shows and the screen stays open.
                    if (bean.code == 0) {
                        if (bean.info != null) {
                            WxPayBean pay = bean.info;
                            PayReq req = new PayReq();
                            req.appId = pay.appid;
                            req.partnerId = pay.partnerid;
                            req.prepayId = pay.prepayid;
                            req.nonceStr = pay.noncestr;
                            req.timeStamp = pay.timestamp;
                            req.packageValue = pay.packages;
                            req.sign = pay.sign;
                            req.extData = pay.extData;
                            // 支付结果由 wxapi.WXPayEntryActivity 接收
                            MyApplication.getApplication().getWxApi().sendReq(req);
                            // Closing right after sendReq means the user does not come back to
                            // this screen after paying.
                            finish();
                        }
                    } else if (bean.code == UrlConstant.TokenNullCode) {
                        CommonUtils.tokenNullDeal(ChargeVipActivity.this);
                    } else {
                        ToastUtil.showDefaltToast(bean.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showDefaltToast("返回数据解析错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Errors without a networkResponse, such as a timeout or no connection, show no
                // toast and are only logged.
                if (error != null) {
                    if (error.networkResponse != null) {
                        ToastUtil.showDefaltToast("网络连接错误（" + error.networkResponse.statusCode + ")");
                    }
                    LogUtil.logE("TAG", error.getMessage(), error);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the title set in onCreate, so start and end events pair up under the
        // same name.
        MobclickAgent.onPageStart(getActivityTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivityTitle());
    }
}
