/*
 * Base descriptive record that carries one generated-output value. Subclasses such as InverterInfo
 * and PVPlantInfo write this double first, then their own fields, and read it back first through
 * super(in).
 */
package de.alrinor.refulog.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SolarObjectInfo implements Parcelable {
    private double mGeneratedOutput;

    public double getGeneratedOutput() {
        return mGeneratedOutput;
    }

    public void setGeneratedOutput(double generatedOutput) {
        mGeneratedOutput = generatedOutput;
    }

    public SolarObjectInfo() {}

    protected SolarObjectInfo(Parcel in) {
        this();

        mGeneratedOutput = in.readDouble();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mGeneratedOutput);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
