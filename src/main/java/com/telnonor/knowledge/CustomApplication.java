/*
 * Process-wide application object that stores itself in two static fields when created and sets up
 * the shared image loader once. It also holds shared-preference keys, handler message codes and
 * the logged-in user as statics. Other classes read these directly instead of receiving them.
 */
package com.telnonor.knowledge;

import android.app.Application;
import android.content.Context;

import com.telnonor.knowledge.vo.UserVo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CustomApplication extends Application {

	/**
	 * Set in onCreate; null until Android creates the application.
	 */
	public static CustomApplication customContext;
	public static final String SHARED_PREFERENCES_LENOVO = "lenovo";
	public static final String IS_GUIDED = "isGuided";  //是否是第一次进入App
	public static final String REMBER_LOGIN = "remeber_login";
	public static final String LOGIN_ACCOUNT="login_account"; //保存最近一次登录的手机号码
	public static final String LOGIN_PWD="login_pwd";   //保存最近一次登录的验证码
	public static final String USERID="user_id";
	public static final String NAME="name";
	public static final String USER_NAME="userName";   //保存最近一次登录的用户名
	public static final String GUIDESP = "guidesp"; //标记是否进入过App

	/**
	 * Filled by LoginActivity after a successful login and read elsewhere without synchronization.
	 */
	public static UserVo userInfo;  //登录后保存的用户信息实体
	public static boolean isDown = false;
	/**
	 * Message codes for Handler.what; LoginActivity's countdown uses HANDLER_MESS_ONE.
	 */
	public static final int HANDLER_MESS_ZERO=0;
	public static final int HANDLER_MESS_ONE=1;
	public static final int HANDLER_MESS_TWO=2;


	@Override
	public void onCreate() {
		super.onCreate();
		customContext = this;
		instance = this;
		initImageLoader(this);
	}

	/**
	 * Returns the object stored by onCreate. If called earlier, it builds one with new that
	 * Android has not attached to any context.
	 */
	public static CustomApplication getInstance() {
		if (instance == null) {
			instance = new CustomApplication();
		}
		return instance;
	}

	private static CustomApplication instance;

	/**
	 * Caches only one decoded size per image in memory and names disk files by MD5. The disk cache
	 * is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);
	}

}
