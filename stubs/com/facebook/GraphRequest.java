/*
 * Stand-in for a Graph API request (a social service, not rebuilt here). It answers on the main
 * looper from an in-memory graph that the host fills (path -> JSON text): GET returns the stored
 * JSON, its "data" list cut to the "limit" parameter; DELETE of an id removes that object, also
 * from the "data" lists that hold it; POST to an apprequests path sends a new request and returns
 * its id and recipients. No token or an unknown path gets an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    /** The graph: path -> JSON text; the host's input. */
    public static final Map<String, String> GRAPH = new HashMap<>();
    private static int requestsSent;

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    public static GraphRequest newDeleteObjectRequest(AccessToken accessToken, String id, Callback callback) {
        return new GraphRequest(accessToken, id, null, HttpMethod.DELETE, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(execute()));
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            return error("An active access token must be used");
        }
        try {
            synchronized (GRAPH) {
                switch (httpMethod) {
                    case GET:
                        return get();
                    case DELETE:
                        return delete();
                    default:
                        return post();
                }
            }
        } catch (JSONException e) {
            return error(e.getMessage());
        }
    }

    private GraphResponse get() throws JSONException {
        String stored = GRAPH.get(graphPath);
        if (stored == null) {
            return error("Unknown path " + graphPath);
        }
        JSONObject json = new JSONObject(stored);
        String limit = parameters.getString("limit");
        JSONArray data = json.optJSONArray("data");
        if (limit != null && data != null) {
            JSONArray cut = new JSONArray();
            for (int i = 0; i < data.length() && i < Integer.parseInt(limit); i++) {
                cut.put(data.get(i));
            }
            json.put("data", cut);
        }
        return new GraphResponse(json.toString(), null);
    }

    private GraphResponse delete() throws JSONException {
        boolean removed = GRAPH.remove(graphPath) != null;
        for (Map.Entry<String, String> entry : GRAPH.entrySet()) {
            JSONObject json = new JSONObject(entry.getValue());
            JSONArray data = json.optJSONArray("data");
            for (int i = data == null ? -1 : data.length() - 1; i >= 0; i--) {
                if (graphPath.equals(data.getJSONObject(i).optString("id"))) {
                    data.remove(i);
                    removed = true;
                }
            }
            entry.setValue(json.toString());
        }
        return removed ? new GraphResponse("{\"success\":true}", null) : error("Unknown object " + graphPath);
    }

    private GraphResponse post() throws JSONException {
        if (!graphPath.endsWith("apprequests")) {
            return error("Unknown path " + graphPath);
        }
        JSONObject result = new JSONObject();
        result.put("request", String.valueOf(++requestsSent));
        JSONArray to = new JSONArray();
        for (String id : parameters.getString("to", "").split(",")) {
            if (!id.isEmpty()) {
                to.put(id);
            }
        }
        result.put("to", to);
        return new GraphResponse(result.toString(), null);
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
