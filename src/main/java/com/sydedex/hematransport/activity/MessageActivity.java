/*
 * Shows the user's messages as a paged list with pull-to-refresh at the top and load-more at the
 * bottom, fetched through TaskEngine with encrypted JSON replies. The page field holds the next
 * page to request. Refresh, a new intent and a Msg event on the bus all reset it to 1, and each
 * non-empty reply increments it; page 1 replaces the adapter's data and later pages are appended.
 * The swipe layout's refreshing state also serves as the in-flight flag that holds back extra
 * load-more requests. After a first page with items arrives, setMsgRead(0) is sent, and its
 * success posts Msg_Read. The activity registers on EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.sydedex.hematransport.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.adapter.MessageAdapter;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.constant.UrlConstant;
import com.sydedex.hematransport.entity.BaseResponse;
import com.sydedex.hematransport.entity.ChangeMsgStateRequest;
import com.sydedex.hematransport.entity.MessageRequest;
import com.sydedex.hematransport.entity.MessageResponse;
import com.sydedex.hematransport.event.CodeEvent;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.LogUtil;
import com.sydedex.hematransport.utils.NetworkUtils;
import com.sydedex.hematransport.utils.TaskEngine;
import com.sydedex.hematransport.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity {
    private ListView mLvMessage;
    private SwipeRefreshLayout mSrl;
    private MessageAdapter adapter;
    /**
     * Next page to request; it starts at 1 and is incremented only by the list response handler.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // 注册EventBus事件
        EventBus.getDefault().register(this);

        setTitle("消息");
        mLvMessage = (ListView) findViewById(R.id.lv_message);
        mSrl = (SwipeRefreshLayout) findViewById(R.id.sfl_message);
        TextView emptyView = new TextView(this);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setTextColor(Color.parseColor("#999999"));
        emptyView.setText("暂无消息");
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) mLvMessage.getParent()).addView(emptyView);
        mLvMessage.setEmptyView(emptyView);

        adapter = new MessageAdapter(this);
        mLvMessage.setAdapter(adapter);

        mSrl.setColorSchemeResources(R.color.colorPrimary);
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                mSrl.setRefreshing(true);
                // Resetting page before the request makes the reply replace the list instead of
                // appending to it.
                page = 1;
                getMsgList(page);
            }
        });

        mLvMessage.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set when a load-more fires and cleared when the list moves elsewhere, so resting at
            // the bottom sends only one request per arrival.
            private boolean hasGetMore = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the list is at its very top or empty, so
                // pulling down mid-list scrolls instead.
                if (firstVisibleItem == 0 && (totalItemCount == 0 || CommonUtils.isListViewReachTopEdge(mLvMessage))) {
                    mSrl.setEnabled(true);
                    hasGetMore = false;
                } else if (!hasGetMore && totalItemCount != visibleItemCount
                        && firstVisibleItem
                        + visibleItemCount == adapter.getCount()
                        && CommonUtils.isListViewReachBottomEdge(mLvMessage)) {
                    // Reached only when the list overflows the screen and its last row is fully
                    // shown: for example, 20 items with first visible 12 and 8 visible gives 12 +
                    // 8 = 20; the refreshing check stops a second request while one is still open.
                    if (!mSrl.isRefreshing()) {
                        hasGetMore = true;
                        mSrl.setRefreshing(true);
                        getMsgList(page);
                    }
                } else {
                    // Away from the top, the swipe layout is disabled so downward drags scroll the
                    // list.
                    mSrl.setEnabled(false);
                    hasGetMore = false;
                }
            }
        });

        getMsgList(page);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reloads from page 1, so the list shows fresh data when the activity is
        // brought back.
        if (!mSrl.isRefreshing()) {
            mSrl.setRefreshing(true);
        }
        page = 1;
        getMsgList(page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解注册EventBus事件
        EventBus.getDefault().unregister(this);
    }

    // 接收订阅类型CodeEvent事件
    @Subscribe
    public void onEventMainThread(CodeEvent event) {
        // Only the Msg code reloads; every other code is ignored, including Msg_Read, which this
        // activity posts itself, so its own read notice does not trigger a reload.
        switch (event.code) {
            case EventBusMark.Msg:
                if (!mSrl.isRefreshing()) {
                    mSrl.setRefreshing(true);
                }
                page = 1;
                getMsgList(page);
                break;
        }
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * The response handlers read the page field, which decides whether data is replaced or
     * appended. Nothing is sent without a network, and the spinner is cleared.
     */
    public void getMsgList(int requestPage) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            MessageRequest request = new MessageRequest();
            request.deviceid = CommonUtils.getDeviceid();
            request.type_id = 0;
            request.page = requestPage;
            Response.Listener mListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A reply for a page that a reload has since replaced is dropped; the spinner
                    // stays on for the reload.
                    if (requestPage != page) {
                        return;
                    }
                    if (mSrl.isRefreshing()) {
                        mSrl.setRefreshing(false);
                    }
                    // Any exception after this point, such as bad JSON or a null field, ends in
                    // the parse-error toast, and page stays as it was.
                    String res = CipherHelper.Decrypt(response);
                    try {
                        MessageResponse messageResponse = new Gson().fromJson(res,
                                MessageResponse.class);
                        if (messageResponse.code == 0) {
                            if (messageResponse.info != null) {
                                // An empty page 1 clears the adapter so the empty view shows; an
                                // empty later page only shows a toast and leaves page unchanged,
                                // so the next load-more asks for the same page again.
                                if (messageResponse.info.size() == 0) {
                                    if (MessageActivity.this.page == 1) {
                                        adapter.setData(new ArrayList<>());
                                    } else {
                                        ToastUtil.showDefaltToast("没有更多的数据了");
                                    }
                                } else {
                                    if (MessageActivity.this.page == 1) {
                                        adapter.setData(messageResponse.info);
                                        // Sent only when a first page with items arrives, not for
                                        // appended pages.
                                        setMsgRead(0);
                                    } else {
                                        adapter.addData(messageResponse.info);
                                    }
                                    // Incremented only after a page with items: after page 1
                                    // loads, page becomes 2 and the next load-more requests page
                                    // 2.
                                    MessageActivity.this.page++;
                                }
                            }
                        } else if (messageResponse.code == UrlConstant.TokenNullCode) {
                            // The token-missing code is handed to CommonUtils.tokenNullDeal
                            // instead of showing the server message.
                            CommonUtils.tokenNullDeal(MessageActivity.this);
                        } else {
                            ToastUtil.showDefaltToast(messageResponse.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showDefaltToast("返回数据解析错误");
                    }
                }
            };
            Response.ErrorListener mErrorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the spinner is cleared and page is left alone, so the next
                    // attempt retries the same page; the status-code toast appears only when the
                    // server sent a response.
                    if (mSrl.isRefreshing()) {
                        mSrl.setRefreshing(false);
                    }
                    if (error != null) {
                        if (error.networkResponse != null) {
                            ToastUtil.showDefaltToast("网络连接错误（"
                                    + error.networkResponse.statusCode + ")");
                        }
                        LogUtil.logE("TAG", error.getMessage(), error);
                    }
                }
            };
            // 访问服务器
            TaskEngine.getInstance().tokenHttps(UrlConstant.MESSAGEINFO,
                    new Gson().toJson(request), CommonUtils.getToken(), mListener, mErrorListener);
        } else {
            // The caller turned the spinner on; it is the in-flight flag, so it is cleared here.
            mSrl.setRefreshing(false);
        }
    }

    // 设置消息已读状态
    public void setMsgRead(int id) {
        // Fire and forget: there is no spinner and no retry, and failures are only logged, except
        // that a token-missing reply goes to tokenNullDeal.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ChangeMsgStateRequest request = new ChangeMsgStateRequest();
            request.id = id;
            request.deviceid = CommonUtils.getDeviceid();
            Response.Listener mListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String res = CipherHelper.Decrypt(response);
                    try {
                        BaseResponse baseResponse = new Gson().fromJson(res,
                                BaseResponse.class);
                        // Other screens subscribe to Msg_Read; it is posted only when the server
                        // reports success.
                        if (baseResponse.code == 0) {
                            // 广播已读状态更新成功
                            EventBus.getDefault().post(
                                    new CodeEvent(EventBusMark.Msg_Read));
                        } else if (baseResponse.code == UrlConstant.TokenNullCode) {
                            CommonUtils.tokenNullDeal(MessageActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Response.ErrorListener mErrorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.logE("TAG", error.getMessage(), error);
                }
            };
            // 访问服务器
            TaskEngine.getInstance().tokenHttps(UrlConstant.MSGSETREAD,
                    new Gson().toJson(request), CommonUtils.getToken(), mListener, mErrorListener);
        }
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
}
