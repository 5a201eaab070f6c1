/*
 * Callback a page request is dispatched to, with the reply function.
 */
package com.ixvenor.parkson.jsbridge;

/**
 * 浏览器请求回调
 * 
 *
 */
public interface BridgeHandler {

	void handler(String data, CallBackFunction function);
	
}
