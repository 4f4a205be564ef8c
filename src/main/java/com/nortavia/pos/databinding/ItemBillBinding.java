/*
 * Wraps the item_bill layout, rooted in a MaterialCardView, giving typed access to four
 * MaterialButton and seven TextView children. inflate builds the tree and passes the root to bind.
 * bind resolves the eleven ids in a fixed order and builds the instance only if all are present;
 * the first absent id instead becomes a NullPointerException naming it. bind can also wrap a root
 * inflated elsewhere, and the final fields keep pointing at the same views.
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

/**
 * Carries no state beyond final view references, so one instance belongs to one inflated card and
 * its views.
 */
public final class ItemBillBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonDelete;

  @NonNull
  public final MaterialButton buttonReprint;

  @NonNull
  public final MaterialButton buttonShare;

  @NonNull
  public final MaterialButton buttonViewReceipt;

  @NonNull
  public final TextView textBillNote;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textDiscount;

  @NonNull
  public final TextView textInvoice;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textTotal;

  @NonNull
  public final TextView textType;

  /**
   * Only bind calls this, after every lookup returned non-null. The seven TextView parameters are
   * interchangeable to the compiler, so their order here and in bind must stay aligned.
   */
  private ItemBillBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton buttonDelete,
      @NonNull MaterialButton buttonReprint, @NonNull MaterialButton buttonShare,
      @NonNull MaterialButton buttonViewReceipt, @NonNull TextView textBillNote,
      @NonNull TextView textDate, @NonNull TextView textDiscount, @NonNull TextView textInvoice,
      @NonNull TextView textStatus, @NonNull TextView textTotal, @NonNull TextView textType) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.buttonReprint = buttonReprint;
    this.buttonShare = buttonShare;
    this.buttonViewReceipt = buttonViewReceipt;
    this.textBillNote = textBillNote;
    this.textDate = textDate;
    this.textDiscount = textDiscount;
    this.textInvoice = textInvoice;
    this.textStatus = textStatus;
    this.textTotal = textTotal;
    this.textType = textType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBillBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the card gets no LayoutParams from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBillBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater build LayoutParams of its type for the card. false keeps
    // the return value the card itself rather than parent.
    View root = inflater.inflate(R.layout.item_bill, parent, false);
    // Needs a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBillBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id as soon as a required view is missing.
    int id;
    // On a failed lookup, break leaves the block with id set to that lookup's id. If both textDate
    // and textTotal were absent, textDate would be named, since it is looked up first.
    missingId: {
      id = R.id.buttonDelete;
      // The result is cast to the declared type on assignment, so a view of another class under
      // this id throws ClassCastException, while a missing one gives null.
      MaterialButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.buttonReprint;
      MaterialButton buttonReprint = ViewBindings.findChildViewById(rootView, id);
      if (buttonReprint == null) {
        break missingId;
      }

      id = R.id.buttonShare;
      MaterialButton buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.buttonViewReceipt;
      MaterialButton buttonViewReceipt = ViewBindings.findChildViewById(rootView, id);
      if (buttonViewReceipt == null) {
        break missingId;
      }

      id = R.id.textBillNote;
      TextView textBillNote = ViewBindings.findChildViewById(rootView, id);
      if (textBillNote == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.textDiscount;
      TextView textDiscount = ViewBindings.findChildViewById(rootView, id);
      if (textDiscount == null) {
        break missingId;
      }

      id = R.id.textInvoice;
      TextView textInvoice = ViewBindings.findChildViewById(rootView, id);
      if (textInvoice == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.textTotal;
      TextView textTotal = ViewBindings.findChildViewById(rootView, id);
      if (textTotal == null) {
        break missingId;
      }

      id = R.id.textType;
      TextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      // Cast to MaterialCardView only after all children are found.
      return new ItemBillBinding((MaterialCardView) rootView, buttonDelete, buttonReprint,
          buttonShare, buttonViewReceipt, textBillNote, textDate, textDiscount, textInvoice,
          textStatus, textTotal, textType);
    }
    // Reached only through a break. The name comes from rootView's resources in package:type/entry
    // form, and an id unknown to them throws Resources.NotFoundException here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
