/*
 * Gives typed, named access to the views of the unlock screen layout, whose root must be a
 * LinearLayout. Both inflate overloads inflate R.layout.activity_unlock and end in bind. bind
 * looks up each of the 25 required children by id, in the order the fields are declared, and stops
 * at the first one not found. On success it calls the private constructor, so a returned binding
 * holds a non-null reference for every field. On failure it throws with the resource name of the
 * missing id, and no binding is built.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.nortavia.pos.R;

public final class ActivityUnlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView buttonFingerprint;

  @NonNull
  public final MaterialButton buttonSignOut;

  @NonNull
  public final MaterialButton buttonUnlock;

  @NonNull
  public final TextInputEditText inputPin;

  @NonNull
  public final TextView key0;

  @NonNull
  public final TextView key1;

  @NonNull
  public final TextView key2;

  @NonNull
  public final TextView key3;

  @NonNull
  public final TextView key4;

  @NonNull
  public final TextView key5;

  @NonNull
  public final TextView key6;

  @NonNull
  public final TextView key7;

  @NonNull
  public final TextView key8;

  @NonNull
  public final TextView key9;

  @NonNull
  public final TextView keyDel;

  @NonNull
  public final TextInputLayout layoutPin;

  @NonNull
  public final View pinDot1;

  @NonNull
  public final View pinDot2;

  @NonNull
  public final View pinDot3;

  @NonNull
  public final View pinDot4;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textPinHint;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textUser;

  @NonNull
  public final FrameLayout unlockLogoTile;

  /**
   * Reached only from bind once all 25 lookups have passed; it just stores the references, which
   * never change afterwards.
   */
  private ActivityUnlockBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView buttonFingerprint, @NonNull MaterialButton buttonSignOut,
      @NonNull MaterialButton buttonUnlock, @NonNull TextInputEditText inputPin,
      @NonNull TextView key0, @NonNull TextView key1, @NonNull TextView key2, @NonNull TextView key3,
      @NonNull TextView key4, @NonNull TextView key5, @NonNull TextView key6, @NonNull TextView key7,
      @NonNull TextView key8, @NonNull TextView key9, @NonNull TextView keyDel,
      @NonNull TextInputLayout layoutPin, @NonNull View pinDot1, @NonNull View pinDot2,
      @NonNull View pinDot3, @NonNull View pinDot4, @NonNull ProgressBar progress,
      @NonNull TextView textPinHint, @NonNull TextView textStatus, @NonNull TextView textUser,
      @NonNull FrameLayout unlockLogoTile) {
    this.rootView = rootView;
    this.buttonFingerprint = buttonFingerprint;
    this.buttonSignOut = buttonSignOut;
    this.buttonUnlock = buttonUnlock;
    this.inputPin = inputPin;
    this.key0 = key0;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.keyDel = keyDel;
    this.layoutPin = layoutPin;
    this.pinDot1 = pinDot1;
    this.pinDot2 = pinDot2;
    this.pinDot3 = pinDot3;
    this.pinDot4 = pinDot4;
    this.progress = progress;
    this.textPinHint = textPinHint;
    this.textStatus = textStatus;
    this.textUser = textUser;
    this.unlockLogoTile = unlockLogoTile;
  }

  /**
   * Returns the same object given to bind, already typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static ActivityUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater size the root from the parent's
    // layout params without adding it; adding is done below only on request.
    View root = inflater.inflate(R.layout.activity_unlock, parent, false);
    // When attachToParent is true the parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound only after it is attached, so a missing view throws after the root has
    // joined the parent.
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout and must contain every id below. The root's type is checked
   * only by the final cast, so a missing child is reported before a wrong root type.
   */
  @NonNull
  public static ActivityUnlockBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id, which is reported below.
    int id;
    missingId: {
      // Setting id first keeps it equal to the view being looked up, which is what the error
      // message after the block relies on.
      id = R.id.buttonFingerprint;
      ImageView buttonFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (buttonFingerprint == null) {
        break missingId;
      }

      id = R.id.buttonSignOut;
      MaterialButton buttonSignOut = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignOut == null) {
        break missingId;
      }

      id = R.id.buttonUnlock;
      MaterialButton buttonUnlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonUnlock == null) {
        break missingId;
      }

      id = R.id.inputPin;
      // Found by its own id at any depth below the root; being nested inside the TextInputLayout
      // looked up later does not change the lookup order or the result.
      TextInputEditText inputPin = ViewBindings.findChildViewById(rootView, id);
      if (inputPin == null) {
        break missingId;
      }

      id = R.id.key0;
      // The ten digit keys and the delete key are looked up one by one; if several are missing,
      // only the first in this order is named in the error.
      TextView key0 = ViewBindings.findChildViewById(rootView, id);
      if (key0 == null) {
        break missingId;
      }

      id = R.id.key1;
      TextView key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key2;
      TextView key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key3;
      TextView key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key4;
      TextView key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key5;
      TextView key5 = ViewBindings.findChildViewById(rootView, id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key6;
      TextView key6 = ViewBindings.findChildViewById(rootView, id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key7;
      TextView key7 = ViewBindings.findChildViewById(rootView, id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key8;
      TextView key8 = ViewBindings.findChildViewById(rootView, id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key9;
      TextView key9 = ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      id = R.id.keyDel;
      TextView keyDel = ViewBindings.findChildViewById(rootView, id);
      if (keyDel == null) {
        break missingId;
      }

      id = R.id.layoutPin;
      TextInputLayout layoutPin = ViewBindings.findChildViewById(rootView, id);
      if (layoutPin == null) {
        break missingId;
      }

      id = R.id.pinDot1;
      View pinDot1 = ViewBindings.findChildViewById(rootView, id);
      if (pinDot1 == null) {
        break missingId;
      }

      id = R.id.pinDot2;
      View pinDot2 = ViewBindings.findChildViewById(rootView, id);
      if (pinDot2 == null) {
        break missingId;
      }

      id = R.id.pinDot3;
      View pinDot3 = ViewBindings.findChildViewById(rootView, id);
      if (pinDot3 == null) {
        break missingId;
      }

      id = R.id.pinDot4;
      View pinDot4 = ViewBindings.findChildViewById(rootView, id);
      if (pinDot4 == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textPinHint;
      TextView textPinHint = ViewBindings.findChildViewById(rootView, id);
      if (textPinHint == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.textUser;
      TextView textUser = ViewBindings.findChildViewById(rootView, id);
      if (textUser == null) {
        break missingId;
      }

      id = R.id.unlockLogoTile;
      FrameLayout unlockLogoTile = ViewBindings.findChildViewById(rootView, id);
      if (unlockLogoTile == null) {
        break missingId;
      }

      // The root cast happens only here, after every child was found; a root that is not a
      // LinearLayout fails with ClassCastException, not the missing-view error.
      return new ActivityUnlockBinding((LinearLayout) rootView, buttonFingerprint, buttonSignOut,
          buttonUnlock, inputPin, key0, key1, key2, key3, key4, key5, key6, key7, key8, key9, keyDel,
          layoutPin, pinDot1, pinDot2, pinDot3, pinDot4, progress, textPinHint, textStatus, textUser,
          unlockLogoTile);
    }
    // id still holds the last id tried, which is the missing one. The message carries the full
    // resource name, for example "com.nortavia.pos:id/keyDel".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing ends bind with no binding, so a caller never receives an instance with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
