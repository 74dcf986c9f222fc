/*
 * Binds menu rows for ShopMenuListActivity. Each row shows the menu image, scaled to the screen
 * width. What a row does depends on showType, which is compared with three ShopMenuListActivity
 * constants: open the details screen for a result, flip an availability icon and send the change
 * to the server, or open the edit screen and report long presses through OnMenuListCallback. In
 * the merchant and manager modes the host activity is cast to ShopMenuListActivity to read its
 * lists and shop and to push totals back. In merchant mode every bind reruns calcPrice, so the
 * activity's totals are recomputed whenever rows are drawn.
 */
package com.dradebex.zhaisong.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.AppContext;
import com.dradebex.zhaisong.app.ui.CreateMenuActivity;
import com.dradebex.zhaisong.app.ui.MenuDetailsActivity;
import com.dradebex.zhaisong.app.ui.ShopMenuListActivity;
import com.dradebex.zhaisong.model.Menu;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.DisplayUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商户端的菜品适配器
 */

public class MerchantMenuAdapter extends BaseListAdapter<Menu> {
    /**
     * Fixed for the adapter's life, since only the constructor sets it. Any value other than the
     * three ShopMenuListActivity constants gives a row with only the image and no listeners.
     */
    private int showType;// 显示类型   0表示点击查看详情，1表示带上下架开关，2表示点击编辑、长按回调
    /**
     * Optional. While it is null, long presses in manager mode are still consumed, but nothing is
     * told of them.
     */
    private OnMenuListCallback onMenuListCallback;

    public MerchantMenuAdapter(Activity context, List<Menu> list, int showType) {
        super(context, list);
        this.showType = showType;
    }

    public void setOnMenuListCallback(OnMenuListCallback onMenuListCallback) {
        this.onMenuListCallback = onMenuListCallback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard holder reuse: a row view is inflated only once, and recycled views bring back
        // their ImageViews through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.whsy_only_imageview, parent, false);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.only_image2);
            holder.status = (ImageView) convertView.findViewById(R.id.menu_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Menu result = mList.get(position);

        // The height is 423/1080 of the screen width, truncated to int. For example, a 1080 px
        // wide screen gives 423 px and a 720 px screen gives 282 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (DisplayUtils.getScreenWidth(activity) * 423.0 / 1080.0));
        holder.photo.setLayoutParams(params);

        // The string concatenation means a null image value reaches setImage as the text "null",
        // not as null.
        AppContext.setImage("" + result.getMenu_img(), holder.photo);

        // Listeners are set only in their own mode. Since showType never changes, a recycled view
        // never keeps a listener from another mode.
        if (showType == ShopMenuListActivity.SHOW_TO_MERCHANT) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from mList when tapped, not when bound. SELECT_MENU is the
                    // request code the hosting activity gets back in its result.
                    JumpToActivityForResult(MenuDetailsActivity.class, mList.get(position), MenuDetailsActivity.SELECT_MENU);
                }
            });
            //   如果是商户端自己的菜品展示，则需要实时去计算一次
            calcPrice();
        } else if (showType == ShopMenuListActivity.SHOW_TO_SHOP) {
                // The status icon is made visible only in this mode; in the other modes it keeps
                // the visibility the layout gives it.
                holder.status.setVisibility(View.VISIBLE);
                if ("1".equals(mList.get(position).getIs_have())) {
                    holder.status.setImageResource(R.drawable.circle_sel);
                    holder.status.setTag("1");
                } else {
                    holder.status.setImageResource(R.drawable.circle_nor);
                    holder.status.setTag("0");
                }

            // This copy lets the anonymous listener capture the holder. The listener is replaced
            // on every bind, so a recycled view always toggles the menu at its current position.
            final ViewHolder boundHolder = holder;

            holder.status.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // The icon and tag flip at once, before the server answers. Its success
                    // stores the state in the menu; a failure rebinds the rows from the menus.
                    if ("1".equals(boundHolder.status.getTag().toString())) {
                        boundHolder.status.setImageResource(R.drawable.circle_nor);
                        boundHolder.status.setTag("0");
                        changeMenuStatus(mList.get(position), "0");
                    } else {
                        boundHolder.status.setImageResource(R.drawable.circle_sel);
                        boundHolder.status.setTag("1");
                        changeMenuStatus(mList.get(position), "1");
                    }
                }
            });
        }else if(showType==ShopMenuListActivity.SHOW_TO_MANAGER){
            // The edit screen gets the menu, the shop and the type list. This cast makes manager
            // mode depend on the host being a ShopMenuListActivity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //编辑菜品
                    Intent intent = new Intent(activity, CreateMenuActivity.class);
                    intent.putExtra("menu", mList.get(position));
                    intent.putExtra("shop", ((ShopMenuListActivity) activity).getShop());
                    intent.putExtra("menuType", ((ShopMenuListActivity) activity).getTypeList());
                    activity.startActivity(intent);
                }
            });
            // Returning true consumes the long press, so the click listener above does not also
            // fire and open the edit screen.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onMenuListCallback != null) {
                        // This uses the menu captured at bind time, while the click handler reads
                        // mList when it is tapped.
                        onMenuListCallback.onMenuLongClick(result.getMenu_id());
                    }
                    return true;
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView photo, status;
    }


    /**
     * Rebuilt from scratch by each calcPrice call and handed to updateSelectedMenu.
     */
    private List<Menu> selectedMenuList;

    /**
     * 计算总价格
     */
    private void calcPrice() {
        // The activity's full list is null until it has been filled; until then the totals are
        // left as they are.
        if(((ShopMenuListActivity)activity).menuListAll==null){
            return;
        }
        //计算订单金额
        selectedMenuList = new ArrayList<Menu>();
        // Totals are summed in float and rounded half-up to 2 places only at the end. For example,
        // 2 of price "12.5" plus 1 of price "3" gives a total of 28.0 with totalNum 3, passed on
        // as "28.00". Each price is parsed with Float.parseFloat, so a non-numeric price throws.
        float totalPrice = 0;
        int totalNum = 0;
        //计算所有的选中的菜品金额
        for (Menu m : ((ShopMenuListActivity)activity).menuListAll) {
            if (m.isSelected()) {
                totalPrice += m.getMenu_num() * Float.parseFloat(m.getMenu_price());
                totalNum += m.getMenu_num();
                selectedMenuList.add(m);
                // Each selected menu is also appended to the activity's static selectedMenuList,
                // which this method does not clear.
                ShopMenuListActivity.selectedMenuList.add(m);
            }

        }

        // 更新所有订单总价 已经选中的菜品信息
        ((ShopMenuListActivity) activity).updateSelectedMenu(
                selectedMenuList,
                totalNum,
                (new BigDecimal(totalPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        );
    }



    /**
     * 下架菜品或上架菜品
     */
    private void changeMenuStatus(final Menu menu, final String is_have) {
        // Sends the menu id and the new is_have value. The local Menu is left alone until the
        // reply comes.
        NetManager.getInstance(activity).alertMenuStatic(menu.getMenu_id(), is_have, new CustomAsyncResponehandler() {
            @Override
            public void onSuccess(ResponeModel baseModel) {
                super.onSuccess(baseModel);
                if( baseModel.getErrcode().equals("0")){
                    // Only an errcode of "0" changes the Menu record, so only then will the next
                    // bind show the new state.
                    menu.setIs_have(is_have);
                    showToast("修改成功");
                }else{
                    showToast("修改失败");
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast("修改失败");
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Implemented by the host to learn which menu id was long-pressed in manager mode.
     */
    public interface OnMenuListCallback {

        public void onMenuLongClick(String menuId);
    }

}
