/*
 * Base class for the Plant, SubPlant and Inverter objects. It holds a name, an id, a list of
 * Errors with a separately stored count, and optional SolarObjectData and SolarObjectInfo records,
 * and writes them all to an Android Parcel. Subclasses call super.writeToParcel and super(in)
 * first and then append their own fields, so this base section always leads the stream.
 */
package de.alrinor.refulog.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SolarObject implements Parcelable {
    private String mName;
    private int    mId;
    private ArrayList<Errors> mObjectErrors;
    /**
     * The count is set on its own, and no method here keeps it in step with the size of
     * mObjectErrors.
     */
    private int mErrorsCount = 0;
    private SolarObjectData mData;
    private SolarObjectInfo mInfo;

    public SolarObject() { }

    protected SolarObject(Parcel in) {

        this();

        mName = in.readString();
        mId = in.readInt();
        // readList fills an existing list, so it must not be null
        mObjectErrors = new ArrayList<>();
        in.readList(mObjectErrors, Errors.class.getClassLoader());
        mErrorsCount = in.readInt();
        // writeValue records the runtime class, so a subclass such as InverterData stored in mData
        // is rebuilt as that subclass. A null value is written and read back as null.
        mData = (SolarObjectData) in.readValue(SolarObjectData.class.getClassLoader());
        mInfo = (SolarObjectInfo)in.readValue(SolarObjectInfo.class.getClassLoader());
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setErrorsCount(int errorsCount) { mErrorsCount = errorsCount; }

    public int getErrorsCount() { return mErrorsCount; }

    public void setErrors(ArrayList<Errors> errors) { mObjectErrors = errors; }

    public ArrayList<Errors> getErrors() { return mObjectErrors; }

    public SolarObjectInfo getInfo() {
        return mInfo;
    }

    public void setInfo(SolarObjectInfo info) {
        mInfo = info;
    }

    public SolarObjectData getData() {
        return mData;
    }

    public void setData(SolarObjectData data) {
        mData = data;
    }

    /**
     * This sets the list to null rather than clearing it; the add methods and getElementError
     * treat null as an empty list.
     */
    public void resetErrors() { mObjectErrors = null; }

    /**
     * errorsArray must not be null, since addAll on null throws NullPointerException.
     */
    public void addErrors(ArrayList<Errors> errorsArray) {
        if (mObjectErrors == null)
            mObjectErrors = new ArrayList<>();

        mObjectErrors.addAll(errorsArray);
    }

    public void setElementError(Errors error) {
        if (error == null)
            return;

        if (mObjectErrors == null)
            mObjectErrors = new ArrayList<>();

        mObjectErrors.add(error);
    }

    public Errors getElementError(int index) {
        if (mObjectErrors == null || index < 0 || index >= mObjectErrors.size())
            return null;

        return mObjectErrors.get(index);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeInt(mId);
        dest.writeList(mObjectErrors);
        dest.writeInt(mErrorsCount);
        dest.writeValue(mData);
        dest.writeValue(mInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
