/*
 * Adds descriptive inverter details to the base SolarObjectInfo and moves them through an Android
 * Parcel: type, serial, network addresses, firmware, country and production date. writeToParcel
 * writes the inherited output value first, then six strings and one double. The protected Parcel
 * constructor, used by CREATOR, reads them back in the same sequence.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;

public class InverterInfo extends SolarObjectInfo {
    private String mCountryOfOperation;
    /**
     * The production date is kept as a plain double, and nothing in this class converts or checks
     * it.
     */
    private double mProductionDate;
    private String mInverterType;
    private String mMAC;
    private String mPublicIP;
    private String mFirmware;
    private String mSerial;

    public String getInverterType() {
        return mInverterType;
    }

    public void setInverterType(String inverterType) {
        mInverterType = inverterType;
    }

    public String getSerial() {
        return mSerial;
    }

    public void setSerial(String serial) {
        mSerial = serial;
    }

    public String getMAC() {
        return mMAC;
    }

    public void setMAC(String MAC) {
        mMAC = MAC;
    }

    public void setPublicIP(String value) {
        mPublicIP = value;
    }

    public String getPublicIP() {
        return mPublicIP;
    }

    public String getFirmware() {
        return mFirmware;
    }

    public void setFirmware(String firmware) {
        mFirmware = firmware;
    }

    public String getCountryOfOperation() {
        return mCountryOfOperation;
    }

    public void setCountryOfOperation(String countryOfOperation) {
        mCountryOfOperation = countryOfOperation;
    }

    public double getProductionDate() {
        return mProductionDate;
    }

    public void setProductionDate(double value) {
        mProductionDate = value;
    }

    public InverterInfo() { super();}

    protected InverterInfo(Parcel in) {
        super(in);

        // The reads go country, production date, type, MAC, public IP, firmware, serial, matching
        // writeToParcel exactly. Parcel strings can carry null, so a field that was never set
        // comes back as null, not as an empty string.
        mCountryOfOperation = in.readString();
        mProductionDate = in.readDouble();
        mInverterType = in.readString();
        mMAC = in.readString();
        mPublicIP = in.readString();
        mFirmware = in.readString();
        mSerial = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeString(mCountryOfOperation);
        dest.writeDouble(mProductionDate);
        dest.writeString(mInverterType);
        dest.writeString(mMAC);
        dest.writeString(mPublicIP);
        dest.writeString(mFirmware);
        dest.writeString(mSerial);
    }

    /**
     * createFromParcel hands off to the Parcel constructor, so the inherited fields and this
     * class's fields are read in one pass.
     */
    public static final Creator<InverterInfo> CREATOR = new Creator<InverterInfo>() {
        @Override
        public InverterInfo createFromParcel(Parcel in) {
            return new InverterInfo(in);
        }

        @Override
        public InverterInfo[] newArray(int size) {
            return new InverterInfo[size];
        }
    };
}
