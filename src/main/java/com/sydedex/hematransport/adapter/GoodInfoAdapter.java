/*
 * Supplies rows for a list of goods entries, each showing departure, destination, category, price
 * and time. Callers replace, extend, clear or trim the backing list, and every change calls
 * notifyDataSetChanged so the attached list view redraws. getView reuses recycled rows through a
 * holder stored as the row's tag.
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
import com.sydedex.hematransport.bean.GoodsBean;

import java.util.ArrayList;

public class GoodInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<GoodsBean> dataList = new ArrayList<GoodsBean>();
	private Context mContext;
	public GoodInfoAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 刷新数据
	 *
	 * @param list 最新的数据
	 */
	public void setData(ArrayList<GoodsBean> list) {
		// The caller's list object is kept rather than copied, so later addData and remove calls
		// also change that same list.
		dataList = list;
		notifyDataSetChanged();
	}

	public void clearData() {
		dataList = new ArrayList<GoodsBean>();
		notifyDataSetChanged();
	}
	/**
	 * 更多数据
	 *
	 * @param list 更多的数据
	 */
	public void addData(ArrayList<GoodsBean> list) {
		// Appends after the rows already shown, so their positions stay the same.
		dataList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void remove(int pos){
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
		// The position doubles as the id, so ids shift after setData or remove.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so one is inflated, its holder is
		// bound once and kept in the tag. A recycled row already carries its holder.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_info_goods, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GoodsBean data = (GoodsBean) getItem(position);
		viewHolder.mTvStartplace.setText(data.getDep());
		viewHolder.mTvDestination.setText(data.getDes());
		viewHolder.mTvMedium.setText(data.getCat());
		try{
			// The parsed value is discarded; the call only tests whether the price is numeric. For
			// example, "120" is shown as "￥120/t", while text that fails to parse is shown
			// unchanged.
			Double.parseDouble(data.getPrice());
			viewHolder.mTvPrice.setText("￥"+data.getPrice()+"/t");
		}catch(NumberFormatException e){
			viewHolder.mTvPrice.setText(data.getPrice());
		}
		viewHolder.mTvTime.setText(data.getTime());
		return convertView;

	}

	static class ViewHolder {
		@BindView(R.id.tv_startplace_info_goods_item) TextView mTvStartplace;
		@BindView(R.id.tv_destination_info_goods_item) TextView mTvDestination;
		@BindView(R.id.tv_medium_info_goods_item) TextView mTvMedium;
		@BindView(R.id.tv_price_info_goods_item) TextView mTvPrice;
		@BindView(R.id.tv_time_info_goods_item) TextView mTvTime;
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
