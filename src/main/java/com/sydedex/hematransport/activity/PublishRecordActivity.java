/*
 * Lists the goods and car records this device has published, one list per tab, with
 * pull-to-refresh, load-more paging, and edit or delete on each row. Both tabs share a single
 * SwipeRefreshLayout spinner. Each tab pages through its own RecordRequest, which is serialized to
 * JSON, posted with the user token through TaskEngine, and answered with an encrypted body that is
 * decrypted and parsed by Gson. Tapping a row opens a two-button dialog that either opens
 * PublishActivity with the row's bean or posts a delete request. Refresh codes arriving over
 * EventBus reload a list from page one.
 */
package com.sydedex.hematransport.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.adapter.CarInfoAdapter;
import com.sydedex.hematransport.adapter.GoodInfoAdapter;
import com.sydedex.hematransport.bean.CarBean;
import com.sydedex.hematransport.bean.GoodsBean;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.constant.UrlConstant;
import com.sydedex.hematransport.dialog.DoubleSelectDialog;
import com.sydedex.hematransport.entity.BaseResponse;
import com.sydedex.hematransport.entity.CarInfoResponse;
import com.sydedex.hematransport.entity.DeleteRequest;
import com.sydedex.hematransport.entity.GoodsInfoResponse;
import com.sydedex.hematransport.entity.RecordRequest;
import com.sydedex.hematransport.event.CodeEvent;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.LogUtil;
import com.sydedex.hematransport.utils.TaskEngine;
import com.sydedex.hematransport.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class PublishRecordActivity extends BaseActivity {
    @BindView(R.id.rg_infotype_publishrecord)
    RadioGroup mRgInfotype;
    @BindView(R.id.lv_goods_publishrecord)
    ListView mLvGoods;
    @BindView(R.id.lv_car_publishrecord)
    ListView mLvCar;
    @BindView(R.id.srl_publishrecord)
    SwipeRefreshLayout mSrl;
    @BindView(R.id.rl_goods_publishrecord)
    RelativeLayout mRlGoodsPublishrecord;
    @BindView(R.id.rl_car_publishrecord)
    RelativeLayout mRlCarPublishrecord;

    private GoodInfoAdapter mGoodInfoAdapter;
    private CarInfoAdapter mCarInfoAdapter;

    /**
     * Reused request bodies for the two tabs. The page field is the next page to ask for: a
     * refresh resets it to 1, and only a non-empty reply advances it. The deviceid field is set
     * once in initView.
     */
    private RecordRequest carRequest=new RecordRequest();
    private RecordRequest goodsRequest=new RecordRequest();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishrecord);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Paired with the unregister in onDestroy; until then, refresh events reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        mGoodInfoAdapter = new GoodInfoAdapter(this);
        mCarInfoAdapter = new CarInfoAdapter(this);

        mLvGoods.setAdapter(mGoodInfoAdapter);
        mLvCar.setAdapter(mCarInfoAdapter);

        mRgInfotype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_goods_publishrecord) {
                    mRlGoodsPublishrecord.setVisibility(View.VISIBLE);
                    mRlCarPublishrecord.setVisibility(View.INVISIBLE);
                } else {
                    mRlGoodsPublishrecord.setVisibility(View.INVISIBLE);
                    mRlCarPublishrecord.setVisibility(View.VISIBLE);
                }
            }
        });
        // Checked only after the listener is attached, so that a change of selection here runs
        // through the listener and leaves the goods panel visible.
        mRgInfotype.check(R.id.rb_goods_publishrecord);

        mSrl.setColorSchemeResources(R.color.colorPrimary);
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is shared by both tabs, so the checked radio button decides which
                // list reloads from page one.
                mSrl.setRefreshing(true);
                if(mRgInfotype.getCheckedRadioButtonId()==R.id.rb_goods_publishrecord) {
                    goodsRequest.page=1;
                    getGoodsRecord();
                }

                else{
                    carRequest.page=1;
                    getCarRecord();
                }

            }
        });

        mLvGoods.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set once a load-more has started. It keeps further scroll callbacks at the bottom
            // from firing the same page again, and it clears when the list reaches its top or
            // leaves its end.
            private boolean hasGetMore = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                //顶部下拉刷新
                if (firstVisibleItem == 0 && (totalItemCount == 0 || CommonUtils.isListViewReachTopEdge(mLvGoods))) {
                    // Pull-to-refresh is enabled only while the list is at its very top or empty.
                    // Elsewhere a downward drag scrolls the list instead.
                    mSrl.setEnabled(true);
                    hasGetMore = false;
                }
                //上拉加载更多   listview的item数大于一屏
                else if (!hasGetMore
                        && totalItemCount != visibleItemCount
                        && (firstVisibleItem + visibleItemCount == mGoodInfoAdapter.getCount())
                        && CommonUtils.isListViewReachBottomEdge(mLvGoods)) {
                    // For example, with 20 rows and 8 on screen, the first visible row 12 gives 12
                    // + 8 = 20, which triggers the next page. Any load already showing the spinner
                    // blocks a new one.
                    if (!mSrl.isRefreshing()) {
                        hasGetMore = true;
                        mSrl.setRefreshing(true);
                        getGoodsRecord();
                    }
                } else {
                    // Mid-list, the swipe gesture is switched off so that dragging down scrolls
                    // the list rather than refreshing it.
                    mSrl.setEnabled(false);
                    hasGetMore = false;
                }

            }
        });

        // Same top, bottom and middle rules as the goods list, but driven by the car adapter and
        // getCarRecord.
        mLvCar.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean hasGetMore = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                //顶部下拉刷新
                if (firstVisibleItem == 0 && (totalItemCount == 0 || CommonUtils.isListViewReachTopEdge(mLvCar))) {
                    mSrl.setEnabled(true);
                    hasGetMore = false;
                }
                //上拉加载更多   listview的item数大于一屏
                else if (!hasGetMore
                        && totalItemCount != visibleItemCount
                        && (firstVisibleItem + visibleItemCount == mCarInfoAdapter.getCount())
                        && CommonUtils.isListViewReachBottomEdge(mLvCar)) {
                    if (!mSrl.isRefreshing()) {
                        hasGetMore = true;
                        mSrl.setRefreshing(true);
                        getCarRecord();
                    }
                } else {
                    mSrl.setEnabled(false);
                    hasGetMore = false;
                }

            }
        });



        mLvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Type 1 means goods and 2 means car. The same code later becomes the "type"
                // extra, the activity request code and DeleteRequest.type.
                showDialog(1,position);
            }
        });

        mLvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDialog(2,position);
            }
        });

        addEmptyView(mLvGoods);
        addEmptyView(mLvCar);

        // Both requests carry the same device id. The initial loads of the two lists go out back
        // to back, and whichever reply comes first stops the shared spinner.
        carRequest.deviceid= CommonUtils.getDeviceid();
        refreshCarRecord();

        goodsRequest.deviceid= carRequest.deviceid;
        refreshGoodsRecord();
    }

    /**
     * Restarts the car list at page 1. It is public so that the Car_Refresh event can call it too.
     * The spinner is started after the request has been queued.
     */
    public void refreshCarRecord() {
        carRequest.page=1;
        getCarRecord();
        if (!mSrl.isRefreshing())
            mSrl.setRefreshing(true);
    }

    public void refreshGoodsRecord() {
        goodsRequest.page=1;
        getGoodsRecord();
        if (!mSrl.isRefreshing())
            mSrl.setRefreshing(true);
    }


    /**
     * Puts a grey "no records" label into the list's own parent, which must be a ViewGroup. After
     * setEmptyView, the ListView itself shows the label while its adapter is empty and hides it
     * otherwise.
     */
    private void addEmptyView(ListView lv) {
        TextView emptyView = new TextView(this);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setTextColor(Color.parseColor("#999999"));
        emptyView.setText("没有记录");
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) lv.getParent()).addView(emptyView);
        lv.setEmptyView(emptyView);
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * The row is looked up again by pos when a button is pressed. The dialog cannot be dismissed
     * by back or by an outside touch, so one of the two buttons must be chosen.
     */
    private void showDialog(final int type, final int pos) {


        DoubleSelectDialog dialog = new DoubleSelectDialog(this, "修改", "删除"
                , new DoubleSelectDialog.DoubleClickListenerInterface() {
            @Override
            public void doFirstClick() {

                Intent intent=new Intent(PublishRecordActivity.this,PublishActivity.class);
                intent.putExtra("type",type);
                if(type==1) {
                    GoodsBean goodsBean = (GoodsBean) mGoodInfoAdapter.getItem(pos);
                    intent.putExtra("changedata",goodsBean);
                }
                else{
                    CarBean carBean=(CarBean)mCarInfoAdapter.getItem(pos);
                    intent.putExtra("changedata",carBean);
                }
                // The request code equals type, so 1 means a goods edit and 2 means a car edit.
                startActivityForResult(intent,type);
            }

            @Override
            public void doSecondClick() {
                if(type==1)
                    deleteRecord(1,pos);
                else
                    deleteRecord(2,pos);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

    public void getCarRecord() {
        // Records the page this call asks for, so that the reply can be checked against the
        // current page.
        final int sentPage = carRequest.page;
        TaskEngine.getInstance().tokenHttps(UrlConstant.GETOWNCARINFO, new Gson().toJson(carRequest),
                CommonUtils.getToken(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply for a page that a refresh or an earlier reply has moved past is
                        // dropped.
                        if (sentPage != carRequest.page)
                            return;
                        if (mSrl.isRefreshing())
                            mSrl.setRefreshing(false);
                        // The body comes back encrypted. Decryption runs before the try, so only
                        // parsing and list updates fall into the parse-error catch.
                        String json = CipherHelper.Decrypt(response);
                        try {
                            CarInfoResponse carInfoResponse = new Gson().fromJson(json, CarInfoResponse.class);
                            // The page this reply was sent for; a stale one was dropped above.
                            int page=carRequest.page;
                            // A Gson null result, such as from empty JSON, also ends in the catch,
                            // through the field access here. When code is 0 but info is null, the
                            // list and page stay as they are.
                            if (carInfoResponse.code == 0) {
                                if (carInfoResponse.info != null) {
                                    // An empty page 1 empties the list, which brings up the empty
                                    // label. An empty later page only shows a "no more data"
                                    // toast. Either way, page is not advanced.
                                    if(carInfoResponse.info.size()==0){
                                        if(page==1)
                                            mCarInfoAdapter.clearData();
                                        else{
                                            ToastUtil.showDefaltToast("没有更多的数据了");
                                        }
                                        return;
                                    }
                                    if(page==1)
                                        mCarInfoAdapter.setData(carInfoResponse.info);
                                    else
                                        mCarInfoAdapter.addData(carInfoResponse.info);
                                    // For example, a page-1 reply replaces the rows and the next
                                    // request asks for page 2, while a page-2 reply appends and
                                    // moves on to 3.
                                    carRequest.page=page+1;
                                }
                            }
                            else if (carInfoResponse.code == UrlConstant.TokenNullCode) {
                                CommonUtils.tokenNullDeal(PublishRecordActivity.this);
                            }
                            else {
                                // Any other code empties the list only on a first-page load. Rows
                                // already paged in are kept.
                                if(page==1)
                                    mCarInfoAdapter.clearData();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            ToastUtil.showDefaltToast("返回数据解析错误");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only errors carrying an HTTP response show their status code in a toast.
                        // Others, such as a timeout without a response, are only logged.
                        if (mSrl.isRefreshing())
                            mSrl.setRefreshing(false);
                        if (error != null) {
                            if (error.networkResponse != null)
                                ToastUtil.showDefaltToast("网络连接错误（" + error.networkResponse.statusCode + ")");
                            LogUtil.logE("TAG", error.getMessage(), error);
                        }
                    }
                });
    }

    public void getGoodsRecord() {
        // Mirrors getCarRecord for the goods tab, using its own request, URL, adapter and page
        // counter.
        final int sentPage = goodsRequest.page;
        TaskEngine.getInstance().tokenHttps(UrlConstant.GETOWNGOOGSINFO, new Gson().toJson(goodsRequest),
                CommonUtils.getToken(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply for a page that a refresh or an earlier reply has moved past is
                        // dropped.
                        if (sentPage != goodsRequest.page)
                            return;
                        if (mSrl.isRefreshing())
                            mSrl.setRefreshing(false);
                        String json = CipherHelper.Decrypt(response);
                        try {
                            GoodsInfoResponse goodsInfoResponse = new Gson().fromJson(json, GoodsInfoResponse.class);
                            int page=goodsRequest.page;
                            if (goodsInfoResponse.code == 0) {
                                if (goodsInfoResponse.info != null) {
                                    if(goodsInfoResponse.info.size()==0){
                                        if(page==1)
                                            mGoodInfoAdapter.clearData();
                                        else
                                            ToastUtil.showDefaltToast("没有更多的数据了");
                                        return;
                                    }
                                    if(page==1) {
                                        mGoodInfoAdapter.setData(goodsInfoResponse.info);
                                    }
                                    else
                                        mGoodInfoAdapter.addData(goodsInfoResponse.info);
                                    goodsRequest.page=page+1;
                                }

                            } else if (goodsInfoResponse.code == UrlConstant.TokenNullCode) {
                                CommonUtils.tokenNullDeal(PublishRecordActivity.this);
                            }else {
                                // Reads goodsRequest.page directly. Because the stale check above
                                // has passed, it equals the page this reply was sent for.
                                if(goodsRequest.page==1)
                                    mGoodInfoAdapter.clearData();
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                            ToastUtil.showDefaltToast("返回数据解析错误");
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mSrl.isRefreshing())
                            mSrl.setRefreshing(false);
                        if (error != null) {
                            if (error.networkResponse != null)
                                ToastUtil.showDefaltToast("网络连接错误（" + error.networkResponse.statusCode + ")");
                            LogUtil.logE("TAG", error.getMessage(), error);
                        }
                    }
                });
    }

    /**
     * Builds a DeleteRequest from the device id, the type code and the row's id, then removes the
     * row at pos once the server answers with code 0. The row is not reloaded afterwards.
     */
    public void deleteRecord(final int type,final int pos) {
        DeleteRequest deleteRequest=new DeleteRequest();
        deleteRequest.deviceid=CommonUtils.getDeviceid();
        deleteRequest.type=type;
        if(type==1) {
            GoodsBean goodsBean=(GoodsBean)mGoodInfoAdapter.getItem(pos);
            // Integer.parseInt throws a NumberFormatException on the UI thread for a non-numeric
            // id, before any request is sent.
            deleteRequest.id = Integer.parseInt(goodsBean.getId());
        }
        else{
            CarBean carBean=(CarBean)mCarInfoAdapter.getItem(pos);
            deleteRequest.id = Integer.parseInt(carBean.getId());
        }

        TaskEngine.getInstance().tokenHttps(UrlConstant.DELETEINFO, new Gson().toJson(deleteRequest),
                CommonUtils.getToken(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The delete reply also stops the shared spinner, even if a list load had
                        // started it.
                        if (mSrl.isRefreshing())
                            mSrl.setRefreshing(false);
                        String json = CipherHelper.Decrypt(response);
                        try {
                            BaseResponse baseResponse = new Gson().fromJson(json, BaseResponse.class);
                            if (baseResponse.code == 0) {
                                {
                                    // Removes by the position captured when the dialog opened.
                                    if(type==1)
                                        mGoodInfoAdapter.remove(pos);
                                    else
                                        mCarInfoAdapter.remove(pos);
                                    ToastUtil.showDefaltToast("删除成功");
                                }
                            }
                            else if (baseResponse.code == UrlConstant.TokenNullCode) {
                                CommonUtils.tokenNullDeal(PublishRecordActivity.this);
                            }
                            else {
                                // A server-side failure is shown using the message text the server
                                // returned.
                                ToastUtil.showDefaltToast(baseResponse.msg);
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                            ToastUtil.showDefaltToast("返回数据解析错误");
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mSrl.isRefreshing())
                            mSrl.setRefreshing(false);
                        if (error != null) {
                            if (error.networkResponse != null)
                                ToastUtil.showDefaltToast("网络连接错误（" + error.networkResponse.statusCode + ")");
                            LogUtil.logE("TAG", error.getMessage(), error);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in initView, so that no event reaches this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEventMainThread(CodeEvent event) {
        // Each refresh code reloads only its own list from page one. Any other code is ignored.
        switch (event.code) {
            case EventBusMark.Goods_Refresh:
                refreshGoodsRecord();
                break;
            case EventBusMark.Car_Refresh:
                refreshCarRecord();
                break;
        }
    }
}
