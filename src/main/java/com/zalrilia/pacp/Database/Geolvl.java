/*
 * Stores the two-level place list locally and reads it back: a district row has lvl 1, and its
 * tehsils point at it through fkcode. Gson fills the same fields from JSON, so each serialized
 * name matches its column name.
 */
package com.zalrilia.pacp.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Districts (lvl 1) and their tehsils (lvl 2, fkcode = the district's pkcode). */
@Table(name = "Geolvl")
public class Geolvl extends Model {
    @SerializedName("pkcode")
    @Expose
    @Column(name = "pkcode")
    public String pkcode;
    @SerializedName("fkcode")
    @Expose
    @Column(name = "fkcode")
    public String fkcode;
    @SerializedName("name")
    @Expose
    @Column(name = "name")
    public String name;
    @SerializedName("lvl")
    @Expose
    @Column(name = "lvl")
    public Integer lvl;

    public String getPkcode() {
        return pkcode;
    }

    public String getFkcode() {
        return fkcode;
    }

    public String getName() {
        return name;
    }

    public Integer getLvl() {
        return lvl;
    }

    public static List<Geolvl> getAllDistrict() {
        return new Select().from(Geolvl.class).where("lvl = ?", 1).execute();
    }

    /**
     * Matches on fkcode alone, not on lvl, so it returns every row whose parent code is
     * districtCode; an unknown code gives an empty list.
     */
    public static List<Geolvl> getTehsil(String districtCode) {
        return new Select().from(Geolvl.class).where("fkcode = ?", districtCode).execute();
    }
}
