package com.ixvenor.parkson.info;

import com.ixvenor.parkson.constant.CommonResource;

/**
 * 接口返回的数据模型：status 0 成功，1 失败（message 为提示），2 token 失效；value 为任意 JSON 数据
 */
public class BaseModel extends CommonResource {

	private Object value;

	public Object getValue() {
		return value;
	}
}
