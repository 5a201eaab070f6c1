// Stand-in for the old WeChat SDK's PayResp (com.tencent.mm.sdk), which no registry serves:
// the answer to a pay request that IWXAPI.handleIntent hands to the app's wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
