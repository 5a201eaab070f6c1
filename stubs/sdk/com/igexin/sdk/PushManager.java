// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which no registry serves.
// It keeps the registered intent service class in memory and answers every call with success.
// sendTransmitMessage hands a pass-through message to the registered GTIntentService subclass,
// so the app's own push handling runs; a feedback report comes back to that service as a command
// result (action 10006).
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String clientId = UUID.randomUUID().toString().replace("-", "");
	private Class<? extends GTIntentService> intentServiceClass;
	private int messageCount;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context, Class<?> userPushService) {
	}

	public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
		intentServiceClass = userIntentService;
	}

	public boolean bindAlias(Context context, String alias) {
		return true;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		deliver(context, new FeedbackCmdMessage(context.getPackageName(), clientId, taskid,
				String.valueOf(actionid), "success", System.currentTimeMillis()));
		return true;
	}

	/**
	 * 模拟个推透传消息：交给已注册的 GTIntentService 子类的 onReceiveMessageData（主线程）。
	 * Returns false when no intent service has been registered.
	 */
	public boolean sendTransmitMessage(final Context context, String payload) {
		if (intentServiceClass == null) {
			return false;
		}
		messageCount++;
		final GTTransmitMessage msg = new GTTransmitMessage(context.getPackageName(), clientId,
				context.getPackageName(), "task" + messageCount, "msg" + messageCount,
				payload.getBytes(StandardCharsets.UTF_8));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				newIntentService().onReceiveMessageData(context, msg);
			}
		});
		return true;
	}

	private void deliver(final Context context, final GTCmdMessage cmdMessage) {
		if (intentServiceClass == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				newIntentService().onReceiveCommandResult(context, cmdMessage);
			}
		});
	}

	private GTIntentService newIntentService() {
		try {
			return intentServiceClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
