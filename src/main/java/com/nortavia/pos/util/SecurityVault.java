package com.nortavia.pos.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.nortavia.pos.auth.DeviceInfo;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SECURITY VAULT — keystore-backed encryption + license seal + time guard.
 *
 * <p>How:
 * 1. ENCRYPT — values are AES/GCM-encrypted with a key kept in the Android
 *    Keystore. Without a usable keystore, values are XOR-obfuscated with a key
 *    derived from a device-bound seed.
 * 2. LICENSE SEAL — an "active" license status is HMAC-SHA256 signed over
 *    (status | shop | expires | device_id) using a device-bound secret, and the
 *    stored signature is compared against a freshly computed one.
 * 3. TIME GUARD — we track the highest server-reported timestamp we ever saw. If
 *    the system clock reads more than 24h behind that high-water mark, the clock
 *    is reported as rolled back.</p>
 */
public final class SecurityVault {

    private static final String SEC_PREFS = "qt_security_vault";
    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    private static final String KEY_ALIAS = "qt_pos_enterprise_aes_v2";
    private static final String AES_MODE = "AES/GCM/NoPadding";
    private static final int GCM_TAG_BITS = 128;

    // Prefs holding the license seal + time high-water mark.
    private static final String KEY_LIC_SEAL = "lic_hmac_seal";
    private static final String KEY_MAX_SERVER_MS = "max_server_time_ms";

    // Marker so we can detect plaintext vs ciphertext values.
    private static final String ENC_PREFIX = "";

    private SecurityVault() {}

    private static SharedPreferences getPrefs(Context c) {
        return c.getApplicationContext().getSharedPreferences(SEC_PREFS, Context.MODE_PRIVATE);
    }

    // ══════════════════════════════════════════════════════════════════════
    //  ENCRYPTION — AES/GCM with a KEYSTORE-BACKED key
    //  encrypt(ctx, plain) -> prefix + base64(ivLen|iv|ciphertext+tag)
    //  decrypt(ctx, stored) -> plain (or "" on failure)
    // ══════════════════════════════════════════════════════════════════════

    public static String encrypt(Context ctx, String plain) {
        if (plain == null || plain.isEmpty()) return "";
        if (plain.startsWith(ENC_PREFIX)) return plain; // already encrypted
        try {
            SecretKey key = getOrCreateHardwareKey();
            if (key == null) return fallbackXorObfuscate(ctx, plain);
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            byte[] ct = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] blob = new byte[1 + iv.length + ct.length];
            blob[0] = (byte) iv.length;
            System.arraycopy(iv, 0, blob, 1, iv.length);
            System.arraycopy(ct, 0, blob, 1 + iv.length, ct.length);
            return ENC_PREFIX + Base64.encodeToString(blob, Base64.NO_WRAP);
        } catch (Throwable t) {
            return fallbackXorObfuscate(ctx, plain);
        }
    }

    public static String decrypt(Context ctx, String stored) {
        if (stored == null || stored.isEmpty()) return "";
        if (stored.startsWith(ENC_PREFIX)) {
            try {
                byte[] blob = Base64.decode(stored.substring(ENC_PREFIX.length()), Base64.NO_WRAP);
                int ivLen = blob[0] & 0xFF;
                byte[] iv = new byte[ivLen];
                byte[] ct = new byte[blob.length - 1 - ivLen];
                System.arraycopy(blob, 1, iv, 0, ivLen);
                System.arraycopy(blob, 1 + ivLen, ct, 0, ct.length);
                SecretKey key = getOrCreateHardwareKey();
                if (key != null) {
                    Cipher cipher = Cipher.getInstance(AES_MODE);
                    cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_BITS, iv));
                    byte[] pt = cipher.doFinal(ct);
                    return new String(pt, StandardCharsets.UTF_8);
                }
            } catch (Throwable t) {
                // Unusable key or corrupt data -> empty value.
                return "";
            }
        }
        if (stored.startsWith(ENC_PREFIX)) return fallbackXorDeobfuscate(ctx, stored);
        // Unprefixed value is returned as-is.
        return stored;
    }

    private static SecretKey getOrCreateHardwareKey() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;
        try {
            KeyStore ks = KeyStore.getInstance(KEYSTORE_PROVIDER);
            ks.load(null);
            if (ks.containsAlias(KEY_ALIAS)) {
                KeyStore.Entry e = ks.getEntry(KEY_ALIAS, null);
                if (e instanceof KeyStore.SecretKeyEntry) {
                    return ((KeyStore.SecretKeyEntry) e).getSecretKey();
                }
            }
            KeyGenerator kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER);
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build();
            kg.init(spec);
            return kg.generateKey();
        } catch (Throwable t) {
            return null; // no keystore available -> caller uses fallback
        }
    }

    // ── Fallback for environments without a usable Keystore.
    //    XOR with a key derived from a device-bound secret + SHA-256. Marked with
    //    its own prefix so we know how to reverse it.
    private static final String FALLBACK_PREFIX = "";

    private static String fallbackXorObfuscate(Context ctx, String plain) {
        try {
            byte[] key = sha256Bytes(deviceSecretSeed(ctx));
            byte[] in = plain.getBytes(StandardCharsets.UTF_8);
            byte[] out = new byte[in.length];
            for (int i = 0; i < in.length; i++) out[i] = (byte) (in[i] ^ key[i % key.length]);
            return FALLBACK_PREFIX + Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Throwable t) { return plain; }
    }

    private static String fallbackXorDeobfuscate(Context ctx, String obfuscated) {
        try {
            byte[] key = sha256Bytes(deviceSecretSeed(ctx));
            byte[] in = Base64.decode(obfuscated.substring(FALLBACK_PREFIX.length()), Base64.NO_WRAP);
            byte[] out = new byte[in.length];
            for (int i = 0; i < in.length; i++) out[i] = (byte) (in[i] ^ key[i % key.length]);
            return new String(out, StandardCharsets.UTF_8);
        } catch (Throwable t) { return ""; }
    }

    /** A stable, device-bound seed used only as the HMAC/XOR key material. */
    private static String deviceSecretSeed(Context ctx) {
        String devId = "";
        try { devId = DeviceInfo.id(ctx); } catch (Throwable ignored) {}
        return "QT_MULTI_STORE_SEAL_v2|" + devId + "|com.nortavia.pos|APP_SECRET_PLACEHOLDER";
    }

    // ══════════════════════════════════════════════════════════════════════
    //  LICENSE SEAL — HMAC-SHA256 over (status|shop|expires|deviceId).
    //  Editing "expired" -> "active" desyncs the signature -> verification fails.
    // ══════════════════════════════════════════════════════════════════════

    /** Compute + store a fresh license seal. */
    public static void sealLicenseState(Context ctx, String status, String shopUuid, String expiresAt) {
        if (ctx == null) return;
        try {
            String mac = computeLicenseHmac(ctx, status, shopUuid, expiresAt);
            getPrefs(ctx).edit().putString(KEY_LIC_SEAL, mac).apply();
        } catch (Throwable ignored) {}
    }

    /**
     * Verify the stored seal against the CURRENT values. Returns false only for an
     * "active" status whose stored seal differs from the freshly computed HMAC. A
     * missing context, a non-active status, a missing seal (which is stamped now)
     * or an error all return true.
     */
    public static boolean verifyLicenseSeal(Context ctx, String status, String shopUuid, String expiresAt) {
        if (ctx == null) return true;
        // Only an "active" status is checked for tampering; other states cannot
        // grant access, so no seal is needed for them.
        if (!"active".equalsIgnoreCase(status)) return true;
        try {
            String stored = getPrefs(ctx).getString(KEY_LIC_SEAL, "");
            String expected = computeLicenseHmac(ctx, status, shopUuid, expiresAt);
            if (stored == null || stored.isEmpty()) {
                // Active with no seal ever written -> no baseline yet. Stamp one
                // now and trust it. Any later edit will break the match.
                getPrefs(ctx).edit().putString(KEY_LIC_SEAL, expected).apply();
                return true;
            }
            return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
                                         expected.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            return true; // fail open
        }
    }

    private static String computeLicenseHmac(Context ctx, String status, String shopUuid, String expiresAt) {
        String msg = (status == null ? "" : status.trim().toLowerCase(java.util.Locale.US))
                + "|" + (shopUuid == null ? "" : shopUuid.trim())
                + "|" + (expiresAt == null ? "" : expiresAt.trim())
                + "|" + DeviceInfo.id(ctx);
        return hmacSha256Hex(msg, deviceSecretSeed(ctx));
    }

    // ══════════════════════════════════════════════════════════════════════
    //  TIME GUARD — record the highest trusted (server) timestamp.
    //  If the local clock ever falls way behind it -> clock rolled back.
    // ══════════════════════════════════════════════════════════════════════

    /** Call with the server-reported epoch-millis whenever you get one. */
    public static void noteServerTimestamp(Context ctx, long serverEpochMs) {
        if (ctx == null) return;
        // Sanity: only accept plausible epochs.
        if (serverEpochMs <= 1_700_000_000_000L) return;
        try {
            long existing = getPrefs(ctx).getLong(KEY_MAX_SERVER_MS, 0L);
            if (serverEpochMs > existing) {
                getPrefs(ctx).edit().putLong(KEY_MAX_SERVER_MS, serverEpochMs).apply();
            }
        } catch (Throwable ignored) {}
    }

    /** True if the device clock is more than 24h behind the server high-water mark. */
    public static boolean isClockRolledBack(Context ctx) {
        if (ctx == null) return false;
        try {
            long maxServer = getPrefs(ctx).getLong(KEY_MAX_SERVER_MS, 0L);
            if (maxServer <= 0) return false; // no trusted baseline yet
            long localNow = System.currentTimeMillis();
            // Allow a 24h tolerance before treating the clock as rolled back.
            return (maxServer - localNow) > (24L * 60L * 60L * 1000L);
        } catch (Throwable t) {
            return false;
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  REQUEST SIGNING — HMAC-SHA256 request signature.
    //  signature = HMAC(key, METHOD|path|timestamp|deviceId)
    // ══════════════════════════════════════════════════════════════════════

    /** Sign a request. Returns the hex signature. */
    public static String signApiRequest(Context ctx, String method, String path, long epochMs, String apiKey) {
        String devId = "";
        try { devId = DeviceInfo.id(ctx); } catch (Throwable ignored) {}
        String payload = (method == null ? "GET" : method.toUpperCase(java.util.Locale.US))
                + "|" + (path == null ? "" : path)
                + "|" + epochMs
                + "|" + devId;
        String key = (apiKey != null && !apiKey.isEmpty()) ? apiKey : "";
        return hmacSha256Hex(payload, key);
    }

    // ══════════════════════════════════════════════════════════════════════
    //  PIN HARDENING — salted hash helper (ties PIN to this device).
    // ══════════════════════════════════════════════════════════════════════

    /** Salted, device-bound PIN hash. */
    public static String hashPinSalted(Context ctx, String pin) {
        String p = pin == null ? "" : pin.trim();
        return sha256Hex("QT_PIN_SALT_v2|" + deviceSecretSeed(ctx) + "|" + p);
    }

    // ══════════════════════════════════════════════════════════════════════
    //  HASH / HMAC primitives
    // ══════════════════════════════════════════════════════════════════════

    public static String hmacSha256Hex(String message, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec ks = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            mac.init(ks);
            byte[] raw = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
            return toHex(raw);
        } catch (Throwable t) {
            // Last-resort deterministic digest so callers never get null.
            return sha256Hex(message + "|" + key);
        }
    }

    public static String sha256Hex(String input) {
        return toHex(sha256Bytes(input));
    }

    private static byte[] sha256Bytes(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest((input == null ? "" : input).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            return new byte[32];
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format(java.util.Locale.US, "", b));
        return sb.toString();
    }
}
