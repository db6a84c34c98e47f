/*
 * Extends the shared measurement record with an inverter's AC and DC electrical readings and
 * carries them through an Android Parcel. The base SolarObjectData values are written and read
 * first. Six doubles follow in a fixed order that writeToParcel and the Parcel constructor both
 * use, and CREATOR rebuilds instances from that stream.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;

public class InverterData extends SolarObjectData {

    private double mACPowerNormalized;
    private double mACVoltage;
    private double mACCurrent;
    private double mACFrequency;
    private double mDCVoltage;
    private double mDCCurrent;

    public double getACPowerNormalized() {
        return mACPowerNormalized;
    }

    public void setACPowerNormalized(double value) {
        mACPowerNormalized = value;
    }

    public double getACVoltage() {
        return mACVoltage;
    }

    public void setACVoltage(double value) {
        mACVoltage = value;
    }

    public double getACCurrent() {
        return mACCurrent;
    }

    public void setACCurrent(double value) {
        mACCurrent = value;
    }

    public double getACFrequency() {
        return mACFrequency;
    }

    public void setACFrequency(double value) {
        mACFrequency = value;
    }

    public double getDCVoltage() {
        return mDCVoltage;
    }

    public void setDCVoltage(double value) {
        mDCVoltage = value;
    }

    public double getDCCurrent() {
        return mDCCurrent;
    }

    public void setDCCurrent(double value) {
        mDCCurrent = value;
    }

    public InverterData() { super();}

    protected InverterData(Parcel in) {
        super(in);

        // The order is AC current, AC frequency, normalized AC power, AC voltage, DC current, DC
        // voltage, which is not the declaration order. It must stay the same as in writeToParcel,
        // because Parcel doubles carry no names and one mismatch shifts every later value.
        mACCurrent = in.readDouble();
        mACFrequency = in.readDouble();
        mACPowerNormalized = in.readDouble();
        mACVoltage = in.readDouble();
        mDCCurrent = in.readDouble();
        mDCVoltage = in.readDouble();
    }

    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeDouble(mACCurrent);
        dest.writeDouble(mACFrequency);
        dest.writeDouble(mACPowerNormalized);
        dest.writeDouble(mACVoltage);
        dest.writeDouble(mDCCurrent);
        dest.writeDouble(mDCVoltage);
    }

    /**
     * newArray returns an array of nulls of the requested size, and createFromParcel fills the
     * entries one at a time.
     */
    public static final Creator<InverterData> CREATOR = new Creator<InverterData>() {
        @Override
        public InverterData createFromParcel(Parcel in) {
            return new InverterData(in);
        }

        @Override
        public InverterData[] newArray(int size) {
            return new InverterData[size];
        }
    };
}
