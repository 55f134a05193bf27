/*
 * Describes one accepted primary document from JSON. It holds its name, type and subtype, the
 * allowed issuer countries and nationalities (each a single string), and a flag saying whether a
 * secondary document is also needed. Gson fills the fields by key, and the Parcel constructor and
 * writeToParcel move all six in the same fixed order.
 */
package ch.sunrise.idchecker.model.Scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrimaryDocumentGroup implements Parcelable {

    /**
     * Held as one String, not a list, so any splitting into separate countries has to happen in
     * the caller.
     */
    @SerializedName("allowedIssuerCountries")
    @Expose
    private String allowedIssuerCountries;
    @SerializedName("allowedNationalities")
    @Expose
    private String allowedNationalities;
    @SerializedName("documentName")
    @Expose
    private String documentName;
    @SerializedName("documentSubType")
    @Expose
    private String documentSubType;
    @SerializedName("documentType")
    @Expose
    private String documentType;
    /**
     * Boxed Boolean, so it stays null when the JSON lacks the key. Callers must check for null
     * before using it as a primitive boolean, or unboxing throws.
     */
    @SerializedName("secondaryRequired")
    @Expose
    private Boolean secondaryRequired;

    /**
     * No args constructor for use in serialization
     *
     */
    public PrimaryDocumentGroup() {
    }

    /**
     * The six values are read in the order writeToParcel writes them. Reading them out of order
     * would put, for example, a name into the type field, or make the Boolean cast fail.
     */
    protected PrimaryDocumentGroup(Parcel in) {
        allowedIssuerCountries = (String) in.readValue(String.class.getClassLoader());
        allowedNationalities = (String) in.readValue(String.class.getClassLoader());
        documentName = (String) in.readValue(String.class.getClassLoader());
        documentSubType = (String) in.readValue(String.class.getClassLoader());
        documentType = (String) in.readValue(String.class.getClassLoader());
        // readValue restores the Boolean that writeValue stored, including null. A missing flag
        // therefore survives a Parcel round trip as null, not as false.
        secondaryRequired = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<PrimaryDocumentGroup> CREATOR = new Creator<PrimaryDocumentGroup>() {
        @Override
        public PrimaryDocumentGroup createFromParcel(Parcel in) {
            return new PrimaryDocumentGroup(in);
        }

        @Override
        public PrimaryDocumentGroup[] newArray(int size) {
            return new PrimaryDocumentGroup[size];
        }
    };

    public String getAllowedIssuerCountries() {
        return allowedIssuerCountries;
    }

    public void setAllowedIssuerCountries(String allowedIssuerCountries) {
        this.allowedIssuerCountries = allowedIssuerCountries;
    }

    public String getAllowedNationalities() {
        return allowedNationalities;
    }

    public void setAllowedNationalities(String allowedNationalities) {
        this.allowedNationalities = allowedNationalities;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentSubType() {
        return documentSubType;
    }

    public void setDocumentSubType(String documentSubType) {
        this.documentSubType = documentSubType;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public Boolean getSecondaryRequired() {
        return secondaryRequired;
    }

    public void setSecondaryRequired(Boolean secondaryRequired) {
        this.secondaryRequired = secondaryRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records each value's type along with it, which lets null strings pass through
        // and lets the constructor cast each value back.
        dest.writeValue(allowedIssuerCountries);
        dest.writeValue(allowedNationalities);
        dest.writeValue(documentName);
        dest.writeValue(documentSubType);
        dest.writeValue(documentType);
        dest.writeValue(secondaryRequired);
    }
}
