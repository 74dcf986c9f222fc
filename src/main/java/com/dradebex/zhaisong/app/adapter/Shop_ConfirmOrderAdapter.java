/*
 * Binds each order to a list row that shows the customer name, the paid date, phone, address,
 * note, item count, total price and order number, plus a detail block listing every sub-order as a
 * row built in code. Tapping the name header flips a details flag stored on the Order itself,
 * plays an arrow rotation and shows or hides the details, so the state follows the order when rows
 * are recycled. The showType passed at construction picks the confirm button's text and
 * visibility. In SHOW_TYPE_0 a tap hands the order to the first fragment of ShopHomePageActivity
 * with status "2".
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.fragment.Shop_ConfirmFragement;
import com.dradebex.zhaisong.app.ui.ShopHomePageActivity;
import com.dradebex.zhaisong.model.Order;
import com.dradebex.zhaisong.util.JsonUtil;

import java.util.List;

/**
 * Rows are inflated once and cached through ViewHolder; every later bind only resets texts,
 * sub-order rows and listeners.
 */
public class Shop_ConfirmOrderAdapter extends BaseListAdapter<Order> {
	/**
	 * Compared against the Shop_ConfirmFragement constants on every bind; it stays fixed for the
	 * adapter's lifetime.
	 */
	private int showType;
	/**
	 * Both animations are reloaded each time a new row is inflated, and the newest pair is shared
	 * by all rows.
	 */
	private Animation rotate_nor;
	private Animation rotate_ab;
	/**
	 * Holds the order bound most recently; the click handlers read mList.get(position) instead,
	 * because this field changes as other rows bind.
	 */
	private Order result;

	public Shop_ConfirmOrderAdapter(Activity context, List<Order> list, int showType) {
		super(context, list);
		this.showType = showType;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With an empty list the row comes back as passed in, unbound.
		if(mList.size() != 0)
		{
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_shop_order_confirm,
						parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.shop_order_confirm_tv_name);
				holder.totalNum = (TextView) convertView
						.findViewById(R.id.order_total_num);
				holder.totalPri = (TextView) convertView
						.findViewById(R.id.order_total_price);
				holder.order_date = (TextView) convertView
						.findViewById(R.id.order_date);
				holder.order_phone = (TextView) convertView
						.findViewById(R.id.order_phone);
				holder.order_address = (TextView) convertView
						.findViewById(R.id.order_address);
				holder.order_mark = (TextView) convertView
						.findViewById(R.id.order_mark);
				holder.confirm = (Button) convertView
						.findViewById(R.id.shop_order_confirm_tv_confirm);
				holder.details = (LinearLayout) convertView
						.findViewById(R.id.shop_order_confirm_ll_details);
				holder.menu = (LinearLayout) convertView
						.findViewById(R.id.shop_order_confirm_ll_menulist);
				holder.iv_arrow = (ImageView) convertView
						.findViewById(R.id.order_iv_arrow);
				holder.rl_name = (RelativeLayout) convertView
						.findViewById(R.id.order_rl_name);
				holder.order_no = (TextView) convertView
						.findViewById(R.id.order_no);
				// The tag stores the holder, so recycled rows skip the findViewById lookups.
				convertView.setTag(holder);
	
				// 加载动画
				rotate_nor = AnimationUtils.loadAnimation(activity,
						R.anim.whsy_rotate_0_to_z90);
				rotate_ab = AnimationUtils.loadAnimation(activity,
						R.anim.whsy_rotate_0_to_f90);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	
			result = mList.get(position);
			holder.name.setText(result.getOrder_user_name());
			// Only the text before the first space is shown; a paid-time string of the form "A B"
			// displays "A", and a string without a space is shown whole.
			String[] dateParts = result.getOrder_su_time_paid().toString().split(" ");
			holder.order_date.setText(dateParts[0]);
			holder.order_phone.setText(result.getOrder_user_phone());
			holder.order_address.setText("地址：" + result.getOrder_address());
			// A null note gives empty text rather than the prefix followed by "null".
			holder.order_mark.setText(result.getOrder_mark() == null ? "" : "备注："
					+ result.getOrder_mark());
			holder.totalNum.setText(result.getOrder_su_num() + " 份");
			// The stored amount goes through JsonUtil.div with 100, so the price is shown as the
			// stored value divided by one hundred.
			holder.totalPri.setText("总价：￥"
					+ JsonUtil.div(result.getOrder_su_amount(), 100));
			holder.order_no.setText("订单号: "+result.getOrder_no());
	
			// The listener does nothing, so taps on the row body take no action; only the header
			// and the button react.
			convertView.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
				}
			});
	
			// 删除原子项
			holder.menu.removeAllViews();
			// 重新添加
			for (Order subOrder : result.getSub()) {
				// The menu container is emptied before this loop because a recycled row still
				// holds the previous order's children. Each sub-order then becomes one
				// RelativeLayout with the name on the left, the count centred and the price on the
				// right.
				TextView menu_name = new TextView(activity);
				TextView menu_num = new TextView(activity);
				TextView menu_price = new TextView(activity);
				RelativeLayout rl = new RelativeLayout(holder.menu.getContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The name column is a fixed 300 pixels wide.
				RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
						300, ViewGroup.LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams numParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				numParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				priceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				menu_name.setText(subOrder.getOrder_menu_name());
				menu_num.setText(subOrder.getOrder_su_num() + "份");
				menu_price.setText("￥ " + JsonUtil.div(subOrder.getOrder_su_amount(), 100));
				rl.addView(menu_name, nameParams);
				rl.addView(menu_num, numParams);
				rl.addView(menu_price, priceParams);
				holder.menu.addView(rl, layoutParams);
			}
			// Visibility and arrow are reapplied from the order's flag on every bind, since a
			// recycled row may still show another order's state.
			if (result.isTag_Details_show()) {
				holder.details.setVisibility(View.VISIBLE);
				holder.iv_arrow.setImageResource(R.drawable.whsy_arrow_down);
			} else {
				holder.details.setVisibility(View.GONE);
				holder.iv_arrow.setImageResource(R.drawable.whsy_arrow);
			}
	
			// 订单
			holder.rl_name.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// The flag is flipped on the list item at this position. The next bind of this
					// row reads that flag.
					mList.get(position).setTag_Details_show(
							!mList.get(position).isTag_Details_show()); // 取反
					if (mList.get(position).isTag_Details_show()) {
						holder.iv_arrow.startAnimation(rotate_nor);
						// The listener is attached after the animation has started. When the
						// animation ends it swaps in the matching arrow image and clears the
						// animation, so the image rests in its final form.
						rotate_nor.setAnimationListener(new Animation.AnimationListener() {
	
							@Override
							public void onAnimationStart(Animation animation) {
							}
	
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
	
							@Override
							public void onAnimationEnd(Animation animation) {
								holder.iv_arrow
										.setImageResource(R.drawable.whsy_arrow_down);
								holder.iv_arrow.clearAnimation();
							}
						});
						// Details appear at once, without waiting for the arrow animation.
						holder.details.setVisibility(View.VISIBLE);
					} else {
						holder.iv_arrow.startAnimation(rotate_ab);
						rotate_ab.setAnimationListener(new Animation.AnimationListener() {
	
							@Override
							public void onAnimationStart(Animation animation) {
							}
	
							@Override
							public void onAnimationRepeat(Animation animation) {
	
							}
	
							@Override
							public void onAnimationEnd(Animation animation) {
								holder.iv_arrow
										.setImageResource(R.drawable.whsy_arrow);
								holder.iv_arrow.clearAnimation();
							}
						});
						holder.details.setVisibility(View.GONE);
					}
				}
			});
	
			if (showType == Shop_ConfirmFragement.SHOW_TYPE_0) {
				holder.confirm.setText("确认发货");
				holder.confirm.setVisibility(View.VISIBLE);
				holder.confirm.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// This relies on the activity being a ShopHomePageActivity whose fragment
						// at index 0 is a Shop_ConfirmFragement; any other host makes the casts
						// throw.
						Shop_ConfirmFragement currFrag = (Shop_ConfirmFragement) ((ShopHomePageActivity) activity)
								.getFragments().get(0);
						mList.get(position).setShop_message("@whsy ShopConfirmOrderAdapter");
						// The message is set on the order before it is passed on with status "2",
						// so operationOrder receives both.
						currFrag.operationOrder(mList.get(position), position, "2");// 发货状态
					}
				});
	
			} else if (showType == Shop_ConfirmFragement.SHOW_TYPE_2) {
				holder.confirm.setText("发货");
				// In SHOW_TYPE_2 the button is hidden and keeps whatever click listener the
				// recycled row had before.
				holder.confirm.setVisibility(View.GONE);
			} else if (showType == Shop_ConfirmFragement.SHOW_TYPE_2) {
				holder.confirm.setText("订单完成");
				holder.confirm.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row; it is stored as the row's tag.
	 */
	class ViewHolder {
		private TextView name;
		private LinearLayout menu;
		private TextView order_date;
		private TextView order_address;
		private TextView order_phone;
		private TextView order_mark;
		private Button confirm;
		private TextView totalPri;
		private TextView totalNum;
		private LinearLayout details;
		private ImageView iv_arrow;
		private RelativeLayout rl_name;
		private TextView order_no;
	}

}
