/*
 * Shows the signed-in user's phone number and level, and opens a screen for each of six entries.
 * onCreateView finds the two labels, attaches this fragment as click listener, registers with
 * EventBus and fills the labels; login, logout and info-refresh events refill them through
 * initData. onClick sends any tap to the login screen when nobody is logged in. The EventBus
 * registration in onCreateView is undone in onDestroyView, so events only reach the fragment while
 * its views exist.
 */
package com.sydedex.hematransport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.sydedex.hematransport.BaseFragment;
import com.sydedex.hematransport.MyApplication;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.activity.AboutAppActivity;
import com.sydedex.hematransport.activity.LoginActivity;
import com.sydedex.hematransport.activity.MyInfoActivity;
import com.sydedex.hematransport.activity.MyInviterActivity;
import com.sydedex.hematransport.activity.PublishRecordActivity;
import com.sydedex.hematransport.bean.UserMsg;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.event.CodeEvent;
import com.sydedex.hematransport.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * "我的"页：手机号和会员等级，以及各功能入口。未登录时各入口先打开登录界面。
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Refilled by initData whenever login state or profile data changes.
     */
    private TextView mTvPhone;
    private TextView mTvLevel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        mTvPhone = (TextView) view.findViewById(R.id.tv_phone_mine);
        mTvLevel = (TextView) view.findViewById(R.id.tv_level_mine);
        // 布局里的 android:onClick 会找宿主 MainActivity，所以在这里设置监听
        int[] ids = {R.id.tv_myinfo_mine, R.id.tv_record_mine, R.id.tv_inviter_mine,
                R.id.tv_charge_mine, R.id.tv_about_mine, R.id.tv_feedback_mine};
        // Every id in the array must exist in fragment_mine, or findViewById returns null and
        // setOnClickListener throws.
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Registered here and unregistered in onDestroyView, keeping subscriptions paired with the
        // view's lifetime so handlers never touch released labels.
        EventBus.getDefault().register(this);
        // Runs after the labels are found, since it writes to both.
        initData();
        return view;
    }

    private void initData() {
        if (CommonUtils.isLogin()) {
            // Assumes a logged-in state means the application already holds a non-null UserMsg.
            UserMsg userMsg = MyApplication.getApplication().getUserMsg();
            mTvPhone.setText(userMsg.getMobile());
            mTvLevel.setText(userMsg.getLevel_text());
        } else {
            mTvPhone.setText("未登录");
            // Clears the level so a previous user's level does not remain after logout.
            mTvLevel.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // The gate covers all six entries, including about and feedback.
        if (!CommonUtils.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.tv_myinfo_mine:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.tv_record_mine:
                startActivity(new Intent(getActivity(), PublishRecordActivity.class));
                break;
            case R.id.tv_inviter_mine:
                startActivity(new Intent(getActivity(), MyInviterActivity.class));
                break;
            case R.id.tv_charge_mine:
                // Opens the membership charge flow only when CommonUtils.showWarinig returns true
                // for the current isVipOk flag.
                if (CommonUtils.showWarinig(MyApplication.isVipOk)) {
                    CommonUtils.onCharge(getActivity(), "开通会员，享受更多服务");
                }
                break;
            case R.id.tv_about_mine:
                startActivity(new Intent(getActivity(), AboutAppActivity.class));
                break;
            case R.id.tv_feedback_mine:
                FeedbackAPI.openFeedbackActivity();
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(CodeEvent event) {
        // 1 登录，2 退出登录，18 用户信息已刷新
        if (event.code == EventBusMark.Login || event.code == EventBusMark.Logout || event.code == EventBusMark.Info_Refresh) {
            // Other event codes are ignored.
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must pair with onPageEnd using the same page name for the analytics duration to be
        // counted.
        MobclickAgent.onPageStart("我的");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no event arrives while the view is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
