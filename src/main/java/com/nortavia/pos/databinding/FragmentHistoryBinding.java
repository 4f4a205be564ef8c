/*
 * Holds typed references to the views of the history screen layout, so callers can reach them
 * without repeated lookups. Both inflate overloads build the tree from R.layout.fragment_history
 * and hand its root to bind. bind finds fourteen child views by id and passes them, with the root,
 * to the private constructor. An instance exists only when every one of those views was found, so
 * every public field is non-null; otherwise bind throws and no object is made. Callers may also
 * call bind on a tree they inflated themselves, provided its root is a LinearLayout.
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
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;

/**
 * Every field is final and set once in the constructor, so a binding stays tied to the one view
 * tree it was built from.
 */
public final class FragmentHistoryBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is typed LinearLayout because bind casts the passed root to
   * that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonDrawer;

  @NonNull
  public final MaterialButton buttonHistoryFilter;

  @NonNull
  public final MaterialButton buttonReprintLast;

  @NonNull
  public final TextInputEditText inputHistorySearch;

  @NonNull
  public final TextView pillHistAll;

  @NonNull
  public final TextView pillHistDelivery;

  @NonNull
  public final TextView pillHistDineIn;

  @NonNull
  public final TextView pillHistKhata;

  @NonNull
  public final TextView pillHistPaid;

  @NonNull
  public final TextView pillHistTakeaway;

  @NonNull
  public final RecyclerView recyclerBills;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textHistoryDiscount;

  @NonNull
  public final TextView textHistorySummary;

  /**
   * Private, so bind is the only way to create an instance; it stores the references as given,
   * relying on bind to have rejected any that were null.
   */
  private FragmentHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonDrawer,
      @NonNull MaterialButton buttonHistoryFilter, @NonNull MaterialButton buttonReprintLast,
      @NonNull TextInputEditText inputHistorySearch, @NonNull TextView pillHistAll,
      @NonNull TextView pillHistDelivery, @NonNull TextView pillHistDineIn,
      @NonNull TextView pillHistKhata, @NonNull TextView pillHistPaid,
      @NonNull TextView pillHistTakeaway, @NonNull RecyclerView recyclerBills,
      @NonNull TextView textEmpty, @NonNull TextView textHistoryDiscount,
      @NonNull TextView textHistorySummary) {
    this.rootView = rootView;
    this.buttonDrawer = buttonDrawer;
    this.buttonHistoryFilter = buttonHistoryFilter;
    this.buttonReprintLast = buttonReprintLast;
    this.inputHistorySearch = inputHistorySearch;
    this.pillHistAll = pillHistAll;
    this.pillHistDelivery = pillHistDelivery;
    this.pillHistDineIn = pillHistDineIn;
    this.pillHistKhata = pillHistKhata;
    this.pillHistPaid = pillHistPaid;
    this.pillHistTakeaway = pillHistTakeaway;
    this.recyclerBills = recyclerBills;
    this.textEmpty = textEmpty;
    this.textHistoryDiscount = textHistoryDiscount;
    this.textHistorySummary = textHistorySummary;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, the top of the tree that contains every
   * other field.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * container until the caller adds it to one.
   */
  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that a non-null parent is used only to derive the root's layout
    // parameters; attaching by hand below keeps root as the inflated layout itself rather than the
    // parent, which the inflater returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown with root
    // already added to parent.
    return bind(root);
  }

  /**
   * Looks up each view below rootView in a fixed order and stops at the first one that is absent,
   * so the order decides which id the error names. For example, if both textEmpty and
   * textHistorySummary are missing, the message names textEmpty because it is checked first. A
   * view that has the right id but the wrong class fails instead with ClassCastException at its
   * typed local.
   */
  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The return at the end of this block is reached only when all fourteen checks pass; every
    // break skips past it to the throw, with id still holding the id that was just tried.
    missingId: {
      id = R.id.buttonDrawer;
      ImageButton buttonDrawer = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawer == null) {
        break missingId;
      }

      id = R.id.buttonHistoryFilter;
      MaterialButton buttonHistoryFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonHistoryFilter == null) {
        break missingId;
      }

      id = R.id.buttonReprintLast;
      MaterialButton buttonReprintLast = ViewBindings.findChildViewById(rootView, id);
      if (buttonReprintLast == null) {
        break missingId;
      }

      id = R.id.inputHistorySearch;
      TextInputEditText inputHistorySearch = ViewBindings.findChildViewById(rootView, id);
      if (inputHistorySearch == null) {
        break missingId;
      }

      id = R.id.pillHistAll;
      TextView pillHistAll = ViewBindings.findChildViewById(rootView, id);
      if (pillHistAll == null) {
        break missingId;
      }

      id = R.id.pillHistDelivery;
      TextView pillHistDelivery = ViewBindings.findChildViewById(rootView, id);
      if (pillHistDelivery == null) {
        break missingId;
      }

      id = R.id.pillHistDineIn;
      TextView pillHistDineIn = ViewBindings.findChildViewById(rootView, id);
      if (pillHistDineIn == null) {
        break missingId;
      }

      id = R.id.pillHistKhata;
      TextView pillHistKhata = ViewBindings.findChildViewById(rootView, id);
      if (pillHistKhata == null) {
        break missingId;
      }

      id = R.id.pillHistPaid;
      TextView pillHistPaid = ViewBindings.findChildViewById(rootView, id);
      if (pillHistPaid == null) {
        break missingId;
      }

      id = R.id.pillHistTakeaway;
      TextView pillHistTakeaway = ViewBindings.findChildViewById(rootView, id);
      if (pillHistTakeaway == null) {
        break missingId;
      }

      id = R.id.recyclerBills;
      RecyclerView recyclerBills = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBills == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.textHistoryDiscount;
      TextView textHistoryDiscount = ViewBindings.findChildViewById(rootView, id);
      if (textHistoryDiscount == null) {
        break missingId;
      }

      id = R.id.textHistorySummary;
      TextView textHistorySummary = ViewBindings.findChildViewById(rootView, id);
      if (textHistorySummary == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout, and it runs only after all lookups
      // succeed, so a missing child is reported before a wrong root type.
      return new FragmentHistoryBinding((LinearLayout) rootView, buttonDrawer, buttonHistoryFilter,
          buttonReprintLast, inputHistorySearch, pillHistAll, pillHistDelivery, pillHistDineIn,
          pillHistKhata, pillHistPaid, pillHistTakeaway, recyclerBills, textEmpty,
          textHistoryDiscount, textHistorySummary);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path; callers that catch NullPointerException will also catch
    // this one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
