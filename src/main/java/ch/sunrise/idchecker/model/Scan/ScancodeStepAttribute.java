/*
 * Holds one name/value string pair of a scan step, mapped from JSON by Gson and carried through a
 * Parcel as an element of ScancodeStep's attribute list.
 */
package ch.sunrise.idchecker.model.Scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScancodeStepAttribute implements Parcelable {

    @SerializedName("attributeName")
    @Expose
    private String attributeName;

    @SerializedName("attributeValue")
    @Expose
    private String attributeValue;

    /**
     * Reads the name first and then the value, matching the write order in writeToParcel. A null
     * string written by writeValue is read back as null.
     */
    protected ScancodeStepAttribute(Parcel in) {
        attributeName = (String) in.readValue(String.class.getClassLoader());
        attributeValue = (String) in.readValue(String.class.getClassLoader());
    }

    public ScancodeStepAttribute() {
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributeName);
        dest.writeValue(attributeValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets ScancodeStep's readList recreate each attribute, since that list is read with this
     * class's class loader.
     */
    public static final Creator<ScancodeStepAttribute> CREATOR = new Creator<ScancodeStepAttribute>() {
        @Override
        public ScancodeStepAttribute createFromParcel(Parcel in) {
            return new ScancodeStepAttribute(in);
        }

        @Override
        public ScancodeStepAttribute[] newArray(int size) {
            return new ScancodeStepAttribute[size];
        }
    };
}
