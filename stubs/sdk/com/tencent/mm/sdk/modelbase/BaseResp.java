// Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk), which no registry serves:
// the common type of the answers WeChat hands to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	// 0 表示成功（ERR_OK），其他为取消或失败
	public int errCode;
}
