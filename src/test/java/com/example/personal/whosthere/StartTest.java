package com.example.personal.whosthere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.login.widget.LoginButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does, from the manifest's MAIN/LAUNCHER activity, and shows its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherActivityShowsSignInScreen() throws Exception {
        String appPackage = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(appPackage);
        // The class comes from the manifest, so this fails if another activity becomes the
        // launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed as Android would pass it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity instanceof FacebookLoginActivity);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        EditText email = activity.findViewById(R.id.email);
        EditText password = activity.findViewById(R.id.password);
        Button emailSignIn = activity.findViewById(R.id.email_sign_in_button);
        LoginButton facebookLogin = activity.findViewById(R.id.fb_login_button);
        assertEquals("Who's There", toolbar.getTitle().toString());
        for (View view : new View[] {email, password, emailSignIn, facebookLogin}) {
            // isShown also needs every parent visible and the view attached.
            assertTrue(view.isShown());
        }
        // Printed for reading in the test log; nothing here is asserted.
        System.out.println(activity.getClass().getSimpleName() + ": toolbar \"" + toolbar.getTitle() + "\", fields \""
                + email.getHint() + "\" and \"" + password.getHint() + "\", buttons \"" + emailSignIn.getText()
                + "\" and \"" + facebookLogin.getText() + "\"");
    }
}
