/*
 * Shows the goods categories in a list with a side letter index and a search entry, in one of two
 * modes set by the launching intent. In single-select mode one pick is returned to the caller as
 * an activity result and the screen closes. In multi-select mode the adapter collects picks, and
 * onRightTvClick posts the chosen ids over EventBus. Touching a letter jumps the list to that
 * letter's first row and shows the letter in a floating overlay window, and a delayed handler
 * message hides it after release. The search screen returns a name, which is looked up in the
 * local table and then returned or added, depending on the mode.
 */
package com.sydedex.hematransport.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.adapter.MediumListAdapter;
import com.sydedex.hematransport.bean.MediumBean;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.customview.LetterListView;
import com.sydedex.hematransport.database.DB_MediumBean;
import com.sydedex.hematransport.event.IdNameEvent;
import com.sydedex.hematransport.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class MediumActivity extends BaseActivity implements
        LetterListView.OnTouchingLetterChangedListener {
    @BindView(R.id.city_search_edittext)
    TextView mTvCitySearch;
    @BindView(R.id.lv_allmedium)
    ListView mLvAllmedium;
    @BindView(R.id.llv_LetterList)
    LetterListView mLlvLetterList;
    private MediumListAdapter mAdapter;
    /**
     * Added straight to the WindowManager rather than to the layout, so it floats above the list;
     * it starts invisible and is shown only by a letter touch.
     */
    private TextView overlay;
    private WindowManager windowManager;
    /**
     * Read from the intent's "isSingleSelect" extra and false when absent, so multi-select is the
     * default; it decides the title buttons, the adapter mode and what a search result does.
     */
    private boolean isSingleSelect = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medium);
        ButterKnife.bind(this);
        // The overlay must exist before initView registers the letter listener, because
        // onTouchingLetterChanged writes to it.
        initOverlay();
        initView();
    }

    private void initView() {
        isSingleSelect = getIntent().getBooleanExtra("isSingleSelect", false);
        if (isSingleSelect) {
            setTitle("选择品类");
        } else {
            // Only multi-select gets a second title text, since a single pick closes the screen at
            // once through returnMedium.
            setTitle("选择品类", "确定");
        }

        mTvCitySearch.setText("请输入品类名字/拼音搜索");
        mAdapter = new MediumListAdapter(this, isSingleSelect);
        mLvAllmedium.setAdapter(mAdapter);
        mLlvLetterList.setOnTouchingLetterChangedListener(this);

        findViewById(R.id.home_edittext_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MediumActivity.this,
                                SearchActivity.class);
                        intent.putExtra("type", "medium");
                        // Request code 1 must match the check in onActivityResult, or the search
                        // result is ignored.
                        startActivityForResult(intent, 1);
                    }
                });

    }

    /**
     * Every message, whatever its content, hides the overlay unless a finger is back on the index;
     * returning false marks the message as not consumed.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!mLlvLetterList.isTouching()) {
                overlay.setVisibility(View.GONE);
            }
            return false;
        }
    });

    @Override
    public void onTouchingLetterChanged(String s) {
        // A null letter is taken as the end of a touch; clearing pending messages first means only
        // the latest release counts, so releases at 0 ms and 1000 ms hide the overlay at 2500 ms,
        // not at 1500 ms.
        if (s == null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), 1500);
        } else {
            // Letters with no rows give null and are skipped, so the overlay keeps showing the
            // previous letter; the Integer is unboxed on the next line.
            if (mAdapter.getLetterPosition(s) != null) {
                int position = mAdapter.getLetterPosition(s);
                mLvAllmedium.setSelection(position);
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(
                R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // NOT_TOUCHABLE and NOT_FOCUSABLE let touches and key events pass through the overlay to
        // the list and index below, and TRANSLUCENT keeps its background see-through.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    public void onBack(View view) {
        finish();
    }

    public void onRightTvClick(View view) {
        // Saves the chosen ids, then posts an event marked Goods_Medium_Return with the count and
        // ids for subscribers before closing.
        CommonUtils.setSelectMedium(mAdapter.getChooseIds());
        EventBus.getDefault().post(
                new IdNameEvent(EventBusMark.Goods_Medium_Return, mAdapter
                        .getChooseNum(), mAdapter.getChooseIds()));
        finish();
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

    /**
     * The caller reads the "medium" extra for the name and the "id" extra for the id; medium must
     * not be null.
     */
    public void returnMedium(MediumBean medium) {
        Intent intent = new Intent();
        intent.putExtra("medium", medium.getName());
        intent.putExtra("id", medium.getId());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra("select");
            // The search gives back only a name under "select", so the full bean is fetched by
            // that name from the local table.
            MediumBean entity = DB_MediumBean.selectBeanByName(this, name);
            if (isSingleSelect) {
                returnMedium(entity);
            } else {
                addChooseItem(entity);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 移除选中的
     *
     * @param entity
     */
    public void deleteChooseItem(MediumBean entity) {
        mAdapter.deleteItem(entity);
    }

    /**
     * 添加选中的
     *
     * @param entity
     */
    public void addChooseItem(MediumBean entity) {
        mAdapter.addItem(entity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the window added in initOverlay; without this the overlay would stay attached to
        // the window manager after the activity is gone.
        windowManager.removeView(overlay);
    }
}
