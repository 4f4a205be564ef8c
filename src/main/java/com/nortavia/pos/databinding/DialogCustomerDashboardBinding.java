/*
 * Holds typed references to the views of the dialog_customer_dashboard layout so callers can reach
 * them without their own lookups. An instance comes from one of the inflate methods, which inflate
 * the layout and pass its root to bind, or from calling bind directly on a view that is already
 * inflated. bind looks up each required child by id in a fixed order. It then either builds the
 * binding from all of them or throws, naming the first id it could not find. Once built, the
 * binding only hands back the references it was given and keeps no other state.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.nortavia.pos.R;

public final class DialogCustomerDashboardBinding implements ViewBinding {
  /**
   * Top view of the layout as passed to bind and cast to LinearLayout there; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonDashboardClose;

  @NonNull
  public final MaterialButton buttonDashboardCloseBottom;

  @NonNull
  public final MaterialButton buttonDashboardDeduct;

  @NonNull
  public final MaterialButton buttonDashboardExport;

  @NonNull
  public final MaterialButton buttonDashboardFrom;

  @NonNull
  public final MaterialButton buttonDashboardReceive;

  @NonNull
  public final MaterialButton buttonDashboardTo;

  @NonNull
  public final LinearLayout dashboardHeader;

  @NonNull
  public final LinearLayout dashboardTransactions;

  @NonNull
  public final TextView textDashboardCustomer;

  @NonNull
  public final TextView textDashboardOutstanding;

  @NonNull
  public final TextView textDashboardSub;

  @NonNull
  public final TextView textStatCredit;

  @NonNull
  public final TextView textStatDeducted;

  @NonNull
  public final TextView textStatReceived;

  @NonNull
  public final TextView textStatTransactions;

  @NonNull
  public final NestedScrollView transactionsScroll;

  /**
   * Private, so bind is the only way to build an instance and no field can come from an unchecked
   * lookup.
   */
  private DialogCustomerDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonDashboardClose,
      @NonNull MaterialButton buttonDashboardCloseBottom,
      @NonNull MaterialButton buttonDashboardDeduct, @NonNull MaterialButton buttonDashboardExport,
      @NonNull MaterialButton buttonDashboardFrom, @NonNull MaterialButton buttonDashboardReceive,
      @NonNull MaterialButton buttonDashboardTo, @NonNull LinearLayout dashboardHeader,
      @NonNull LinearLayout dashboardTransactions, @NonNull TextView textDashboardCustomer,
      @NonNull TextView textDashboardOutstanding, @NonNull TextView textDashboardSub,
      @NonNull TextView textStatCredit, @NonNull TextView textStatDeducted,
      @NonNull TextView textStatReceived, @NonNull TextView textStatTransactions,
      @NonNull NestedScrollView transactionsScroll) {
    this.rootView = rootView;
    this.buttonDashboardClose = buttonDashboardClose;
    this.buttonDashboardCloseBottom = buttonDashboardCloseBottom;
    this.buttonDashboardDeduct = buttonDashboardDeduct;
    this.buttonDashboardExport = buttonDashboardExport;
    this.buttonDashboardFrom = buttonDashboardFrom;
    this.buttonDashboardReceive = buttonDashboardReceive;
    this.buttonDashboardTo = buttonDashboardTo;
    this.dashboardHeader = dashboardHeader;
    this.dashboardTransactions = dashboardTransactions;
    this.textDashboardCustomer = textDashboardCustomer;
    this.textDashboardOutstanding = textDashboardOutstanding;
    this.textDashboardSub = textDashboardSub;
    this.textStatCredit = textStatCredit;
    this.textStatDeducted = textStatDeducted;
    this.textStatReceived = textStatReceived;
    this.textStatTransactions = textStatTransactions;
    this.transactionsScroll = transactionsScroll;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use the root's layout type
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes are not resolved against any container; use
   * the three-argument form when the parent's params matter.
   */
  @NonNull
  public static DialogCustomerDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomerDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets parent supply layout params for the root; the view is then
    // added by hand below, so one path serves both attach choices.
    View root = inflater.inflate(R.layout.dialog_customer_dashboard, parent, false);
    // parent must be non-null whenever attachToParent is true, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated root, so a layout lacking any required id fails at
    // inflation rather than later.
    return bind(root);
  }

  @NonNull
  public static DialogCustomerDashboardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The lookups run in the listed order. For example, if buttonDashboardClose is found but
    // buttonDashboardCloseBottom is not, the break leaves id set to
    // R.id.buttonDashboardCloseBottom and skips every later lookup.
    missingId: {
      id = R.id.buttonDashboardClose;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // instead of throwing when nothing matches; the type comes from this assignment, so a view
      // of another class under this id fails with ClassCastException.
      MaterialButton buttonDashboardClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonDashboardClose == null) {
        break missingId;
      }

      id = R.id.buttonDashboardCloseBottom;
      MaterialButton buttonDashboardCloseBottom = ViewBindings.findChildViewById(rootView, id);
      if (buttonDashboardCloseBottom == null) {
        break missingId;
      }

      id = R.id.buttonDashboardDeduct;
      MaterialButton buttonDashboardDeduct = ViewBindings.findChildViewById(rootView, id);
      if (buttonDashboardDeduct == null) {
        break missingId;
      }

      id = R.id.buttonDashboardExport;
      MaterialButton buttonDashboardExport = ViewBindings.findChildViewById(rootView, id);
      if (buttonDashboardExport == null) {
        break missingId;
      }

      id = R.id.buttonDashboardFrom;
      MaterialButton buttonDashboardFrom = ViewBindings.findChildViewById(rootView, id);
      if (buttonDashboardFrom == null) {
        break missingId;
      }

      id = R.id.buttonDashboardReceive;
      MaterialButton buttonDashboardReceive = ViewBindings.findChildViewById(rootView, id);
      if (buttonDashboardReceive == null) {
        break missingId;
      }

      id = R.id.buttonDashboardTo;
      MaterialButton buttonDashboardTo = ViewBindings.findChildViewById(rootView, id);
      if (buttonDashboardTo == null) {
        break missingId;
      }

      id = R.id.dashboardHeader;
      LinearLayout dashboardHeader = ViewBindings.findChildViewById(rootView, id);
      if (dashboardHeader == null) {
        break missingId;
      }

      id = R.id.dashboardTransactions;
      LinearLayout dashboardTransactions = ViewBindings.findChildViewById(rootView, id);
      if (dashboardTransactions == null) {
        break missingId;
      }

      id = R.id.textDashboardCustomer;
      TextView textDashboardCustomer = ViewBindings.findChildViewById(rootView, id);
      if (textDashboardCustomer == null) {
        break missingId;
      }

      id = R.id.textDashboardOutstanding;
      TextView textDashboardOutstanding = ViewBindings.findChildViewById(rootView, id);
      if (textDashboardOutstanding == null) {
        break missingId;
      }

      id = R.id.textDashboardSub;
      TextView textDashboardSub = ViewBindings.findChildViewById(rootView, id);
      if (textDashboardSub == null) {
        break missingId;
      }

      id = R.id.textStatCredit;
      TextView textStatCredit = ViewBindings.findChildViewById(rootView, id);
      if (textStatCredit == null) {
        break missingId;
      }

      id = R.id.textStatDeducted;
      TextView textStatDeducted = ViewBindings.findChildViewById(rootView, id);
      if (textStatDeducted == null) {
        break missingId;
      }

      id = R.id.textStatReceived;
      TextView textStatReceived = ViewBindings.findChildViewById(rootView, id);
      if (textStatReceived == null) {
        break missingId;
      }

      id = R.id.textStatTransactions;
      TextView textStatTransactions = ViewBindings.findChildViewById(rootView, id);
      if (textStatTransactions == null) {
        break missingId;
      }

      id = R.id.transactionsScroll;
      NestedScrollView transactionsScroll = ViewBindings.findChildViewById(rootView, id);
      if (transactionsScroll == null) {
        break missingId;
      }

      // The cast assumes rootView is a LinearLayout; any other type throws ClassCastException
      // here, after every lookup has succeeded.
      return new DialogCustomerDashboardBinding((LinearLayout) rootView, buttonDashboardClose,
          buttonDashboardCloseBottom, buttonDashboardDeduct, buttonDashboardExport,
          buttonDashboardFrom, buttonDashboardReceive, buttonDashboardTo, dashboardHeader,
          dashboardTransactions, textDashboardCustomer, textDashboardOutstanding, textDashboardSub,
          textStatCredit, textStatDeducted, textStatReceived, textStatTransactions,
          transactionsScroll);
    }
    // Reached only through a break, so id holds the first missing view's id. getResourceName
    // expands it to the full package:type/entry name; for example, a missing transactionsScroll
    // gives a message ending in id/transactionsScroll.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here with the view's name keeps a null from reaching callers that rely on the
    // @NonNull fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
