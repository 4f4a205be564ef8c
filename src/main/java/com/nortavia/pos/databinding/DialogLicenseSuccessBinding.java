/*
 * Binds the dialog_license_success layout. inflate builds the view tree and passes its root to
 * bind, which looks up the continue button and the duration and expiry text views beneath it and
 * then wraps them, together with the root, in a new instance. A missing id stops bind with an
 * exception that names that id, so a returned binding never holds a null field.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.nortavia.pos.R;

public final class DialogLicenseSuccessBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonContinue;

  @NonNull
  public final TextView textDuration;

  @NonNull
  public final TextView textExpiry;

  /**
   * Private, so bind is the only way to create an instance, and only after all three lookups
   * succeed.
   */
  private DialogLicenseSuccessBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonContinue, @NonNull TextView textDuration,
      @NonNull TextView textExpiry) {
    this.rootView = rootView;
    this.buttonContinue = buttonContinue;
    this.textDuration = textDuration;
    this.textExpiry = textExpiry;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLicenseSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLicenseSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater, so the returned root is the card itself, which bind
    // needs.
    View root = inflater.inflate(R.layout.dialog_license_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLicenseSuccessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in this order, and the first missing id among the three is the one
      // reported.
      id = R.id.buttonContinue;
      MaterialButton buttonContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }

      id = R.id.textDuration;
      TextView textDuration = ViewBindings.findChildViewById(rootView, id);
      if (textDuration == null) {
        break missingId;
      }

      id = R.id.textExpiry;
      TextView textExpiry = ViewBindings.findChildViewById(rootView, id);
      if (textExpiry == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException.
      return new DialogLicenseSuccessBinding((MaterialCardView) rootView, buttonContinue,
          textDuration, textExpiry);
    }
    // The resource name, in the form package:id/entryName, identifies which required view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
