/*
 * Binds a courier's order list to rows that show the shop, the ordered dishes, the customer, a
 * collapsible details panel and one action button. The showType given at construction picks what
 * the button does. SHOW_TYPE_1 and SHOW_TYPE_2 hand the order and a status code to an
 * Express_GetOrderFragement held by SenderHomeActivity. SHOW_TYPE_3 starts BrushesActivity for a
 * result. Whether the details panel is open is stored on each Order, so a recycled row shows the
 * state of the order it now holds.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.fragment.Express_GetOrderFragement;
import com.dradebex.zhaisong.app.ui.SenderHomeActivity;
import com.dradebex.zhaisong.model.Menu;
import com.dradebex.zhaisong.model.Order;
import com.dradebex.zhaisong.widget.brushes.BrushesActivity;

import java.util.List;

/**
 * 配送员-取订单 等待拿货
 * 
 * 
 */
public class Express_GetOrderAdapter extends BaseListAdapter<Order> {

	/**
	 * Fixed for the adapter's lifetime and compared with the fragment's SHOW_TYPE constants on
	 * every bind.
	 */
	private int showType;
	/**
	 * Holds only the order of the row bound most recently. The click listeners read
	 * mList.get(position) when clicked, so each listener stays tied to its own row.
	 */
	private Order result;
	/**
	 * Arrow rotations, rotate_ab for collapsing and rotate_nor for expanding. They are loaded when
	 * a row is inflated and then shared by all rows.
	 */
	private Animation rotate_ab;
	private Animation rotate_nor;
	/**
	 * Request code passed when BrushesActivity is started for the sign-off step.
	 */
	public final static int SIGN_FOR = 291;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * For the row button to get text and an action, showType must equal one of the fragment's
	 * SHOW_TYPE constants.
	 */
	public Express_GetOrderAdapter(Activity context, List<Order> list,
			int showType) {
		super(context, list);
		this.showType = showType;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Child views are inflated and looked up only for a new row. A recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_express_order_get,
					parent, false);
			holder = new ViewHolder();
			holder.rl_name = (RelativeLayout) convertView
					.findViewById(R.id.express_order_get_rl_name);
			holder.iv_arrow = (ImageView) convertView
					.findViewById(R.id.order_iv_arrow);
			holder.shop_name = (TextView) convertView
					.findViewById(R.id.order_shop_name);
			holder.shop_address = (TextView) convertView
					.findViewById(R.id.order_shop_address);
			holder.merchant_name = (TextView) convertView
					.findViewById(R.id.order_merchant_name);
			holder.merchant_address = (TextView) convertView
					.findViewById(R.id.order_merchant_address);
			holder.merchant_phone = (TextView) convertView
					.findViewById(R.id.order_merchant_phone);
			holder.merchant_msg = (TextView) convertView
					.findViewById(R.id.order_merchant_msg);
			holder.delivery_time = (TextView) convertView
					.findViewById(R.id.order_delivery_time);
			holder.get_order = (TextView) convertView
					.findViewById(R.id.shop_order_confirm_tv_confirm);
			holder.details = (LinearLayout) convertView
					.findViewById(R.id.shop_order_confirm_ll_details);
			holder.menu = (LinearLayout) convertView
					.findViewById(R.id.shop_order_confirm_ll_menulist);
			convertView.setTag(holder);

			rotate_nor = AnimationUtils.loadAnimation(activity,
					R.anim.whsy_rotate_0_to_z90);
			rotate_ab = AnimationUtils.loadAnimation(activity,
					R.anim.whsy_rotate_0_to_f90);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		result = mList.get(position);

		holder.shop_name.setText(result.getShop_nam() + "   "
				+ result.getShop_phone());
		holder.shop_address.setText("地址：" + result.getShop_address());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Dish rows are rebuilt on every bind, so clearing first keeps a recycled row from showing
		// an earlier order's dishes. For example, name "Rice", price 12 and count 2 give "Rice
		// ￥12/份  2份".
		holder.menu.removeAllViews();
		for (Menu m : result.getOrder_menus()) {
			TextView tv = new TextView(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			tv.setPadding(5, 5, 5, 5);
			tv.setText(m.getMenu_nam() + "  " + "￥" + m.getMenu_price() + "/份"
					+ "  " + m.getMenu_num() + "份");
			tv.setTextColor(getResColor(R.color.main_text_light));
			tv.setTextSize(14);
			holder.menu.addView(tv);
		}
		// Drops the last five characters of the order time. The time string needs at least five
		// characters, or substring throws.
		holder.merchant_name.setText("姓名：" + result.getOrder_user_nam() + " "
				+ result.getOrder_time().substring(0,
						result.getOrder_time().length() - 5));
		holder.merchant_address.setText("地址： " + result.getOrder_address());
		holder.merchant_phone.setText("电话： " + result.getOrder_user_phone());
		holder.merchant_msg.setText("说明： " + result.getOrder_message());
		holder.delivery_time.setText(result.getReady_time() + "分钟后发货");

		// Sets the panel and arrow from the order's flag without animation, because a recycled row
		// may have shown another order.
		if (result.isTag_Details_show()) {
			holder.details.setVisibility(View.VISIBLE);
			holder.iv_arrow.setImageResource(R.drawable.whsy_arrow_down);
		} else {
			holder.details.setVisibility(View.GONE);
			holder.iv_arrow.setImageResource(R.drawable.whsy_arrow);
		}

		holder.rl_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The flag on the model is flipped first, so the branch below and later binds all
				// see the new state.
				mList.get(position).setTag_Details_show(
						!mList.get(position).isTag_Details_show());
				if (mList.get(position).isTag_Details_show()) {
					// The arrow keeps its old image while it rotates. onAnimationEnd then swaps in
					// the matching image and clears the animation, so the rotation is not left
					// applied on top of the new image.
					holder.iv_arrow.startAnimation(rotate_nor);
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

		// The three showType checks are separate ifs. A value that matches none leaves the
		// button's text and listener as the layout or the row's previous bind left them.
		if (showType == Express_GetOrderFragement.SHOW_TYPE_1) {
			holder.get_order.setText("确认");

			holder.get_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The fragment is looked up at click time from SenderHomeActivity's fragment
					// list. Type 1 uses index 0 with code "203", and type 2 uses index 1 with code
					// "204". The adapter's activity must be a SenderHomeActivity.
					Express_GetOrderFragement currFrag = ((Express_GetOrderFragement) ((SenderHomeActivity) activity)
							.getFragments().get(0));
					currFrag.operationOrder(mList.get(position), position,
							"203");
				}
			});
		}
		if (showType == Express_GetOrderFragement.SHOW_TYPE_2) {
			holder.get_order.setText("拿货");

			holder.get_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Express_GetOrderFragement currFrag = ((Express_GetOrderFragement) ((SenderHomeActivity) activity)
							.getFragments().get(1));
					currFrag.operationOrder(mList.get(position), position,
							"204");
				}
			});
		}

		if (showType == Express_GetOrderFragement.SHOW_TYPE_3) {
			holder.get_order.setText("签名验收");

			holder.get_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the row's order and SIGN_FOR as the request code.
					JumpToActivityForResult(BrushesActivity.class,
							mList.get(position), SIGN_FOR);
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so that getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		public RelativeLayout rl_name;
		public ImageView iv_arrow;
		public TextView shop_name;
		public TextView shop_address;
		public TextView merchant_name;
		public TextView merchant_address;
		public TextView merchant_phone;
		public TextView merchant_msg;
		public TextView delivery_time;
		public TextView get_order;
		public LinearLayout details;
		public LinearLayout menu;
	}

}
