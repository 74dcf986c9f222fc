package com.dradebex.zhaisong.util;

/**
 * Adds a dish to the shopping cart of the shop menu screen.
 */
public interface AddGoodsToShoppingCart {
    void addGoods(int menu_num, String menu_id);
}
