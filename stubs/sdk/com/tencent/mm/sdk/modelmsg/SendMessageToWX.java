// Stand-in for the old WeChat SDK's SendMessageToWX (com.tencent.mm.sdk), which no registry serves:
// only the share request the app fills in before IWXAPI.sendReq.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {
		// 分享到会话（好友）
		public static final int WXSceneSession = 0;
		// 分享到朋友圈
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
