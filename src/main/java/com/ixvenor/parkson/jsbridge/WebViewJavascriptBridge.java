/*
 * Send contract for pushing data, optionally awaiting a reply callback.
 */
package com.ixvenor.parkson.jsbridge;

public interface WebViewJavascriptBridge {

	void send(String data);
	void send(String data, CallBackFunction responseCallback);
	
}
