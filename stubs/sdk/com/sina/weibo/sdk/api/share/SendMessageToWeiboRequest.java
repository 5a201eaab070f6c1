// Stand-in for the Sina Weibo SDK's SendMessageToWeiboRequest (com.sina.weibo.sdk), which no
// registry serves: a share request through the Weibo app.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {
	public String transaction;
	public WeiboMessage message;
}
