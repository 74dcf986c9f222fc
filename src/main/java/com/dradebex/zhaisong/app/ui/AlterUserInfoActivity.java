/*
 * Lets the user change nickname, password and avatar. Picking a photo by camera or gallery shows
 * it at once in headimg and only records its local file path in uploadImagePath. Pressing update
 * first uploads that file, if it exists, as picture kind "1" and then sends the user info with the
 * returned picUrl. Without a picked file, the user info is sent directly with a null image. On a
 * successful update, the locally stored User takes the values that were sent and is saved through
 * UserUtil.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.AppContext;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.User;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.FileUtils;
import com.dradebex.zhaisong.util.ImageUtils;
import com.dradebex.zhaisong.util.UserUtil;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterUserInfoActivity extends BaseActivity {

	private HeaderBar title;
	private EditText et_nickname;
	private EditText et_pass;
	private EditText et_pass2;
	private ImageView headimg;

	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	protected static final int ADD = 5;
	public static final String DEFAULT_SAVE_PATH = Environment.getExternalStorageDirectory() + File.separator + "zhaisong" + File.separator;
	public static final String CHATPHOTO_PATH = DEFAULT_SAVE_PATH + "image" + File.separator;
	
	private static final String TAG = "AlterUserInfoActivity";
	private String protraitPath;
	/**
	 * Set only by uploadNewPhoto. It stays null until an image is picked, and the update button
	 * checks both null and that the file exists.
	 */
	private String uploadImagePath; // 上传图片路径

	public AlterUserInfoActivity() {
		super(R.layout.activity_alter_user_info);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		headimg = (ImageView) findViewById(R.id.center_headimg);
		et_nickname = (EditText) findViewById(R.id.center_et_nickname);
		et_pass = (EditText) findViewById(R.id.center_et_pass);
		et_pass2 = (EditText) findViewById(R.id.center_et_pass2);
	}

	@Override
	public void initData() {

	}

	@Override
	public void bindViews() {
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		
		// Shows the current nickname as a hint when it is non-blank, else a length hint. The field
		// itself starts empty, so an untouched field is sent as "".
		et_nickname.setHint(getUser_2().getUser_nam()!=null&&getUser_2().getUser_nam().trim().length()>0?getUser_2().getUser_nam():"少于8个字符");
		// String concatenation turns a null user_img into the text "null" rather than passing
		// null.
		AppContext.setImage("" + getUser_2().getUser_img(), headimg);
	}
	
	/**
	 * Dispatches by view id; only the avatar row and the update button are handled.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_rl_headimg:// 上传图片
			showSelectDialog(getResources().getStringArray(R.array.select_photo), new OnItemClick() {
				
				@Override
				public void onClick(View view, int position) {
					if(position==0){
						doTakePhoto();
					}else{
						doSelectImageSdcard();
					}
				}
			});
			break;

		case R.id.center_btn_update:
			// upload the new picture first; its URL is then sent with the user info
			if (uploadImagePath != null && new File(uploadImagePath).exists()) {
				
				uploadUserPic("1", uploadImagePath);
				
			} else {
				
				// Without a pending image the info goes out at once, with null as the image so the
				// local User keeps its old picture.
				updateUserInfo(et_nickname.getText().toString().trim(),
						et_pass.getText().toString().trim(),
						et_pass2.getText().toString().trim(),null);
				
			}
			
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode + " - " + requestCode);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				protraitPath = Uri.fromFile(new File(FileUtils.createCameraFile())).toString();
				// The preview shows the raw camera file before it is shrunk and re-saved under
				// CHATPHOTO_PATH.
				AppContext.setImage(protraitPath, headimg);
				
				String cameraFilePath = protraitPath.substring(protraitPath.indexOf("file:///") + 7, protraitPath.length());
				Log.v(TAG, "protraitPath " + protraitPath + " - " + cameraFilePath);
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
				// The preview uses the content URI itself; the same string is then cut down to its
				// last segment, the media row id.
				AppContext.setImage(protraitPath, headimg);
				
				protraitPath = protraitPath.substring(protraitPath.lastIndexOf("/") + 1, protraitPath.length());
				
				ContentResolver cResolver = getContentResolver();
				Cursor c = cResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id = ? ",
						new String[]{protraitPath}, null);
				// A URI that is no media row finds nothing, and the pick is dropped.
				if (c == null || !c.moveToFirst()) {
					if (c != null)
						c.close();
					break;
				}
				// The file path from the DATA column becomes the pending upload; gallery images
				// are not re-saved.
				protraitPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
				Log.v(TAG, "protraitPath: " + protraitPath);
				c.close();
				uploadNewPhoto(protraitPath);
				break;
			case ADD:
				Log.v(TAG, "case: ADD");
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					Uri contentUri = data.getData();
					Cursor cursor = managedQuery(contentUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					protraitPath = cursor.getString(column_index);
					// Uses a fixed 138 px bound, unlike the R.dimen.size_120 dimension that the
					// camera branch uses.
					int width = 138;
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
	/**
	 * Only records the path. The upload waits for the update button, and a later pick replaces an
	 * earlier one.
	 */
	private void uploadNewPhoto(String protraitPath) {
		uploadImagePath = protraitPath;
	}

	private void updateUserInfo(final String nickname, final String pass,
			final String pass2, final String user_img) {

		// Sends the stored user's phone and access token along with the edited fields; errcode "0"
		// means the change was accepted.
		NetManager.getInstance(this).updateUserInfo(getUser_2().getUser_phone(),
				nickname, pass, pass2, user_img,getUser_2().getAccess_token(), new CustomAsyncResponehandler() {
					
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						if(baseModel.getErrcode().equals("0")){
							showToast("修改成功");
							// Fields are set from the sent arguments, not from the response JSON, and
							// only those that NetManager sent.
							User user = AppContext.getUser_2();
							if (nickname != null && nickname.length() > 0)
								user.setUser_nam(nickname);
							// The password is saved only when both fields are non-empty, and pass2
							// is the value stored.
							if (pass != null && pass.length() > 0 && pass2 != null && pass2.length() > 0)
								user.setUser_password(pass2);
							if (user_img != null && user_img.length() > 0)
								user.setUser_img(user_img);
							// Writes the changed User back through UserUtil.saveUser, so later
							// getUser_2 reads see the new values.
							UserUtil.saveUser(AlterUserInfoActivity.this, user);
						}else{
							showToast("修改失败-"+baseModel.getErrmsg());
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("修改失败-"+content);
					}
				});

	}
	/**
	 * 上传图片
	 */
	private void uploadUserPic(String pic_type, String pic_file) {

		// Called only from the update button, and only when uploadImagePath names an existing
		// file.
		NetManager.getInstance(this).uploadUserPic(pic_type, pic_file,
				new CustomAsyncResponehandler() {
					
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						if(baseModel.getErrcode().equals("0")){							
							try {
								String user_img = new JSONObject(baseModel.getJson()).getString("picUrl");
								// The text fields are read when the upload finishes, not when the
								// button was pressed, so edits made in between are sent. A
								// response without picUrl throws before this call, and no user
								// info is sent.
								updateUserInfo(et_nickname.getText().toString().trim(),
										et_pass.getText().toString().trim(),
										et_pass2.getText().toString().trim(),user_img);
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
