/*
 * Records one step in an order's processing as a serializable bean. It holds a flow id, the
 * order_id it belongs to, a status id and its name, the operator id, the handling and expected
 * times, and a message, all as strings. Each setter stores its value with no checks.
 */
package com.dradebex.zhaisong.model;

import com.simple.util.db.annotation.SimpleTable;

import java.io.Serializable;

@SimpleTable(name = "order")
public class Order_info implements Serializable {
    /**
     * order 表
     */
    private static final long serialVersionUID = 1L;
    // 流水ID
    private String flow_id;
    //订单号
    private String order_id;
    //订单状态ID
    private String flow_static_id;
    //订单状态名称
    private String flow_static_nam;
    //订单操作员
    private String flow_user_id;
    //订单处理时间
    private String flow_time;
    //订单预计时间
    private String flow_ready_time;
    //订单流程信息
    private String folw_message;

    public String getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getFlow_static_id() {
        return flow_static_id;
    }

    /**
     * flow_static_id and flow_static_nam are stored separately, so setting the id leaves the name
     * as it was.
     */
    public void setFlow_static_id(String flow_static_id) {
        this.flow_static_id = flow_static_id;
    }

    public String getFlow_static_nam() {
        return flow_static_nam;
    }

    public void setFlow_static_nam(String flow_static_nam) {
        this.flow_static_nam = flow_static_nam;
    }

    public String getFlow_user_id() {
        return flow_user_id;
    }

    public void setFlow_user_id(String flow_user_id) {
        this.flow_user_id = flow_user_id;
    }

    public String getFlow_time() {
        return flow_time;
    }

    /**
     * Times are strings. Putting steps in time order by comparing them as text only works if every
     * value uses the same fixed-width format; otherwise they must be parsed.
     */
    public void setFlow_time(String flow_time) {
        this.flow_time = flow_time;
    }

    public String getFlow_ready_time() {
        return flow_ready_time;
    }

    public void setFlow_ready_time(String flow_ready_time) {
        this.flow_ready_time = flow_ready_time;
    }

    public String getFolw_message() {
        return folw_message;
    }

    /**
     * The field is spelled folw_message and its accessors follow that spelling, so the bean
     * property name is folw_message.
     */
    public void setFolw_message(String folw_message) {
        this.folw_message = folw_message;
    }

    @Override
    public String toString() {
        // Prints all eight fields in the order they are declared.
        return "Order_info [flow_id=" + flow_id + ", order_id=" + order_id
                + ", flow_static_id=" + flow_static_id + ", flow_static_nam="
                + flow_static_nam + ", flow_user_id=" + flow_user_id
                + ", flow_time=" + flow_time + ", flow_ready_time="
                + flow_ready_time + ", folw_message=" + folw_message + "]";
    }


}
