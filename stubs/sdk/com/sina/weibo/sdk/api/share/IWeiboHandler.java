// Stand-in for the Sina Weibo SDK's IWeiboHandler (com.sina.weibo.sdk), which no registry serves:
// the callback through which a share result comes back.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
