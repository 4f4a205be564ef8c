/*
 * Holds direct references to every view of the printer settings layout so callers can reach them
 * without repeated lookups. Callers get an instance from one of the inflate overloads, which build
 * the tree from R.layout.activity_printer_settings and pass its root to bind. They can also call
 * bind directly on a tree they already inflated. bind looks up each required child by id and
 * throws a NullPointerException naming the first absent id; otherwise it hands all views to the
 * private constructor. The resulting object never changes which views it refers to, and those are
 * the same view objects that sit in the hierarchy, so changes made through its fields show up
 * there.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;

/**
 * Implements ViewBinding so generic code can ask for the root through getRoot. The only way to
 * obtain an instance is through bind, which guarantees that each field refers to a view found
 * under the same root.
 */
public final class ActivityPrinterSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. Its type is LinearLayout because bind casts the
   * root to that type before constructing.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and assigned once in the constructor. Since bind refuses to build
   * the object when any lookup returns null, none of these fields can be null on a constructed
   * instance.
   */
  @NonNull
  public final ImageButton buttonBackPrinter;

  @NonNull
  public final MaterialButton buttonChooseLogo;

  @NonNull
  public final MaterialButton buttonRefreshBluetooth;

  @NonNull
  public final MaterialButton buttonRefreshPreview;

  @NonNull
  public final MaterialButton buttonRefreshUsb;

  @NonNull
  public final MaterialButton buttonRemoveLogo;

  @NonNull
  public final MaterialButton buttonSaveNetwork;

  @NonNull
  public final MaterialButton buttonSaveReceiptTemplateCode;

  @NonNull
  public final MaterialButton buttonTestPrint;

  /**
   * Both device containers are exposed as plain LinearLayouts, so any child rows placed in them
   * are managed by the caller, not by this class.
   */
  @NonNull
  public final LinearLayout containerBluetoothDevices;

  @NonNull
  public final LinearLayout containerUsbDevices;

  @NonNull
  public final TextInputEditText inputNetHost;

  @NonNull
  public final TextInputEditText inputNetPort;

  @NonNull
  public final TextInputEditText inputReceiptTemplateCode;

  @NonNull
  public final ImageView previewLogo;

  @NonNull
  public final TextView previewReceipt;

  /**
   * radio58 and radio80 are bound as two independent RadioButtons. Whether checking one clears the
   * other depends on their parent in the layout, which this class does not reference.
   */
  @NonNull
  public final RadioButton radio58;

  @NonNull
  public final RadioButton radio80;

  @NonNull
  public final MaterialCardView receiptPreviewCard;

  @NonNull
  public final Spinner spinnerReceiptDesign;

  @NonNull
  public final Spinner spinnerReceiptFont;

  @NonNull
  public final MaterialSwitch switchReceiptPreview;

  @NonNull
  public final TextView textBluetoothHint;

  @NonNull
  public final TextView textSelectedSummary;

  @NonNull
  public final TextView textUsbHint;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so that only bind can create instances. It stores its arguments without checks,
   * relying on bind to have rejected nulls already.
   */
  private ActivityPrinterSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonBackPrinter, @NonNull MaterialButton buttonChooseLogo,
      @NonNull MaterialButton buttonRefreshBluetooth, @NonNull MaterialButton buttonRefreshPreview,
      @NonNull MaterialButton buttonRefreshUsb, @NonNull MaterialButton buttonRemoveLogo,
      @NonNull MaterialButton buttonSaveNetwork,
      @NonNull MaterialButton buttonSaveReceiptTemplateCode, @NonNull MaterialButton buttonTestPrint,
      @NonNull LinearLayout containerBluetoothDevices, @NonNull LinearLayout containerUsbDevices,
      @NonNull TextInputEditText inputNetHost, @NonNull TextInputEditText inputNetPort,
      @NonNull TextInputEditText inputReceiptTemplateCode, @NonNull ImageView previewLogo,
      @NonNull TextView previewReceipt, @NonNull RadioButton radio58, @NonNull RadioButton radio80,
      @NonNull MaterialCardView receiptPreviewCard, @NonNull Spinner spinnerReceiptDesign,
      @NonNull Spinner spinnerReceiptFont, @NonNull MaterialSwitch switchReceiptPreview,
      @NonNull TextView textBluetoothHint, @NonNull TextView textSelectedSummary,
      @NonNull TextView textUsbHint, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonBackPrinter = buttonBackPrinter;
    this.buttonChooseLogo = buttonChooseLogo;
    this.buttonRefreshBluetooth = buttonRefreshBluetooth;
    this.buttonRefreshPreview = buttonRefreshPreview;
    this.buttonRefreshUsb = buttonRefreshUsb;
    this.buttonRemoveLogo = buttonRemoveLogo;
    this.buttonSaveNetwork = buttonSaveNetwork;
    this.buttonSaveReceiptTemplateCode = buttonSaveReceiptTemplateCode;
    this.buttonTestPrint = buttonTestPrint;
    this.containerBluetoothDevices = containerBluetoothDevices;
    this.containerUsbDevices = containerUsbDevices;
    this.inputNetHost = inputNetHost;
    this.inputNetPort = inputNetPort;
    this.inputReceiptTemplateCode = inputReceiptTemplateCode;
    this.previewLogo = previewLogo;
    this.previewReceipt = previewReceipt;
    this.radio58 = radio58;
    this.radio80 = radio80;
    this.receiptPreviewCard = receiptPreviewCard;
    this.spinnerReceiptDesign = spinnerReceiptDesign;
    this.spinnerReceiptFont = spinnerReceiptFont;
    this.switchReceiptPreview = switchReceiptPreview;
    this.textBluetoothHint = textBluetoothHint;
    this.textSelectedSummary = textSelectedSummary;
    this.textUsbHint = textUsbHint;
    this.toolbar = toolbar;
  }

  /**
   * Returns the exact view that was passed to bind, which is the top of the tree that every other
   * field lives in.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated tree receives no layout params from a container and is never
   * attached, so the caller must place it somewhere itself.
   */
  @NonNull
  public static ActivityPrinterSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because the method then
   * calls parent.addView directly.
   */
  @NonNull
  public static ActivityPrinterSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true, so the inflater only uses parent for layout
    // params and attaching happens explicitly below. This keeps root as the layout's own top view
    // instead of the parent, which is what bind and its LinearLayout cast need.
    View root = inflater.inflate(R.layout.activity_printer_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach, so if a required view is missing the exception is thrown
    // after the tree has already been added to parent.
    return bind(root);
  }

  /**
   * Looks up the 26 required views under rootView in a fixed order. It stops at the first one that
   * is missing, so a layout lacking several ids reports only the earliest in this sequence.
   */
  @NonNull
  public static ActivityPrinterSettingsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the exception.
    int id;
    // The labelled block is the single exit for every failed lookup. break missingId skips the
    // return and lands on the error code below, with id still holding the value that failed.
    missingId: {
      // The declared local type is enforced only when the generic result is assigned. A view of
      // the wrong class under a matching id therefore fails with a ClassCastException rather than
      // the missing-view message.
      id = R.id.buttonBackPrinter;
      ImageButton buttonBackPrinter = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackPrinter == null) {
        break missingId;
      }

      id = R.id.buttonChooseLogo;
      MaterialButton buttonChooseLogo = ViewBindings.findChildViewById(rootView, id);
      if (buttonChooseLogo == null) {
        break missingId;
      }

      id = R.id.buttonRefreshBluetooth;
      MaterialButton buttonRefreshBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefreshBluetooth == null) {
        break missingId;
      }

      id = R.id.buttonRefreshPreview;
      MaterialButton buttonRefreshPreview = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefreshPreview == null) {
        break missingId;
      }

      id = R.id.buttonRefreshUsb;
      MaterialButton buttonRefreshUsb = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefreshUsb == null) {
        break missingId;
      }

      id = R.id.buttonRemoveLogo;
      MaterialButton buttonRemoveLogo = ViewBindings.findChildViewById(rootView, id);
      if (buttonRemoveLogo == null) {
        break missingId;
      }

      id = R.id.buttonSaveNetwork;
      MaterialButton buttonSaveNetwork = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveNetwork == null) {
        break missingId;
      }

      id = R.id.buttonSaveReceiptTemplateCode;
      MaterialButton buttonSaveReceiptTemplateCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveReceiptTemplateCode == null) {
        break missingId;
      }

      id = R.id.buttonTestPrint;
      MaterialButton buttonTestPrint = ViewBindings.findChildViewById(rootView, id);
      if (buttonTestPrint == null) {
        break missingId;
      }

      id = R.id.containerBluetoothDevices;
      LinearLayout containerBluetoothDevices = ViewBindings.findChildViewById(rootView, id);
      if (containerBluetoothDevices == null) {
        break missingId;
      }

      id = R.id.containerUsbDevices;
      LinearLayout containerUsbDevices = ViewBindings.findChildViewById(rootView, id);
      if (containerUsbDevices == null) {
        break missingId;
      }

      id = R.id.inputNetHost;
      TextInputEditText inputNetHost = ViewBindings.findChildViewById(rootView, id);
      if (inputNetHost == null) {
        break missingId;
      }

      id = R.id.inputNetPort;
      TextInputEditText inputNetPort = ViewBindings.findChildViewById(rootView, id);
      if (inputNetPort == null) {
        break missingId;
      }

      id = R.id.inputReceiptTemplateCode;
      TextInputEditText inputReceiptTemplateCode = ViewBindings.findChildViewById(rootView, id);
      if (inputReceiptTemplateCode == null) {
        break missingId;
      }

      id = R.id.previewLogo;
      ImageView previewLogo = ViewBindings.findChildViewById(rootView, id);
      if (previewLogo == null) {
        break missingId;
      }

      id = R.id.previewReceipt;
      TextView previewReceipt = ViewBindings.findChildViewById(rootView, id);
      if (previewReceipt == null) {
        break missingId;
      }

      id = R.id.radio58;
      RadioButton radio58 = ViewBindings.findChildViewById(rootView, id);
      if (radio58 == null) {
        break missingId;
      }

      id = R.id.radio80;
      RadioButton radio80 = ViewBindings.findChildViewById(rootView, id);
      if (radio80 == null) {
        break missingId;
      }

      id = R.id.receiptPreviewCard;
      MaterialCardView receiptPreviewCard = ViewBindings.findChildViewById(rootView, id);
      if (receiptPreviewCard == null) {
        break missingId;
      }

      id = R.id.spinnerReceiptDesign;
      Spinner spinnerReceiptDesign = ViewBindings.findChildViewById(rootView, id);
      if (spinnerReceiptDesign == null) {
        break missingId;
      }

      id = R.id.spinnerReceiptFont;
      Spinner spinnerReceiptFont = ViewBindings.findChildViewById(rootView, id);
      if (spinnerReceiptFont == null) {
        break missingId;
      }

      id = R.id.switchReceiptPreview;
      MaterialSwitch switchReceiptPreview = ViewBindings.findChildViewById(rootView, id);
      if (switchReceiptPreview == null) {
        break missingId;
      }

      id = R.id.textBluetoothHint;
      TextView textBluetoothHint = ViewBindings.findChildViewById(rootView, id);
      if (textBluetoothHint == null) {
        break missingId;
      }

      id = R.id.textSelectedSummary;
      TextView textSelectedSummary = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedSummary == null) {
        break missingId;
      }

      id = R.id.textUsbHint;
      TextView textUsbHint = ViewBindings.findChildViewById(rootView, id);
      if (textUsbHint == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 26 views were found.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root type throws
      // ClassCastException here even though every child was found.
      return new ActivityPrinterSettingsBinding((LinearLayout) rootView, buttonBackPrinter,
          buttonChooseLogo, buttonRefreshBluetooth, buttonRefreshPreview, buttonRefreshUsb,
          buttonRemoveLogo, buttonSaveNetwork, buttonSaveReceiptTemplateCode, buttonTestPrint,
          containerBluetoothDevices, containerUsbDevices, inputNetHost, inputNetPort,
          inputReceiptTemplateCode, previewLogo, previewReceipt, radio58, radio80,
          receiptPreviewCard, spinnerReceiptDesign, spinnerReceiptFont, switchReceiptPreview,
          textBluetoothHint, textSelectedSummary, textUsbHint, toolbar);
    }
    // Converts the numeric id into its full resource name in package:type/entry form, so a missing
    // toolbar yields a message ending in id/toolbar rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reporting the gap here means an incomplete layout fails once, at bind time, instead of
    // leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
