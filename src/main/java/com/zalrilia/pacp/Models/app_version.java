/*
 * Gson target for the app-version answer: AppVersion and AppUrl fill two fields that only getters
 * expose, so parsing alone sets them.
 */
package com.zalrilia.pacp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class app_version {
    @SerializedName("AppVersion")
    @Expose
    private String appVersion;
    @SerializedName("AppUrl")
    @Expose
    private String appUrl;

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
