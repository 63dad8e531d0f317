// Stands in for the Facebook SDK's com.facebook.GraphResponse: the JSON text a GraphRequest answered.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
    private final String rawResponse;

    GraphResponse(String rawResponse) { this.rawResponse = rawResponse; }

    public String getRawResponse() { return rawResponse; }

    public JSONObject getJSONObject() {
        try {
            return new JSONObject(rawResponse);
        } catch (JSONException e) {
            return null;
        }
    }
}
