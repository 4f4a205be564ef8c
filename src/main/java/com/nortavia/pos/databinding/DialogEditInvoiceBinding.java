/*
 * Holds typed references to the two views of the dialog_edit_invoice layout, a TextInputEditText
 * and a TextView. inflate creates the root and passes it to bind, which fetches both children by
 * id and throws on the first one that is absent.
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

import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;

public final class DialogEditInvoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputInvoiceNumber;

  @NonNull
  public final TextView textInvoiceCurrentHint;

  private DialogEditInvoiceBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputInvoiceNumber, @NonNull TextView textInvoiceCurrentHint) {
    this.rootView = rootView;
    this.inputInvoiceNumber = inputInvoiceNumber;
    this.textInvoiceCurrentHint = textInvoiceCurrentHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_edit_invoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditInvoiceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // inputInvoiceNumber is checked first, so if both views are missing the message names
    // inputInvoiceNumber.
    missingId: {
      id = R.id.inputInvoiceNumber;
      TextInputEditText inputInvoiceNumber = ViewBindings.findChildViewById(rootView, id);
      if (inputInvoiceNumber == null) {
        break missingId;
      }

      id = R.id.textInvoiceCurrentHint;
      TextView textInvoiceCurrentHint = ViewBindings.findChildViewById(rootView, id);
      if (textInvoiceCurrentHint == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogEditInvoiceBinding((LinearLayout) rootView, inputInvoiceNumber,
          textInvoiceCurrentHint);
    }
    // id holds the first missing view's id; the message reads "Missing required view with ID: "
    // followed by its package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
