// Stand-in for the Sina Weibo SDK's WeiboMessage (com.sina.weibo.sdk), which no registry serves:
// a single-object Weibo share message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public TextObject mediaObject;
}
