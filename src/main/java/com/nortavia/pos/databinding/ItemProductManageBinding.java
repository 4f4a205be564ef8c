/*
 * Holds typed references to the views of one product-management row, so the code that fills the
 * row needs no repeated lookups. inflate builds the row from R.layout.item_product_manage and
 * passes the root to bind. bind finds each child by id. It then either returns a binding holding
 * all seven children or throws, naming the first id that is missing. The binding keeps no state
 * beyond these final references, so it stays tied to the one row view it was built from.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.nortavia.pos.R;

/**
 * Typed view references for one R.layout.item_product_manage row (the catalogue and inventory
 * lists), rooted at a MaterialCardView. All fields are final and non-null after bind.
 */
public final class ItemProductManageBinding implements ViewBinding {
  /**
   * The row root, returned by getRoot. It is typed as the card so callers need no cast.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonDelete;

  @NonNull
  public final MaterialButton buttonRestock;

  @NonNull
  public final ImageView imageProductThumb;

  @NonNull
  public final MaterialSwitch switchAvailable;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textStock;

  /**
   * Private: instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ItemProductManageBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonDelete, @NonNull MaterialButton buttonRestock,
      @NonNull ImageView imageProductThumb, @NonNull MaterialSwitch switchAvailable,
      @NonNull TextView textName, @NonNull TextView textPrice, @NonNull TextView textStock) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.buttonRestock = buttonRestock;
    this.imageProductThumb = imageProductThumb;
    this.switchAvailable = switchAvailable;
    this.textName = textName;
    this.textPrice = textPrice;
    this.textStock = textStock;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the row's root layout parameters are not resolved against any
   * container.
   */
  @NonNull
  public static ItemProductManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added afterwards only when asked. So with
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_product_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All seven ids must exist under rootView. The first absent one in the order below is reported.
   */
  @NonNull
  public static ItemProductManageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id as soon as a required view is missing.
    int id;
    // Leaving this labelled block means a lookup failed, and id then holds that view's resource id
    // for the error message. A complete set of views returns from inside the block and never
    // reaches the throw.
    missingId: {
      id = R.id.buttonDelete;
      MaterialButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.buttonRestock;
      MaterialButton buttonRestock = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestock == null) {
        break missingId;
      }

      id = R.id.imageProductThumb;
      ImageView imageProductThumb = ViewBindings.findChildViewById(rootView, id);
      if (imageProductThumb == null) {
        break missingId;
      }

      id = R.id.switchAvailable;
      MaterialSwitch switchAvailable = ViewBindings.findChildViewById(rootView, id);
      if (switchAvailable == null) {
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

      id = R.id.textStock;
      TextView textStock = ViewBindings.findChildViewById(rootView, id);
      if (textStock == null) {
        break missingId;
      }

      // The cast requires a MaterialCardView root.
      return new ItemProductManageBinding((MaterialCardView) rootView, buttonDelete, buttonRestock,
          imageProductThumb, switchAvailable, textName, textPrice, textStock);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view, e.g. ending in id/textPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
