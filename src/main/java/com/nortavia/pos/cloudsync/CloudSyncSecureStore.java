/*
 * Keeps the cloud sync settings in a private SharedPreferences file: the endpoint, device id and
 * device name as plain strings, and the API key as AES-GCM ciphertext under a key held in the
 * Android Keystore. Construction makes sure the Keystore key exists, so get throws
 * IllegalStateException when the Keystore is unusable. saveApiKey goes through encrypt and apiKey
 * through decrypt, and both look up the key by alias on each call.
 */
package com.nortavia.pos.cloudsync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.nortavia.pos.auth.DeviceInfo;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts the API key with Android Keystore (AES/GCM) before it touches
 * SharedPreferences. The endpoint and the other prefs are stored in plain text.
 */
public final class CloudSyncSecureStore {

    private static final String PREF  = "cloud_sync_secure";
    private static final String ALIAS = "quicktap_cloud_sync";
    private static final String KS    = "AndroidKeyStore";
    private static final String KEY   = "api_key";
    private static final String ENDPOINT = "endpoint";
    private static final String DEVICE   = "device_uid";
    private static final String DEVICE_NAME = "device_name";

    private final Context context;
    private final SharedPreferences prefs;

    private CloudSyncSecureStore(Context ctx) {
        // The application context is kept so the store never holds on to a short-lived context
        // such as an activity.
        context = ctx.getApplicationContext();
        prefs   = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        ensureKey();
    }

    /**
     * Each call builds a new instance and repeats the Keystore check; instances share state only
     * through the prefs file and the Keystore entry.
     */
    public static CloudSyncSecureStore get(Context ctx) { return new CloudSyncSecureStore(ctx); }

    public String endpoint() { return prefs.getString(ENDPOINT, ""); }
    public void saveEndpoint(String e) {
        prefs.edit().putString(ENDPOINT, e == null ? "" : e.trim()).apply();
    }

    /** API key is encrypted at rest; empty string returned if absent or undecryptable. */
    public String apiKey() {
        return decrypt(prefs.getString(KEY, ""));
    }
    public void saveApiKey(String apiKey) {
        // Even an empty key is encrypted, so the stored value is never empty after a save, yet
        // apiKey still yields "" for it; a failed encryption throws IllegalStateException.
        prefs.edit().putString(KEY, encrypt(apiKey == null ? "" : apiKey.trim())).apply();
    }

    /** Stable per-device id. Created once, persisted. */
    public String deviceUid() {
        String d = prefs.getString(DEVICE, "");
        // An id is generated only when none is stored: DeviceInfo.id is preferred, and if it
        // throws or is empty a random one is used, for example "dev-" followed by the 32 hex
        // digits of a UUID with its dashes removed.
        if (d == null || d.isEmpty()) {
            String base = "";
            try { base = DeviceInfo.id(context); } catch (Throwable ignored) { }
            d = (base == null || base.isEmpty())
                    ? "dev-" + UUID.randomUUID().toString().replace("-", "")
                    : base;
            // Persisting at once keeps every later call returning the same id.
            saveDeviceUid(d);
        }
        return d;
    }
    private void saveDeviceUid(String d) { prefs.edit().putString(DEVICE, d).apply(); }

    public String deviceName() {
        // The manufacturer-and-model default applies only while no name was ever saved; after
        // saveDeviceName(null) or a blank name this returns "".
        return prefs.getString(DEVICE_NAME, Build.MANUFACTURER + " " + Build.MODEL);
    }
    public void saveDeviceName(String n) {
        prefs.edit().putString(DEVICE_NAME, n == null ? "" : n.trim()).apply();
    }

    public boolean isConfigured() {
        String ep = endpoint();
        return !apiKey().isEmpty() && ep != null && ep.toLowerCase(Locale.US).startsWith("https://");
    }

    public void clear() {
        // Only the endpoint and API key are removed; the device id and device name stay.
        prefs.edit().remove(ENDPOINT).remove(KEY).apply();
    }

    // ── Keystore internals ────────────────────────────────────────────────
    private void ensureKey() {
        try {
            KeyStore ks = KeyStore.getInstance(KS); ks.load(null);
            // An existing key is reused, since a new key under the same alias would leave every
            // stored API key undecryptable.
            if (ks.containsAlias(ALIAS)) return;
            KeyGenerator kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KS);
            // The key is limited to GCM with no padding, matching the AES/GCM/NoPadding
            // transformation used by encrypt and decrypt.
            kg.init(new KeyGenParameterSpec.Builder(ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
            kg.generateKey();
        } catch (Exception e) { throw new IllegalStateException("Secure storage unavailable", e); }
    }

    private SecretKey key() throws Exception {
        KeyStore ks = KeyStore.getInstance(KS); ks.load(null);
        // getEntry returns null for a missing alias, which surfaces as a NullPointerException that
        // encrypt turns into IllegalStateException and decrypt into "".
        return ((KeyStore.SecretKeyEntry) ks.getEntry(ALIAS, null)).getSecretKey();
    }

    private String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, key());
            // No IV is passed in, so the cipher supplies a fresh one for each encryption; it has
            // to be stored because decrypt needs it.
            byte[] iv = c.getIV();
            byte[] ct = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Stored form is base64(iv) + ":" + base64(ciphertext with the GCM tag); the Base64
            // alphabet has no colon, so the first colon always separates the two parts.
            return Base64.encodeToString(iv, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(ct, Base64.NO_WRAP);
        } catch (Exception e) { throw new IllegalStateException("Secure storage failed", e); }
    }

    private String decrypt(String value) {
        if (value == null || value.isEmpty()) return "";
        try {
            String[] parts = value.split(":", 2);
            // A value without a colon cannot be decoded and is treated as absent.
            if (parts.length != 2) return "";
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit tag length must match the one used on encryption; a tampered value or a
            // different key makes doFinal throw, and the method returns "".
            c.init(Cipher.DECRYPT_MODE, key(),
                    new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            byte[] pt = c.doFinal(Base64.decode(parts[1], Base64.NO_WRAP));
            return new String(pt, StandardCharsets.UTF_8);
        } catch (Exception e) { return ""; }
    }
}
