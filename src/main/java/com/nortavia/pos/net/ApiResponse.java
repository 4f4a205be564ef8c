package com.nortavia.pos.net;

import org.json.JSONObject;

/** One answer of the app's server, read from its JSON envelope {success, message, code, data}. */
public final class ApiResponse {
    public boolean success;
    /** False when no HTTP answer came back (no server address, offline, TLS or IO failure). */
    public boolean networkOk;
    /** 0 when no HTTP answer came back. */
    public int httpCode;
    public String message = "";
    public String errorCode = "";
    public JSONObject data;

    /** The data object, or an empty one; never null. */
    public JSONObject dataOrEmpty() {
        return data != null ? data : new JSONObject();
    }

    @Override
    public String toString() {
        return "ApiResponse{http=" + httpCode + ", success=" + success + ", networkOk=" + networkOk
                + ", code=" + errorCode + ", message=" + message + "}";
    }
}
