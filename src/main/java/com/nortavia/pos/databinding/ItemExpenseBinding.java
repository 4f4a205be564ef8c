/*
 * Holds typed references to the eight named child views of the expense item card, so callers reach
 * them as fields instead of repeated lookups. Both inflate overloads build the tree from
 * item_expense and hand its root to bind. bind resolves each child by id in a fixed order and
 * either returns a filled instance or throws, naming the first id it could not find. Fields are
 * final and set only by the private constructor, so every instance comes from bind and stays tied
 * to one view tree.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.nortavia.pos.R;

public final class ItemExpenseBinding implements ViewBinding {
  /**
   * The card at the top of the tree; getRoot returns it as MaterialCardView rather than plain
   * View, so callers need no cast to use card styling.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton buttonDeleteExpense;

  @NonNull
  public final ImageButton buttonEditExpense;

  @NonNull
  public final FrameLayout frameExpenseIcon;

  @NonNull
  public final ImageView imageExpenseIcon;

  @NonNull
  public final TextView textExpenseItemAmount;

  @NonNull
  public final TextView textExpenseItemMeta;

  @NonNull
  public final TextView textExpenseItemNote;

  @NonNull
  public final TextView textExpenseItemTitle;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked that
   * every argument is non-null.
   */
  private ItemExpenseBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton buttonDeleteExpense, @NonNull ImageButton buttonEditExpense,
      @NonNull FrameLayout frameExpenseIcon, @NonNull ImageView imageExpenseIcon,
      @NonNull TextView textExpenseItemAmount, @NonNull TextView textExpenseItemMeta,
      @NonNull TextView textExpenseItemNote, @NonNull TextView textExpenseItemTitle) {
    this.rootView = rootView;
    this.buttonDeleteExpense = buttonDeleteExpense;
    this.buttonEditExpense = buttonEditExpense;
    this.frameExpenseIcon = frameExpenseIcon;
    this.imageExpenseIcon = imageExpenseIcon;
    this.textExpenseItemAmount = textExpenseItemAmount;
    this.textExpenseItemMeta = textExpenseItemMeta;
    this.textExpenseItemNote = textExpenseItemNote;
    this.textExpenseItemTitle = textExpenseItemTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the root's layout attributes
    // against, so they are dropped; inside a list, use the three-argument form with the list as
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so the parent only supplies layout parameters; when
    // attaching is asked for, addView does it afterwards, and bind receives the same root either
    // way.
    View root = inflater.inflate(R.layout.item_expense, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExpenseBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with that view's id in `id`.
    int id;
    missingId: {
      id = R.id.buttonDeleteExpense;
      // findChildViewById searches below rootView, not rootView itself, and returns null when no
      // view carries the id; that null is what sends control out of the block.
      ImageButton buttonDeleteExpense = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeleteExpense == null) {
        break missingId;
      }

      id = R.id.buttonEditExpense;
      ImageButton buttonEditExpense = ViewBindings.findChildViewById(rootView, id);
      if (buttonEditExpense == null) {
        break missingId;
      }

      id = R.id.frameExpenseIcon;
      FrameLayout frameExpenseIcon = ViewBindings.findChildViewById(rootView, id);
      if (frameExpenseIcon == null) {
        break missingId;
      }

      id = R.id.imageExpenseIcon;
      ImageView imageExpenseIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageExpenseIcon == null) {
        break missingId;
      }

      id = R.id.textExpenseItemAmount;
      TextView textExpenseItemAmount = ViewBindings.findChildViewById(rootView, id);
      if (textExpenseItemAmount == null) {
        break missingId;
      }

      id = R.id.textExpenseItemMeta;
      TextView textExpenseItemMeta = ViewBindings.findChildViewById(rootView, id);
      if (textExpenseItemMeta == null) {
        break missingId;
      }

      id = R.id.textExpenseItemNote;
      TextView textExpenseItemNote = ViewBindings.findChildViewById(rootView, id);
      if (textExpenseItemNote == null) {
        break missingId;
      }

      id = R.id.textExpenseItemTitle;
      TextView textExpenseItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (textExpenseItemTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // root is not a MaterialCardView.
      return new ItemExpenseBinding((MaterialCardView) rootView, buttonDeleteExpense,
          buttonEditExpense, frameExpenseIcon, imageExpenseIcon, textExpenseItemAmount,
          textExpenseItemMeta, textExpenseItemNote, textExpenseItemTitle);
    }
    // Turns the numeric id into its full resource name, such as
    // com.nortavia.pos:id/textExpenseItemNote, so the message names the view; if Meta and Note are
    // both absent, only Meta is reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
