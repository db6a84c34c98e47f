/*
 * Holds the live figures shared by every measured object and writes them to an Android Parcel:
 * power, daily and total energy, income, last data time and several status values. Subclasses such
 * as InverterData and PVPlantData append their own values after this block. The order used in
 * writeToParcel and in the Parcel constructor is therefore the prefix that every subclass stream
 * starts with.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SolarObjectData implements Parcelable {
    private double mActualPower;
    private double mDailyEnergy;
    private double mDailyEnergyNorm;
    private double mTotalEnergy;
    private double mIncome;
    /**
     * The last data time is a double while the status update time below is a long, and each keeps
     * its own type through the parcel.
     */
    private double mLastDataReceived;
    private int    mStatus;
    /**
     * The parcel writes this flag as a byte: true becomes 1 and false becomes 0. On reading, any
     * non-zero byte counts as true.
     */
    private boolean mExtendedStatusEnabled;
    private int  mStatusTodayHighest;
    private long mStatusLastUpdateUnixFormat;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int value) {
        mStatus = value;
    }

    public boolean getExtendedStatusEnabled() {
        return mExtendedStatusEnabled;
    }

    public void setExtendedStatusEnabled(boolean value) { mExtendedStatusEnabled = value; }

    public double getActualPower() {
        return mActualPower;
    }

    public void setActualPower(double value) {
        mActualPower = value;
    }

    public double getDailyEnergy() {
        return mDailyEnergy;
    }

    public void setDailyEnergy(double value) {
        mDailyEnergy = value;
    }

    public double getDailyEnergyNorm() {
        return mDailyEnergyNorm;
    }

    public void setDailyEnergyNorm(double value) {
        mDailyEnergyNorm = value;
    }

    public double getTotalEnergy() {
        return mTotalEnergy;
    }

    public void setTotalEnergy(double value) {
        mTotalEnergy = value;
    }

    public double getIncome() {
        return mIncome;
    }

    public void setIncome(double value) {
        mIncome = value;
    }

    public double getLastDataReceived() {
        return mLastDataReceived;
    }

    public void setLastDataReceived(double value) {
        mLastDataReceived = value;
    }

    public int getStatusTodayHighest() {
        return mStatusTodayHighest;
    }

    public void setStatusTodayHighest(int value) {
        mStatusTodayHighest = value;
    }

    public long getStatusLastUpdateUnixFormat() {
        return mStatusLastUpdateUnixFormat;
    }

    public void setStatusLastUpdateUnixFormat(long value) {
        mStatusLastUpdateUnixFormat = value;
    }

    public SolarObjectData() { }

    protected SolarObjectData(Parcel in) {
        this();

        // Each read must match writeToParcel in type as well as position: six doubles, an int, a
        // byte, an int, then a long. For example, reading mStatusLastUpdateUnixFormat as an int
        // would leave four bytes unread and corrupt the first subclass field that follows.
        mActualPower = in.readDouble();
        mDailyEnergy = in.readDouble();
        mDailyEnergyNorm = in.readDouble();
        mTotalEnergy = in.readDouble();
        mIncome = in.readDouble();
        mLastDataReceived = in.readDouble();
        mStatus = in.readInt();
        mExtendedStatusEnabled = in.readByte() != 0;
        mStatusTodayHighest = in.readInt();
        mStatusLastUpdateUnixFormat = in.readLong();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mActualPower);
        dest.writeDouble(mDailyEnergy);
        dest.writeDouble(mDailyEnergyNorm);
        dest.writeDouble(mTotalEnergy);
        dest.writeDouble(mIncome);
        dest.writeDouble(mLastDataReceived);
        dest.writeInt(mStatus);
        dest.writeByte((byte) (mExtendedStatusEnabled ? 1 : 0));
        dest.writeInt(mStatusTodayHighest);
        dest.writeLong(mStatusLastUpdateUnixFormat);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
