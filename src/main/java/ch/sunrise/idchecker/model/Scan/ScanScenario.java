/*
 * Holds one scan scenario from JSON: its name and an ordered list of ScancodeStep items. Gson
 * fills the fields by key. For Parcel transport the steps are written first and the name second,
 * and the Parcel constructor reads them back in that order.
 */
package ch.sunrise.idchecker.model.Scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScanScenario implements Parcelable {


    /**
     * Java runs the field initialisers declared below before this body, so their null start value
     * cannot overwrite what is read here. The step list is always non-null after unparcelling.
     */
    protected ScanScenario(Parcel in) {
        scancodeSteps = new ArrayList<>();
        in.readList(scancodeSteps, ScancodeStep.class.getClassLoader());
        scenarioName = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<ScanScenario> CREATOR = new Creator<ScanScenario>() {
        @Override
        public ScanScenario createFromParcel(Parcel in) {
            return new ScanScenario(in);
        }

        @Override
        public ScanScenario[] newArray(int size) {
            return new ScanScenario[size];
        }
    };

    @SerializedName("scancodeSteps")
    @Expose
    private List<ScancodeStep> scancodeSteps = null;
    @SerializedName("scenarioName")
    @Expose
    private String scenarioName;

    /**
     * No args constructor for use in serialization
     *
     */
    public ScanScenario() {
    }

    public List<ScancodeStep> getScancodeSteps() {
        return scancodeSteps;
    }

    public void setScancodeSteps(List<ScancodeStep> scancodeSteps) {
        this.scancodeSteps = scancodeSteps;
    }

    public String getScenarioName() {
        return scenarioName;
    }

    public void setScenarioName(String scenarioName) {
        this.scenarioName = scenarioName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: the step list, then the name written with
        // writeValue so that a null name survives.
        dest.writeList(scancodeSteps);
        dest.writeValue(scenarioName);
    }
}
