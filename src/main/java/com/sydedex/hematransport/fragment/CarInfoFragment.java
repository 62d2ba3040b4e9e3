/*
 * Shows a paged, filterable list of car sources and lets a signed-in user phone the poster. One
 * CarInfoRequest holds the device id, the origin, destination and tank-type filters, and the next
 * page number. Filter changes come in as EventBus events or from the tank dialog; they reset the
 * page to 1 and call getCars. getCars sends the request as JSON. On reply it drops stale answers,
 * decrypts the body, then either replaces the rows (page 1) or appends them, and moves the page
 * forward. The refresh spinner also acts as a busy flag, so scroll-triggered loads do not overlap.
 */
package com.sydedex.hematransport.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sydedex.hematransport.BaseFragment;
import com.sydedex.hematransport.MyApplication;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.constant.UrlConstant;
import com.sydedex.hematransport.activity.CityListActivity;
import com.sydedex.hematransport.activity.LoginActivity;
import com.sydedex.hematransport.activity.MainActivity;
import com.sydedex.hematransport.adapter.CarInfoAdapter;
import com.sydedex.hematransport.bean.CarBean;
import com.sydedex.hematransport.database.DB_TankBean;
import com.sydedex.hematransport.dialog.NoticeCustomDialog;
import com.sydedex.hematransport.dialog.ScrollSelectDialog;
import com.sydedex.hematransport.dialog.SelectCustomDialog;
import com.sydedex.hematransport.entity.CarInfoRequest;
import com.sydedex.hematransport.entity.CarInfoResponse;
import com.sydedex.hematransport.event.CodeEvent;
import com.sydedex.hematransport.event.IdNameEvent;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.LogUtil;
import com.sydedex.hematransport.utils.TaskEngine;
import com.sydedex.hematransport.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

/**
* 功能：车源信息
*/

public class CarInfoFragment extends BaseFragment {

    /**
     * ButterKnife binds these views in onCreateView. The three text views show the chosen filters,
     * and tapping one opens its picker.
     */
    @BindView(R.id.tv_startplace_info_car)
    TextView mTvStartplace;
    @BindView(R.id.tv_destination_info_car)
    TextView mTvDestination;
    @BindView(R.id.tv_tanktype_info_car)
    TextView mTvTanktype;
    @BindView(R.id.srl_info_car)
    SwipeRefreshLayout mSrl;
    @BindView(R.id.lv_info_car)
    ListView mLvCar;
    private CarInfoAdapter mAdapter;
    /**
     * Shared, mutable query state. Events and the tank dialog set the filters, and getCars moves
     * the page forward. Its JSON form also tells which reply belongs to the latest request.
     */
    private CarInfoRequest request = new CarInfoRequest();
    /**
     * Tank-type names for the picker. They are filled from the database on first use, with "全部"
     * (all) inserted at index 0.
     */
    private ArrayList<String> tankTypeList = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_car, container, false);
        // Binding must happen before initView, because initView uses every bound view.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }


    /**
     * Wires up the list, refresh and scroll listeners, sets the default filters and starts the
     * first load. The EventBus register here pairs with the unregister in onDestroyView.
     */
    private void initView() {
        EventBus.getDefault().register(this);
        mAdapter = new CarInfoAdapter(getActivity());
        mLvCar.setAdapter(mAdapter);
        mLvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When not signed in, a tap opens the login screen instead of any contact action.
                if(!CommonUtils.isLogin()){ //未登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    CarBean bean = (CarBean) mAdapter.getItem(position);
                    // The user's uid is turned into a string and compared with the listing's uid.
                    // A match means the user tapped their own listing, which only shows a notice.
                    if (("" + MyApplication.getApplication().getUserMsg().getUid()).equals(bean.getUid())) {
                        NoticeCustomDialog dialog = new NoticeCustomDialog(getActivity(), "呀！点到了自己发布的信息",
                                "知道了");
                        // Not cancelable, so the back key does not dismiss the notice.
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        ((MainActivity)getActivity()).connectPhone("电话联系车主\n请告知从示例物流看到的",
                                bean.getPhone());
                    }
                }
            }
        });
        mSrl.setColorSchemeResources(R.color.colorPrimary);
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turning the spinner on before getCars marks a load as running, which the scroll
                // listener checks so it does not start a second load.
                mSrl.setRefreshing(true);
                request.setPage(1);
                getCars();
            }
        });
        // Added to the list's parent so that setEmptyView can show it when the adapter has no
        // rows. It starts as GONE, and the ListView switches it on and off.
        TextView emptyView = new TextView(getActivity());
        //空数据时自动显示的view
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setTextColor(Color.parseColor("#999999"));
        emptyView.setText("暂无数据");
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) mLvCar.getParent()).addView(emptyView);
        mLvCar.setEmptyView(emptyView);

        mLvCar.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set once a load-more fires, so later onScroll calls at the bottom do not fire again.
            // It is cleared at the top or anywhere in between.
            private boolean hasGetMore = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is turned on only at the very top or on an empty list, so a swipe
                // partway down the list cannot start it.
                if (firstVisibleItem == 0 && (totalItemCount == 0 ||
                        CommonUtils.isListViewReachTopEdge(mLvCar))) {
                    //这里是下拉刷新
                    mSrl.setEnabled(true);
                    hasGetMore = false;
                } else if (!hasGetMore && totalItemCount != visibleItemCount &&
                        firstVisibleItem + visibleItemCount == mAdapter.getCount() &&
                        CommonUtils.isListViewReachBottomEdge(mLvCar)) {
                    //这里是上拉加载更多
                    if (!mSrl.isRefreshing()) {
                        //这个判断是防止一次加载未完成，重复加载的情况
                        hasGetMore = true;
                        // Load-more needs the last row on screen and a list taller than the
                        // screen. Example: with 10 rows, 6 visible and first visible 4, 4+6 equals
                        // 10, so the next page loads. With 5 rows all visible, the total equals
                        // the visible count, so nothing loads.
                        mSrl.setRefreshing(true);
                        getCars();
                    }
                } else {
                    // Anywhere else, or just after a load-more has fired, pull-to-refresh is
                    // turned off and the flag is cleared.
                    mSrl.setEnabled(false);
                    hasGetMore = false;
                }
            }
        });
        //设置参数
        request.setDeviceid(CommonUtils.getDeviceid());
        // Defaults are the first page and 0 for origin, destination and tank type, which means no
        // filter.
        request.setPage(1);
        request.setDepid(0);
        request.setDesid(0);
        request.setPotid(0);
        //加载数据
        getCars();
    }

    /**
     * Each picker first checks its data-loaded flag from MyApplication through
     * CommonUtils.showWarinig, and opens only when that returns true.
     */
    @OnClick({R.id.tv_startplace_info_car, R.id.tv_destination_info_car, R.id.tv_tanktype_info_car})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_startplace_info_car:
                if (CommonUtils.showWarinig(MyApplication.isAreaOk)) {
                    // The mark passed to the city picker comes back as the IdNameEvent code, which
                    // tells origin from destination.
                    startActivity(new Intent(getActivity(), CityListActivity.class).putExtra("mark", EventBusMark.Car_StartPlace_Return));
                }
                break;
            case R.id.tv_destination_info_car:
                if (CommonUtils.showWarinig(MyApplication.isAreaOk)) {
                    startActivity(new Intent(getActivity(), CityListActivity.class).putExtra("mark", EventBusMark.Car_Destination_Return));
                }
                break;
            case R.id.tv_tanktype_info_car:
                if (CommonUtils.showWarinig(MyApplication.isTankOk)) {
                    showTankTypeList();
                }
                break;
        }
    }

    /**
     * Jumps the list to its first row at once.
     */
    public void scrollToTop(){
        mLvCar.setSelection(0);
    }

    @Subscribe
    public void onEventMainThread(IdNameEvent event) {
        switch (event.code) {
            case EventBusMark.Car_StartPlace_Return:    //车源始发地
                mTvStartplace.setText(event.name);
                request.setDepid(event.id);
                startRefresh();
                break;
            case EventBusMark.Car_Destination_Return:    //车源目的地
                mTvDestination.setText(event.name);
                request.setDesid(event.id);
                startRefresh();
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(CodeEvent event) {
        switch (event.code) {
            case EventBusMark.DataGet:
                getCars();
                break;
            case EventBusMark.Car_Refresh:
                startRefresh();
                break;
        }
    }

    //选择罐类型
    public void showTankTypeList() {
        // The names are loaded only once. If the database returns nothing, "全部" is still added, so
        // the size becomes 1 and the list is not reloaded.
        if (tankTypeList.size() == 0) {
            tankTypeList = DB_TankBean.selectAll(getActivity());
            tankTypeList.add(0, "全部");
        }
        ScrollSelectDialog dialog = new ScrollSelectDialog(getActivity(), tankTypeList,
                new SelectCustomDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String tankType) {
                        // "全部" maps to a blank label and potid 0, meaning no tank filter. Any
                        // other name is looked up to its id.
                        if (tankType.equals("全部")) {
                            mTvTanktype.setText("");
                            request.setPotid(0);
                        } else {
                            mTvTanktype.setText(tankType);
                            request.setPotid(DB_TankBean.selectIdByName(getActivity(), tankType));
                        }
                        startRefresh();
                    }

                    @Override
                    public void doCancel(String mark) {

                    }
                });
        // Back and outside taps cannot close the dialog, so the user must confirm or cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //开始刷新条件或下拉刷新
    public void startRefresh() {
        // The page is reset to 1 first. A reply to the load already running is then dropped.
        request.setPage(1);
        // The spinner is only turned on if it is off. getCars runs either way, so a load that is
        // already running is replaced rather than waited on.
        if (!mSrl.isRefreshing()) {
            mSrl.setRefreshing(true);
        }
        getCars();
    }

    public void getCars() {
        // Keeps a JSON snapshot of the request as sent. The reply listener compares it with the
        // request's current JSON to spot filter or page changes made in the meantime.
        final String sent = new Gson().toJson(request);
        TaskEngine.getInstance().commonHttps(
              UrlConstant.GETCARINFO,
                sent,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // A reply to filters or a page that have changed since is dropped; the
                        // newer request is on its way.
                        if (!sent.equals(new Gson().toJson(request))) {
                            // Example: a page-3 load is running when the user picks a new origin.
                            // startRefresh sets page 1 and the new depid, so the page-3 reply no
                            // longer matches and is ignored.
                            return;
                        }
                        // This is reached only by a matching reply. A dropped stale reply
                        // therefore leaves the spinner on for the newer request.
                        if (mSrl.isRefreshing()) {
                            mSrl.setRefreshing(false);
                        }
                        //返回数据解密
                        String result = CipherHelper.Decrypt(s);
                        // Decryption output is parsed here. If Gson returns null or throws, the
                        // exception lands in catch and shows a parse-error toast.
                        try {
                            CarInfoResponse response = new Gson().fromJson(result, CarInfoResponse.class);
                            // Since the snapshot matched, this is the page that this reply
                            // answers.
                            int page = request.getPage();
                            if (response.code == 0) {
                                // A success without info changes nothing, and the page stays the
                                // same.
                                if (response.info == null) return;
                                if (response.info.size() == 0) {
                                    // An empty page 1 clears old rows so the empty view shows. An
                                    // empty later page means the end of the list; the page is not
                                    // moved forward, so a later scroll asks for it again.
                                    if (page == 1) {
                                        mAdapter.clearData();
                                    } else {
                                        ToastUtil.showDefaltToast("没有更多的数据了");
                                    }
                                } else {
                                    if (page == 1) {
                                        mAdapter.setData(response.info);
                                    } else {
                                        mAdapter.addData(response.info);
                                    }
                                    // Moved forward only after rows arrive. Example: page 1
                                    // replaces the rows and sets page 2; page 2 appends and sets
                                    // page 3.
                                    request.setPage(page + 1);
                                }
                            } else {
                                // On a server error, page 1 clears the list while later pages keep
                                // their rows. The server's msg is shown in both cases.
                                if (page == 1) mAdapter.clearData();
                                ToastUtil.showDefaltToast(response.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showDefaltToast("返回数据解析错误");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Errors skip the stale check and stop any running spinner. The page is
                        // left as it was, so a retry asks for the same page.
                        if (mSrl.isRefreshing()) {
                            mSrl.setRefreshing(false);
                        }
                        if (volleyError != null) {
                            // The HTTP status is shown only when a response arrived. Failures with
                            // no response are only logged.
                            if (volleyError.networkResponse != null) {
                                ToastUtil.showDefaltToast("网络连接错误（" +
                                        volleyError.networkResponse.statusCode + ")");
                            }
                            LogUtil.logE("TAG", volleyError.getMessage(), volleyError);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in initView. Without it, a destroyed view would keep receiving
        // events, and the next onCreateView would register this fragment a second time.
        EventBus.getDefault().unregister(this);
    }
}
