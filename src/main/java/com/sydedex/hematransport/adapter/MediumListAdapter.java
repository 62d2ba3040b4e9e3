/*
 * Builds a sectioned category picker: one row per non-empty letter section, each row holding a
 * grid of that section's categories loaded through DB_MediumBean. In multi-select mode an extra
 * section at row 0 lists the chosen entries, and addItem and deleteItem update that section, the
 * name list and the entries' select flags together before redrawing. In single-select mode a
 * tapped entry goes straight to MediumActivity.returnMedium. alphaIndex maps each section key to
 * its row, for jumping to a letter.
 */
package com.sydedex.hematransport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydedex.hematransport.R;
import com.sydedex.hematransport.activity.MediumActivity;
import com.sydedex.hematransport.bean.MediumBean;
import com.sydedex.hematransport.customview.MyGridView;
import com.sydedex.hematransport.database.DB_MediumBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MediumListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private Context context;
	private LayoutInflater inflater;
	private boolean isSingleSelect;
	/**
	 * Names of the chosen entries, kept beside selectedList for duplicate checks and for the
	 * joined string; created only in multi-select mode.
	 */
	private ArrayList<String> selectStrList;
	private HashMap<String, Integer> alphaIndex;
	private ArrayList<MediumBean> selectedList = new ArrayList<MediumBean>();
	
	private List<String> mediumKeyList = new ArrayList<String>();
	private HashMap<String, ArrayList<MediumBean>> mediumMap = new HashMap<String, ArrayList<MediumBean>>();

	public MediumListAdapter(Context context, boolean isSingleSelect) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.isSingleSelect = isSingleSelect;
		alphaIndex = new HashMap<String, Integer>();
		mediumMap = DB_MediumBean.selectAll(context);
		int offsetIndex = 0;
		if(!isSingleSelect){
			offsetIndex++;
			selectStrList = new ArrayList<String>();
			selectedList = DB_MediumBean.selectChooseList(context);
			for(MediumBean entity : selectedList){
				selectStrList.add(entity.getName());
			}
			// The selected list itself is the first section's data, so later changes to it appear
			// in row 0 on the next redraw.
			mediumMap.put("选中品类", selectedList);
			mediumKeyList.add("选中品类");
			alphaIndex.put("选中品类", 0);
		}
		
		
		String[] letters =  {"A","B","C","D","E","F","G","H","I","J","K","L","M",
                "N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		mediumKeyList.addAll(Arrays.asList(letters));
		// Letters with no entries are dropped from the keys, and each remaining letter gets the
		// next row after any selected section. For example, with the selected section present and
		// entries only under A and C, A maps to 1 and C to 2.
		for(char i = 'A'; i <= 'Z'; i++){
			if(mediumMap.get(""+i) == null){
				mediumKeyList.remove(""+i);
			}else{
				offsetIndex++;
				alphaIndex.put(""+i, offsetIndex-1);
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
		return mediumKeyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mediumKeyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_medium, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha_medium);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.gv_medium);
			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();
		holder.alpha.setText(mediumKeyList.get(position));
		ArrayList<MediumBean> mediumlist = mediumMap.get(mediumKeyList.get(position));
		// A new grid adapter is built on every bind. Only row 0 in multi-select mode shows delete
		// icons.
		MediumGridAdapter adapter = new MediumGridAdapter(context,mediumlist,isSingleSelect ? false: (position == 0 ?true : false));
		holder.gridView.setAdapter(adapter);
		holder.gridView.setOnItemClickListener(this);
		// The row index is stored on the grid so onItemClick can tell which section a click came
		// from.
		holder.gridView.setTag(position);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		int pos = (Integer) parent.getTag();
		if(isSingleSelect){
			MediumBean entity = (MediumBean) parent.getAdapter().getItem(
					position);
			((MediumActivity)context).returnMedium(entity);
		}else if(pos != 0){
			MediumBean entity = (MediumBean) parent.getAdapter().getItem(
					position);
			addItem(entity);
		}
	}
	
	public void deleteItem(MediumBean entity) {
		// Clearing the flag makes the entry's cell in its letter section show as unselected again.
		entity.setIsSelect(0);
		selectStrList.remove(entity.getName());
		selectedList.remove(entity);
		notifyDataSetChanged();
	}

	public void addItem(MediumBean entity) {
		// Names are the duplicate key, so an entry whose name is already chosen is neither added
		// again nor triggers a redraw.
		if (!selectStrList.contains(entity.getName())) {
			entity.setIsSelect(1);
			selectStrList.add(entity.getName());
			selectedList.add(entity);
			notifyDataSetChanged();
		}
	}
	
	public String getChooseString(){
		StringBuilder sb = new StringBuilder("");
		for(String str : selectStrList){
			sb.append(str+",");
		}
		// Drops the trailing comma: for example, names A and B give "A,B", and with nothing chosen
		// the result is empty.
		if(sb.toString().length() > 0){
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	
	public String getChooseIds(){
		StringBuilder sb = new StringBuilder("");
		for(MediumBean entity : selectedList){
			sb.append(entity.getId()+",");
		}
		if(sb.toString().length() > 0){
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	
	public int getChooseNum(){
		return selectStrList.size();
	}
	private class ViewHolder {
		public TextView alpha;
		public MyGridView gridView;
	}
}
