/*
 * Holds the document to be signed in a scan step: an attachment string and a document name. Gson
 * reads it from JSON, and it is written into a Parcel whenever the owning ScancodeStep is
 * parceled.
 */
package ch.sunrise.idchecker.model.Scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignDocument implements Parcelable {

    @SerializedName("documentAttachment")
    @Expose
    private String documentAttachment;

    @SerializedName("signDocumentName")
    @Expose
    private String signDocumentName;

    /**
     * Reads the attachment and then the name, the order writeToParcel uses. ScancodeStep reads
     * this object through readValue with this class's loader.
     */
    protected SignDocument(Parcel in) {
        documentAttachment = (String) in.readValue(String.class.getClassLoader());
        signDocumentName = (String) in.readValue(String.class.getClassLoader());
    }

    public SignDocument() {
    }

    public String getDocumentAttachment() {
        return documentAttachment;
    }

    public void setDocumentAttachment(String documentAttachment) {
        this.documentAttachment = documentAttachment;
    }

    public String getSignDocumentName() {
        return signDocumentName;
    }

    public void setSignDocumentName(String signDocumentName) {
        this.signDocumentName = signDocumentName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(documentAttachment);
        dest.writeValue(signDocumentName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SignDocument> CREATOR = new Creator<SignDocument>() {
        @Override
        public SignDocument createFromParcel(Parcel in) {
            return new SignDocument(in);
        }

        @Override
        public SignDocument[] newArray(int size) {
            return new SignDocument[size];
        }
    };
}
