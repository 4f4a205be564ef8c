/*
 * Collects typed references to the views of the product catalogue layout. The inflate overloads
 * inflate R.layout.fragment_products and forward its root to bind. bind looks up eleven child
 * views by id and builds an instance through the private constructor only when all of them exist.
 * On any returned object the public fields are non-null; a single missing view makes bind throw
 * and return nothing. bind can also be used on a tree inflated elsewhere, as long as its root is a
 * LinearLayout.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.nortavia.pos.R;

/**
 * All references are final and assigned once, so an instance is bound to one view tree for its
 * whole life.
 */
public final class FragmentProductsBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; its LinearLayout type comes from the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonAddCategory;

  @NonNull
  public final ImageButton buttonDrawer;

  @NonNull
  public final ChipGroup chipGroupCategories;

  @NonNull
  public final ExtendedFloatingActionButton fabAddProduct;

  @NonNull
  public final EditText inputSearchCatalogue;

  @NonNull
  public final RecyclerView recyclerProducts;

  @NonNull
  public final TextView textCatalogueSubtitle;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textInventoryLow;

  @NonNull
  public final TextView textInventoryOut;

  @NonNull
  public final TextView textInventoryTracked;

  /**
   * Only bind constructs instances, and it checks each view for null first; this constructor just
   * stores them.
   */
  private FragmentProductsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonAddCategory, @NonNull ImageButton buttonDrawer,
      @NonNull ChipGroup chipGroupCategories,
      @NonNull ExtendedFloatingActionButton fabAddProduct,
      @NonNull EditText inputSearchCatalogue, @NonNull RecyclerView recyclerProducts,
      @NonNull TextView textCatalogueSubtitle, @NonNull TextView textEmpty,
      @NonNull TextView textInventoryLow, @NonNull TextView textInventoryOut,
      @NonNull TextView textInventoryTracked) {
    this.rootView = rootView;
    this.buttonAddCategory = buttonAddCategory;
    this.buttonDrawer = buttonDrawer;
    this.chipGroupCategories = chipGroupCategories;
    this.fabAddProduct = fabAddProduct;
    this.inputSearchCatalogue = inputSearchCatalogue;
    this.recyclerProducts = recyclerProducts;
    this.textCatalogueSubtitle = textCatalogueSubtitle;
    this.textEmpty = textEmpty;
    this.textInventoryLow = textInventoryLow;
    this.textInventoryOut = textInventoryOut;
    this.textInventoryTracked = textInventoryTracked;
  }

  /**
   * Returns the root passed to bind, the ancestor of every view held here.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, so the root has no layout parameters from a
   * container yet.
   */
  @NonNull
  public static FragmentProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated layout rather than the parent; a non-null parent is still
    // used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_products, parent, false);
    // parent must not be null when attachToParent is true, since addView is called on it
    // unguarded.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a lookup failure leaves root attached to parent.
    return bind(root);
  }

  /**
   * Finds each view below rootView in a fixed order and stops at the first one missing. Unlike the
   * other screens, the first check here is buttonAddCategory, so if it and buttonDrawer are both
   * absent the error names buttonAddCategory. A view with a matching id but a different class
   * fails with ClassCastException at its typed local.
   */
  @NonNull
  public static FragmentProductsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The return inside this block runs only after all eleven lookups succeed; each break goes to
    // the throw with id holding the id that was not found.
    missingId: {
      id = R.id.buttonAddCategory;
      MaterialButton buttonAddCategory = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddCategory == null) {
        break missingId;
      }

      id = R.id.buttonDrawer;
      ImageButton buttonDrawer = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawer == null) {
        break missingId;
      }

      id = R.id.chipGroupCategories;
      ChipGroup chipGroupCategories = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupCategories == null) {
        break missingId;
      }

      id = R.id.fabAddProduct;
      ExtendedFloatingActionButton fabAddProduct = ViewBindings.findChildViewById(rootView, id);
      if (fabAddProduct == null) {
        break missingId;
      }

      id = R.id.inputSearchCatalogue;
      // The local is typed EditText, so any EditText subclass placed under this id passes the
      // lookup.
      EditText inputSearchCatalogue = ViewBindings.findChildViewById(rootView, id);
      if (inputSearchCatalogue == null) {
        break missingId;
      }

      id = R.id.recyclerProducts;
      RecyclerView recyclerProducts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerProducts == null) {
        break missingId;
      }

      id = R.id.textCatalogueSubtitle;
      TextView textCatalogueSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textCatalogueSubtitle == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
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

      // The LinearLayout cast is the last step, so a missing child is reported before a wrong root
      // type.
      return new FragmentProductsBinding((LinearLayout) rootView, buttonAddCategory, buttonDrawer,
          chipGroupCategories, fabAddProduct, inputSearchCatalogue, recyclerProducts,
          textCatalogueSubtitle, textEmpty, textInventoryLow, textInventoryOut,
          textInventoryTracked);
    }
    // getResourceName maps the int id to its package:type/entry name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is produced on this path; the failure surfaces as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
