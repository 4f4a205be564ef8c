/*
 * Binds the views of the sheet_checkout layout to typed final fields so callers reach each widget
 * without their own findViewById calls. The two inflate methods build the view tree from
 * R.layout.sheet_checkout and hand its root to bind. bind looks up every required child by
 * resource ID in a fixed order, and only then calls the private constructor. Because bind is the
 * only caller of that constructor, a binding either holds a non-null reference in every field or
 * is never created: the first missing view raises a NullPointerException that names its ID. The
 * root must also be a LinearLayout, since bind casts it before construction.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;

/**
 * Implements ViewBinding so code written against that interface can reach the root through
 * getRoot, while code that knows this class can use the typed fields directly.
 */
public final class SheetCheckoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout; it is the same View object that bind received, after the cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout boxCheckoutGatewayDetail;

  @NonNull
  public final ImageView buttonClearCart;

  @NonNull
  public final MaterialButton buttonHold;

  @NonNull
  public final MaterialButton buttonNewCustomer;

  @NonNull
  public final MaterialButton buttonPrint;

  @NonNull
  public final Chip chipCardRaast;

  @NonNull
  public final Chip chipDiscountAmount;

  @NonNull
  public final Chip chipDiscountPercent;

  @NonNull
  public final ChipGroup chipGroupDiscount;

  @NonNull
  public final ChipGroup chipGroupOrderType;

  @NonNull
  public final ChipGroup chipGroupPayment;

  @NonNull
  public final Chip chipJazzCash;

  @NonNull
  public final Chip chipPaid;

  @NonNull
  public final Chip chipUnpaid;

  @NonNull
  public final ImageView iconCheckoutPaid;

  @NonNull
  public final ImageView iconCheckoutUnpaid;

  @NonNull
  public final ImageView iconOrderDelivery;

  @NonNull
  public final ImageView iconOrderDineIn;

  @NonNull
  public final ImageView iconOrderTakeaway;

  @NonNull
  public final TextInputEditText inputCustomerCode;

  @NonNull
  public final TextInputEditText inputDiscount;

  @NonNull
  public final TextInputEditText inputOrderNote;

  @NonNull
  public final LinearLayout layoutCheckoutHeader;

  @NonNull
  public final LinearLayout layoutCheckoutStationaryFooter;

  @NonNull
  public final RecyclerView recyclerCart;

  @NonNull
  public final LinearLayout rowCheckoutOrderType;

  @NonNull
  public final LinearLayout rowCheckoutPaidStatus;

  @NonNull
  public final LinearLayout scrollCheckoutBody;

  @NonNull
  public final LinearLayout segCheckoutPaid;

  @NonNull
  public final LinearLayout segCheckoutUnpaid;

  @NonNull
  public final LinearLayout segOrderDelivery;

  @NonNull
  public final LinearLayout segOrderDineIn;

  @NonNull
  public final LinearLayout segOrderTakeaway;

  @NonNull
  public final TextView textCartEmpty;

  @NonNull
  public final TextView textCheckoutGatewayAccount;

  @NonNull
  public final TextView textCheckoutGatewayBadge;

  @NonNull
  public final TextView textCheckoutPaid;

  @NonNull
  public final TextView textCheckoutUnpaid;

  @NonNull
  public final TextView textDiscount;

  @NonNull
  public final TextView textGrandTotal;

  @NonNull
  public final TextView textHeaderTotal;

  @NonNull
  public final TextView textOrderDelivery;

  @NonNull
  public final TextView textOrderDineIn;

  @NonNull
  public final TextView textOrderTakeaway;

  @NonNull
  public final TextView textSheetCount;

  @NonNull
  public final TextView textSubtotal;

  @NonNull
  public final TextView textTax;

  /**
   * Private so that bind is its only caller; it takes views already checked for null and stores
   * them without checking again. The parameter order must match the argument order in bind's
   * return statement, because many parameters share a type, so a swap would still compile but wire
   * the wrong view to a field.
   */
  private SheetCheckoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout boxCheckoutGatewayDetail, @NonNull ImageView buttonClearCart,
      @NonNull MaterialButton buttonHold, @NonNull MaterialButton buttonNewCustomer,
      @NonNull MaterialButton buttonPrint, @NonNull Chip chipCardRaast,
      @NonNull Chip chipDiscountAmount, @NonNull Chip chipDiscountPercent,
      @NonNull ChipGroup chipGroupDiscount, @NonNull ChipGroup chipGroupOrderType,
      @NonNull ChipGroup chipGroupPayment, @NonNull Chip chipJazzCash, @NonNull Chip chipPaid,
      @NonNull Chip chipUnpaid, @NonNull ImageView iconCheckoutPaid,
      @NonNull ImageView iconCheckoutUnpaid, @NonNull ImageView iconOrderDelivery,
      @NonNull ImageView iconOrderDineIn, @NonNull ImageView iconOrderTakeaway,
      @NonNull TextInputEditText inputCustomerCode, @NonNull TextInputEditText inputDiscount,
      @NonNull TextInputEditText inputOrderNote, @NonNull LinearLayout layoutCheckoutHeader,
      @NonNull LinearLayout layoutCheckoutStationaryFooter, @NonNull RecyclerView recyclerCart,
      @NonNull LinearLayout rowCheckoutOrderType, @NonNull LinearLayout rowCheckoutPaidStatus,
      @NonNull LinearLayout scrollCheckoutBody, @NonNull LinearLayout segCheckoutPaid,
      @NonNull LinearLayout segCheckoutUnpaid, @NonNull LinearLayout segOrderDelivery,
      @NonNull LinearLayout segOrderDineIn, @NonNull LinearLayout segOrderTakeaway,
      @NonNull TextView textCartEmpty, @NonNull TextView textCheckoutGatewayAccount,
      @NonNull TextView textCheckoutGatewayBadge, @NonNull TextView textCheckoutPaid,
      @NonNull TextView textCheckoutUnpaid, @NonNull TextView textDiscount,
      @NonNull TextView textGrandTotal, @NonNull TextView textHeaderTotal,
      @NonNull TextView textOrderDelivery, @NonNull TextView textOrderDineIn,
      @NonNull TextView textOrderTakeaway, @NonNull TextView textSheetCount,
      @NonNull TextView textSubtotal, @NonNull TextView textTax) {
    // Plain assignments with no validation. The binding references the live views in the tree, not
    // snapshots, so changes made through a field show on screen.
    this.rootView = rootView;
    this.boxCheckoutGatewayDetail = boxCheckoutGatewayDetail;
    this.buttonClearCart = buttonClearCart;
    this.buttonHold = buttonHold;
    this.buttonNewCustomer = buttonNewCustomer;
    this.buttonPrint = buttonPrint;
    this.chipCardRaast = chipCardRaast;
    this.chipDiscountAmount = chipDiscountAmount;
    this.chipDiscountPercent = chipDiscountPercent;
    this.chipGroupDiscount = chipGroupDiscount;
    this.chipGroupOrderType = chipGroupOrderType;
    this.chipGroupPayment = chipGroupPayment;
    this.chipJazzCash = chipJazzCash;
    this.chipPaid = chipPaid;
    this.chipUnpaid = chipUnpaid;
    this.iconCheckoutPaid = iconCheckoutPaid;
    this.iconCheckoutUnpaid = iconCheckoutUnpaid;
    this.iconOrderDelivery = iconOrderDelivery;
    this.iconOrderDineIn = iconOrderDineIn;
    this.iconOrderTakeaway = iconOrderTakeaway;
    this.inputCustomerCode = inputCustomerCode;
    this.inputDiscount = inputDiscount;
    this.inputOrderNote = inputOrderNote;
    this.layoutCheckoutHeader = layoutCheckoutHeader;
    this.layoutCheckoutStationaryFooter = layoutCheckoutStationaryFooter;
    this.recyclerCart = recyclerCart;
    this.rowCheckoutOrderType = rowCheckoutOrderType;
    this.rowCheckoutPaidStatus = rowCheckoutPaidStatus;
    this.scrollCheckoutBody = scrollCheckoutBody;
    this.segCheckoutPaid = segCheckoutPaid;
    this.segCheckoutUnpaid = segCheckoutUnpaid;
    this.segOrderDelivery = segOrderDelivery;
    this.segOrderDineIn = segOrderDineIn;
    this.segOrderTakeaway = segOrderTakeaway;
    this.textCartEmpty = textCartEmpty;
    this.textCheckoutGatewayAccount = textCheckoutGatewayAccount;
    this.textCheckoutGatewayBadge = textCheckoutGatewayBadge;
    this.textCheckoutPaid = textCheckoutPaid;
    this.textCheckoutUnpaid = textCheckoutUnpaid;
    this.textDiscount = textDiscount;
    this.textGrandTotal = textGrandTotal;
    this.textHeaderTotal = textHeaderTotal;
    this.textOrderDelivery = textOrderDelivery;
    this.textOrderDineIn = textOrderDineIn;
    this.textOrderTakeaway = textOrderTakeaway;
    this.textSheetCount = textSheetCount;
    this.textSubtotal = textSubtotal;
    this.textTax = textTax;
  }

  /**
   * Returns the root passed to bind, typed as LinearLayout; this is the view a caller places in
   * its container, for example via setContentView(binding.getRoot()).
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes get no parent from which to build
   * layout params; use the three-argument form when the container is known.
   */
  @NonNull
  public static SheetCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since parent.addView is called on it.
   * Passing a parent with false still lets the inflater build layout params from that parent
   * without adding the view.
   */
  @NonNull
  public static SheetCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false because LayoutInflater.inflate returns the parent instead of
    // the inflated view when it attaches. bind needs the inflated LinearLayout itself.
    View root = inflater.inflate(R.layout.sheet_checkout, parent, false);
    // Adding the view here, after inflation, gives the same visible result as attaching during
    // inflate while still keeping a reference to the inflated root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs whether or not the root was attached. If a required view is missing, bind
    // throws after addView has already run, so parent is left holding the inflated root.
    return bind(root);
  }

  /**
   * Works on a view inflated elsewhere, as long as it contains every required child ID. rootView
   * must be a LinearLayout, or the cast before construction throws ClassCastException.
   */
  @NonNull
  public static SheetCheckoutBinding bind(@NonNull View rootView) {
    // The first required view that is not found ends the lookup and its ID is reported.
    int id;
    // The labeled block lets each failed lookup jump with break missingId past the return to the
    // error path below, leaving id set to the ID that failed. The label and the String declared
    // after the block share a name legally, because Java keeps labels in a separate namespace.
    missingId: {
      // id is reassigned before every lookup so it always names the view currently being searched
      // for. Lookups run in the fixed order of this block. For example, if both textSubtotal and
      // textTax were missing, textSubtotal is checked first and is the one reported.
      id = R.id.boxCheckoutGatewayDetail;
      // findChildViewById searches beneath rootView and returns null when no view has the ID. The
      // result is assigned to the declared widget type with no check, so a view of another class
      // under the same ID fails here with ClassCastException rather than being reported as
      // missing.
      LinearLayout boxCheckoutGatewayDetail = ViewBindings.findChildViewById(rootView, id);
      if (boxCheckoutGatewayDetail == null) {
        break missingId;
      }

      id = R.id.buttonClearCart;
      ImageView buttonClearCart = ViewBindings.findChildViewById(rootView, id);
      if (buttonClearCart == null) {
        break missingId;
      }

      id = R.id.buttonHold;
      MaterialButton buttonHold = ViewBindings.findChildViewById(rootView, id);
      if (buttonHold == null) {
        break missingId;
      }

      id = R.id.buttonNewCustomer;
      MaterialButton buttonNewCustomer = ViewBindings.findChildViewById(rootView, id);
      if (buttonNewCustomer == null) {
        break missingId;
      }

      id = R.id.buttonPrint;
      MaterialButton buttonPrint = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrint == null) {
        break missingId;
      }

      id = R.id.chipCardRaast;
      Chip chipCardRaast = ViewBindings.findChildViewById(rootView, id);
      if (chipCardRaast == null) {
        break missingId;
      }

      id = R.id.chipDiscountAmount;
      Chip chipDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (chipDiscountAmount == null) {
        break missingId;
      }

      id = R.id.chipDiscountPercent;
      Chip chipDiscountPercent = ViewBindings.findChildViewById(rootView, id);
      if (chipDiscountPercent == null) {
        break missingId;
      }

      id = R.id.chipGroupDiscount;
      ChipGroup chipGroupDiscount = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupDiscount == null) {
        break missingId;
      }

      id = R.id.chipGroupOrderType;
      ChipGroup chipGroupOrderType = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupOrderType == null) {
        break missingId;
      }

      id = R.id.chipGroupPayment;
      ChipGroup chipGroupPayment = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupPayment == null) {
        break missingId;
      }

      id = R.id.chipJazzCash;
      Chip chipJazzCash = ViewBindings.findChildViewById(rootView, id);
      if (chipJazzCash == null) {
        break missingId;
      }

      id = R.id.chipPaid;
      Chip chipPaid = ViewBindings.findChildViewById(rootView, id);
      if (chipPaid == null) {
        break missingId;
      }

      id = R.id.chipUnpaid;
      Chip chipUnpaid = ViewBindings.findChildViewById(rootView, id);
      if (chipUnpaid == null) {
        break missingId;
      }

      id = R.id.iconCheckoutPaid;
      ImageView iconCheckoutPaid = ViewBindings.findChildViewById(rootView, id);
      if (iconCheckoutPaid == null) {
        break missingId;
      }

      id = R.id.iconCheckoutUnpaid;
      ImageView iconCheckoutUnpaid = ViewBindings.findChildViewById(rootView, id);
      if (iconCheckoutUnpaid == null) {
        break missingId;
      }

      id = R.id.iconOrderDelivery;
      ImageView iconOrderDelivery = ViewBindings.findChildViewById(rootView, id);
      if (iconOrderDelivery == null) {
        break missingId;
      }

      id = R.id.iconOrderDineIn;
      ImageView iconOrderDineIn = ViewBindings.findChildViewById(rootView, id);
      if (iconOrderDineIn == null) {
        break missingId;
      }

      id = R.id.iconOrderTakeaway;
      ImageView iconOrderTakeaway = ViewBindings.findChildViewById(rootView, id);
      if (iconOrderTakeaway == null) {
        break missingId;
      }

      id = R.id.inputCustomerCode;
      TextInputEditText inputCustomerCode = ViewBindings.findChildViewById(rootView, id);
      if (inputCustomerCode == null) {
        break missingId;
      }

      id = R.id.inputDiscount;
      TextInputEditText inputDiscount = ViewBindings.findChildViewById(rootView, id);
      if (inputDiscount == null) {
        break missingId;
      }

      id = R.id.inputOrderNote;
      TextInputEditText inputOrderNote = ViewBindings.findChildViewById(rootView, id);
      if (inputOrderNote == null) {
        break missingId;
      }

      id = R.id.layoutCheckoutHeader;
      LinearLayout layoutCheckoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutCheckoutStationaryFooter;
      LinearLayout layoutCheckoutStationaryFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckoutStationaryFooter == null) {
        break missingId;
      }

      id = R.id.recyclerCart;
      RecyclerView recyclerCart = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCart == null) {
        break missingId;
      }

      id = R.id.rowCheckoutOrderType;
      LinearLayout rowCheckoutOrderType = ViewBindings.findChildViewById(rootView, id);
      if (rowCheckoutOrderType == null) {
        break missingId;
      }

      id = R.id.rowCheckoutPaidStatus;
      LinearLayout rowCheckoutPaidStatus = ViewBindings.findChildViewById(rootView, id);
      if (rowCheckoutPaidStatus == null) {
        break missingId;
      }

      id = R.id.scrollCheckoutBody;
      LinearLayout scrollCheckoutBody = ViewBindings.findChildViewById(rootView, id);
      if (scrollCheckoutBody == null) {
        break missingId;
      }

      id = R.id.segCheckoutPaid;
      LinearLayout segCheckoutPaid = ViewBindings.findChildViewById(rootView, id);
      if (segCheckoutPaid == null) {
        break missingId;
      }

      id = R.id.segCheckoutUnpaid;
      LinearLayout segCheckoutUnpaid = ViewBindings.findChildViewById(rootView, id);
      if (segCheckoutUnpaid == null) {
        break missingId;
      }

      id = R.id.segOrderDelivery;
      LinearLayout segOrderDelivery = ViewBindings.findChildViewById(rootView, id);
      if (segOrderDelivery == null) {
        break missingId;
      }

      id = R.id.segOrderDineIn;
      LinearLayout segOrderDineIn = ViewBindings.findChildViewById(rootView, id);
      if (segOrderDineIn == null) {
        break missingId;
      }

      id = R.id.segOrderTakeaway;
      LinearLayout segOrderTakeaway = ViewBindings.findChildViewById(rootView, id);
      if (segOrderTakeaway == null) {
        break missingId;
      }

      id = R.id.textCartEmpty;
      TextView textCartEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textCartEmpty == null) {
        break missingId;
      }

      id = R.id.textCheckoutGatewayAccount;
      TextView textCheckoutGatewayAccount = ViewBindings.findChildViewById(rootView, id);
      if (textCheckoutGatewayAccount == null) {
        break missingId;
      }

      id = R.id.textCheckoutGatewayBadge;
      TextView textCheckoutGatewayBadge = ViewBindings.findChildViewById(rootView, id);
      if (textCheckoutGatewayBadge == null) {
        break missingId;
      }

      id = R.id.textCheckoutPaid;
      TextView textCheckoutPaid = ViewBindings.findChildViewById(rootView, id);
      if (textCheckoutPaid == null) {
        break missingId;
      }

      id = R.id.textCheckoutUnpaid;
      TextView textCheckoutUnpaid = ViewBindings.findChildViewById(rootView, id);
      if (textCheckoutUnpaid == null) {
        break missingId;
      }

      id = R.id.textDiscount;
      TextView textDiscount = ViewBindings.findChildViewById(rootView, id);
      if (textDiscount == null) {
        break missingId;
      }

      id = R.id.textGrandTotal;
      TextView textGrandTotal = ViewBindings.findChildViewById(rootView, id);
      if (textGrandTotal == null) {
        break missingId;
      }

      id = R.id.textHeaderTotal;
      TextView textHeaderTotal = ViewBindings.findChildViewById(rootView, id);
      if (textHeaderTotal == null) {
        break missingId;
      }

      id = R.id.textOrderDelivery;
      TextView textOrderDelivery = ViewBindings.findChildViewById(rootView, id);
      if (textOrderDelivery == null) {
        break missingId;
      }

      id = R.id.textOrderDineIn;
      TextView textOrderDineIn = ViewBindings.findChildViewById(rootView, id);
      if (textOrderDineIn == null) {
        break missingId;
      }

      id = R.id.textOrderTakeaway;
      TextView textOrderTakeaway = ViewBindings.findChildViewById(rootView, id);
      if (textOrderTakeaway == null) {
        break missingId;
      }

      id = R.id.textSheetCount;
      TextView textSheetCount = ViewBindings.findChildViewById(rootView, id);
      if (textSheetCount == null) {
        break missingId;
      }

      id = R.id.textSubtotal;
      TextView textSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (textSubtotal == null) {
        break missingId;
      }

      // Last required lookup. Getting past it means every view was found, so construction can no
      // longer fail because of a missing child.
      id = R.id.textTax;
      TextView textTax = ViewBindings.findChildViewById(rootView, id);
      if (textTax == null) {
        break missingId;
      }

      // Reached only when no break fired, so every argument is non-null and the cast of rootView
      // is the one remaining failure point. The arguments must stay in the constructor's parameter
      // order.
      return new SheetCheckoutBinding((LinearLayout) rootView, boxCheckoutGatewayDetail,
          buttonClearCart, buttonHold, buttonNewCustomer, buttonPrint, chipCardRaast,
          chipDiscountAmount, chipDiscountPercent, chipGroupDiscount, chipGroupOrderType,
          chipGroupPayment, chipJazzCash, chipPaid, chipUnpaid, iconCheckoutPaid, iconCheckoutUnpaid,
          iconOrderDelivery, iconOrderDineIn, iconOrderTakeaway, inputCustomerCode, inputDiscount,
          inputOrderNote, layoutCheckoutHeader, layoutCheckoutStationaryFooter, recyclerCart,
          rowCheckoutOrderType, rowCheckoutPaidStatus, scrollCheckoutBody, segCheckoutPaid,
          segCheckoutUnpaid, segOrderDelivery, segOrderDineIn, segOrderTakeaway, textCartEmpty,
          textCheckoutGatewayAccount, textCheckoutGatewayBadge, textCheckoutPaid, textCheckoutUnpaid,
          textDiscount, textGrandTotal, textHeaderTotal, textOrderDelivery, textOrderDineIn,
          textOrderTakeaway, textSheetCount, textSubtotal, textTax);
    }
    // The ID always comes from one of the R.id constants above, so getResourceName can resolve it.
    // The name is in package:type/entry form, for example com.nortavia.pos:id/textTax.
    String missingId = rootView.getResources().getResourceName(id);
    // String.concat appends the resource name to the fixed message. A layout lacking any required
    // ID therefore fails once, here at bind time, instead of leaving a null field to fail later at
    // first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
