/*
 * Body of a sync upload: Gson writes the patient list under the JSON key "PDate" and the test list
 * under "test". A list left null is omitted, because Gson skips null fields by default.
 */
package com.zalrilia.pacp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.Tests;

import java.util.List;

public class sync_request {
    @SerializedName("PDate")
    @Expose
    private List<Patients> pDate = null;
    @SerializedName("test")
    @Expose
    private List<Tests> test = null;

    public List<Patients> getPDate() {
        return pDate;
    }

    public void setPDate(List<Patients> pDate) {
        this.pDate = pDate;
    }

    public List<Tests> getTest() {
        return test;
    }

    public void setTest(List<Tests> test) {
        this.test = test;
    }

}
