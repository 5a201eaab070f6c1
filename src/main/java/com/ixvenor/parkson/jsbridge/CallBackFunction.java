package com.ixvenor.parkson.jsbridge;

/**
 * 请求结果回调
 * 
 *
 */
public interface CallBackFunction {

	/**
	 * 处理结果
	 * 
	 * @param data
	 */
	void onCallBack(String data);

}
