package com.nortavia.pos.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The app's settings and small pieces of state, in one preferences file. */
public final class AppPrefs {

    public static final String FILE = "nortavia_prefs";

    private static volatile AppPrefs instance;
    private final SharedPreferences sp;

    private AppPrefs(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static AppPrefs get(Context context) {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) instance = new AppPrefs(context);
            }
        }
        return instance;
    }

    // Generic flags
    public boolean getBooleanFlag(String key) { return sp.getBoolean(key, false); }
    public void setBooleanFlag(String key, boolean value) { sp.edit().putBoolean(key, value).apply(); }
    public String getStringFlag(String key) { return sp.getString(key, ""); }
    public void setStringFlag(String key, String value) { sp.edit().putString(key, value).apply(); }

    // Session
    public boolean isDemoMode() { return sp.getBoolean("demo_mode", false); }
    public void setDemoMode(boolean on) { sp.edit().putBoolean("demo_mode", on).apply(); }
    public String getAccessToken() { return sp.getString("access_token", ""); }
    public void setAccessToken(String token) { sp.edit().putString("access_token", token).apply(); }
    public String getUsername() { return sp.getString("username", ""); }
    public void setUsername(String name) { sp.edit().putString("username", name).apply(); }
    public String getFullName() { return sp.getString("full_name", getUsername()); }
    public boolean isLocked() { return sp.getBoolean("locked", false); }
    public void setLocked(boolean locked) { sp.edit().putBoolean("locked", locked).apply(); }
    public long getLastActivityAt() { return sp.getLong("last_activity_at", 0L); }
    public void touchActivity() { sp.edit().putLong("last_activity_at", System.currentTimeMillis()).apply(); }
    public int getAutoLockMinutes() { return sp.getInt("auto_lock_minutes", 5); }
    public void setAutoLockMinutes(int minutes) { sp.edit().putInt("auto_lock_minutes", minutes).apply(); }
    public boolean isFingerprintEnabled() { return sp.getBoolean("fingerprint_enabled", false); }
    public void setFingerprintEnabled(boolean on) { sp.edit().putBoolean("fingerprint_enabled", on).apply(); }

    // Lock PIN (4-6 digits), stored as a SHA-256 hash with its length
    public boolean hasLockPin() { return !sp.getString("lock_pin_hash", "").isEmpty(); }
    public int lockPinLen() { return sp.getInt("lock_pin_len", 0); }
    public boolean checkLockPin(String pin) {
        return pin != null && hasLockPin() && hash(pin.trim()).equals(sp.getString("lock_pin_hash", ""));
    }
    public void setLockPin(String pin) {
        String p = pin == null ? "" : pin.trim();
        sp.edit().putString("lock_pin_hash", p.isEmpty() ? "" : hash(p)).putInt("lock_pin_len", p.length()).apply();
    }

    // Shop and receipt settings
    public String getThemeAppName() { return sp.getString("theme_app_name", ""); }
    public void setThemeAppName(String name) { sp.edit().putString("theme_app_name", name).apply(); }
    public String getStoreName() { return sp.getString("store_name", ""); }
    public String getStoreAddress() { return sp.getString("store_address", ""); }
    public String getStorePhone() { return sp.getString("store_phone", ""); }
    public void setStoreProfile(String name, String address, String phone) {
        sp.edit().putString("store_name", name).putString("store_address", address)
                .putString("store_phone", phone).apply();
    }
    public String getReceiptFooter() { return sp.getString("receipt_footer", ""); }
    public void setReceiptFooter(String footer) { sp.edit().putString("receipt_footer", footer).apply(); }
    public String getCurrency() { return sp.getString("currency", "Rs"); }
    public void setCurrency(String currency) { sp.edit().putString("currency", currency).apply(); }
    public double getTaxPercent() { return sp.getFloat("tax_percent", 0f); }
    public void setTaxPercent(double percent) { sp.edit().putFloat("tax_percent", (float) percent).apply(); }
    public boolean isLowStockAlertsEnabled() { return sp.getBoolean("low_stock_alerts", true); }
    public void setLowStockAlertsEnabled(boolean on) { sp.edit().putBoolean("low_stock_alerts", on).apply(); }
    public int getPaperChars() { return sp.getInt("paper_chars", 32); }
    public void setPaperChars(int chars) { sp.edit().putInt("paper_chars", chars).apply(); }
    public String getReceiptFont() { return sp.getString("receipt_font", ""); }
    public void setReceiptFont(String key) { sp.edit().putString("receipt_font", key).apply(); }
    public String getReceiptTemplateCode() { return sp.getString("receipt_template_code", ""); }
    public void setReceiptTemplateCode(String code) { sp.edit().putString("receipt_template_code", code).apply(); }
    public boolean isReceiptLogoEnabled() { return sp.getBoolean("receipt_logo_enabled", false); }
    public void setReceiptLogoEnabled(boolean on) { sp.edit().putBoolean("receipt_logo_enabled", on).apply(); }
    public String getReceiptLogoPath() { return sp.getString("receipt_logo_path", ""); }
    public void setReceiptLogoPath(String path) { sp.edit().putString("receipt_logo_path", path).apply(); }

    // Receipt printer: the connection type key (PrinterConnectionType; empty = no printer set)
    // and the address for that type
    public String getPrinterType() { return sp.getString("printer_type", ""); }
    public void setPrinterType(String key) { sp.edit().putString("printer_type", key).apply(); }
    public String getPrinterHost() { return sp.getString("printer_host", ""); }
    public void setPrinterHost(String host) { sp.edit().putString("printer_host", host).apply(); }
    public int getPrinterPort() { return sp.getInt("printer_port", 9100); }
    public void setPrinterPort(int port) { sp.edit().putInt("printer_port", port).apply(); }
    public String getPrinterBluetoothMac() { return sp.getString("printer_bt_mac", ""); }
    public void setPrinterBluetoothMac(String mac) { sp.edit().putString("printer_bt_mac", mac).apply(); }
    /** The UsbDevice name (e.g. "/dev/bus/usb/001/002"). */
    public String getPrinterUsbDevice() { return sp.getString("printer_usb_device", ""); }
    public void setPrinterUsbDevice(String name) { sp.edit().putString("printer_usb_device", name).apply(); }
    public int getReceiptCopies() { return sp.getInt("receipt_copies", 1); }
    public void setReceiptCopies(int copies) { sp.edit().putInt("receipt_copies", copies).apply(); }

    // Invoice numbers: the last one issued is stored; the next is one more
    public String getInvoicePrefix() { return sp.getString("invoice_prefix", "INV"); }
    public void setInvoicePrefix(String prefix) { sp.edit().putString("invoice_prefix", prefix).apply(); }
    public int peekNextInvoiceSeq() { return sp.getInt("last_invoice_seq", 0) + 1; }
    public void setLastInvoiceSeq(int seq) { sp.edit().putInt("last_invoice_seq", seq).commit(); }

    // Plans and licence, as last answered by the server
    public String getPlanCatalog() { return sp.getString("plan_catalog", ""); }
    public void setPlanCatalog(String json) { sp.edit().putString("plan_catalog", json).apply(); }
    public String getCurrentPlan() { return sp.getString("current_plan", ""); }
    public void setCurrentPlan(String json) { sp.edit().putString("current_plan", json).apply(); }
    public String getLicenseStatus() { return sp.getString("license_status", ""); }
    public void setLicenseStatus(String status) { sp.edit().putString("license_status", status).apply(); }
    public long getLicenseExpiresAt() { return sp.getLong("license_expires_at", 0L); }
    public void setLicenseExpiresAt(long at) { sp.edit().putLong("license_expires_at", at).apply(); }
    public int getLicenseDaysLeft() { return sp.getInt("license_days_left", -1); }
    public void setLicenseDaysLeft(int days) { sp.edit().putInt("license_days_left", days).apply(); }
    public String getLastLicenseReminderKey() { return sp.getString("last_license_reminder", ""); }
    public void setLastLicenseReminderKey(String key) { sp.edit().putString("last_license_reminder", key).apply(); }

    private static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
