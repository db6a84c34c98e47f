/*
 * Extends SolarObjectData with a reduced CO2 value for sub-plants. It mirrors PVPlantData field
 * for field, so the two produce the same parcel layout, yet each is restored as its own class
 * through its own CREATOR.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;

public class SubPlantsData extends SolarObjectData {

    private double mReducedCO2;

    public double getReduceCO2() {
        return mReducedCO2;
    }

    public void setReduceCO2(double value) {
        mReducedCO2 = value;
    }

    public SubPlantsData() { super();}

    protected SubPlantsData(Parcel in) {
        super(in);

        // Read last because writeToParcel appends it after the base fields.
        mReducedCO2 = in.readDouble();
    }

    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeDouble(mReducedCO2);
    }

    public static final Creator<SubPlantsData> CREATOR = new Creator<SubPlantsData>() {
        @Override
        public SubPlantsData createFromParcel(Parcel in) {
            return new SubPlantsData(in);
        }

        @Override
        public SubPlantsData[] newArray(int size) {
            return new SubPlantsData[size];
        }
    };
}
