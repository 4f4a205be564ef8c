/*
 * Binds the product tile layout to typed fields: the root card, a nested image card, two image
 * views and seven text views. inflate builds the tree from item_product and passes its root to
 * bind. bind fills cardProductTile by casting the root and finds the other ten children by id, in
 * a fixed order. It throws with the resource name of the first missing child; otherwise the
 * returned instance keeps the same views for its lifetime.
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

import com.google.android.material.card.MaterialCardView;
import com.nortavia.pos.R;

public final class ItemProductBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView badgeFavorite;

  /**
   * The same object as rootView, since bind casts the root into this field.
   */
  @NonNull
  public final MaterialCardView cardProductTile;

  /**
   * A second card nested inside the tile and distinct from the root; it has its own id and must be
   * found by lookup.
   */
  @NonNull
  public final MaterialCardView frameImage;

  @NonNull
  public final ImageView imageProduct;

  @NonNull
  public final TextView textAddGlyph;

  @NonNull
  public final TextView textCartQtyBadge;

  @NonNull
  public final TextView textInitial;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textStockAlert;

  @NonNull
  public final TextView textUnavailable;

  private ItemProductBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView badgeFavorite, @NonNull MaterialCardView cardProductTile,
      @NonNull MaterialCardView frameImage, @NonNull ImageView imageProduct,
      @NonNull TextView textAddGlyph, @NonNull TextView textCartQtyBadge,
      @NonNull TextView textInitial, @NonNull TextView textName, @NonNull TextView textPrice,
      @NonNull TextView textStockAlert, @NonNull TextView textUnavailable) {
    this.rootView = rootView;
    this.badgeFavorite = badgeFavorite;
    this.cardProductTile = cardProductTile;
    this.frameImage = frameImage;
    this.imageProduct = imageProduct;
    this.textAddGlyph = textAddGlyph;
    this.textCartQtyBadge = textCartQtyBadge;
    this.textInitial = textInitial;
    this.textName = textName;
    this.textPrice = textPrice;
    this.textStockAlert = textStockAlert;
    this.textUnavailable = textUnavailable;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout attributes are not applied, so tiles in a grid should use
    // the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept detached here so bind always gets the layout's own root, with addView following only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with that view's id in `id`.
    int id;
    missingId: {
      id = R.id.badgeFavorite;
      // badgeFavorite is checked before the root is cast, so a layout missing this view reports
      // the missing id even when its root is also of the wrong type.
      ImageView badgeFavorite = ViewBindings.findChildViewById(rootView, id);
      if (badgeFavorite == null) {
        break missingId;
      }

      // The tile is the root itself and cannot be missing; a root that is not a MaterialCardView
      // throws ClassCastException here.
      MaterialCardView cardProductTile = (MaterialCardView) rootView;

      id = R.id.frameImage;
      // Typed as MaterialCardView; a different view type with this id makes this assignment throw
      // ClassCastException rather than leave the block.
      MaterialCardView frameImage = ViewBindings.findChildViewById(rootView, id);
      if (frameImage == null) {
        break missingId;
      }

      id = R.id.imageProduct;
      ImageView imageProduct = ViewBindings.findChildViewById(rootView, id);
      if (imageProduct == null) {
        break missingId;
      }

      id = R.id.textAddGlyph;
      TextView textAddGlyph = ViewBindings.findChildViewById(rootView, id);
      if (textAddGlyph == null) {
        break missingId;
      }

      id = R.id.textCartQtyBadge;
      TextView textCartQtyBadge = ViewBindings.findChildViewById(rootView, id);
      if (textCartQtyBadge == null) {
        break missingId;
      }

      id = R.id.textInitial;
      TextView textInitial = ViewBindings.findChildViewById(rootView, id);
      if (textInitial == null) {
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

      id = R.id.textStockAlert;
      TextView textStockAlert = ViewBindings.findChildViewById(rootView, id);
      if (textStockAlert == null) {
        break missingId;
      }

      id = R.id.textUnavailable;
      TextView textUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (textUnavailable == null) {
        break missingId;
      }

      // Reached only after all ten child lookups succeeded; the root is passed as both rootView
      // and cardProductTile.
      return new ItemProductBinding((MaterialCardView) rootView, badgeFavorite, cardProductTile,
          frameImage, imageProduct, textAddGlyph, textCartQtyBadge, textInitial, textName,
          textPrice, textStockAlert, textUnavailable);
    }
    // Resolves the id of the first missing child into its full name, for example
    // com.nortavia.pos:id/textStockAlert, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
