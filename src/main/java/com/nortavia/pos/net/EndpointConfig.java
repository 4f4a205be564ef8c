package com.nortavia.pos.net;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Where the app's server is and which credentials it is asked with. The build carries no server
 * address and no credentials: the hidden admin console sets the server URL (https only) and the
 * App ID / API key. With no URL set, every request fails as offline.
 */
public final class EndpointConfig {

    private static final String PREFS = "endpoint_config";

    private EndpointConfig() {}

    private static SharedPreferences sp(Context c) {
        return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The manual (hidden admin) URL, or "" when none is set: the build has no default. */
    public static String effectiveApiBase(Context c) {
        return sp(c).getString("api_base_manual", "");
    }

    public static boolean manualUrl(Context c) {
        return !sp(c).getString("api_base_manual", "").isEmpty();
    }

    /** Stores a manual server URL; false (nothing stored) unless it is an https:// URL. */
    public static boolean setApiBaseManual(Context c, String url) {
        String u = url == null ? "" : url.trim();
        if (!u.regionMatches(true, 0, "https://", 0, 8) || u.length() <= 8) return false;
        sp(c).edit().putString("api_base_manual", u).apply();
        return true;
    }

    public static void clearApiBaseManual(Context c) {
        sp(c).edit().remove("api_base_manual").apply();
    }

    /** The build has no app id of its own. */
    public static String builtInAppId() {
        return "";
    }

    public static String appId(Context c) {
        return manualCredentials(c) ? sp(c).getString("app_id", "") : builtInAppId();
    }

    /** The manual API key; the build has none of its own. */
    public static String apiKey(Context c) {
        return manualCredentials(c) ? sp(c).getString("api_key", "") : "";
    }

    public static boolean manualCredentials(Context c) {
        return !sp(c).getString("app_id", "").isEmpty();
    }

    /** Stores manual credentials; false unless the App ID has 4+ and the key 16+ characters. */
    public static boolean setCredentials(Context c, String appId, String apiKey) {
        String id = appId == null ? "" : appId.trim();
        String key = apiKey == null ? "" : apiKey.trim();
        if (id.length() < 4 || key.length() < 16) return false;
        sp(c).edit().putString("app_id", id).putString("api_key", key).apply();
        return true;
    }

    public static void clearCredentials(Context c) {
        sp(c).edit().remove("app_id").remove("api_key").apply();
    }

    public static String fbProject(Context c) { return sp(c).getString("fb_project", ""); }
    public static String fbAppId(Context c) { return sp(c).getString("fb_app_id", ""); }
    public static String fbApiKey(Context c) { return sp(c).getString("fb_api_key", ""); }
    public static String fbSender(Context c) { return sp(c).getString("fb_sender", ""); }

    /** The stored Firebase fields as one JSON object, or "" when none is set. */
    public static String firebaseJson(Context c) {
        if (fbProject(c).isEmpty() && fbAppId(c).isEmpty() && fbApiKey(c).isEmpty() && fbSender(c).isEmpty()) return "";
        try {
            return new JSONObject()
                    .put("project_id", fbProject(c))
                    .put("app_id", fbAppId(c))
                    .put("api_key", fbApiKey(c))
                    .put("sender_id", fbSender(c))
                    .toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void setFirebaseFields(Context c, String project, String appId, String apiKey, String sender) {
        sp(c).edit()
                .putString("fb_project", project == null ? "" : project.trim())
                .putString("fb_app_id", appId == null ? "" : appId.trim())
                .putString("fb_api_key", apiKey == null ? "" : apiKey.trim())
                .putString("fb_sender", sender == null ? "" : sender.trim())
                .apply();
    }

    /** Applies a Firebase JSON object; false (nothing stored) when it is not valid JSON. */
    public static boolean setFirebaseJson(Context c, String json) {
        try {
            JSONObject o = new JSONObject(json == null ? "" : json.trim());
            setFirebaseFields(c, o.optString("project_id"), o.optString("app_id"),
                    o.optString("api_key"), o.optString("sender_id"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void clearFirebase(Context c) {
        sp(c).edit().remove("fb_project").remove("fb_app_id").remove("fb_api_key").remove("fb_sender").apply();
    }
}
