/*
 * Stand-in for the Facebook SDK's LoginButton (a sign-in service that can't be had here): a Button whose click
 * starts the sign-in for result from its activity, asking for the read permissions (extra "permissions").
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    private String[] permissions = new String[0];

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> ((Activity) getContext()).startActivityForResult(
                new Intent(LOGIN_ACTION).putExtra("permissions", permissions), CallbackManager.LOGIN_REQUEST_CODE));
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }
}
