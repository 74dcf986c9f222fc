/*
 * Builds and sends each HTTP request the app makes, with one method per endpoint. Each request
 * method creates a fresh RequestModel and RequestParams and fills in the parameters. They go
 * either as form fields or as slash-separated path segments appended to a Urls constant. The
 * method then sets the dialog and error-message flags and passes the model, with the caller's
 * CustomAsyncResponehandler, to the shared static client, so results arrive only through that
 * handler. The only shared state is the static client and the singleton, both set in getInstance,
 * which must run before any request method. Requests go out through one of three client calls:
 * post, postSpecial or getSpecial.
 */
package com.dradebex.zhaisong.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dradebex.zhaisong.model.Menu;
import com.dradebex.zhaisong.model.RequestModel;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.net.http.CustomAsyncHttpClient;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.net.http.RequestParams;
import com.dradebex.zhaisong.util.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络连接管理
 * 
 */
public class NetManager {

	/**
	 * Static and shared by every request method. It is replaced with a new client on every
	 * getInstance call, so all later requests use the client built from the most recently passed
	 * Context. It stays null until getInstance first runs, so a request method called on an
	 * instance made any other way throws NullPointerException.
	 */
	private static CustomAsyncHttpClient httpClient;
	/**
	 * Lazily created single instance. It holds no per-instance state, so every caller shares the
	 * same object and, through it, the same static client.
	 */
	private static NetManager mInstance;

	/**
	 * Rebuilds the client before the null check, so a caller that only receives the existing
	 * instance still swaps in a new client for everyone. For example, if screen A calls
	 * getInstance(a) and then screen B calls getInstance(b), requests A makes afterwards go
	 * through the client made from b.
	 */
	public static NetManager getInstance(Context context) {
		httpClient = new CustomAsyncHttpClient(context);
		if (mInstance == null) {
			// The second null check inside the lock stops two threads that both saw null outside
			// it from each creating an instance.
			synchronized (NetManager.class) {
				if (mInstance == null) {
					mInstance = new NetManager();
				}
			}
		}
		return mInstance;
	}

	/*
	 * 上传用户图片 参数： 1.pic_type（String） 图片类型 2.pic_file(String) 图片文件路径
	 */
	public void uploadUserPic(String pic_type, String pic_file,
			CustomAsyncResponehandler handler) {
		// Each call builds its own model and params, so nothing from one request carries into the
		// next.
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		p.put("pic_type", pic_type);
		// A null path sends pic_type alone. If the file can't be opened, the exception is only
		// printed and the request still goes out with pic_type and no pic_file.
		if (pic_file != null) {
			try {
				p.put("pic_file", new FileInputStream(new File(pic_file)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.IMAGE_UPLOAD);
		requestModel.setParams(p);
		// Uses plain post rather than postSpecial, as do getShopOrderSendList, getOrderList and
		// getUserOrderList further down.
		httpClient.post(requestModel, handler);
	}

	/*
	 * 获取省份 参数： 无
	 */
	public void getProvs(CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		// Empty params: the request carries nothing beyond the fixed URL. This is the first step
		// of the province, city, area and subarea lookups below.
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.CITY_GET_PROVINCE);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 根据省份获取城市 参数： 1、prov_id(String) 省份id
	 */
	public void getCitys(String prov_id, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// The province id is joined as a path segment after "/", with no encoding in this code.
		// For example, prov_id "11" yields CITY_GET_CITY + "/11". A null id yields the literal
		// segment "null" through Java string concatenation.
		requestModel.setUrl(Urls.CITY_GET_CITY + "/"
				+ prov_id);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 根据城市获取区域 参数： 1、city_id(String) 城市id
	 */
	public void getAreas(String city_id, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// Same path-segment pattern as getCitys, with the city id as the last segment.
		requestModel.setUrl(Urls.CITY_GET_AREA + "/"
				+ city_id);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 根据行政区划分获取分区 参数： 1、area_id(String) 行政区划id
	 */
	public void getSubareas(String area_id, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// area_id is appended to CITY_GET_STREET, using the same "/" join and the same
		// null-to-"null" behaviour as the lookups above.
		requestModel.setUrl(Urls.CITY_GET_STREET + "/"
				+ area_id);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 用户注册接口 参数： 1、user_phone(String) 用户手机号 2、user_password（String） 用户密码
	 * 3、user_code（String） 验证码
	 */
	public void register(String user_phone, String user_password,
			String user_code, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// Phone, password and code are sent as form fields through postSpecial, not in the path as
		// in checkPhone and getCode. They are put as given, even when null.
		p.put("user_phone", user_phone);
		p.put("user_password", user_password);
		p.put("user_code", user_code);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.USER_REGISTER);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 找回密码 参数： 1.user_phone(String) 用户手机号 2.user_password(String) 用户密码
	 * 3.user_code(String) 验证码
	 */
	public void findPass(String user_phone, String user_password,
			String user_code, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// Same three fields and same transport as register; only the target URL differs.
		p.put("user_phone", user_phone);
		p.put("user_password", user_password);
		p.put("user_code", user_code);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.USER_FIND_PASS);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 验证手机号是否注册 1、 手机号 String
	 */
	public void checkPhone(String phone, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// The phone number becomes the last path segment. For example, "13800000000" gives
		// USER_CHECK_PHONE + "/13800000000".
		requestModel.setUrl(Urls.USER_CHECK_PHONE + "/"
				+ phone);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 获取验证码 参数： 1.手机号
	 */
	public void getCode(String phone, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// Same pattern as checkPhone, with the phone appended to SMS_GET_CODE.
		requestModel.setUrl(Urls.SMS_GET_CODE + "/"
				+ phone);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 用手机登陆 1.user_phone 用户手机号 2.user_password 用户密码 3.login_device 登录设备
	 */
	public void login(String phone, String password,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		p.put("user_phone", phone);
		p.put("user_password", password);
		// The device field is fixed to "Android" and callers can't change it; only phone and
		// password come from the arguments.
		p.put("login_device", "Android");
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.USER_LOGIN);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 更新用户信息 参数： 1.user_phone 用户手机号 2. access_token固定令牌 3.user_nam 用户昵称 4.
	 * user_password_old 原密码 5. user_password_new 新密码 6.user_img 用户头像
	 */
	public void updateUserInfo(String user_phone, String user_nam,
			String user_password_old, String user_password_new,
			String user_img, String access_token,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// Phone and token are always put, even when null. The fields below them are optional.
		p.put("user_phone", user_phone);
		p.put("access_token", access_token);
		// The name is added only when non-null and non-empty, so passing "" leaves the field out
		// rather than clearing it.
		if (user_nam != null && user_nam.length() > 0)
			p.put("user_nam", user_nam);
		// The password pair is sent only when both values are non-empty. For example, old "abc"
		// with new "" sends neither, and the rest of the update still goes out.
		if (user_password_old != null && user_password_old.length() > 0
				&& user_password_new != null && user_password_new.length() > 0) {
			p.put("user_password_old", user_password_old);
			p.put("user_password_new", user_password_new);
		}
		// Same non-empty rule as the name: an empty image string is simply not sent.
		if (user_img != null && user_img.length() > 0)
			p.put("user_img", user_img);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.USER_UPDATE_INFO);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 创建 sender 参数： 1.user_phone(String) 用户手机号 2.user_nam(String) 姓名
	 * 3.city_id(String) 城市id 4.area_id(String) 分区id 5.link_id(String) 线路id
	 * 6.begin_time_am 7.end_time_am 8.begin_time_pm 9.end_time_pm 10.is_hotday
	 */
	public void createSender(String user_phone, String user_nam,
			String city_id, String area_id, String link_id,
			String begin_time_am, String end_time_am, String begin_time_pm,
			String end_time_pm, String is_hotday,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// Every field is put unconditionally, unlike updateUserInfo, which skips empty ones. The
		// four time values and is_hotday go as raw strings with no format check here.
		p.put("user_phone", user_phone);
		p.put("user_nam", user_nam);
		p.put("city_id", city_id);
		p.put("area_id", area_id);
		p.put("link_id", link_id);
		p.put("begin_time_am", begin_time_am);
		p.put("end_time_am", end_time_am);
		p.put("begin_time_pm", begin_time_pm);
		p.put("end_time_pm", end_time_pm);
		p.put("is_hotday", is_hotday);
		Log.v("------------------------", p.toString());
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.USER_CREATE_EXPRESS);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 获取 sender 列表 参数： 无
	 */
	public void getSenderList(CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// No params; the list request is only the fixed URL.
		requestModel.setUrl(Urls.USER_GET_SENDER_LIST);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 修改 sender 信息 参数： 1、sender_id(String) sender id 2、user_nam(String) 姓名
	 * 3、city_id(String) 城市id 4、area_id(String) 分区id 5、link_id(String) 线路id
	 * 6、begin_time_am 7、end_time_am 8、begin_time_pm 9、end_time_pm 10、is_hotday
	 */
	public void alterSender(String sender_id, String user_nam, String city_id,
			String area_id, String link_id, String begin_time_am,
			String end_time_am, String begin_time_pm, String end_time_pm,
			String is_hotday, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// Keyed by sender_id instead of user_phone. Otherwise it sends the same nine fields as
		// createSender, all of them even when empty.
		p.put("sender_id", sender_id);
		p.put("user_nam", user_nam);
		p.put("city_id", city_id);
		p.put("area_id", area_id);
		p.put("link_id", link_id);
		p.put("begin_time_am", begin_time_am);
		p.put("end_time_am", end_time_am);
		p.put("begin_time_pm", begin_time_pm);
		p.put("end_time_pm", end_time_pm);
		p.put("is_hotday", is_hotday);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel
				.setUrl(Urls.USER_ALERT_EXPRESS);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 删除 sender 参数： 1、sender_id(String) sender id
	 */
	public void deleteSender(String sender_id, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// Deletion is a GET with the id as the last path segment, not a POST with a form field.
		requestModel.setUrl(Urls.USER_DELETE_SENDER + "/"
				+ sender_id);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 添加管理员 参数： 1、user_phone(String) 用户手机号 2、user_nam(String) 管理员姓名
	 * 3、city_list(String) 城市列表 4、role_list(String) 权限列表
	 */
	public void createManager(String user_phone, String user_nam,
			String city_list, String role_list, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// city_list and role_list are single strings, so any list encoding is up to the caller.
		p.put("user_phone", user_phone);
		p.put("user_nam", user_nam);
		p.put("city_list", city_list);
		p.put("role_list", role_list);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.USER_CREATE_MANAGER);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 获取管理员列表 参数： 无
	 */
	public void getManagerList(CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.USER_GET_MANAGER_LIST);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 修改管理员 参数： 1、manager_id(String) 管理员id 2、user_nam(String) 管理员名
	 * 3、city_list(String) 城市列表 4、role_list(String) 权限列表
	 */
	public void alterManager(String manager_id, String user_nam,
			String city_list, String role_list, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// Keyed by manager_id; the other three fields match createManager and are all sent
		// unconditionally.
		p.put("manager_id", manager_id);
		p.put("user_nam", user_nam);
		p.put("city_list", city_list);
		p.put("role_list", role_list);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.USER_ALERT_MANAGER);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 删除管理员 参数： 1、manager_id(String)
	 */
	public void deleteManager(String manager_id,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// Same path-segment delete pattern as deleteSender.
		requestModel.setUrl(Urls.USER_DELETE_MANAGER + "/"
				+ manager_id);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 创建店铺 参数： 1.register_phone(String) 注册人手机号 2.shop_nam(String) 店铺名字
	 * 3.shop_img(String) 店铺头像 4.city_id(String) 城市id 5.area_id(String) 分区id
	 * 6.address(String) 详细地址 7. shop_phone(String) 店铺联系电话 8.shop_info(String) 店铺介绍
	 * 9.start_time(String)开始配送时间 10.end_time(String) 结束配送时间 11.is_endpay(String)
	 * 到付 12.info_img_list(String) 店铺详情图片
	 */
	public void createShop(String register_phone, String shop_nam,
			String shop_img, String city_id, String area_id, String address,
			String shop_phone, String shop_info, String start_time,
			String end_time, String is_endpay, String info_img_list,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// All twelve fields are sent whether or not they are empty. info_img_list is passed as one
		// string, so any list encoding is up to the caller.
		p.put("register_phone", register_phone);
		p.put("shop_nam", shop_nam);
		p.put("shop_img", shop_img);
		p.put("city_id", city_id);
		p.put("area_id", area_id);
		p.put("address", address);
		p.put("shop_phone", shop_phone);
		p.put("shop_info", shop_info);
		p.put("start_time", start_time);
		p.put("end_time", end_time);
		p.put("is_endpay", is_endpay);
		p.put("info_img_list", info_img_list);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel
				.setUrl(Urls.SHOP_CREATE);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 更新商铺信息，只提交非空字段 参数： 1.shop_id(String) 店铺id 2.shop_nam(String)
	 * 店铺名字 3.shop_img(String) 店铺头像 4.city_id(String) 城市id 5.area_id(String) 分区id 6.
	 * address(String) 详细地址 7. shop_phone(String) 店铺联系电话 8.shop_info(String) 店铺介绍
	 * 9.start_time(String)开始配送时间 10.end_time(String) 结束配送时间 11.is_endpay(String)
	 * 到付 12.info_img_list(String) 店铺详情图片
	 */
	public void alertShop(String shop_id, String shop_nam, String shop_img,
			String city_id, String area_id, String address, String shop_phone,
			String shop_info, String start_time, String end_time,
			String is_endpay, String info_img_list,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// shop_id is always sent. Each field below is added only when non-null and non-empty, so
		// an unchanged field can be passed as null or "". It also means this method can't set a
		// field to an empty value.
		p.put("shop_id", shop_id);
		if (shop_nam != null && shop_nam.length() > 0)
			p.put("shop_nam", shop_nam);
		if (shop_img != null && shop_img.length() > 0)
			p.put("shop_img", shop_img);
		if (city_id != null && city_id.length() > 0)
			p.put("city_id", city_id);
		if (area_id != null && area_id.length() > 0)
			p.put("area_id", area_id);
		if (address != null && address.length() > 0)
			p.put("address", address);
		if (shop_phone != null && shop_phone.length() > 0)
			p.put("shop_phone", shop_phone);
		if (shop_info != null && shop_info.length() > 0)
			p.put("shop_info", shop_info);
		if (start_time != null && start_time.length() > 0)
			p.put("start_time", start_time);
		if (end_time != null && end_time.length() > 0)
			p.put("end_time", end_time);
		if (is_endpay != null && is_endpay.length() > 0)
			p.put("is_endpay", is_endpay);
		if (info_img_list != null && info_img_list.length() > 0)
			p.put("info_img_list", info_img_list);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.SHOP_ALERT);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 获取店铺详情列表 参数： 1.area_id(String) 分区 id
	 */
	public void getShopList(String area_id, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// Unlike the other single-id lookups, area_id goes into params rather than the path, while
		// the call still uses getSpecial.
		p.put("area_id", area_id);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.SHOP_GET_LIST);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 获取店铺详情 参数： 1.shop_id(String) 店铺 id
	 */
	public void getShopInfo(String shop_id, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// shop_id is appended as the last path segment; a null id becomes the segment "null".
		requestModel.setUrl(Urls.SHOP_GET_INFO + "/"
				+ shop_id);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 删除店铺 参数： 1.shop_id(String) 店铺 id
	 */
	public void deleteShop(String shop_id, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// Same path-segment delete pattern as deleteSender and deleteManager.
		requestModel.setUrl(Urls.SHOP_DELETE + "/"
				+ shop_id);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 获取店铺菜单分类 参数： 1.shop_id(String) 店铺 id
	 */
	public void getMenuType(String shop_id, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// Same shop-id path pattern as getShopInfo, against the menu-type URL.
		requestModel.setUrl(Urls.MENU_GET_MENU_TYPE + "/"
				+ shop_id);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 获取店铺菜单 参数： 1.shop_id(String) 店铺 id
	 */
	public void getMenus(String shop_id, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// Same shop-id path pattern, against the menu URL.
		requestModel.setUrl(Urls.MENU_GET_MENU + "/"
				+ shop_id);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 创建 菜单分类 参数： 1.shop_id(String) 店铺 id 2.typeList(String) 分类list，以 menuType 提交
	 */
	public void managerMenuType(String shop_id, String typeList,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// The caller's typeList is sent under the key menuType, not typeList.
		p.put("shop_id", shop_id);
		p.put("menuType", typeList);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.MENU_TYPE_MANAGER);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 创建 菜单 参数： 1.shop_id(String) 店铺 id 2.type_id(String) 菜品分类id
	 * 3.menu_nam(String) 菜品名字 4. menu_img(String) 菜品头像 5. menu_price(String)
	 * 销售价格 6.cost_price(String) 成本价格 7.cut_price(String) 折扣价格 8. menu_info(String)
	 * 菜品描述 9.is_have(String) 是否有货 10.menuinfo_img_list(String) 菜品图片详情
	 */
	public void createMenu(String shop_id, String type_id, String menu_nam,
			String menu_img, String menu_price, String cost_price,
			String cut_price, String menu_info, String is_have,
			String menuinfo_img_list, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// All ten fields are sent unconditionally. Prices are strings, so no number check or
		// rounding happens here.
		p.put("shop_id", shop_id);
		p.put("type_id", type_id);
		p.put("menu_nam", menu_nam);
		p.put("menu_img", menu_img);
		p.put("menu_price", menu_price);
		p.put("cost_price", cost_price);
		p.put("cut_price", cut_price);
		p.put("menu_info", menu_info);
		p.put("is_have", is_have);
		p.put("menuinfo_img_list", menuinfo_img_list);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.MENU_CREATE);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 修改菜品 参数： 1.menu_id(String) 菜品 id 2.type_id(String) 菜品分类id
	 * 3.menu_nam(String) 菜品名字 4. menu_img(String) 菜品头像 5. menu_price(String)
	 * 销售价格 6.cost_price(String) 成本价格 7.cut_price(String) 折扣价格 8. menu_info(String)
	 * 菜品描述 9.is_have(String) 是否有货 10.menuinfo_img_list(String) 菜品图片详情
	 */
	public void alertMenu(String menu_id, String type_id, String menu_nam,
			String menu_img, String menu_price, String cost_price,
			String cut_price, String menu_info, String is_have,
			String menuinfo_img_list, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// Every field is sent even when null or empty; there is no per-field filtering as in
		// alertShop.
		p.put("menu_id", menu_id);
		p.put("type_id", type_id);
		p.put("menu_nam", menu_nam);
		p.put("menu_img", menu_img);
		p.put("menu_price", menu_price);
		p.put("cost_price", cost_price);
		p.put("cut_price", cut_price);
		p.put("menu_info", menu_info);
		p.put("is_have", is_have);
		p.put("menuinfo_img_list", menuinfo_img_list);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel
				.setUrl(Urls.MENU_ALERT);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 修改菜品库存 参数： 1.menu_id(String) 菜品 id 2.is_have(String) 是否有货
	 */
	public void alertMenuStatic(String menu_id, String is_have,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// Two path segments in the order id, then stock flag. For example, menu_id "7" with
		// is_have "1" gives MENU_ALERT_STATIC + "/7/1".
		requestModel.setUrl(Urls.MENU_ALERT_STATIC + "/"
				+ menu_id + "/" + is_have);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 删除菜品 参数： 1.menu_id(String) 菜品 id
	 */
	public void deleteMenu(String menu_id, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// Same path-segment delete pattern as the other delete methods.
		requestModel.setUrl(Urls.MENU_DELETE + "/"
				+ menu_id);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 创建订单 参数：1.user_id(String) 用户id 2.shop_id(String) 店铺id 3.menu_list(String)
	 * 菜品购买列表 4. order_price(String) 订单金额 5. subarea_id(String)用户分区id
	 * 6.order_address(String) 用户收货详细地址 7.order_user_nam 用户收货人姓名
	 * 8.order_user_phone(String) 用户收货人电话 9.order_message(String) 用户备注留言
	 * 10.pay_type(String) 支付方式
	 */
	public void createOrder(String user_id, String shop_id, String menu_list,
			String order_price, String subarea_id, String order_address,
			String order_user_nam, String order_user_phone,
			String order_message, String pay_type,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// menu_list and order_price are taken as the caller prepared them; no total is computed or
		// checked here.
		p.put("user_id", user_id);
		p.put("shop_id", shop_id);
		p.put("menu_list", menu_list);
		p.put("order_price", order_price);
		p.put("subarea_id", subarea_id);
		p.put("order_address", order_address);
		p.put("order_user_nam", order_user_nam);
		p.put("order_user_phone", order_user_phone);
		p.put("order_message", order_message);
		p.put("pay_type", pay_type);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel
				.setUrl(Urls.ORDER_CREATE);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 操作订单 参数： 1.order_id(String) 订单id 2.user_id(String) 用户id 3.static_id(String) 运营状态
	 * 4.ready_time(String) 准备配送时间 5.message(String)
	 */
	public void operationOrder(String order_id, String user_id,
			String static_id, String ready_time, String message,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// All five fields are sent unconditionally, including an empty ready_time or message.
		p.put("order_id", order_id);
		p.put("user_id", user_id);
		p.put("static_id", static_id);
		p.put("ready_time", ready_time);
		p.put("message", message);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.ORDER_OPERATION);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 更新订单状态 参数： 1.order_no(String) 订单编号 2.shop_id(String) 店铺id
	 * 3.order_su_shop_sure(String) 商家确定
	 */
	public void updateOrder(String order_no, String shop_id,
			String order_su_shop_sure, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// Three form fields sent through postSpecial; the shop-confirm flag is a string passed as
		// given.
		p.put("order_no", order_no);
		p.put("shop_id", shop_id);
		p.put("order_su_shop_sure", order_su_shop_sure);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.UPDATE_ORDER_STATIC);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 订单进行中的列表 参数： 1.user_id(String) 用户id 2.user_role(String) 用户身份
	 * 3.operation_type(String) 运营类型
	 */
	public void getOrderInOperation(String user_id, String user_role,
			String operation_type, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// Three values are joined in the fixed order user_id, user_role, operation_type. For
		// example, "5", "2" and "1" give ORDER_GET_ORDER_INOPERATION + "/5/2/1". Swapped arguments
		// change the path with no error here.
		requestModel.setUrl(Urls.ORDER_GET_ORDER_INOPERATION + "/"
				+ user_id + "/"
				+ user_role + "/" + operation_type);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 获取商家相关订单列表 参数： 1.order_shop_id(String) 商家id 2.order_su_shop_sure（String）
	 * 商家是否确定 3.pageCurrent(String) 当前页 4.pageSize(String) 每页显示条数
	 */
	public void getShopOrderSendList(String order_shop_id,
			String order_su_shop_sure, String pageCurrent, String pageSize,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// Paging values are strings passed through unchanged, so their range is not checked here.
		p.put("order_shop_id", order_shop_id);
		p.put("order_su_shop_sure", order_su_shop_sure);
		p.put("pageCurrent", pageCurrent);
		p.put("pageSize", pageSize);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.ORDER_SHOP_ORDER_SEND_LIST);
		requestModel.setParams(p);
		// Sent with post, not postSpecial, like uploadUserPic.
		httpClient.post(requestModel, handler);
	}

	/*
	 * 获取订单列表 参数： 1.user_id(String) 用户id 2.user_phone(String) 用户手机号
	 * 3.shop_id(String) 商家id 4.start_time(String) 开始日期 5.end_time(String) 结束日期
	 * 6.city_id(String) 城市id 7.area_id(String) 行政区划id 8.sender_id(String)
	 * 9.over_time(String)
	 */
	public void getOrderList(String user_id,String user_phone, String shop_id,
			String start_time, String end_time, String city_id,
			String area_id, String sender_id, String over_time,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// All nine filters are put even when null or empty; no filtering happens in this method.
		p.put("user_id", user_id);
		p.put("user_phone", user_phone);
		p.put("shop_id", shop_id);
		p.put("start_time", start_time);
		p.put("end_time", end_time);
		p.put("city_id", city_id);
		p.put("area_id", area_id);
		p.put("sender_id", sender_id);
		p.put("over_time", over_time);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel
				.setUrl(Urls.ORDER_GET_ORDER_LIST);
		requestModel.setParams(p);
		httpClient.post(requestModel, handler);
	}

	/*
	 * 获取个人相关订单列表 参数： 1.order_user_id(String) 用户id 2.pageCurrent(String)当前页
	 * 3.pageSize(String) 每页显示条数
	 */
	public void getUserOrderList(String order_user_id, String pageCurrent,
			String pageSize, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// Paging works as in getShopOrderSendList, keyed by order_user_id, and the request is also
		// sent with post.
		p.put("order_user_id", order_user_id);
		p.put("pageCurrent", pageCurrent);
		p.put("pageSize", pageSize);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.ORDER_USER_ORDER_LIST);
		requestModel.setParams(p);
		httpClient.post(requestModel, handler);
	}

	/*
	 * 创建线路和管理员和分区 参数： 1.link_nam(String) 线路名称 2.link_time(String) 线路时间
	 * 3.area_id(String) 行政区划 4.subarea_list(String) 分区管理员 5.sender_list(String) 商家管理员
	 */
	public void createLink(String link_nam, String link_time, String area_id,
			String subarea_list, String sender_list,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// subarea_list and sender_list are single strings, so their list format is up to the
		// caller.
		p.put("link_nam", link_nam);
		p.put("link_time", link_time);
		p.put("area_id", area_id);
		p.put("subarea_list", subarea_list);
		p.put("sender_list", sender_list);
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.ORDER_CREATE_LINK);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 修改线路和管理员和分区 参数： 1.link_id(String) 线路id 2.link_nam(String) 线路名称 3.link_time(String)
	 * 线路时间 4.area_id(String) 行政区划 5.subarea_list(String) 分区管理员
	 * 6.sender_list(String) 商家管理员
	 */
	public void alterLink(String link_id, String link_nam, String link_time,
			String area_id, String subarea_list, String sender_list,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// The dialog flag is set before the params are filled. The order doesn't matter, because
		// nothing is sent until postSpecial.
		requestModel.setShowDialog(true);
		p.put("link_id", link_id);
		p.put("link_nam", link_nam);
		p.put("link_time", link_time);
		p.put("area_id", area_id);
		p.put("subarea_list", subarea_list);
		p.put("sender_list", sender_list);
		requestModel.setShowErrorMessage(true);
		requestModel.setUrl(Urls.ORDER_ALTER_LINK);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/*
	 * 删除线路 参数： 1.link_id(String) 线路 id
	 */
	public void deleteLink(String link_id, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// The link id is appended as a path segment, as in the other delete methods.
		requestModel.setShowDialog(true);
		requestModel.setUrl(Urls.ORDER_DELETE_LINK + "/"
				+ link_id);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 查询用户余额 参数： 1.user_phone(String) 用户手机号
	 */
	public void getUserMoney(String user_phone,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		// The phone number becomes the last path segment of the balance URL.
		requestModel
				.setUrl(Urls.PAY_GET_USER_MONEY + "/"
						+ user_phone);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * VIP 支付操作，请求不带参数
	 */
	public void operationVipPay(String user_id, String op_type,
			String op_money, String op_user_id,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel
				.setUrl(Urls.PAY_SET_VIP_MONEY);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/*
	 * 获取线路列表 参数： 无
	 */
	public void getLinkList(CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		// No params; the request is only the fixed URL.
		requestModel
				.setUrl(Urls.ORDER_GET_LINK);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/***
	 * 获取地址
	 * 
	 * @param gpsX
	 * @param gpsY
	 * @param handler
	 */
	public void getLocationCity(String gpsX, String gpsY,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// Both flags are off, so this lookup shows no progress dialog and no error message to the
		// user.
		requestModel.setShowDialog(false);
		requestModel.setShowErrorMessage(false);
		// The full URL is built here rather than taken from Urls. gpsX goes before the comma and
		// gpsY after it as the location value, and the response format is requested as JSON.
		requestModel.setUrl("http://api.map.baidu.com/geocoder?"
				+ "output=json&location=" + gpsX + "," + gpsY);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/***
	 * 创建支付
	 * 
	 * @param user_phone
	 * @param user_id
	 * @param user_name
	 * @param channel
	 * @param order_goods_name
	 * @param order_goods_phone
	 * @param order_address
	 * @param order_mark
	 * @param newWorkIp
	 * @param shop
	 * @param selectedMenuList
	 * @param handler
	 */
	public void payRequestCharge(String user_phone, String user_id,
			String user_name, String channel, String order_goods_name,
			String order_goods_phone, String order_address,
			String order_mark, String newWorkIp, Shop shop,
			List<Menu> selectedMenuList, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		// The shop is serialized through JsonUtil and the menu list through fastjson, so each
		// becomes a JSON text string before it is placed in the outer object.
		String shopJson = JsonUtil.convertObjectToJson(shop);
		String menuListJson = JSON.toJSONString(selectedMenuList);

		JSONObject jsonObject = new JSONObject();
		// Because shopJson and menuListJson are Strings, org.json stores them as string values, so
		// the outer JSON carries them as escaped text rather than as nested objects.
		try {
			jsonObject.put("user_phone", user_phone);
			jsonObject.put("user_id", user_id);
			jsonObject.put("user_name", user_name);
			jsonObject.put("order_goods_name", order_goods_name);
			jsonObject.put("order_goods_phone", order_goods_phone);
			jsonObject.put("order_address", order_address);
			jsonObject.put("order_mark", order_mark);
			jsonObject.put("channel", channel);
			// The key is spelled cientIp and is filled from the newWorkIp argument.
			jsonObject.put("cientIp", newWorkIp);
			jsonObject.put("shop", shopJson);
			jsonObject.put("selectedMenuList", menuListJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestModel.setShowDialog(true);
		// The whole order is sent as a single form field, jsonObject, that holds the serialized
		// text.
		p.put("jsonObject", jsonObject.toString());
		requestModel.setShowErrorMessage(true);
		requestModel
				.setUrl(Urls.PAY_REQUEST_CHARGE);
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/***
	 * 查询积分
	 * 
	 * @param user_phone
	 * @param handler
	 */
	public void countUserIntegral(String user_phone,
			CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// The phone number becomes the last path segment of the points URL.
		requestModel.setUrl(Urls.COUNTUSERINTEGRAL + "/"
				+ user_phone);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}

	/***
	 * 余额兑换
	 * 
	 * @param user_phone
	 * @param handler
	 */
	public void jumpYue(String user_phone, CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		// The phone number is sent under the key user_name.
		p.put("user_name", user_phone);
		requestModel.setShowErrorMessage(true);
		// A fixed URL built here rather than taken from Urls; it is posted through postSpecial
		// like the backend calls.
		requestModel.setUrl("http://mall.example/mobile/index.php?"
				+ "m=default&c=index&a=index");
		requestModel.setParams(p);
		httpClient.postSpecial(requestModel, handler);
	}

	/***
	 * 更新 Apk
	 * 
	 * @param handler
	 */
	public void updateApk(CustomAsyncResponehandler handler) {
		RequestModel requestModel = new RequestModel();
		RequestParams p = new RequestParams();
		requestModel.setShowDialog(true);
		requestModel.setShowErrorMessage(true);
		// No params; the response is left entirely to the caller's handler.
		requestModel.setUrl(Urls.UPDATEAPK);
		requestModel.setParams(p);
		httpClient.getSpecial(requestModel, handler);
	}
}
