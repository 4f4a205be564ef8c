/*
 * Wraps the contact sheet layout and holds typed references to its two buttons, the reason chip
 * group, the message field, the support number text and the accent view, so callers need no id
 * lookups of their own. Both inflate overloads inflate the layout and pass the root to bind. bind
 * resolves each child by id in a fixed order and builds an instance only when all six are found;
 * otherwise it throws, naming the first missing id. The references are final and set once, so a
 * binding stays tied to the view tree it was built from.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;

public final class SheetContactBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and returned by getRoot as a NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton buttonCopyNumber;

  @NonNull
  public final MaterialButton buttonWhatsapp;

  @NonNull
  public final ChipGroup chipReasons;

  @NonNull
  public final TextInputEditText inputMessage;

  @NonNull
  public final TextView textSupportNumber;

  @NonNull
  public final View viewAccentDot;

  /**
   * Private, so the only way to get an instance is through bind, after every view has been found.
   */
  private SheetContactBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton buttonCopyNumber, @NonNull MaterialButton buttonWhatsapp,
      @NonNull ChipGroup chipReasons, @NonNull TextInputEditText inputMessage,
      @NonNull TextView textSupportNumber, @NonNull View viewAccentDot) {
    this.rootView = rootView;
    this.buttonCopyNumber = buttonCopyNumber;
    this.buttonWhatsapp = buttonWhatsapp;
    this.chipReasons = chipReasons;
    this.inputMessage = inputMessage;
    this.textSupportNumber = textSupportNumber;
    this.viewAccentDot = viewAccentDot;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetContactBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are generated from it. Attaching
    // happens separately through addView, so both paths reach bind with the same
    // detached-then-attached root.
    View root = inflater.inflate(R.layout.sheet_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetContactBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The lookups stop at the first null, so only one id is reported even when several views are
    // absent. The block is left normally only through the return.
    missingId: {
      id = R.id.buttonCopyNumber;
      MaterialButton buttonCopyNumber = ViewBindings.findChildViewById(rootView, id);
      if (buttonCopyNumber == null) {
        break missingId;
      }

      id = R.id.buttonWhatsapp;
      MaterialButton buttonWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (buttonWhatsapp == null) {
        break missingId;
      }

      id = R.id.chipReasons;
      ChipGroup chipReasons = ViewBindings.findChildViewById(rootView, id);
      if (chipReasons == null) {
        break missingId;
      }

      id = R.id.inputMessage;
      TextInputEditText inputMessage = ViewBindings.findChildViewById(rootView, id);
      if (inputMessage == null) {
        break missingId;
      }

      id = R.id.textSupportNumber;
      TextView textSupportNumber = ViewBindings.findChildViewById(rootView, id);
      if (textSupportNumber == null) {
        break missingId;
      }

      id = R.id.viewAccentDot;
      View viewAccentDot = ViewBindings.findChildViewById(rootView, id);
      if (viewAccentDot == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a NestedScrollView. Any other root type fails
      // here with a ClassCastException, even though all six children were found.
      return new SheetContactBinding((NestedScrollView) rootView, buttonCopyNumber, buttonWhatsapp,
          chipReasons, inputMessage, textSupportNumber, viewAccentDot);
    }
    // Converts the numeric id to its resource name for the message. For example, if only the
    // WhatsApp button is absent, the name is com.nortavia.pos:id/buttonWhatsapp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
