/*
 * Adapter listing City rows for SelectCityActivity, using the same row layout as the area list. In
 * SELECT_CITY mode a click returns the city straight to the activity. Otherwise the click moves
 * the selection mark to that city and passes it on for area choice.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.ui.SelectCityActivity;
import com.dradebex.zhaisong.model.City;

import java.util.List;

public class CityListAdapter extends BaseListAdapter<City> {
    /**
     * Holds the city bound last in getView; each bind overwrites it.
     */
    private City result;
    private int showType;
    /**
     * Tag view shown by the previous click, hidden when another city is clicked.
     */
    private View selectedTag;

    public CityListAdapter(Activity context, List<City> list, int showType) {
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

        // The row shows getCity_nam, and the tag follows the city's selected flag on each bind.
        result = mList.get(position);
        holder.content.setText(result.getCity_nam());
        if (result.isSelected()) {
            holder.tag.setVisibility(View.VISIBLE);
        } else {
            holder.tag.setVisibility(View.INVISIBLE);
        }


        // The listener is rebuilt on each bind and captures this bind's position and holder. The
        // activity must be a SelectCityActivity, or the cast throws.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // SELECT_CITY returns the city at once and leaves the selection marks unchanged.
                // Any other value marks the city and passes it on for area choice.
                if (showType == SelectCityActivity.SELECT_CITY) {
                    ((SelectCityActivity) activity).setActivityResult4SelectCity(mList.get(position));
                } else {
                    for (City city : mList) {
                        city.setSelected(false);
                    }
                    mList.get(position).setSelected(true);
                    // Redraws every row from its flag, so a preselected or recycled row loses its tag.
                    notifyDataSetChanged();

                    if (selectedTag != null) {
                        selectedTag.setVisibility(View.INVISIBLE);
                    }

                    holder.tag.setVisibility(View.VISIBLE);
                    selectedTag = holder.tag;

                    ((SelectCityActivity) activity).setCity2SelectArea(mList.get(position));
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
