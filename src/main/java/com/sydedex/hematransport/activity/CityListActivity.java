/*
 * A city picker with a list of areas, an alphabet side bar, a floating letter overlay and a jump
 * to the search screen. Depending on the mark extra, a chosen city is returned either as an
 * activity result or as an IdNameEvent, and it is also added to the stored list of recent cities.
 * The overlay is added to the window in onCreate and must be removed in onDestroy.
 */
package com.sydedex.hematransport.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.adapter.CityListAdapter;
import com.sydedex.hematransport.bean.AreaBean;
import com.sydedex.hematransport.customview.LetterListView;
import com.sydedex.hematransport.database.DB_AreaBean;
import com.sydedex.hematransport.event.IdNameEvent;
import com.sydedex.hematransport.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 选择城市界面
 */
public class CityListActivity extends BaseActivity implements
		LetterListView.OnTouchingLetterChangedListener {
	@BindView(R.id.city_search_edittext)
	TextView mTvCitySearch;
	@BindView(R.id.lv_allcity)
	ListView mLvAllcity;
	@BindView(R.id.llv_LetterList)
	LetterListView mLlvLetterList;

	private TextView overlay;// 屏幕中间的文本显示
	private WindowManager windowManager;

	private CityListAdapter mAdapter; // 列表适配器

	/**
	 * The default of 0 returns the city through setResult, and any other value is posted on
	 * EventBus together with this mark.
	 */
	private int mark;//从哪里跳转

	/**
	 * Runs the delayed hide that is queued when a touch on the letter bar ends. If the bar is
	 * being touched again, the overlay stays shown.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (!mLlvLetterList.isTouching())
				overlay.setVisibility(View.GONE);
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		ButterKnife.bind(this);
		initOverlay();
		initView();
	}


	private void initView() {
		setTitle("选择地区");
		mark = getIntent().getIntExtra("mark", 0);
		mAdapter = new CityListAdapter(this,mark);
		mLvAllcity.setAdapter(mAdapter);
		mLlvLetterList.setOnTouchingLetterChangedListener(this);
		//城市搜索
		findViewById(R.id.home_edittext_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(CityListActivity.this, SearchActivity.class);
				searchIntent.putExtra("type", "city");
				startActivityForResult(searchIntent, 1);
			}
		});
		//点击城市回掉
		mLvAllcity.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id)
			{
				AreaBean entity = mAdapter.getItem(position);
				// Entries with id -1 do not select a city.
				if(entity.getId()!=-1){
					returnCity(entity);
				}
			}
		});
	}


	@Override
	public void onTouchingLetterChanged(String s)
	{
		// A null letter marks the end of a touch, so earlier hide messages are dropped and one new
		// hide is queued 1500 ms later. A letter with no position in the adapter changes nothing.
		if (s==null)
		{
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(), 1500);
		} else if (mAdapter.getLetterPosition(s) != null)
		{
			int pos = mAdapter.getLetterPosition(s);
			mLvAllcity.setSelection(pos);
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化汉语拼音首字母弹出提示框
	 */
	private void initOverlay()
	{
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay is not focusable and not touchable, so it never takes input and touches
		// reach the list below it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}
	/*********************************************************控件监听回调******************************************************/
	public void onBack(View v) {
		finish();
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(getActivityTitle());
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(getActivityTitle());
	}
	public void returnCity(AreaBean city)
	{
		if(mark==0){
			Intent intent = new Intent();
			intent.putExtra("city", city.getName());
			intent.putExtra("id", city.getId());
			setResult(RESULT_OK, intent);
		}else{
			// The whole-country entry is posted with an empty name.
			EventBus.getDefault().post(new IdNameEvent(mark,city.getId(),city.getName().equals("全国")?"":city.getName()));
		}
		// Recent cities are stored as at most five comma-separated ids, oldest first. For example,
		// a stored "3,7,9,11,15" plus city 20 gives "7,9,11,15,20", while choosing 9 leaves the
		// string as it is.
		if(!city.getName().equals("全国")){//不是全国，记录常用
			String hotcityString = CommonUtils.getCommonCity();
			if(TextUtils.isEmpty(hotcityString)){//不存在字符串，
				hotcityString = "" + city.getId();
			}else{
				String[] preList = hotcityString.split(",");
				ArrayList<String> preArray = new ArrayList<>();
				for(int i=0;i<preList.length;i++){
					preArray.add(preList[i]);
				}
				if(!preArray.contains(""+city.getId())){//不存在，添加
					if(preArray.size()<5){
						preArray.add(""+city.getId());
					}else{
						preArray.remove(0);
						preArray.add(""+city.getId());//移除第一个，添加最新
					}
					StringBuilder sb = new StringBuilder("");
					for (String id : preArray) {
						sb.append(id + ",");
					}
					// Drops the trailing comma left by the loop.
					sb.deleteCharAt(sb.length() - 1);
					hotcityString = sb.toString();
				}
			}
			CommonUtils.setCommonCity(hotcityString);
		}
		finish();
	}

	//搜索返回的城市
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The search screen returns only an id, so the full AreaBean is read from the database
			// and then returned like a list click.
			int id = data.getIntExtra("id",0);
			AreaBean searchCity = DB_AreaBean.selectBeanById(this,""+id);
			returnCity(searchCity);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the overlay added in initOverlay, which is a separate window view and is not
		// removed along with the activity's own views.
		windowManager.removeView(overlay);
	}
}
