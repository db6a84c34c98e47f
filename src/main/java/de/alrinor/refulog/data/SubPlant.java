/*
 * Represents a sub-plant as a SolarObject that also keeps its parent plant id, parcelling the base
 * fields first and the plant id last.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;

public class SubPlant extends SolarObject {

    private int mPlantId;

    public int getPlantId() {
        return mPlantId;
    }

    public void setPlantId(int plantId) {
        mPlantId = plantId;
    }

    public SubPlant() { super();}

    /**
     * The constructor is private, so rebuilding from a parcel only goes through CREATOR. The id
     * read must follow super(in) to match writeToParcel.
     */
    private SubPlant(Parcel in) {
        super(in);

        mPlantId = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeInt(mPlantId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubPlant> CREATOR = new Creator<SubPlant>() {
        public SubPlant createFromParcel(Parcel in) {
            return new SubPlant(in);
        }

        public SubPlant[] newArray(int size) {
            return new SubPlant[size];
        }
    };
}
