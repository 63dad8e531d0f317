// Stands in for the Facebook SDK's com.facebook.GraphRequest: 'me' answers the local user, '<id>/permissions' the token's grants, friend edges
// (me/friends, me/invitable_friends) the local user's friends from the setting facebook.user.friends ("id:name,id:name"; none when unset),
// once user_friends is granted.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback { void onCompleted(GraphResponse response); }

    public interface GraphJSONObjectCallback { void onCompleted(JSONObject object, GraphResponse response); }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    /**
     * The httpMethod argument is ignored here, unlike the SDK.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) { this.parameters = parameters; }

    /**
     * No network call is made, unlike the SDK: the answer is built locally from the token and
     * system properties. The method returns nothing, while the SDK returns a
     * GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onCompleted(response); });
    }

    private String answer() {
        String path = graphPath.split("\\?")[0].replaceAll("^/+|/+$", "");
        try {
            if (accessToken == null) {
                return new JSONObject().put("error", new JSONObject().put("message", "An active access token must be used")).toString();
            }
            if (path.equals("me") || path.equals(accessToken.getUserId())) {
                return new JSONObject().put("id", accessToken.getUserId())
                        .put("name", System.getProperty("facebook.user.name", "Local Player")).toString();
            }
            JSONArray data = new JSONArray();
            if (path.endsWith("/permissions")) {
                for (String permission : accessToken.getPermissions()) {
                    data.put(new JSONObject().put("permission", permission).put("status", "granted"));
                }
            }
            if (path.endsWith("friends") && accessToken.getPermissions().contains("user_friends")) {
                for (String friend : System.getProperty("facebook.user.friends", "").split(",")) {
                    String[] idName = friend.split(":", 2);
                    if (idName.length == 2) {
                        data.put(new JSONObject().put("id", idName[0].trim()).put("name", idName[1].trim())
                                .put("picture", new JSONObject().put("data", new JSONObject().put("url", ""))));
                    }
                }
            }
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
    }
}
