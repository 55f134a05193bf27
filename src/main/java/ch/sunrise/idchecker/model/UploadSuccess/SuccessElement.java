/*
 * Gson model of the result returned after an upload, holding the executed step index and name, a
 * qrCode string and two status strings. It implements Serializable rather than Parcelable, so it
 * can be put into a Bundle as a whole. Every field stays null when the response omits its key.
 */
package ch.sunrise.idchecker.model.UploadSuccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuccessElement implements Serializable{

    @SerializedName("executedStepIndex")
    @Expose
    private Integer executedStepIndex;

    @SerializedName("lastExecutedStep")
    @Expose
    private String lastExecutedStep;

    @SerializedName("qrCode")
    @Expose
    private String qrCode;

    @SerializedName("scanStatus")
    @Expose
    private String scanStatus;

    @SerializedName("stepStatus")
    @Expose
    private String stepStatus;

    public Integer getExecutedStepIndex() {
        return executedStepIndex;
    }

    public void setExecutedStepIndex(Integer executedStepIndex) {
        this.executedStepIndex = executedStepIndex;
    }

    public String getLastExecutedStep() {
        return lastExecutedStep;
    }

    public void setLastExecutedStep(String lastExecutedStep) {
        this.lastExecutedStep = lastExecutedStep;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getScanStatus() {
        return scanStatus;
    }

    public void setScanStatus(String scanStatus) {
        this.scanStatus = scanStatus;
    }

    public String getStepStatus() {
        return stepStatus;
    }

    public void setStepStatus(String stepStatus) {
        this.stepStatus = stepStatus;
    }


}
