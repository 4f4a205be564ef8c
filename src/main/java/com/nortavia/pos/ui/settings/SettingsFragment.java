/*
 * Edits the store, bill, receipt, lock and app settings kept in AppPrefs, and links to the screens
 * that own the rest. onViewCreated fills every field from AppPrefs and wires the buttons. save()
 * checks the three numeric fields before writing anything, then writes the whole form at once.
 * showStatus() redraws the lines another screen can change, on each resume and after saves. Its
 * Cloud Sync summary is fetched on the io executor and applied on the main thread only while the
 * view still exists. Changing a PIN runs through two popups that check the current PIN before a
 * new one is accepted.
 */
package com.nortavia.pos.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.nortavia.pos.auth.BiometricAuth;
import com.nortavia.pos.auth.SessionManager;
import com.nortavia.pos.cloudsync.CloudSyncStatus;
import com.nortavia.pos.databinding.FragmentSettingsBinding;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.ui.LoginActivity;
import com.nortavia.pos.ui.MainActivity;
import com.nortavia.pos.ui.cloudsync.CloudSyncActivity;
import com.nortavia.pos.ui.perm.PermissionsActivity;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.BottomSheetPopupBuilder;
import com.nortavia.pos.util.Nav;
import com.nortavia.pos.util.PinFlow;

/**
 * Settings: the store profile and the bill and receipt settings the app reads, the app name,
 * auto-lock, fingerprint and the lock PIN, permissions and uninstall protection, and the ways to
 * Cloud Sync, the printer screen and signing out.
 */
public class SettingsFragment extends Fragment {

    /**
     * Request code handed to PermissionsActivity for the uninstall protection request.
     */
    private static final int REQUEST_UNINSTALL_PROTECTION = 52;

    /**
     * Null between onDestroyView and the next onCreateView; callbacks that can run late check it.
     */
    private FragmentSettingsBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Context ctx = requireContext();
        AppPrefs prefs = AppPrefs.get(ctx);
        binding.buttonDrawer.setOnClickListener(v -> {
            // The drawer opens only when the host is MainActivity; under any other host the button
            // does nothing.
            if (requireActivity() instanceof MainActivity) {
                ((MainActivity) requireActivity()).openNavigationDrawer();
            }
        });
        binding.inputStoreName.setText(prefs.getStoreName());
        binding.inputAddress.setText(prefs.getStoreAddress());
        binding.inputPhone.setText(prefs.getStorePhone());
        binding.inputCurrency.setText(prefs.getCurrency());
        double tax = prefs.getTaxPercent();
        // Whole percentages show without a decimal point, so 5.0 shows as "5". Others go through
        // float, which prints fewer digits, so 0.30000000000000004 shows as "0.3".
        binding.inputTax.setText(tax == Math.rint(tax) ? String.valueOf((long) tax) : String.valueOf((float) tax));
        binding.inputInvoicePrefix.setText(prefs.getInvoicePrefix());
        binding.inputFooter.setText(prefs.getReceiptFooter());
        binding.inputReceiptCopies.setText(String.valueOf(prefs.getReceiptCopies()));
        binding.inputAppName.setText(prefs.getThemeAppName());
        binding.inputAutoLock.setText(String.valueOf(prefs.getAutoLockMinutes()));
        binding.switchFingerprint.setChecked(prefs.isFingerprintEnabled());
        binding.switchLowStockAlerts.setChecked(prefs.isLowStockAlertsEnabled());
        binding.textFingerprintHint.setText(BiometricAuth.isAvailable(ctx)
                ? "Unlock with a fingerprint as well as the PIN" : BiometricAuth.unavailableReason(ctx));
        // The mode is only displayed here; tapping its button shows a toast instead of changing
        // it.
        binding.buttonBillingMode.setText(LicenseManager.isCafe(ctx) ? "Cafe" : "Retail");
        binding.textBillingModeHint.setText("Only the admin console changes the billing mode.");

        binding.buttonSave.setOnClickListener(v -> save());
        binding.buttonSaveTop.setOnClickListener(v -> save());
        // Stores the app name alone, without checking or saving the rest of the form.
        binding.buttonSaveAppName.setOnClickListener(v -> {
            prefs.setThemeAppName(text(binding.inputAppName));
            toast("App name saved");
            showStatus();
        });
        binding.buttonLockPin.setOnClickListener(v -> changePin());
        binding.buttonPermissions.setOnClickListener(v -> PermissionsActivity.openFromSettings(requireActivity()));
        binding.buttonUninstallProtect.setOnClickListener(v -> protectFromUninstall());
        binding.buttonOpenCloudSync.setOnClickListener(v ->
                Nav.goChild(requireActivity(), CloudSyncActivity.class, "SETTINGS"));
        binding.buttonPrinter.setOnClickListener(v -> openPrinter());
        binding.rowSettingsPrinter.setOnClickListener(v -> openPrinter());
        binding.buttonReceiptLogo.setOnClickListener(v -> openPrinter());
        binding.buttonBillingMode.setOnClickListener(v ->
                toast("Only the admin console changes the billing mode"));
        // The Activity is kept before logout so the callback can still navigate after the view is
        // gone. The callback ignores its result arguments and opens the login screen.
        binding.buttonSignOut.setOnClickListener(v -> {
            Activity host = requireActivity();
            SessionManager.get(host).logout(
                    (ok, message, code) -> Nav.goRoot(host, LoginActivity.class, null, "LOGOUT"));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here makes changes made on the printer, permission or Cloud Sync screens show
        // on return.
        showStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets pending callbacks see null and stop.
        binding = null;
    }

    /** The lines that change elsewhere: PIN, uninstall protection, logo, app name, Cloud Sync. */
    private void showStatus() {
        if (binding == null) return;
        Context ctx = requireContext();
        AppPrefs prefs = AppPrefs.get(ctx);
        binding.textPinStatus.setText(prefs.hasLockPin()
                ? "A lock PIN is set (" + prefs.lockPinLen() + " digits)" : "No lock PIN is set");
        binding.buttonLockPin.setText(prefs.hasLockPin() ? "Change PIN" : "Set PIN");
        boolean protectedNow = PermissionsActivity.isUninstallProtected(ctx);
        binding.textUninstallProtectHint.setText(protectedNow
                ? "Uninstall protection is on"
                : "Uninstall protection is off: the app and its data can be uninstalled");
        binding.buttonUninstallProtect.setEnabled(!protectedNow);
        binding.switchReceiptLogo.setChecked(prefs.isReceiptLogoEnabled());
        binding.textReceiptLogoStatus.setText(prefs.getReceiptLogoPath().isEmpty()
                ? "No logo chosen: choose one on the Printer screen" : "A logo is chosen");
        String name = prefs.getThemeAppName();
        binding.textAppNameStatus.setText(name.isEmpty() ? "No app name set" : "App name: " + name);
        // CloudSyncStatus.refresh gets the application context rather than the activity, since it
        // runs off the main thread.
        Context app = ctx.getApplicationContext();
        AppExecutors.io().execute(() -> {
            CloudSyncStatus status = CloudSyncStatus.refresh(app);
            AppExecutors.main().post(() -> {
                // The view can be destroyed while refresh runs; this check drops the result then.
                // A pending count of 3 appends " · 3 pending", and zero appends nothing.
                if (binding == null) return;
                binding.textCloudSyncSummary.setText(CloudSyncActivity.label(status.state)
                        + (status.pending > 0 ? " · " + status.pending + " pending" : ""));
            });
        });
    }

    /** Saves every field; a tax, copies or auto-lock value that is not a number is refused. */
    private void save() {
        // All three numbers are checked before any write, so one bad value leaves every setting
        // unchanged.
        Double tax = number(text(binding.inputTax));
        if (tax == null) {
            toast("Tax must be a number, such as 5 or 7.5");
            return;
        }
        Integer copies = whole(text(binding.inputReceiptCopies));
        if (copies == null) {
            toast("Receipt copies must be a whole number, such as 1");
            return;
        }
        Integer lock = whole(text(binding.inputAutoLock));
        if (lock == null) {
            toast("Auto-lock must be a whole number of minutes");
            return;
        }
        AppPrefs prefs = AppPrefs.get(requireContext());
        prefs.setStoreProfile(text(binding.inputStoreName), text(binding.inputAddress), text(binding.inputPhone));
        prefs.setCurrency(text(binding.inputCurrency));
        prefs.setTaxPercent(tax);
        prefs.setInvoicePrefix(text(binding.inputInvoicePrefix));
        prefs.setReceiptFooter(text(binding.inputFooter));
        prefs.setReceiptCopies(copies);
        // The app name is stored here as well, so the full Save covers it too.
        prefs.setThemeAppName(text(binding.inputAppName));
        prefs.setAutoLockMinutes(lock);
        prefs.setFingerprintEnabled(binding.switchFingerprint.isChecked());
        prefs.setLowStockAlertsEnabled(binding.switchLowStockAlerts.isChecked());
        // Only the logo flag is set here; the image itself is chosen on the printer screen.
        prefs.setReceiptLogoEnabled(binding.switchReceiptLogo.isChecked());
        toast("Settings saved");
        showStatus();
    }

    /** With a PIN set, the current one first; then the new one twice. */
    private void changePin() {
        AppPrefs prefs = AppPrefs.get(requireContext());
        if (!prefs.hasLockPin()) {
            askNewPin();
            return;
        }
        EditText current = pinInput("Current PIN");
        new BottomSheetPopupBuilder(requireContext())
                .setTitle("Change PIN")
                .setView(current)
                .setPositiveButton("Next", (d, w) -> {
                    // A wrong PIN shows a toast and does not go on to the new-PIN popup.
                    if (!prefs.checkLockPin(current.getText().toString())) {
                        toast("Wrong PIN");
                        return;
                    }
                    askNewPin();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void askNewPin() {
        LinearLayout box = new LinearLayout(requireContext());
        box.setOrientation(LinearLayout.VERTICAL);
        EditText pin = pinInput("New PIN (" + PinFlow.MIN_LEN + " to " + PinFlow.MAX_LEN + " digits)");
        EditText again = pinInput("New PIN again");
        box.addView(pin);
        box.addView(again);
        new BottomSheetPopupBuilder(requireContext())
                .setTitle("New PIN")
                .setView(box)
                .setPositiveButton("Save", (d, w) -> {
                    String p = pin.getText().toString().trim();
                    // The pattern is built from PinFlow's limits. With limits of 4 and 6 it is
                    // \d{4,6}, so "1234" passes while "123" and "12a4" fail.
                    if (!p.matches("\\d{" + PinFlow.MIN_LEN + "," + PinFlow.MAX_LEN + "}")) {
                        toast("A PIN is " + PinFlow.MIN_LEN + " to " + PinFlow.MAX_LEN + " digits");
                        return;
                    }
                    // Both entries are trimmed before they are compared, so stray spaces don't
                    // cause a mismatch.
                    if (!p.equals(again.getText().toString().trim())) {
                        toast("The two PINs do not match");
                        return;
                    }
                    AppPrefs.get(requireContext()).setLockPin(p);
                    toast("PIN saved");
                    showStatus();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void protectFromUninstall() {
        // The consent screen belongs to the system; coming back from it must not lock the POS.
        Nav.markOwnChild();
        // The third argument runs when this device can't offer the protection; the status line
        // redrawn on resume shows whether protection is on.
        PermissionsActivity.askUninstallProtection((AppCompatActivity) requireActivity(),
                REQUEST_UNINSTALL_PROTECTION, () -> toast("Uninstall protection can't be set up on this device"));
    }

    private void openPrinter() {
        Nav.goChild(requireActivity(), PrinterSettingsActivity.class, "SETTINGS");
    }

    private EditText pinInput(String hint) {
        EditText input = new EditText(requireContext());
        input.setHint(hint);
        // The number class with the password variation shows a digit keypad and masks what is
        // typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        return input;
    }

    /** Null unless the text is a plain decimal number such as 5 or 7.5. */
    private static Double number(String text) {
        // Accepts 1 to 9 integer digits with an optional fraction, or a fraction alone. "5", "7.5"
        // and ".5" pass, while "", "-1", "5." and "1e3" return null, so a negative tax never
        // reaches prefs.
        return text.matches("\\d{1,9}(\\.\\d+)?|\\.\\d+") ? Double.valueOf(text) : null;
    }

    private static Integer whole(String text) {
        // At most 9 digits, so Integer.valueOf can't overflow: 999999999 is below 2147483647.
        // Signs and blanks return null.
        return text.matches("\\d{1,9}") ? Integer.valueOf(text) : null;
    }

    private static String text(TextView view) {
        // The text is trimmed, and null text becomes empty, so number and whole never receive
        // null.
        return view.getText() == null ? "" : view.getText().toString().trim();
    }

    private void toast(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }
}
