/*
 * Extends SolarObjectData with one extra value, the reduced CO2 figure. When parcelling, this
 * value is appended after the inherited fields, and the Parcel constructor reads it last for the
 * same reason.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;

public class PVPlantData extends SolarObjectData {

    private double mReducedCO2;

    public double getReduceCO2() {
        return mReducedCO2;
    }

    public void setReduceCO2(double value) {
        mReducedCO2 = value;
    }

    public PVPlantData() { super();}

    protected PVPlantData(Parcel in) {
        super(in);

        // This read must come after super(in) has consumed the base fields, matching the write
        // order.
        mReducedCO2 = in.readDouble();
    }

    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeDouble(mReducedCO2);
    }

    public static final Creator<PVPlantData> CREATOR = new Creator<PVPlantData>() {
        @Override
        public PVPlantData createFromParcel(Parcel in) {
            return new PVPlantData(in);
        }

        @Override
        public PVPlantData[] newArray(int size) {
            return new PVPlantData[size];
        }
    };
}
