/*
 * Holds the member profile as it is read back: a birthday split into separate year, month and day
 * strings, region ids for province, city and county, contact details, avatar path, level, store
 * and coupon count. Every field is read-only, and all but the coupon count are strings, so the
 * caller must parse ids and dates.
 */
package com.ixvenor.parkson.info.personal;

/**
 * 个人资料
 */
public class ItemPersonalMessageInfo {

	private String birthDay; // 生日（日）
	private String birthMonth; // 生日（月）
	private String birthYear; // 生日（年）
	private int canUseCouponCount; // 可用优惠券数量
	private String cityId; // 城市编号
	private String countyId; // 区县编号
	private String email; // 邮箱
	private String headPic; // 头像路径
	/**
	 * A String rather than a boolean, so callers compare its text.
	 */
	private String isPaMember; // 是否是百盛会员
	private String level; // 会员等级
	private String mobile; // 手机号
	private String name; // 姓名
	private String nickName; // 昵称
	private String provinceId; // 省份编号
	private String sex; // 性别
	private String storeId; // 所属门店编号

	public String getBirthDay() {
		return birthDay;
	}

	public String getBirthMonth() {
		return birthMonth;
	}

	public String getBirthYear() {
		return birthYear;
	}

	public int getCanUseCouponCount() {
		return canUseCouponCount;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCountyId() {
		return countyId;
	}

	public String getEmail() {
		return email;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getIsPaMember() {
		return isPaMember;
	}

	public String getLevel() {
		return level;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getSex() {
		return sex;
	}

	public String getStoreId() {
		return storeId;
	}
}
