/*
 * Stand-in for the Facebook SDK's GraphRequest (the Graph API can't be had here). It answers "/me" with the
 * token's user name and "/me/friends" with a "data" array of {"name": ...}, from what the sign-in result
 * carried; any other path gets an error response. The callback runs on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        JSONObject json = null;
        try {
            if ("/me".equals(graphPath)) {
                json = new JSONObject().put("name", accessToken.userName);
            } else if ("/me/friends".equals(graphPath)) {
                JSONArray data = new JSONArray();
                for (String name : accessToken.friendNames) {
                    data.put(new JSONObject().put("name", name));
                }
                json = new JSONObject().put("data", data);
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        final GraphResponse response = new GraphResponse(json);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }
}
