/*
 * Adapter listing Area rows for SelectCityActivity, with a tag view marking the selected area. A
 * row click clears every area's selected flag, sets the clicked one and refreshes the list.
 * Depending on showType, it then hands the area back to the activity either as the final result or
 * for sub-area choice.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.ui.SelectCityActivity;
import com.dradebex.zhaisong.model.Area;

import java.util.List;

public class AreaListAdapter extends BaseListAdapter<Area> {
    /**
     * Scratch holder for the area bound last in getView; each bind overwrites it and nothing else
     * reads it.
     */
    private Area result;
    private int showType;
    /**
     * Tag view shown by the previous click, hidden before the next click shows its own.
     */
    private View selectedTag;

    public AreaListAdapter(Activity context, List<Area> list, int showType) {
        super(context, list);
        this.showType = showType;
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

        // The tag follows the area's selected flag on every bind, so a recycled row does not keep
        // another row's mark.
        result = mList.get(position);
        holder.content.setText(result.getName());
        if (result.isSelected()) {
            holder.tag.setVisibility(View.VISIBLE);
        } else {
            holder.tag.setVisibility(View.INVISIBLE);
        }


        // The listener is rebuilt on each bind and captures this bind's position and holder;
        // mList.get(position) is read at click time.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (Area area : mList) {
                    area.setSelected(false);
                }
                mList.get(position).setSelected(true);
                // Redraws every row from its flag, so a preselected or recycled row loses its tag.
                notifyDataSetChanged();

                if (selectedTag != null) {
                    selectedTag.setVisibility(View.INVISIBLE);
                }

                holder.tag.setVisibility(View.VISIBLE);
                selectedTag = holder.tag;

                // The activity must be a SelectCityActivity or the cast throws. SELECT_AREA returns
                // the area as the result, and SELECT_AREA_SUB_ONE or SELECT_AREA_SUB_LIST passes it
                // on for sub-area choice. Any other value only marks the area as selected.
                if (showType == SelectCityActivity.SELECT_AREA) {
                    ((SelectCityActivity) activity).setActivityResult4SelectArea(mList.get(position));
                } else if (showType == SelectCityActivity.SELECT_AREA_SUB_ONE
                        || showType == SelectCityActivity.SELECT_AREA_SUB_LIST) {
                    ((SelectCityActivity) activity).setArea2SelectSubArea(mList.get(position));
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
