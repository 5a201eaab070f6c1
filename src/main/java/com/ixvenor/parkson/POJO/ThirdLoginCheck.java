package com.ixvenor.parkson.POJO;

/**
 * 第三方账号检查结果：bind 为 true 表示已关联会员，value 中同时带有会员登录信息（userId、username、token、mobile）
 */
public class ThirdLoginCheck {
	private boolean bind;

	public boolean isBind() {
		return bind;
	}
}
