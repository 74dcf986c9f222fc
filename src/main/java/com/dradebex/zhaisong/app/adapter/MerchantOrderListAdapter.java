/*
 * Shows the merchant's orders. Each row has the shop name, paid date, total, item count, paid
 * status, order number and a collapsible block that lists the sub-orders. Money amounts are
 * divided by 100.0 through JsonUtil.div before display. Whether a row is expanded is stored in the
 * Order's Tag_Details_show flag, so the state follows the order when views are recycled. A tap on
 * the name row flips that flag, rotates the arrow and shows or hides the block. The two rotation
 * animations are adapter fields shared by all rows.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.Order;
import com.dradebex.zhaisong.util.JsonUtil;

import java.util.List;

/**
 * 商户端的订单适配器
 */
public class MerchantOrderListAdapter extends BaseListAdapter<Order> {
    /**
     * Holds only the order bound most recently; the listeners read mList by position instead.
     */
    private Order result;
    /**
     * Loaded again each time a new row view is inflated. The listeners read this field when
     * tapped, so all rows use the pair loaded last.
     */
    private Animation rotate_nor;//旋转90度
    private Animation rotate_ab;//旋转90度

    public MerchantOrderListAdapter(Activity context, List<Order> list) {
        super(context, list);

    }


    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_merchant_order_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView
                    .findViewById(R.id.shop_order_confirm_tv_name);
            holder.totalNum = (TextView) convertView
                    .findViewById(R.id.order_total_num);
            holder.order_paid_date = (TextView) convertView
                    .findViewById(R.id.order_paid_date);
            holder.totalPri = (TextView) convertView
                    .findViewById(R.id.order_total_price);
            // details and menu are found by the same id, so the block whose visibility is toggled
            // is the same layout that the sub-order rows are added to.
            holder.details = (LinearLayout) convertView
                    .findViewById(R.id.shop_order_confirm_ll_menulist);
            holder.menu = (LinearLayout) convertView
                    .findViewById(R.id.shop_order_confirm_ll_menulist);
            holder.iv_arrow = (ImageView) convertView
                    .findViewById(R.id.order_iv_arrow);
            holder.rl_name = (RelativeLayout) convertView
                    .findViewById(R.id.order_rl_name);
            holder.paid_status = (TextView) convertView
                    .findViewById(R.id.paid_status);
            holder.order_no=(TextView) convertView.findViewById(R.id.order_no);
            convertView.setTag(holder);
            rotate_nor = AnimationUtils.loadAnimation(activity,
                    R.anim.whsy_rotate_0_to_z90);
            rotate_ab = AnimationUtils.loadAnimation(activity,
                    R.anim.whsy_rotate_0_to_f90);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        result = mList.get(position);

        holder.name.setText(result.getOrder_shop_name());
        // Only the text before the first space of the paid time is shown; if it has no space, the
        // whole value is shown.
        String pay_date[]=result.getOrder_su_time_paid().toString().split(" ");
        holder.order_paid_date.setText(pay_date[0]);
        holder.totalPri.setText("总额: ￥"
                + JsonUtil.div(result.getOrder_su_amount(),
                100.0));
        // The count is shown as is, with no division.
        holder.totalNum.setText("共计 " + result.getOrder_su_num()
                + " 份");
        holder.paid_status.setText(result.getOrder_paid_status());
        holder.order_no.setText("订单号: "+result.getOrder_no());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A recycled view still holds the previous order's sub-rows; they are removed first so
        // they don't pile up.
        holder.menu.removeAllViews();

        if(result.getSub()!=null&&result.getSub().size()>0){

            for (Order subOrder:result.getSub()){
                TextView menu_name=new TextView(activity);
                TextView menu_num=new TextView(activity);
                TextView menu_price=new TextView(activity);
                RelativeLayout relativeLayout=new RelativeLayout(holder.menu.getContext());

                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Each sub-row has three columns: the name in a fixed 300 px column on the left,
                // the count centred and the price on the right. The row itself gets a 30 px margin
                // on each side.
                RelativeLayout.LayoutParams params_rl1=new RelativeLayout.LayoutParams(300,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams params_rl2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams params_rl3=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                layoutParams.setMargins(30,0,30,0);

                params_rl1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params_rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
                params_rl3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                menu_name.setText(subOrder.getOrder_menu_name());
                menu_num.setText(subOrder.getOrder_su_num()+"份");
                // Each sub-order amount is divided by 100.0 the same way as the order total.
                menu_price.setText("￥ "+JsonUtil.div(subOrder.getOrder_su_amount(), 100.0));

                relativeLayout.addView(menu_name,params_rl1);
                relativeLayout.addView(menu_num,params_rl2);
                relativeLayout.addView(menu_price,params_rl3);

                holder.menu.addView(relativeLayout,layoutParams);
            }
        }

        // 控制详情部分是否显示
        if (result.isTag_Details_show()) {
            // Visibility and arrow are set from the flag on every bind, because a recycled view
            // may still show another order's state.
            holder.details.setVisibility(View.VISIBLE);
            holder.iv_arrow.setImageResource(R.drawable.whsy_arrow_down);
        } else {
            holder.details.setVisibility(View.GONE);
            holder.iv_arrow.setImageResource(R.drawable.whsy_arrow);
        }

        holder.rl_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped first and the branch below tests the new value: true expands
                // the row, false collapses it.
                mList.get(position).setTag_Details_show(!mList.get(position).isTag_Details_show());
                if (mList.get(position).isTag_Details_show()) {
                    holder.iv_arrow.startAnimation(rotate_nor);
                    // The listener is set on the shared animation, so it replaces any listener
                    // from an earlier tap on another row. When the rotation ends, the static
                    // down-arrow image takes its place and the animation is cleared so the view
                    // rests on that image.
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

                    // The details appear at once and do not wait for the arrow animation to end.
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
                    // The collapse is also immediate, and the arrow image switches back when
                    // rotate_ab ends.
                    holder.details.setVisibility(View.GONE);
                }
            }
        });

        return convertView;
    }


    class ViewHolder {
        private TextView name, totalPri,order_paid_date,paid_status,totalNum,order_no;
        private LinearLayout details, menu;
        private ImageView iv_arrow;
        private RelativeLayout rl_name;

    }
}
