/*
 * Holds one referral centre both as a Gson target and as a local table row. The JSON keys start
 * with a capital letter and the column names with a lower-case one, so the two sets of names
 * differ only in their first letter.
 */
package com.zalrilia.pacp.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A referral centre, as GetCenters lists it under "res". */
@Table(name = "ReferModel")
public class ReferModel extends Model {
    /**
     * This is the server's own identifier, boxed so that it stays null when the JSON leaves it
     * out; it is separate from the table's local Id.
     */
    @SerializedName("ServerId")
    @Expose
    @Column(name = "serverId")
    private Integer serverId;
    @SerializedName("CenterType")
    @Expose
    @Column(name = "centerType")
    private String centerType;
    @SerializedName("CenterName")
    @Expose
    @Column(name = "centerName")
    private String centerName;

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public String getCenterType() {
        return centerType;
    }

    public void setCenterType(String centerType) {
        this.centerType = centerType;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }
}
