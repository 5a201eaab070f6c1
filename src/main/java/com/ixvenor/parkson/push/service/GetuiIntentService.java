/*
 * Receives push SDK callbacks on a worker thread. For each transmitted message it reports a
 * receipt to the SDK, keyed by that message's task id and message id. Only when the SDK accepts
 * the report does it bring MainActivity to the front. Command results are routed by action code to
 * two helpers that read the returned fields. The remaining callbacks have empty bodies.
 */
package com.ixvenor.parkson.push.service;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.ixvenor.parkson.activity.main.MainActivity;

/**
 * 继承 GTIntentService 接收来自个推的消息,所有消息在线程中回调,如果注册了该服务,则务必要在 AndroidManifest中声明,否则无法接受消息
 */
public class GetuiIntentService extends GTIntentService {

    private static final String TAG = "GetuiSdkDemo";

    private static int cnt;

    public GetuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        msg.getPayload();
        msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        msg.getPkgName();
        msg.getClientId();
        // The returned boolean says whether the SDK accepted the receipt, and it alone decides
        // whether the activity is launched below.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        if (result) {
            Intent toOrderIntent = new Intent(context, MainActivity.class);
            // A service has no activity task of its own, so NEW_TASK is needed to start an
            // activity from here; CLEAR_TOP drops any activities stacked above an existing
            // MainActivity.
            toOrderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(toOrderIntent);
        }

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        int action = cmdMessage.getAction();

        // 10009: 设置标签结果, 10006: 第三方回执结果
        if (action == 10009) {
            // The casts rely on each action code arriving with its matching message subclass.
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // Integer.valueOf throws NumberFormatException when the code string is not numeric.
        switch (Integer.valueOf(code)) {
            default:
                break;
        }

    }

    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        feedbackCmdMsg.getAppid();
        feedbackCmdMsg.getTaskId();
        feedbackCmdMsg.getActionId();
        feedbackCmdMsg.getResult();
        feedbackCmdMsg.getTimeStamp();
        feedbackCmdMsg.getClientId();

    }

}
