/*
 * Control reaches openMainScreen by one of two routes: directly from onCreate, or through signIn
 * and the FirebaseAuth callback. Either way MainActivity is opened from that one method, and the
 * login screen finishes behind it. The progress dialog inherited from BaseActivity covers the time
 * the sign-in request is in flight.
 */
package com.evbebex.proximitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appizona.yehiahd.fastsave.FastSave;
import com.evbebex.proximitor.R;
import com.evbebex.proximitor.Utils.CommonUtils;
import com.evbebex.proximitor.bean.UserInfo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * The launcher. With a user saved under "user" it goes straight to MainActivity; otherwise it signs
 * in with e-mail and password through FirebaseAuth and saves that user.
 */
public class LoginActivity extends BaseActivity {

    EditText edtEmail;
    EditText edtPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before setContentView, so a signed-in user never sees the login layout.
        // The return also keeps the listener setup from running on views that were never inflated.
        if (FastSave.getInstance().getObject("user", UserInfo.class) != null) {
            openMainScreen();
            return;
        }
        setContentView(R.layout.activity_login);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
    }

    private void signIn() {
        // Only the e-mail is trimmed; the password is sent exactly as typed, surrounding spaces
        // included.
        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString();
        // An empty field stops here with a toast, before any network call is made.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, getString(R.string.enter_email_password));
            return;
        }
        showProgressDialog();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Closed before the result is checked, so the dialog goes away on failure
                        // as well as on success.
                        hideProgressDialog();
                        if (task.isSuccessful()) {
                            FirebaseUser user = task.getResult().getUser();
                            // This saved object is what onCreate looks for on the next launch.
                            FastSave.getInstance().saveObject("user", new UserInfo(user.getUid(), user.getEmail()));
                            openMainScreen();
                        } else {
                            CommonUtils.showToast(LoginActivity.this, task.getException().getMessage());
                        }
                    }
                });
    }

    private void openMainScreen() {
        // finish removes the login screen, so going back from MainActivity does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
