/*
 * Fills a grid with category cells, each showing a name and a delete icon. In deletable mode the
 * icon is wired to this adapter: its click handler reads the cell position from the icon's tag and
 * asks the hosting MediumActivity to remove that entry. Otherwise the icon is hidden and the
 * name's selected state follows the entry's select flag.
 */
package com.sydedex.hematransport.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydedex.hematransport.R;
import com.sydedex.hematransport.activity.MediumActivity;
import com.sydedex.hematransport.bean.MediumBean;

import java.util.ArrayList;

public class MediumGridAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private ArrayList<MediumBean> list;
	/**
	 * Fixed per adapter; decides for every cell between showing the delete icon and showing the
	 * selected state.
	 */
	private boolean isCanDelete;

	public MediumGridAdapter(Context context, ArrayList<MediumBean> list,boolean isCanDelete) {
		this.context = context;
		this.list = list;
		this.isCanDelete = isCanDelete;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_medium,null);
			vHolder = new ViewHolder(convertView);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		MediumBean entity = (MediumBean) getItem(position);

		// Longer names get a smaller font. A five-character name is drawn at 14sp, and a
		// four-character one at 18sp.
		if (entity.getName().length() > 4) {
			// 设置字号(注意这里)
			vHolder.mTvNameMedium.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else{
			vHolder.mTvNameMedium.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}
		vHolder.mTvNameMedium.setText(entity.getName());
		if(isCanDelete){
			vHolder.mIvDeleteMedium.setOnClickListener(this);
			// The position is stored on the icon so the one shared listener can tell which cell
			// was tapped.
			vHolder.mIvDeleteMedium.setTag(position);
		}else{
			vHolder.mTvNameMedium.setSelected(entity.getIsSelect() == 1?true:false);
			vHolder.mIvDeleteMedium.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Reads the position set in getView. The cast that follows requires the constructor's
		// context to be a MediumActivity.
		int pos = (Integer) v.getTag();
		((MediumActivity) context).deleteChooseItem(((MediumBean) getItem(pos)));
	}

	static class ViewHolder {
		@BindView(R.id.rl_item_medium) RelativeLayout mRlItemMedium;
		@BindView(R.id.tv_name_medium) TextView mTvNameMedium;
		@BindView(R.id.iv_delete_medium) ImageView mIvDeleteMedium;
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
