/*
 * Represents a plant as a SolarObject with map coordinates, a currency symbol and a kind taken
 * from PlantType, and flattens it for Android Parcels. Base fields go first, then latitude,
 * longitude, currency symbol, and the type as its enum ordinal. The private Parcel constructor
 * undoes this through CREATOR.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Plant extends SolarObject {
    private double mLatitude;
    private double mLongitude;
    private String mCurrencySymbol;
    private PlantType mPlantType;

    public enum PlantType {
        PV_PLANT,
        HEATING_PLANT
    }

    public Plant() { super();}

    private Plant(Parcel in) {
        super(in);

        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mCurrencySymbol = in.readString();
        // The type travels as its ordinal, so PV_PLANT is 0 and HEATING_PLANT is 1. Reordering the
        // enum constants changes what a stored number means, and an index outside the constants
        // throws ArrayIndexOutOfBoundsException.
        mPlantType = PlantType.values()[in.readInt()];
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setCurrencySymbol(String currencySymbol) {
        mCurrencySymbol = currencySymbol;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    public PlantType getPlantType() {
        return mPlantType;
    }

    public void setPlantType(PlantType plantType) {
        mPlantType = plantType;
    }

    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeString(mCurrencySymbol);
        // mPlantType must be set before parcelling, because calling ordinal() on null throws
        // NullPointerException.
        dest.writeInt(mPlantType.ordinal());
    }

    /**
     * These helpers compare against the type passed in, so a null argument simply yields false.
     */
    public static boolean isPVPlant(PlantType plantType) {
        return plantType == PlantType.PV_PLANT;
    }

    public static boolean isHeatingPlant(PlantType plantType) {
        return plantType == PlantType.HEATING_PLANT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Plant> CREATOR = new Parcelable.Creator<Plant>() {
        public Plant createFromParcel(Parcel in) {
            return new Plant(in);
        }

        public Plant[] newArray(int size) {
            return new Plant[size];
        }
    };
}
