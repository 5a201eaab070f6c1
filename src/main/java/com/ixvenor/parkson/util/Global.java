/*
 * Holds process-wide static state shared between screens: login credentials, live-video playback
 * flags, the current video and room, and a coupon list.
 */
package com.ixvenor.parkson.util;

import com.ixvenor.parkson.POJO.Coupon;
import com.ixvenor.parkson.POJO.VideoDetail;

import java.util.List;

//全局变量
public class Global {
	//跳转来源页面
	public static String fromPagePay;
	public static String nickaname;
	public static String password;
	//背景GLsurfaceview是否播放处理
	public static boolean isLivePlay = false;
	
	/**
	 * Read by the floating window's click handler when it reopens the live video screen.
	 */
	public static String videoId;
	
	public static String roomId;
	
	public static VideoDetail videoDetail = null;
	
	//悬浮窗的启动及销毁由服务来进行操作处理
	public static boolean isFullWindowService = true;
	
	//用来标记微信登陆
	public static boolean isWXLogin = false;
	
	//添加个人中心优惠券的集合类
	public static List<Coupon> couponList;
}
