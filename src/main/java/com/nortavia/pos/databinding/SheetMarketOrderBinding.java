/*
 * Binds the market order sheet to typed references for its submit button, four text input fields
 * and summary text. The inflate overloads create the view tree from the layout and hand its root
 * to bind. bind looks up each of the six children by id in a fixed sequence. It returns a binding
 * only if all are present; otherwise it throws, naming the first id that failed. The fields are
 * final, so a binding cannot be pointed at a different tree once created, and getRoot returns the
 * NestedScrollView root.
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
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;

public final class SheetMarketOrderBinding implements ViewBinding {
  /**
   * Root of the sheet; callers reach it only through getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton buttonSubmitOrder;

  @NonNull
  public final TextInputEditText inputOrderAddress;

  @NonNull
  public final TextInputEditText inputOrderName;

  @NonNull
  public final TextInputEditText inputOrderNote;

  @NonNull
  public final TextInputEditText inputOrderPhone;

  @NonNull
  public final TextView textOrderSummary;

  /**
   * Private; bind is the one place that constructs instances, after every lookup succeeded.
   */
  private SheetMarketOrderBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton buttonSubmitOrder, @NonNull TextInputEditText inputOrderAddress,
      @NonNull TextInputEditText inputOrderName, @NonNull TextInputEditText inputOrderNote,
      @NonNull TextInputEditText inputOrderPhone, @NonNull TextView textOrderSummary) {
    this.rootView = rootView;
    this.buttonSubmitOrder = buttonSubmitOrder;
    this.inputOrderAddress = inputOrderAddress;
    this.inputOrderName = inputOrderName;
    this.inputOrderNote = inputOrderNote;
    this.inputOrderPhone = inputOrderPhone;
    this.textOrderSummary = textOrderSummary;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetMarketOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so it is not attached and gets no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetMarketOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and addView attaches afterwards when requested. Both
    // overloads therefore share one bind call.
    View root = inflater.inflate(R.layout.sheet_market_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetMarketOrderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The checks run submit button, address, name, note, phone, summary. If the phone and summary
    // views were both absent, only inputOrderPhone is reported.
    missingId: {
      id = R.id.buttonSubmitOrder;
      MaterialButton buttonSubmitOrder = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmitOrder == null) {
        break missingId;
      }

      id = R.id.inputOrderAddress;
      TextInputEditText inputOrderAddress = ViewBindings.findChildViewById(rootView, id);
      if (inputOrderAddress == null) {
        break missingId;
      }

      id = R.id.inputOrderName;
      TextInputEditText inputOrderName = ViewBindings.findChildViewById(rootView, id);
      if (inputOrderName == null) {
        break missingId;
      }

      id = R.id.inputOrderNote;
      TextInputEditText inputOrderNote = ViewBindings.findChildViewById(rootView, id);
      if (inputOrderNote == null) {
        break missingId;
      }

      id = R.id.inputOrderPhone;
      TextInputEditText inputOrderPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputOrderPhone == null) {
        break missingId;
      }

      id = R.id.textOrderSummary;
      TextView textOrderSummary = ViewBindings.findChildViewById(rootView, id);
      if (textOrderSummary == null) {
        break missingId;
      }

      // The cast demands a NestedScrollView root; a different root type throws ClassCastException
      // here.
      return new SheetMarketOrderBinding((NestedScrollView) rootView, buttonSubmitOrder,
          inputOrderAddress, inputOrderName, inputOrderNote, inputOrderPhone, textOrderSummary);
    }
    // getResourceName gives the readable package:id/name form used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
