/*
 * Signs a user in by IMEI, by account, or as a guest. initView finds the fields, builds the
 * login-type popup and creates LoginPresenter. getValue and getCode expose the trimmed name and
 * password, and the UserInfoCallback setters fill the form. The chosen type is kept in
 * AppConfig.userType as "USER" or "ENTERPRISE", and it also switches the name hint and the type
 * label. After login, onUserLoaded opens the car location screen for IMEI users and the map
 * through AppHelper for everyone else.
 */
package com.example.zhangshangchelian.view.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.LoginPresenter;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.UserInfoCallback;
import com.example.zhangshangchelian.view.widget.MyIVEd;

public class LoginAct extends BaseAct implements View.OnClickListener, UserInfoCallback {

	private EditText userNameField;
	private EditText passwordField;
	private EditText loginTypeField;
	private Button loginButton;
	private LoginPresenter presenter;
	private PopupWindow popupWindow;


	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentView(R.layout.act_login);
	}

	@Override
	public void onRightButtonClick(int id) {
	}

	@Override
	public Context getContext() {
		// Returns the application context rather than this activity, so a holder of the context
		// does not keep the activity alive.
		return getApplicationContext();
	}

	@Override
	public String getValue() {
		return userNameField.getText().toString().trim();
	}

	@Override
	public String getCode() {
		return passwordField.getText().toString().trim();
	}

	@Override
	public void setServiceName(String serviceName) {
		((TextView) findViewById(R.id.et_service_lists)).setText(serviceName);
	}

	@Override
	public void setUserName(String userName) {
		userNameField.setText(userName);
		// Moves the cursor to the end of the filled text; a null userName would throw here, as
		// would a null password in setPassword.
		userNameField.setSelection(userName.length());
	}

	@Override
	public void setLoginType(String loginType) {
		// Stores the type globally first, then updates the hint and the label to match it.
		AppConfig.userType = loginType;
		updateLoginType(loginType);
	}

	@Override
	public void setPassword(String password) {
		passwordField.setText(password);
		passwordField.setSelection(password.length());
	}

	@Override
	public void initView() {
		userNameField  = ((MyIVEd) findViewById(R.id.et_user_name)).getEditText();
		passwordField  = ((MyIVEd) findViewById(R.id.et_psw)).getEditText();
		loginButton = (Button) findViewById(R.id.btn_login);
		loginTypeField = ((MyIVEd) findViewById(R.id.tv_logintype)).getEditText();
		// Must run after both fields are found, because it may call updateLoginType. With an empty
		// type field it also selects account login ("ENTERPRISE") as the default.
		showLoginTypePopup(loginTypeField);


		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's Done action hides the keyboard and starts a normal login;
				// returning true consumes the action, and every other action falls through.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					presenter.login(false);
					return true;
				}
				return false;
			}
		});

		// Created last in initView; the click and editor listeners use it only when they fire,
		// which is after initView has finished.
		presenter = new LoginPresenter(this, this);
	}

	@Override
	public void initListener() {
		loginButton.setOnClickListener(this);
		loginTypeField.setOnClickListener(this);
		findViewById(R.id.tv_user_register).setOnClickListener(this);
		findViewById(R.id.et_service_lists).setOnClickListener(this);
		findViewById(R.id.tv_tourist).setOnClickListener(this);
	}

	private void showLoginTypePopup(final View view) {
		View contentView =  LayoutInflater.from(LoginAct.this).inflate(R.layout.pop_show_user,null);
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		Bitmap bitmap = null;
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		ListView listView = (ListView) contentView.findViewById(R.id.listView_pop);
		final ServiceAdapter adapter = new ServiceAdapter(LoginAct.this, R.layout.item_select_service);
		ServiceItem imeiItem =  new ServiceItem(getString(R.string.str_imei_login), "USER");
		ServiceItem accountItem =  new ServiceItem(getString(R.string.str_account_login), "ENTERPRISE");
		// Account login is added first, so it is the top row, at index 0 in the popup.
		adapter.add(accountItem);
		adapter.add(imeiItem);
		if (TextUtils.isEmpty(loginTypeField.getText().toString().trim())){
			AppConfig.userType = accountItem.loginType;
			updateLoginType(accountItem.loginType);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Choosing a row sets the label, stores the row's type globally and closes the
				// popup; updateLoginType rewrites the label from resources with the same text.
				ServiceItem serviceItem = adapter.getItem(position);
				loginTypeField.setText(serviceItem.name);
				AppConfig.userType = serviceItem.loginType;
				updateLoginType(serviceItem.loginType);
				popupWindow.dismiss();
			}
		});
	}
	private void updateLoginType(String loginType){
		// Any type other than "USER" is treated as account login, and a null loginType would
		// throw.
		if (loginType.equals("USER")){
			userNameField.setHint(getString(R.string.str_input_imei));
			loginTypeField.setText(getString(R.string.str_imei_login));
		}else {
			userNameField.setHint(getString(R.string.log_user));
			loginTypeField.setText(getString(R.string.str_account_login));
		}
	}
	
	/**
	 * Shows each ServiceItem's name using the row layout passed to the constructor.
	 */
	class ServiceAdapter extends ArrayAdapter<ServiceItem>
	{
		
		private int layoutId;

		public ServiceAdapter(Context context, int id) {
			super(context, id);
			layoutId = id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ServiceItem serviceItem = getItem(position);
			View view = getLayoutInflater().inflate(layoutId, null);
			TextView itemName = (TextView) view.findViewById(R.id.item_tv_service_name);
			itemName.setText(serviceItem.name);
			return view;
		}
	}
	
	/**
	 * Pairs a display label with the login type code that is copied into AppConfig.userType.
	 */
	class ServiceItem
	{
		String name;
		String loginType;
		ServiceItem(String name, String loginType)
		{
			this.name = name;
			this.loginType = loginType;
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_login) {
			// login(false) is the normal sign-in; the tv_tourist branch below calls login(true)
			// for a guest.
			presenter.login(false);
		} else if (v.getId() == R.id.tv_user_register){

			openActivity(this, RegisterAct.class, null);

		}else if(v.getId() == R.id.et_service_lists) {
			presenter.showServices(v);

		}else if(v == loginTypeField)
		{
			popupWindow.showAsDropDown(loginTypeField, 0, 0);
		}
		else if(v.getId() == R.id.tv_tourist){//游客
			presenter.login(true);
		}
	}

	@Override
	public void onUserLoaded(User user) {
		//登录方式为IMEI
		if (user.getLoginType().equals("USER")){
			//保存用户名
			AppHelper.saveAccount(this, user.getUserName());
			// The account is saved before CarLocAct opens, and IMEI users reach that screen with
			// chooseFlag set to 1.
			Intent intent = new Intent();
			intent.putExtra("chooseFlag", 1);
			openActivity(this, CarLocAct.class, intent);
		}else {
			// Every login type other than "USER" goes to the map through AppHelper with the loaded
			// user.
			AppHelper.getInstance().openMap(this,user);
		}
	}
}
