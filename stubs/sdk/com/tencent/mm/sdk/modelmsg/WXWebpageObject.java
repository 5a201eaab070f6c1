// Stand-in for the old WeChat SDK's WXWebpageObject (com.tencent.mm.sdk), which no registry serves:
// the link of a shared web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
