/*
 * Binds the views of R.layout.fragment_expenses to typed final fields so callers need no lookups
 * of their own. Either inflate overload inflates the layout and passes the root to bind, which can
 * also take a view inflated elsewhere. bind looks up all 16 required ids in a fixed order. It then
 * either builds the instance through the private constructor or throws, naming the first id it
 * could not find. The root must be a FrameLayout, and getRoot returns it.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.nortavia.pos.R;

public final class FragmentExpensesBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; its FrameLayout type matches the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton buttonAddExpense;

  @NonNull
  public final MaterialButton buttonAddExpenseTop;

  @NonNull
  public final ImageButton buttonDrawer;

  @NonNull
  public final Chip chipExpenseCustom;

  @NonNull
  public final Chip chipExpenseMonth;

  /**
   * Held apart from the five Chip fields; bind finds each chip from rootView on its own, not
   * through this group.
   */
  @NonNull
  public final ChipGroup chipExpenseRange;

  @NonNull
  public final Chip chipExpenseToday;

  @NonNull
  public final Chip chipExpenseWeek;

  @NonNull
  public final Chip chipExpenseYesterday;

  @NonNull
  public final RecyclerView recyclerExpenses;

  @NonNull
  public final TextView textExpenseEmpty;

  @NonNull
  public final TextView textExpenseTitle;

  @NonNull
  public final TextView textPeriodExpenses;

  @NonNull
  public final TextView textTodayExpenses;

  @NonNull
  public final TextView textTotalExpenses;

  @NonNull
  public final TextView textWeekExpenses;

  /**
   * Private, so instances come only from bind, which calls it after all 16 lookups have succeeded.
   */
  private FragmentExpensesBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton buttonAddExpense, @NonNull MaterialButton buttonAddExpenseTop,
      @NonNull ImageButton buttonDrawer, @NonNull Chip chipExpenseCustom,
      @NonNull Chip chipExpenseMonth, @NonNull ChipGroup chipExpenseRange,
      @NonNull Chip chipExpenseToday, @NonNull Chip chipExpenseWeek,
      @NonNull Chip chipExpenseYesterday, @NonNull RecyclerView recyclerExpenses,
      @NonNull TextView textExpenseEmpty, @NonNull TextView textExpenseTitle,
      @NonNull TextView textPeriodExpenses, @NonNull TextView textTodayExpenses,
      @NonNull TextView textTotalExpenses, @NonNull TextView textWeekExpenses) {
    this.rootView = rootView;
    this.buttonAddExpense = buttonAddExpense;
    this.buttonAddExpenseTop = buttonAddExpenseTop;
    this.buttonDrawer = buttonDrawer;
    this.chipExpenseCustom = chipExpenseCustom;
    this.chipExpenseMonth = chipExpenseMonth;
    this.chipExpenseRange = chipExpenseRange;
    this.chipExpenseToday = chipExpenseToday;
    this.chipExpenseWeek = chipExpenseWeek;
    this.chipExpenseYesterday = chipExpenseYesterday;
    this.recyclerExpenses = recyclerExpenses;
    this.textExpenseEmpty = textExpenseEmpty;
    this.textExpenseTitle = textExpenseTitle;
    this.textPeriodExpenses = textPeriodExpenses;
    this.textTodayExpenses = textTodayExpenses;
    this.textTotalExpenses = textTotalExpenses;
    this.textWeekExpenses = textWeekExpenses;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to the three-argument form with no parent and attachToParent false; the returned
   * root is not attached anywhere.
   */
  @NonNull
  public static FragmentExpensesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because parent.addView is called on it.
   */
  @NonNull
  public static FragmentExpensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that LayoutInflater returns the inflated root rather than the
    // parent. The parent still supplies layout params, and attachment happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_expenses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout holding every required id beneath it. A wrong root type throws
   * ClassCastException at the cast, and a missing id throws the exception at the end.
   */
  @NonNull
  public static FragmentExpensesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Setting id before each lookup keeps the failing id in hand after the break. With
      // chipExpenseMonth absent, the first four lookups pass, id is R.id.chipExpenseMonth at the
      // break, and chipExpenseRange and later ids are never checked.
      id = R.id.buttonAddExpense;
      MaterialButton buttonAddExpense = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddExpense == null) {
        break missingId;
      }

      id = R.id.buttonAddExpenseTop;
      MaterialButton buttonAddExpenseTop = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddExpenseTop == null) {
        break missingId;
      }

      id = R.id.buttonDrawer;
      ImageButton buttonDrawer = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawer == null) {
        break missingId;
      }

      id = R.id.chipExpenseCustom;
      Chip chipExpenseCustom = ViewBindings.findChildViewById(rootView, id);
      if (chipExpenseCustom == null) {
        break missingId;
      }

      id = R.id.chipExpenseMonth;
      Chip chipExpenseMonth = ViewBindings.findChildViewById(rootView, id);
      if (chipExpenseMonth == null) {
        break missingId;
      }

      id = R.id.chipExpenseRange;
      // The declared type drives the cast of the generic result, so a view with this id that is
      // not a ChipGroup throws a ClassCastException here instead of returning null.
      ChipGroup chipExpenseRange = ViewBindings.findChildViewById(rootView, id);
      if (chipExpenseRange == null) {
        break missingId;
      }

      id = R.id.chipExpenseToday;
      Chip chipExpenseToday = ViewBindings.findChildViewById(rootView, id);
      if (chipExpenseToday == null) {
        break missingId;
      }

      id = R.id.chipExpenseWeek;
      Chip chipExpenseWeek = ViewBindings.findChildViewById(rootView, id);
      if (chipExpenseWeek == null) {
        break missingId;
      }

      id = R.id.chipExpenseYesterday;
      Chip chipExpenseYesterday = ViewBindings.findChildViewById(rootView, id);
      if (chipExpenseYesterday == null) {
        break missingId;
      }

      id = R.id.recyclerExpenses;
      RecyclerView recyclerExpenses = ViewBindings.findChildViewById(rootView, id);
      if (recyclerExpenses == null) {
        break missingId;
      }

      id = R.id.textExpenseEmpty;
      TextView textExpenseEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textExpenseEmpty == null) {
        break missingId;
      }

      id = R.id.textExpenseTitle;
      TextView textExpenseTitle = ViewBindings.findChildViewById(rootView, id);
      if (textExpenseTitle == null) {
        break missingId;
      }

      id = R.id.textPeriodExpenses;
      TextView textPeriodExpenses = ViewBindings.findChildViewById(rootView, id);
      if (textPeriodExpenses == null) {
        break missingId;
      }

      id = R.id.textTodayExpenses;
      TextView textTodayExpenses = ViewBindings.findChildViewById(rootView, id);
      if (textTodayExpenses == null) {
        break missingId;
      }

      id = R.id.textTotalExpenses;
      TextView textTotalExpenses = ViewBindings.findChildViewById(rootView, id);
      if (textTotalExpenses == null) {
        break missingId;
      }

      id = R.id.textWeekExpenses;
      TextView textWeekExpenses = ViewBindings.findChildViewById(rootView, id);
      if (textWeekExpenses == null) {
        break missingId;
      }

      // Runs only after all 16 lookups are non-null. Six TextViews and five Chips share types, so
      // arguments out of order would still compile; their order must follow the constructor's
      // parameters.
      return new FragmentExpensesBinding((FrameLayout) rootView, buttonAddExpense,
          buttonAddExpenseTop, buttonDrawer, chipExpenseCustom, chipExpenseMonth, chipExpenseRange,
          chipExpenseToday, chipExpenseWeek, chipExpenseYesterday, recyclerExpenses,
          textExpenseEmpty, textExpenseTitle, textPeriodExpenses, textTodayExpenses,
          textTotalExpenses, textWeekExpenses);
    }
    // The name takes the "package:id/entry" form, for example
    // "com.nortavia.pos:id/recyclerExpenses".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported; with both textTodayExpenses and textWeekExpenses
    // absent, the message names textTodayExpenses.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
