/*
 * Checks the typed email and password against the downloaded Users rows. On a match it stores the
 * credentials through shared_pref, opens main_activity and closes itself, so Back does not return
 * to sign-in.
 */
package com.zalrilia.pacp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.zalrilia.pacp.Database.Users;

/** Signs in against the local Users table, which the start downloaded, so it works offline. */
public class login_activity extends AppCompatActivity {

    EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogIn();
            }
        });
    }

    void LogIn() {
        // Emails are stored lower-cased by the start.
        String emailValue = email.getText().toString().trim().toLowerCase();
        // The password is not trimmed, so leading or trailing spaces count as part of it.
        String passwordValue = password.getText().toString();
        if (emailValue.isEmpty()) {
            email.setError("Please enter email");
            return;
        }
        if (passwordValue.isEmpty()) {
            password.setError("Please enter password");
            return;
        }
        Users user = Users.getUserRecord(emailValue);
        // An unknown email and a wrong password give the same error on the password field; the
        // comparison with tip is exact and case-sensitive.
        if (user == null || !passwordValue.equals(user.tip)) {
            password.setError("Invalid email or password");
            return;
        }
        new shared_pref(this).LogIn(emailValue, passwordValue);
        startActivity(new Intent(this, main_activity.class));
        finish();
    }
}
