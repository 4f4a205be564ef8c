/*
 * Holds one inflated activity_cloud_sync view tree and exposes its nineteen named views as public
 * final fields, so callers reach them without calling findViewById themselves. Instances come only
 * from bind: the two inflate overloads build the tree, attach it if asked, and pass its root to
 * bind. bind looks each view up in a fixed order. It either returns a binding with every field set
 * or throws on the first view it cannot find, so a returned binding never holds a null view.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;

public final class ActivityCloudSyncBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, as the ViewBinding interface requires; bind casts
   * the view it is given to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field's declared type must match the widget class used in the layout; findChildViewById
   * is generic, so a mismatch shows up in bind as a ClassCastException at the assignment rather
   * than as a null.
   */
  @NonNull
  public final ImageButton buttonBackCloud;

  @NonNull
  public final MaterialButton buttonCloudConnect;

  @NonNull
  public final MaterialButton buttonCloudDisconnect;

  @NonNull
  public final MaterialButton buttonCloudImport;

  @NonNull
  public final MaterialButton buttonCloudSyncNow;

  @NonNull
  public final MaterialButton buttonCloudUploadAll;

  @NonNull
  public final ImageView imageCloudState;

  @NonNull
  public final TextInputEditText inputCloudApiKey;

  @NonNull
  public final TextInputEditText inputCloudEndpoint;

  @NonNull
  public final LinearProgressIndicator progressCloud;

  @NonNull
  public final TextView textCloudDevice;

  @NonNull
  public final TextView textCloudHint;

  @NonNull
  public final TextView textCloudLastSync;

  @NonNull
  public final TextView textCloudLog;

  @NonNull
  public final TextView textCloudPending;

  @NonNull
  public final TextView textCloudPlan;

  @NonNull
  public final TextView textCloudStatus;

  @NonNull
  public final TextView textCloudUsage;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityCloudSyncBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonBackCloud, @NonNull MaterialButton buttonCloudConnect,
      @NonNull MaterialButton buttonCloudDisconnect, @NonNull MaterialButton buttonCloudImport,
      @NonNull MaterialButton buttonCloudSyncNow, @NonNull MaterialButton buttonCloudUploadAll,
      @NonNull ImageView imageCloudState, @NonNull TextInputEditText inputCloudApiKey,
      @NonNull TextInputEditText inputCloudEndpoint,
      @NonNull LinearProgressIndicator progressCloud, @NonNull TextView textCloudDevice,
      @NonNull TextView textCloudHint, @NonNull TextView textCloudLastSync,
      @NonNull TextView textCloudLog, @NonNull TextView textCloudPending,
      @NonNull TextView textCloudPlan, @NonNull TextView textCloudStatus,
      @NonNull TextView textCloudUsage, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonBackCloud = buttonBackCloud;
    this.buttonCloudConnect = buttonCloudConnect;
    this.buttonCloudDisconnect = buttonCloudDisconnect;
    this.buttonCloudImport = buttonCloudImport;
    this.buttonCloudSyncNow = buttonCloudSyncNow;
    this.buttonCloudUploadAll = buttonCloudUploadAll;
    this.imageCloudState = imageCloudState;
    this.inputCloudApiKey = inputCloudApiKey;
    this.inputCloudEndpoint = inputCloudEndpoint;
    this.progressCloud = progressCloud;
    this.textCloudDevice = textCloudDevice;
    this.textCloudHint = textCloudHint;
    this.textCloudLastSync = textCloudLastSync;
    this.textCloudLog = textCloudLog;
    this.textCloudPending = textCloudPending;
    this.textCloudPlan = textCloudPlan;
    this.textCloudStatus = textCloudStatus;
    this.textCloudUsage = textCloudUsage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This is the same view bind received, which is the layout's own root and not the parent
    // passed to inflate.
    return rootView;
  }

  @NonNull
  public static ActivityCloudSyncBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from, so the
    // root's XML layout attributes are not turned into LayoutParams until it is added to some
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCloudSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the returned View is the layout root itself
    // rather than the parent; attaching, when requested, is done by hand below so bind always
    // searches the right tree.
    View root = inflater.inflate(R.layout.activity_cloud_sync, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true; passing null with true
      // throws NullPointerException here before any lookup runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCloudSyncBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so that a missing view can be reported by resource name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the view that was missing; only the first missing view is reported even if several
    // are absent.
    missingId: {
      id = R.id.buttonBackCloud;
      ImageButton buttonBackCloud = ViewBindings.findChildViewById(rootView, id);
      // Example: if the layout lacks this button, control leaves the block here with id equal to
      // R.id.buttonBackCloud and none of the later eighteen lookups run.
      if (buttonBackCloud == null) {
        break missingId;
      }

      id = R.id.buttonCloudConnect;
      MaterialButton buttonCloudConnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloudConnect == null) {
        break missingId;
      }

      id = R.id.buttonCloudDisconnect;
      MaterialButton buttonCloudDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloudDisconnect == null) {
        break missingId;
      }

      id = R.id.buttonCloudImport;
      MaterialButton buttonCloudImport = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloudImport == null) {
        break missingId;
      }

      id = R.id.buttonCloudSyncNow;
      MaterialButton buttonCloudSyncNow = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloudSyncNow == null) {
        break missingId;
      }

      id = R.id.buttonCloudUploadAll;
      MaterialButton buttonCloudUploadAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloudUploadAll == null) {
        break missingId;
      }

      id = R.id.imageCloudState;
      ImageView imageCloudState = ViewBindings.findChildViewById(rootView, id);
      if (imageCloudState == null) {
        break missingId;
      }

      id = R.id.inputCloudApiKey;
      TextInputEditText inputCloudApiKey = ViewBindings.findChildViewById(rootView, id);
      if (inputCloudApiKey == null) {
        break missingId;
      }

      id = R.id.inputCloudEndpoint;
      TextInputEditText inputCloudEndpoint = ViewBindings.findChildViewById(rootView, id);
      if (inputCloudEndpoint == null) {
        break missingId;
      }

      id = R.id.progressCloud;
      LinearProgressIndicator progressCloud = ViewBindings.findChildViewById(rootView, id);
      if (progressCloud == null) {
        break missingId;
      }

      id = R.id.textCloudDevice;
      TextView textCloudDevice = ViewBindings.findChildViewById(rootView, id);
      if (textCloudDevice == null) {
        break missingId;
      }

      id = R.id.textCloudHint;
      TextView textCloudHint = ViewBindings.findChildViewById(rootView, id);
      if (textCloudHint == null) {
        break missingId;
      }

      id = R.id.textCloudLastSync;
      TextView textCloudLastSync = ViewBindings.findChildViewById(rootView, id);
      if (textCloudLastSync == null) {
        break missingId;
      }

      id = R.id.textCloudLog;
      TextView textCloudLog = ViewBindings.findChildViewById(rootView, id);
      if (textCloudLog == null) {
        break missingId;
      }

      id = R.id.textCloudPending;
      TextView textCloudPending = ViewBindings.findChildViewById(rootView, id);
      if (textCloudPending == null) {
        break missingId;
      }

      id = R.id.textCloudPlan;
      TextView textCloudPlan = ViewBindings.findChildViewById(rootView, id);
      if (textCloudPlan == null) {
        break missingId;
      }

      id = R.id.textCloudStatus;
      TextView textCloudStatus = ViewBindings.findChildViewById(rootView, id);
      if (textCloudStatus == null) {
        break missingId;
      }

      id = R.id.textCloudUsage;
      TextView textCloudUsage = ViewBindings.findChildViewById(rootView, id);
      if (textCloudUsage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed; the LinearLayout cast happens last, so a
      // layout whose root has another type fails here with ClassCastException instead of the
      // missing-view message.
      return new ActivityCloudSyncBinding((LinearLayout) rootView, buttonBackCloud,
          buttonCloudConnect, buttonCloudDisconnect, buttonCloudImport, buttonCloudSyncNow,
          buttonCloudUploadAll, imageCloudState, inputCloudApiKey, inputCloudEndpoint,
          progressCloud, textCloudDevice, textCloudHint, textCloudLastSync, textCloudLog,
          textCloudPending, textCloudPlan, textCloudStatus, textCloudUsage, toolbar);
    }
    // Turns the numeric id saved before the break into its full package:type/entry resource name,
    // so the message says which view the layout lacks, for example a name ending in
    // id/buttonCloudConnect.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
