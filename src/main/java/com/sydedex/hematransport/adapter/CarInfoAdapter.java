/*
 * Holds a list of CarBean and draws each as a row of departure, destination, type and time from
 * adapter_info_car, reusing rows through a ButterKnife-bound ViewHolder kept in the view tag.
 * setData swaps in the caller's list, addData appends, remove drops one position and clearData
 * starts an empty list, each followed by notifyDataSetChanged so the attached list redraws.
 */
package com.sydedex.hematransport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydedex.hematransport.R;
import com.sydedex.hematransport.bean.CarBean;

import java.util.ArrayList;

/**
 * 车源列表适配器：始发地、目的地、罐体类型、发布时间
 */
public class CarInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<CarBean> dataList = new ArrayList<CarBean>();

	public CarInfoAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 刷新数据
	 *
	 * @param list 最新的数据
	 */
	public void setData(ArrayList<CarBean> list) {
		// Keeps the caller's list object itself, so later addData or remove also change that list;
		// a null list makes getCount throw.
		dataList = list;
		notifyDataSetChanged();
	}

	public void clearData() {
		// A new list rather than clear(), so a list handed in through setData is left untouched.
		dataList = new ArrayList<CarBean>();
		notifyDataSetChanged();
	}

	/**
	 * 更多数据
	 *
	 * @param list 更多的数据
	 */
	public void addData(ArrayList<CarBean> list) {
		// Appends to whichever list is current, which may be the caller's list from setData.
		dataList.addAll(list);
		notifyDataSetChanged();
	}

	public void remove(int pos){
		// An out-of-range position throws IndexOutOfBoundsException from ArrayList.remove.
		dataList.remove(pos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after remove.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params on the row layout's root are not
			// applied.
			convertView = mInflater.inflate(
					R.layout.adapter_info_car, null);
			viewHolder = new ViewHolder(convertView);
			// The holder rides on the view so a recycled row skips the ButterKnife lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CarBean data = (CarBean) getItem(position);
		viewHolder.mTvStartplace.setText(data.getDep());
		viewHolder.mTvDestination.setText(data.getDes());
		viewHolder.mTvTanktype.setText(data.getType());
		viewHolder.mTvTime.setText(data.getTime());
		return convertView;
	}

	static class ViewHolder {
		@BindView(R.id.tv_startplace_info_car_item) TextView mTvStartplace;
		@BindView(R.id.tv_destination_info_car_item) TextView mTvDestination;
		@BindView(R.id.tv_tanktype_info_car_item) TextView mTvTanktype;
		@BindView(R.id.tv_time_info_car_item) TextView mTvTime;
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
