/*
 * Holds a named group of country code strings, read from JSON through the annotated keys. The
 * group can also travel in a Parcel, where the code list is written first and the name second.
 * Both the Parcel constructor and writeToParcel follow that order.
 */
package ch.sunrise.idchecker.model.Scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CountryGroupList implements Parcelable {

    @SerializedName("countryCodes")
    @Expose
    private List<String> countryCodes = null;
    @SerializedName("countryGroupName")
    @Expose
    private String countryGroupName;

    /**
     * No args constructor for use in serialization
     *
     */
    public CountryGroupList() {
    }

    /**
     * The list is created before readList fills it, so countryCodes is never null after
     * unparcelling. String's class loader is enough because the elements are plain strings.
     */
    protected CountryGroupList(Parcel in) {
        countryCodes = new ArrayList<>();
        in.readList(countryCodes, String.class.getClassLoader());
        // readValue matches the writeValue call below. That pair keeps a null name as null rather
        // than failing.
        countryGroupName = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<CountryGroupList> CREATOR = new Creator<CountryGroupList>() {
        @Override
        public CountryGroupList createFromParcel(Parcel in) {
            return new CountryGroupList(in);
        }

        @Override
        public CountryGroupList[] newArray(int size) {
            return new CountryGroupList[size];
        }
    };

    public List<String> getCountryCodes() {
        return countryCodes;
    }

    public void setCountryCodes(List<String> countryCodes) {
        this.countryCodes = countryCodes;
    }

    public String getCountryGroupName() {
        return countryGroupName;
    }

    public void setCountryGroupName(String countryGroupName) {
        this.countryGroupName = countryGroupName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(countryCodes);
        dest.writeValue(countryGroupName);
    }
}
