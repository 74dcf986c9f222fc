/*
 * Lets the user edit a list of image URLs that arrives as a comma-separated "data" extra. The URLs
 * are shown in a grid whose last entry is an empty placeholder for adding a picture. Tapping an
 * entry stores its index in selectedPosition and opens a camera-or-gallery chooser.
 * onActivityResult resolves the chosen image to a file path and uploads it; camera and ADD results
 * are first shrunk and re-saved under CHATPHOTO_PATH. The upload callback then writes the returned
 * picUrl into the list, and the header's right button returns the remaining URLs, comma-joined, as
 * "urlList" with RESULT_OK.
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
import android.widget.GridView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.AddImageAdapter;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.FileUtils;
import com.dradebex.zhaisong.util.ImageUtils;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddImageActivity extends BaseActivity {
	
	private HeaderBar title;
	/**
	 * While the screen is open, the last element is the "" placeholder, so real URLs occupy
	 * indexes 0 to size-2.
	 */
	private ArrayList<String> urlList;
	private GridView gvImage;
	private AddImageAdapter adapter;
	public static final int RESULT_CODE=0x146;
	private static final String TAG = "ManagerAddShopActivity";
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	public static final String DEFAULT_SAVE_PATH = Environment.getExternalStorageDirectory() + File.separator + "zhaisong" + File.separator;
	public static final String CHATPHOTO_PATH = DEFAULT_SAVE_PATH + "image" + File.separator;
	private String protraitPath;
	protected static final int ADD = 5;
	/**
	 * Index tapped before a pick. The asynchronous upload callback reads it later to decide where
	 * picUrl goes, so onItemDel shifts it when an earlier entry is removed.
	 */
	private int selectedPosition;

	public AddImageActivity() {
		super(R.layout.activity_add_image);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		gvImage = (GridView) findViewById(R.id.gv_image);
	}

	@Override
	public void initData() {
		String urls=getIntent().getStringExtra("data");
		urlList=new ArrayList<>();
		if(urls!=null&&urls.length()>0){
			// String.split drops trailing empty strings, so "a,b," gives two URLs, while "a,,b"
			// keeps an empty one in the middle.
			String[] url=urls.split(",");
			for (String string : url) {
				urlList.add(string);
			}
		}
		// Example: "a,b" becomes ["a", "b", ""], three grid cells with the add cell last.
		urlList.add("");
		adapter=new AddImageAdapter(this, urlList);
		adapter.setOnItemClickCallback(new AddImageAdapter.OnAddImageCallback() {
			
			@Override
			public void onItemDel(int position) {
				// A pending upload's entry moves up when an entry before it is removed.
				if(position < selectedPosition){
					selectedPosition--;
				}
				// the last entry is the "add" placeholder and is never removed
				if(position < (urlList.size() - 1)){
					urlList.remove(position);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onItemClick(int position) {
				selectedPosition=position;
				showSelectDialog(getResources().getStringArray(R.array.select_photo), new OnItemClick() {
					
					@Override
					public void onClick(View view, int position) {
						// Item 0 of R.array.select_photo starts the camera; any other item opens
						// the gallery picker.
						if(position==0){
							doTakePhoto();
						}else{
							doSelectImageSdcard();
						}
					}
				});
			}
		});
		gvImage.setAdapter(adapter);
	}

	@Override
	public void bindViews() {
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		
		title.top_right_btn.setVisibility(View.VISIBLE);
		title.top_right_btn.setText("确定");
		title.top_right_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				StringBuilder info_img_list=new StringBuilder("");
				if(urlList!=null && urlList.size()>0){
					// Removes the placeholder from the live list before joining. The activity
					// finishes right after, so the grid is not shown again without it.
					urlList.remove(urlList.size()-1);
					for (String string : urlList) {
						info_img_list.append(string).append(",");
					}
					if(info_img_list.length()>0){
						// Cuts the trailing comma: ["a", "b"] builds "a,b," and returns "a,b".
						// With no real URLs the result is "".
						info_img_list.delete(info_img_list.length()-1, info_img_list.length());
					}
				}
				i.putExtra("urlList", info_img_list.toString());
				setResult(RESULT_OK,i);
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode + " - " + requestCode);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				// The intent data is not read here. The path is rebuilt from
				// FileUtils.createCameraFile(), the same call doTakePhoto used for EXTRA_OUTPUT.
				protraitPath = Uri.fromFile(new File(FileUtils.createCameraFile())).toString();
				String cameraFilePath = protraitPath.substring(protraitPath.indexOf("file:///") + 7, protraitPath.length());
				Log.v(TAG, "protraitPath " + protraitPath + " - " + cameraFilePath);
				// getDimension returns pixels as a float; it is truncated here and used as both
				// the width and height bound.
				int widths = (int) getResources().getDimension(R.dimen.size_120);
				Bitmap bitmaps = ImageUtils.copressImage(cameraFilePath, widths, widths);
				protraitPath = CHATPHOTO_PATH + getFileStamp() + ".jpg";
				ImageUtils.saveBitmap(protraitPath, bitmaps);
				Log.v(TAG, "protraitPath: " + protraitPath);
				uploadNewPhoto(protraitPath);
				break;
			case PHOTO_REQUEST_GALLERY:
				Log.v(TAG, "case: PHOTO_REQUEST_GALLERY  " + data.toString());
				protraitPath = data.getData().toString();
				// Keeps the last URI segment as the row id, e.g. ".../images/media/42" gives "42"
				// for the _id query below.
				protraitPath = protraitPath.substring(protraitPath.lastIndexOf("/") + 1, protraitPath.length());
				
				ContentResolver cResolver = getContentResolver();
				Cursor c = cResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id = ? ",
						new String[]{protraitPath}, null);
				// Expects exactly one matching row for that _id; with none the pick is dropped.
				if (c == null || !c.moveToFirst()) {
					if (c != null)
						c.close();
					break;
				}
				protraitPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
				Log.v(TAG, "protraitPath: " + protraitPath);
				c.close();
				uploadNewPhoto(protraitPath);
				break;
			case ADD:
				Log.v(TAG, "case ADD");
				// Any exception while querying, compressing or saving is only printed, and nothing
				// is uploaded.
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					Uri contentUri = data.getData();
					Cursor cursor = managedQuery(contentUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					protraitPath = cursor.getString(column_index);
					int width = (int) getResources().getDimension(R.dimen.size_120);
					Bitmap bitmap = ImageUtils.copressImage(protraitPath, width, width);
					protraitPath = CHATPHOTO_PATH + getFileStamp() + ".jpg";
					ImageUtils.saveBitmap(protraitPath, bitmap);
					uploadNewPhoto(protraitPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PHOTO_REQUEST_CUT:
				break;
			}
		}
	}
	
	@SuppressLint("DefaultLocale")
	private String getFileStamp() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		String stamp = String.format("%04d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
		return stamp;
	}
	
	private void doTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.createCameraFile())));
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}
	
	private void doSelectImageSdcard() {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, PHOTO_REQUEST_GALLERY);
	}
	private void uploadNewPhoto(String protraitPath) {
		Log.v("---------------", urlList.toString());
		uploadHeadImgPic(protraitPath);
	}

	private void uploadHeadImgPic(String pic_file) {
		// Passes "2" as the picture kind. An errcode of "0" counts as success; anything else shows
		// the server's errmsg.
		NetManager.getInstance(this).uploadUserPic("2", pic_file, new CustomAsyncResponehandler() {
			
			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				System.out.println(baseModel.getJson());
				if(baseModel.getErrcode().equals("0")){
					try {
						String picUrl = new JSONObject(baseModel.getJson()).getString("picUrl");
						// Example: with ["a", ""] and selectedPosition 1, picUrl "x" is inserted
						// at 1, giving ["a", "x", ""]. With selectedPosition 0, "a" is replaced
						// instead.
						if(selectedPosition == (urlList.size() - 1)){
							urlList.add(urlList.size()-1, picUrl);
						}else{
							urlList.set(selectedPosition, picUrl);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					showToast("图片上传失败-"+baseModel.getErrmsg());
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("图片上传失败-"+content);
			}
		});
	}

}
