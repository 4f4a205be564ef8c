/*
 * Binds the plan card layout to typed fields: the card, a container for features and five text
 * views. inflate builds the tree from item_plan, and bind fills the fields. The root card is
 * stored twice, as rootView and as cardPlan; the other six are children found by id in a fixed
 * order. bind throws on the first child that is missing, so an instance always has every field
 * set.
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

import com.google.android.material.card.MaterialCardView;
import com.nortavia.pos.R;

public final class ItemPlanBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The same instance as rootView, taken by cast in bind rather than looked up.
   */
  @NonNull
  public final MaterialCardView cardPlan;

  /**
   * A LinearLayout, so callers can add feature views to it; a layout that puts a different view
   * type under this id makes bind throw ClassCastException instead of returning.
   */
  @NonNull
  public final LinearLayout containerFeatures;

  @NonNull
  public final TextView textPlanCycle;

  @NonNull
  public final TextView textPlanName;

  @NonNull
  public final TextView textPlanPrice;

  @NonNull
  public final TextView textPlanTag;

  @NonNull
  public final TextView textPlanTagline;

  private ItemPlanBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cardPlan,
      @NonNull LinearLayout containerFeatures, @NonNull TextView textPlanCycle,
      @NonNull TextView textPlanName, @NonNull TextView textPlanPrice,
      @NonNull TextView textPlanTag, @NonNull TextView textPlanTagline) {
    this.rootView = rootView;
    this.cardPlan = cardPlan;
    this.containerFeatures = containerFeatures;
    this.textPlanCycle = textPlanCycle;
    this.textPlanName = textPlanName;
    this.textPlanPrice = textPlanPrice;
    this.textPlanTag = textPlanTag;
    this.textPlanTagline = textPlanTagline;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form drops the root's layout attributes because there is no parent to
    // read them against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind always runs on the layout's own root; attaching follows only
    // on request.
    View root = inflater.inflate(R.layout.item_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with that view's id in `id`.
    int id;
    missingId: {
      // A non-card root fails here with ClassCastException, before any child is searched.
      MaterialCardView cardPlan = (MaterialCardView) rootView;

      id = R.id.containerFeatures;
      // Null means the id is absent below the root, and that leaves the block with id still set to
      // this view.
      LinearLayout containerFeatures = ViewBindings.findChildViewById(rootView, id);
      if (containerFeatures == null) {
        break missingId;
      }

      id = R.id.textPlanCycle;
      TextView textPlanCycle = ViewBindings.findChildViewById(rootView, id);
      if (textPlanCycle == null) {
        break missingId;
      }

      id = R.id.textPlanName;
      TextView textPlanName = ViewBindings.findChildViewById(rootView, id);
      if (textPlanName == null) {
        break missingId;
      }

      id = R.id.textPlanPrice;
      TextView textPlanPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPlanPrice == null) {
        break missingId;
      }

      id = R.id.textPlanTag;
      TextView textPlanTag = ViewBindings.findChildViewById(rootView, id);
      if (textPlanTag == null) {
        break missingId;
      }

      id = R.id.textPlanTagline;
      TextView textPlanTagline = ViewBindings.findChildViewById(rootView, id);
      if (textPlanTagline == null) {
        break missingId;
      }

      // Reached only when all six child lookups succeeded.
      return new ItemPlanBinding((MaterialCardView) rootView, cardPlan, containerFeatures,
          textPlanCycle, textPlanName, textPlanPrice, textPlanTag, textPlanTagline);
    }
    // Looks up the full resource name for the missing id so the NullPointerException message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
