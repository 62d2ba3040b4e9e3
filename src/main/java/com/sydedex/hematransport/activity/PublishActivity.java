/*
 * Lets the user create or edit a goods listing or a vehicle listing and send it to the server.
 * initView reads the mode from the launching intent and hides the rows that mode doesn't use. In
 * the edit modes it also fills the screen and the shared PublishRequest from the passed bean. The
 * pickers started by onClick report back through onActivityResult, which writes the chosen names
 * to the views and their ids into the same request, while counting newly filled fields to enable
 * the button. onPublish validates, sets the price and picks the endpoint, and publish serializes
 * the request, decrypts the reply and on success posts a refresh event and closes.
 */
package com.sydedex.hematransport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.MyApplication;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.bean.CarBean;
import com.sydedex.hematransport.bean.GoodsBean;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.constant.Tags;
import com.sydedex.hematransport.constant.UrlConstant;
import com.sydedex.hematransport.database.DB_MediumBean;
import com.sydedex.hematransport.database.DB_TankBean;
import com.sydedex.hematransport.dialog.ScrollSelectDialog;
import com.sydedex.hematransport.dialog.SelectCustomDialog;
import com.sydedex.hematransport.entity.BaseResponse;
import com.sydedex.hematransport.entity.PublishRequest;
import com.sydedex.hematransport.event.CodeEvent;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.LogUtil;
import com.sydedex.hematransport.utils.TaskEngine;
import com.sydedex.hematransport.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PublishActivity extends BaseActivity {

    @BindView(R.id.tv_startplace_publish)
    TextView mTvStartplace;
    @BindView(R.id.tv_destination_publish)
    TextView mTvDestination;
    @BindView(R.id.tv_medium_publish)
    TextView mTvMedium;
    @BindView(R.id.rl_media_publish)
    RelativeLayout mRlMedia;
    @BindView(R.id.et_price_publish)
    EditText mEtPrice;
    @BindView(R.id.rl_price_publish)
    RelativeLayout mRlPrice;
    @BindView(R.id.tv_tanktype_publish)
    TextView mTvTanktype;
    @BindView(R.id.rl_tanktype_publish)
    RelativeLayout mRlTanktype;
    @BindView(R.id.tv_alert_publish)
    TextView mTvAlert;
    @BindView(R.id.btn_publish_publish)
    Button mBtnPublish;

    /**
     * Tank type names offered by the scroll dialog; loaded from the local tank table only in the
     * two vehicle modes, otherwise it stays empty.
     */
    private ArrayList<String> tankTypeList = new ArrayList<>();

    /**
     * One request object filled step by step by initView, the pickers, the tank dialog and
     * onPublish, then serialized to JSON whole by publish.
     */
    private PublishRequest mRequest = new PublishRequest();

    private int type;//type=-1,发布货源，type=-2，发布车源
    private boolean isGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Number of required pickers for the mode: 3 for new goods (start, destination, medium) and 2
     * for new vehicle (start, destination). It stays 0 in the edit modes, where
     * currentCompleteTypes also stays 0 because the fields arrive already filled.
     */
    private int allCompleteTypes = 0;
    /**
     * Count of required fields filled so far; onActivityResult raises it only when a field goes
     * from empty to filled, so picking the same field twice counts once.
     */
    private int currentCompleteTypes = 0;

    private void initView() {
        Intent intent = getIntent();
        // A missing extra yields 0, which matches none of the first three tags and so lands in the
        // edit-vehicle branch.
        type = intent.getIntExtra("type", 0);
        if (type == Tags.InfoTag.NEW_GOODS) {
            // Disabled until every required picker has been used; checkInput turns it back on.
            mBtnPublish.setEnabled(false);
            setTitle("发布货源");
            mTvAlert.setText("车主会直接通过您绑定的手机号联系您，每条内容的保留时效为5天");
            mRlTanktype.setVisibility(View.GONE);
            allCompleteTypes = 3;
        } else if (type == Tags.InfoTag.NEW_CAR) {
            mBtnPublish.setEnabled(false);
            setTitle("发布车源");
            mTvAlert.setText("货主会直接通过您绑定的手机号联系您，每条内容的保留时效为5天");
            mRlMedia.setVisibility(View.GONE);
            mRlPrice.setVisibility(View.GONE);
            allCompleteTypes = 2;
            // A new vehicle listing sends potid "0" unless a tank type is chosen in the dialog;
            // the tank type is not counted as a required field.
            mRequest.potid = "0";
            tankTypeList = DB_TankBean.selectAll(this);
        } else if (type == Tags.InfoTag.CHANGE_GOODS) {//改 货源
            setTitle("修改货源");
            mTvAlert.setText("车主会直接通过您绑定的手机号联系您，每条内容的保留时效为5天");
            mRlTanktype.setVisibility(View.GONE);
            GoodsBean goodsBean = (GoodsBean) intent.getSerializableExtra("changedata");
            mTvStartplace.setText(goodsBean.getDep());
            mTvDestination.setText(goodsBean.getDes());
            mTvMedium.setText(goodsBean.getCat());
            // The negotiable-price text is kept out of the editable box; in this mode onPublish
            // later replaces mRequest.price with the box content, or "0" when the box is empty.
            if (!goodsBean.getPrice().equals("价格电议")) {
                mEtPrice.setText(goodsBean.getPrice());
                mRequest.price = goodsBean.getPrice();
            } else {
                mRequest.price = "0";
            }

            mRequest.id = "" + goodsBean.getId();
            mRequest.depid = "" + goodsBean.getDepid();
            mRequest.desid = "" + goodsBean.getDesid();
            // The category id is looked up locally by the medium name, since that name is what the
            // bean supplies here.
            mRequest.catid = "" + DB_MediumBean.selectIdByName(this, goodsBean.getCat());
            mRequest.price = goodsBean.getPrice();
            mBtnPublish.setText("修改");
        } else {//改 车源
            setTitle("修改车源");
            mTvAlert.setText("货主会直接通过您绑定的手机号联系您，每条内容的保留时效为5天");
            mRlMedia.setVisibility(View.GONE);
            mRlPrice.setVisibility(View.GONE);
            CarBean carBean = (CarBean) intent.getSerializableExtra("changedata");
            mTvStartplace.setText(carBean.getDep());
            mTvDestination.setText(carBean.getDes());
            mRequest.id = "" + carBean.getId();
            mRequest.depid = "" + carBean.getDepid();
            mRequest.desid = "" + carBean.getDesid();
            // For the several-tank-types label no single id is looked up, so potid goes as "0" and
            // the tank label is left blank.
            if (!carBean.getType().equals("多种罐体")) {
                mTvTanktype.setText(carBean.getType());
                mRequest.potid = "" + DB_TankBean.selectIdByName(this, carBean.getType());
            } else {
                mRequest.potid = "0";
            }
            mBtnPublish.setText("修改");
            tankTypeList = DB_TankBean.selectAll(this);
        }
        // Reached in every mode, since all four branches fall through to here.
        mRequest.deviceid = CommonUtils.getDeviceid();
    }

    private void checkInput() {
        // Example: new goods after picking start and destination gives 2 of 3, so the button stays
        // off; picking the medium makes 3 == 3 and enables it.
        if (currentCompleteTypes == allCompleteTypes) {
            mBtnPublish.setEnabled(true);
        } else {
            mBtnPublish.setEnabled(false);
        }
    }

    public void onPublish(View v) {
        // Compares the ids set by the pickers or by the edit bean, not the shown names.
        if (mRequest.depid.equals(mRequest.desid)) {
            ToastUtil.showDefaltToast("始发地与目的地不能相同");
            return;
        }
        // Non-members are sent to the recharge flow and no request is made.
        if (!CommonUtils.isVip()) {
            CommonUtils.onCharge(this, "您的会员已到期，请充值");
            return;
        }

        // A type matching none of the four tags sends no request.
        switch (type) {
            case Tags.InfoTag.NEW_GOODS://发布货源
                // An empty price box is sent as "0".
                mRequest.price = TextUtils.isEmpty(mEtPrice.getText().toString()) ? "0" : mEtPrice.getText().toString();
                publish(UrlConstant.PUBLISHGOODS, "正在发布货源...");
                break;
            case Tags.InfoTag.NEW_CAR://发布车源
                publish(UrlConstant.PUBLISHCAR, "正在发布车源...");
                break;
            case Tags.InfoTag.CHANGE_GOODS://改货源
                mRequest.price = TextUtils.isEmpty(mEtPrice.getText().toString()) ? "0" : mEtPrice.getText().toString();
                publish(UrlConstant.EDITGOODS, "正在修改货源...");
                break;
            case Tags.InfoTag.CHANGE_CAR://改车源
                publish(UrlConstant.EDITCAR, "正在修改车源...");
                break;
        }
    }

    public void publish(String url, String dialogTip) {
        // Both callbacks below dismiss this inherited dialog before handling the result.
        initProgressDialog(this, dialogTip);
        dialog.show();
        // The whole request is posted as JSON together with the stored token; the reply arrives in
        // one of the two listeners below.
        TaskEngine.getInstance().tokenHttps(url, new Gson().toJson(mRequest), CommonUtils.getToken(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The reply body is decrypted before parsing; a failure while parsing or reading
                // the result falls into the catch, shows a parse error toast and leaves the screen
                // open.
                String jsonResult = CipherHelper.Decrypt(response);
                try {
                    BaseResponse baseResponse = new Gson().fromJson(jsonResult, BaseResponse.class);
                    // Code 0 is success: a goods or vehicle refresh event is posted according to
                    // the mode and this screen closes.
                    if (baseResponse.code == 0) {
                        ToastUtil.showDefaltToast(baseResponse.msg);
                        switch (type) {
                            case Tags.InfoTag.CHANGE_GOODS:
                            case Tags.InfoTag.NEW_GOODS:
                                EventBus.getDefault().post(new CodeEvent(EventBusMark.Goods_Refresh));
                                break;
                            case Tags.InfoTag.NEW_CAR:
                            case Tags.InfoTag.CHANGE_CAR:
                                EventBus.getDefault().post(new CodeEvent(EventBusMark.Car_Refresh));
                                break;
                        }
                        finish();
                    } else if (baseResponse.code == UrlConstant.TokenNullCode) {
                        CommonUtils.tokenNullDeal(PublishActivity.this);
                    } else {
                        ToastUtil.showDefaltToast(baseResponse.msg);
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
                    // The status code is shown only when the server answered; failures without a
                    // network response show no toast and are only logged.
                    if (error.networkResponse != null) {
                        ToastUtil.showDefaltToast("网络连接错误（" + error.networkResponse.statusCode + ")");
                    }
                    LogUtil.logE("TAG", error.getMessage(), error);
                }
            }
        });
    }

    public void onBack(View v) {
        finish();
    }

    // Swaps the start place and destination, both the texts shown and the ids sent
    public void onExchange(View v) {
        // Only views and ids are swapped; the fill counter stays valid because the number of
        // filled fields does not change.
        String temp = mTvStartplace.getText().toString();
        mTvStartplace.setText(mTvDestination.getText().toString());
        mTvDestination.setText(temp);
        temp = mRequest.depid;
        mRequest.depid = mRequest.desid;
        mRequest.desid = temp;
    }

    @OnClick({R.id.tv_startplace_publish, R.id.tv_destination_publish, R.id.tv_medium_publish, R.id.tv_tanktype_publish})
    public void onClick(View view) {
        // Request codes 1, 2 and 3 tell onActivityResult which field the picked result belongs to.
        switch (view.getId()) {
            case R.id.tv_startplace_publish:
                // Each picker opens only when showWarinig returns true for the matching
                // MyApplication flag.
                if (CommonUtils.showWarinig(MyApplication.isAreaOk)) {
                    startActivityForResult(new Intent(this, CityListActivity.class), 1);
                }
                break;
            case R.id.tv_destination_publish:
                if (CommonUtils.showWarinig(MyApplication.isAreaOk)) {
                    startActivityForResult(new Intent(this, CityListActivity.class), 2);
                }
                break;
            case R.id.tv_medium_publish:
                if (CommonUtils.showWarinig(MyApplication.isMediumOk)) {
                    startActivityForResult(new Intent(this, MediumActivity.class).putExtra("isSingleSelect", true), 3);
                }
                break;
            case R.id.tv_tanktype_publish:
                if (CommonUtils.showWarinig(MyApplication.isTankOk)) {
                    showTankTypeList();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The emptiness check runs before the new text is set, so it sees the previous
                // state of the field.
                if (TextUtils.isEmpty(mTvStartplace.getText().toString())) {
                    currentCompleteTypes++;
                    checkInput();
                }
                mTvStartplace.setText(data.getStringExtra("city"));
                // A result without an id extra yields "0".
                mRequest.depid = "" + data.getIntExtra("id", 0);
            } else if (requestCode == 2) {
                if (TextUtils.isEmpty(mTvDestination.getText().toString())) {
                    currentCompleteTypes++;
                    checkInput();
                }
                mTvDestination.setText(data.getStringExtra("city"));
                mRequest.desid = "" + data.getIntExtra("id", 0);
            } else if (requestCode == 3) {
                if (TextUtils.isEmpty(mTvMedium.getText().toString())) {
                    currentCompleteTypes++;
                    checkInput();
                }
                String medium = data.getStringExtra("medium");
                mTvMedium.setText(medium);
                mRequest.catid = "" + data.getIntExtra("id", 0);
            }
        }
    }

    /**
     * Choosing a tank updates the label and potid but not the fill counter, so it never changes
     * the button state.
     */
    public void showTankTypeList() {
        ScrollSelectDialog dialog = new ScrollSelectDialog(this, tankTypeList, new SelectCustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String tankType) {
                mTvTanktype.setText(tankType);
                mRequest.potid = "" + DB_TankBean.selectIdByName(PublishActivity.this, tankType);
            }

            @Override
            public void doCancel(String mark) {

            }
        });
        // The dialog can only be closed through its confirm or cancel actions; cancel leaves the
        // previous choice in place.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
