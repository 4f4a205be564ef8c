/*
 * Wraps the fragment_reports layout so code can reach its views through typed final fields rather
 * than repeated id lookups. The usual path is inflate, then bind. inflate builds the tree from
 * R.layout.fragment_reports, attaches it to a parent only when asked, and hands the root to bind.
 * bind looks up 24 child views by id and passes them, with the root, to the private constructor.
 * bind can also be called on a root inflated elsewhere. An instance exists only when every lookup
 * succeeded, so no field is ever null; a missing view aborts binding with an exception.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.nortavia.pos.R;

/**
 * Every field is final and set once in the constructor, so an instance never changes which views
 * it refers to. It holds no other state.
 */
public final class FragmentReportsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the very view object handed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton buttonDrawer;

  @NonNull
  public final MaterialButton buttonExport;

  @NonNull
  public final ImageButton buttonExportTop;

  @NonNull
  public final MaterialButton buttonFromDate;

  @NonNull
  public final MaterialButton buttonToDate;

  @NonNull
  public final Chip chipCustom;

  @NonNull
  public final Chip chipMonth;

  @NonNull
  public final ChipGroup chipRange;

  @NonNull
  public final Chip chipToday;

  @NonNull
  public final Chip chipWeek;

  @NonNull
  public final LinearLayout containerCategories;

  @NonNull
  public final LinearLayout containerProducts;

  @NonNull
  public final LinearLayout customDateControls;

  @NonNull
  public final TextView textAvgOrder;

  @NonNull
  public final TextView textCostPlusExpense;

  @NonNull
  public final TextView textHeroEyebrow;

  @NonNull
  public final TextView textNetMarginPct;

  @NonNull
  public final TextView textNetProfit;

  @NonNull
  public final TextView textOrders;

  @NonNull
  public final TextView textProfitBreakdown;

  @NonNull
  public final TextView textReportHeroSub;

  @NonNull
  public final TextView textRevenue;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textUnpaid;

  /**
   * Private so that bind is the only caller, and bind calls it only after all 24 lookups returned
   * non-null. Arguments are positional and many share the TextView type, so swapping two of them
   * in the call inside bind would still compile but wire the wrong views to the fields.
   */
  private FragmentReportsBinding(@NonNull FrameLayout rootView, @NonNull ImageButton buttonDrawer,
      @NonNull MaterialButton buttonExport, @NonNull ImageButton buttonExportTop,
      @NonNull MaterialButton buttonFromDate, @NonNull MaterialButton buttonToDate,
      @NonNull Chip chipCustom, @NonNull Chip chipMonth, @NonNull ChipGroup chipRange,
      @NonNull Chip chipToday, @NonNull Chip chipWeek, @NonNull LinearLayout containerCategories,
      @NonNull LinearLayout containerProducts, @NonNull LinearLayout customDateControls,
      @NonNull TextView textAvgOrder, @NonNull TextView textCostPlusExpense,
      @NonNull TextView textHeroEyebrow, @NonNull TextView textNetMarginPct,
      @NonNull TextView textNetProfit, @NonNull TextView textOrders,
      @NonNull TextView textProfitBreakdown, @NonNull TextView textReportHeroSub,
      @NonNull TextView textRevenue, @NonNull TextView textTitle, @NonNull TextView textUnpaid) {
    this.rootView = rootView;
    this.buttonDrawer = buttonDrawer;
    this.buttonExport = buttonExport;
    this.buttonExportTop = buttonExportTop;
    this.buttonFromDate = buttonFromDate;
    this.buttonToDate = buttonToDate;
    this.chipCustom = chipCustom;
    this.chipMonth = chipMonth;
    this.chipRange = chipRange;
    this.chipToday = chipToday;
    this.chipWeek = chipWeek;
    this.containerCategories = containerCategories;
    this.containerProducts = containerProducts;
    this.customDateControls = customDateControls;
    this.textAvgOrder = textAvgOrder;
    this.textCostPlusExpense = textCostPlusExpense;
    this.textHeroEyebrow = textHeroEyebrow;
    this.textNetMarginPct = textNetMarginPct;
    this.textNetProfit = textNetProfit;
    this.textOrders = textOrders;
    this.textProfitBreakdown = textProfitBreakdown;
    this.textReportHeroSub = textReportHeroSub;
    this.textRevenue = textRevenue;
    this.textTitle = textTitle;
    this.textUnpaid = textUnpaid;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same object bind received, narrowed from View to FrameLayout by the cast in
    // bind.
    return rootView;
  }

  @NonNull
  public static FragmentReportsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater generates no LayoutParams for the root and the root is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent goes to the inflater only so it can generate LayoutParams of the parent's type for
    // the root. attachToRoot stays false because with true the inflater would return parent
    // instead of the layout's own root, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.fragment_reports, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing the exception is thrown with the root
    // already attached to parent.
    return bind(root);
  }

  /**
   * Lookups run in the fixed order below and stop at the first failure, so only one missing id is
   * ever reported. If both textRevenue and textTitle were absent, the message would name
   * textRevenue, whose lookup comes first.
   */
  @NonNull
  public static FragmentReportsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id as soon as a required view is missing.
    int id;
    // id is declared before the labelled block so its last assigned value is still readable after
    // a break. The block ends in a return, so the code after it runs only on a failed lookup.
    missingId: {
      id = R.id.buttonDrawer;
      // findChildViewById returns null when no view has the id, and the null check turns that into
      // a break. The result is cast to the declared type on assignment, so a view of another class
      // under this id would throw ClassCastException here instead.
      ImageButton buttonDrawer = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawer == null) {
        break missingId;
      }

      id = R.id.buttonExport;
      MaterialButton buttonExport = ViewBindings.findChildViewById(rootView, id);
      if (buttonExport == null) {
        break missingId;
      }

      id = R.id.buttonExportTop;
      ImageButton buttonExportTop = ViewBindings.findChildViewById(rootView, id);
      if (buttonExportTop == null) {
        break missingId;
      }

      id = R.id.buttonFromDate;
      MaterialButton buttonFromDate = ViewBindings.findChildViewById(rootView, id);
      if (buttonFromDate == null) {
        break missingId;
      }

      id = R.id.buttonToDate;
      MaterialButton buttonToDate = ViewBindings.findChildViewById(rootView, id);
      if (buttonToDate == null) {
        break missingId;
      }

      id = R.id.chipCustom;
      Chip chipCustom = ViewBindings.findChildViewById(rootView, id);
      if (chipCustom == null) {
        break missingId;
      }

      id = R.id.chipMonth;
      Chip chipMonth = ViewBindings.findChildViewById(rootView, id);
      if (chipMonth == null) {
        break missingId;
      }

      id = R.id.chipRange;
      ChipGroup chipRange = ViewBindings.findChildViewById(rootView, id);
      if (chipRange == null) {
        break missingId;
      }

      id = R.id.chipToday;
      Chip chipToday = ViewBindings.findChildViewById(rootView, id);
      if (chipToday == null) {
        break missingId;
      }

      id = R.id.chipWeek;
      Chip chipWeek = ViewBindings.findChildViewById(rootView, id);
      if (chipWeek == null) {
        break missingId;
      }

      id = R.id.containerCategories;
      LinearLayout containerCategories = ViewBindings.findChildViewById(rootView, id);
      if (containerCategories == null) {
        break missingId;
      }

      id = R.id.containerProducts;
      LinearLayout containerProducts = ViewBindings.findChildViewById(rootView, id);
      if (containerProducts == null) {
        break missingId;
      }

      id = R.id.customDateControls;
      LinearLayout customDateControls = ViewBindings.findChildViewById(rootView, id);
      if (customDateControls == null) {
        break missingId;
      }

      id = R.id.textAvgOrder;
      TextView textAvgOrder = ViewBindings.findChildViewById(rootView, id);
      if (textAvgOrder == null) {
        break missingId;
      }

      id = R.id.textCostPlusExpense;
      TextView textCostPlusExpense = ViewBindings.findChildViewById(rootView, id);
      if (textCostPlusExpense == null) {
        break missingId;
      }

      id = R.id.textHeroEyebrow;
      TextView textHeroEyebrow = ViewBindings.findChildViewById(rootView, id);
      if (textHeroEyebrow == null) {
        break missingId;
      }

      id = R.id.textNetMarginPct;
      TextView textNetMarginPct = ViewBindings.findChildViewById(rootView, id);
      if (textNetMarginPct == null) {
        break missingId;
      }

      id = R.id.textNetProfit;
      TextView textNetProfit = ViewBindings.findChildViewById(rootView, id);
      if (textNetProfit == null) {
        break missingId;
      }

      id = R.id.textOrders;
      TextView textOrders = ViewBindings.findChildViewById(rootView, id);
      if (textOrders == null) {
        break missingId;
      }

      id = R.id.textProfitBreakdown;
      TextView textProfitBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (textProfitBreakdown == null) {
        break missingId;
      }

      id = R.id.textReportHeroSub;
      TextView textReportHeroSub = ViewBindings.findChildViewById(rootView, id);
      if (textReportHeroSub == null) {
        break missingId;
      }

      id = R.id.textRevenue;
      TextView textRevenue = ViewBindings.findChildViewById(rootView, id);
      if (textRevenue == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textUnpaid;
      TextView textUnpaid = ViewBindings.findChildViewById(rootView, id);
      if (textUnpaid == null) {
        break missingId;
      }

      // The FrameLayout cast happens only now, after every child was found. A root of another
      // class with all children present therefore throws ClassCastException rather than the
      // NullPointerException below.
      return new FragmentReportsBinding((FrameLayout) rootView, buttonDrawer, buttonExport,
          buttonExportTop, buttonFromDate, buttonToDate, chipCustom, chipMonth, chipRange,
          chipToday, chipWeek, containerCategories, containerProducts, customDateControls,
          textAvgOrder, textCostPlusExpense, textHeroEyebrow, textNetMarginPct, textNetProfit,
          textOrders, textProfitBreakdown, textReportHeroSub, textRevenue, textTitle, textUnpaid);
    }
    // getResourceName maps the int id back to its package:type/entry form. It throws
    // Resources.NotFoundException if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException carrying the full resource name, such as
    // com.nortavia.pos:id/textUnpaid.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
