/*
 * Parcelable measurement set for a heating plant. On top of SolarObjectData it adds water,
 * internal, heat-sink and two external temperatures, plus three channels each of DC power, DC
 * voltage and daily energy. Serialization chains to the parent: writeToParcel writes the parent's
 * fields first and then fourteen doubles. The Parcel constructor calls super(in) before reading
 * them back in the same order. CREATOR rebuilds instances through that constructor.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HeatingPlantData extends SolarObjectData {
	
	/**
	 * Every field is a primitive that defaults to 0.0 until set, so an unset value looks the same
	 * as a real zero reading.
	 */
	private double mWaterTemperature;
	private double mInternalTemperature;
	private double mHeatSinkTemperature;
	private double mExternalTemperature1;
	private double mExternalTemperature2;
	/**
	 * Channels 1 to 3 of power, voltage and daily energy are kept as separate fields; adding a
	 * fourth means touching the field list, both parcel methods and the accessors.
	 */
	private double mDCPower1;
	private double mDCPower2;
	private double mDCPower3;
	private double mDCVoltage1;
	private double mDCVoltage2;
	private double mDCVoltage3;
	private double mDailyEnergy1;
	private double mDailyEnergy2;
	private double mDailyEnergy3;

	public double getWaterTemperature() {
		return mWaterTemperature;
	}

	public void setWaterTemperature(double waterTemperature) {
		this.mWaterTemperature = waterTemperature;
	}

	public double getInternalTemperature() {
		return mInternalTemperature;
	}

	public void setInternalTemperature(double internalTemperature) {
		this.mInternalTemperature = internalTemperature;
	}

	public double getHeatSinkTemperature() {
		return mHeatSinkTemperature;
	}

	public void setHeatSinkTemperature(double heatSinkTemperature) {
		this.mHeatSinkTemperature = heatSinkTemperature;
	}

	public double getExternalTemperature1() {
		return mExternalTemperature1;
	}

	public void setExternalTemperature1(double externalTemperature1) {
		this.mExternalTemperature1 = externalTemperature1;
	}

	public double getExternalTemperature2() {
		return mExternalTemperature2;
	}

	public void setExternalTemperature2(double externalTemperature2) {
		this.mExternalTemperature2 = externalTemperature2;
	}

	public double getDCPower1() {
		return mDCPower1;
	}

	public void setDCPower1(double dCPower1) {
		this.mDCPower1 = dCPower1;
	}

	public double getDCPower2() {
		return mDCPower2;
	}

	public void setDCPower2(double dCPower2) {
		this.mDCPower2 = dCPower2;
	}

	public double getDCPower3() {
		return mDCPower3;
	}

	public void setDCPower3(double dCPower3) {
		this.mDCPower3 = dCPower3;
	}

	public double getDCVoltage1() {
		return mDCVoltage1;
	}

	public void setDCVoltage1(double dCVoltage1) {
		this.mDCVoltage1 = dCVoltage1;
	}

	public double getDCVoltage2() {
		return mDCVoltage2;
	}

	public void setDCVoltage2(double dCVoltage2) {
		this.mDCVoltage2 = dCVoltage2;
	}

	public double getDCVoltage3() {
		return mDCVoltage3;
	}

	public void setDCVoltage3(double dCVoltage3) {
		this.mDCVoltage3 = dCVoltage3;
	}

	public double getDailyEnergy1() {
		return mDailyEnergy1;
	}

	public void setDailyEnergy1(double dailyEnergy1) {
		this.mDailyEnergy1 = dailyEnergy1;
	}

	public double getDailyEnergy2() {
		return mDailyEnergy2;
	}

	public void setDailyEnergy2(double dailyEnergy2) {
		this.mDailyEnergy2 = dailyEnergy2;
	}

	public double getDailyEnergy3() {
		return mDailyEnergy3;
	}

	public void setDailyEnergy3(double dailyEnergy3) {
		this.mDailyEnergy3 = dailyEnergy3;
	}

	public HeatingPlantData(){
		
	}
	
	/**
	 * Protected so a subclass can chain it the way this one chains SolarObjectData. super(in) must
	 * run first because the parent's values sit at the front of the parcel.
	 */
	protected HeatingPlantData(Parcel in){
		super(in);
		
		// The order below mirrors writeToParcel line for line. Any mismatch shifts every later
		// double into the wrong field without raising an error.
		mWaterTemperature = in.readDouble();
		mInternalTemperature = in.readDouble();
		mHeatSinkTemperature = in.readDouble();
		mExternalTemperature1 = in.readDouble();
		mExternalTemperature2 = in.readDouble();
		mDCPower1 = in.readDouble();
		mDCPower2 = in.readDouble();
		mDCPower3 = in.readDouble();
		mDCVoltage1 = in.readDouble();
		mDCVoltage2 = in.readDouble();
		mDCVoltage3 = in.readDouble();
		mDailyEnergy1 = in.readDouble();
		mDailyEnergy2 = in.readDouble();
		mDailyEnergy3 = in.readDouble();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields go first, matching the super(in) call in the constructor.
		super.writeToParcel(dest, flags);
		// Fourteen doubles follow, in the order the constructor reads them.
		dest.writeDouble(mWaterTemperature);
		dest.writeDouble(mInternalTemperature);
		dest.writeDouble(mHeatSinkTemperature);
		dest.writeDouble(mExternalTemperature1);
		dest.writeDouble(mExternalTemperature2);
		dest.writeDouble(mDCPower1);
		dest.writeDouble(mDCPower2);
		dest.writeDouble(mDCPower3);
		dest.writeDouble(mDCVoltage1);
		dest.writeDouble(mDCVoltage2);
		dest.writeDouble(mDCVoltage3);
		dest.writeDouble(mDailyEnergy1);
		dest.writeDouble(mDailyEnergy2);
		dest.writeDouble(mDailyEnergy3);
	}
	
	/**
	 * Parcelable types are rebuilt through this public static field. It yields HeatingPlantData,
	 * not the parent type, so the subclass fields are restored too.
	 */
	public static final Parcelable.Creator<HeatingPlantData> CREATOR = new Parcelable.Creator<HeatingPlantData>() {

		@Override
		public HeatingPlantData createFromParcel(Parcel source) {
			return new HeatingPlantData(source);
		}

		@Override
		public HeatingPlantData[] newArray(int size) {
			// Only allocates; the entries stay null.
			return new HeatingPlantData[size];
		}
	};
}
