/*
 * Holds two JSON lists, primary and secondary document groups, filled by Gson through the
 * annotated keys. The same data can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the lists in the same order.
 */
package ch.sunrise.idchecker.model.Scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AllowedMedia implements Parcelable {

    /**
     * Stays null when Gson finds no such key in the JSON, so callers of the getter must allow
     * null.
     */
    @SerializedName("primaryDocumentGroup")
    @Expose
    private List<PrimaryDocumentGroup> primaryDocumentGroup = null;
    @SerializedName("secondaryDocumentGroup")
    @Expose
    private List<SecondaryDocumentGroup> secondaryDocumentGroup = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public AllowedMedia() {
    }

    /**
     * Reads the lists in the order writeToParcel wrote them: primary first, then secondary. The
     * fresh ArrayLists mean both fields are non-null after unparcelling, even though they can be
     * null after JSON parsing.
     */
    protected AllowedMedia(Parcel in) {
        primaryDocumentGroup = new ArrayList<>();
        in.readList(primaryDocumentGroup, PrimaryDocumentGroup.class.getClassLoader());
        secondaryDocumentGroup = new ArrayList<>();
        in.readList(secondaryDocumentGroup, SecondaryDocumentGroup.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel, and to size arrays
     * of them.
     */
    public static final Creator<AllowedMedia> CREATOR = new Creator<AllowedMedia>() {
        @Override
        public AllowedMedia createFromParcel(Parcel in) {
            return new AllowedMedia(in);
        }

        @Override
        public AllowedMedia[] newArray(int size) {
            return new AllowedMedia[size];
        }
    };

    public List<PrimaryDocumentGroup> getPrimaryDocumentGroup() {
        return primaryDocumentGroup;
    }

    public void setPrimaryDocumentGroup(List<PrimaryDocumentGroup> primaryDocumentGroup) {
        this.primaryDocumentGroup = primaryDocumentGroup;
    }

    public List<SecondaryDocumentGroup> getSecondaryDocumentGroup() {
        return secondaryDocumentGroup;
    }

    public void setSecondaryDocumentGroup(List<SecondaryDocumentGroup> secondaryDocumentGroup) {
        this.secondaryDocumentGroup = secondaryDocumentGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two calls without changing the constructor would load each list into the
        // wrong field.
        dest.writeList(primaryDocumentGroup);
        dest.writeList(secondaryDocumentGroup);
    }
}
