/*
 * Fault-code detail with four string fields that Android components can pass to each other as a
 * Parcelable. writeToParcel and CREATOR must handle the same fields in the same order.
 */
package com.talnemex.iarcarphone3.adapter.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 故障码详细
 */
public class CarStoppageDetail implements Parcelable {
	private String background;
	private String category;
	private String chinesedefine;
	private String flag;

	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getChinesedefine() {
		return chinesedefine;
	}
	public void setChinesedefine(String chinesedefine) {
		this.chinesedefine = chinesedefine;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order background, category, chinesedefine, flag; createFromParcel reads
		// back in exactly this order, so a new field must be added at the same place in both
		// methods.
		dest.writeString(background);
		dest.writeString(category);
		dest.writeString(chinesedefine);
		dest.writeString(flag);
	}

	public static final Parcelable.Creator<CarStoppageDetail> CREATOR = new Parcelable.Creator<CarStoppageDetail>() {
		@Override
		public CarStoppageDetail createFromParcel(Parcel source) {
			// The no-argument constructor plus direct field assignment rebuilds the object, and
			// null strings survive the round trip because writeString and readString carry null.
			CarStoppageDetail detail = new CarStoppageDetail();
			detail.background = source.readString();
			detail.category = source.readString();
			detail.chinesedefine = source.readString();
			detail.flag = source.readString();
			return detail;
		}

		@Override
		public CarStoppageDetail[] newArray(int size) {
			return new CarStoppageDetail[size];
		}
	};

	@Override
	public String toString() {
		return "CarStoppageDetail [flag=" + flag + ", chinesedefine=" + chinesedefine
				+ ", category=" + category + ", background=" + background + "]";
	}
}
