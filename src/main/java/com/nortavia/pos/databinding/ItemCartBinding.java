/*
 * Wraps the item_cart layout, rooted in a LinearLayout, giving typed fields for ten child views.
 * inflate creates the tree, optionally attaches it and passes the root to bind. bind resolves each
 * id in order and constructs the instance only when none is missing; otherwise the first missing
 * id is reported in a NullPointerException. buttonMinus and buttonPlus are bound as TextView and
 * buttonDelete as ImageView, so the layout must use those classes or their subclasses under those
 * ids.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortavia.pos.R;

/**
 * All fields are final and assigned once, so an instance stays tied to one inflated row and its
 * views.
 */
public final class ItemCartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView buttonDelete;

  @NonNull
  public final TextView buttonMinus;

  @NonNull
  public final TextView buttonPlus;

  @NonNull
  public final LinearLayout cartQuantity;

  @NonNull
  public final ImageView imageProduct;

  @NonNull
  public final TextView textCartInitial;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textQty;

  @NonNull
  public final TextView textTotal;

  /**
   * Private and called only from bind after every lookup succeeded. The TextView parameters would
   * accept each other's views, so argument order must stay matched to the call in bind.
   */
  private ItemCartBinding(@NonNull LinearLayout rootView, @NonNull ImageView buttonDelete,
      @NonNull TextView buttonMinus, @NonNull TextView buttonPlus, @NonNull LinearLayout cartQuantity,
      @NonNull ImageView imageProduct, @NonNull TextView textCartInitial, @NonNull TextView textName,
      @NonNull TextView textPrice, @NonNull TextView textQty, @NonNull TextView textTotal) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.buttonMinus = buttonMinus;
    this.buttonPlus = buttonPlus;
    this.cartQuantity = cartQuantity;
    this.imageProduct = imageProduct;
    this.textCartInitial = textCartInitial;
    this.textName = textName;
    this.textPrice = textPrice;
    this.textQty = textQty;
    this.textTotal = textTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the returned view the layout's own root rather than parent. parent only lends
    // LayoutParams, and attachToParent true needs it non-null for addView below.
    View root = inflater.inflate(R.layout.item_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCartBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id as soon as a required view is missing.
    int id;
    // A null lookup jumps out of this block with id left at that lookup. If buttonMinus and
    // textQty were both absent, buttonMinus would be named, since it is tried first.
    missingId: {
      id = R.id.buttonDelete;
      // Bound as an ImageView here, while the same id name is bound as MaterialButton for
      // item_bill. R.id holds one value per name, so each layout's own binding decides the class
      // it expects.
      ImageView buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.buttonMinus;
      TextView buttonMinus = ViewBindings.findChildViewById(rootView, id);
      if (buttonMinus == null) {
        break missingId;
      }

      id = R.id.buttonPlus;
      TextView buttonPlus = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlus == null) {
        break missingId;
      }

      id = R.id.cartQuantity;
      LinearLayout cartQuantity = ViewBindings.findChildViewById(rootView, id);
      if (cartQuantity == null) {
        break missingId;
      }

      id = R.id.imageProduct;
      ImageView imageProduct = ViewBindings.findChildViewById(rootView, id);
      if (imageProduct == null) {
        break missingId;
      }

      id = R.id.textCartInitial;
      TextView textCartInitial = ViewBindings.findChildViewById(rootView, id);
      if (textCartInitial == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textPrice;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.textQty;
      TextView textQty = ViewBindings.findChildViewById(rootView, id);
      if (textQty == null) {
        break missingId;
      }

      id = R.id.textTotal;
      TextView textTotal = ViewBindings.findChildViewById(rootView, id);
      if (textTotal == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, after all ten children were found.
      return new ItemCartBinding((LinearLayout) rootView, buttonDelete, buttonMinus, buttonPlus,
          cartQuantity, imageProduct, textCartInitial, textName, textPrice, textQty, textTotal);
    }
    // getResourceName yields the package:type/entry form of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
