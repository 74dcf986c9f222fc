/*
 * Shows each menu category as a row with an editable name and up, down and delete controls. Every
 * action copies mList into a new list, changes the type_order strings or the name on the Menu_type
 * objects, and passes the copy to CreateMenuActivity.setAdapter4Type. The order values are decimal
 * text, and moving a category swaps its value with the one differing by one.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.ui.CreateMenuActivity;
import com.dradebex.zhaisong.model.Menu_type;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理商店分类的 adapter
 */
public class Shop_ManagerMenuTypeAdapter extends BaseListAdapter<Menu_type> {

	/**
	 * Holds the category bound most recently; the listeners use mList.get(position) instead.
	 */
	private Menu_type result;
	/**
	 * This is a fresh shallow copy for each action, so changes to its elements also change the
	 * same objects in mList.
	 */
	private List<Menu_type> mts;

	public Shop_ManagerMenuTypeAdapter(Activity context, List<Menu_type> list) {
		super(context, list);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_manager_menu_type,
					parent, false);
			holder = new ViewHolder();
			holder.type_name = (EditText) convertView.findViewById(R.id.menu_type_name);
			holder.type_up = (ImageView) convertView.findViewById(R.id.menu_type_up);
			holder.type_down = (ImageView) convertView.findViewById(R.id.menu_type_down);
			holder.type_del = (ImageView) convertView.findViewById(R.id.menu_type_del);
			convertView.setTag(holder);
		} else {
			holder = (Shop_ManagerMenuTypeAdapter.ViewHolder) convertView.getTag();
		}

		result = mList.get(position);
		holder.type_name.setText(result.getType_nam());
		// 1 up
		holder.type_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 0) {// 已经是最顶部了，就中止执行此方法
					return;
				}
				mts = new ArrayList<Menu_type>();
				mts.addAll(mList);

				// The loop looks for the category whose order is one lower and swaps the two
				// values. For example, a row with "3" and a neighbour with "2" end with "2" and
				// "3". If no neighbour matches, nothing changes but the copy is still handed over.
				int typeOrder = Integer.parseInt(mList.get(position).getType_order());
				for (int i = 0; i < mts.size(); i++) {
					if (mts.get(i).getType_order().equals((typeOrder - 1) + "")) {
						mts.get(position).setType_order((typeOrder - 1) + "");
						mts.get(i).setType_order((typeOrder) + "");
						break;
					}
				}
				((CreateMenuActivity) activity).setAdapter4Type(mts);
			}
		});
		// 2down
		holder.type_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == mList.size() - 1) {
					return;
				}
				mts = new ArrayList<Menu_type>();
				mts.addAll(mList);

				// This mirrors the up action. A row with order "2" and a neighbour with "3" trade
				// values.
				int typeOrder = Integer.parseInt(mList.get(position).getType_order());
				
					for (int i = 0; i < mts.size(); i++) {
						if (mts.get(i).getType_order().equals((typeOrder + 1) + "")) {
							mts.get(position).setType_order((typeOrder + 1) + "");
							mts.get(i).setType_order((typeOrder) + "");
							break;
						}
					}
				
				((CreateMenuActivity) activity).setAdapter4Type(mts);
			}
		});
		// 3del
		holder.type_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mts = new ArrayList<Menu_type>();
				mts.addAll(mList);
				mts.remove(mList.get(position));

				// The removed item's order is read from mList, which still holds it. Every higher
				// order then drops by one, so deleting "2" from 1,2,3,4 leaves 1,2,3.
				int typeOrder = Integer.parseInt(mList.get(position).getType_order());
				for (Menu_type mt : mts) {
					if (Integer.parseInt(mt.getType_order()) > typeOrder) {
						mt.setType_order(Integer.parseInt(mt.getType_order()) - 1
								+ "");
					}
				}
				((CreateMenuActivity) activity).setAdapter4Type(mts);
			}
		});

		// 键盘事件
		holder.type_name.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The key action is not checked, so this runs for both the press and the release
				// of Enter. Returning false lets the EditText handle the key too.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					mts = new ArrayList<Menu_type>();
					mts.addAll(mList);
					mts.get(position).setType_nam(holder.type_name.getText().toString().trim());
					((CreateMenuActivity) activity).setAdapter4Type(mts);
				}
				return false;
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView type_up;
		public ImageView type_down;
		public ImageView type_del;
		public EditText type_name;
	}

}
