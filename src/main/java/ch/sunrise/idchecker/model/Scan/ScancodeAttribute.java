/*
 * Holds one attribute of a scan as a name/value string pair, read from JSON through the annotated
 * keys. For Parcel transport, writeToParcel writes the name and then the value, and the Parcel
 * constructor reads them back in that order.
 */
package ch.sunrise.idchecker.model.Scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScancodeAttribute implements Parcelable {

    @SerializedName("attributeName")
    @Expose
    private String attributeName;
    @SerializedName("attributeValue")
    @Expose
    private String attributeValue;

    /**
     * Reads name then value, matching writeToParcel. readValue returns null where null was
     * written, so a missing value from JSON stays missing after the round trip.
     */
    protected ScancodeAttribute(Parcel in) {
        attributeName = (String) in.readValue(String.class.getClassLoader());
        attributeValue = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<ScancodeAttribute> CREATOR = new Creator<ScancodeAttribute>() {
        @Override
        public ScancodeAttribute createFromParcel(Parcel in) {
            return new ScancodeAttribute(in);
        }

        @Override
        public ScancodeAttribute[] newArray(int size) {
            return new ScancodeAttribute[size];
        }
    };

    /**
     * No args constructor for use in serialization
     *
     */
    public ScancodeAttribute() {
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these calls without changing the constructor would exchange name and value in
        // every rebuilt attribute.
        dest.writeValue(attributeName);
        dest.writeValue(attributeValue);
    }
}
