package com.zalrilia.pacp;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user, the password and the server's access token, kept across starts. */
public class shared_pref {

    private final SharedPreferences prefs;

    public shared_pref(Context context) {
        prefs = context.getSharedPreferences("pacp", Context.MODE_PRIVATE);
    }

    /** Signs the user in: splash_activity then opens the main screen. */
    public void LogIn(String username, String password) {
        prefs.edit().putString("user", username).putString("password", password).putString("loggedin", "true").apply();
    }

    public void LogOut() {
        prefs.edit().clear().apply();
    }

    public void saveUserData(String token, String username, String password) {
        prefs.edit().putString("token", token).putString("user", username).putString("password", password).apply();
    }

    /** "true" while signed in, else null. */
    public String loggeIn() {
        return prefs.getString("loggedin", null);
    }

    /** The signed-in user's email, lower-cased. */
    public String GetLoggedInUser() {
        return prefs.getString("user", null);
    }

    public String GetUserName() {
        return GetLoggedInUser();
    }

    public String GetLoggedInPassword() {
        return prefs.getString("password", null);
    }

    public String GetPassword() {
        return GetLoggedInPassword();
    }
}
