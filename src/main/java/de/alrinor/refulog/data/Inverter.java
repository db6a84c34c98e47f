/*
 * Holds an inverter as a SolarObject plus the ids of the plant and sub-plant it belongs to, and
 * flattens it into an Android Parcel. writeToParcel writes the SolarObject fields first, then the
 * plant id, then the sub-plant id, and the private Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;

public class Inverter extends SolarObject {

    private int mSubPlantId;
    private int mPlantId;

    public Inverter() { super();}

    private Inverter(Parcel in) {
        super(in);

        // Reads must mirror writeToParcel, and both values are ints, so swapping these two lines
        // would not fail; it would silently exchange the plant and sub-plant ids.
        mPlantId = in.readInt();
        mSubPlantId = in.readInt();
    }

    public int getSubPlantId() {
        return mSubPlantId;
    }

    public void setSubPlantId(int subPlantId) {
        mSubPlantId = subPlantId;
    }

    public int getPlantId() {
        return mPlantId;
    }

    public void setPlantId(int plantId) {
        mPlantId = plantId;
    }

    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeInt(mPlantId);
        dest.writeInt(mSubPlantId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Inverter> CREATOR = new Creator<Inverter>() {
        public Inverter createFromParcel(Parcel in) {
            return new Inverter(in);
        }

        public Inverter[] newArray(int size) {
            return new Inverter[size];
        }
    };
}
