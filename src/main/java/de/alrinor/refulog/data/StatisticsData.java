/*
 * Stores a single statistics point, a time and a value, both as doubles, and passes it through an
 * Android Parcel via CREATOR.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;
import android.os.Parcelable;

public class StatisticsData implements Parcelable {

    private double mUnixDateTime;
    private double mValue;

    public StatisticsData() { }

    private StatisticsData(Parcel in) {
        this();

        // Time is read before value, the order writeToParcel uses. Both are doubles, so swapping
        // them would not fail but would silently exchange the two numbers.
        mUnixDateTime = in.readDouble();
        mValue = in.readDouble();
    }

    public double getUnixDateTime() {
        return mUnixDateTime;
    }

    public void setUnixDateTime(double unixDateTime) {
        mUnixDateTime = unixDateTime;
    }

    public double getValue() {
        return mValue;
    }

    public void setValue(double value) {
        mValue = value;
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeDouble(mUnixDateTime);
        dest.writeDouble(mValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the only way to build an instance from a Parcel, since the Parcel constructor is
     * private.
     */
    public static final Creator<StatisticsData> CREATOR = new Creator<StatisticsData>() {
        public StatisticsData createFromParcel(Parcel in) {
            return new StatisticsData(in);
        }

        public StatisticsData[] newArray(int size) {
            return new StatisticsData[size];
        }
    };
}
