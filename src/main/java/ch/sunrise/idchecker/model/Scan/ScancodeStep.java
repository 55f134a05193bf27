/*
 * Holds one step of a scan flow, read from JSON by Gson and passed between Android components as a
 * Parcelable. Gson fills the fields through their @SerializedName keys. The Parcel constructor and
 * writeToParcel copy the same seven fields in one fixed order: allowedMedia, the two attribute
 * lists, stepExecutor, stepIndex, stepName and signDocument. The nested attribute, media and
 * sign-document objects are written through writeValue and writeList, so a step travels through a
 * Parcel together with its children.
 */
package ch.sunrise.idchecker.model.Scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScancodeStep implements Parcelable {

    @SerializedName("scancodeStepAttributes")
    @Expose
    private List<ScancodeStepAttribute> scancodeStepAttributes = null;

    @SerializedName("scancodeAttributes")
    @Expose
    private List<ScancodeAttribute> scancodeAttributes = null;

    @SerializedName("allowedMedia")
    @Expose
    private AllowedMedia allowedMedia;

    @SerializedName("stepExecutor")
    @Expose
    private String stepExecutor;

    @SerializedName("stepIndex")
    @Expose
    private Integer stepIndex;

    @SerializedName("stepName")
    @Expose
    private String stepName;

    @SerializedName("signDocument")
    @Expose
    private SignDocument signDocument;

    /**
     * Gson uses this no-argument constructor to create the object and then fills the annotated
     * fields.
     */
    public ScancodeStep() {
    }

    public AllowedMedia getAllowedMedia() {
        return allowedMedia;
    }

    public void setAllowedMedia(AllowedMedia allowedMedia) {
        this.allowedMedia = allowedMedia;
    }

    public List<ScancodeAttribute> getScancodeAttributes() {
        return scancodeAttributes;
    }

    public void setScancodeAttributes(List<ScancodeAttribute> scancodeAttributes) {
        this.scancodeAttributes = scancodeAttributes;
    }

    public List<ScancodeStepAttribute> getScancodeStepAttributes() {
        return scancodeStepAttributes;
    }

    public void setScancodeStepAttributes(List<ScancodeStepAttribute> scancodeStepAttributes) {
        this.scancodeStepAttributes = scancodeStepAttributes;
    }

    public String getStepExecutor() {
        return stepExecutor;
    }

    public void setStepExecutor(String stepExecutor) {
        this.stepExecutor = stepExecutor;
    }

    public Integer getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(Integer stepIndex) {
        this.stepIndex = stepIndex;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public SignDocument getSignDocument() {
        return signDocument;
    }

    public void setSignDocument(SignDocument signDocument) {
        this.signDocument = signDocument;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later value, so the casts fail or pick up the wrong data.
     */
    protected ScancodeStep(Parcel in) {

        allowedMedia = (AllowedMedia) in.readValue(AllowedMedia.class.getClassLoader());

        // readList fills an existing list, so the lists must exist first
        scancodeStepAttributes = new ArrayList<>();
        scancodeAttributes = new ArrayList<>();
        // Each list is read with its element type's class loader so that its Parcelable elements
        // can be recreated.
        in.readList(scancodeStepAttributes, ScancodeStepAttribute.class.getClassLoader());
        in.readList(scancodeAttributes, ScancodeAttribute.class.getClassLoader());

        stepExecutor = (String) in.readValue(String.class.getClassLoader());
        // readValue returns null for a null written by writeValue, so a missing step index comes
        // back as null rather than zero.
        stepIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        stepName = (String) in.readValue(String.class.getClassLoader());
        signDocument = (SignDocument) in.readValue(SignDocument.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


        dest.writeValue(allowedMedia);

        dest.writeList(scancodeStepAttributes);
        dest.writeList(scancodeAttributes);

        dest.writeValue(stepExecutor);
        dest.writeValue(stepIndex);
        dest.writeValue(stepName);
        dest.writeValue(signDocument);
    }


    /**
     * The Parcelable contract requires this static field; the framework uses it to rebuild
     * ScancodeStep instances and typed arrays of them.
     */
    public static final Creator<ScancodeStep> CREATOR = new Creator<ScancodeStep>() {
        @Override
        public ScancodeStep createFromParcel(Parcel in) {
            return new ScancodeStep(in);
        }

        @Override
        public ScancodeStep[] newArray(int size) {
            return new ScancodeStep[size];
        }
    };
}
