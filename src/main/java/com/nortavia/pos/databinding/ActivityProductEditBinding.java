/*
 * Gives callers typed, direct access to every view of the product edit layout. The inflate
 * overloads build the tree from R.layout.activity_product_edit and pass its root to bind. bind can
 * also be called directly on an existing tree. bind checks the 20 required children in a fixed
 * order, throws a NullPointerException naming the first absent id, and otherwise builds an object
 * whose fields all point into that tree.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.nortavia.pos.R;

/**
 * Instances come only from bind, so each field is tied to a view found under the same root.
 */
public final class ActivityProductEditBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, typed as LinearLayout because bind casts the root to
   * that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and non-null once constructed, because bind aborts before
   * construction whenever a lookup returns null.
   */
  @NonNull
  public final ImageButton buttonBackEdit;

  @NonNull
  public final ImageButton buttonDeleteProductTop;

  @NonNull
  public final MaterialButton buttonPickImage;

  @NonNull
  public final MaterialButton buttonSave;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final TextInputEditText inputBarcode;

  @NonNull
  public final TextInputEditText inputCostPrice;

  @NonNull
  public final TextInputEditText inputMinimumStock;

  @NonNull
  public final TextInputEditText inputName;

  @NonNull
  public final TextInputEditText inputPrice;

  @NonNull
  public final TextInputEditText inputStock;

  /**
   * layoutName and layoutPrice are bound as TextInputLayout views, separately from the inputName
   * and inputPrice edit texts. Callers therefore get both types with their different methods.
   */
  @NonNull
  public final TextInputLayout layoutName;

  @NonNull
  public final TextInputLayout layoutPrice;

  @NonNull
  public final Spinner spinnerCategory;

  @NonNull
  public final MaterialSwitch switchAvailable;

  @NonNull
  public final MaterialSwitch switchFavorite;

  @NonNull
  public final TextView textEditSub;

  @NonNull
  public final TextView textEditTitle;

  @NonNull
  public final TextView textMarginHint;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private and unchecked: it only copies the views bind has already verified.
   */
  private ActivityProductEditBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonBackEdit, @NonNull ImageButton buttonDeleteProductTop,
      @NonNull MaterialButton buttonPickImage, @NonNull MaterialButton buttonSave,
      @NonNull ImageView imagePreview, @NonNull TextInputEditText inputBarcode,
      @NonNull TextInputEditText inputCostPrice, @NonNull TextInputEditText inputMinimumStock,
      @NonNull TextInputEditText inputName, @NonNull TextInputEditText inputPrice,
      @NonNull TextInputEditText inputStock, @NonNull TextInputLayout layoutName,
      @NonNull TextInputLayout layoutPrice, @NonNull Spinner spinnerCategory,
      @NonNull MaterialSwitch switchAvailable, @NonNull MaterialSwitch switchFavorite,
      @NonNull TextView textEditSub, @NonNull TextView textEditTitle,
      @NonNull TextView textMarginHint, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonBackEdit = buttonBackEdit;
    this.buttonDeleteProductTop = buttonDeleteProductTop;
    this.buttonPickImage = buttonPickImage;
    this.buttonSave = buttonSave;
    this.imagePreview = imagePreview;
    this.inputBarcode = inputBarcode;
    this.inputCostPrice = inputCostPrice;
    this.inputMinimumStock = inputMinimumStock;
    this.inputName = inputName;
    this.inputPrice = inputPrice;
    this.inputStock = inputStock;
    this.layoutName = layoutName;
    this.layoutPrice = layoutPrice;
    this.spinnerCategory = spinnerCategory;
    this.switchAvailable = switchAvailable;
    this.switchFavorite = switchFavorite;
    this.textEditSub = textEditSub;
    this.textEditTitle = textEditTitle;
    this.textMarginHint = textMarginHint;
    this.toolbar = toolbar;
  }

  /**
   * Hands back the same view that bind received, the top of the tree holding every other field.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the tree gets no container layout params and stays detached until the caller
   * places it.
   */
  @NonNull
  public static ActivityProductEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true with a null parent fails at parent.addView, so a non-null parent is
   * required in that case.
   */
  @NonNull
  public static ActivityProductEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout's own top view rather
    // than parent. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_product_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The attach happens first, so a failed bind leaves the tree already inside parent when the
    // exception propagates.
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first miss. If both inputName and inputPrice were
   * absent, only inputName would be named in the exception.
   */
  @NonNull
  public static ActivityProductEditBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the exception.
    int id;
    // A failed lookup uses break missingId to jump past the return to the error path, keeping in
    // id the value that just failed.
    missingId: {
      // The local's declared type is enforced at assignment, so a view with this id but another
      // class throws ClassCastException instead of the missing-view message.
      id = R.id.buttonBackEdit;
      ImageButton buttonBackEdit = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackEdit == null) {
        break missingId;
      }

      id = R.id.buttonDeleteProductTop;
      ImageButton buttonDeleteProductTop = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeleteProductTop == null) {
        break missingId;
      }

      id = R.id.buttonPickImage;
      MaterialButton buttonPickImage = ViewBindings.findChildViewById(rootView, id);
      if (buttonPickImage == null) {
        break missingId;
      }

      id = R.id.buttonSave;
      MaterialButton buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.imagePreview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.inputBarcode;
      TextInputEditText inputBarcode = ViewBindings.findChildViewById(rootView, id);
      if (inputBarcode == null) {
        break missingId;
      }

      id = R.id.inputCostPrice;
      TextInputEditText inputCostPrice = ViewBindings.findChildViewById(rootView, id);
      if (inputCostPrice == null) {
        break missingId;
      }

      id = R.id.inputMinimumStock;
      TextInputEditText inputMinimumStock = ViewBindings.findChildViewById(rootView, id);
      if (inputMinimumStock == null) {
        break missingId;
      }

      id = R.id.inputName;
      TextInputEditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.inputPrice;
      TextInputEditText inputPrice = ViewBindings.findChildViewById(rootView, id);
      if (inputPrice == null) {
        break missingId;
      }

      id = R.id.inputStock;
      TextInputEditText inputStock = ViewBindings.findChildViewById(rootView, id);
      if (inputStock == null) {
        break missingId;
      }

      id = R.id.layoutName;
      TextInputLayout layoutName = ViewBindings.findChildViewById(rootView, id);
      if (layoutName == null) {
        break missingId;
      }

      id = R.id.layoutPrice;
      TextInputLayout layoutPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrice == null) {
        break missingId;
      }

      id = R.id.spinnerCategory;
      Spinner spinnerCategory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCategory == null) {
        break missingId;
      }

      id = R.id.switchAvailable;
      MaterialSwitch switchAvailable = ViewBindings.findChildViewById(rootView, id);
      if (switchAvailable == null) {
        break missingId;
      }

      id = R.id.switchFavorite;
      MaterialSwitch switchFavorite = ViewBindings.findChildViewById(rootView, id);
      if (switchFavorite == null) {
        break missingId;
      }

      id = R.id.textEditSub;
      TextView textEditSub = ViewBindings.findChildViewById(rootView, id);
      if (textEditSub == null) {
        break missingId;
      }

      id = R.id.textEditTitle;
      TextView textEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (textEditTitle == null) {
        break missingId;
      }

      id = R.id.textMarginHint;
      TextView textMarginHint = ViewBindings.findChildViewById(rootView, id);
      if (textMarginHint == null) {
        break missingId;
      }

      // Final lookup; getting past it means all 20 views exist.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Needs the layout's top view to be a LinearLayout; otherwise this cast throws even after
      // every lookup succeeded.
      return new ActivityProductEditBinding((LinearLayout) rootView, buttonBackEdit,
          buttonDeleteProductTop, buttonPickImage, buttonSave, imagePreview, inputBarcode,
          inputCostPrice, inputMinimumStock, inputName, inputPrice, inputStock, layoutName,
          layoutPrice, spinnerCategory, switchAvailable, switchFavorite, textEditSub, textEditTitle,
          textMarginHint, toolbar);
    }
    // Resolves id to its full resource name, for example a name ending in id/buttonSave, so the
    // message points at the layout entry by name.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time with the name of the first absent view, rather than leaving a null in a
    // field marked non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
