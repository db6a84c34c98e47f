/*
 * Holds a user name, password and admin flag, and passes them through an Android Parcel; the flag
 * starts false and changes only through setAdmin.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents a user with its credentials and admin flag.
 * 
 */
public class User implements Parcelable {

	private String mUserName;

	private String mPassword;

	private boolean mIsAdmin;

	public User(){
		this(null, null);
	}
	
	public User(String userName, String password) {
		mUserName = userName;
		mPassword = password;
		mIsAdmin = false;
	}

	/**
	 * this() first sets both strings to null and the flag to false; the parcel values then
	 * overwrite them in the order writeToParcel wrote them.
	 */
	private User(Parcel in){
		this();
		mUserName = in.readString();
		mPassword = in.readString();
		mIsAdmin = Boolean.parseBoolean(in.readString());
	}
	
	public String getUserName() {
		return mUserName;
	}

	public String getPassword() {
		return mPassword;
	}
	
	public boolean isAdmin(){
		return mIsAdmin;
	}
	
	public void setAdmin(boolean isAdmin){
		mIsAdmin = isAdmin;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUserName);
		dest.writeString(mPassword);
		// The flag travels as the text "true" or "false"; Boolean.parseBoolean in the Parcel
		// constructor turns any other text, or null, into false.
		dest.writeString(String.valueOf(mIsAdmin));
	}
	
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
