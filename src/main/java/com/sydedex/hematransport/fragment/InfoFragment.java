/*
 * Hosts the goods list and CarInfoFragment as child fragments in one container and switches
 * between them with a radio group by hiding one and showing the other. It also manages an
 * unread-message indicator, which is set from the user's new_message count and updated by Msg_Read
 * and Info_Refresh events. Tapping the message area opens the login screen or the message screen.
 * Analytics page timing is started in onResume and ended in onPause.
 */
package com.sydedex.hematransport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydedex.hematransport.BaseFragment;
import com.sydedex.hematransport.MyApplication;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.activity.LoginActivity;
import com.sydedex.hematransport.activity.MessageActivity;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.event.CodeEvent;
import com.sydedex.hematransport.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class InfoFragment extends BaseFragment {

    @BindView(R.id.rg_infotype_info)
    RadioGroup mRgInfotype;
    @BindView(R.id.iv_messagealert_info)
    ImageView mIvMessagealert;
    @BindView(R.id.rl_message_info)
    RelativeLayout mRlMessage;

    private GoodsInfoFragment mGoodsInfoFragment;
    private CarInfoFragment mCarInfoFragment;
    private android.support.v4.app.FragmentManager fm;
    private android.support.v4.app.FragmentTransaction ft;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        EventBus.getDefault().register(this);
        fm = getChildFragmentManager();
        // A recreated view keeps the two lists that the child manager restored.
        mGoodsInfoFragment = (GoodsInfoFragment) fm.findFragmentByTag("mGoodsInfoFragment");
        mCarInfoFragment = (CarInfoFragment) fm.findFragmentByTag("mCarInfoFragment");
        // Both children are created and added together in one transaction, and only when none was
        // found. Afterwards they are hidden and shown, never replaced, so each list keeps its rows
        // and scroll position across tab switches.
        if (mGoodsInfoFragment == null) {
            mGoodsInfoFragment = new GoodsInfoFragment();
            mCarInfoFragment = new CarInfoFragment();
            ft = fm.beginTransaction();
            ft.add(R.id.fragment_info, mGoodsInfoFragment, "mGoodsInfoFragment").
                    add(R.id.fragment_info, mCarInfoFragment, "mCarInfoFragment").
                    commit();
        }

        mRgInfotype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_goods_info) {
                    ft = fm.beginTransaction();
                    ft.hide(mCarInfoFragment).show(mGoodsInfoFragment).commit();
                } else {
                    ft = fm.beginTransaction();
                    ft.hide(mGoodsInfoFragment).show(mCarInfoFragment).commit();
                }
            }
        });

        // Starts on the goods tab; when this changes the checked button, the listener above hides
        // the car list.
        mRgInfotype.check(R.id.rb_goods_info);

        // The indicator is touched only for a signed-in user: a new_message count of 0 hides it
        // and any other value shows it.
        if (CommonUtils.isLogin()) {
            if (MyApplication.getApplication().getUserMsg().getNew_message() == 0) {
                mIvMessagealert.setVisibility(View.GONE);
            } else {
                mIvMessagealert.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Forwards to whichever child list the checked tab is showing.
     */
    public void scrollToTop() {
        if (mRgInfotype.getCheckedRadioButtonId() == R.id.rb_goods_info) {
            mGoodsInfoFragment.scrollToTop();
        } else {
            mCarInfoFragment.scrollToTop();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The start call here and the end call in onPause use the same page name, so the time
        // between them is counted for one page.
        MobclickAgent.onPageStart("信息列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("信息列表");
    }
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @OnClick(R.id.rl_message_info)
    public void onClick() {
        if (!CommonUtils.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), MessageActivity.class));
        }
    }

    @Subscribe
    public void onEventMainThread(CodeEvent event) {
        // Msg_Read hides the indicator at once, while Info_Refresh rereads the count, but only for
        // a signed-in user.
        if (event.code == EventBusMark.Msg_Read)
            mIvMessagealert.setVisibility(View.GONE);
        else if (event.code == EventBusMark.Info_Refresh && CommonUtils.isLogin()) {
            if (MyApplication.getApplication().getUserMsg().getNew_message() == 0) {
                mIvMessagealert.setVisibility(View.GONE);
            } else {
                mIvMessagealert.setVisibility(View.VISIBLE);
            }
        }
    }
}
