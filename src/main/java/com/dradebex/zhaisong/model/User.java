/*
 * Plain data holder for the logged-in account. Every field is text, including the role and the
 * balance, so a role check is a string comparison such as "2".equals(getUser_role()), and any
 * arithmetic on the balance needs parsing first.
 */
package com.dradebex.zhaisong.model;

import java.io.Serializable;

/**
 * The logged-in user, as the login reply sends it and as UserUtil keeps it. user_role: "1" customer,
 * "2" shop owner, "3" sender, "99" manager, "999" super manager.
 */
public class User implements Serializable {
    /**
     * A fixed id, so Java serialization does not derive one from the class's shape.
     */
    private static final long serialVersionUID = 1L;

    // 用户id
    private String user_id;
    // 手机号
    private String user_phone;
    // 昵称
    private String user_nam;
    // 密码
    private String user_password;
    // 角色
    private String user_role;
    // 头像地址
    private String user_img;
    // 所属店铺id
    private String shop_id;
    private String access_token;
    // 余额
    private String user_money;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_nam() {
        return user_nam;
    }

    public void setUser_nam(String user_nam) {
        this.user_nam = user_nam;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    public String getUser_role() {
        return user_role;
    }

    /**
     * Any string is accepted; nothing here checks it against the listed roles.
     */
    public void setUser_role(String user_role) {
        this.user_role = user_role;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }
}
