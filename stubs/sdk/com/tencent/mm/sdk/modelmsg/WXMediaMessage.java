// Stand-in for the old WeChat SDK's WXMediaMessage (com.tencent.mm.sdk), which no registry serves:
// the shared web page with its title, description and thumbnail bytes.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
