/*
 * Extends the inherited solar object info with panel, inverter, feed tariff, temperature and
 * orientation details, and carries all of it through an Android Parcel. writeToParcel writes the
 * parent's state first and then seven values in a fixed order. The protected Parcel constructor
 * reads them back in that same order, and CREATOR calls that constructor to rebuild instances.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SubPlantsInfo extends SolarObjectInfo {

	private double mPanelTilt;
	private int mNrInverters;
	private String mInverterTypes;
	private double mFeedTariff;
	private String mPanelType;
	private double mPowerTemperature;
	private double mSouthOrientation;

	public double getPanelTilt() {
		return mPanelTilt;
	}

	public void setPanelTilt(double mPanelTilt) {
		this.mPanelTilt = mPanelTilt;
	}

	public int getNrInverters() {
		return mNrInverters;
	}

	public void setNrInverters(int mNrInverters) {
		this.mNrInverters = mNrInverters;
	}

	public String getInverterTypes() {
		return mInverterTypes;
	}

	public void setInverterTypes(String mInverterTypes) {
		this.mInverterTypes = mInverterTypes;
	}

	public double getFeedTarif() {
		return mFeedTariff;
	}

	public void setFeedTarif(double mFeedTariff) {
		this.mFeedTariff = mFeedTariff;
	}

	public String getPanelType() {
		return mPanelType;
	}

	public void setPanelType(String mPanelType) {
		this.mPanelType = mPanelType;
	}

	public double getPowerTemperature() {
		return mPowerTemperature;
	}

	public void setPowerTemperature(double mPowerTemperature) {
		this.mPowerTemperature = mPowerTemperature;
	}

	public double getSouthOrientation() {
		return mSouthOrientation;
	}

	public void setSouthOrientation(double mSouthOrientation) {
		this.mSouthOrientation = mSouthOrientation;
	}

	public SubPlantsInfo() {
		super();
	}

	/**
	 * The parent must read its part first because writeToParcel writes the parent's state before
	 * these fields. Each read here must match the write order and type, or every later value
	 * shifts.
	 */
	protected SubPlantsInfo(Parcel in) {
		super(in);
		mPanelTilt = in.readDouble();
		mNrInverters = in.readInt();
		mInverterTypes = in.readString();
		mFeedTariff = in.readDouble();
		mPanelType = in.readString();
		mPowerTemperature = in.readDouble();
		mSouthOrientation = in.readDouble();
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Calling super first keeps the parent's data ahead of the seven values below. Any new
		// field must be written here and read in the constructor at the same position.
		super.writeToParcel(dest, flags);
		dest.writeDouble(mPanelTilt);
		dest.writeInt(mNrInverters);
		dest.writeString(mInverterTypes);
		dest.writeDouble(mFeedTariff);
		dest.writeString(mPanelType);
		dest.writeDouble(mPowerTemperature);
		dest.writeDouble(mSouthOrientation);
	}
	
	/**
	 * Android looks up CREATOR to rebuild objects from a parcel; newArray only allocates an array
	 * of nulls of the requested size.
	 */
	public static final Parcelable.Creator<SubPlantsInfo> CREATOR = new Parcelable.Creator<SubPlantsInfo>() {
		public SubPlantsInfo createFromParcel(Parcel in) {
			return new SubPlantsInfo(in);
		}

		public SubPlantsInfo[] newArray(int size) {
			return new SubPlantsInfo[size];
		}
	};
}
