/*
 * Keeps each code's HIV, HCV and HBV results, with who recorded them and when, and tracks their
 * upload through the sync flag. getTests reads the single row for a code, while getUnsynctest
 * finds and UpdateFlag marks the rows of one user that are still waiting to be sent.
 */
package com.zalrilia.pacp.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.util.List;

/** The screening results of one registration code: "Reactive" or "Non-Reactive" each. */
@Table(name = "Tests")
public class Tests extends Model {
    @Expose
    @Column(name = "registrationNumber")
    public String registrationNumber;
    @Expose
    @Column(name = "hiv")
    public String hiv;
    @Expose
    @Column(name = "hcv")
    public String hcv;
    @Expose
    @Column(name = "hbv")
    public String hbv;
    @Expose
    @Column(name = "createdby")
    public String createdby;
    @Expose
    @Column(name = "creationDate")
    public String creationDate;
    @Column(name = "sync")
    public boolean sync;

    /**
     * Returns the first row for the code, or null; tests_fragment reuses this row when it saves,
     * which keeps one row per code.
     */
    public static Tests getTests(String registrationNumber) {
        return new Select().from(Tests.class).where("registrationNumber = ?", registrationNumber).executeSingle();
    }

    public static List<Tests> getUnsynctest(String createdby) {
        return new Select().from(Tests.class).where("createdby = ? AND sync = ?", createdby, 0).execute();
    }

    /** Marks every unsynced row of that user as synced. */
    public static void UpdateFlag(String createdby) {
        for (Tests t : getUnsynctest(createdby)) {
            t.sync = true;
            t.save();
        }
    }
}
