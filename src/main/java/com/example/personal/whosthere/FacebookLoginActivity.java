package com.example.personal.whosthere;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-in screen. A Facebook login stores the friend names and the user's own name in shared
 * preferences and then opens the map. The email button opens the map directly.
 */
public class FacebookLoginActivity extends AppCompatActivity{
    final String TAG = "FacebookLoginActivity";
    CallbackManager callbackManager;
    JSONArray friends;
    Set<String> names;
    private Toolbar myToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_login);
        setTitle("Who's There");
        myToolBar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(myToolBar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.mipmap.ic_launcher);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        Button SubmitButton = (Button)findViewById(R.id.email_sign_in_button);
        SubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginByEmail();
            }
        });

        //Facebook stuff
        if (AccessToken.getCurrentAccessToken() != null) {
            // A token left from an earlier session goes straight to the map. This screen is not
            // finished, so it stays beneath the map on the back stack.
            Intent goToMapIntent = new Intent(this,
                    MapsActivity.class);
            startActivity(goToMapIntent);
        }

        LoginButton loginButton = (LoginButton) findViewById(R.id.fb_login_button);
        // The manager must exist before the callback is registered, because onActivityResult
        // forwards every result to it.
        callbackManager = CallbackManager.Factory.create();
        // Only friend-list read permission is requested, which is what the /me/friends request
        // below reads.
        loginButton.setReadPermissions("user_friends");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                // Both Graph requests run asynchronously and finish in no fixed order. The map is
                // started below before either completes, so it may first read stale or absent
                // preferences.
                GraphRequest graphRequestList = new GraphRequest(loginResult.getAccessToken(), "/me/friends", null, HttpMethod.GET,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                try {
                                    JSONObject jsonObject = response.getJSONObject();
                                    friends = jsonObject.getJSONArray("data");
                                    Log.i("test", jsonObject.toString());
                                    names = new HashSet<String>();

                                    // An empty data array stores an empty set, which replaces any
                                    // earlier list under "friends".
                                    for (int i = 0; i < friends.length(); i++) {
                                        names.add(friends.getJSONObject(i).getString("name"));
                                    }

                                    SharedPreferences.Editor editor = getSharedPreferences("friends", MODE_PRIVATE).edit();
                                    editor.putStringSet("friends", names);
                                    editor.commit();
                                } catch (Exception e) {
                                }
                            }
                        });
                graphRequestList.executeAsync();


                GraphRequest request = new GraphRequest(loginResult.getAccessToken(), "/me", null, HttpMethod.GET,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                try {
                                    SharedPreferences.Editor editor = getSharedPreferences("current_user", MODE_PRIVATE).edit();
                                    // A missing or non-string name ends in the catch and leaves
                                    // the previously stored name in place.
                                    editor.putString("current_user", (String) response.getJSONObject().get("name"));
                                    editor.commit();
                                } catch (Exception e) {
                                }
                            }
                        }
                );
                request.executeAsync();


                Intent goToMapIntent = new Intent(FacebookLoginActivity.this,
                        MapsActivity.class);
                startActivity(goToMapIntent);
            }
            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "Facebook Login Canceled",
                        Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    /**
     * Null until the friends request has completed successfully, and it stays null if that request
     * fails.
     */
    protected JSONArray getFriendList() {
        return friends;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This hands the login dialog's result back to the LoginButton callback. Without it,
        // onSuccess, onCancel and onError never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void LoginByEmail() {
        // Get text from email and password field
        EditText emailText = (EditText)findViewById(R.id.email);
        final String email = emailText.getText().toString();
        EditText passText = (EditText)findViewById(R.id.password);
        final String pass = passText.getText().toString();

        Intent goToMapIntent = new Intent(this, MapsActivity.class);
        startActivity(goToMapIntent);
    }
}
