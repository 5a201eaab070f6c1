/*
 * Holds a card's number, password and balance, and implements Parcelable so card lists can be put
 * into an Intent. writeToParcel and CREATOR must handle the three strings in the same order,
 * because a Parcel is read back by position.
 */
package com.ixvenor.parkson.POJO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * V卡（添加 V 卡界面与订单界面之间以 Parcelable 列表传递）
 */
public class VCard implements Parcelable {
	private String cardNo; // 卡号
	private String cardPwd; // 密码
	private String price; // 余额

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardPwd() {
		return cardPwd;
	}

	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order cardNo, cardPwd, price must match the reads in createFromParcel; a new
		// field must be added at the same position in both places.
		dest.writeString(cardNo);
		dest.writeString(cardPwd);
		dest.writeString(price);
	}

	/**
	 * Android looks this field up by the name CREATOR when unparcelling, so it must stay public
	 * static final.
	 */
	public static final Creator<VCard> CREATOR = new Creator<VCard>() {
		@Override
		public VCard createFromParcel(Parcel source) {
			VCard card = new VCard();
			card.cardNo = source.readString();
			card.cardPwd = source.readString();
			card.price = source.readString();
			return card;
		}

		@Override
		public VCard[] newArray(int size) {
			return new VCard[size];
		}
	};
}
