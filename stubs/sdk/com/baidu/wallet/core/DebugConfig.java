// Stand-in for the Baidu Wallet SDK's DebugConfig (com.baidu.wallet.core), which no registry
// serves: the wallet environment, always the online one here.
package com.baidu.wallet.core;

import android.content.Context;

public class DebugConfig {
	private static final DebugConfig instance = new DebugConfig();

	public static DebugConfig getInstance(Context context) {
		return instance;
	}

	public String getEnvironment() {
		return "ONLINE";
	}
}
