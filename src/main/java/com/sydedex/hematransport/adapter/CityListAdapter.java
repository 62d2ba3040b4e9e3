/*
 * Builds one flat list once, in the constructor: a "常用" header at position 0, then the non-null
 * AreaBeans from DB_AreaBean.selectPreList for the given mark, then for each letter A to Z that
 * has areas in ContactsHelper's map, a header row followed by that letter's areas. alphaIndex
 * records where each header sits so getLetterPosition maps a section name to its header row, and
 * getView picks the header or city text view per row. Nothing changes the list after construction.
 */
package com.sydedex.hematransport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydedex.hematransport.R;
import com.sydedex.hematransport.bean.AreaBean;
import com.sydedex.hematransport.bean.ContactsHelper;
import com.sydedex.hematransport.database.DB_AreaBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 城市列表：先是"常用"(全国和最近选过的城市)，再按首字母A-Z分组。
 * 每组前有一行标题，标题行的id为-1，name为组名。
 */
public class CityListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<AreaBean> areaList = new ArrayList<AreaBean>();
	/**
	 * For example, with three saved cities and areas under A, "常" maps to 0 and "A" maps to 4,
	 * since rows 1 to 3 hold the saved cities.
	 */
	private HashMap<String, Integer> alphaIndex = new HashMap<String, Integer>();// 字母对应的标题行位置

	public CityListAdapter(Context context, int mark) {
		inflater = LayoutInflater.from(context);
		// 常用：全国在前，保存的城市id已不存在时为null，跳过
		alphaIndex.put("常", 0);
		areaList.add(new AreaBean(-1, "常用", 0, "", "常"));
		// The saved list may contain null for a city id that no longer exists, which is why each
		// entry is checked.
		for (AreaBean area : DB_AreaBean.selectPreList(context, mark)) {
			if (area != null) {
				areaList.add(area);
			}
		}
		// 字母分组取自ContactsHelper(地区数据载入后由MainActivity初始化)
		HashMap<String, ArrayList<AreaBean>> areaMap = ContactsHelper.getInstance().getAreaMap();
		// Walking A to Z in order keeps sections alphabetical whatever the map's order, and keys
		// outside A to Z are never shown.
		for (char i = 'A'; i <= 'Z'; i++) {
			// "" + i turns the char into the one-letter string key the map uses.
			ArrayList<AreaBean> letterList = areaMap.get("" + i);
			if (letterList != null && letterList.size() > 0) {
				// Recorded before the header is added, so the value is exactly the header's index.
				alphaIndex.put("" + i, areaList.size());
				areaList.add(new AreaBean(-1, "" + i, 0, "", "" + i));
				areaList.addAll(letterList);
			}
		}
	}

	/**
	 * Returns null for a letter that has no section.
	 */
	public Integer getLetterPosition(String s) {
		return alphaIndex.get(s);
	}

	@Override
	public int getCount() {
		return areaList.size();
	}

	@Override
	public AreaBean getItem(int position) {
		return areaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_city, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha_city);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AreaBean area = areaList.get(position);
		// 标题行只显示组名，城市行只显示城市名
		boolean isHeader = area.getId() == -1;
		// Visibility is set on every bind because a reused row may last have shown the other kind.
		holder.alpha.setVisibility(isHeader ? View.VISIBLE : View.GONE);
		holder.name.setVisibility(isHeader ? View.GONE : View.VISIBLE);
		// Both views get the name; only the visible one is seen.
		holder.alpha.setText(area.getName());
		holder.name.setText(area.getName());
		return convertView;
	}

	private class ViewHolder {
		public TextView alpha;
		public TextView name;
	}
}
