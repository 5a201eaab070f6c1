package com.ixvenor.parkson.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推自定义推送服务，由 MainActivity 交给 PushManager.initialize(context, GetuiPushService.class)。
 * 真实的个推 SDK 在这个服务里运行自己的推送长连接；本项目中的个推替身（stubs/sdk 的 PushManager）
 * 只记下这个类，所以这里是一个不做事的普通 Service，只需在 AndroidManifest 中声明。
 */
public class GetuiPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
