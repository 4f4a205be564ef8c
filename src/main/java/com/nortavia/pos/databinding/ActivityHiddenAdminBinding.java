/*
 * Holds one inflated activity_hidden_admin view tree and exposes twenty-four of its views as
 * public final fields: twelve MaterialButtons, nine TextInputEditTexts and three TextViews. The
 * inflate overloads only create the tree and optionally attach it; all view lookup happens in
 * bind, which returns a fully populated binding or throws. Callers read and write the widgets
 * directly through the fields. The binding does no work of its own after construction, so any
 * listeners or saved values live in the code that uses it.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;

public final class ActivityHiddenAdminBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; bind casts whatever root it receives to LinearLayout, so
   * the layout file's outer element must be a LinearLayout or every bind call fails.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public fields are final and set once in the constructor, so a binding always points at the
   * views of the tree it was built from; a re-inflated layout needs a new binding.
   */
  @NonNull
  public final MaterialButton buttonBuiltIn;

  @NonNull
  public final MaterialButton buttonClose;

  @NonNull
  public final MaterialButton buttonFbApply;

  @NonNull
  public final MaterialButton buttonFbClear;

  @NonNull
  public final MaterialButton buttonFbJson;

  @NonNull
  public final MaterialButton buttonModeCafe;

  @NonNull
  public final MaterialButton buttonModeRetail;

  @NonNull
  public final MaterialButton buttonResetUrl;

  @NonNull
  public final MaterialButton buttonSaveCreds;

  @NonNull
  public final MaterialButton buttonSavePin;

  @NonNull
  public final MaterialButton buttonSaveUrl;

  @NonNull
  public final MaterialButton buttonTest;

  /**
   * The nine input fields are TextInputEditText; their declared types must match the layout, since
   * a different widget class at the same ID surfaces as a ClassCastException in bind.
   */
  @NonNull
  public final TextInputEditText inputApiKey;

  @NonNull
  public final TextInputEditText inputAppId;

  @NonNull
  public final TextInputEditText inputFbApiKey;

  @NonNull
  public final TextInputEditText inputFbAppId;

  @NonNull
  public final TextInputEditText inputFbJson;

  @NonNull
  public final TextInputEditText inputFbProject;

  @NonNull
  public final TextInputEditText inputFbSender;

  @NonNull
  public final TextInputEditText inputPin;

  @NonNull
  public final TextInputEditText inputUrl;

  @NonNull
  public final TextView textEffective;

  @NonNull
  public final TextView textModeNow;

  @NonNull
  public final TextView textTest;

  /**
   * Private so bind is the only constructor caller, which is why no field can be null; the
   * twenty-four view arguments must stay in the same order as the call at the end of bind.
   */
  private ActivityHiddenAdminBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonBuiltIn, @NonNull MaterialButton buttonClose,
      @NonNull MaterialButton buttonFbApply, @NonNull MaterialButton buttonFbClear,
      @NonNull MaterialButton buttonFbJson, @NonNull MaterialButton buttonModeCafe,
      @NonNull MaterialButton buttonModeRetail, @NonNull MaterialButton buttonResetUrl,
      @NonNull MaterialButton buttonSaveCreds, @NonNull MaterialButton buttonSavePin,
      @NonNull MaterialButton buttonSaveUrl, @NonNull MaterialButton buttonTest,
      @NonNull TextInputEditText inputApiKey, @NonNull TextInputEditText inputAppId,
      @NonNull TextInputEditText inputFbApiKey, @NonNull TextInputEditText inputFbAppId,
      @NonNull TextInputEditText inputFbJson, @NonNull TextInputEditText inputFbProject,
      @NonNull TextInputEditText inputFbSender, @NonNull TextInputEditText inputPin,
      @NonNull TextInputEditText inputUrl, @NonNull TextView textEffective,
      @NonNull TextView textModeNow, @NonNull TextView textTest) {
    this.rootView = rootView;
    this.buttonBuiltIn = buttonBuiltIn;
    this.buttonClose = buttonClose;
    this.buttonFbApply = buttonFbApply;
    this.buttonFbClear = buttonFbClear;
    this.buttonFbJson = buttonFbJson;
    this.buttonModeCafe = buttonModeCafe;
    this.buttonModeRetail = buttonModeRetail;
    this.buttonResetUrl = buttonResetUrl;
    this.buttonSaveCreds = buttonSaveCreds;
    this.buttonSavePin = buttonSavePin;
    this.buttonSaveUrl = buttonSaveUrl;
    this.buttonTest = buttonTest;
    this.inputApiKey = inputApiKey;
    this.inputAppId = inputAppId;
    this.inputFbApiKey = inputFbApiKey;
    this.inputFbAppId = inputFbAppId;
    this.inputFbJson = inputFbJson;
    this.inputFbProject = inputFbProject;
    this.inputFbSender = inputFbSender;
    this.inputPin = inputPin;
    this.inputUrl = inputUrl;
    this.textEffective = textEffective;
    this.textModeNow = textModeNow;
    this.textTest = textTest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view passed to bind, already typed as LinearLayout, not any parent it may have
    // been added to.
    return rootView;
  }

  @NonNull
  public static ActivityHiddenAdminBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment; the resulting root has no parent and no
    // generated LayoutParams until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHiddenAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the inflater returns the layout root rather than the parent,
    // which is the view bind must search and cast.
    View root = inflater.inflate(R.layout.activity_hidden_admin, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null; a null parent here throws
      // NullPointerException. When false, parent is used only by the inflater to build the root's
      // LayoutParams.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHiddenAdminBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so that a missing view can be reported by resource name.
    int id;
    // Every lookup assigns id before searching, so a break out of this block always leaves id
    // naming the view that was not found; the lookups run in a fixed order and stop at the first
    // failure.
    missingId: {
      id = R.id.buttonBuiltIn;
      MaterialButton buttonBuiltIn = ViewBindings.findChildViewById(rootView, id);
      // Example: if the layout has no buttonBuiltIn, id is R.id.buttonBuiltIn at this break, the
      // remaining twenty-three lookups are skipped, and the thrown message names that view.
      if (buttonBuiltIn == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      MaterialButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonFbApply;
      MaterialButton buttonFbApply = ViewBindings.findChildViewById(rootView, id);
      if (buttonFbApply == null) {
        break missingId;
      }

      id = R.id.buttonFbClear;
      MaterialButton buttonFbClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonFbClear == null) {
        break missingId;
      }

      id = R.id.buttonFbJson;
      MaterialButton buttonFbJson = ViewBindings.findChildViewById(rootView, id);
      if (buttonFbJson == null) {
        break missingId;
      }

      id = R.id.buttonModeCafe;
      MaterialButton buttonModeCafe = ViewBindings.findChildViewById(rootView, id);
      if (buttonModeCafe == null) {
        break missingId;
      }

      id = R.id.buttonModeRetail;
      MaterialButton buttonModeRetail = ViewBindings.findChildViewById(rootView, id);
      if (buttonModeRetail == null) {
        break missingId;
      }

      id = R.id.buttonResetUrl;
      MaterialButton buttonResetUrl = ViewBindings.findChildViewById(rootView, id);
      if (buttonResetUrl == null) {
        break missingId;
      }

      id = R.id.buttonSaveCreds;
      MaterialButton buttonSaveCreds = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveCreds == null) {
        break missingId;
      }

      id = R.id.buttonSavePin;
      MaterialButton buttonSavePin = ViewBindings.findChildViewById(rootView, id);
      if (buttonSavePin == null) {
        break missingId;
      }

      id = R.id.buttonSaveUrl;
      MaterialButton buttonSaveUrl = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveUrl == null) {
        break missingId;
      }

      id = R.id.buttonTest;
      MaterialButton buttonTest = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest == null) {
        break missingId;
      }

      // The lookups continue in the same order as the fields are declared; changing the order
      // changes which view is reported when several are missing, but not the outcome when all are
      // present.
      id = R.id.inputApiKey;
      TextInputEditText inputApiKey = ViewBindings.findChildViewById(rootView, id);
      if (inputApiKey == null) {
        break missingId;
      }

      id = R.id.inputAppId;
      TextInputEditText inputAppId = ViewBindings.findChildViewById(rootView, id);
      if (inputAppId == null) {
        break missingId;
      }

      id = R.id.inputFbApiKey;
      TextInputEditText inputFbApiKey = ViewBindings.findChildViewById(rootView, id);
      if (inputFbApiKey == null) {
        break missingId;
      }

      id = R.id.inputFbAppId;
      TextInputEditText inputFbAppId = ViewBindings.findChildViewById(rootView, id);
      if (inputFbAppId == null) {
        break missingId;
      }

      id = R.id.inputFbJson;
      TextInputEditText inputFbJson = ViewBindings.findChildViewById(rootView, id);
      if (inputFbJson == null) {
        break missingId;
      }

      id = R.id.inputFbProject;
      TextInputEditText inputFbProject = ViewBindings.findChildViewById(rootView, id);
      if (inputFbProject == null) {
        break missingId;
      }

      id = R.id.inputFbSender;
      TextInputEditText inputFbSender = ViewBindings.findChildViewById(rootView, id);
      if (inputFbSender == null) {
        break missingId;
      }

      id = R.id.inputPin;
      TextInputEditText inputPin = ViewBindings.findChildViewById(rootView, id);
      if (inputPin == null) {
        break missingId;
      }

      id = R.id.inputUrl;
      TextInputEditText inputUrl = ViewBindings.findChildViewById(rootView, id);
      if (inputUrl == null) {
        break missingId;
      }

      id = R.id.textEffective;
      TextView textEffective = ViewBindings.findChildViewById(rootView, id);
      if (textEffective == null) {
        break missingId;
      }

      id = R.id.textModeNow;
      TextView textModeNow = ViewBindings.findChildViewById(rootView, id);
      if (textModeNow == null) {
        break missingId;
      }

      id = R.id.textTest;
      TextView textTest = ViewBindings.findChildViewById(rootView, id);
      if (textTest == null) {
        break missingId;
      }

      // Reached only after all twenty-four views were found; the LinearLayout cast is the last
      // step, so a wrong root type produces a ClassCastException rather than the missing-view
      // message.
      return new ActivityHiddenAdminBinding((LinearLayout) rootView, buttonBuiltIn, buttonClose,
          buttonFbApply, buttonFbClear, buttonFbJson, buttonModeCafe, buttonModeRetail,
          buttonResetUrl, buttonSaveCreds, buttonSavePin, buttonSaveUrl, buttonTest, inputApiKey,
          inputAppId, inputFbApiKey, inputFbAppId, inputFbJson, inputFbProject, inputFbSender,
          inputPin, inputUrl, textEffective, textModeNow, textTest);
    }
    // getResourceName maps the saved numeric id to its full package:type/entry name, so the
    // exception text identifies the missing view by name instead of by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
