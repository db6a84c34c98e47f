/*
 * Describes a photovoltaic plant's static setup on top of SolarObjectInfo and parcels it: owner,
 * panel data, orientation, tilt, counts of inverters and sub-plants, inverter types and feed
 * tariff. The fields are plain storage with no checks between them; for example, mNrInverters is
 * never compared with mInverterTypes. writeToParcel and the Parcel constructor share one fixed
 * order, with the inherited value first.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;

public class PVPlantInfo extends SolarObjectInfo {

    private String mOwner;
    private String mPanelType;
    private double mPowerTemperature;
    private double mOrientation;
    private double mPanelTilt;
    private int mNrInverters;
    private int mNoOfSubplants;
    /**
     * This is a single string, not a list, and any separation of several types inside it is left
     * to callers.
     */
    private String mInverterTypes;
    private double mFeedTariff;

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String owner) {
        mOwner = owner;
    }

    public String getPanelType() {
        return mPanelType;
    }

    public void setPanelType(String panelType) {
        mPanelType = panelType;
    }

    public double getPowerTemperature() {
        return mPowerTemperature;
    }

    public void setPowerTemperature(double powerTemperature) {
        mPowerTemperature = powerTemperature;
    }

    public double getOrientation() {
        return mOrientation;
    }

    public void setOrientation(double orientation) {
        mOrientation = orientation;
    }

    public double getPanelTilt() {
        return mPanelTilt;
    }

    public void setPanelTilt(double panelTilt) {
        mPanelTilt = panelTilt;
    }

    public int getNrInverters() {
        return mNrInverters;
    }

    public void setNrInverters(int nrInverters) {
        mNrInverters = nrInverters;
    }

    public int getNoOfSubplants() {
        return mNoOfSubplants;
    }

    public void setNoOfSubplants(int noOfSubplants) {
        mNoOfSubplants = noOfSubplants;
    }

    public String getInverterTypes() {
        return mInverterTypes;
    }

    public void setInverterTypes(String inverterTypes) {
        mInverterTypes = inverterTypes;
    }

    /**
     * The accessor names use FeedTarif while the field is mFeedTariff, so callers must use the
     * accessor spelling.
     */
    public double getFeedTarif() {
        return mFeedTariff;
    }

    public void setFeedTarif(double feedTariff) {
        mFeedTariff = feedTariff;
    }

    protected PVPlantInfo(Parcel in) {
        super(in);

        // Three strings, three doubles, two ints, a string and a double are read interleaved
        // exactly as writeToParcel writes them: owner, panel type, power temperature, orientation,
        // tilt, inverter count, sub-plant count, inverter types, feed tariff. Reading an int where
        // a double was written would misalign every field after it.
        mOwner = in.readString();
        mPanelType = in.readString();
        mPowerTemperature = in.readDouble();
        mOrientation = in.readDouble();
        mPanelTilt = in.readDouble();
        mNrInverters = in.readInt();
        mNoOfSubplants = in.readInt();
        mInverterTypes = in.readString();
        mFeedTariff = in.readDouble();
    }

    public PVPlantInfo() { super();}

    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeString(mOwner);
        dest.writeString(mPanelType);
        dest.writeDouble(mPowerTemperature);
        dest.writeDouble(mOrientation);
        dest.writeDouble(mPanelTilt);
        dest.writeInt(mNrInverters);
        dest.writeInt(mNoOfSubplants);
        dest.writeString(mInverterTypes);
        dest.writeDouble(mFeedTariff);
    }

    public static final Creator<PVPlantInfo> CREATOR = new Creator<PVPlantInfo>() {
        @Override
        public PVPlantInfo createFromParcel(Parcel in) {
            return new PVPlantInfo(in);
        }

        @Override
        public PVPlantInfo[] newArray(int size) {
            return new PVPlantInfo[size];
        }
    };
}
