// Stand-in for the Sina Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk), which no registry
// serves: the share message of the web share path.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
}
