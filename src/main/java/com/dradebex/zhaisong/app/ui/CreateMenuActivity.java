/*
 * Runs the screen for adding a new menu item or editing an existing one, and the shop's menu
 * types. bindViews uses the shop, menu-type list and optional menu that initData reads from the
 * intent. The menu enters edit mode only when it has a menu id; otherwise the screen adds a new
 * item. A picture from the camera or the gallery is only stored as a local path. On confirm, the
 * form is checked, that picture is uploaded, and the returned picUrl goes to createMenu or
 * alertMenu. Both calls close the screen when the server answers errcode "0". Menu types are
 * fetched again before the type picker or the type-management dialog opens.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.AppContext;
import com.dradebex.zhaisong.app.adapter.Shop_ManagerMenuTypeAdapter;
import com.dradebex.zhaisong.model.Menu;
import com.dradebex.zhaisong.model.Menu_type;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.FileUtils;
import com.dradebex.zhaisong.util.ImageUtils;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.util.StringUtils;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateMenuActivity extends BaseActivity {

	/**
	 * Request code whose result is resolved through a content query, then scaled to a fixed 138 px
	 * square and saved as the upload picture.
	 */
	protected static final int ADD = 5;
	// 拍照
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	// 从相册中选择

	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private static final String TAG = "AddMenuActivity";
	/**
	 * Scratch value reused in onActivityResult, holding in turn a URI string, a media id and
	 * finally a file path.
	 */
	private String protraitPath;
	/** 头像文件保存路径 **/
	public static final String DEFAULT_SAVE_PATH = Environment
			.getExternalStorageDirectory() + File.separator + "zhaisong"
			+ File.separator;
	/**
	 * Folder where scaled copies of pictures are saved under timestamp names.
	 */
	public static final String CHATPHOTO_PATH = DEFAULT_SAVE_PATH + "image"
			+ File.separator;

	private ListView xlist;
	private HeaderBar title;

	private ImageView iv_menuImg;
	private ImageView iv_menu_tag;
	private TextView tv_menuType;
	private EditText et_menu_name;
	private EditText et_menu_price;
	private EditText et_cost_price;
	private EditText et_cut_price;
	private EditText et_menu_info;

	private TextView tv_image_list;

	private Shop shop;
	private Menu menu;
	private List<Menu_type> typeList;
	/**
	 * Local file of the chosen picture, set only through uploadNewPhoto; nothing is uploaded until
	 * the confirm button is pressed.
	 */
	private String uploadImagePath;

	/**
	 * Set by matching the edited menu's type in bindViews or by a pick in the type dialog; add
	 * mode refuses to submit while it or its id is null.
	 */
	private Menu_type selectedType;
	/**
	 * Holds the intro image list, either from the edited menu or from AddImageActivity's "urlList"
	 * extra. It is sent to the server unchanged, and both modes require it to be non-empty.
	 */
	private String info_img_list;

	public static final int MENU_ADD = 555;
	public static final int MENU_ALERT = 666;

	/**
	 * Starts as add mode; bindViews switches it to MENU_ALERT only when the intent's menu has a
	 * non-null id.
	 */
	private int showType = MENU_ADD;

	/**
	 * Built once in bindViews over the shared typeList and shown by showEditDialog.
	 */
	private Dialog typeManagerDialog;

	private Shop_ManagerMenuTypeAdapter adapter;

	public CreateMenuActivity() {
		super(R.layout.activity_add_menu);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);

		iv_menuImg = (ImageView) findViewById(R.id.menu_img);
		iv_menu_tag = (ImageView) findViewById(R.id.menu_tag);
		tv_menuType = (TextView) findViewById(R.id.menu_type);
		et_menu_name = (EditText) findViewById(R.id.menu_name);
		et_menu_price = (EditText) findViewById(R.id.menu_price);
		et_cost_price = (EditText) findViewById(R.id.cost_price);
		et_cut_price = (EditText) findViewById(R.id.cut_price);
		et_menu_info = (EditText) findViewById(R.id.menu_info);

		tv_image_list = (TextView) findViewById(R.id.menu_photo_info_list);

	}

	@Override
	public void initData() {
		// Reads the extras "shop", "menuType" and "menu". bindViews iterates typeList and later
		// code calls shop.getShop_id(), so both are expected to be present.
		shop = (Shop) getIntent().getSerializableExtra("shop");
		typeList = (List<Menu_type>) getIntent().getSerializableExtra(
				"menuType");
		menu = (Menu) getIntent().getSerializableExtra("menu");
		if(menu!=null&&menu.getMenuinfo_img_list()!=null)
		info_img_list=menu.getMenuinfo_img_list();
		
	}

	@Override
	public void bindViews() {
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		title.top_right_btn.setVisibility(View.VISIBLE);
		title.top_right_btn.setText("类型管理");
		title.top_right_btn.setTextColor(Color.WHITE);
		title.top_right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag 1 fetches the types again and then opens the type-management dialog.
				getMenuType(shop.getShop_id(), 1);
			}
		});
		// A menu passed without an id stays in add mode, though initData may already have copied
		// its image list.
		if (menu != null&&menu.getMenu_id()!=null) {
			showType = MENU_ALERT;
			AppContext.setImage("" + menu.getMenu_img(), iv_menuImg);
			et_menu_name.setText(menu.getMenu_nam());
			et_menu_price.setText(menu.getMenu_price());
			et_cost_price.setText(menu.getCost_price());
			et_cut_price.setText(menu.getCut_price());
			et_menu_info.setText(menu.getMenu_info());

			// There is no break, so the last matching type wins. If none match, selectedType stays
			// null and alertMenu falls back to the menu's own type id.
			for (Menu_type mt : typeList) {
				if (menu.getType_id().equals(mt.getType_id())) {
					tv_menuType.setText("类型：" + mt.getType_nam());
					selectedType = mt;
				}
			}
			// Outside this branch the tag is not set here, yet the toggle handler, createMenu and
			// alertMenu all call toString on it.
			if (menu.getIs_have().equals("0")) {
				iv_menu_tag.setTag("0");
				iv_menu_tag.setImageResource(R.drawable.circle_nor);
			}

		}

		iv_menu_tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the tag between "0" and "1" with a matching icon; the tag string is what
				// createMenu and alertMenu send.
				if (iv_menu_tag.getTag().toString().equals("0")) {
					iv_menu_tag.setTag("1");
					iv_menu_tag.setImageResource(R.drawable.circle_sel);
				} else {
					iv_menu_tag.setTag("0");
					iv_menu_tag.setImageResource(R.drawable.circle_nor);
				}
			}
		});

		tv_image_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onActivityResult reads "urlList" back under this request code.
				if (info_img_list != null)
					JumpToActivityForResult(AddImageActivity.class,
							info_img_list, AddImageActivity.RESULT_CODE);
				else
					JumpToActivityForResult(AddImageActivity.class, AddImageActivity.RESULT_CODE);
			}
		});

		// Type-management dialog: a list of types with a footer row that appends a new type.
		typeManagerDialog = new Dialog(this, R.style.MyDialog);
		View view = View.inflate(this, R.layout.activity_manager_menu_type,
				null);
		xlist = (ListView) view.findViewById(R.id.XListView);
		View footerView = getResLayout(R.layout.footer_menu_type_add, null);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works on a copy because setAdapter4Type clears typeList before refilling it;
				// passing typeList itself would empty it. With 3 types the new one gets order "4"
				// and an empty id.
				List<Menu_type> mts = new ArrayList<Menu_type>();
				mts.addAll(typeList);
				Menu_type newType = new Menu_type();
				newType.setType_nam("New Type");
				newType.setType_order((typeList.size() + 1) + "");
				newType.setType_id("");
				mts.add(newType);
				// setAdapter4Type sends the new list to the server.
				setAdapter4Type(mts);
			}
		});
		xlist.addFooterView(footerView);
		// First call: adapter is still null, so the adapter wraps typeList itself and nothing is
		// sent to the server.
		setAdapter4Type(typeList);
		typeManagerDialog.setContentView(view);
	}

	/**
	 * Sorts the given list in place. After the first call it replaces typeList's contents with
	 * that list, refreshes the adapter and sends the whole list as JSON to the server. The local
	 * list changes before the server answers and is not restored if the request fails.
	 */
	public void setAdapter4Type(List<Menu_type> list) {
		sort(list);
		if (adapter == null) {
			adapter = new Shop_ManagerMenuTypeAdapter(this, typeList);
			xlist.setAdapter(adapter);
		} else {
			typeList.clear();
			if (list != null)
				typeList.addAll(list);
			adapter.notifyDataSetChanged();
			managerMenuType(JSON.toJSONString(list));
		}
	}

	// 排列顺序
	private void sort(List<Menu_type> list) {
		// Types without an order sort after those with one. Orders compare as numbers, so "10"
		// sorts after "9"; an order that is not an integer makes parseInt throw.
		Collections.sort(list, new Comparator<Menu_type>() {
			public int compare(Menu_type c1, Menu_type c2) {
				int flag = 0;
				if (c1.getType_order() == null && c2.getType_order() == null) {
					flag = 0;
				} else if (c1.getType_order() == null) {
					flag = 1;
				} else if (c2.getType_order() == null) {
					flag = -1;
				} else {
					float f1 = Integer.parseInt(c1.getType_order());
					float f2 = Integer.parseInt(c2.getType_order());
					if (f1 < f2)
						flag = -1;
					else if (f1 > f2)
						flag = 1;
				}
				return flag;
			}
		});
	}

	/**
	 * Routes taps by view id: the picture opens a camera-or-gallery choice (position 0 is the
	 * camera), the type row fetches types with flag 0, and the confirm button checks the form.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_img: {
			showSelectDialog(getResources().getStringArray(R.array.select_photo), new OnItemClick() {

						@Override
						public void onClick(View view, int position) {
							if (position == 0) {
								doTakePhoto();
							} else {
								doSelectImageSdcard();
							}
						}
					});
		}
			break;
		case R.id.menu_ll_type:
			getMenuType(shop.getShop_id(), 0);
			break;
		case R.id.button_confirm: {
			if (showType == MENU_ADD) {
				// Checks run in order and the first failure shows its toast and stops. Add mode
				// needs a type, the three prices, the image list and an existing local picture
				// file; the name is not checked.
				if (selectedType == null || selectedType.getType_id() == null) {
					showToast("类型不能为空");
				} else if (et_menu_price.getText().toString().isEmpty()) {
					showToast("价格不能为空");
				} else if (et_cost_price.getText().toString().isEmpty()) {
					showToast("价格不能为空");
				} else if (et_cut_price.getText().toString().isEmpty()) {
					showToast("价格不能为空");
				} else if (StringUtils.isEmpty(info_img_list)) {
					showToast("介绍图集不能为空");
				} else if (uploadImagePath == null
						|| !new File(uploadImagePath).exists()) {
					showToast("图片不能为空");
				} else {
					uploadUserPic(uploadImagePath);
				}
			} else if (showType == MENU_ALERT) {
				if (et_menu_price.getText().toString().isEmpty()) {
					showToast("价格不能为空");
				} else if (et_cost_price.getText().toString().isEmpty()) {
					showToast("价格不能为空");
				} else if (et_cut_price.getText().toString().isEmpty()) {
					showToast("价格不能为空");
				} else if (StringUtils.isEmpty(info_img_list)) {
					showToast("介绍图集不能为空");
				} else {
					// With no new picture, edit mode keeps the menu's current image URL and skips
					// the upload.
					if (uploadImagePath == null
							|| !new File(uploadImagePath).exists()) {
						alertMenu(menu.getMenu_img());
					} else {
						uploadUserPic(uploadImagePath);
					}
				}
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode
				+ " - " + requestCode);
		// Cancelled or failed results leave every field as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		switch (requestCode) {
		case AddImageActivity.RESULT_CODE: {
			// The image list is only replaced when the extra is present, so an empty return keeps
			// the earlier list.
			if (data.getStringExtra("urlList") != null) {
				info_img_list = data.getStringExtra("urlList");
				Log.v(TAG, "onActivityResutl: " + info_img_list);
			}
		}
			break;
		case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
			protraitPath = Uri.fromFile(
					new File(FileUtils.createCameraFile())).toString();
			AppContext.setImage(protraitPath, iv_menuImg);
			// 去掉 "file://" 前缀得到本地路径
			String cameraFilePath = protraitPath.substring(
					protraitPath.indexOf("file:///") + 7,
					protraitPath.length());
			Log.v(TAG, "protraitPath " + protraitPath + " - " + cameraFilePath);
			// The dimension is in pixels. The compressed copy under CHATPHOTO_PATH, not the camera
			// original, becomes the upload path.
			int widths = (int) getResources().getDimension(
					R.dimen.size_120);
			bitmap = ImageUtils.copressImage(cameraFilePath, widths, widths);
			protraitPath = CHATPHOTO_PATH + getFileStamp() + ".jpg";
			ImageUtils.saveBitmap(protraitPath, bitmap);

			Log.v(TAG, "protraitPath: " + protraitPath);
			uploadNewPhoto(protraitPath);
			break;

		case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
			Log.v(TAG, "case: PHOTO_REQUEST_GALLERY  " + data.toString());
			if (data != null) {
				// 得到图片的全路径
				protraitPath = data.getData().toString();
				AppContext.setImage(protraitPath, iv_menuImg);
				// 取出图片的 _id
				protraitPath = protraitPath.substring(
						protraitPath.lastIndexOf("/") + 1,
						protraitPath.length());
				// The id is the last URI segment, for example ".../media/42" gives "42". It is
				// looked up in MediaStore to get the file path in the DATA column, and that file
				// is used as picked, without compression.
				ContentResolver cResolver = this.getContentResolver();
				Cursor c = cResolver.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
						"_id = ? ", new String[] { protraitPath }, null);
				// A URI that is no media row finds nothing, and the pick is dropped.
				if (c == null || !c.moveToFirst()) {
					if (c != null)
						c.close();
					break;
				}
				protraitPath = c.getString(c
						.getColumnIndex(MediaStore.Images.Media.DATA));
				Log.v(TAG, "protraitPath: " + protraitPath);
				c.close();
				uploadNewPhoto(protraitPath);
			}
			break;

		case ADD:
			Log.v(TAG, "case: ADD");
			try {
				// 获取图片路径
				String[] proj = { MediaStore.Images.Media.DATA };
				Uri contentUri = data.getData();
				// Any exception in this path is only logged, so the picture stays unchanged and no
				// toast is shown.
				Cursor cursor = managedQuery(contentUri, proj, null, null, null);
				// 最后根据索引值获取图片路径
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				protraitPath = cursor.getString(column_index);

				int width = 138;
				bitmap = ImageUtils.copressImage(protraitPath, width, width);
				protraitPath = CHATPHOTO_PATH + getFileStamp() + ".jpg";
				ImageUtils.saveBitmap(protraitPath, bitmap);
				uploadNewPhoto(protraitPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("DefaultLocale")
	private String getFileStamp() {
		Calendar calendar = Calendar.getInstance();
		int Y = calendar.get(Calendar.YEAR);
		int M = calendar.get(Calendar.MONTH) + 1;
		int D = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		int s = calendar.get(Calendar.SECOND);
		String stamp = String.format("%04d%02d%02d%02d%02d%02d", Y, M, D, h, m,
				s);
		return stamp;
	}

	/**
	 * 拍照
	 */
	private void doTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(FileUtils.createCameraFile())));
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}

	/**
	 * 从相册中取图片
	 */
	private void doSelectImageSdcard() {
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * Only records the path; the upload happens when the form is confirmed.
	 */
	private void uploadNewPhoto(String protraitPath) {
		uploadImagePath = protraitPath;
	}

	/**
	 * 上传菜品图片，成功后创建或修改菜品
	 */
	private void uploadUserPic(String pic_file) {

		// Success needs errcode "0" and a "picUrl" field; that URL goes to createMenu or alertMenu
		// according to showType. A JSON parse error is only logged, with no toast.
		NetManager.getInstance(this).uploadUserPic("3",
				pic_file, new CustomAsyncResponehandler() {

					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						if (baseModel.getErrcode().equals("0")) {
							String menu_img;
							try {
								JSONObject json = new JSONObject(baseModel
										.getJson());

								menu_img = json.getString("picUrl");
								if (showType == MENU_ADD) {
									createMenu(menu_img);
								} else if (showType == MENU_ALERT) {
									alertMenu(menu_img);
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

	private void createMenu(String menu_img) {
		// selectedType is non-null here because the confirm checks reject a missing type. Text
		// fields are trimmed, and the screen closes only on errcode "0".
		NetManager.getInstance(this).createMenu(shop.getShop_id(),
				selectedType.getType_id(),
				et_menu_name.getText().toString().trim(), menu_img,
				et_menu_price.getText().toString().trim(),
				et_cost_price.getText().toString().trim(),
				et_cut_price.getText().toString().trim(),
				et_menu_info.getText().toString().trim(),
				iv_menu_tag.getTag().toString().trim(), info_img_list,
				new CustomAsyncResponehandler() {

					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						if (baseModel.getErrcode().equals("0")) {
							showToast("增加成功");
							finish();
						} else {
							showToast("增加失败-" + baseModel.getErrmsg());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("增加失败-" + content);
					}

				});
	}

	private void alertMenu(String menu_img) {
		// Uses the picked type when there is one, otherwise the edited menu's own type id.
		NetManager.getInstance(this).alertMenu(
				menu.getMenu_id(),
				selectedType != null ? selectedType.getType_id() : menu
						.getType_id(), et_menu_name.getText().toString().trim(),
				menu_img, et_menu_price.getText().toString().trim(),
				et_cost_price.getText().toString().trim(),
				et_cut_price.getText().toString().trim(),
				et_menu_info.getText().toString().trim(),
				iv_menu_tag.getTag().toString().trim(), info_img_list,
				new CustomAsyncResponehandler() {

					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						if (baseModel.getErrcode().equals("0")) {
							showToast("修改成功");
							finish();
						} else {
							showToast("修改失败-" + baseModel.getErrmsg());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("修改失败-" + content);
					}

				});
	}

	private void managerMenuType(String typeListJson) {
		// Reports only failures; a success changes nothing more because the list was already
		// updated locally.
		NetManager.getInstance(this).managerMenuType(shop.getShop_id(),
				typeListJson, new CustomAsyncResponehandler() {

					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						if (!baseModel.getErrcode().equals("0")) {
							showToast("修改失败-" + baseModel.getErrmsg());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("修改失败-" + content);
					}

				});
	}

	/**
	 * Fetches the shop's types and parses "menuType". Flag 0 opens the picker with the fetched
	 * list, flag 1 opens the management dialog. The local typeList hides the field, which this
	 * call leaves unchanged, and a network failure shows nothing.
	 */
	private void getMenuType(String shop_id, final int flag) {
		NetManager.getInstance(this).getMenuType(shop_id,
				new CustomAsyncResponehandler() {

					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						try {
							JSONObject json = new JSONObject(baseModel
									.getJson());
							List<Menu_type> typeList = JsonUtil
									.convertJsonToList(
											json.getString("menuType"),
											Menu_type.class);
							if (typeList != null) {
								if (flag == 0)
									showSelectDialog(typeList);
								else if (flag == 1) {
									showEditDialog(typeList);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
	}

	private void showSelectDialog(final List<Menu_type> typeList) {
		// Names are added in list order, so a tapped position indexes both the names and the
		// types.
		final List<String> types = new ArrayList<String>();
		for (Menu_type mt : typeList) {
			types.add(mt.getType_nam());
		}
		showSelectDialog(types, new OnItemClick() {

			@Override
			public void onClick(View view, int position) {
				tv_menuType.setText("类型：" + types.get(position));
				selectedType = typeList.get(position);
			}
		}) ;

	}

	private void showEditDialog(final List<Menu_type> typeList) {
		// Shows the dialog built in bindViews, whose adapter is bound to the field typeList.
		typeManagerDialog.show();
	}
}
