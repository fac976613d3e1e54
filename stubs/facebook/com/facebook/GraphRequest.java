// Plain stand-in for the Facebook SDK's GraphRequest (no Facebook service behind it): answers
// the signed-in user's profile and friends from SignedInAccounts.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.internal.SignedInAccounts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    private static final String TAG = "GraphRequest";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback objectCallback;
    private final GraphJSONArrayCallback arrayCallback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback objectCallback,
            GraphJSONArrayCallback arrayCallback) {
        this.accessToken = accessToken;
        this.objectCallback = objectCallback;
        this.arrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken,
            GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken,
            GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    /** Only id and name are known here, so the fields asked for change nothing. */
    public void setParameters(Bundle parameters) {
    }

    /** Runs the requests and posts each callback to the main thread. */
    public static void executeBatchAsync(GraphRequest... requests) {
        final List<GraphRequest> batch = Arrays.asList(requests);
        // The requests themselves run on the main thread too, where the Facebook SDK runs a batch
        // on a background thread and only the callbacks come back on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (GraphRequest request : batch) {
                    request.execute();
                }
            }
        });
    }

    private void execute() {
        try {
            if (objectCallback != null) {
                JSONObject me = fetchMe();
                objectCallback.onCompleted(me, new GraphResponse(String.valueOf(me)));
            } else if (arrayCallback != null) {
                JSONArray friends = fetchFriends();
                arrayCallback.onCompleted(friends, new GraphResponse(friends.toString()));
            }
        } catch (JSONException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "Graph request failed", e);
            String error = "{\"error\":" + JSONObject.quote(e.getMessage()) + "}";
            if (objectCallback != null) {
                objectCallback.onCompleted(null, new GraphResponse(error));
            } else {
                arrayCallback.onCompleted(null, new GraphResponse(error));
            }
        }
    }

    private JSONObject fetchMe() throws JSONException {
        String[] user = SignedInAccounts.user();
        // The SDK asks the Graph API for whoever owns the token; here any token whose user id
        // differs from facebook.user fails.
        if (accessToken == null || user == null || !user[0].equals(accessToken.getUserId())) {
            throw new IllegalStateException("The access token does not belong to a signed-in user");
        }
        return new JSONObject().put("id", user[0]).put("name", user[1]);
    }

    private JSONArray fetchFriends() throws JSONException {
        // Any non-null token gets the same facebook.friends list, whatever user it belongs to.
        if (accessToken == null) {
            throw new IllegalStateException("No access token");
        }
        JSONArray friends = new JSONArray();
        for (String[] friend : SignedInAccounts.friends()) {
            friends.put(new JSONObject().put("id", friend[0]).put("name", friend[1]));
        }
        return friends;
    }
}
