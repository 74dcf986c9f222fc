/*
 * Form for creating or editing a link: a name, a time, sub-areas picked in SelectCityActivity and
 * senders picked in SelectSenderActivity. The showType extra chooses the mode, and in edit mode
 * the passed-in Link prefills the fields. Picker results come back through onActivityResult into
 * the selected fields. Confirm builds comma-separated id strings, fills the Link and calls
 * createLink or alterLink. On server success setActivityResult returns the Link with the chosen
 * city and area and closes.
 */
package com.dradebex.zhaisong.app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.Area;
import com.dradebex.zhaisong.model.Area_sub;
import com.dradebex.zhaisong.model.City;
import com.dradebex.zhaisong.model.Link;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Sender;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLinkActivity extends BaseActivity{

	private static final String TAG = "CreateLinkActivity";
	
	public static final int CODE = 0x158;
	private HeaderBar title;
	private EditText link_name,link_time;
	private TextView link_area,link_sender;
	private Button btn_confirm;

	/**
	 * Value of the showType extra; any other value sets neither title and is handled by neither
	 * confirm branch.
	 */
	public final static int SHOW_2_CREATE = 0;  //创建
	public final static int SHOW_2_ALERT = 1;   //修改
	private int showType;
	
	private City selectedCity;
	private Area selectedArea;
	/**
	 * Both lists are set only by onActivityResult, so they start null even in edit mode.
	 */
	private List<Area_sub> selectedAreaSubList; 
	private List<Sender> selectedSenderList;
	
	/**
	 * In edit mode this is the Link from the intent, edited in place so its link_id is kept for
	 * alterLink.
	 */
	private Link selectedLink;
	
	public CreateLinkActivity() {
		super(R.layout.activity_create_link);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		link_name = (EditText) findViewById(R.id.link_name);
		link_time = (EditText) findViewById(R.id.link_time);
		link_area = (TextView) findViewById(R.id.link_area);
		link_sender = (TextView) findViewById(R.id.link_sender);
		btn_confirm = (Button) findViewById(R.id.button_confirm);

	}

	@Override
	public void initData() {
		// A missing extra defaults to 0, which is create mode.
		showType = getIntent().getIntExtra("showType", 0);
		selectedLink = (Link)getIntent().getSerializableExtra("selectedLink");
	}

	@Override
	public void bindViews() {
		if(showType==SHOW_2_CREATE){
			title.setTitle("新建线路");
		}else if(showType == SHOW_2_ALERT){
			title.setTitle("修改线路");
			if(selectedLink != null){
				
				link_name.setText(selectedLink.getLink_nam());
				link_time.setText(selectedLink.getLink_time());
				//赋值行政区域
				StringBuilder sb = new StringBuilder("");
				if(selectedLink.getLink_subarea_list() != null){
					for(Area_sub as:selectedLink.getLink_subarea_list()){
						sb.append(as.getSubarea_nam()).append(",");
					}
				}
				// Every name is followed by a comma, so the last character is dropped. E.g. "A,B,"
				// becomes "A,B".
				if(sb.length() > 0){
					link_area.setText("路线：" + sb.substring(0, sb.length()-1));
				}else{
					link_area.setText("路线：");
				}
				// The builder is cleared so it can be reused for the sender names.
				sb.delete(0, sb.length());
				
				//赋值业务员
				if(selectedLink.getLink_sender_list() != null && selectedLink.getLink_sender_list().size() > 0){
					for(Sender sender:selectedLink.getLink_sender_list()){
						sb.append(sender.getUser_nam()).append(",");
					}
					link_sender.setText("业务员：" + sb.substring(0, sb.length()-1));
				}else{
					link_sender.setText("业务员：");
				}
				
			}
				
		}
		//选择区域
		link_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the city picker in sub-area list mode; the answer comes back under
				// SelectCityActivity.CODE.
				JumpToActivityForResult(SelectCityActivity.class,SelectCityActivity.SELECT_AREA_SUB_LIST, SelectCityActivity.CODE);
			}
		});
		
		//选择配送员
		link_sender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpToActivityForResult(SelectSenderActivity.class, SelectSenderActivity.CODE);
			}
		});
				
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A sub-area selection made on this screen is required, even when editing a link
				// that already has sub-areas.
				if(selectedAreaSubList != null && selectedAreaSubList.size() > 0){
					StringBuilder sb_area = new StringBuilder();
					for(Area_sub as:selectedAreaSubList){
						sb_area.append(as.getSubarea_id()).append(",");
					}
					
					StringBuilder sb_sender = new StringBuilder();
					String senderIds = null;
					if(selectedSenderList != null && selectedSenderList.size() > 0){
						for(Sender sender:selectedSenderList){
							sb_sender.append(sender.getSender_id()).append(",");
						}
						// With no senders picked, null is sent as the sender list.
						senderIds = sb_sender.substring(0, sb_sender.length()-1);
					}
					
					// Only create mode makes a new Link; edit mode overwrites the fields of the
					// existing one.
					if(showType==SHOW_2_CREATE){
						selectedLink = new Link();
					}
					selectedLink.setLink_nam(link_name.getText().toString());
					selectedLink.setLink_time(link_time.getText().toString());
					// selectedArea is only set by the city picker result, so this line relies on
					// that result having supplied it.
					selectedLink.setArea_id(selectedArea.getArea_id());
					selectedLink.setLink_subarea_list(selectedAreaSubList);
					// Sub-area ids 3 and 7 become "3,7".
					selectedLink.setSubarea_list(sb_area.substring(0, sb_area.length()-1));
					selectedLink.setSender_list(senderIds);
					if(showType==SHOW_2_CREATE){
						//网络创建
						createLink();
						
					}else if(showType==SHOW_2_ALERT){
						//网络修改
						alterLink();
						
					}
					
				}else{
					showToast("请先选择街道");
				}
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode + " - " + requestCode);
		// Results other than RESULT_OK are ignored, and so is the request code in that case.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case SelectCityActivity.CODE:
						// Each extra replaces the stored value only when present, so a partial
						// result keeps earlier picks.
						if(data.getSerializableExtra("selectedCity")!=null){
							selectedCity = (City) data.getSerializableExtra("selectedCity");
						}
						if(data.getSerializableExtra("selectedArea")!=null){
							selectedArea = (Area) data.getSerializableExtra("selectedArea");
						}
						
						if(data.getSerializableExtra("selectedAreaSubList")!=null){
							selectedAreaSubList = (ArrayList<Area_sub>) data.getSerializableExtra("selectedAreaSubList");
							
							StringBuilder sb = new StringBuilder();
							sb.append("路线：");
							if(selectedAreaSubList != null){
								for(Area_sub as:selectedAreaSubList){
									sb.append(as.getSubarea_nam()).append(",");
								}
								// Drops the trailing comma after the last name.
								String areaLabel = sb.substring(0, sb.length()-1);
								link_area.setText(areaLabel);
							}
						}
						break;
					case SelectSenderActivity.CODE:
						// The stored list is replaced even when it comes back null or empty, but
						// the label only changes when it has senders.
						selectedSenderList = (List<Sender>) data.getSerializableExtra("selectedSenderList");
						
						if(selectedSenderList != null && selectedSenderList.size() > 0){
							StringBuilder sb = new StringBuilder();
							sb.append("业务员：");
							for(Sender sender:selectedSenderList){
								sb.append(sender.getUser_nam()).append(",");
							}
							String senderLabel = sb.substring(0, sb.length()-1);
							link_sender.setText(senderLabel);
						}
						break;
				default:
					break;
				}
				break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the city, the area and the Link under "nLink" back with RESULT_OK, then closes.
	 */
	private void setActivityResult(){
		Intent i =new Intent();
		i.putExtra("selectedCity",selectedCity);
		i.putExtra("selectedArea",selectedArea);
		i.putExtra("nLink",selectedLink);
		setResult(RESULT_OK,i);
		finish();
	}
	
	/**
	 * 网络创建线路
	 */
	private void createLink() {
		// Sends the link with its comma-joined sub-area ids and sender ids. On errcode "0" the new
		// link_id is read from the response JSON before returning.
		NetManager.getInstance(this).createLink(selectedLink.getLink_nam(), selectedLink.getLink_time(), selectedLink.getArea_id(), selectedLink.getSubarea_list(),
				selectedLink.getSender_list(), new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						try {
							if (baseModel.getErrcode().equals("0")) {
																
								JSONObject json = new JSONObject(baseModel.getJson());
								selectedLink.setLink_id(json.getString("link_id"));
								
								setActivityResult();
							} else {
								showToast("创建失败-" + baseModel.getErrmsg());
							}
						} catch (JSONException e) {
							// A JSON error is only printed, and the screen stays open with no
							// result set.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("创建失败-" + content);
					}

				});
	}
	
	/**
	 * 网络修改线路
	 */
	private void alterLink() {
		// Same request as createLink but keyed by the existing link_id. On success it also reads
		// link_id back from the response and returns; failures show the same message prefix as
		// createLink.
		NetManager.getInstance(this).alterLink(selectedLink.getLink_id(), selectedLink.getLink_nam(), selectedLink.getLink_time(), selectedLink.getArea_id(), selectedLink.getSubarea_list(),
				selectedLink.getSender_list(), new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						try {
							if (baseModel.getErrcode().equals("0")) {
																
								JSONObject json = new JSONObject(baseModel.getJson());
								selectedLink.setLink_id(json.getString("link_id"));
								
								setActivityResult();
							} else {
								showToast("创建失败-" + baseModel.getErrmsg());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("创建失败-" + content);
					}

				});
	}

}
