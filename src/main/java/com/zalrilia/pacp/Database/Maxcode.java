/*
 * Keeps one counter row per user email, which getCode reads and updateMaxCode rewrites in place.
 */
package com.zalrilia.pacp.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/** The highest registration token issued to each user; the next registration takes max_code + 1. */
@Table(name = "Maxcode")
public class Maxcode extends Model {
    @Column(name = "email")
    public String email;
    @Column(name = "max_code")
    public int max_code;

    public static Maxcode getCode(String email) {
        return new Select().from(Maxcode.class).where("email = ?", email).executeSingle();
    }

    /**
     * Rewrites the row getCode returns for that email, so that row has to exist before this is
     * called; no row is created here.
     */
    public static void updateMaxCode(int maxCode, String email) {
        Maxcode m = getCode(email);
        m.max_code = maxCode;
        m.save();
    }
}
