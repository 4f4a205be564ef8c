/*
 * Binds the held-orders sheet layout to typed references for its clear button, its RecyclerView
 * and its two text views. inflate creates the view tree from the layout and passes its root to
 * bind. bind finds the four children by id in order and throws, naming the first absent one,
 * before any instance exists. The root is exposed as a LinearLayout through getRoot.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.nortavia.pos.R;

public final class SheetHeldOrdersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonClearHeld;

  @NonNull
  public final RecyclerView recyclerHeld;

  @NonNull
  public final TextView textHeldEmpty;

  @NonNull
  public final TextView textHeldSubtitle;

  /**
   * Private, so an instance only exists once all four views have been resolved in bind.
   */
  private SheetHeldOrdersBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonClearHeld, @NonNull RecyclerView recyclerHeld,
      @NonNull TextView textHeldEmpty, @NonNull TextView textHeldSubtitle) {
    this.rootView = rootView;
    this.buttonClearHeld = buttonClearHeld;
    this.recyclerHeld = recyclerHeld;
    this.textHeldEmpty = textHeldEmpty;
    this.textHeldSubtitle = textHeldSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetHeldOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetHeldOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets its layout params apply to the root while addView below
    // decides attachment.
    View root = inflater.inflate(R.layout.sheet_held_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetHeldOrdersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The lookup order is clear button, recycler, empty text, subtitle. A layout missing both the
    // recycler and the empty text reports only the recycler.
    missingId: {
      id = R.id.buttonClearHeld;
      MaterialButton buttonClearHeld = ViewBindings.findChildViewById(rootView, id);
      if (buttonClearHeld == null) {
        break missingId;
      }

      id = R.id.recyclerHeld;
      RecyclerView recyclerHeld = ViewBindings.findChildViewById(rootView, id);
      if (recyclerHeld == null) {
        break missingId;
      }

      id = R.id.textHeldEmpty;
      TextView textHeldEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textHeldEmpty == null) {
        break missingId;
      }

      id = R.id.textHeldSubtitle;
      TextView textHeldSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textHeldSubtitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException at this cast.
      return new SheetHeldOrdersBinding((LinearLayout) rootView, buttonClearHeld, recyclerHeld,
          textHeldEmpty, textHeldSubtitle);
    }
    // The message carries the resource name of the failed id, not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
