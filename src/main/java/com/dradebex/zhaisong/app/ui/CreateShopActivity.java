/*
 * A form screen for creating a shop or editing an existing one. initData picks the mode from
 * whether the intent carries a "data" extra, and in edit mode it fetches the shop's details
 * asynchronously and then fills the form through updateViewByData. bindViews wires the area,
 * image, opening-time, intro-image and confirm controls. onActivityResult stores what the picker
 * screens return in shared fields: uploadImagePath, info_img_list, selectedCity and selectedArea.
 * On confirm, add mode validates the form and uploads the shop image; the upload's success
 * callback then calls createShop or alertShop, while an edit with no new image calls alertShop
 * directly.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.AppContext;
import com.dradebex.zhaisong.model.Area;
import com.dradebex.zhaisong.model.City;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.FileUtils;
import com.dradebex.zhaisong.util.ImageUtils;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.util.StringUtils;
import com.dradebex.zhaisong.widget.HeaderBar;
import com.dradebex.zhaisong.widget.datetimepicker.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.dradebex.zhaisong.widget.datetimepicker.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateShopActivity extends BaseActivity {

	/**
	 * Request code handled by case ADD in onActivityResult, which resolves the returned URI's file
	 * path, then compresses and saves a copy of the image.
	 */
	protected static final int ADD = 5;
	/**
	 * 拍照的照片存储位置
	 */
	public static final String DEFAULT_SAVE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "zhaisong"
			+ File.separator;
	/**
	 * Compressed copies of chosen photos are written here, named with the 14-digit stamp from
	 * getFileStamp plus ".jpg".
	 */
	public static final String CHATPHOTO_PATH = DEFAULT_SAVE_PATH + "image"
			+ File.separator;
	private static final String TAG = "ManagerAddShopActivity";
	/**
	 * Request codes for the camera and gallery; they share one switch in onActivityResult with
	 * ADD, AddImageActivity.RESULT_CODE and SelectCityActivity.CODE, so all of these values must
	 * differ.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	public static final int CODE_ADD = 284;
	public static final int CODE_ALTER = 285;

	/**
	 * Mode values stored in showType, which selects between the validation and submit paths.
	 */
	public static int ADD_SHOP = 0;
	public static int ALTER_SHOP = 1;
	/**
	 * Rebuilt on every menu-button click to carry the shop and display mode to
	 * ShopMenuListActivity.
	 */
	private HashMap<String, Object> dataMap;
	
	private HeaderBar title;
	private ImageView iv_shop_img;
	/**
	 * Scratch value inside onActivityResult: it holds a URI string, then an id, then a file path,
	 * before being passed to uploadNewPhoto.
	 */
	private String protraitPath;
	private EditText shop_phone;
	private EditText shop_phone2;
	private EditText shop_name;
	private EditText shop_address;
	private TextView shop_area;
	private EditText shop_info;
	private TextView shop_time_start;
	private TextView shop_time_end;
	private CheckBox shop_is_endpay;
	private LinearLayout shop_ll_phone;
	private TextView tv_image_list;
	/**
	 * Local file of the chosen shop image; null until a pick succeeds, and confirm uploads it only
	 * when the file exists on disk.
	 */
	private String uploadImagePath;
	/**
	 * Intro-image list from AddImageActivity or from the server's shop details; it is passed
	 * unchanged to both createShop and alertShop.
	 */
	private String info_img_list;
	/**
	 * Starts as the Shop from the intent and is replaced by the parsed server reply when
	 * getShopInfo succeeds.
	 */
	private Shop selectedShop;
	private int showType;
	/**
	 * One dialog serves both time fields; tv_time_selected decides which label receives the picked
	 * time, so it must be set before the dialog is shown.
	 */
	private TimePickerDialog timePickerDialog;
	private Calendar calendar;
	private TextView tv_time_selected;
	public static final String TIMEPICKER_TAG_START = "timepicker1";
	public static final String TIMEPICKER_TAG_END = "timepicker2";
	/**
	 * Image URL ("picUrl") returned by the upload; createShop sends it as is, and alertShop uses
	 * it only when it is non-empty.
	 */
	private String str_shop_img;
	/**
	 * Set from SelectCityActivity results; in edit mode updateViewByData also creates an Area that
	 * carries only the id.
	 */
	private City selectedCity;
	private Area selectedArea;

	public CreateShopActivity() {
		super(R.layout.activity_manager_add_shop);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		shop_phone = (EditText) findViewById(R.id.shop_phone);
		shop_name = (EditText) findViewById(R.id.shop_name);
		shop_info = (EditText) findViewById(R.id.shop_info);
		shop_address = (EditText) findViewById(R.id.shop_address);
		shop_area = (TextView) findViewById(R.id.shop_address_area);
		shop_phone2 = (EditText) findViewById(R.id.shop_phone2);
		shop_time_start = (TextView) findViewById(R.id.shop_time_start);
		shop_time_end = (TextView) findViewById(R.id.shop_time_end);
		iv_shop_img = (ImageView) findViewById(R.id.shop_img);
		shop_ll_phone = (LinearLayout) findViewById(R.id.shop_ll_phone);
		shop_is_endpay = (CheckBox) findViewById(R.id.shop_is_endpay);
		tv_image_list = (TextView) findViewById(R.id.shop_photo_info_list);
	}

	@Override
	public void initData() {
		//判断是创建商铺还是修改商铺信息
		if (getIntent().getSerializableExtra("data") != null) {
			showType = ALTER_SHOP;
			selectedShop = (Shop) getIntent().getSerializableExtra("data");
			if (selectedShop != null) {
				//获取商铺详细信息
				getShopInfo(selectedShop.getShop_id());
			}
		} else {
			showType = ADD_SHOP;
		}
		// Supplies the dialog's initial hour and minute, taken from the clock when the screen is
		// set up.
		calendar = Calendar.getInstance();
		//实例化TimePickerDialog
		timePickerDialog = TimePickerDialog.newInstance(
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(RadialPickerLayout view,
							int hourOfDay, int minute) {
						// Zero-pads both parts: hour 9 and minute 5 become "09:05", and 14 and 30
						// become "14:30".
						tv_time_selected.setText((hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay) + ":" + (minute < 10 ? ("0" + minute) : minute));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false, false);

	}

	@Override
	public void bindViews() {
		// 顶部标题居中显示logo
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		//当修改商铺资料时，显示菜单管理按钮
		if (showType == ALTER_SHOP) {
			title.top_right_btn.setVisibility(View.VISIBLE);
			title.top_right_btn.setText("菜单管理");
			title.top_right_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 dataMap = new HashMap<String, Object>(); 
					 dataMap.put("shop", selectedShop); 
					 dataMap.put("showType", ShopMenuListActivity.SHOW_TO_MANAGER);
					 // 跳转到菜单管理页面
					 JumpToActivity(ShopMenuListActivity.class,dataMap);
				}
			});
			shop_ll_phone.setVisibility(View.GONE);

		}
		//按钮监听
		shop_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择城市地区
				JumpToActivityForResult(SelectCityActivity.class, SelectCityActivity.CODE);
			}
		});
		iv_shop_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择店铺图片
				showSelectDialog(getResources().getStringArray(
						R.array.select_photo), new OnItemClick() {

					@Override
					public void onClick(View view, int position) {
						// Item 0 of the select_photo array opens the camera; any other index opens
						// the gallery.
						if (position == 0) {// 拍照
							doTakePhoto();
						} else {// 从图库选择
							doSelectImageSdcard();
						}
					}
				});
			}
		});
		shop_time_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The target label is recorded before show, because onTimeSet writes to whichever
				// label tv_time_selected points to.
				tv_time_selected = shop_time_start;
				timePickerDialog.setVibrate(true);
				timePickerDialog.setCloseOnSingleTapMinute(false);
				timePickerDialog.show(getSupportFragmentManager(),
						TIMEPICKER_TAG_START);

			}
		});
		shop_time_end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_time_selected = shop_time_end;
				timePickerDialog.setVibrate(true);
				timePickerDialog.setCloseOnSingleTapMinute(false);
				timePickerDialog.show(getSupportFragmentManager(),
						TIMEPICKER_TAG_END);
			}
		});
		// 上传图片监听
		tv_image_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info_img_list != null) {
					// Must match the case in onActivityResult that reads urlList. The current
					// list is passed so it can be edited.
					JumpToActivityForResult(AddImageActivity.class,
							info_img_list, AddImageActivity.RESULT_CODE);
				} else {
					// With no list yet, the image screen opens empty; its result is read under the
					// same request code.
					JumpToActivityForResult(AddImageActivity.class, AddImageActivity.RESULT_CODE);
				}
			}
		});
		// 创建或修改商铺按钮监听
		findViewById(R.id.button_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks run in order, and the first failure shows one toast and stops.
						// Only when every check passes does the image upload start, and the shop
						// is created only after that upload succeeds.
						if (showType == ADD_SHOP) {// 添加商铺

							if (!StringUtils.isMobileNum(shop_phone.getText()
									.toString().trim())) {
								showToast("请输入正确手机号");
							} else if (uploadImagePath == null
									|| !new File(uploadImagePath).exists()) {
								showToast("店铺图片不能为空");
							} else if (shop_name.getText().toString().trim()
									.length() < 1) {
								showToast("店铺名不能为空");
							} else if (selectedArea == null
									|| selectedArea.getArea_id() == null) {
								showToast("地区不能为空");
							} else if (shop_address.getText().toString().trim()
									.length() < 1) {
								showToast("地址不能为空");
							} else if (shop_phone2.getText().toString().trim()
									.length() < 1) {
								showToast("联系电话不能为空");
							} else if (shop_time_start.getText().toString()
									.trim().length() < 1
									|| shop_time_end.getText().toString()
											.trim().length() < 1) {
								showToast("营业时间不能为空");
							} else if (StringUtils.isEmpty(info_img_list)) {
								showToast("介绍图片不能为空");
							} else {
								// 上传店铺图片
								uploadHeadImgPic(uploadImagePath);
							}

						} else if (showType == ALTER_SHOP) {// 修改商铺
							// Submission is refused only when name, phone and id are all null; any
							// one of them present lets it proceed.
							if (selectedShop.getShop_nam() == null
									&& selectedShop.getShop_phone() == null
									&& selectedShop.getShop_id() == null) {
								showToast("获取店铺资料失败");
							} else {
								// 如果图片改动则先上传图片再调用接口
								if (uploadImagePath != null
										&& new File(uploadImagePath).exists()) {
									uploadHeadImgPic(uploadImagePath);
								} else {
									alertShop();
								}

							}
						}
					}
				});
	}

	private void updateViewByData() {
		// Copies the server's shop into the form. The Area built here carries only the id, so the
		// area label stays blank while alertShop still has an id to send. Concatenating "" turns a
		// null image into the text "null", and an is_endpay value of 1 ticks the box.
		shop_ll_phone.setVisibility(View.GONE);
		AppContext.setImage(selectedShop.getShop_img() + "", iv_shop_img);
		shop_name.setText(selectedShop.getShop_nam());
		shop_address.setText(selectedShop.getAddress());
		shop_phone2.setText(selectedShop.getShop_phone());
		shop_time_start.setText(selectedShop.getStart_time());
		shop_time_end.setText(selectedShop.getEnd_time());
		shop_info.setText(selectedShop.getShop_info());
		selectedArea=new Area();
		selectedArea.setArea_id(selectedShop.getArea_id());
		shop_is_endpay.setChecked(selectedShop.getIs_endpay() == 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode
				+ " - " + requestCode);
		// Cancelled or failed results are ignored, so earlier picks are kept.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_GALLERY:// 从相册中选取图片
				Log.v(TAG, "case: PHOTO_REQUEST_GALLERY  " + data.toString());
				// The preview loads straight from the URI. The last path segment is then used as
				// the media _id: for example, ".../images/media/42" gives "42", which is queried
				// for its file path.
				protraitPath = data.getData().toString();
				AppContext.setImage(protraitPath, iv_shop_img);
				protraitPath = protraitPath.substring(
						protraitPath.lastIndexOf("/") + 1,
						protraitPath.length());
				// 获取图片路径
				ContentResolver cResolver = getContentResolver();
				Cursor c = cResolver.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
						"_id = ? ", new String[] { protraitPath }, null);
				// A URI that is no media row finds nothing, and the pick is dropped.
				if (c == null || !c.moveToFirst()) {
					if (c != null)
						c.close();
					break;
				}
				// The DATA column gives the absolute file path. Unlike the camera and ADD paths,
				// this file is recorded as is, without compression.
				protraitPath = c.getString(c
						.getColumnIndex(MediaStore.Images.Media.DATA));
				Log.v(TAG, "protraitPath: " + protraitPath);
				c.close();
				uploadNewPhoto(protraitPath);
				break;
			case PHOTO_REQUEST_TAKEPHOTO:// 拍照获取图片
				// 照片显示
				protraitPath = Uri.fromFile(
						new File(FileUtils.createCameraFile())).toString();
				AppContext.setImage(protraitPath, iv_shop_img);
				String cameraFilePath = protraitPath.substring(protraitPath
						.indexOf("file:///") + 7, protraitPath.length());
				Log.v(TAG, "protraitPath " + protraitPath + " - " + cameraFilePath);
				// The photo is compressed to the size_120 dimension (converted to pixels) on both
				// sides and saved as a new stamped file; that copy is what gets uploaded.
				int widths = (int) getResources().getDimension(
						R.dimen.size_120);
				Bitmap bitmaps = ImageUtils.copressImage(cameraFilePath, widths,
						widths);
				// The stamp has one-second resolution, so two saves within the same second reuse
				// the same file name.
				protraitPath = CHATPHOTO_PATH + getFileStamp() + ".jpg";
				ImageUtils.saveBitmap(protraitPath, bitmaps);

				Log.v(TAG, "protraitPath: " + protraitPath);
				uploadNewPhoto(protraitPath);
				break;
			case AddImageActivity.RESULT_CODE:
				// The list is replaced only when "urlList" is present; otherwise the previous list
				// is kept.
				if (data.getStringExtra("urlList") != null) {
					info_img_list = data.getStringExtra("urlList");
					Log.v(TAG, "onActivityResutl: " + info_img_list);
				}
				break;

			case SelectCityActivity.CODE:
				// Either extra may be missing, in which case the old value stays. The label shows
				// city plus area names only when both are set, and otherwise just the prefix.
				if (data.getSerializableExtra("selectedArea") != null) {
					selectedArea = (Area) data
							.getSerializableExtra("selectedArea");
				}
				if (data.getSerializableExtra("selectedCity") != null) {
					selectedCity = (City) data
							.getSerializableExtra("selectedCity");
				}
				shop_area
						.setText("地区："
								+ ((selectedCity != null && selectedArea != null) ? (selectedCity
										.getCity_nam() + selectedArea
										.getArea_nam()) : ""));
				break;

			// android 4.4 api 调用
			case ADD:
				Log.v(TAG, "case ADD");
				// Any exception here, for example from a null cursor, is printed and the pick is
				// dropped without notice.
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					Uri contentUri = data.getData();
					Cursor cursor = managedQuery(contentUri, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					protraitPath = cursor.getString(column_index);

					// 压缩后保存图片
					int width = (int) getResources()
							.getDimension(R.dimen.size_120);
					Bitmap bitmap = ImageUtils.copressImage(protraitPath,
							width, width);
					protraitPath = CHATPHOTO_PATH + getFileStamp() + ".jpg";
					ImageUtils.saveBitmap(protraitPath, bitmap);
					uploadNewPhoto(protraitPath);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 生成文件名用的时间戳
	 * 
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private String getFileStamp() {
		// Builds a zero-padded stamp in the form yyyyMMddHHmmss (14 digits). Calendar months count
		// from 0, hence the +1.
		Calendar calendar = Calendar.getInstance();
		int Y = calendar.get(Calendar.YEAR);
		int M = calendar.get(Calendar.MONTH) + 1;// 一月从0开始
		int D = calendar.get(Calendar.DAY_OF_MONTH);// 日
		int h = calendar.get(Calendar.HOUR_OF_DAY);// 小时
		int m = calendar.get(Calendar.MINUTE);// 分
		int s = calendar.get(Calendar.SECOND);// 秒
		String stamp = String.format("%04d%02d%02d%02d%02d%02d", Y, M, D, h,
				m, s);
		return stamp;
	}

	/**
	 * 拍照取图片
	 */
	private void doTakePhoto() {
		// The camera writes the full image to the EXTRA_OUTPUT file; the returned Intent is not
		// read in the camera case.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri
				.fromFile(new File(FileUtils.createCameraFile())));
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}

	/**
	 * 从相册中选取图片
	 */
	private void doSelectImageSdcard() {
		// The pick returns a MediaStore content URI, which onActivityResult turns into a file
		// path.
		final Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 记录待上传的图片路径
	 * 
	 * @param protraitPath
	 */
	private void uploadNewPhoto(String protraitPath) {
		// Only records the path; nothing is sent until confirm is pressed.
		uploadImagePath = protraitPath;
	}

	/**
	 * 上传店铺图片，成功后创建或修改商铺
	 */
	private void uploadHeadImgPic(String pic_file) {
		// After a successful upload, the next step depends on showType. A JSON parse error is only
		// printed, so no toast appears and nothing is submitted.
		NetManager.getInstance(CreateShopActivity.this).uploadUserPic("2",
				pic_file, new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						if (baseModel.getErrcode().equals("0")) {
							try {
								JSONObject jsonObject = new JSONObject(
										baseModel.getJson());
								// Stored so the following create or alter call can send the
								// uploaded image's URL.
								str_shop_img = jsonObject.getString("picUrl");
								if (showType == ADD_SHOP) {// 添加商铺
									createShop();
								} else {// 修改信息
									alertShop();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							showToast("图片上传失败-" + baseModel.getErrmsg());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("图片上传失败-" + content);
					}
				});

	}

	private void createShop() {
		// Sends trimmed fields, except the shop info, which is sent untrimmed. selectedCity and
		// selectedArea come from the area picker, and the is-endpay box becomes "1" or "0".
		NetManager.getInstance(CreateShopActivity.this).createShop(
				shop_phone.getText().toString().trim(),
				shop_name.getText().toString().trim(), str_shop_img,
				selectedCity.getCity_id(), selectedArea.getArea_id(),
				shop_address.getText().toString().trim(),
				shop_phone2.getText().toString().trim(),
				shop_info.getText().toString(),
				shop_time_start.getText().toString().trim(),
				shop_time_end.getText().toString().trim(),
				shop_is_endpay.isChecked() ? "1" : "0",
				(info_img_list != null ? info_img_list : null),
				new CustomAsyncResponehandler() {

					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						// An error code of "0" means success: the caller receives RESULT_OK and
						// this screen closes. Any other code keeps the form open so the user can
						// retry.
						if (baseModel.getErrcode().equals("0")) {
							showToast("创建成功");
							CreateShopActivity.this.setResult(RESULT_OK);
							finish();
						} else {
							showToast("创建失败-" + baseModel.getErrmsg());

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("创建失败-" + content);
					}
				});
	}

	private void alertShop() {
		// Each blank text field falls back to the loaded shop value; for example, a cleared name
		// sends the old name. The is-endpay box and the intro list are sent as they stand, with no
		// fallback.
		NetManager.getInstance(CreateShopActivity.this).alertShop(
				selectedShop.getShop_id(),
				shop_name.getText().toString().trim().length() < 1 ? selectedShop.getShop_nam():shop_name.getText().toString().trim() ,
				((str_shop_img != null && str_shop_img.length() >= 1) ? str_shop_img
						: selectedShop.getShop_img()),
				selectedCity != null ? selectedCity.getCity_id() : selectedShop
						.getCity_id(),
				selectedArea != null ? selectedArea.getArea_id() : selectedShop
						.getArea_id(),
				shop_address.getText().toString().trim().length() < 1 ? selectedShop.getAddress():shop_address.getText().toString().trim(),
				shop_phone2.getText().toString().trim().length() < 1 ? selectedShop.getShop_phone():shop_phone2.getText().toString().trim(),
				shop_info.getText().toString().trim().length() < 1 ? selectedShop.getShop_info():shop_info.getText().toString().trim(),
				shop_time_start.getText().toString().trim().length() < 1 ? selectedShop.getStart_time():shop_time_start.getText().toString().trim(),
				shop_time_end.getText().toString().trim().length() < 1 ? selectedShop.getEnd_time():shop_time_end.getText().toString().trim(),
				shop_is_endpay.isChecked() ? "1" : "0",
				(info_img_list != null ? info_img_list : null),
				new CustomAsyncResponehandler() {

					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						if (baseModel.getErrcode().equals("0")) {
							showToast("修改成功");
							CreateShopActivity.this.setResult(RESULT_OK);
							finish();
						} else {
							showToast("操作失败-" + baseModel.getErrmsg());

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("操作失败-" + content);
					}
				});
	}

	/**
	 * 获取商铺详细信息
	 * 
	 * @param shop_id
	 */
	private void getShopInfo(String shop_id) {
		// A reply with error code "0" replaces selectedShop with the parsed object and fills the
		// form. A network failure has no visible effect.
		NetManager.getInstance(CreateShopActivity.this).getShopInfo(shop_id,
				new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						// An error reply, like a failed load, leaves the form empty and keeps the
						// Shop from the intent.
						if (!baseModel.getErrcode().equals("0")) {
							return;
						}
						selectedShop = JsonUtil.convertJsonToObject(
								baseModel.getJson(), Shop.class);
						// The server's list is kept so that AddImageActivity opens with it and
						// alertShop sends it back.
						info_img_list = selectedShop.getInfo_img_list();
						// 给视图赋值
						updateViewByData();

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});

	}
}
