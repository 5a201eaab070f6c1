/*
 * Persists a MemberInfo's account fields in the private memberInfo preferences file and rebuilds a
 * MemberInfo from it, using empty strings and false as defaults. Login state comes from the saved
 * isExit flag, not from the token. A separate preferences file keeps one boolean that records
 * whether the app has been opened before.
 */
package com.ixvenor.parkson.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvenor.parkson.info.fragmentPersonal.MemberInfo;

//用户信息保存工具类
public class MemberUtil {

	// 用户信息保存键值
	private static final String MEMBER_INFO = "memberInfo";
	//APP是否开启过保存键值
	private static final String OPEN_APP_NUMBER = "open_app_number";

	// 保存用户信息
	public static void saveMemberInfo(Context context, MemberInfo memberInfo) {
		// Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
		SharedPreferences settings = context.getSharedPreferences(MEMBER_INFO,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("username", memberInfo.getUsername());
		editor.putString("password", memberInfo.getPassword());
		editor.putString("userId", memberInfo.getUserId());
		editor.putString("mobile", memberInfo.getMobile());
		editor.putBoolean("isRememberName", memberInfo.isRememberName());
		editor.putBoolean("isRememberPassword", memberInfo.isRememberPassword());
		editor.putString("token", memberInfo.getToken());
		editor.putBoolean("isExit", memberInfo.isExit());
		// commit writes synchronously, so a getMemberInfo call that follows sees the new values.
		editor.commit();
	}

	// 读取用户信息
	public static MemberInfo getMemberInfo(Context context) {
		MemberInfo memberInfo = new MemberInfo();
		SharedPreferences settings = context.getSharedPreferences(MEMBER_INFO,
				0);
		memberInfo.setUsername(settings.getString("username", ""));
		memberInfo.setUserId(settings.getString("userId", ""));
		memberInfo.setPassword(settings.getString("password", ""));
		memberInfo.setIsRememberName(settings.getBoolean("isRememberName",
				false));
		memberInfo.setIsRememberPassword(settings.getBoolean(
				"isRememberPassword", false));
		memberInfo.setToken(settings.getString("token", ""));
		memberInfo.setMobile(settings.getString("mobile", ""));
		// isExit defaults to true, so with nothing saved yet isLogined returns false.
		memberInfo.setIsExit(settings.getBoolean("isExit", true));
		return memberInfo;
	}

	// 根据保存的退出标记判断用户是否已登录
	public static boolean isLogined(Context context) {
		MemberInfo userInfo = getMemberInfo(context);
		return !userInfo.isExit();
	}

	//记录APP是否开启过
	public static void saveOpenAppMember(Context context, boolean isOpenApp){
		SharedPreferences openAppNumber = context.getSharedPreferences(
				OPEN_APP_NUMBER, 0);
		SharedPreferences.Editor editor = openAppNumber.edit();
		editor.putBoolean("isOpenApp", isOpenApp);
		editor.commit();
	}
	
	/**
	 * Returns false until saveOpenAppMember has stored true, for example on the first launch.
	 */
	public static boolean getOpenAppMember(Context context){
		SharedPreferences openAppNumber = context.getSharedPreferences(
				OPEN_APP_NUMBER, 0);
		return openAppNumber.getBoolean("isOpenApp", false);
	}
	
}
