/*
 * Holds the state of one scan as returned in JSON: country groups, the last executed step and its
 * index, a QR code with its validity status, the scan scenario, the scan status, and a list of
 * name/value attributes. Gson fills it by key, and it can be passed between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel share one fixed order, and the nested
 * scenario, group and attribute classes handle their own parcelling.
 */
package ch.sunrise.idchecker.model.Scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScanElement implements Parcelable {

    @SerializedName("countryGroupList")
    @Expose
    private List<CountryGroupList> countryGroupList = null;
    @SerializedName("lastExecutedStep")
    @Expose
    private String lastExecutedStep;
    /**
     * Boxed Integer, so it is null when the key is absent. Unboxing it without a check throws.
     */
    @SerializedName("lastExecutedStepIndex")
    @Expose
    private Integer lastExecutedStepIndex;
    @SerializedName("qrCode")
    @Expose
    private String qrCode;
    @SerializedName("qrCodeValidityStatus")
    @Expose
    private String qrCodeValidityStatus;
    /**
     * Nested object parsed by Gson into a ScanScenario, which holds its own step list and name.
     */
    @SerializedName("scanScenario")
    @Expose
    private ScanScenario scanScenario;
    @SerializedName("scanStatus")
    @Expose
    private String scanStatus;
    @SerializedName("scancodeAttributes")
    @Expose
    private List<ScancodeAttribute> scancodeAttributes = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public ScanElement() {
    }

    /**
     * Order: country groups, the six single values, then the attributes. writeToParcel must keep
     * exactly this order.
     */
    protected ScanElement(Parcel in) {
        countryGroupList = new ArrayList<>();
        in.readList(countryGroupList, CountryGroupList.class.getClassLoader());
        lastExecutedStep = (String) in.readValue(String.class.getClassLoader());
        lastExecutedStepIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        qrCode = (String) in.readValue(String.class.getClassLoader());
        qrCodeValidityStatus = (String) in.readValue(String.class.getClassLoader());
        // writeValue stores a Parcelable together with its class name, and readValue uses this
        // class loader to find ScanScenario.CREATOR and rebuild it. A null scenario comes back as
        // null.
        scanScenario = (ScanScenario) in.readValue(ScanScenario.class.getClassLoader());
        scanStatus = (String) in.readValue(String.class.getClassLoader());
        // As with countryGroupList, a new list is filled here, so both list fields are non-null
        // after unparcelling even when they were null after JSON parsing.
        scancodeAttributes = new ArrayList<>();
        in.readList(scancodeAttributes, ScancodeAttribute.class.getClassLoader());
    }

    public static final Creator<ScanElement> CREATOR = new Creator<ScanElement>() {
        @Override
        public ScanElement createFromParcel(Parcel in) {
            return new ScanElement(in);
        }

        @Override
        public ScanElement[] newArray(int size) {
            return new ScanElement[size];
        }
    };

    public List<CountryGroupList> getCountryGroupList() {
        return countryGroupList;
    }

    public void setCountryGroupList(List<CountryGroupList> countryGroupList) {
        this.countryGroupList = countryGroupList;
    }

    public String getLastExecutedStep() {
        return lastExecutedStep;
    }

    public void setLastExecutedStep(String lastExecutedStep) {
        this.lastExecutedStep = lastExecutedStep;
    }

    public Integer getLastExecutedStepIndex() {
        return lastExecutedStepIndex;
    }

    public void setLastExecutedStepIndex(Integer lastExecutedStepIndex) {
        this.lastExecutedStepIndex = lastExecutedStepIndex;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrCodeValidityStatus() {
        return qrCodeValidityStatus;
    }

    public void setQrCodeValidityStatus(String qrCodeValidityStatus) {
        this.qrCodeValidityStatus = qrCodeValidityStatus;
    }

    public ScanScenario getScanScenario() {
        return scanScenario;
    }

    public void setScanScenario(ScanScenario scanScenario) {
        this.scanScenario = scanScenario;
    }

    public String getScanStatus() {
        return scanStatus;
    }

    public void setScanStatus(String scanStatus) {
        this.scanStatus = scanStatus;
    }

    public List<ScancodeAttribute> getScancodeAttributes() {
        return scancodeAttributes;
    }

    public void setScancodeAttributes(List<ScancodeAttribute> scancodeAttributes) {
        this.scancodeAttributes = scancodeAttributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each call pairs with the read at the same position in the Parcel constructor. A field
        // added here must be added there at the same position.
        dest.writeList(countryGroupList);
        dest.writeValue(lastExecutedStep);
        dest.writeValue(lastExecutedStepIndex);
        dest.writeValue(qrCode);
        dest.writeValue(qrCodeValidityStatus);
        dest.writeValue(scanScenario);
        dest.writeValue(scanStatus);
        dest.writeList(scancodeAttributes);
    }
}
