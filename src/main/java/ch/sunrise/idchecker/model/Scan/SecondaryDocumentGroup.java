/*
 * Describes a secondary document as four strings: allowed issuer countries, allowed nationalities,
 * a document name and a document type. Gson maps them from JSON keys of the same names. The Parcel
 * constructor and writeToParcel copy them in the same fixed order, so the object can be passed
 * between components as a Parcelable.
 */
package ch.sunrise.idchecker.model.Scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SecondaryDocumentGroup implements Parcelable {

    @SerializedName("allowedIssuerCountries")
    @Expose
    private String allowedIssuerCountries;

    @SerializedName("allowedNationalities")
    @Expose
    private String allowedNationalities;

    @SerializedName("documentName")
    @Expose
    private String documentName;

    @SerializedName("documentType")
    @Expose
    private String documentType;

    /**
     * Field order here must match writeToParcel: issuer countries, nationalities, name, type.
     * Swapping two lines would not throw, since all four are strings, but it would silently
     * exchange their values after a round trip.
     */
    protected SecondaryDocumentGroup(Parcel in) {
        allowedIssuerCountries = (String) in.readValue(String.class.getClassLoader());
        allowedNationalities = (String) in.readValue(String.class.getClassLoader());
        documentName = (String) in.readValue(String.class.getClassLoader());
        documentType = (String) in.readValue(String.class.getClassLoader());
    }

    public SecondaryDocumentGroup() {
    }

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

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(allowedIssuerCountries);
        dest.writeValue(allowedNationalities);
        dest.writeValue(documentName);
        dest.writeValue(documentType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this static creator for unparceling and for creating typed
     * arrays.
     */
    public static final Creator<SecondaryDocumentGroup> CREATOR = new Creator<SecondaryDocumentGroup>() {
        @Override
        public SecondaryDocumentGroup createFromParcel(Parcel in) {
            return new SecondaryDocumentGroup(in);
        }

        @Override
        public SecondaryDocumentGroup[] newArray(int size) {
            return new SecondaryDocumentGroup[size];
        }
    };
}
