package com.example.personal.whosthere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.widget.LoginButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The access token is static; a token left by another test would send start() straight to the
     * map.
     */
    @Before
    public void signedOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private FacebookLoginActivity start() {
        return Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
    }

    private static String startedActivity(Activity activity) {
        // Removes the intent from the shadow's queue; null when nothing more was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void emailSignInOpensMap() {
        FacebookLoginActivity activity = start();
        ((EditText) activity.findViewById(R.id.email)).setText("me@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(MapsActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void facebookSignInSavesFriendsAndUserThenOpensMap() {
        FacebookLoginActivity activity = start();
        activity.findViewById(R.id.fb_login_button).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The button asks for the friends permission alone.
        assertEquals(Arrays.asList("user_friends"), Arrays.asList(login.intent.getStringArrayExtra("permissions")));

        Intent result = new Intent().putExtra("name", "Ann").putExtra("friends", new String[] {"Bob", "Cy"});
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, result);
        // Lets work posted by the result run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Stored as a string set: order is lost and duplicates collapse.
        assertEquals(new HashSet<>(Arrays.asList("Bob", "Cy")),
                activity.getSharedPreferences("friends", 0).getStringSet("friends", null));
        assertEquals("Ann", activity.getSharedPreferences("current_user", 0).getString("current_user", null));
        assertEquals(MapsActivity.class.getName(), startedActivity(activity));

        // signed in: the next start goes straight to the map
        assertEquals(MapsActivity.class.getName(), startedActivity(start()));
    }

    @Test
    public void cancelledFacebookSignInShowsToastAndOpensNothing() {
        FacebookLoginActivity activity = start();
        activity.findViewById(R.id.fb_login_button).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Facebook Login Canceled", ShadowToast.getTextOfLatestToast());
        // The login intent itself is the only activity started; no map follows a cancel.
        assertEquals(LoginButton.LOGIN_ACTION, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
