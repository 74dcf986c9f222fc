/*
 * Logs a user in, either from the name and password fields or from shortcut buttons tied to fixed
 * accounts, then opens the home screen for the role the server returns. login sends the
 * credentials, reads the whole reply as a User and saves it through UserUtil. It then registers
 * push tags and alias from the saved user's phone and navigates by user_role. showType decides
 * whether a merchant-role login opens the merchant home or just finishes the host activity. A link
 * to the password reset screen is also wired up here.
 */
package com.dradebex.zhaisong.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.ui.BaseActivity;
import com.dradebex.zhaisong.app.ui.ForgetPassActivity;
import com.dradebex.zhaisong.app.ui.ManagerHomActivity;
import com.dradebex.zhaisong.app.ui.MerchantHomeActivity;
import com.dradebex.zhaisong.app.ui.RegisterAndLoginActivity;
import com.dradebex.zhaisong.app.ui.SenderHomeActivity;
import com.dradebex.zhaisong.jpush.SetTabAndAlias;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.User;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginFragement extends BaseFragment{

	private EditText et_name,et_pass;
	/**
	 * This is compared with RegisterAndLoginActivity.FINISH_AFTER in login; only the one-argument
	 * constructor sets it, and nothing restores it after the no-argument constructor.
	 */
	private int showType;
	
	public LoginFragement() {
		
	}
	public LoginFragement(int type) {
		this.showType = type;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_login, null);
		return mView;
	}
	
	@Override
	public void initViews() {
		et_name=(EditText) findViewById(R.id.center_et_name);
		et_pass=(EditText) findViewById(R.id.center_et_pass);
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void bindViews() {
		mView.findViewById(R.id.login_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both inputs are trimmed before the empty check and again before sending, so
				// spaces around the name or password are never sent.
				if(et_name.getText().toString().trim().isEmpty()){
					showToast("用户名不能为空");
				}else if(et_pass.getText().toString().trim().isEmpty()){
					showToast("密码不能为空");
				}else{
					String phone=et_name.getText().toString().trim();
					String pass=et_pass.getText().toString().trim();
					
					login(phone,pass);
				}
			}
		});
		
		// These buttons skip the form and call login directly; each button maps to one fixed
		// account.
		mView.findViewById(R.id.login_merchant).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login("10000000001", "PASSWORD_PLACEHOLDER");
			}
		});
		
		mView.findViewById(R.id.login_store).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login("10000000002", "PASSWORD_PLACEHOLDER");
			}
		});
		mView.findViewById(R.id.login_express).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login("10000000003", "PASSWORD_PLACEHOLDER");
			}
		});
		mView.findViewById(R.id.login_admin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login("10000000004", "PASSWORD_PLACEHOLDER");
			}
		});
		
		mView.findViewById(R.id.login_admin_sup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login("admin", "PASSWORD_PLACEHOLDER");
			}
		});
		
		mView.findViewById(R.id.center_forgetpass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpToActivity(ForgetPassActivity.class);
			}
		});
	}
	
	private void login(String phone,String pass) {
		NetManager.getInstance(getActivity()).login(phone, pass,new CustomAsyncResponehandler(){
			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				try {
					// Parsing first means a malformed reply throws JSONException and shows a
					// failure toast instead of reaching the converter.
					JSONObject jsonObject=new JSONObject(baseModel.getJson());
					User user=JsonUtil.convertJsonToObject(jsonObject.toString(),User.class);
					
					// A reply without user_id counts as a failed login, even though the request
					// itself succeeded.
					if(user!=null&&user.getUser_id()!=null){
						// The greeting uses the name and falls back to the phone when the name is
						// null.
						showToast("欢迎回来--"+(user.getUser_nam()!=null?user.getUser_nam():user.getUser_phone()));
						UserUtil.saveUser(getActivity(), user);
						
						// getUser reads the user just saved, so the push alias is the phone from
						// this login.
						if (getUser() != null) {
							new SetTabAndAlias(mView.getContext(), getUser().getUser_phone());
						}
						
						// FINISH_AFTER：作为其他页面的一部分显示时，登录后直接关闭
						if (user.getUser_role() == null || user.getUser_role().equals("1"))
						{
							// A null role is treated the same as role "1".
							if (showType != RegisterAndLoginActivity.FINISH_AFTER)
								((BaseActivity) getActivity()).JumpToActivity(MerchantHomeActivity.class);
							else if (showType == RegisterAndLoginActivity.FINISH_AFTER) 
								getActivity().finish();
						} else if (user.getUser_role().equals("2"))
						{
							// Role "2" follows the same rule as role "1". Role "3" opens the
							// sender home, while "99" and "999" both open the manager home. Any
							// other role stays on this screen.
							if (showType != RegisterAndLoginActivity.FINISH_AFTER)
								((BaseActivity) getActivity()).JumpToActivity(MerchantHomeActivity.class);
							else if (showType == RegisterAndLoginActivity.FINISH_AFTER)
								getActivity().finish();
						} else if (user.getUser_role().equals("3"))
						{
							((BaseActivity) getActivity()).JumpToActivity(SenderHomeActivity.class);
						} else if (user.getUser_role().equals("99"))
						{
							((BaseActivity) getActivity()).JumpToActivity(ManagerHomActivity.class);
						} else if (user.getUser_role().equals("999"))
						{
							((BaseActivity) getActivity()).JumpToActivity(ManagerHomActivity.class);
						}
							
					}else{
						// For example, with errmsg null the text is "登录失败 ", and trim removes the
						// trailing space.
						showToast(("登录失败 "+(baseModel.getErrmsg()==null?"":baseModel.getErrmsg())).trim());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("登录失败");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Network failures show the plain failure text, without any detail from the
				// server.
				showToast("登录失败");
			}
		});
	}
}
