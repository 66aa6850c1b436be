/*
 * Gson target for one user entry. Each field is filled from the key named in its annotation, and
 * only getters are offered, so the values come from parsing alone.
 */
package com.zalrilia.pacp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One user as GetUser lists it; maxcode is the highest token the server holds for that user. */
public class user_model {
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("CenterId")
    @Expose
    private String centerId;
    @SerializedName("Role")
    @Expose
    private String role;
    @SerializedName("Tip")
    @Expose
    private String tip;
    @SerializedName("UserCode")
    @Expose
    private String userCode;
    /**
     * Unlike the other keys, this one is lower-case. The field is boxed, so it is null when the
     * key is missing, and unboxing it into an int field such as Users.max_code would then throw.
     */
    @SerializedName("maxcode")
    @Expose
    private Integer maxcode;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getCenterId() {
        return centerId;
    }

    public String getRole() {
        return role;
    }

    public String getTip() {
        return tip;
    }

    public String getUserCode() {
        return userCode;
    }

    public Integer getMaxcode() {
        return maxcode;
    }
}
