/*
 * Holds typed references to the views of the fragment_commercial layout so callers reach them
 * without repeated lookups. A caller gets an instance in one of two ways: through inflate, which
 * builds R.layout.fragment_commercial and passes its root to bind, or by calling bind directly on
 * a root that is already inflated. bind looks up the thirty-five child views by id in a fixed
 * order. The private constructor receives them only after every lookup has succeeded, so each
 * public field is non-null for the life of the object. getRoot returns the FrameLayout the binding
 * was built from.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;

/**
 * Implements ViewBinding so generic code can call getRoot without knowing this layout. Every field
 * is final and set once in the constructor, so one instance never mixes views from two inflations.
 */
public final class FragmentCommercialBinding implements ViewBinding {
  /**
   * The layout's top-level view, cast to FrameLayout in bind. It is kept private and exposed only
   * through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by R.id.buttonAddCustomer among the root's descendants. Like every field below, it is
   * typed to match the class of the view in the layout.
   */
  @NonNull
  public final MaterialButton buttonAddCustomer;

  @NonNull
  public final MaterialButton buttonAddCustomerTop;

  /**
   * Typed as ImageButton, unlike the MaterialButton beside it, so MaterialButton-only setters are
   * not available on it.
   */
  @NonNull
  public final ImageButton buttonDashboardClose;

  @NonNull
  public final MaterialButton buttonDashboardCloseBottom;

  @NonNull
  public final MaterialButton buttonDashboardCredit;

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

  /**
   * Also an ImageButton rather than a MaterialButton, so code that handles the other buttons
   * through a MaterialButton variable cannot take this one.
   */
  @NonNull
  public final ImageButton buttonDrawer;

  @NonNull
  public final MaterialButton buttonRecordPayment;

  @NonNull
  public final LinearLayout customerFullPage;

  @NonNull
  public final LinearLayout customerList;

  @NonNull
  public final LinearLayout dashboardHeader;

  @NonNull
  public final LinearLayout dashboardTransactions;

  /**
   * Typed as TextInputEditText, so if the layout changes this view to a plain EditText, bind fails
   * with a ClassCastException.
   */
  @NonNull
  public final TextInputEditText inputLedgerSearch;

  @NonNull
  public final LinearLayout ledgerListPage;

  @NonNull
  public final TextView textCreditSales;

  @NonNull
  public final TextView textCustomerCount;

  @NonNull
  public final TextView textDashboardAvatar;

  @NonNull
  public final TextView textDashboardBalanceLabel;

  @NonNull
  public final TextView textDashboardCustomer;

  @NonNull
  public final TextView textDashboardOutstanding;

  @NonNull
  public final TextView textDashboardSub;

  @NonNull
  public final TextView textModuleHint;

  @NonNull
  public final TextView textOutstanding;

  @NonNull
  public final TextView textPayments;

  @NonNull
  public final TextView textStatCredit;

  @NonNull
  public final TextView textStatDeducted;

  @NonNull
  public final TextView textStatReceived;

  @NonNull
  public final TextView textStatTransactions;

  @NonNull
  public final TextView textUnpaidSummary;

  /**
   * Typed as NestedScrollView, so calls such as scrollTo or fullScroll work on it without a cast.
   */
  @NonNull
  public final NestedScrollView transactionsScroll;

  @NonNull
  public final LinearLayout unpaidOrdersList;

  private FragmentCommercialBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton buttonAddCustomer, @NonNull MaterialButton buttonAddCustomerTop,
      @NonNull ImageButton buttonDashboardClose, @NonNull MaterialButton buttonDashboardCloseBottom,
      @NonNull MaterialButton buttonDashboardCredit, @NonNull MaterialButton buttonDashboardDeduct,
      @NonNull MaterialButton buttonDashboardExport, @NonNull MaterialButton buttonDashboardFrom,
      @NonNull MaterialButton buttonDashboardReceive, @NonNull MaterialButton buttonDashboardTo,
      @NonNull ImageButton buttonDrawer, @NonNull MaterialButton buttonRecordPayment,
      @NonNull LinearLayout customerFullPage, @NonNull LinearLayout customerList,
      @NonNull LinearLayout dashboardHeader, @NonNull LinearLayout dashboardTransactions,
      @NonNull TextInputEditText inputLedgerSearch, @NonNull LinearLayout ledgerListPage,
      @NonNull TextView textCreditSales, @NonNull TextView textCustomerCount,
      @NonNull TextView textDashboardAvatar, @NonNull TextView textDashboardBalanceLabel,
      @NonNull TextView textDashboardCustomer, @NonNull TextView textDashboardOutstanding,
      @NonNull TextView textDashboardSub, @NonNull TextView textModuleHint,
      @NonNull TextView textOutstanding, @NonNull TextView textPayments,
      @NonNull TextView textStatCredit, @NonNull TextView textStatDeducted,
      @NonNull TextView textStatReceived, @NonNull TextView textStatTransactions,
      @NonNull TextView textUnpaidSummary, @NonNull NestedScrollView transactionsScroll,
      @NonNull LinearLayout unpaidOrdersList) {
    this.rootView = rootView;
    this.buttonAddCustomer = buttonAddCustomer;
    this.buttonAddCustomerTop = buttonAddCustomerTop;
    this.buttonDashboardClose = buttonDashboardClose;
    this.buttonDashboardCloseBottom = buttonDashboardCloseBottom;
    this.buttonDashboardCredit = buttonDashboardCredit;
    this.buttonDashboardDeduct = buttonDashboardDeduct;
    this.buttonDashboardExport = buttonDashboardExport;
    this.buttonDashboardFrom = buttonDashboardFrom;
    this.buttonDashboardReceive = buttonDashboardReceive;
    this.buttonDashboardTo = buttonDashboardTo;
    this.buttonDrawer = buttonDrawer;
    this.buttonRecordPayment = buttonRecordPayment;
    this.customerFullPage = customerFullPage;
    this.customerList = customerList;
    this.dashboardHeader = dashboardHeader;
    this.dashboardTransactions = dashboardTransactions;
    this.inputLedgerSearch = inputLedgerSearch;
    this.ledgerListPage = ledgerListPage;
    this.textCreditSales = textCreditSales;
    this.textCustomerCount = textCustomerCount;
    this.textDashboardAvatar = textDashboardAvatar;
    this.textDashboardBalanceLabel = textDashboardBalanceLabel;
    this.textDashboardCustomer = textDashboardCustomer;
    this.textDashboardOutstanding = textDashboardOutstanding;
    this.textDashboardSub = textDashboardSub;
    this.textModuleHint = textModuleHint;
    this.textOutstanding = textOutstanding;
    this.textPayments = textPayments;
    this.textStatCredit = textStatCredit;
    this.textStatDeducted = textStatDeducted;
    this.textStatReceived = textStatReceived;
    this.textStatTransactions = textStatTransactions;
    this.textUnpaidSummary = textUnpaidSummary;
    this.transactionsScroll = transactionsScroll;
    this.unpaidOrdersList = unpaidOrdersList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that bind received, not a new inflation.
    return rootView;
  }

  @NonNull
  public static FragmentCommercialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so root layout attributes in the XML that depend on a parent
    // ViewGroup are not applied. Use the three-argument form when a parent is available.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because addView is called
   * on it directly with no check.
   */
  @NonNull
  public static FragmentCommercialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent. bind needs that
    // root for its FrameLayout cast and its child lookups. If a parent is given, it still supplies
    // the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_commercial, parent, false);
    // The attach is done by hand after inflating, so the caller's flag still controls it while the
    // value handed to bind stays the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root that was already added to parent stays attached.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds every required id. It neither inflates nor attaches
   * anything, so it can bind a layout that was inflated elsewhere.
   */
  @NonNull
  public static FragmentCommercialBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // id is overwritten before each lookup, so when a break happens it holds exactly the id that
      // failed. For example, if buttonAddCustomer is found but buttonAddCustomerTop is not, the
      // block exits at the second check with id set to R.id.buttonAddCustomerTop, and no later
      // lookup runs.
      id = R.id.buttonAddCustomer;
      // findChildViewById searches only the descendants of rootView, not rootView itself, and
      // returns null when nothing matches. The result is cast to the declared type on assignment,
      // so an id attached to a view of another class fails here with a ClassCastException rather
      // than at the null check.
      MaterialButton buttonAddCustomer = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddCustomer == null) {
        break missingId;
      }

      id = R.id.buttonAddCustomerTop;
      MaterialButton buttonAddCustomerTop = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddCustomerTop == null) {
        break missingId;
      }

      id = R.id.buttonDashboardClose;
      // Unlike most of the lookups, this one expects an ImageButton.
      ImageButton buttonDashboardClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonDashboardClose == null) {
        break missingId;
      }

      id = R.id.buttonDashboardCloseBottom;
      MaterialButton buttonDashboardCloseBottom = ViewBindings.findChildViewById(rootView, id);
      if (buttonDashboardCloseBottom == null) {
        break missingId;
      }

      id = R.id.buttonDashboardCredit;
      MaterialButton buttonDashboardCredit = ViewBindings.findChildViewById(rootView, id);
      if (buttonDashboardCredit == null) {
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

      id = R.id.buttonDrawer;
      ImageButton buttonDrawer = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawer == null) {
        break missingId;
      }

      id = R.id.buttonRecordPayment;
      MaterialButton buttonRecordPayment = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecordPayment == null) {
        break missingId;
      }

      id = R.id.customerFullPage;
      LinearLayout customerFullPage = ViewBindings.findChildViewById(rootView, id);
      if (customerFullPage == null) {
        break missingId;
      }

      id = R.id.customerList;
      LinearLayout customerList = ViewBindings.findChildViewById(rootView, id);
      if (customerList == null) {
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

      id = R.id.inputLedgerSearch;
      // Expects a TextInputEditText. A TextView or plain EditText carrying this id passes the
      // search but fails the assignment cast.
      TextInputEditText inputLedgerSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputLedgerSearch == null) {
        break missingId;
      }

      id = R.id.ledgerListPage;
      LinearLayout ledgerListPage = ViewBindings.findChildViewById(rootView, id);
      if (ledgerListPage == null) {
        break missingId;
      }

      id = R.id.textCreditSales;
      TextView textCreditSales = ViewBindings.findChildViewById(rootView, id);
      if (textCreditSales == null) {
        break missingId;
      }

      id = R.id.textCustomerCount;
      TextView textCustomerCount = ViewBindings.findChildViewById(rootView, id);
      if (textCustomerCount == null) {
        break missingId;
      }

      id = R.id.textDashboardAvatar;
      TextView textDashboardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (textDashboardAvatar == null) {
        break missingId;
      }

      id = R.id.textDashboardBalanceLabel;
      TextView textDashboardBalanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (textDashboardBalanceLabel == null) {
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

      id = R.id.textModuleHint;
      TextView textModuleHint = ViewBindings.findChildViewById(rootView, id);
      if (textModuleHint == null) {
        break missingId;
      }

      id = R.id.textOutstanding;
      TextView textOutstanding = ViewBindings.findChildViewById(rootView, id);
      if (textOutstanding == null) {
        break missingId;
      }

      id = R.id.textPayments;
      TextView textPayments = ViewBindings.findChildViewById(rootView, id);
      if (textPayments == null) {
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

      id = R.id.textUnpaidSummary;
      TextView textUnpaidSummary = ViewBindings.findChildViewById(rootView, id);
      if (textUnpaidSummary == null) {
        break missingId;
      }

      id = R.id.transactionsScroll;
      // Expects a NestedScrollView. A plain ScrollView with this id would fail the assignment cast
      // even though it scrolls the same content.
      NestedScrollView transactionsScroll = ViewBindings.findChildViewById(rootView, id);
      if (transactionsScroll == null) {
        break missingId;
      }

      id = R.id.unpaidOrdersList;
      // This is the last lookup. Reaching the return below means all thirty-five views were found.
      LinearLayout unpaidOrdersList = ViewBindings.findChildViewById(rootView, id);
      if (unpaidOrdersList == null) {
        break missingId;
      }

      // The FrameLayout cast is not covered by the null checks. A root of another type throws
      // ClassCastException here even when every child exists.
      return new FragmentCommercialBinding((FrameLayout) rootView, buttonAddCustomer,
          buttonAddCustomerTop, buttonDashboardClose, buttonDashboardCloseBottom,
          buttonDashboardCredit, buttonDashboardDeduct, buttonDashboardExport, buttonDashboardFrom,
          buttonDashboardReceive, buttonDashboardTo, buttonDrawer, buttonRecordPayment,
          customerFullPage, customerList, dashboardHeader, dashboardTransactions,
          inputLedgerSearch, ledgerListPage, textCreditSales, textCustomerCount,
          textDashboardAvatar, textDashboardBalanceLabel, textDashboardCustomer,
          textDashboardOutstanding, textDashboardSub, textModuleHint, textOutstanding,
          textPayments, textStatCredit, textStatDeducted, textStatReceived, textStatTransactions,
          textUnpaidSummary, transactionsScroll, unpaidOrdersList);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, for example com.nortavia.pos:id/buttonAddCustomerTop, so the
    // message names the view to look for in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a caller that wants to catch a failed bind must catch
    // that type. The views found before the failure are dropped, and no binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
