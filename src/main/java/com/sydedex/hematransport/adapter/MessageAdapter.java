/*
 * Feeds a ListView with message rows, each showing title, time and content, with a red dot for
 * unread ones. setData replaces the backing list, addData appends to it, and both redraw the list.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, so the four child views
 * are looked up only once per inflated row.
 */
package com.sydedex.hematransport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydedex.hematransport.R;
import com.sydedex.hematransport.bean.MsgBean;

import java.util.ArrayList;

/**
 * 消息列表适配器：标题、内容、时间，未读消息(is_read不为"1")前有红点
 */
public class MessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty so getCount returns 0 before any data arrives; after setData it is the caller's
	 * own list object, not a copy.
	 */
	private ArrayList<MsgBean> dataList = new ArrayList<MsgBean>();

	public MessageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 刷新数据
	 *
	 * @param list 最新的数据
	 */
	public void setData(ArrayList<MsgBean> list) {
		// The list must not be null, because getCount and addData call it directly; later addData
		// calls append into this same caller-owned list.
		dataList = list;
		notifyDataSetChanged();
	}

	/**
	 * 更多数据
	 *
	 * @param list 更多的数据
	 */
	public void addData(ArrayList<MsgBean> list) {
		// Appends after the current rows, e.g. 20 shown plus 10 more gives 30, keeping earlier
		// positions unchanged for paging.
		dataList.addAll(list);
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
		// Row id is just the position, so ids shift when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_message, null);
			holder = new ViewHolder();
			holder.unread = convertView.findViewById(R.id.v_unread_message_item);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title_message_item);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time_message_item);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content_message_item);
			// Storing the holder in the tag is what lets the else branch skip findViewById on
			// recycled rows.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MsgBean data = dataList.get(position);
		// Only the exact string "1" hides the dot; null or any other value shows it.
		holder.unread.setVisibility("1".equals(data.is_read) ? View.GONE : View.VISIBLE);
		holder.title.setText(data.title);
		holder.time.setText(data.datatime);
		holder.content.setText(data.content);
		return convertView;
	}

	private class ViewHolder {
		public View unread;
		public TextView title;
		public TextView time;
		public TextView content;
	}
}
