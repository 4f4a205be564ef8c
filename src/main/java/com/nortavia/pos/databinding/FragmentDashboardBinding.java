/*
 * Binds the views of R.layout.fragment_dashboard to typed final fields so a caller reaches each
 * one without its own lookups. Either inflate overload inflates the layout and passes the root to
 * bind, and bind can also be called on a view inflated elsewhere. bind looks up all 27 required
 * ids in a fixed order. It then either builds the instance through the private constructor or
 * throws, naming the first id it could not find. The layout's root must be a LinearLayout, and
 * getRoot returns that same view.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.nortavia.pos.R;

/**
 * Every field is final and set once in the constructor, so an instance keeps pointing at the same
 * views for its whole life; a new inflate or bind gives a new instance.
 */
public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as LinearLayout because bind casts the
   * root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton actionNewBill;

  @NonNull
  public final MaterialButton actionReports;

  @NonNull
  public final MaterialButton actionReprint;

  /**
   * Unlike its neighbours this is a FrameLayout, not a MaterialButton, so only View and ViewGroup
   * methods apply to it without a cast; actionStock2 is a separate MaterialButton.
   */
  @NonNull
  public final FrameLayout actionStock;

  @NonNull
  public final MaterialButton actionStock2;

  @NonNull
  public final ImageButton buttonDrawer;

  @NonNull
  public final ImageButton buttonRefreshDashboard;

  @NonNull
  public final LinearLayout cardLowStock;

  @NonNull
  public final LinearLayout containerBestSellers;

  /**
   * Typed as plain View, as is dashTargetBarFill, so only View methods are reachable through the
   * field.
   */
  @NonNull
  public final View dashLiveDot;

  @NonNull
  public final View dashTargetBarFill;

  @NonNull
  public final RecyclerView recyclerRecent;

  @NonNull
  public final TextView textDigitalAmount;

  @NonNull
  public final TextView textHeroSub;

  @NonNull
  public final TextView textLowStock;

  @NonNull
  public final TextView textLowStockKpi;

  @NonNull
  public final TextView textLowStockNames;

  @NonNull
  public final TextView textNoBills;

  @NonNull
  public final TextView textOrders;

  @NonNull
  public final TextView textOutOfStock;

  @NonNull
  public final TextView textPaid;

  @NonNull
  public final TextView textPaidAmount;

  @NonNull
  public final TextView textSales;

  @NonNull
  public final TextView textToday;

  @NonNull
  public final TextView textUnpaid;

  @NonNull
  public final TextView textUnpaidAmount;

  @NonNull
  public final TextView textUnpaidSub;

  private FragmentDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton actionNewBill, @NonNull MaterialButton actionReports,
      @NonNull MaterialButton actionReprint, @NonNull FrameLayout actionStock,
      @NonNull MaterialButton actionStock2, @NonNull ImageButton buttonDrawer,
      @NonNull ImageButton buttonRefreshDashboard, @NonNull LinearLayout cardLowStock,
      @NonNull LinearLayout containerBestSellers, @NonNull View dashLiveDot,
      @NonNull View dashTargetBarFill, @NonNull RecyclerView recyclerRecent,
      @NonNull TextView textDigitalAmount, @NonNull TextView textHeroSub,
      @NonNull TextView textLowStock, @NonNull TextView textLowStockKpi,
      @NonNull TextView textLowStockNames, @NonNull TextView textNoBills,
      @NonNull TextView textOrders, @NonNull TextView textOutOfStock, @NonNull TextView textPaid,
      @NonNull TextView textPaidAmount, @NonNull TextView textSales, @NonNull TextView textToday,
      @NonNull TextView textUnpaid, @NonNull TextView textUnpaidAmount,
      @NonNull TextView textUnpaidSub) {
    this.rootView = rootView;
    this.actionNewBill = actionNewBill;
    this.actionReports = actionReports;
    this.actionReprint = actionReprint;
    this.actionStock = actionStock;
    this.actionStock2 = actionStock2;
    this.buttonDrawer = buttonDrawer;
    this.buttonRefreshDashboard = buttonRefreshDashboard;
    this.cardLowStock = cardLowStock;
    this.containerBestSellers = containerBestSellers;
    this.dashLiveDot = dashLiveDot;
    this.dashTargetBarFill = dashTargetBarFill;
    this.recyclerRecent = recyclerRecent;
    this.textDigitalAmount = textDigitalAmount;
    this.textHeroSub = textHeroSub;
    this.textLowStock = textLowStock;
    this.textLowStockKpi = textLowStockKpi;
    this.textLowStockNames = textLowStockNames;
    this.textNoBills = textNoBills;
    this.textOrders = textOrders;
    this.textOutOfStock = textOutOfStock;
    this.textPaid = textPaid;
    this.textPaidAmount = textPaidAmount;
    this.textSales = textSales;
    this.textToday = textToday;
    this.textUnpaid = textUnpaid;
    this.textUnpaidAmount = textUnpaidAmount;
    this.textUnpaidSub = textUnpaidSub;
  }

  /**
   * Returns the view passed to bind, the top of the bound hierarchy; every field is a view found
   * beneath it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and attachToParent false, so the root comes
   * back detached and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must not be null, since parent.addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes become layout params for that parent.
    // attachToRoot stays false because LayoutInflater would otherwise return the parent, and bind
    // needs the inflated root. Attaching by hand on the next lines gives the same tree.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a LinearLayout, or the cast before the constructor throws a
   * ClassCastException; the ids are searched beneath it.
   */
  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Each step stores the id before the lookup so that, when a null check breaks out, id still
      // names the view that failed. If actionReprint is absent, the two earlier lookups succeed,
      // id holds R.id.actionReprint at the break, and no later id is looked up.
      id = R.id.actionNewBill;
      // findChildViewById is generic, so its result is cast to the declared type here; a view with
      // this id but another class, such as a plain Button, fails with a ClassCastException instead
      // of returning null.
      MaterialButton actionNewBill = ViewBindings.findChildViewById(rootView, id);
      if (actionNewBill == null) {
        break missingId;
      }

      id = R.id.actionReports;
      MaterialButton actionReports = ViewBindings.findChildViewById(rootView, id);
      if (actionReports == null) {
        break missingId;
      }

      id = R.id.actionReprint;
      MaterialButton actionReprint = ViewBindings.findChildViewById(rootView, id);
      if (actionReprint == null) {
        break missingId;
      }

      id = R.id.actionStock;
      FrameLayout actionStock = ViewBindings.findChildViewById(rootView, id);
      if (actionStock == null) {
        break missingId;
      }

      id = R.id.actionStock2;
      MaterialButton actionStock2 = ViewBindings.findChildViewById(rootView, id);
      if (actionStock2 == null) {
        break missingId;
      }

      id = R.id.buttonDrawer;
      ImageButton buttonDrawer = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawer == null) {
        break missingId;
      }

      id = R.id.buttonRefreshDashboard;
      ImageButton buttonRefreshDashboard = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefreshDashboard == null) {
        break missingId;
      }

      id = R.id.cardLowStock;
      LinearLayout cardLowStock = ViewBindings.findChildViewById(rootView, id);
      if (cardLowStock == null) {
        break missingId;
      }

      id = R.id.containerBestSellers;
      LinearLayout containerBestSellers = ViewBindings.findChildViewById(rootView, id);
      if (containerBestSellers == null) {
        break missingId;
      }

      id = R.id.dashLiveDot;
      View dashLiveDot = ViewBindings.findChildViewById(rootView, id);
      if (dashLiveDot == null) {
        break missingId;
      }

      id = R.id.dashTargetBarFill;
      View dashTargetBarFill = ViewBindings.findChildViewById(rootView, id);
      if (dashTargetBarFill == null) {
        break missingId;
      }

      id = R.id.recyclerRecent;
      RecyclerView recyclerRecent = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRecent == null) {
        break missingId;
      }

      id = R.id.textDigitalAmount;
      TextView textDigitalAmount = ViewBindings.findChildViewById(rootView, id);
      if (textDigitalAmount == null) {
        break missingId;
      }

      id = R.id.textHeroSub;
      TextView textHeroSub = ViewBindings.findChildViewById(rootView, id);
      if (textHeroSub == null) {
        break missingId;
      }

      id = R.id.textLowStock;
      TextView textLowStock = ViewBindings.findChildViewById(rootView, id);
      if (textLowStock == null) {
        break missingId;
      }

      id = R.id.textLowStockKpi;
      TextView textLowStockKpi = ViewBindings.findChildViewById(rootView, id);
      if (textLowStockKpi == null) {
        break missingId;
      }

      id = R.id.textLowStockNames;
      TextView textLowStockNames = ViewBindings.findChildViewById(rootView, id);
      if (textLowStockNames == null) {
        break missingId;
      }

      id = R.id.textNoBills;
      TextView textNoBills = ViewBindings.findChildViewById(rootView, id);
      if (textNoBills == null) {
        break missingId;
      }

      id = R.id.textOrders;
      TextView textOrders = ViewBindings.findChildViewById(rootView, id);
      if (textOrders == null) {
        break missingId;
      }

      id = R.id.textOutOfStock;
      TextView textOutOfStock = ViewBindings.findChildViewById(rootView, id);
      if (textOutOfStock == null) {
        break missingId;
      }

      id = R.id.textPaid;
      TextView textPaid = ViewBindings.findChildViewById(rootView, id);
      if (textPaid == null) {
        break missingId;
      }

      id = R.id.textPaidAmount;
      TextView textPaidAmount = ViewBindings.findChildViewById(rootView, id);
      if (textPaidAmount == null) {
        break missingId;
      }

      id = R.id.textSales;
      TextView textSales = ViewBindings.findChildViewById(rootView, id);
      if (textSales == null) {
        break missingId;
      }

      id = R.id.textToday;
      TextView textToday = ViewBindings.findChildViewById(rootView, id);
      if (textToday == null) {
        break missingId;
      }

      id = R.id.textUnpaid;
      TextView textUnpaid = ViewBindings.findChildViewById(rootView, id);
      if (textUnpaid == null) {
        break missingId;
      }

      id = R.id.textUnpaidAmount;
      TextView textUnpaidAmount = ViewBindings.findChildViewById(rootView, id);
      if (textUnpaidAmount == null) {
        break missingId;
      }

      id = R.id.textUnpaidSub;
      TextView textUnpaidSub = ViewBindings.findChildViewById(rootView, id);
      if (textUnpaidSub == null) {
        break missingId;
      }

      // Reached only when all 27 lookups returned non-null. Many arguments share the TextView
      // type, so a swapped pair would still compile and bind the wrong view; the order must follow
      // the constructor's parameters.
      return new FragmentDashboardBinding((LinearLayout) rootView, actionNewBill, actionReports,
          actionReprint, actionStock, actionStock2, buttonDrawer, buttonRefreshDashboard,
          cardLowStock, containerBestSellers, dashLiveDot, dashTargetBarFill, recyclerRecent,
          textDigitalAmount, textHeroSub, textLowStock, textLowStockKpi, textLowStockNames,
          textNoBills, textOrders, textOutOfStock, textPaid, textPaidAmount, textSales, textToday,
          textUnpaid, textUnpaidAmount, textUnpaidSub);
    }
    // getResourceName gives the full "package:type/entry" form. A missing textSales would read
    // "com.nortavia.pos:id/textSales".
    String missingId = rootView.getResources().getResourceName(id);
    // Only one id is ever reported: if textOrders and textSales were both missing, the message
    // would name textOrders, because its lookup comes first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
