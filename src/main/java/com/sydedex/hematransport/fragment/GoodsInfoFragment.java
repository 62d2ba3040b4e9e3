/*
 * Shows a paged list of goods postings that can be filtered by departure place, destination and
 * category, and lets a signed-in user phone a posting's owner. All filters and the next page to
 * fetch live in mRequest, which picker activities update by posting IdNameEvents back over
 * EventBus. refreshData resets to page 1 and calls getGoods, which sends mRequest as JSON,
 * decrypts and parses the reply, and then replaces or appends adapter rows and advances the page.
 * Pull-to-refresh and reaching the list bottom both go through getGoods, and the swipe spinner's
 * refreshing state stops a second load-more from starting. The fragment registers with EventBus in
 * initView and unregisters in onDestroyView.
 */
package com.sydedex.hematransport.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.sydedex.hematransport.activity.MediumActivity;
import com.sydedex.hematransport.adapter.GoodInfoAdapter;
import com.sydedex.hematransport.bean.GoodsBean;
import com.sydedex.hematransport.dialog.NoticeCustomDialog;
import com.sydedex.hematransport.entity.GoodsInfoRequest;
import com.sydedex.hematransport.entity.GoodsInfoResponse;
import com.sydedex.hematransport.event.CodeEvent;
import com.sydedex.hematransport.event.IdNameEvent;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.LogUtil;
import com.sydedex.hematransport.utils.TaskEngine;
import com.sydedex.hematransport.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class GoodsInfoFragment extends BaseFragment {

    @BindView(R.id.tv_startplace_info_goods)
    TextView mTvStartplace;
    @BindView(R.id.tv_destination_info_goods)
    TextView mTvDestination;
    @BindView(R.id.tv_mediumnum_info_goods)
    TextView mTvMediumnum;
    @BindView(R.id.lv_info_goods)
    ListView mLvGoods;
    @BindView(R.id.srl_info_goods)
    SwipeRefreshLayout mSrl;
    @BindView(R.id.rl_medium_info_goods)
    RelativeLayout mRlMedium;

    /**
     * Holds the current filters and the next page number, and its JSON form identifies a request
     * so that stale replies can be recognised.
     */
    private GoodsInfoRequest mRequest = new GoodsInfoRequest();
    private int page;
    private String startid = "0";
    private GoodInfoAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_goods, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        EventBus.getDefault().register(this);
        mAdapter = new GoodInfoAdapter(getActivity());
        mLvGoods.setAdapter(mAdapter);
        mLvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The login check comes first, so getUserMsg is only read for a signed-in user.
                if (!CommonUtils.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                GoodsBean bean = (GoodsBean) mAdapter.getItem(position);
                // Appending "" turns the user's id into a String so equals compares text with the
                // posting's uid; a match means the user tapped their own posting, which shows a
                // notice dialog instead of a phone prompt.
                if ((MyApplication.getApplication().getUserMsg().getUid() + "").equals(bean.getUid())) {
                    NoticeCustomDialog dialog = new NoticeCustomDialog(getActivity(), "呀！点到了自己发布的信息", "知道了");
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    ((MainActivity) getActivity()).connectPhone("电话联系货主\n请告知从青松物流看到的", bean.getPhone());
                }
            }
        });

        mSrl.setColorSchemeResources(R.color.colorPrimary);
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSrl.setRefreshing(true);
                mRequest.setPage(1);
                getGoods();
            }

        });

        // setEmptyView only displays a view that is already in the hierarchy, so the placeholder
        // is added to the list's parent; the list then toggles it whenever the adapter is empty.
        TextView emptyView = new TextView(getActivity());
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setTextColor(Color.parseColor("#999999"));
        emptyView.setText("暂无数据");
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) mLvGoods.getParent()).addView(emptyView);
        mLvGoods.setEmptyView(emptyView);

        mLvGoods.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean hasGetMore = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // At the very top, or with an empty list, swipe-to-refresh is enabled. At the
                // bottom of a list longer than the screen, the next page is loaded once. Elsewhere
                // swipe is disabled so a downward drag mid-list scrolls instead of refreshing. For
                // example, 20 rows with the first visible at 12 and 8 visible gives 12 + 8 == 20,
                // so at the bottom edge a load starts.
                if (firstVisibleItem == 0 && (totalItemCount == 0 || CommonUtils.isListViewReachTopEdge(mLvGoods))) {
                    mSrl.setEnabled(true);
                    hasGetMore = false;
                } else if (!hasGetMore && totalItemCount != visibleItemCount && (firstVisibleItem + visibleItemCount) == mAdapter.getCount() && CommonUtils.isListViewReachBottomEdge(mLvGoods)) {
                    // A running spinner means a request is already in flight, and then no further
                    // page is requested; hasGetMore also keeps one bottom visit from firing
                    // repeatedly.
                    if (!mSrl.isRefreshing()) {
                        hasGetMore = true;
                        mSrl.setRefreshing(true);
                        getGoods();
                    }
                } else {
                    mSrl.setEnabled(false);
                    hasGetMore = false;
                }
            }
        });

        mRequest.setDeviceid(CommonUtils.getDeviceid());
        mRequest.setPage(1);
        mRequest.setDepid(0);
        mRequest.setDesid(0);

        // The saved category selection is a comma-separated id list, and the badge shows how many
        // parts it has: "3,7,9" shows 3, while an empty selection sends catid "0" and shows 0.
        String medium = CommonUtils.getSelectMedium();
        if (TextUtils.isEmpty(medium)) {
            mRequest.setCatid("0");
            mTvMediumnum.setText("0");
        } else {
            mRequest.setCatid(medium);
            mTvMediumnum.setText(medium.split(",").length + "");
        }

        refreshData();
    }

    /**
     * Each picker opens only when showWarinig returns true for its data flag, and the "mark" extra
     * is the event code the picker posts back, which selects the branch in
     * onEventMainThread(IdNameEvent).
     */
    @OnClick({R.id.tv_startplace_info_goods, R.id.tv_destination_info_goods, R.id.rl_medium_info_goods})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_startplace_info_goods:
                if (CommonUtils.showWarinig(MyApplication.isAreaOk)) {
                    startActivity(new Intent(getActivity(), CityListActivity.class).putExtra("mark", EventBusMark.Goods_StartPlace_Return));
                }
                break;

            case R.id.tv_destination_info_goods:
                if (CommonUtils.showWarinig(MyApplication.isAreaOk)) {
                    startActivity(new Intent(getActivity(), CityListActivity.class).putExtra("mark", EventBusMark.Goods_Destination_Return));
                }
                break;

            case R.id.rl_medium_info_goods:
                if (CommonUtils.showWarinig(MyApplication.isMediumOk)) {
                    startActivity(new Intent(getActivity(), MediumActivity.class).putExtra("mark", EventBusMark.Goods_Medium_Return).putExtra("isSingleSelect", false));
                }

                break;

            default:
                break;
        }
    }

    /**
     * Jumps the list to its first row without animation.
     */
    public void scrollToTop() {
        mLvGoods.setSelection(0);
    }

    @Subscribe
    public void onEventMainThread(IdNameEvent event) {
        switch (event.code) {
            case EventBusMark.Goods_StartPlace_Return:
                mTvStartplace.setText(event.name);
                mRequest.setDepid(event.id);
                refreshData();
                break;

            case EventBusMark.Goods_Destination_Return:
                mTvDestination.setText(event.name);
                mRequest.setDesid(event.id);
                refreshData();
                break;

            case EventBusMark.Goods_Medium_Return:
                mTvMediumnum.setText(event.id + "");
                mRequest.setCatid(event.name.length() > 0 ? event.name : "0");
                refreshData();
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(CodeEvent event) {
        switch (event.code) {
            case EventBusMark.DataGet:
                refreshData();
                break;
            case EventBusMark.Goods_Refresh:
                refreshData();
                break;
            default:
                break;
        }
    }

    /**
     * Setting the spinner before fetching also blocks the scroll listener from starting a
     * concurrent load-more.
     */
    public void refreshData() {
        mRequest.setPage(1);
        if (!mSrl.isRefreshing()) {
            mSrl.setRefreshing(true);
        }
        getGoods();
    }

    public void getGoods() {
        // The snapshot includes the page number, so a page advance or a filter change made after
        // sending both make this reply stale.
        final String sent = new Gson().toJson(mRequest);
        TaskEngine.getInstance().commonHttps(UrlConstant.GETGOOGSINFO, sent, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseText) {
                // A reply to filters or a page that have changed since is dropped; the newer
                // request is on its way.
                if (!sent.equals(new Gson().toJson(mRequest))) {
                    return;
                }
                // The spinner is only cleared for the current reply, so a stale one leaves it
                // running for the newer request.
                if (mSrl.isRefreshing()) {
                    mSrl.setRefreshing(false);
                }
                // If the text fails to parse, or parses to null, an exception lands in the catch
                // below and a parse-error toast is shown.
                String decrypted = CipherHelper.Decrypt(responseText);
                try {
                    GoodsInfoResponse response = new Gson().fromJson(decrypted, GoodsInfoResponse.class);
                    // Page 1 replaces the rows and later pages append. For example, after page 1
                    // loads the page becomes 2. An empty page 2 only shows a toast and leaves the
                    // page at 2, so the next bottom scroll asks for page 2 again.
                    int page = mRequest.getPage();
                    if (response.code == 0) {
                        if (response.info != null) {
                            if (response.info.size() == 0) {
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
                                mRequest.setPage(page + 1);
                            }
                        }
                    } else {
                        // When the server returns an error code, the list is emptied only for a
                        // first-page request, so rows already loaded stay visible if a later page
                        // fails.
                        if (mRequest.getPage() == 1) {
                            mAdapter.clearData();
                        }
                        ToastUtil.showDefaltToast(response.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showDefaltToast("返回数据解析错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Unlike the success path, this clears the spinner even for an outdated request.
                if (mSrl.isRefreshing()) {
                    mSrl.setRefreshing(false);
                }
                if (volleyError != null) {
                    // The status code is shown only when an HTTP response arrived; other failures
                    // are only logged.
                    if (volleyError.networkResponse != null) {
                        ToastUtil.showDefaltToast("网络连接错误（" + volleyError.networkResponse.statusCode + ")");
                    }
                    LogUtil.logE("TAG", volleyError.getMessage(), volleyError);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in initView; without it the bus would keep delivering
        // events to a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }
}
