/*
 * Describes one store that can be written to an Android Parcel and rebuilt from one. writeToParcel
 * and CREATOR.createFromParcel move the seven fields in the same order, and the parcel depends on
 * that order.
 */
package com.ixvenor.parkson.info.nationwideParkson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 百盛门店（通过 Intent 传给门店详情页，所以实现 Parcelable）
 */
public class ItemParksonInfo implements Parcelable {

	private int id; // 门店编号
	private String branchDesc; // 门店名称
	private String address; // 地址
	private String phone; // 电话
	private String detail; // 门店介绍（HTML）
	private double latitude; // 纬度
	private double longitude; // 经度

	public int getId() {
		return id;
	}

	public String getBranchDesc() {
		return branchDesc;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getDetail() {
		return detail;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in createFromParcel exactly; a new field
		// has to be added at the same position in both.
		dest.writeInt(id);
		dest.writeString(branchDesc);
		dest.writeString(address);
		dest.writeString(phone);
		dest.writeString(detail);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Parcelable.Creator<ItemParksonInfo> CREATOR = new Parcelable.Creator<ItemParksonInfo>() {
		@Override
		public ItemParksonInfo createFromParcel(Parcel source) {
			// Uses the implicit no-argument constructor and sets the private fields directly,
			// which is allowed because the anonymous class is nested in ItemParksonInfo.
			ItemParksonInfo info = new ItemParksonInfo();
			info.id = source.readInt();
			info.branchDesc = source.readString();
			info.address = source.readString();
			info.phone = source.readString();
			info.detail = source.readString();
			info.latitude = source.readDouble();
			info.longitude = source.readDouble();
			return info;
		}

		@Override
		public ItemParksonInfo[] newArray(int size) {
			return new ItemParksonInfo[size];
		}
	};
}
