package com.ixvenor.parkson.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带JS桥的WebView。
 * 页面调用原生：window.WebViewJavascriptBridge.callHandler(handlerName, data, callback)，
 * data可以是字符串或对象（转成JSON），原生按名字找到registerHandler注册的处理器，
 * 处理器通过CallBackFunction回复时再调用页面的callback。
 * 原生发给页面：send(data[, callback])，页面用WebViewJavascriptBridge.init(function(data, responseCallback){...})接收并可回复。
 * 页面加载完成时注入WebViewJavascriptBridge这个JS对象，它转调原生对象window.ParksonBridge。
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

	private static final String NATIVE_NAME = "ParksonBridge";

	private static final String BRIDGE_JS = "javascript:(function(){"
			+ "if(window.WebViewJavascriptBridge){return;}"
			+ "var callbacks={},seq=0,handler=null;"
			+ "function keep(cb){if(!cb){return '';}var id='cb_'+(++seq);callbacks[id]=cb;return id;}"
			+ "window.WebViewJavascriptBridge={"
			+ "callHandler:function(name,data,cb){" + NATIVE_NAME
			+ ".callHandler(name,typeof data==='string'?data:JSON.stringify(data),keep(cb));},"
			+ "init:function(h){handler=h;},"
			+ "_callback:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}},"
			+ "_receive:function(data,id){if(handler){handler(data,function(resp){if(id){" + NATIVE_NAME
			+ ".response(id,typeof resp==='string'?resp:JSON.stringify(resp));}});}}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
			+ "document.dispatchEvent(e);})()";

	private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
	/** 原生send后等待页面回复的回调，按id存放 */
	private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	private int sendSeq = 0;
	private GestureDetector gestureDetector;

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadUrl(BRIDGE_JS);
			}
		});
	}

	/**
	 * Registers (or replaces) the handler the page reaches by this name.
	 */
	public void registerHandler(String handlerName, BridgeHandler handler) {
		handlers.put(handlerName, handler);
	}

	/**
	 * Runs the handler registered under handlerName with the page's data; a name without a
	 * handler is ignored. This is what a page call comes down to, on the main thread.
	 */
	public void callHandler(String handlerName, String data, CallBackFunction function) {
		BridgeHandler handler = handlers.get(handlerName);
		if (handler != null) {
			handler.handler(data, function);
		}
	}

	/**
	 * Touches on the page are also fed to this detector (the screens use it to tell horizontal
	 * flings inside the page).
	 */
	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	@Override
	public void send(String data, CallBackFunction responseCallback) {
		String id = "";
		if (responseCallback != null) {
			id = "native_" + (++sendSeq);
			responseCallbacks.put(id, responseCallback);
		}
		loadUrl("javascript:WebViewJavascriptBridge._receive(" + JSONObject.quote(data) + "," + JSONObject.quote(id) + ")");
	}

	/**
	 * The object the page sees as window.ParksonBridge. Its methods are called on a WebView
	 * thread, so the work is posted to the main thread.
	 */
	private class NativeBridge {

		@JavascriptInterface
		public void callHandler(final String handlerName, final String data, final String callbackId) {
			post(new Runnable() {
				@Override
				public void run() {
					BridgeWebView.this.callHandler(handlerName, data, new CallBackFunction() {
						@Override
						public void onCallBack(String answer) {
							if (callbackId != null && callbackId.length() > 0) {
								loadUrl("javascript:WebViewJavascriptBridge._callback(" + JSONObject.quote(callbackId) + ","
										+ JSONObject.quote(answer) + ")");
							}
						}
					});
				}
			});
		}

		@JavascriptInterface
		public void response(final String responseId, final String data) {
			post(new Runnable() {
				@Override
				public void run() {
					CallBackFunction callback = responseCallbacks.remove(responseId);
					if (callback != null) {
						callback.onCallBack(data);
					}
				}
			});
		}
	}
}
