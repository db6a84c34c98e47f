/*
 * Parcelable record of one error entry: date, inverter, code, state, text, type id and pending
 * count. writeToParcel and the private Parcel constructor must handle the fields in one shared
 * sequence, because a Parcel is read by position: date, inverter, state, text, error code, type
 * id, pending. CREATOR is the entry point Android uses to rebuild an instance.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Errors implements Parcelable{

	/**
	 * Held as a double, so it travels with the double calls of Parcel.
	 */
	private double mDate;
	private String mInverter;
	private String mErrorCode;
	private String mState;
	private String mText;
	private int mErrorTypeId;
	private int mPending;
	
	public Errors(){
		
	}
	
	/**
	 * Reads in the exact order writeToParcel writes. Swapping two of the string reads would
	 * silently exchange their values rather than fail.
	 */
	private Errors(Parcel in){
		this();
		
		mDate = in.readDouble();
		mInverter = in.readString();
		mState = in.readString();
		mText = in.readString();
		mErrorCode = in.readString();
		mErrorTypeId = in.readInt();
		mPending = in.readInt();
	}
	
	public void setDate(double date){
		mDate = date;
	}
	
	public double getDate(){
		return mDate;
	}
	
	public void setInverter(String inverter){
		mInverter = inverter;
	}
	
	public String getInverter(){
		return mInverter;
	}
	
	public void setErrorCode(String code){
		mErrorCode = code;
	}
	
	public String getErrorCode(){
		return mErrorCode;
	}
	
	public void setState(String state){
		mState = state;
	}
	
	public String getState(){
		return mState;
	}
	
	public void setText(String text){
		mText = text;
	}
	
	public String getText(){
		return mText;
	}
	
	public int getErrorTypeId() {
		return mErrorTypeId;
	}

	public void setErrorTypeId(int errorTypeId) {
		this.mErrorTypeId = errorTypeId;
	}

	public int getPending() {
		return mPending;
	}

	public void setPending(int pending) {
		this.mPending = pending;
	}

	@Override
	public int describeContents() {
		// Zero means the flattened contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The error code is written after state and text, not in declaration order; the
		// constructor mirrors this.
		dest.writeDouble(this.mDate);
		dest.writeString(this.mInverter);
		dest.writeString(this.mState);
		dest.writeString(this.mText);
		dest.writeString(this.mErrorCode);
		dest.writeInt(this.mErrorTypeId);
		dest.writeInt(this.mPending);
	}
	
	public static final Parcelable.Creator<Errors> CREATOR = new Parcelable.Creator<Errors>() {
		public Errors createFromParcel(Parcel in){
			return new Errors(in);
		}
		
		public Errors[] newArray(int size){
			return new Errors[size];
		}
	};
}
