/*
 * Holds one sub-order line: ids and numbers tying it to an order, a shop, a menu item and a user,
 * plus an amount, a count, payment and confirmation ints and two timestamps. Unlike the other
 * models here, it has no SimpleTable annotation, is not Serializable and has no toString. Two
 * groups of int constants give names to status codes.
 */
package com.dradebex.zhaisong.model;

import java.sql.Timestamp;

/**
 * Both constant groups use 0, 1 and 2, so a stored int has meaning only together with the field it
 * is read from. For example, 1 is SENDING in the first group and SHOPSENDED in the second.
 */
public class ToOrderSub {
    // 未发送
    public static final int WAITSEND = 0;
    // 配送中
    public static final int SENDING = 1;
    // 已送达
    public static final int SENDED = 2;

    // 商户未发货
    public static final int SHOPNOTSEND = 0;
    // 已发货
    public static final int SHOPSENDED = 1;
    // 已确认收货
    public static final int RECEIVED = 2;

    private String order_su_id;
    private String order_no;
    private String order_su_no;
    /**
     * The amount is an int, so a fractional value cannot be held without scaling it first.
     */
    private int order_su_amount;
    private String order_shop_id;
    private String order_shop_name;
    private String order_menu_id;
    private String order_menu_name;
    /**
     * Payment state is an int with no range check, so any value can be stored.
     */
    private int order_paid;
    private Timestamp order_su_time;
    private Timestamp order_su_time_paid;
    /**
     * Shop and user confirmations are separate ints, each set on its own, and nothing here keeps
     * them in step.
     */
    private int order_su_shop_sure;
    private int order_su_user_sure;
    private int order_su_num;
    private String order_user_id;

    public String getOrder_su_id() {
        return order_su_id;
    }

    public void setOrder_su_id(String order_su_id) {
        this.order_su_id = order_su_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_su_no() {
        return order_su_no;
    }

    public void setOrder_su_no(String order_su_no) {
        this.order_su_no = order_su_no;
    }

    public int getOrder_su_amount() {
        return order_su_amount;
    }

    public void setOrder_su_amount(int order_su_amount) {
        this.order_su_amount = order_su_amount;
    }

    public String getOrder_shop_id() {
        return order_shop_id;
    }

    public void setOrder_shop_id(String order_shop_id) {
        this.order_shop_id = order_shop_id;
    }

    public String getOrder_shop_name() {
        return order_shop_name;
    }

    public void setOrder_shop_name(String order_shop_name) {
        this.order_shop_name = order_shop_name;
    }

    public String getOrder_menu_id() {
        return order_menu_id;
    }

    public void setOrder_menu_id(String order_menu_id) {
        this.order_menu_id = order_menu_id;
    }

    public String getOrder_menu_name() {
        return order_menu_name;
    }

    public void setOrder_menu_name(String order_menu_name) {
        this.order_menu_name = order_menu_name;
    }

    public int getOrder_paid() {
        return order_paid;
    }

    public void setOrder_paid(int order_paid) {
        this.order_paid = order_paid;
    }

    /**
     * Returns the held Timestamp itself, not a copy, so calling setTime on the result changes this
     * object. The setter likewise keeps the caller's instance rather than copying it.
     */
    public Timestamp getOrder_su_time() {
        return order_su_time;
    }

    public void setOrder_su_time(Timestamp order_su_time) {
        this.order_su_time = order_su_time;
    }

    public Timestamp getOrder_su_time_paid() {
        return order_su_time_paid;
    }

    public void setOrder_su_time_paid(Timestamp order_su_time_paid) {
        this.order_su_time_paid = order_su_time_paid;
    }

    public int getOrder_su_shop_sure() {
        return order_su_shop_sure;
    }

    public void setOrder_su_shop_sure(int order_su_shop_sure) {
        this.order_su_shop_sure = order_su_shop_sure;
    }

    public int getOrder_su_user_sure() {
        return order_su_user_sure;
    }

    public void setOrder_su_user_sure(int order_su_user_sure) {
        this.order_su_user_sure = order_su_user_sure;
    }

    public int getOrder_su_num() {
        return order_su_num;
    }

    public void setOrder_su_num(int order_su_num) {
        this.order_su_num = order_su_num;
    }

    public String getOrder_user_id() {
        return order_user_id;
    }

    public void setOrder_user_id(String order_user_id) {
        this.order_user_id = order_user_id;
    }
}
