/*
 * Parcelable descriptive data for a heating plant, on top of SolarObjectInfo. It holds owner,
 * serial, MAC, public IP and firmware strings. For each of three generators it also holds a module
 * name, orientation, tilt, output and presence flag. writeToParcel writes the parent's fields,
 * then eight strings, nine doubles and one three-element boolean array. The Parcel constructor
 * calls super(in) and reads these back in that order. The three hasGen flags travel packed into
 * that single array.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HeatingPlantInfo extends SolarObjectInfo {

	/**
	 * String fields stay null until set; Parcel writes and reads null strings, so unset values
	 * survive the round trip as null.
	 */
	private String mOwner;
	private String mSerial;
	private String mMac;
	private String mPublicIP;
	private String mFirmware;
	private String mModuleGen1;
	private String mModuleGen2;
	private String mModuleGen3;
	/**
	 * Orientation, tilt and output are kept per generator; they default to 0.0 when a generator is
	 * absent or never set.
	 */
	private double mOrientationGen1;
	private double mOrientationGen2;
	private double mOrientationGen3;
	private double mTiltGen1;
	private double mTiltGen2;
	private double mTiltGen3;
	private double mOutputGen1;
	private double mOutputGen2;
	private double mOutputGen3;
	/**
	 * Presence flags for generators 1 to 3; false until set.
	 */
	private boolean mHasGen1;
	private boolean mHasGen2;
	private boolean mHasGen3;
	
	public String getOwner() {
		return mOwner;
	}
	public void setOwner(String owner) {
		this.mOwner = owner;
	}
	public String getSerial() {
		return mSerial;
	}
	public void setSerial(String serial) {
		this.mSerial = serial;
	}
	public String getMac() {
		return mMac;
	}
	public void setMac(String mac) {
		this.mMac = mac;
	}
	public String getFirmware() {
		return mFirmware;
	}
	public void setFirmware(String firmware) {
		this.mFirmware = firmware;
	}
	public String getPublicIP() {
		return mPublicIP;
	}
	public void setPublicIP(String publicIP) {
		this.mPublicIP = publicIP;
	}
	public String getModuleGen1() {
		return mModuleGen1;
	}
	public void setModuleGen1(String moduleGen1) {
		this.mModuleGen1 = moduleGen1;
	}
	public String getModuleGen2() {
		return mModuleGen2;
	}
	public void setModuleGen2(String moduleGen2) {
		this.mModuleGen2 = moduleGen2;
	}
	public String getModuleGen3() {
		return mModuleGen3;
	}
	public void setModuleGen3(String moduleGen3) {
		this.mModuleGen3 = moduleGen3;
	}
	public double getOrientationGen1() {
		return mOrientationGen1;
	}
	public void setOrientationGen1(double orientationGen1) {
		this.mOrientationGen1 = orientationGen1;
	}
	public double getOrientationGen2() {
		return mOrientationGen2;
	}
	public void setOrientationGen2(double orientationGen2) {
		this.mOrientationGen2 = orientationGen2;
	}
	public double getOrientationGen3() {
		return mOrientationGen3;
	}
	public void setOrientationGen3(double orientationGen3) {
		this.mOrientationGen3 = orientationGen3;
	}
	public double getTiltGen1() {
		return mTiltGen1;
	}
	public void setTiltGen1(double tiltGen1) {
		this.mTiltGen1 = tiltGen1;
	}
	public double getTiltGen2() {
		return mTiltGen2;
	}
	public void setTiltGen2(double tiltGen2) {
		this.mTiltGen2 = tiltGen2;
	}
	public double getTiltGen3() {
		return mTiltGen3;
	}
	public void setTiltGen3(double tiltGen3) {
		this.mTiltGen3 = tiltGen3;
	}
	public double getOutputGen1() {
		return mOutputGen1;
	}
	public void setOutputGen1(double outputGen1) {
		this.mOutputGen1 = outputGen1;
	}
	public double getOutputGen2() {
		return mOutputGen2;
	}
	public void setOutputGen2(double outputGen2) {
		this.mOutputGen2 = outputGen2;
	}
	public double getOutputGen3() {
		return mOutputGen3;
	}
	public void setOutputGen3(double outputGen3) {
		this.mOutputGen3 = outputGen3;
	}
	public boolean hasGen1() {
		return mHasGen1;
	}
	public void setHasGen1(boolean hasGen1) {
		this.mHasGen1 = hasGen1;
	}
	public boolean hasGen2() {
		return mHasGen2;
	}
	public void setHasGen2(boolean hasGen2) {
		this.mHasGen2 = hasGen2;
	}
	public boolean hasGen3() {
		return mHasGen3;
	}
	public void setHasGen3(boolean hasGen3) {
		this.mHasGen3 = hasGen3;
	}
	public HeatingPlantInfo(){
		
	}
	
	/**
	 * Protected so subclasses can chain it. super(in) runs first because the parent's values come
	 * first in the parcel.
	 */
	protected HeatingPlantInfo(Parcel in){
		super(in);
		
		// Eight strings in the same order writeToParcel writes them.
		mOwner = in.readString();
		mSerial = in.readString();
		mMac = in.readString();
		mPublicIP = in.readString();
		mFirmware = in.readString();
		mModuleGen1 = in.readString();
		mModuleGen2 = in.readString();
		mModuleGen3 = in.readString();
		// Nine doubles follow the strings, grouped by kind: orientations, then tilts, then
		// outputs.
		mOrientationGen1 = in.readDouble();
		mOrientationGen2 = in.readDouble();
		mOrientationGen3 = in.readDouble();
		mTiltGen1 = in.readDouble();
		mTiltGen2 = in.readDouble();
		mTiltGen3 = in.readDouble();
		mOutputGen1 = in.readDouble();
		mOutputGen2 = in.readDouble();
		mOutputGen3 = in.readDouble();
		// The array needs exactly three slots to match the three written, because
		// Parcel.readBooleanArray throws when the given length differs from the stored one.
		boolean availableArray[] = new boolean[3];
		in.readBooleanArray(availableArray);
		// Indices 0, 1 and 2 map to generators 1, 2 and 3, the same positions used when packing.
		mHasGen1 = availableArray[0];
		mHasGen2 = availableArray[1];
		mHasGen3 = availableArray[2];
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields go first, matching the super(in) call in the constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(mOwner);
		dest.writeString(mSerial);
		dest.writeString(mMac);
		dest.writeString(mPublicIP);
		dest.writeString(mFirmware);
		dest.writeString(mModuleGen1);
		dest.writeString(mModuleGen2);
		dest.writeString(mModuleGen3);
		dest.writeDouble(mOrientationGen1);
		dest.writeDouble(mOrientationGen2);
		dest.writeDouble(mOrientationGen3);
		dest.writeDouble(mTiltGen1);
		dest.writeDouble(mTiltGen2);
		dest.writeDouble(mTiltGen3);
		dest.writeDouble(mOutputGen1);
		dest.writeDouble(mOutputGen2);
		dest.writeDouble(mOutputGen3);
		// The packing order here fixes the indices the constructor reads back; a length change
		// must be made on both sides.
		boolean availableArray[] = {mHasGen1, mHasGen2, mHasGen3};
		dest.writeBooleanArray(availableArray);
	}
	
	/**
	 * Android rebuilds this type through this public static field, which delegates to the
	 * protected Parcel constructor.
	 */
	public static final Parcelable.Creator<HeatingPlantInfo> CREATOR = new Parcelable.Creator<HeatingPlantInfo>() {

		@Override
		public HeatingPlantInfo createFromParcel(Parcel in) {
			return new HeatingPlantInfo(in);
		}

		@Override
		public HeatingPlantInfo[] newArray(int size) {
			// Only allocates; the entries stay null.
			return new HeatingPlantInfo[size];
		}
	};
}
