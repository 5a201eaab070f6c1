/*
 * Holds the uploaded avatar address returned by the server; read-only, filled by reflection.
 */
package com.ixvenor.parkson.POJO;

/**
 * 上传头像结果
 */
public class UploadPhoto {
	private String headPic; // 头像地址

	public String getHeadPic() {
		return headPic;
	}
}
