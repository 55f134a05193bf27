/*
 * Gson model of a version check answer, with two flags: whether the app is compatible and whether
 * an update is mandatory.
 */
package ch.sunrise.idchecker.model.VersionCheck;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionElement implements Serializable{

    @SerializedName("compatible")
    @Expose
    private Boolean compatible;
    @SerializedName("updateMandatory")
    @Expose
    private Boolean updateMandatory;

    public Boolean getCompatible() {
        return compatible;
    }

    public void setCompatible(Boolean compatible) {
        this.compatible = compatible;
    }

    public Boolean getUpdateMandatory() {
        return updateMandatory;
    }

    public void setUpdateMandatory(Boolean updateMandatory) {
        this.updateMandatory = updateMandatory;
    }

}
