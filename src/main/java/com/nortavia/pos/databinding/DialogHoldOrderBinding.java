/*
 * Collects typed references to the views of the dialog_hold_order layout so callers can reach them
 * without repeated id lookups. A caller gets an instance either from inflate, which builds the
 * view tree from the layout and hands its root to bind, or from bind directly on a tree that is
 * already inflated. bind resolves each required id under the root, in a fixed order, and calls the
 * private constructor only once every lookup has succeeded. If any view is missing, it throws
 * instead of returning. All fields are final and set once, so an instance stays tied to the one
 * tree it was built from, and a freshly inflated tree needs a new binding.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.nortavia.pos.R;

/**
 * Instances come only from bind, because the constructor is private, so every instance has all of
 * its view fields non-null.
 */
public final class DialogHoldOrderBinding implements ViewBinding {
  /**
   * Top of the bound tree, kept private and exposed through getRoot; bind casts its argument to
   * LinearLayout, so a root of any other view class fails with ClassCastException before
   * construction.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The badgeTableCheck, textTableCode, textTableState and tileTable fields form four parallel
   * sets numbered 1 to 8, where the same digit marks the same position in each set; the binding
   * holds no array, so code that walks all eight positions has to name each field.
   */
  @NonNull
  public final FrameLayout badgeTableCheck1;

  @NonNull
  public final FrameLayout badgeTableCheck2;

  @NonNull
  public final FrameLayout badgeTableCheck3;

  @NonNull
  public final FrameLayout badgeTableCheck4;

  @NonNull
  public final FrameLayout badgeTableCheck5;

  @NonNull
  public final FrameLayout badgeTableCheck6;

  @NonNull
  public final FrameLayout badgeTableCheck7;

  @NonNull
  public final FrameLayout badgeTableCheck8;

  @NonNull
  public final LinearLayout boxHoldDialogActions;

  /**
   * Only this cancel control is typed as a MaterialButton; buttonHoldClose is a FrameLayout and
   * buttonHoldConfirm and buttonHoldNoTable are LinearLayouts, so their click handling is set on
   * those container views.
   */
  @NonNull
  public final MaterialButton buttonHoldCancel;

  @NonNull
  public final FrameLayout buttonHoldClose;

  @NonNull
  public final LinearLayout buttonHoldConfirm;

  @NonNull
  public final LinearLayout buttonHoldNoTable;

  @NonNull
  public final LinearLayout gridHoldTables;

  @NonNull
  public final ImageView iconHoldNoTable;

  /**
   * inputHoldName and inputHoldNameLayout are two separate required views, a TextInputEditText and
   * a TextInputLayout, and each is looked up by its own id.
   */
  @NonNull
  public final TextInputEditText inputHoldName;

  @NonNull
  public final TextInputLayout inputHoldNameLayout;

  /**
   * Four tag views numbered 1 to 4, separate from the eight-position table sets.
   */
  @NonNull
  public final TextView pillHoldTag1;

  @NonNull
  public final TextView pillHoldTag2;

  @NonNull
  public final TextView pillHoldTag3;

  @NonNull
  public final TextView pillHoldTag4;

  @NonNull
  public final TextView textHoldConfirmLabel;

  @NonNull
  public final TextView textHoldNoTable;

  @NonNull
  public final TextView textHoldSub;

  @NonNull
  public final TextView textHoldTitle;

  @NonNull
  public final TextView textTableCode1;

  @NonNull
  public final TextView textTableCode2;

  @NonNull
  public final TextView textTableCode3;

  @NonNull
  public final TextView textTableCode4;

  @NonNull
  public final TextView textTableCode5;

  @NonNull
  public final TextView textTableCode6;

  @NonNull
  public final TextView textTableCode7;

  @NonNull
  public final TextView textTableCode8;

  @NonNull
  public final TextView textTableState1;

  @NonNull
  public final TextView textTableState2;

  @NonNull
  public final TextView textTableState3;

  @NonNull
  public final TextView textTableState4;

  @NonNull
  public final TextView textTableState5;

  @NonNull
  public final TextView textTableState6;

  @NonNull
  public final TextView textTableState7;

  @NonNull
  public final TextView textTableState8;

  @NonNull
  public final FrameLayout tileTable1;

  @NonNull
  public final FrameLayout tileTable2;

  @NonNull
  public final FrameLayout tileTable3;

  @NonNull
  public final FrameLayout tileTable4;

  @NonNull
  public final FrameLayout tileTable5;

  @NonNull
  public final FrameLayout tileTable6;

  @NonNull
  public final FrameLayout tileTable7;

  @NonNull
  public final FrameLayout tileTable8;

  /**
   * Reached only from bind after every lookup has succeeded. The argument order in bind must match
   * this parameter list exactly. Twenty-four of the parameters are TextViews and seventeen are
   * FrameLayouts, so swapping two arguments of the same type still compiles and silently binds the
   * wrong views.
   */
  private DialogHoldOrderBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout badgeTableCheck1, @NonNull FrameLayout badgeTableCheck2,
      @NonNull FrameLayout badgeTableCheck3, @NonNull FrameLayout badgeTableCheck4,
      @NonNull FrameLayout badgeTableCheck5, @NonNull FrameLayout badgeTableCheck6,
      @NonNull FrameLayout badgeTableCheck7, @NonNull FrameLayout badgeTableCheck8,
      @NonNull LinearLayout boxHoldDialogActions, @NonNull MaterialButton buttonHoldCancel,
      @NonNull FrameLayout buttonHoldClose, @NonNull LinearLayout buttonHoldConfirm,
      @NonNull LinearLayout buttonHoldNoTable, @NonNull LinearLayout gridHoldTables,
      @NonNull ImageView iconHoldNoTable, @NonNull TextInputEditText inputHoldName,
      @NonNull TextInputLayout inputHoldNameLayout, @NonNull TextView pillHoldTag1,
      @NonNull TextView pillHoldTag2, @NonNull TextView pillHoldTag3,
      @NonNull TextView pillHoldTag4, @NonNull TextView textHoldConfirmLabel,
      @NonNull TextView textHoldNoTable, @NonNull TextView textHoldSub,
      @NonNull TextView textHoldTitle, @NonNull TextView textTableCode1,
      @NonNull TextView textTableCode2, @NonNull TextView textTableCode3,
      @NonNull TextView textTableCode4, @NonNull TextView textTableCode5,
      @NonNull TextView textTableCode6, @NonNull TextView textTableCode7,
      @NonNull TextView textTableCode8, @NonNull TextView textTableState1,
      @NonNull TextView textTableState2, @NonNull TextView textTableState3,
      @NonNull TextView textTableState4, @NonNull TextView textTableState5,
      @NonNull TextView textTableState6, @NonNull TextView textTableState7,
      @NonNull TextView textTableState8, @NonNull FrameLayout tileTable1,
      @NonNull FrameLayout tileTable2, @NonNull FrameLayout tileTable3,
      @NonNull FrameLayout tileTable4, @NonNull FrameLayout tileTable5,
      @NonNull FrameLayout tileTable6, @NonNull FrameLayout tileTable7,
      @NonNull FrameLayout tileTable8) {
    // The views are stored exactly as passed, with no checks here; non-null values are guaranteed
    // only because bind returns early on any null.
    this.rootView = rootView;
    this.badgeTableCheck1 = badgeTableCheck1;
    this.badgeTableCheck2 = badgeTableCheck2;
    this.badgeTableCheck3 = badgeTableCheck3;
    this.badgeTableCheck4 = badgeTableCheck4;
    this.badgeTableCheck5 = badgeTableCheck5;
    this.badgeTableCheck6 = badgeTableCheck6;
    this.badgeTableCheck7 = badgeTableCheck7;
    this.badgeTableCheck8 = badgeTableCheck8;
    this.boxHoldDialogActions = boxHoldDialogActions;
    this.buttonHoldCancel = buttonHoldCancel;
    this.buttonHoldClose = buttonHoldClose;
    this.buttonHoldConfirm = buttonHoldConfirm;
    this.buttonHoldNoTable = buttonHoldNoTable;
    this.gridHoldTables = gridHoldTables;
    this.iconHoldNoTable = iconHoldNoTable;
    this.inputHoldName = inputHoldName;
    this.inputHoldNameLayout = inputHoldNameLayout;
    this.pillHoldTag1 = pillHoldTag1;
    this.pillHoldTag2 = pillHoldTag2;
    this.pillHoldTag3 = pillHoldTag3;
    this.pillHoldTag4 = pillHoldTag4;
    this.textHoldConfirmLabel = textHoldConfirmLabel;
    this.textHoldNoTable = textHoldNoTable;
    this.textHoldSub = textHoldSub;
    this.textHoldTitle = textHoldTitle;
    this.textTableCode1 = textTableCode1;
    this.textTableCode2 = textTableCode2;
    this.textTableCode3 = textTableCode3;
    this.textTableCode4 = textTableCode4;
    this.textTableCode5 = textTableCode5;
    this.textTableCode6 = textTableCode6;
    this.textTableCode7 = textTableCode7;
    this.textTableCode8 = textTableCode8;
    this.textTableState1 = textTableState1;
    this.textTableState2 = textTableState2;
    this.textTableState3 = textTableState3;
    this.textTableState4 = textTableState4;
    this.textTableState5 = textTableState5;
    this.textTableState6 = textTableState6;
    this.textTableState7 = textTableState7;
    this.textTableState8 = textTableState8;
    this.tileTable1 = tileTable1;
    this.tileTable2 = tileTable2;
    this.tileTable3 = tileTable3;
    this.tileTable4 = tileTable4;
    this.tileTable5 = tileTable5;
    this.tileTable6 = tileTable6;
    this.tileTable7 = tileTable7;
    this.tileTable8 = tileTable8;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind, typed as LinearLayout to narrow the View
    // result that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static DialogHoldOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means LayoutInflater cannot build layout params for the root from its
    // layout attributes, and the returned tree is detached, so the caller must place getRoot
    // somewhere, such as a dialog's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHoldOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true, so that inflate
    // returns the layout's own root, which bind needs, rather than the parent; the parent still
    // supplies the LayoutParams type for that root.
    View root = inflater.inflate(R.layout.dialog_hold_order, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly; the root is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in the same bind, so they fail in the same way when the layout lacks
    // a required id.
    return bind(root);
  }

  @NonNull
  public static DialogHoldOrderBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup currently in progress, so after a break it still names the view
    // that was not found.
    int id;
    // Every successful path returns from inside this labeled block, so execution leaves it only
    // through a break when a lookup returns null.
    missingId: {
      id = R.id.badgeTableCheck1;
      // ViewBindings.findChildViewById searches the root's children and their descendants rather
      // than the root itself, so an id set only on the root would count as missing.
      FrameLayout badgeTableCheck1 = ViewBindings.findChildViewById(rootView, id);
      if (badgeTableCheck1 == null) {
        // The first null ends all further lookups; because the ids are checked in this fixed
        // order, the error names the earliest missing one, for example badgeTableCheck3 rather
        // than tileTable1 when both are absent.
        break missingId;
      }

      id = R.id.badgeTableCheck2;
      FrameLayout badgeTableCheck2 = ViewBindings.findChildViewById(rootView, id);
      if (badgeTableCheck2 == null) {
        break missingId;
      }

      id = R.id.badgeTableCheck3;
      FrameLayout badgeTableCheck3 = ViewBindings.findChildViewById(rootView, id);
      if (badgeTableCheck3 == null) {
        break missingId;
      }

      id = R.id.badgeTableCheck4;
      FrameLayout badgeTableCheck4 = ViewBindings.findChildViewById(rootView, id);
      if (badgeTableCheck4 == null) {
        break missingId;
      }

      id = R.id.badgeTableCheck5;
      FrameLayout badgeTableCheck5 = ViewBindings.findChildViewById(rootView, id);
      if (badgeTableCheck5 == null) {
        break missingId;
      }

      id = R.id.badgeTableCheck6;
      FrameLayout badgeTableCheck6 = ViewBindings.findChildViewById(rootView, id);
      if (badgeTableCheck6 == null) {
        break missingId;
      }

      id = R.id.badgeTableCheck7;
      FrameLayout badgeTableCheck7 = ViewBindings.findChildViewById(rootView, id);
      if (badgeTableCheck7 == null) {
        break missingId;
      }

      id = R.id.badgeTableCheck8;
      FrameLayout badgeTableCheck8 = ViewBindings.findChildViewById(rootView, id);
      if (badgeTableCheck8 == null) {
        break missingId;
      }

      id = R.id.boxHoldDialogActions;
      LinearLayout boxHoldDialogActions = ViewBindings.findChildViewById(rootView, id);
      if (boxHoldDialogActions == null) {
        break missingId;
      }

      id = R.id.buttonHoldCancel;
      // The declared local type sets the cast applied to the found view, so a view with this id
      // but of another class throws ClassCastException here rather than a missing-view error.
      MaterialButton buttonHoldCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonHoldCancel == null) {
        break missingId;
      }

      id = R.id.buttonHoldClose;
      FrameLayout buttonHoldClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonHoldClose == null) {
        break missingId;
      }

      id = R.id.buttonHoldConfirm;
      LinearLayout buttonHoldConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonHoldConfirm == null) {
        break missingId;
      }

      id = R.id.buttonHoldNoTable;
      LinearLayout buttonHoldNoTable = ViewBindings.findChildViewById(rootView, id);
      if (buttonHoldNoTable == null) {
        break missingId;
      }

      id = R.id.gridHoldTables;
      LinearLayout gridHoldTables = ViewBindings.findChildViewById(rootView, id);
      if (gridHoldTables == null) {
        break missingId;
      }

      id = R.id.iconHoldNoTable;
      ImageView iconHoldNoTable = ViewBindings.findChildViewById(rootView, id);
      if (iconHoldNoTable == null) {
        break missingId;
      }

      id = R.id.inputHoldName;
      TextInputEditText inputHoldName = ViewBindings.findChildViewById(rootView, id);
      if (inputHoldName == null) {
        break missingId;
      }

      id = R.id.inputHoldNameLayout;
      // This is the second of the two ids for the name input, checked independently of
      // inputHoldName just above.
      TextInputLayout inputHoldNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputHoldNameLayout == null) {
        break missingId;
      }

      id = R.id.pillHoldTag1;
      TextView pillHoldTag1 = ViewBindings.findChildViewById(rootView, id);
      if (pillHoldTag1 == null) {
        break missingId;
      }

      id = R.id.pillHoldTag2;
      TextView pillHoldTag2 = ViewBindings.findChildViewById(rootView, id);
      if (pillHoldTag2 == null) {
        break missingId;
      }

      id = R.id.pillHoldTag3;
      TextView pillHoldTag3 = ViewBindings.findChildViewById(rootView, id);
      if (pillHoldTag3 == null) {
        break missingId;
      }

      id = R.id.pillHoldTag4;
      TextView pillHoldTag4 = ViewBindings.findChildViewById(rootView, id);
      if (pillHoldTag4 == null) {
        break missingId;
      }

      id = R.id.textHoldConfirmLabel;
      TextView textHoldConfirmLabel = ViewBindings.findChildViewById(rootView, id);
      if (textHoldConfirmLabel == null) {
        break missingId;
      }

      id = R.id.textHoldNoTable;
      TextView textHoldNoTable = ViewBindings.findChildViewById(rootView, id);
      if (textHoldNoTable == null) {
        break missingId;
      }

      id = R.id.textHoldSub;
      TextView textHoldSub = ViewBindings.findChildViewById(rootView, id);
      if (textHoldSub == null) {
        break missingId;
      }

      id = R.id.textHoldTitle;
      TextView textHoldTitle = ViewBindings.findChildViewById(rootView, id);
      if (textHoldTitle == null) {
        break missingId;
      }

      id = R.id.textTableCode1;
      TextView textTableCode1 = ViewBindings.findChildViewById(rootView, id);
      if (textTableCode1 == null) {
        break missingId;
      }

      id = R.id.textTableCode2;
      TextView textTableCode2 = ViewBindings.findChildViewById(rootView, id);
      if (textTableCode2 == null) {
        break missingId;
      }

      id = R.id.textTableCode3;
      TextView textTableCode3 = ViewBindings.findChildViewById(rootView, id);
      if (textTableCode3 == null) {
        break missingId;
      }

      id = R.id.textTableCode4;
      TextView textTableCode4 = ViewBindings.findChildViewById(rootView, id);
      if (textTableCode4 == null) {
        break missingId;
      }

      id = R.id.textTableCode5;
      TextView textTableCode5 = ViewBindings.findChildViewById(rootView, id);
      if (textTableCode5 == null) {
        break missingId;
      }

      id = R.id.textTableCode6;
      TextView textTableCode6 = ViewBindings.findChildViewById(rootView, id);
      if (textTableCode6 == null) {
        break missingId;
      }

      id = R.id.textTableCode7;
      TextView textTableCode7 = ViewBindings.findChildViewById(rootView, id);
      if (textTableCode7 == null) {
        break missingId;
      }

      id = R.id.textTableCode8;
      TextView textTableCode8 = ViewBindings.findChildViewById(rootView, id);
      if (textTableCode8 == null) {
        break missingId;
      }

      id = R.id.textTableState1;
      TextView textTableState1 = ViewBindings.findChildViewById(rootView, id);
      if (textTableState1 == null) {
        break missingId;
      }

      id = R.id.textTableState2;
      TextView textTableState2 = ViewBindings.findChildViewById(rootView, id);
      if (textTableState2 == null) {
        break missingId;
      }

      id = R.id.textTableState3;
      TextView textTableState3 = ViewBindings.findChildViewById(rootView, id);
      if (textTableState3 == null) {
        break missingId;
      }

      id = R.id.textTableState4;
      TextView textTableState4 = ViewBindings.findChildViewById(rootView, id);
      if (textTableState4 == null) {
        break missingId;
      }

      id = R.id.textTableState5;
      TextView textTableState5 = ViewBindings.findChildViewById(rootView, id);
      if (textTableState5 == null) {
        break missingId;
      }

      id = R.id.textTableState6;
      TextView textTableState6 = ViewBindings.findChildViewById(rootView, id);
      if (textTableState6 == null) {
        break missingId;
      }

      id = R.id.textTableState7;
      TextView textTableState7 = ViewBindings.findChildViewById(rootView, id);
      if (textTableState7 == null) {
        break missingId;
      }

      id = R.id.textTableState8;
      TextView textTableState8 = ViewBindings.findChildViewById(rootView, id);
      if (textTableState8 == null) {
        break missingId;
      }

      // The tile lookups come last, so a layout missing only tiles still runs all forty-one
      // earlier lookups before failing.
      id = R.id.tileTable1;
      FrameLayout tileTable1 = ViewBindings.findChildViewById(rootView, id);
      if (tileTable1 == null) {
        break missingId;
      }

      id = R.id.tileTable2;
      FrameLayout tileTable2 = ViewBindings.findChildViewById(rootView, id);
      if (tileTable2 == null) {
        break missingId;
      }

      id = R.id.tileTable3;
      FrameLayout tileTable3 = ViewBindings.findChildViewById(rootView, id);
      if (tileTable3 == null) {
        break missingId;
      }

      id = R.id.tileTable4;
      FrameLayout tileTable4 = ViewBindings.findChildViewById(rootView, id);
      if (tileTable4 == null) {
        break missingId;
      }

      id = R.id.tileTable5;
      FrameLayout tileTable5 = ViewBindings.findChildViewById(rootView, id);
      if (tileTable5 == null) {
        break missingId;
      }

      id = R.id.tileTable6;
      FrameLayout tileTable6 = ViewBindings.findChildViewById(rootView, id);
      if (tileTable6 == null) {
        break missingId;
      }

      id = R.id.tileTable7;
      FrameLayout tileTable7 = ViewBindings.findChildViewById(rootView, id);
      if (tileTable7 == null) {
        break missingId;
      }

      id = R.id.tileTable8;
      FrameLayout tileTable8 = ViewBindings.findChildViewById(rootView, id);
      if (tileTable8 == null) {
        break missingId;
      }

      // Reached only after all forty-nine lookups have returned views; the cast is the only check
      // on the root's own type.
      return new DialogHoldOrderBinding((LinearLayout) rootView, badgeTableCheck1, badgeTableCheck2,
          badgeTableCheck3, badgeTableCheck4, badgeTableCheck5, badgeTableCheck6, badgeTableCheck7,
          badgeTableCheck8, boxHoldDialogActions, buttonHoldCancel, buttonHoldClose,
          buttonHoldConfirm, buttonHoldNoTable, gridHoldTables, iconHoldNoTable, inputHoldName,
          inputHoldNameLayout, pillHoldTag1, pillHoldTag2, pillHoldTag3, pillHoldTag4,
          textHoldConfirmLabel, textHoldNoTable, textHoldSub, textHoldTitle, textTableCode1,
          textTableCode2, textTableCode3, textTableCode4, textTableCode5, textTableCode6,
          textTableCode7, textTableCode8, textTableState1, textTableState2, textTableState3,
          textTableState4, textTableState5, textTableState6, textTableState7, textTableState8,
          tileTable1, tileTable2, tileTable3, tileTable4, tileTable5, tileTable6, tileTable7,
          tileTable8);
    }
    // getResourceName returns the full resource name in the form package:id/entryName for the id
    // that failed, which makes the message point to the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the rule that a caller either gets a binding with
    // every field set or gets an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
