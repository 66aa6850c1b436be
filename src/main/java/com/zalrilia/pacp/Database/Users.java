/*
 * Keeps the downloaded user list as table rows. login_activity looks a user up by email and
 * compares the typed password with tip, and tests_fragment takes server_id as the creator of a
 * result.
 */
package com.zalrilia.pacp.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * The users downloaded at start; sign-in checks email and tip (the password) against these rows,
 * so it works offline.
 */
@Table(name = "Users")
public class Users extends Model {
    @Column(name = "server_id")
    public String server_id;
    @Column(name = "full_name")
    public String full_name;
    @Column(name = "email")
    public String email;
    @Column(name = "center_id")
    public String center_id;
    @Column(name = "role")
    public String role;
    @Column(name = "tip")
    public String tip;
    @Column(name = "user_Code")
    public String user_Code;
    @Column(name = "max_code")
    public int max_code;

    public static List<Users> getAllUsers() {
        return new Select().from(Users.class).execute();
    }

    /**
     * Matches the stored email exactly, so the key must be lower-cased like the stored rows;
     * returns null when no row has it.
     */
    public static Users getUserRecord(String email) {
        return new Select().from(Users.class).where("email = ?", email).executeSingle();
    }
}
