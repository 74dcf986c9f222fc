/*
 * Carries one order as a serializable bean that holds two shapes of data. The first is the order
 * itself: buyer, shop, address, status and times as strings, with its items as a list of Menu. The
 * second is a batch-payment sub-record, held in the order_su_* and order_* fields, with int
 * amounts, counts and status codes and java.sql.Timestamp times. The list sub holds further Order
 * objects, so one instance can hold a parent order with its sub-records beneath it. Several facts
 * are stored under two field names, and each setter writes only its own field.
 */
package com.dradebex.zhaisong.model;

import com.simple.util.db.annotation.SimpleTable;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * Serialization writes order_menus and sub with the rest of the object. Their Menu and Order
 * elements implement Serializable, but the List objects passed to the setters must be serializable
 * as well.
 */
@SimpleTable(name = "order")
public class Order implements Serializable {

    private static final long serialVersionUID = 1L;
    //订单ID
    private String order_id;
    //用户ID
    private String user_id;
    //店铺ID
    private String shop_id;
    //订单价格
    private String order_price;
    //配送网点ID
    private String subarea_id;
    //订单地址
    private String order_address;
    //订单用户名称
    private String order_user_nam;
    //订单用户电话
    private String order_user_phone;
    //订单备注
    private String order_message;
    //订单状态
    private String order_static;
    //订单时间
    private String order_time;
    //下单时间
    private String commit_time;
    //送达时间
    private String ready_time;
    //店铺备注
    private String shop_message;
    //配送员ID
    private String send_userid;
    //抢单时间
    private String grap_time;
    //待配送时间
    private String readytosend_time;
    //订单下菜单
    private List<Menu> order_menus;
    //店铺名称
    private String shop_nam;
    //店铺电话
    private String shop_phone;
    //店铺地址
    private String shop_address;
    //是否显示订单批量详情 true:显示，false：隐藏,默认为隐藏
    private boolean tag_Details_show;
    //订单批量支付子ID
    private String order_su_id;
    //订单编号
    private String order_no;
    //订单批量支付子No
    private String order_su_no;
    //订单批量支付子金额
    private int order_su_amount;
    //订单批量支付子用户ID
    private String order_user_id;
    //订单批量支付子店铺ID
    private String order_shop_id;
    //订单批量支付子店铺名称
    private String order_shop_name;
    //订单批量支付子餐品ID
    private String order_menu_id;
    //订单批量支付子餐品名
    private String order_menu_name;
    //订单批量支付子餐品数量
    private int order_su_num;
    //订单批量支付子支付状态
    private int order_paid;
    //订单批量支付子完成时间
    private Timestamp order_su_time;
    //订单批量支付子支付完成时间
    private Timestamp order_su_time_paid;
    //订单批量支付子店铺确认
    private int order_su_shop_sure;
    //订单批量支付子用户确认
    private int order_su_user_sure;
    //订单批量支付子
    private List<Order> sub;
    //用户姓名
    private String order_user_name;
    //订单备注
    private String order_mark;

    //支付状态
    private String order_paid_status;


    /**
     * order_paid_status is a String kept separate from the int order_paid, and setting one leaves
     * the other unchanged.
     */
    public String getOrder_paid_status() {
        return order_paid_status;
    }

    public void setOrder_paid_status(String order_paid_status) {
        this.order_paid_status = order_paid_status;
    }

    public String getOrder_mark() {
        return order_mark;
    }

    public void setOrder_mark(String order_mark) {
        this.order_mark = order_mark;
    }

    /**
     * order_user_name and order_user_nam are separate fields, so a value written to one never
     * appears when reading the other.
     */
    public String getOrder_user_name() {
        return order_user_name;
    }

    public void setOrder_user_name(String order_user_name) {
        this.order_user_name = order_user_name;
    }

    /**
     * Returns the stored list itself, so adding to it changes this order. sub must not contain
     * this order or any order above it; otherwise toString recurses until it throws
     * StackOverflowError.
     */
    public List<Order> getSub() {
        return sub;
    }

    public void setSub(List<Order> sub) {
        this.sub = sub;
    }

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

    /**
     * This amount is an int, unlike the string order_price, so comparing the two means parsing
     * order_price first. Values above 2147483647 cannot be held.
     */
    public int getOrder_su_amount() {
        return order_su_amount;
    }

    public void setOrder_su_amount(int order_su_amount) {
        this.order_su_amount = order_su_amount;
    }

    public String getOrder_user_id() {
        return order_user_id;
    }

    public void setOrder_user_id(String order_user_id) {
        this.order_user_id = order_user_id;
    }

    /**
     * order_shop_id parallels shop_id, and order_user_id parallels user_id. Each pair is stored
     * separately, and nothing copies one field into the other.
     */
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

    public int getOrder_su_num() {
        return order_su_num;
    }

    public void setOrder_su_num(int order_su_num) {
        this.order_su_num = order_su_num;
    }

    /**
     * order_paid, order_su_shop_sure and order_su_user_sure are int codes. Each reads 0 on a new
     * Order until it is set.
     */
    public int getOrder_paid() {
        return order_paid;
    }

    public void setOrder_paid(int order_paid) {
        this.order_paid = order_paid;
    }

    /**
     * Returns the stored Timestamp object, so calling setTime on it also changes this order's
     * value. The setter likewise keeps the caller's own instance.
     */
    public Timestamp getOrder_su_time() {
        return order_su_time;
    }

    public void setOrder_su_time(Timestamp order_su_time) {
        this.order_su_time = order_su_time;
    }

    /**
     * The paid time is shared with callers in the same way as order_su_time.
     */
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

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * order_price is text, so any total must parse it first. A null or badly formed value only
     * fails when it is parsed, not when it is set here.
     */
    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getSubarea_id() {
        return subarea_id;
    }

    public void setSubarea_id(String subarea_id) {
        this.subarea_id = subarea_id;
    }

    public String getOrder_address() {
        return order_address;
    }

    public void setOrder_address(String order_address) {
        this.order_address = order_address;
    }

    public String getOrder_user_nam() {
        return order_user_nam;
    }

    public void setOrder_user_nam(String order_user_nam) {
        this.order_user_nam = order_user_nam;
    }

    public String getOrder_user_phone() {
        return order_user_phone;
    }

    public void setOrder_user_phone(String order_user_phone) {
        this.order_user_phone = order_user_phone;
    }

    public String getOrder_message() {
        return order_message;
    }

    public void setOrder_message(String order_message) {
        this.order_message = order_message;
    }

    /**
     * order_static holds the status as text, and nothing here limits which values it can take.
     */
    public String getOrder_static() {
        return order_static;
    }

    public void setOrder_static(String order_static) {
        this.order_static = order_static;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getCommit_time() {
        return commit_time;
    }

    public void setCommit_time(String commit_time) {
        this.commit_time = commit_time;
    }

    public String getReady_time() {
        return ready_time;
    }

    public void setReady_time(String ready_time) {
        this.ready_time = ready_time;
    }

    public String getShop_message() {
        return shop_message;
    }

    public void setShop_message(String shop_message) {
        this.shop_message = shop_message;
    }

    /**
     * send_userid and grap_time are plain strings that start as null. An order with no sender yet
     * simply has both unset.
     */
    public String getSend_userid() {
        return send_userid;
    }

    public void setSend_userid(String send_userid) {
        this.send_userid = send_userid;
    }

    public String getGrap_time() {
        return grap_time;
    }

    public void setGrap_time(String grap_time) {
        this.grap_time = grap_time;
    }

    public String getReadytosend_time() {
        return readytosend_time;
    }

    public void setReadytosend_time(String readytosend_time) {
        this.readytosend_time = readytosend_time;
    }

    public boolean isTag_Details_show() {
        return tag_Details_show;
    }

    public void setTag_Details_show(boolean tag_Details_show) {
        this.tag_Details_show = tag_Details_show;
    }

    /**
     * Returns the stored Menu list itself. Each Menu in it carries its own menu_num, which starts
     * at 1.
     */
    public List<Menu> getOrder_menus() {
        return order_menus;
    }

    public void setOrder_menus(List<Menu> order_menus) {
        this.order_menus = order_menus;
    }

    public String getShop_nam() {
        return shop_nam;
    }

    public void setShop_nam(String shop_nam) {
        this.shop_nam = shop_nam;
    }


    public String getShop_phone() {
        return shop_phone;
    }

    public void setShop_phone(String shop_phone) {
        this.shop_phone = shop_phone;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    @Override
    public String toString() {
        // Prints every field, including order_menus and sub through their own toString. A parent
        // with many sub-orders therefore produces one long line holding each child's full text.
        return "Order [order_id=" + order_id + ", user_id=" + user_id
                + ", shop_id=" + shop_id + ", order_price=" + order_price
                + ", subarea_id=" + subarea_id + ", order_address="
                + order_address + ", order_user_nam=" + order_user_nam
                + ", order_user_phone=" + order_user_phone
                + ", order_message=" + order_message + ", order_static="
                + order_static + ", order_time=" + order_time
                + ", commit_time=" + commit_time + ", ready_time=" + ready_time
                + ", shop_message=" + shop_message + ", send_userid="
                + send_userid + ", grap_time=" + grap_time
                + ", readytosend_time=" + readytosend_time + ", order_menus="
                + order_menus + ", shop_nam=" + shop_nam + ", shop_phone="
                + shop_phone + ", shop_address=" + shop_address
                + ", tag_Details_show=" + tag_Details_show + ", order_su_id="
                + order_su_id + ", order_no=" + order_no + ", order_su_no="
                + order_su_no + ", order_su_amount=" + order_su_amount
                + ", order_user_id=" + order_user_id + ", order_shop_id="
                + order_shop_id + ", order_shop_name=" + order_shop_name
                + ", order_menu_id=" + order_menu_id + ", order_menu_name="
                + order_menu_name + ", order_su_num=" + order_su_num
                + ", order_paid=" + order_paid + ", order_su_time="
                + order_su_time + ", order_su_time_paid=" + order_su_time_paid
                + ", order_su_shop_sure=" + order_su_shop_sure
                + ", order_su_user_sure=" + order_su_user_sure + ", sub="
                + sub + ", order_user_name=" + order_user_name
                + ", order_mark=" + order_mark + ", order_paid_status="
                + order_paid_status + "]";
    }


}
