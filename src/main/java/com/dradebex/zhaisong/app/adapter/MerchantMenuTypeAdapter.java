/*
 * Shows the menu types as a column of labels. The selected type is drawn white with main-colour
 * text, and the others the reverse. Selection lives in each Menu_type as the string "true" or
 * "false". The constructor marks the first type when none is marked. A tap marks only the tapped
 * type, recolours the old and new views directly, then asks ShopMenuListActivity to set its menu
 * adapter again from menuListAll. The activity can read the current type id through
 * getSelectedTypeId.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.ui.ShopMenuListActivity;
import com.dradebex.zhaisong.model.Menu_type;

import java.util.List;

/**
 * 商户端的菜品类型展示
 */
public class MerchantMenuTypeAdapter extends BaseListAdapter<Menu_type> {
    /**
     * Holds only the item bound most recently.
     */
    private Menu_type result;
    /**
     * The view last painted as selected. The next tap paints it back to the unselected colours.
     */
    private TextView selectedTypeView;
    /**
     * Stays "" until a selected row has been bound or tapped.
     */
    private String selected_type_id="";

    public MerchantMenuTypeAdapter(Activity context, List<Menu_type> list) {
        super(context, list);
      // Must run after super has stored the list that initData scans.
      initData();
    }


    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_merchant_menu_type, parent, false);
            holder = new ViewHolder();
            holder.type=(TextView)convertView.findViewById(R.id.only_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        result = mList.get(position);

        holder.type.setText(result.getType_nam());

           // The flag is compared as a string, and null counts as unselected. Binding the selected
           // row also records its view and id, so getSelectedTypeId is set after the first layout
           // pass even without a tap.
           if(result.getSelected()!=null&&result.getSelected().equals("true")){
               holder.type.setBackgroundColor(activity.getResources().getColor(R.color.white));
               holder.type.setTextColor(activity.getResources().getColor(R.color.main_color));
               selectedTypeView=holder.type;
               selected_type_id=mList.get(position).getType_id();
           }else{
               holder.type.setBackgroundColor(activity.getResources().getColor(R.color.main_color));
               holder.type.setTextColor(Color.WHITE);
           }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every flag is cleared first, so after the tap only the tapped type holds "true".
                for(Menu_type type:mList){
                    type.setSelected("false");
                }

                mList.get(position).setSelected("true");
                // The id is updated before the activity is asked below to reload its menus.
                selected_type_id= mList.get(position).getType_id();
                // The selected row may not have been bound yet (it lies below the visible rows);
                // then there is no view to recolour.
                if(selectedTypeView!=null){
                    selectedTypeView.setBackgroundColor(activity.getResources().getColor(R.color.main_color));
                    selectedTypeView.setTextColor(Color.WHITE);
                }
                selectedTypeView=holder.type;
                holder.type.setBackgroundColor(activity.getResources().getColor(R.color.white));
                holder.type.setTextColor(activity.getResources().getColor(R.color.main_color));

                ((ShopMenuListActivity)activity).setAdapter4Menu(((ShopMenuListActivity)activity).menuListAll);
            }
        });
        return convertView;
    }


    class ViewHolder {
        public TextView type;
    }

    /** 初始化数据 */
    private void initData(){
        // If any type is already marked "true", it is kept. Otherwise the first type is marked,
        // and an empty list is left unchanged.
        for(Menu_type type: mList){
            if(type.getSelected()!=null&&type.getSelected().equals("true")){
                return;
            }
        }
        if(mList.size()>0){
            mList.get(0).setSelected("true");
        }
    }

    /**
     * Returns "" until a selected type has been bound or tapped.
     */
    public String getSelectedTypeId(){
        return selected_type_id;

    }
}
