/*
 * Keeps patient registrations in the local database and answers the queries that the screens and
 * sync need: all rows of a user, the unsynced ones, one row by code, and deletion by code. After
 * an upload, UpdateFlag moves the sync flag from false to true, so getUnsyncRegistration returns
 * only rows still waiting to be sent.
 */
package com.zalrilia.pacp.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A registered patient, one row per registration code. Gson sends the @Expose fields to the
 * server; sync is set once the server took the row.
 */
@Table(name = "Patients")
public class Patients extends Model {
    @Expose
    @Column(name = "token")
    public int token;
    @Expose
    @Column(name = "registrationNumber")
    public String registrationNumber;
    @Expose
    @Column(name = "patientName")
    public String patientName;
    @Expose
    @Column(name = "sWO")
    public String sWO;
    @Expose
    @Column(name = "age")
    public String age;
    @Expose
    @Column(name = "contactNo")
    public String contactNo;
    @Expose
    @Column(name = "cNIC")
    public String cNIC;
    @Expose
    @Column(name = "gender")
    public String gender;
    @Expose
    @Column(name = "maritalstatus")
    public String maritalstatus;
    @Expose
    @Column(name = "city")
    public String city;
    @Expose
    @Column(name = "district")
    public String district;
    @Expose
    @Column(name = "address")
    public String address;
    @Expose
    @Column(name = "NoOfChildern")
    public String NoOfChildern;
    @Expose
    @Column(name = "createdby")
    public String createdby;
    @Expose
    @Column(name = "populationCategory")
    public String populationCategory;
    @Expose
    @Column(name = "exposureRisk")
    public String exposureRisk;
    @Expose
    @Column(name = "exposureOther")
    public String exposureOther;
    @Expose
    @Column(name = "registrationType")
    public String registrationType;
    @Expose
    @Column(name = "creationDate")
    public String creationDate;
    @Column(name = "sync")
    public boolean sync;

    /**
     * Filters on createdby only, so the result holds synced and unsynced rows alike, in no set
     * order.
     */
    public static List<Patients> getAllRegistration(String createdby) {
        return new Select().from(Patients.class).where("createdby = ?", createdby).execute();
    }

    public static List<Patients> getUnsyncRegistration(String createdby) {
        // The flag is compared with 0 because SQLite keeps booleans as integers, 0 for false and 1
        // for true.
        return new Select().from(Patients.class).where("createdby = ? AND sync = ?", createdby, 0).execute();
    }

    public static Patients getRecord(String registrationNumber) {
        // Returns the first row with that code, or null when no row has it; search uses the null
        // to report a missing record.
        return new Select().from(Patients.class).where("registrationNumber = ?", registrationNumber).executeSingle();
    }

    /** Marks every unsynced row of that user as synced. */
    public static void UpdateFlag(String createdby) {
        // Rows are saved one at a time, not in one transaction, so each row's flag is set as its
        // own save completes.
        for (Patients p : getUnsyncRegistration(createdby)) {
            p.sync = true;
            p.save();
        }
    }

    public static void deleteRow(String registrationNumber) {
        // Removes every row with that code in one statement; when no row matches, nothing happens
        // and no error is raised.
        new Delete().from(Patients.class).where("registrationNumber = ?", registrationNumber).execute();
    }
}
