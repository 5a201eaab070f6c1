// Stand-in for the Baidu Wallet SDK's PayCallBack (com.baidu.android.pay), which no registry
// serves: the pay result callback (status 0 paid, 1 processing, 2 cancelled).
package com.baidu.android.pay;

public interface PayCallBack {

	void onPayResult(int stateCode, String payDesc);

	boolean isHideLoadingDialog();
}
