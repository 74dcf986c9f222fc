/*
 * Holds the server endpoints as string constants. A base address is picked once, when the class
 * loads: the zhaisong.head_url system property wins, and otherwise TEST_MODE chooses between the
 * two built-in bases. Every request path below, except the last one, is that base plus an API
 * path. Nothing here changes after initialization.
 */
package com.dradebex.zhaisong.net;

public class Urls {
    // 此处为配置文件，配置请求的url及图片url
    public static final boolean TEST_MODE = false;// 测试模式

    /**
     * Evaluated during class initialization, so the property must be set before Urls is first
     * touched; setting it later changes nothing. The Urls. qualifier lets this line name constants
     * declared further down, and since those are literal constants their values are already in
     * place. Example: with the property unset and TEST_MODE false, HEAD_URL equals
     * ONLINE_HEAD_URL.
     */
    public static final String HEAD_URL = System.getProperty("zhaisong.head_url", TEST_MODE ? Urls.TEST_HEAD_URL : Urls.ONLINE_HEAD_URL);
    /**
     * Only TEST_MODE chooses this value; the system property has no effect on it.
     */
    public static final String IMAGE_URL = TEST_MODE ? Urls.TEST_IMAGE_URL : Urls.ONLINE_IMAGE_URL;

    public static final String TEST_HEAD_URL = "http://203.0.113.20/zhaisong/rest/";
    public static final String TEST_IMAGE_URL = "";

    public static final String ONLINE_HEAD_URL = "http://203.0.113.10/zhaisong/rest/";
    public static final String ONLINE_IMAGE_URL = "";

    /**
     * 公共请求
     **/
    public static final String IMAGE_UPLOAD = HEAD_URL + "pictureApi/uploadUserPic";
    /**
     * These concatenations run at class load after HEAD_URL is assigned, because they are declared
     * below it. A field moved above HEAD_URL that referred to it as Urls.HEAD_URL would read null
     * and produce an address starting with "null".
     */
    public static final String CITY_GET_PROVINCE = HEAD_URL + "cityApi/getProvs";
    public static final String CITY_GET_CITY = HEAD_URL + "cityApi/getCitys";
    public static final String CITY_GET_AREA = HEAD_URL + "cityApi/getAreas";
    public static final String CITY_GET_STREET = HEAD_URL + "cityApi/getSubareas";
    public static final String UPDATE_ORDER_STATIC = HEAD_URL + "orderApi/updateOrderStatic";

    /**
     * 用户请求
     **/
    public static final String USER_LOGIN = HEAD_URL + "userApi/login"; // 登录
    public static final String USER_CHECK_PHONE = HEAD_URL + "userApi/checkUserPhone"; // 验证手机号
    public static final String USER_REGISTER = HEAD_URL + "userApi/createUser"; // 注册
    public static final String USER_UPDATE_INFO = HEAD_URL + "userApi/alertUser"; // 修改用户信息
    public static final String USER_FIND_PASS = HEAD_URL + "userApi/alertPassword"; // 找回密码
    public static final String USER_GET_SENDER_LIST = HEAD_URL + "userApi/getSenderList";
    public static final String USER_GET_MANAGER_LIST = HEAD_URL + "userApi/getManagerList";
    public static final String USER_ALERT_EXPRESS = HEAD_URL + "userApi/alterSender"; // 修改配送员
    public static final String USER_ALERT_MANAGER = HEAD_URL + "userApi/alterManager"; // 修改管理员
    public static final String USER_DELETE_MANAGER = HEAD_URL + "userApi/deleteManager"; // 删除管理员
    public static final String USER_DELETE_SENDER = HEAD_URL + "userApi/deleteSender"; // 删除配送员
    public static final String USER_CREATE_EXPRESS = HEAD_URL + "userApi/createSender"; // 创建配送员
    public static final String USER_CREATE_MANAGER = HEAD_URL + "userApi/createManager"; // 创建管理员

    /**
     * 短信相关
     **/
    public static final String SMS_GET_CODE = HEAD_URL + "smsApi/sendCode"; // 获取验证码

    /**
     * 店铺相关
     **/
    public static final String SHOP_CREATE = HEAD_URL + "shopApi/createShop"; // 创建店铺
    public static final String SHOP_ALERT = HEAD_URL + "shopApi/alertShop"; // 修改店铺
    public static final String SHOP_DELETE = HEAD_URL + "shopApi/deleteShop"; // 删除店铺
    public static final String SHOP_GET_LIST = HEAD_URL + "shopApi/getShopList"; // 获取店铺列表
    public static final String SHOP_GET_INFO = HEAD_URL + "shopApi/getShop"; // 获取店铺信息

    /**
     * 菜单相关
     **/
    public static final String MENU_CREATE = HEAD_URL + "menuApi/createMenu"; // 创建菜单
    public static final String MENU_DELETE = HEAD_URL + "menuApi/deleteMenu"; // 删除菜单
    public static final String MENU_ALERT = HEAD_URL + "menuApi/alertMenu"; // 更新菜单
    public static final String MENU_TYPE_MANAGER = HEAD_URL + "menuApi/createMenuType"; // 创建菜单类型
    public static final String MENU_GET_MENU_TYPE = HEAD_URL + "menuApi/getMenuType"; // 获取菜单类型
    public static final String MENU_GET_MENU = HEAD_URL + "menuApi/getMenus"; // 获取全部菜单
    public static final String MENU_ALERT_STATIC = HEAD_URL + "menuApi/alertMenuStatic"; // 修改菜单状态

    /**
    *  积分相关
     */
    public static final String COUNTUSERINTEGRAL = HEAD_URL + "userApi/contUserIntegral"; // 统计用户积分

    /**
     * 链接请求
     **/
    public static final String ORDER_CREATE_LINK = HEAD_URL + "orderApi/createLink"; // 创建常用联系人
    public static final String ORDER_GET_LINK = HEAD_URL + "orderApi/getLinkList"; // 获取全部常用联系人
    public static final String ORDER_DELETE_LINK = HEAD_URL + "orderApi/deleteLink"; // 删除常用联系人
    public static final String ORDER_ALTER_LINK = HEAD_URL + "orderApi/alterLink"; // 修改常用联系人
    /**
     * Builds the same address as ORDER_GET_LINK, so either constant reaches that endpoint.
     */
    public static final String USER_GET_LINK_LIST = HEAD_URL + "orderApi/getLinkList";
    public static final String ORDER_OPERATION = HEAD_URL + "orderApi/operationOrder";

    /**
     * 订单请求
     **/
    public static final String ORDER_CREATE = HEAD_URL + "orderApi/createOrder";
    public static final String ORDER_GET_ORDER_LIST = HEAD_URL + "orderApi/getOrderList";
    public static final String ORDER_GET_ORDER_INOPERATION = HEAD_URL + "orderApi/getOrderInOperation";
    public static final String ORDER_SHOP_ORDER_SEND_LIST = HEAD_URL + "orderApi/shopOrderList";
    public static final String ORDER_USER_ORDER_LIST = HEAD_URL + "orderApi/userOrderList";

    /**
     * 支付请求
     **/
    public static final String PAY_REQUEST_CHARGE = HEAD_URL + "payApi/getCharge";
    public static final String PAY_SET_VIP_MONEY = HEAD_URL + "payApi/operationVipPay";
    public static final String PAY_GET_USER_MONEY = HEAD_URL + "payApi/getUserMoney";
    /** 更新apk **/
    public static final String UPDATEAPK = HEAD_URL + "smsApi/getCodeAndUpdateApk";


    /**
     * Unlike the rest, this is a fixed absolute address that ignores HEAD_URL, TEST_MODE and the
     * system property.
     */
    public static final String YUECUIHUI = "http://shop.example/mobile/index.php?m=default&c=index&a=index";

}
