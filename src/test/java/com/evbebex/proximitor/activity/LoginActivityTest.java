/*
 * Checks LoginActivity as the launcher and the sign-in and sign-out round trip through
 * FirebaseAuth and the FastSave "user" entry. With no saved user the form shows; with one the
 * screen forwards to MainActivity and finishes. An email and password sign in, save the user and
 * forward, while an empty field is refused with a toast. MainActivity's logout icon signs out,
 * clears the entry and returns to login.
 */
package com.evbebex.proximitor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.appizona.yehiahd.fastsave.FastSave;
import com.evbebex.proximitor.R;
import com.evbebex.proximitor.bean.UserInfo;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void signOut() {
        // FirebaseAuth.getInstance() is shared across tests, so a user signed in by one test would
        // otherwise still be current in the next.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void launcherShowsSignInFormWithoutSavedUser() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher is LoginActivity, which is what StartApp lands on first.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.edtEmail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edtPassword).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSignIn).getVisibility());
        // With no saved user the screen stays put and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void launcherOpensMainScreenWithSavedUser() {
        // Saved before the activity is built, so the entry is present when the screen starts.
        FastSave.getInstance().saveObject("user", new UserInfo("u1", "a@b.c"));

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity shows the logout icon when a user is saved; the last test checks it is GONE
        // otherwise.
        assertEquals(View.VISIBLE, main.imgLogout.getVisibility());
    }

    /**
     * Builds a fresh login screen, fills both fields and clicks Sign in; the looper idle runs the
     * sign-in result posted to the main thread before the caller inspects the screen.
     */
    private static LoginActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnSignIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void signInSavesUserAndOpensMainScreen() {
        LoginActivity login = signIn("a@b.c", "secret");

        UserInfo saved = FastSave.getInstance().getObject("user", UserInfo.class);
        // The saved entry carries the uid of the Firebase user just signed in, linking the local
        // record to the account.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), saved.userId);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedAndNothingSent() {
        // An empty password is enough to be refused; the email is filled, so only the missing
        // field stops the request.
        LoginActivity login = signIn("a@b.c", "");

        assertEquals(login.getString(R.string.enter_email_password), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Nothing was saved and nothing was started, and the screen stays open, so the user can
        // correct the field.
        assertNull(FastSave.getInstance().getObject("user", UserInfo.class));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutIconHiddenWithoutUserAndSignsOutWithOne() {
        // With no user signed in, the logout icon is hidden.
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class).setup().get().imgLogout.getVisibility());

        // MainActivity is built from the intent the sign-in started, as the app would open it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(signIn("a@b.c", "secret")).getNextStartedActivity()).setup().get();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        main.imgLogout.performClick();
        // Runs the sign-out work the click posted before the three results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(FastSave.getInstance().getObject("user", UserInfo.class));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
