// Stand-in for the Sina Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk), which no registry serves:
// the share calls the app makes. See WeiboShareSDK for how the stand-in answers.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

	boolean registerApp();

	boolean isWeiboAppInstalled();

	boolean sendRequest(SendMessageToWeiboRequest request);

	boolean sendRequest(SendMultiMessageToWeiboRequest request);

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
