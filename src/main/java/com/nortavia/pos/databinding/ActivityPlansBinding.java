/*
 * Binds the views of the activity_plans layout to typed final fields so callers can reach them
 * without repeated lookups. A caller gets an instance either by inflating the layout through one
 * of the two inflate methods or by passing an already inflated tree to bind; both inflate paths
 * end in bind. bind fetches every required child by resource ID in a fixed order. It builds the
 * object only when all of them are present, and otherwise throws an error that names the first
 * absent ID. Instances hold no other state and expose the inflated root through getRoot.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.nortavia.pos.R;

/**
 * Every field is final and set once in the private constructor, and bind is the only caller of
 * that constructor, so a binding never holds a partly filled set of views.
 */
public final class ActivityPlansBinding implements ViewBinding {
  /**
   * Kept private and typed LinearLayout because bind casts the root to that type; getRoot is the
   * only way to read it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields follow name order rather than numeric order, which is why btnPlanMonth12 sits between
   * btnPlanMonth1 and btnPlanMonth2; the constructor parameters and the lookups in bind use the
   * same order.
   */
  @NonNull
  public final MaterialButton btnPlanMonth1;

  @NonNull
  public final MaterialButton btnPlanMonth12;

  @NonNull
  public final MaterialButton btnPlanMonth2;

  @NonNull
  public final MaterialButton btnPlanMonth3;

  @NonNull
  public final MaterialButton btnPlanMonth4;

  @NonNull
  public final MaterialButton btnPlanMonth5;

  @NonNull
  public final MaterialButton btnPlanMonth6;

  /**
   * Declared as TextView, not a button type, so the view with this ID in the layout must be a
   * TextView or a subclass; btnRefreshPlanOrders below has the same requirement.
   */
  @NonNull
  public final TextView btnRefreshGateways;

  @NonNull
  public final TextView btnRefreshPlanOrders;

  /**
   * The only ImageButton field; if a view of a different class carries this ID, bind fails with
   * ClassCastException rather than with the missing-view error.
   */
  @NonNull
  public final ImageButton buttonBackPlans;

  @NonNull
  public final MaterialButton buttonBuy;

  @NonNull
  public final MaterialButton buttonMonthly;

  @NonNull
  public final MaterialButton buttonYearly;

  /**
   * A MaterialCardView, while the other card-named fields are plain LinearLayouts; bind enforces
   * each declared class at lookup, so changing a tag in the layout means changing the field type
   * here too.
   */
  @NonNull
  public final MaterialCardView cardActivePlan;

  @NonNull
  public final LinearLayout cardPlanOrdersHistory;

  @NonNull
  public final LinearLayout cardPlansGateways;

  @NonNull
  public final LinearLayout cardSelectMonths;

  @NonNull
  public final LinearLayout containerActiveFeatures;

  @NonNull
  public final LinearLayout containerPlanOrdersHistory;

  @NonNull
  public final LinearLayout containerPlansGateways;

  @NonNull
  public final MaterialCardView purchaseBar;

  @NonNull
  public final RecyclerView recyclerPlans;

  @NonNull
  public final TextView textActiveBadge;

  @NonNull
  public final TextView textActivePlanMeta;

  @NonNull
  public final TextView textActivePlanName;

  @NonNull
  public final TextView textCurrentPlan;

  /**
   * One of four separate TextViews for days, hours, minutes and seconds; nothing in this class
   * sets text or visibility on any view it holds.
   */
  @NonNull
  public final TextView textDaysValue;

  @NonNull
  public final TextView textExpiryCountdown;

  @NonNull
  public final TextView textGatewaySyncNotice;

  @NonNull
  public final TextView textHoursValue;

  @NonNull
  public final TextView textMinutesValue;

  @NonNull
  public final TextView textMonthRateSummary;

  @NonNull
  public final TextView textNoPlanOrders;

  @NonNull
  public final TextView textPlansFootnote;

  @NonNull
  public final TextView textSecondsValue;

  @NonNull
  public final TextView textSelectedName;

  @NonNull
  public final TextView textSelectedPrice;

  @NonNull
  public final LinearLayout toggleCycle;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so that bind is the only way in, and it stores the references exactly as given. Many
   * parameters share a type, so two TextViews passed in swapped positions would still compile and
   * would wire the wrong view to each field.
   */
  private ActivityPlansBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnPlanMonth1, @NonNull MaterialButton btnPlanMonth12,
      @NonNull MaterialButton btnPlanMonth2, @NonNull MaterialButton btnPlanMonth3,
      @NonNull MaterialButton btnPlanMonth4, @NonNull MaterialButton btnPlanMonth5,
      @NonNull MaterialButton btnPlanMonth6, @NonNull TextView btnRefreshGateways,
      @NonNull TextView btnRefreshPlanOrders, @NonNull ImageButton buttonBackPlans,
      @NonNull MaterialButton buttonBuy, @NonNull MaterialButton buttonMonthly,
      @NonNull MaterialButton buttonYearly, @NonNull MaterialCardView cardActivePlan,
      @NonNull LinearLayout cardPlanOrdersHistory, @NonNull LinearLayout cardPlansGateways,
      @NonNull LinearLayout cardSelectMonths, @NonNull LinearLayout containerActiveFeatures,
      @NonNull LinearLayout containerPlanOrdersHistory,
      @NonNull LinearLayout containerPlansGateways, @NonNull MaterialCardView purchaseBar,
      @NonNull RecyclerView recyclerPlans, @NonNull TextView textActiveBadge,
      @NonNull TextView textActivePlanMeta, @NonNull TextView textActivePlanName,
      @NonNull TextView textCurrentPlan, @NonNull TextView textDaysValue,
      @NonNull TextView textExpiryCountdown, @NonNull TextView textGatewaySyncNotice,
      @NonNull TextView textHoursValue, @NonNull TextView textMinutesValue,
      @NonNull TextView textMonthRateSummary, @NonNull TextView textNoPlanOrders,
      @NonNull TextView textPlansFootnote, @NonNull TextView textSecondsValue,
      @NonNull TextView textSelectedName, @NonNull TextView textSelectedPrice,
      @NonNull LinearLayout toggleCycle, @NonNull MaterialToolbar toolbar) {
    // No null checks run here because bind has already rejected every null before calling.
    this.rootView = rootView;
    this.btnPlanMonth1 = btnPlanMonth1;
    this.btnPlanMonth12 = btnPlanMonth12;
    this.btnPlanMonth2 = btnPlanMonth2;
    this.btnPlanMonth3 = btnPlanMonth3;
    this.btnPlanMonth4 = btnPlanMonth4;
    this.btnPlanMonth5 = btnPlanMonth5;
    this.btnPlanMonth6 = btnPlanMonth6;
    this.btnRefreshGateways = btnRefreshGateways;
    this.btnRefreshPlanOrders = btnRefreshPlanOrders;
    this.buttonBackPlans = buttonBackPlans;
    this.buttonBuy = buttonBuy;
    this.buttonMonthly = buttonMonthly;
    this.buttonYearly = buttonYearly;
    this.cardActivePlan = cardActivePlan;
    this.cardPlanOrdersHistory = cardPlanOrdersHistory;
    this.cardPlansGateways = cardPlansGateways;
    this.cardSelectMonths = cardSelectMonths;
    this.containerActiveFeatures = containerActiveFeatures;
    this.containerPlanOrdersHistory = containerPlanOrdersHistory;
    this.containerPlansGateways = containerPlansGateways;
    this.purchaseBar = purchaseBar;
    this.recyclerPlans = recyclerPlans;
    this.textActiveBadge = textActiveBadge;
    this.textActivePlanMeta = textActivePlanMeta;
    this.textActivePlanName = textActivePlanName;
    this.textCurrentPlan = textCurrentPlan;
    this.textDaysValue = textDaysValue;
    this.textExpiryCountdown = textExpiryCountdown;
    this.textGatewaySyncNotice = textGatewaySyncNotice;
    this.textHoursValue = textHoursValue;
    this.textMinutesValue = textMinutesValue;
    this.textMonthRateSummary = textMonthRateSummary;
    this.textNoPlanOrders = textNoPlanOrders;
    this.textPlansFootnote = textPlansFootnote;
    this.textSecondsValue = textSecondsValue;
    this.textSelectedName = textSelectedName;
    this.textSelectedPrice = textSelectedPrice;
    this.toggleCycle = toggleCycle;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same LinearLayout instance that was passed to bind, not a fresh inflation.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes from the XML are not turned into
   * parent-specific LayoutParams, and the result is attached to nothing.
   */
  @NonNull
  public static ActivityPlansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand afterwards, so bind gets the layout
    // root itself either way; passing attachToParent straight through would make the inflater
    // return the parent instead. When attachToParent is true, parent must be non-null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root LinearLayout of activity_plans, or a view with the same children; a
   * root of any other class passes every lookup and then fails with ClassCastException at the
   * final cast.
   */
  @NonNull
  public static ActivityPlansBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one ends the search.
    int id;
    // A labeled block rather than a loop: each failed lookup breaks out past the return and lands
    // on the error path below, with id naming the view that was not found. For example, if both
    // btnPlanMonth1 and toolbar were absent, the message would name btnPlanMonth1 because it is
    // checked first of the 39 lookups.
    missingId: {
      id = R.id.btnPlanMonth1;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when no view has this ID. A view of the wrong class is not
      // reported as null; instead, the assignment to the typed local throws ClassCastException.
      MaterialButton btnPlanMonth1 = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanMonth1 == null) {
        break missingId;
      }

      id = R.id.btnPlanMonth12;
      MaterialButton btnPlanMonth12 = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanMonth12 == null) {
        break missingId;
      }

      id = R.id.btnPlanMonth2;
      MaterialButton btnPlanMonth2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanMonth2 == null) {
        break missingId;
      }

      id = R.id.btnPlanMonth3;
      MaterialButton btnPlanMonth3 = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanMonth3 == null) {
        break missingId;
      }

      id = R.id.btnPlanMonth4;
      MaterialButton btnPlanMonth4 = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanMonth4 == null) {
        break missingId;
      }

      id = R.id.btnPlanMonth5;
      MaterialButton btnPlanMonth5 = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanMonth5 == null) {
        break missingId;
      }

      id = R.id.btnPlanMonth6;
      MaterialButton btnPlanMonth6 = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanMonth6 == null) {
        break missingId;
      }

      id = R.id.btnRefreshGateways;
      TextView btnRefreshGateways = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshGateways == null) {
        break missingId;
      }

      id = R.id.btnRefreshPlanOrders;
      TextView btnRefreshPlanOrders = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshPlanOrders == null) {
        break missingId;
      }

      id = R.id.buttonBackPlans;
      ImageButton buttonBackPlans = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackPlans == null) {
        break missingId;
      }

      id = R.id.buttonBuy;
      MaterialButton buttonBuy = ViewBindings.findChildViewById(rootView, id);
      if (buttonBuy == null) {
        break missingId;
      }

      id = R.id.buttonMonthly;
      MaterialButton buttonMonthly = ViewBindings.findChildViewById(rootView, id);
      if (buttonMonthly == null) {
        break missingId;
      }

      id = R.id.buttonYearly;
      MaterialButton buttonYearly = ViewBindings.findChildViewById(rootView, id);
      if (buttonYearly == null) {
        break missingId;
      }

      id = R.id.cardActivePlan;
      MaterialCardView cardActivePlan = ViewBindings.findChildViewById(rootView, id);
      if (cardActivePlan == null) {
        break missingId;
      }

      id = R.id.cardPlanOrdersHistory;
      LinearLayout cardPlanOrdersHistory = ViewBindings.findChildViewById(rootView, id);
      if (cardPlanOrdersHistory == null) {
        break missingId;
      }

      id = R.id.cardPlansGateways;
      LinearLayout cardPlansGateways = ViewBindings.findChildViewById(rootView, id);
      if (cardPlansGateways == null) {
        break missingId;
      }

      id = R.id.cardSelectMonths;
      LinearLayout cardSelectMonths = ViewBindings.findChildViewById(rootView, id);
      if (cardSelectMonths == null) {
        break missingId;
      }

      id = R.id.containerActiveFeatures;
      LinearLayout containerActiveFeatures = ViewBindings.findChildViewById(rootView, id);
      if (containerActiveFeatures == null) {
        break missingId;
      }

      id = R.id.containerPlanOrdersHistory;
      LinearLayout containerPlanOrdersHistory = ViewBindings.findChildViewById(rootView, id);
      if (containerPlanOrdersHistory == null) {
        break missingId;
      }

      id = R.id.containerPlansGateways;
      LinearLayout containerPlansGateways = ViewBindings.findChildViewById(rootView, id);
      if (containerPlansGateways == null) {
        break missingId;
      }

      id = R.id.purchaseBar;
      MaterialCardView purchaseBar = ViewBindings.findChildViewById(rootView, id);
      if (purchaseBar == null) {
        break missingId;
      }

      // The RecyclerView is only located here; this class sets neither its adapter nor its layout
      // manager.
      id = R.id.recyclerPlans;
      RecyclerView recyclerPlans = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPlans == null) {
        break missingId;
      }

      id = R.id.textActiveBadge;
      TextView textActiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (textActiveBadge == null) {
        break missingId;
      }

      id = R.id.textActivePlanMeta;
      TextView textActivePlanMeta = ViewBindings.findChildViewById(rootView, id);
      if (textActivePlanMeta == null) {
        break missingId;
      }

      id = R.id.textActivePlanName;
      TextView textActivePlanName = ViewBindings.findChildViewById(rootView, id);
      if (textActivePlanName == null) {
        break missingId;
      }

      id = R.id.textCurrentPlan;
      TextView textCurrentPlan = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentPlan == null) {
        break missingId;
      }

      id = R.id.textDaysValue;
      TextView textDaysValue = ViewBindings.findChildViewById(rootView, id);
      if (textDaysValue == null) {
        break missingId;
      }

      id = R.id.textExpiryCountdown;
      TextView textExpiryCountdown = ViewBindings.findChildViewById(rootView, id);
      if (textExpiryCountdown == null) {
        break missingId;
      }

      id = R.id.textGatewaySyncNotice;
      TextView textGatewaySyncNotice = ViewBindings.findChildViewById(rootView, id);
      if (textGatewaySyncNotice == null) {
        break missingId;
      }

      id = R.id.textHoursValue;
      TextView textHoursValue = ViewBindings.findChildViewById(rootView, id);
      if (textHoursValue == null) {
        break missingId;
      }

      id = R.id.textMinutesValue;
      TextView textMinutesValue = ViewBindings.findChildViewById(rootView, id);
      if (textMinutesValue == null) {
        break missingId;
      }

      id = R.id.textMonthRateSummary;
      TextView textMonthRateSummary = ViewBindings.findChildViewById(rootView, id);
      if (textMonthRateSummary == null) {
        break missingId;
      }

      id = R.id.textNoPlanOrders;
      TextView textNoPlanOrders = ViewBindings.findChildViewById(rootView, id);
      if (textNoPlanOrders == null) {
        break missingId;
      }

      id = R.id.textPlansFootnote;
      TextView textPlansFootnote = ViewBindings.findChildViewById(rootView, id);
      if (textPlansFootnote == null) {
        break missingId;
      }

      id = R.id.textSecondsValue;
      TextView textSecondsValue = ViewBindings.findChildViewById(rootView, id);
      if (textSecondsValue == null) {
        break missingId;
      }

      id = R.id.textSelectedName;
      TextView textSelectedName = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedName == null) {
        break missingId;
      }

      id = R.id.textSelectedPrice;
      TextView textSelectedPrice = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedPrice == null) {
        break missingId;
      }

      id = R.id.toggleCycle;
      LinearLayout toggleCycle = ViewBindings.findChildViewById(rootView, id);
      if (toggleCycle == null) {
        break missingId;
      }

      // Last of the lookups; reaching the return below means all 39 required views were found.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a missing child is reported before
      // a wrong root class.
      return new ActivityPlansBinding((LinearLayout) rootView, btnPlanMonth1, btnPlanMonth12,
          btnPlanMonth2, btnPlanMonth3, btnPlanMonth4, btnPlanMonth5, btnPlanMonth6,
          btnRefreshGateways, btnRefreshPlanOrders, buttonBackPlans, buttonBuy, buttonMonthly,
          buttonYearly, cardActivePlan, cardPlanOrdersHistory, cardPlansGateways, cardSelectMonths,
          containerActiveFeatures, containerPlanOrdersHistory, containerPlansGateways, purchaseBar,
          recyclerPlans, textActiveBadge, textActivePlanMeta, textActivePlanName, textCurrentPlan,
          textDaysValue, textExpiryCountdown, textGatewaySyncNotice, textHoursValue,
          textMinutesValue, textMonthRateSummary, textNoPlanOrders, textPlansFootnote,
          textSecondsValue, textSelectedName, textSelectedPrice, toggleCycle, toolbar);
    }
    // At this point id still holds the ID of the lookup that failed, because each step assigns id
    // before searching. Resource names take the form package:type/entry, so a missing toolbar
    // would read "com.nortavia.pos:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked exception, so callers of bind and of both inflate methods are
    // not forced to handle it; inflating a layout that lacks any of the required IDs ends here
    // unless the caller catches NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
