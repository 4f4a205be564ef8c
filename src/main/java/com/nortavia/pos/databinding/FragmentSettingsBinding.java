/*
 * Binds the views of the settings screen's layout to typed final fields, so callers reach each
 * widget without doing their own lookups. Control runs from inflate to bind to the private
 * constructor. inflate builds the view tree from R.layout.fragment_settings and hands its root to
 * bind. bind looks up each required child by its R.id in a fixed order and calls the constructor
 * only when every lookup succeeds; otherwise it throws a NullPointerException naming the first id
 * that was not found. The object holds only these view references, each set once, and getRoot
 * returns the top LinearLayout.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;

/**
 * Implements ViewBinding, whose contract is getRoot. The class is final and its constructor
 * private, so instances come only from bind, directly or through inflate, and every field is
 * checked before construction.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the incoming root to LinearLayout only
   * after all child lookups succeed, so a layout whose root is another type fails with
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonAddOrderType;

  @NonNull
  public final MaterialButton buttonAddPaymentMethod;

  @NonNull
  public final MaterialButton buttonBackup;

  @NonNull
  public final MaterialButton buttonBillingMode;

  @NonNull
  public final MaterialButton buttonChooseLocalBackupFolder;

  /**
   * Typed ImageButton, unlike the neighbouring MaterialButton fields. The lookup result is cast to
   * this type when it is assigned in bind, so a different widget class under this id in the layout
   * fails with ClassCastException during binding.
   */
  @NonNull
  public final ImageButton buttonDrawer;

  @NonNull
  public final MaterialButton buttonDriveBackup;

  @NonNull
  public final MaterialButton buttonDriveConnect;

  @NonNull
  public final MaterialButton buttonDriveRestore;

  @NonNull
  public final MaterialButton buttonLocalBackup;

  @NonNull
  public final MaterialButton buttonLocalRestore;

  @NonNull
  public final MaterialButton buttonLockPin;

  @NonNull
  public final MaterialButton buttonOpenCloudSync;

  @NonNull
  public final MaterialButton buttonPermissions;

  @NonNull
  public final MaterialButton buttonPrinter;

  @NonNull
  public final MaterialButton buttonReceiptLogo;

  /**
   * Typed TextView, not MaterialButton, so callers can use only TextView members on it. For
   * example, they can set a click listener or change the text, but MaterialButton styling calls
   * are not available.
   */
  @NonNull
  public final TextView buttonResetPaymentMethods;

  @NonNull
  public final MaterialButton buttonRestore;

  @NonNull
  public final MaterialButton buttonSave;

  @NonNull
  public final MaterialButton buttonSaveAppName;

  @NonNull
  public final MaterialButton buttonSaveTop;

  @NonNull
  public final MaterialButton buttonSignOut;

  @NonNull
  public final MaterialButton buttonSyncNow;

  @NonNull
  public final MaterialButton buttonUninstallProtect;

  /**
   * Typed LinearLayout, so ViewGroup operations such as addView and removeAllViews are available
   * to callers who fill this container with rows.
   */
  @NonNull
  public final LinearLayout containerSettingsPaymentMethods;

  @NonNull
  public final TextInputEditText inputAddress;

  @NonNull
  public final TextInputEditText inputAppName;

  @NonNull
  public final TextInputEditText inputAutoLock;

  @NonNull
  public final TextInputEditText inputCurrency;

  @NonNull
  public final TextInputEditText inputDiscount;

  @NonNull
  public final TextInputEditText inputFooter;

  @NonNull
  public final TextInputEditText inputInvoicePrefix;

  @NonNull
  public final TextInputEditText inputPhone;

  @NonNull
  public final TextInputEditText inputReceiptCopies;

  @NonNull
  public final TextInputEditText inputReceiptNote;

  @NonNull
  public final TextInputEditText inputStoreName;

  @NonNull
  public final TextInputEditText inputTax;

  /**
   * Typed ChipGroup, so callers can use its chip-specific API, such as checked-chip queries,
   * alongside ordinary ViewGroup child management.
   */
  @NonNull
  public final ChipGroup orderTypesGroup;

  /**
   * Typed LinearLayout rather than a button, so callers work with it as a container row.
   */
  @NonNull
  public final LinearLayout rowSettingsPrinter;

  /**
   * The MaterialSwitch fields from here on are compound buttons, so callers read and set their
   * on/off state with isChecked and setChecked and can attach change listeners.
   */
  @NonNull
  public final MaterialSwitch switchAdvancedReports;

  @NonNull
  public final MaterialSwitch switchAutoSync;

  @NonNull
  public final MaterialSwitch switchCashRegister;

  @NonNull
  public final MaterialSwitch switchCustomers;

  @NonNull
  public final MaterialSwitch switchDark;

  @NonNull
  public final MaterialSwitch switchFingerprint;

  @NonNull
  public final MaterialSwitch switchLowStockAlerts;

  @NonNull
  public final MaterialSwitch switchPurchases;

  @NonNull
  public final MaterialSwitch switchReceiptLogo;

  @NonNull
  public final MaterialSwitch switchReceiptNote;

  @NonNull
  public final MaterialSwitch switchReturns;

  @NonNull
  public final MaterialSwitch switchWeeklyBackup;

  /**
   * The TextView fields from here to the end of the list carry only the TextView API, for setting
   * or reading displayed text and visibility.
   */
  @NonNull
  public final TextView textAppNameStatus;

  @NonNull
  public final TextView textBillingModeHint;

  @NonNull
  public final TextView textCloudSyncSummary;

  @NonNull
  public final TextView textDeviceBinding;

  @NonNull
  public final TextView textDriveStatus;

  @NonNull
  public final TextView textFingerprintHint;

  @NonNull
  public final TextView textLocalBackupStatus;

  @NonNull
  public final TextView textPinStatus;

  @NonNull
  public final TextView textReceiptLogoStatus;

  @NonNull
  public final TextView textSyncStatus;

  @NonNull
  public final TextView textUninstallProtectHint;

  /**
   * Stores the references exactly in the order received. Many parameters share a type, for example
   * more than twenty MaterialButtons. Because of that, if bind's argument list and this parameter
   * list drift apart, the code still compiles but fields point at the wrong views, so both lists
   * must be kept in step.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonAddOrderType, @NonNull MaterialButton buttonAddPaymentMethod,
      @NonNull MaterialButton buttonBackup, @NonNull MaterialButton buttonBillingMode,
      @NonNull MaterialButton buttonChooseLocalBackupFolder, @NonNull ImageButton buttonDrawer,
      @NonNull MaterialButton buttonDriveBackup, @NonNull MaterialButton buttonDriveConnect,
      @NonNull MaterialButton buttonDriveRestore, @NonNull MaterialButton buttonLocalBackup,
      @NonNull MaterialButton buttonLocalRestore, @NonNull MaterialButton buttonLockPin,
      @NonNull MaterialButton buttonOpenCloudSync, @NonNull MaterialButton buttonPermissions,
      @NonNull MaterialButton buttonPrinter, @NonNull MaterialButton buttonReceiptLogo,
      @NonNull TextView buttonResetPaymentMethods, @NonNull MaterialButton buttonRestore,
      @NonNull MaterialButton buttonSave, @NonNull MaterialButton buttonSaveAppName,
      @NonNull MaterialButton buttonSaveTop, @NonNull MaterialButton buttonSignOut,
      @NonNull MaterialButton buttonSyncNow, @NonNull MaterialButton buttonUninstallProtect,
      @NonNull LinearLayout containerSettingsPaymentMethods,
      @NonNull TextInputEditText inputAddress, @NonNull TextInputEditText inputAppName,
      @NonNull TextInputEditText inputAutoLock, @NonNull TextInputEditText inputCurrency,
      @NonNull TextInputEditText inputDiscount, @NonNull TextInputEditText inputFooter,
      @NonNull TextInputEditText inputInvoicePrefix, @NonNull TextInputEditText inputPhone,
      @NonNull TextInputEditText inputReceiptCopies, @NonNull TextInputEditText inputReceiptNote,
      @NonNull TextInputEditText inputStoreName, @NonNull TextInputEditText inputTax,
      @NonNull ChipGroup orderTypesGroup, @NonNull LinearLayout rowSettingsPrinter,
      @NonNull MaterialSwitch switchAdvancedReports, @NonNull MaterialSwitch switchAutoSync,
      @NonNull MaterialSwitch switchCashRegister, @NonNull MaterialSwitch switchCustomers,
      @NonNull MaterialSwitch switchDark, @NonNull MaterialSwitch switchFingerprint,
      @NonNull MaterialSwitch switchLowStockAlerts, @NonNull MaterialSwitch switchPurchases,
      @NonNull MaterialSwitch switchReceiptLogo, @NonNull MaterialSwitch switchReceiptNote,
      @NonNull MaterialSwitch switchReturns, @NonNull MaterialSwitch switchWeeklyBackup,
      @NonNull TextView textAppNameStatus, @NonNull TextView textBillingModeHint,
      @NonNull TextView textCloudSyncSummary, @NonNull TextView textDeviceBinding,
      @NonNull TextView textDriveStatus, @NonNull TextView textFingerprintHint,
      @NonNull TextView textLocalBackupStatus, @NonNull TextView textPinStatus,
      @NonNull TextView textReceiptLogoStatus, @NonNull TextView textSyncStatus,
      @NonNull TextView textUninstallProtectHint) {
    // Only assignments follow; the constructor does no checks of its own and relies on bind having
    // rejected every null.
    this.rootView = rootView;
    this.buttonAddOrderType = buttonAddOrderType;
    this.buttonAddPaymentMethod = buttonAddPaymentMethod;
    this.buttonBackup = buttonBackup;
    this.buttonBillingMode = buttonBillingMode;
    this.buttonChooseLocalBackupFolder = buttonChooseLocalBackupFolder;
    this.buttonDrawer = buttonDrawer;
    this.buttonDriveBackup = buttonDriveBackup;
    this.buttonDriveConnect = buttonDriveConnect;
    this.buttonDriveRestore = buttonDriveRestore;
    this.buttonLocalBackup = buttonLocalBackup;
    this.buttonLocalRestore = buttonLocalRestore;
    this.buttonLockPin = buttonLockPin;
    this.buttonOpenCloudSync = buttonOpenCloudSync;
    this.buttonPermissions = buttonPermissions;
    this.buttonPrinter = buttonPrinter;
    this.buttonReceiptLogo = buttonReceiptLogo;
    this.buttonResetPaymentMethods = buttonResetPaymentMethods;
    this.buttonRestore = buttonRestore;
    this.buttonSave = buttonSave;
    this.buttonSaveAppName = buttonSaveAppName;
    this.buttonSaveTop = buttonSaveTop;
    this.buttonSignOut = buttonSignOut;
    this.buttonSyncNow = buttonSyncNow;
    this.buttonUninstallProtect = buttonUninstallProtect;
    this.containerSettingsPaymentMethods = containerSettingsPaymentMethods;
    this.inputAddress = inputAddress;
    this.inputAppName = inputAppName;
    this.inputAutoLock = inputAutoLock;
    this.inputCurrency = inputCurrency;
    this.inputDiscount = inputDiscount;
    this.inputFooter = inputFooter;
    this.inputInvoicePrefix = inputInvoicePrefix;
    this.inputPhone = inputPhone;
    this.inputReceiptCopies = inputReceiptCopies;
    this.inputReceiptNote = inputReceiptNote;
    this.inputStoreName = inputStoreName;
    this.inputTax = inputTax;
    this.orderTypesGroup = orderTypesGroup;
    this.rowSettingsPrinter = rowSettingsPrinter;
    this.switchAdvancedReports = switchAdvancedReports;
    this.switchAutoSync = switchAutoSync;
    this.switchCashRegister = switchCashRegister;
    this.switchCustomers = switchCustomers;
    this.switchDark = switchDark;
    this.switchFingerprint = switchFingerprint;
    this.switchLowStockAlerts = switchLowStockAlerts;
    this.switchPurchases = switchPurchases;
    this.switchReceiptLogo = switchReceiptLogo;
    this.switchReceiptNote = switchReceiptNote;
    this.switchReturns = switchReturns;
    this.switchWeeklyBackup = switchWeeklyBackup;
    this.textAppNameStatus = textAppNameStatus;
    this.textBillingModeHint = textBillingModeHint;
    this.textCloudSyncSummary = textCloudSyncSummary;
    this.textDeviceBinding = textDeviceBinding;
    this.textDriveStatus = textDriveStatus;
    this.textFingerprintHint = textFingerprintHint;
    this.textLocalBackupStatus = textLocalBackupStatus;
    this.textPinStatus = textPinStatus;
    this.textReceiptLogoStatus = textReceiptLogoStatus;
    this.textSyncStatus = textSyncStatus;
    this.textUninstallProtectHint = textUninstallProtectHint;
  }

  /**
   * Narrows the return type from View, as declared by ViewBinding, to LinearLayout. Callers get
   * the concrete root type without a cast; it is the same object that bind cast and stored.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. LayoutInflater then does not resolve the root
   * tag's layout_* attributes against a parent, and the caller must add the returned root to a
   * hierarchy itself.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null: the null-parent case reaches
   * parent.addView below and throws NullPointerException. The overload above always passes false,
   * so it never takes that branch.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when the caller asked to attach. With attach
    // true, LayoutInflater returns the parent instead of the layout's own root, and bind needs the
    // layout root to search and cast. Attaching is therefore done by hand in the next step.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Adds the inflated root as the last child of parent, using the layout params built from
    // parent during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attaching, so a missing view throws only after the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any View, whether inflated here or already inflated elsewhere, such as a fragment's
   * view. It searches that view's descendants for each required id and returns a fully populated
   * binding, or throws if any id is absent.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup returned null, which the error message below needs.
    int id;
    // Every null check breaks out of this block. This skips the return at its end and is the only
    // route to the throw after it, so reaching the return means every lookup succeeded.
    missingId: {
      // Lookups run in alphabetical order of the id names, and the first failure stops the scan.
      // If both buttonBackup and inputTax were missing, only buttonBackup would be reported: the
      // first two lookups succeed, id becomes R.id.buttonBackup, its lookup returns null, and the
      // block is left.
      id = R.id.buttonAddOrderType;
      // findChildViewById searches below rootView and returns null when no descendant has this id.
      // Its result is cast to the declared local type, so a view of another class under this id
      // fails here with ClassCastException instead of a null result.
      MaterialButton buttonAddOrderType = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddOrderType == null) {
        break missingId;
      }

      id = R.id.buttonAddPaymentMethod;
      MaterialButton buttonAddPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddPaymentMethod == null) {
        break missingId;
      }

      id = R.id.buttonBackup;
      MaterialButton buttonBackup = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackup == null) {
        break missingId;
      }

      id = R.id.buttonBillingMode;
      MaterialButton buttonBillingMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonBillingMode == null) {
        break missingId;
      }

      id = R.id.buttonChooseLocalBackupFolder;
      MaterialButton buttonChooseLocalBackupFolder = ViewBindings.findChildViewById(rootView, id);
      if (buttonChooseLocalBackupFolder == null) {
        break missingId;
      }

      // The only ImageButton lookup. The layout must declare this id with a compatible view class,
      // or the cast on assignment fails during binding.
      id = R.id.buttonDrawer;
      ImageButton buttonDrawer = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawer == null) {
        break missingId;
      }

      id = R.id.buttonDriveBackup;
      MaterialButton buttonDriveBackup = ViewBindings.findChildViewById(rootView, id);
      if (buttonDriveBackup == null) {
        break missingId;
      }

      id = R.id.buttonDriveConnect;
      MaterialButton buttonDriveConnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonDriveConnect == null) {
        break missingId;
      }

      id = R.id.buttonDriveRestore;
      MaterialButton buttonDriveRestore = ViewBindings.findChildViewById(rootView, id);
      if (buttonDriveRestore == null) {
        break missingId;
      }

      id = R.id.buttonLocalBackup;
      MaterialButton buttonLocalBackup = ViewBindings.findChildViewById(rootView, id);
      if (buttonLocalBackup == null) {
        break missingId;
      }

      id = R.id.buttonLocalRestore;
      MaterialButton buttonLocalRestore = ViewBindings.findChildViewById(rootView, id);
      if (buttonLocalRestore == null) {
        break missingId;
      }

      id = R.id.buttonLockPin;
      MaterialButton buttonLockPin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLockPin == null) {
        break missingId;
      }

      id = R.id.buttonOpenCloudSync;
      MaterialButton buttonOpenCloudSync = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenCloudSync == null) {
        break missingId;
      }

      id = R.id.buttonPermissions;
      MaterialButton buttonPermissions = ViewBindings.findChildViewById(rootView, id);
      if (buttonPermissions == null) {
        break missingId;
      }

      id = R.id.buttonPrinter;
      MaterialButton buttonPrinter = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrinter == null) {
        break missingId;
      }

      id = R.id.buttonReceiptLogo;
      MaterialButton buttonReceiptLogo = ViewBindings.findChildViewById(rootView, id);
      if (buttonReceiptLogo == null) {
        break missingId;
      }

      // Looked up as a TextView, so any TextView subclass under this id in the layout satisfies
      // the lookup.
      id = R.id.buttonResetPaymentMethods;
      TextView buttonResetPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (buttonResetPaymentMethods == null) {
        break missingId;
      }

      id = R.id.buttonRestore;
      MaterialButton buttonRestore = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestore == null) {
        break missingId;
      }

      id = R.id.buttonSave;
      MaterialButton buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.buttonSaveAppName;
      MaterialButton buttonSaveAppName = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveAppName == null) {
        break missingId;
      }

      id = R.id.buttonSaveTop;
      MaterialButton buttonSaveTop = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveTop == null) {
        break missingId;
      }

      id = R.id.buttonSignOut;
      MaterialButton buttonSignOut = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignOut == null) {
        break missingId;
      }

      id = R.id.buttonSyncNow;
      MaterialButton buttonSyncNow = ViewBindings.findChildViewById(rootView, id);
      if (buttonSyncNow == null) {
        break missingId;
      }

      id = R.id.buttonUninstallProtect;
      MaterialButton buttonUninstallProtect = ViewBindings.findChildViewById(rootView, id);
      if (buttonUninstallProtect == null) {
        break missingId;
      }

      // Container lookups begin here. This one needs a LinearLayout, or a subclass, under the
      // given id.
      id = R.id.containerSettingsPaymentMethods;
      LinearLayout containerSettingsPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (containerSettingsPaymentMethods == null) {
        break missingId;
      }

      id = R.id.inputAddress;
      TextInputEditText inputAddress = ViewBindings.findChildViewById(rootView, id);
      if (inputAddress == null) {
        break missingId;
      }

      id = R.id.inputAppName;
      TextInputEditText inputAppName = ViewBindings.findChildViewById(rootView, id);
      if (inputAppName == null) {
        break missingId;
      }

      id = R.id.inputAutoLock;
      TextInputEditText inputAutoLock = ViewBindings.findChildViewById(rootView, id);
      if (inputAutoLock == null) {
        break missingId;
      }

      id = R.id.inputCurrency;
      TextInputEditText inputCurrency = ViewBindings.findChildViewById(rootView, id);
      if (inputCurrency == null) {
        break missingId;
      }

      id = R.id.inputDiscount;
      TextInputEditText inputDiscount = ViewBindings.findChildViewById(rootView, id);
      if (inputDiscount == null) {
        break missingId;
      }

      id = R.id.inputFooter;
      TextInputEditText inputFooter = ViewBindings.findChildViewById(rootView, id);
      if (inputFooter == null) {
        break missingId;
      }

      id = R.id.inputInvoicePrefix;
      TextInputEditText inputInvoicePrefix = ViewBindings.findChildViewById(rootView, id);
      if (inputInvoicePrefix == null) {
        break missingId;
      }

      id = R.id.inputPhone;
      TextInputEditText inputPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.inputReceiptCopies;
      TextInputEditText inputReceiptCopies = ViewBindings.findChildViewById(rootView, id);
      if (inputReceiptCopies == null) {
        break missingId;
      }

      id = R.id.inputReceiptNote;
      TextInputEditText inputReceiptNote = ViewBindings.findChildViewById(rootView, id);
      if (inputReceiptNote == null) {
        break missingId;
      }

      id = R.id.inputStoreName;
      TextInputEditText inputStoreName = ViewBindings.findChildViewById(rootView, id);
      if (inputStoreName == null) {
        break missingId;
      }

      id = R.id.inputTax;
      TextInputEditText inputTax = ViewBindings.findChildViewById(rootView, id);
      if (inputTax == null) {
        break missingId;
      }

      // Requires a ChipGroup under this id; an ordinary ViewGroup would fail the cast on
      // assignment.
      id = R.id.orderTypesGroup;
      ChipGroup orderTypesGroup = ViewBindings.findChildViewById(rootView, id);
      if (orderTypesGroup == null) {
        break missingId;
      }

      id = R.id.rowSettingsPrinter;
      LinearLayout rowSettingsPrinter = ViewBindings.findChildViewById(rootView, id);
      if (rowSettingsPrinter == null) {
        break missingId;
      }

      // The MaterialSwitch lookups follow in alphabetical order; each must resolve to a
      // MaterialSwitch or subclass.
      id = R.id.switchAdvancedReports;
      MaterialSwitch switchAdvancedReports = ViewBindings.findChildViewById(rootView, id);
      if (switchAdvancedReports == null) {
        break missingId;
      }

      id = R.id.switchAutoSync;
      MaterialSwitch switchAutoSync = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoSync == null) {
        break missingId;
      }

      id = R.id.switchCashRegister;
      MaterialSwitch switchCashRegister = ViewBindings.findChildViewById(rootView, id);
      if (switchCashRegister == null) {
        break missingId;
      }

      id = R.id.switchCustomers;
      MaterialSwitch switchCustomers = ViewBindings.findChildViewById(rootView, id);
      if (switchCustomers == null) {
        break missingId;
      }

      id = R.id.switchDark;
      MaterialSwitch switchDark = ViewBindings.findChildViewById(rootView, id);
      if (switchDark == null) {
        break missingId;
      }

      id = R.id.switchFingerprint;
      MaterialSwitch switchFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (switchFingerprint == null) {
        break missingId;
      }

      id = R.id.switchLowStockAlerts;
      MaterialSwitch switchLowStockAlerts = ViewBindings.findChildViewById(rootView, id);
      if (switchLowStockAlerts == null) {
        break missingId;
      }

      id = R.id.switchPurchases;
      MaterialSwitch switchPurchases = ViewBindings.findChildViewById(rootView, id);
      if (switchPurchases == null) {
        break missingId;
      }

      id = R.id.switchReceiptLogo;
      MaterialSwitch switchReceiptLogo = ViewBindings.findChildViewById(rootView, id);
      if (switchReceiptLogo == null) {
        break missingId;
      }

      id = R.id.switchReceiptNote;
      MaterialSwitch switchReceiptNote = ViewBindings.findChildViewById(rootView, id);
      if (switchReceiptNote == null) {
        break missingId;
      }

      id = R.id.switchReturns;
      MaterialSwitch switchReturns = ViewBindings.findChildViewById(rootView, id);
      if (switchReturns == null) {
        break missingId;
      }

      id = R.id.switchWeeklyBackup;
      MaterialSwitch switchWeeklyBackup = ViewBindings.findChildViewById(rootView, id);
      if (switchWeeklyBackup == null) {
        break missingId;
      }

      // The TextView status and hint lookups follow; any TextView subclass under these ids
      // satisfies them.
      id = R.id.textAppNameStatus;
      TextView textAppNameStatus = ViewBindings.findChildViewById(rootView, id);
      if (textAppNameStatus == null) {
        break missingId;
      }

      id = R.id.textBillingModeHint;
      TextView textBillingModeHint = ViewBindings.findChildViewById(rootView, id);
      if (textBillingModeHint == null) {
        break missingId;
      }

      id = R.id.textCloudSyncSummary;
      TextView textCloudSyncSummary = ViewBindings.findChildViewById(rootView, id);
      if (textCloudSyncSummary == null) {
        break missingId;
      }

      id = R.id.textDeviceBinding;
      TextView textDeviceBinding = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceBinding == null) {
        break missingId;
      }

      id = R.id.textDriveStatus;
      TextView textDriveStatus = ViewBindings.findChildViewById(rootView, id);
      if (textDriveStatus == null) {
        break missingId;
      }

      id = R.id.textFingerprintHint;
      TextView textFingerprintHint = ViewBindings.findChildViewById(rootView, id);
      if (textFingerprintHint == null) {
        break missingId;
      }

      id = R.id.textLocalBackupStatus;
      TextView textLocalBackupStatus = ViewBindings.findChildViewById(rootView, id);
      if (textLocalBackupStatus == null) {
        break missingId;
      }

      id = R.id.textPinStatus;
      TextView textPinStatus = ViewBindings.findChildViewById(rootView, id);
      if (textPinStatus == null) {
        break missingId;
      }

      id = R.id.textReceiptLogoStatus;
      TextView textReceiptLogoStatus = ViewBindings.findChildViewById(rootView, id);
      if (textReceiptLogoStatus == null) {
        break missingId;
      }

      id = R.id.textSyncStatus;
      TextView textSyncStatus = ViewBindings.findChildViewById(rootView, id);
      if (textSyncStatus == null) {
        break missingId;
      }

      // The last lookup. Passing this check means every id in the list resolved to a view of the
      // expected type.
      id = R.id.textUninstallProtectHint;
      TextView textUninstallProtectHint = ViewBindings.findChildViewById(rootView, id);
      if (textUninstallProtectHint == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only here, after all lookups. The argument order
      // must match the constructor's parameter order one for one, since many neighbouring
      // arguments share a type.
      return new FragmentSettingsBinding((LinearLayout) rootView, buttonAddOrderType,
          buttonAddPaymentMethod, buttonBackup, buttonBillingMode, buttonChooseLocalBackupFolder,
          buttonDrawer, buttonDriveBackup, buttonDriveConnect, buttonDriveRestore,
          buttonLocalBackup, buttonLocalRestore, buttonLockPin, buttonOpenCloudSync,
          buttonPermissions, buttonPrinter, buttonReceiptLogo, buttonResetPaymentMethods,
          buttonRestore, buttonSave, buttonSaveAppName, buttonSaveTop, buttonSignOut,
          buttonSyncNow, buttonUninstallProtect, containerSettingsPaymentMethods, inputAddress,
          inputAppName, inputAutoLock, inputCurrency, inputDiscount, inputFooter,
          inputInvoicePrefix, inputPhone, inputReceiptCopies, inputReceiptNote, inputStoreName,
          inputTax, orderTypesGroup, rowSettingsPrinter, switchAdvancedReports, switchAutoSync,
          switchCashRegister, switchCustomers, switchDark, switchFingerprint, switchLowStockAlerts,
          switchPurchases, switchReceiptLogo, switchReceiptNote, switchReturns,
          switchWeeklyBackup, textAppNameStatus, textBillingModeHint, textCloudSyncSummary,
          textDeviceBinding, textDriveStatus, textFingerprintHint, textLocalBackupStatus,
          textPinStatus, textReceiptLogoStatus, textSyncStatus, textUninstallProtectHint);
    }
    // Reached only through a break, with id holding the failing id. getResourceName turns the
    // numeric id into its package:type/entry name, for example a name ending in "id/buttonBackup",
    // so the message names the missing view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException. Callers that catch binding failures must catch this type; no
    // checked exception is declared.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
