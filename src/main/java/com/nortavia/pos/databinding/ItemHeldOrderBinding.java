/*
 * Gives typed access to the six child views of the held order card: two buttons and four text
 * views. inflate builds the tree from item_held_order and passes its root to bind. bind looks up
 * each child by id, stopping at the first one that is missing and throwing with its resource name;
 * otherwise it returns an instance whose fields never change afterwards.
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

public final class ItemHeldOrderBinding implements ViewBinding {
  /**
   * The card root itself, kept private and exposed through getRoot with its card type.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as MaterialButton, so a plain Button carrying this id in the layout fails with
   * ClassCastException at the lookup in bind rather than returning null.
   */
  @NonNull
  public final MaterialButton buttonHeldDelete;

  @NonNull
  public final MaterialButton buttonHeldResume;

  @NonNull
  public final TextView textHeldIndex;

  @NonNull
  public final TextView textHeldLabel;

  @NonNull
  public final TextView textHeldMeta;

  @NonNull
  public final TextView textHeldTotal;

  private ItemHeldOrderBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonHeldDelete, @NonNull MaterialButton buttonHeldResume,
      @NonNull TextView textHeldIndex, @NonNull TextView textHeldLabel,
      @NonNull TextView textHeldMeta, @NonNull TextView textHeldTotal) {
    this.rootView = rootView;
    this.buttonHeldDelete = buttonHeldDelete;
    this.buttonHeldResume = buttonHeldResume;
    this.textHeldIndex = textHeldIndex;
    this.textHeldLabel = textHeldLabel;
    this.textHeldMeta = textHeldMeta;
    this.textHeldTotal = textHeldTotal;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeldOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root's layout attributes are not applied; use the
    // other overload when a container is at hand.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeldOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters; attaching is a separate addView step
    // that happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_held_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeldOrderBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with that view's id in `id`.
    int id;
    missingId: {
      id = R.id.buttonHeldDelete;
      // Each lookup yields null for an absent id, and the first null leaves the block, so later
      // ids are never searched.
      MaterialButton buttonHeldDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonHeldDelete == null) {
        break missingId;
      }

      id = R.id.buttonHeldResume;
      MaterialButton buttonHeldResume = ViewBindings.findChildViewById(rootView, id);
      if (buttonHeldResume == null) {
        break missingId;
      }

      id = R.id.textHeldIndex;
      TextView textHeldIndex = ViewBindings.findChildViewById(rootView, id);
      if (textHeldIndex == null) {
        break missingId;
      }

      id = R.id.textHeldLabel;
      TextView textHeldLabel = ViewBindings.findChildViewById(rootView, id);
      if (textHeldLabel == null) {
        break missingId;
      }

      id = R.id.textHeldMeta;
      TextView textHeldMeta = ViewBindings.findChildViewById(rootView, id);
      if (textHeldMeta == null) {
        break missingId;
      }

      id = R.id.textHeldTotal;
      TextView textHeldTotal = ViewBindings.findChildViewById(rootView, id);
      if (textHeldTotal == null) {
        break missingId;
      }

      // Only reached with all six views found; the root cast fails with ClassCastException if the
      // layout's top element is not a card.
      return new ItemHeldOrderBinding((MaterialCardView) rootView, buttonHeldDelete, buttonHeldResume,
          textHeldIndex, textHeldLabel, textHeldMeta, textHeldTotal);
    }
    // Example: if only textHeldMeta is missing, the message ends with the full resource name, such
    // as com.nortavia.pos:id/textHeldMeta.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
