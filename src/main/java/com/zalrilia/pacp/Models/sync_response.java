/*
 * Holds the server's JSON reply to the sync and center requests. Gson fills only the @Expose
 * fields and matches each one by its serialized key. Keys not listed here are ignored, and a
 * listed key that is missing from the reply leaves its field at the default value.
 */
package com.zalrilia.pacp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrilia.pacp.Database.ReferModel;

import java.util.List;

public class sync_response {

    @SerializedName("PatientStatus")
    @Expose
    private List<Per> patientStatus = null;
    @SerializedName("TestStatus")
    @Expose
    private List<Per> testStatus = null;
    /**
     * Boxed Integer, so it stays null when the reply has no "maxcode" key.
     */
    @SerializedName("maxcode")
    @Expose
    private Integer maxcode;
    /**
     * Filled from the JSON key "res", not "referModel".
     */
    @SerializedName("res")
    @Expose
    private List<ReferModel> referModel;
    /**
     * Primitive, so a missing "IsException" key reads as false. Gson sets the field directly, so
     * the accessor names play no part.
     */
    @SerializedName("IsException")
    @Expose
    private boolean isException;

    @SerializedName("Err")
    @Expose
    private String err;

    public boolean isException() {
        return isException;
    }

    public void setException(boolean exception) {
        isException = exception;
    }

    public List<ReferModel> getReferModel() {
        return referModel;
    }

    public void setReferModel(List<ReferModel> referModel) {
        this.referModel = referModel;
    }

    public List<Per> getPatientStatus() {
        return patientStatus;
    }

    public void setPatientStatus(List<Per> patientStatus) {
        this.patientStatus = patientStatus;
    }

    public List<Per> getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(List<Per> testStatus) {
        this.testStatus = testStatus;
    }

    public Integer getMaxcode() {
        return maxcode;
    }

    public void setMaxcode(Integer maxcode) {
        this.maxcode = maxcode;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
