/*
 * Lists sub-areas by name with a marker that is visible for selected entries. In single mode a
 * click returns that area to AreSelectActivity when whichActivity is 0, and to SelectCityActivity
 * otherwise. In multi mode a click flips the area's selected flag, updates the marker, rebuilds
 * the list of all selected areas and pushes it to SelectCityActivity.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.ui.AreSelectActivity;
import com.dradebex.zhaisong.app.ui.SelectCityActivity;
import com.dradebex.zhaisong.model.Area_sub;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择小类别的 adapter
 */
public class SubAreaListAdapter extends BaseListAdapter<Area_sub> {
	private int showType;// 10 选择区，11 选择多个区
	private Area_sub result;
	/**
	 * The same list object is cleared and refilled on each toggle, so the activity receives one
	 * instance whose contents change.
	 */
	private List<Area_sub> selectedAreaSubList = new ArrayList<Area_sub>();
	/**
	 * 0 routes single-mode results to AreSelectActivity; any other value routes them to
	 * SelectCityActivity.
	 */
	private int mWhichActivity;

	public SubAreaListAdapter(Activity context, List<Area_sub> list,
			int showType,int whichActivity) {
		super(context, list);
		this.showType = showType;
		this.mWhichActivity = whichActivity;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_area, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView
					.findViewById(R.id.area_name);
			holder.tag = convertView.findViewById(R.id.area_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		result = mList.get(position);
		holder.content.setText(result.getName());
		if (result.isSelected()) {
			holder.tag.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the marker's space, so names stay aligned whether or not the area is
			// selected.
			holder.tag.setVisibility(View.INVISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In single mode the clicked area is returned. Multi mode (SELECT_AREA_SUB_LIST) always
				// assumes SelectCityActivity, and other values ignore clicks.
				if (showType == SelectCityActivity.SELECT_AREA_SUB_ONE) {
					// 返回点击的 area
					if(mWhichActivity == 0){
						((AreSelectActivity) activity)
							.setActivityResult4SelectArea(mList.get(position));
						}else{
						((SelectCityActivity) activity)
							.setActivityResult4SelectSubArea(mList.get(position));
						}
				} else if (showType == SelectCityActivity.SELECT_AREA_SUB_LIST) {
					// The flag lives on the Area_sub itself, so the selection survives row
					// recycling and is redrawn on the next bind. The marker here is updated
					// directly without a data refresh.
					mList.get(position).setSelected(
							!mList.get(position).isSelected());
					if (mList.get(position).isSelected()) {
						holder.tag.setVisibility(View.VISIBLE);
					} else {
						holder.tag.setVisibility(View.INVISIBLE);
					}

					// The list is rebuilt from the whole of mList in list order, so it always
					// matches the current flags, including selections made before this adapter
					// existed.
					selectedAreaSubList.clear();
					for (Area_sub area : mList) {
						if (area.isSelected()) {
							selectedAreaSubList.add(area);
						}
					}
					// 已选择城市所有列表
					((SelectCityActivity) activity)
							.setSelectedSubAreaList(selectedAreaSubList);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView content;
		public View tag;
	}

}
