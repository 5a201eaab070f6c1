/*
 * Holds the result of applying for or binding a membership card: a message title, a user name and
 * a card number. Each has a setter, so the object can also be filled locally.
 */
package com.ixvenor.parkson.info.personal;

/**
 * 会员卡申请（绑定）结果
 */
public class MemberApplyInfo {

	private String title; // 提示标题
	private String userName; // 用户名
	private String vipCardno; // 会员卡号

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVipCardno() {
		return vipCardno;
	}

	public void setVipCardno(String vipCardno) {
		this.vipCardno = vipCardno;
	}
}
