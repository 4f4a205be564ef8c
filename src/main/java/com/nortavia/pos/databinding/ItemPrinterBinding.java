/*
 * Binds the printer list row to typed fields: a radio button and two text views under a horizontal
 * or vertical LinearLayout root. inflate builds the tree from item_printer and bind looks up the
 * three children by id. bind either returns a filled instance or throws, naming the first id it
 * could not find.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortavia.pos.R;

public final class ItemPrinterBinding implements ViewBinding {
  /**
   * The row's root, returned by getRoot as LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioSelected;

  @NonNull
  public final TextView textMac;

  @NonNull
  public final TextView textName;

  private ItemPrinterBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton radioSelected, @NonNull TextView textMac, @NonNull TextView textName) {
    this.rootView = rootView;
    this.radioSelected = radioSelected;
    this.textMac = textMac;
    this.textName = textName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching happens afterwards through addView,
    // and only when asked.
    View root = inflater.inflate(R.layout.item_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrinterBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with that view's id in `id`.
    int id;
    missingId: {
      id = R.id.radioSelected;
      // Null here means no view below the root has this id, and the remaining lookups are skipped.
      RadioButton radioSelected = ViewBindings.findChildViewById(rootView, id);
      if (radioSelected == null) {
        break missingId;
      }

      id = R.id.textMac;
      TextView textMac = ViewBindings.findChildViewById(rootView, id);
      if (textMac == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // The root is cast last, so a missing child is reported before a wrong root type would be.
      return new ItemPrinterBinding((LinearLayout) rootView, radioSelected, textMac, textName);
    }
    // Example: with textMac absent, the message names com.nortavia.pos:id/textMac.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
