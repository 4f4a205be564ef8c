/*
 * Gives typed access to the views of the inventory screen layout. The inflate overloads create the
 * tree from R.layout.fragment_inventory and pass its root to bind. bind resolves eleven child
 * views by id and, only if all are present, wraps them and the root in a new instance through the
 * private constructor. The public fields are therefore never null on a returned object; a missing
 * view makes bind throw instead.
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

import com.google.android.material.button.MaterialButton;
import com.nortavia.pos.R;

/**
 * Immutable: every reference is final and assigned once, so the binding belongs to exactly one
 * inflated tree.
 */
public final class FragmentInventoryBinding implements ViewBinding {
  /**
   * Reachable from outside only through getRoot; it is a LinearLayout because bind casts the root
   * to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonDrawer;

  @NonNull
  public final MaterialButton buttonExportInventory;

  @NonNull
  public final TextView pillInvAll;

  @NonNull
  public final TextView pillInvHealthy;

  @NonNull
  public final TextView pillInvRestock;

  @NonNull
  public final RecyclerView recyclerInventory;

  @NonNull
  public final TextView textInventoryEmpty;

  @NonNull
  public final TextView textInventoryLow;

  @NonNull
  public final TextView textInventoryOut;

  @NonNull
  public final TextView textInventoryTracked;

  @NonNull
  public final TextView textInventoryValue;

  /**
   * Callable only from bind, which has already checked each argument for null; nothing is
   * validated here.
   */
  private FragmentInventoryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonDrawer, @NonNull MaterialButton buttonExportInventory,
      @NonNull TextView pillInvAll, @NonNull TextView pillInvHealthy,
      @NonNull TextView pillInvRestock, @NonNull RecyclerView recyclerInventory,
      @NonNull TextView textInventoryEmpty, @NonNull TextView textInventoryLow,
      @NonNull TextView textInventoryOut, @NonNull TextView textInventoryTracked,
      @NonNull TextView textInventoryValue) {
    this.rootView = rootView;
    this.buttonDrawer = buttonDrawer;
    this.buttonExportInventory = buttonExportInventory;
    this.pillInvAll = pillInvAll;
    this.pillInvHealthy = pillInvHealthy;
    this.pillInvRestock = pillInvRestock;
    this.recyclerInventory = recyclerInventory;
    this.textInventoryEmpty = textInventoryEmpty;
    this.textInventoryLow = textInventoryLow;
    this.textInventoryOut = textInventoryOut;
    this.textInventoryTracked = textInventoryTracked;
    this.textInventoryValue = textInventoryValue;
  }

  /**
   * Returns the root handed to bind, which is the ancestor of every view field.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attach; the root carries no
   * parent-derived layout parameters.
   */
  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root rather than the parent, while a
    // non-null parent still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.fragment_inventory, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional attach, so a failed lookup leaves the root already inside parent.
    return bind(root);
  }

  /**
   * Resolves the eleven views below rootView in declaration order and halts at the first one that
   * is absent. If pillInvHealthy and textInventoryValue are both absent, the error names
   * pillInvHealthy, because it comes first. A view found under an id but of an unexpected class
   * raises ClassCastException at its typed local rather than this method's exception.
   */
  @NonNull
  public static FragmentInventoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Reaching the return inside this block requires all eleven lookups to succeed; any break
    // lands on the throw with id set to the id that failed.
    missingId: {
      id = R.id.buttonDrawer;
      ImageButton buttonDrawer = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawer == null) {
        break missingId;
      }

      id = R.id.buttonExportInventory;
      MaterialButton buttonExportInventory = ViewBindings.findChildViewById(rootView, id);
      if (buttonExportInventory == null) {
        break missingId;
      }

      id = R.id.pillInvAll;
      TextView pillInvAll = ViewBindings.findChildViewById(rootView, id);
      if (pillInvAll == null) {
        break missingId;
      }

      id = R.id.pillInvHealthy;
      TextView pillInvHealthy = ViewBindings.findChildViewById(rootView, id);
      if (pillInvHealthy == null) {
        break missingId;
      }

      id = R.id.pillInvRestock;
      TextView pillInvRestock = ViewBindings.findChildViewById(rootView, id);
      if (pillInvRestock == null) {
        break missingId;
      }

      id = R.id.recyclerInventory;
      RecyclerView recyclerInventory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerInventory == null) {
        break missingId;
      }

      id = R.id.textInventoryEmpty;
      TextView textInventoryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textInventoryEmpty == null) {
        break missingId;
      }

      id = R.id.textInventoryLow;
      TextView textInventoryLow = ViewBindings.findChildViewById(rootView, id);
      if (textInventoryLow == null) {
        break missingId;
      }

      id = R.id.textInventoryOut;
      TextView textInventoryOut = ViewBindings.findChildViewById(rootView, id);
      if (textInventoryOut == null) {
        break missingId;
      }

      id = R.id.textInventoryTracked;
      TextView textInventoryTracked = ViewBindings.findChildViewById(rootView, id);
      if (textInventoryTracked == null) {
        break missingId;
      }

      id = R.id.textInventoryValue;
      TextView textInventoryValue = ViewBindings.findChildViewById(rootView, id);
      if (textInventoryValue == null) {
        break missingId;
      }

      // The LinearLayout cast is applied last, after every child has been found.
      return new FragmentInventoryBinding((LinearLayout) rootView, buttonDrawer,
          buttonExportInventory, pillInvAll, pillInvHealthy, pillInvRestock, recyclerInventory,
          textInventoryEmpty, textInventoryLow, textInventoryOut, textInventoryTracked,
          textInventoryValue);
    }
    // Converts the int id into its full resource name so the message names the view instead of
    // giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Ends the call with no binding; the exception type is NullPointerException, not a checked
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
