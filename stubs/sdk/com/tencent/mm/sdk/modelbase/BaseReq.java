// Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk), which no registry serves:
// the common type of the requests WeChat hands to IWXAPIEventHandler.onReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
