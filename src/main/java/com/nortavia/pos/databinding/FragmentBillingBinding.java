/*
 * Holds typed references to the views of the billing layout, so a screen can reach them without
 * doing its own lookups. Callers get an instance in one of two ways: an inflate overload inflates
 * R.layout.fragment_billing and hands the root to bind, or the caller passes an existing root to
 * bind directly. bind looks up every child view by id in a fixed order and stops at the first one
 * that is absent, throwing an exception that names that id. Only when all lookups succeed does it
 * call the private constructor. As a result, every instance holds a FrameLayout root plus 56
 * non-null child views, fixed for the life of the object, and getRoot hands that root to the
 * caller to attach or display.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;

/**
 * Implements ViewBinding, whose only contract here is getRoot. Instances can only come from
 * inflate and bind, because the constructor is private.
 */
public final class FragmentBillingBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same View that was passed to bind,
   * narrowed to FrameLayout there, and it is not one of the children searched by id.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is final and set once from the matching lookup in bind, where a null
   * result stops construction, so code holding a binding can read these fields without null
   * checks. The declared type of each field also fixes the type its lookup result is cast to.
   */
  @NonNull
  public final TextView badgeSearchSku;

  @NonNull
  public final LinearLayout bannerLastScanned;

  @NonNull
  public final LinearLayout boxEmptyState;

  @NonNull
  public final LinearLayout boxSearchField;

  @NonNull
  public final FrameLayout buttonBarHold;

  @NonNull
  public final FrameLayout buttonCameraFlip;

  @NonNull
  public final FrameLayout buttonCameraTorch;

  @NonNull
  public final MaterialButton buttonCheckout;

  @NonNull
  public final ImageView buttonHeaderCctv;

  @NonNull
  public final ImageView buttonHeaderMenu;

  @NonNull
  public final MaterialCardView buttonInvoiceBadge;

  @NonNull
  public final MaterialButton buttonParked;

  @NonNull
  public final FrameLayout buttonRetailParked;

  @NonNull
  public final MaterialCardView cardCheckoutBar;

  @NonNull
  public final MaterialCardView cardRetailScanner;

  @NonNull
  public final ChipGroup chipGroupCategories;

  @NonNull
  public final ChipGroup chipGroupMode;

  @NonNull
  public final Chip chipModeCafe;

  @NonNull
  public final Chip chipModeRetail;

  /**
   * Declared as plain View, so bind accepts a view of any class under this id. dotOnlinePing and
   * viewScanLaserLine below are typed the same way.
   */
  @NonNull
  public final View dotCameraLive;

  @NonNull
  public final View dotOnlinePing;

  @NonNull
  public final FrameLayout frameCafeParked;

  @NonNull
  public final ImageView iconCameraTorch;

  @NonNull
  public final ImageView iconSegDelivery;

  @NonNull
  public final ImageView iconSegDineIn;

  @NonNull
  public final ImageView iconSegTakeaway;

  @NonNull
  public final ImageView imageScannerBackdrop;

  /**
   * Typed as TextInputEditText, so the view with id inputSearch must be that class or a subclass
   * of it, or the cast in bind fails.
   */
  @NonNull
  public final TextInputEditText inputSearch;

  @NonNull
  public final LinearLayout posHeader;

  /**
   * Only the presence and class of this view are checked. Nothing in this class sets an adapter or
   * layout manager on it, so the caller has to configure it.
   */
  @NonNull
  public final RecyclerView recyclerProducts;

  @NonNull
  public final LinearLayout rowCafeOrderType;

  @NonNull
  public final LinearLayout rowSearch;

  @NonNull
  public final LinearLayout segCafeDelivery;

  @NonNull
  public final LinearLayout segCafeDineIn;

  @NonNull
  public final LinearLayout segCafeTakeaway;

  @NonNull
  public final TextView textBarCount;

  @NonNull
  public final TextView textBarTotal;

  @NonNull
  public final TextView textCameraLiveStatus;

  @NonNull
  public final TextView textEmptyState;

  @NonNull
  public final TextView textHeaderSub;

  @NonNull
  public final TextView textHeaderTitle;

  @NonNull
  public final TextView textInvoiceNumber;

  @NonNull
  public final TextView textInvoicePrefix;

  @NonNull
  public final TextView textLastScannedName;

  @NonNull
  public final TextView textLastScannedPrice;

  @NonNull
  public final TextView textLastScannedTag;

  @NonNull
  public final TextView textModeHint;

  @NonNull
  public final TextView textOnlineBadge;

  @NonNull
  public final TextView textParkedCountBadge;

  @NonNull
  public final TextView textRetailParkedBadge;

  @NonNull
  public final TextView textSegDelivery;

  @NonNull
  public final TextView textSegDineIn;

  @NonNull
  public final TextView textSegTakeaway;

  @NonNull
  public final TextView textTableBadge;

  @NonNull
  public final TextureView textureCameraPreview;

  @NonNull
  public final View viewScanLaserLine;

  /**
   * Private, so its only caller is bind, which checks each argument for null and passes them in
   * this parameter order. Adding a view means keeping the field, this parameter list, the
   * assignments and the call in bind in the same order. Many parameters share a type, so a swapped
   * pair would still compile and silently bind the wrong view.
   */
  private FragmentBillingBinding(@NonNull FrameLayout rootView, @NonNull TextView badgeSearchSku,
      @NonNull LinearLayout bannerLastScanned, @NonNull LinearLayout boxEmptyState,
      @NonNull LinearLayout boxSearchField, @NonNull FrameLayout buttonBarHold,
      @NonNull FrameLayout buttonCameraFlip, @NonNull FrameLayout buttonCameraTorch,
      @NonNull MaterialButton buttonCheckout, @NonNull ImageView buttonHeaderCctv,
      @NonNull ImageView buttonHeaderMenu, @NonNull MaterialCardView buttonInvoiceBadge,
      @NonNull MaterialButton buttonParked, @NonNull FrameLayout buttonRetailParked,
      @NonNull MaterialCardView cardCheckoutBar, @NonNull MaterialCardView cardRetailScanner,
      @NonNull ChipGroup chipGroupCategories, @NonNull ChipGroup chipGroupMode,
      @NonNull Chip chipModeCafe, @NonNull Chip chipModeRetail, @NonNull View dotCameraLive,
      @NonNull View dotOnlinePing, @NonNull FrameLayout frameCafeParked,
      @NonNull ImageView iconCameraTorch, @NonNull ImageView iconSegDelivery,
      @NonNull ImageView iconSegDineIn, @NonNull ImageView iconSegTakeaway,
      @NonNull ImageView imageScannerBackdrop, @NonNull TextInputEditText inputSearch,
      @NonNull LinearLayout posHeader, @NonNull RecyclerView recyclerProducts,
      @NonNull LinearLayout rowCafeOrderType, @NonNull LinearLayout rowSearch,
      @NonNull LinearLayout segCafeDelivery, @NonNull LinearLayout segCafeDineIn,
      @NonNull LinearLayout segCafeTakeaway, @NonNull TextView textBarCount,
      @NonNull TextView textBarTotal, @NonNull TextView textCameraLiveStatus,
      @NonNull TextView textEmptyState, @NonNull TextView textHeaderSub,
      @NonNull TextView textHeaderTitle, @NonNull TextView textInvoiceNumber,
      @NonNull TextView textInvoicePrefix, @NonNull TextView textLastScannedName,
      @NonNull TextView textLastScannedPrice, @NonNull TextView textLastScannedTag,
      @NonNull TextView textModeHint, @NonNull TextView textOnlineBadge,
      @NonNull TextView textParkedCountBadge, @NonNull TextView textRetailParkedBadge,
      @NonNull TextView textSegDelivery, @NonNull TextView textSegDineIn,
      @NonNull TextView textSegTakeaway, @NonNull TextView textTableBadge,
      @NonNull TextureView textureCameraPreview, @NonNull View viewScanLaserLine) {
    // Plain assignments with no checks. The non-null guarantee comes entirely from the lookups in
    // bind.
    this.rootView = rootView;
    this.badgeSearchSku = badgeSearchSku;
    this.bannerLastScanned = bannerLastScanned;
    this.boxEmptyState = boxEmptyState;
    this.boxSearchField = boxSearchField;
    this.buttonBarHold = buttonBarHold;
    this.buttonCameraFlip = buttonCameraFlip;
    this.buttonCameraTorch = buttonCameraTorch;
    this.buttonCheckout = buttonCheckout;
    this.buttonHeaderCctv = buttonHeaderCctv;
    this.buttonHeaderMenu = buttonHeaderMenu;
    this.buttonInvoiceBadge = buttonInvoiceBadge;
    this.buttonParked = buttonParked;
    this.buttonRetailParked = buttonRetailParked;
    this.cardCheckoutBar = cardCheckoutBar;
    this.cardRetailScanner = cardRetailScanner;
    this.chipGroupCategories = chipGroupCategories;
    this.chipGroupMode = chipGroupMode;
    this.chipModeCafe = chipModeCafe;
    this.chipModeRetail = chipModeRetail;
    this.dotCameraLive = dotCameraLive;
    this.dotOnlinePing = dotOnlinePing;
    this.frameCafeParked = frameCafeParked;
    this.iconCameraTorch = iconCameraTorch;
    this.iconSegDelivery = iconSegDelivery;
    this.iconSegDineIn = iconSegDineIn;
    this.iconSegTakeaway = iconSegTakeaway;
    this.imageScannerBackdrop = imageScannerBackdrop;
    this.inputSearch = inputSearch;
    this.posHeader = posHeader;
    this.recyclerProducts = recyclerProducts;
    this.rowCafeOrderType = rowCafeOrderType;
    this.rowSearch = rowSearch;
    this.segCafeDelivery = segCafeDelivery;
    this.segCafeDineIn = segCafeDineIn;
    this.segCafeTakeaway = segCafeTakeaway;
    this.textBarCount = textBarCount;
    this.textBarTotal = textBarTotal;
    this.textCameraLiveStatus = textCameraLiveStatus;
    this.textEmptyState = textEmptyState;
    this.textHeaderSub = textHeaderSub;
    this.textHeaderTitle = textHeaderTitle;
    this.textInvoiceNumber = textInvoiceNumber;
    this.textInvoicePrefix = textInvoicePrefix;
    this.textLastScannedName = textLastScannedName;
    this.textLastScannedPrice = textLastScannedPrice;
    this.textLastScannedTag = textLastScannedTag;
    this.textModeHint = textModeHint;
    this.textOnlineBadge = textOnlineBadge;
    this.textParkedCountBadge = textParkedCountBadge;
    this.textRetailParkedBadge = textRetailParkedBadge;
    this.textSegDelivery = textSegDelivery;
    this.textSegDineIn = textSegDineIn;
    this.textSegTakeaway = textSegTakeaway;
    this.textTableBadge = textTableBadge;
    this.textureCameraPreview = textureCameraPreview;
    this.viewScanLaserLine = viewScanLaserLine;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to FrameLayout, so callers get the layout
   * root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached to anything and its layout_ attributes
   * have no parent to build LayoutParams from. The caller must attach getRoot itself.
   */
  @NonNull
  public static FragmentBillingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, the inflater uses it to build the root's LayoutParams; attachToParent
   * only decides whether the root is also added to it. Passing attachToParent true with a null
   * parent fails at the addView call with a NullPointerException.
   */
  @NonNull
  public static FragmentBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater returns the inflated layout root. With attachToRoot
    // true, LayoutInflater returns the parent instead, and bind needs the layout root.
    View root = inflater.inflate(R.layout.fragment_billing, parent, false);
    if (attachToParent) {
      // Adds the root with the LayoutParams the inflater already generated from parent. This runs
      // before bind, so if a lookup then throws, the root stays attached to parent.
      parent.addView(root);
    }
    // Every inflate path ends here, so an inflated layout that lacks any required id fails exactly
    // as a direct bind call would.
    return bind(root);
  }

  /**
   * Binds a root that already exists. rootView must be a FrameLayout, but this is checked only by
   * the cast at the end, after all lookups succeed; a mismatch there throws ClassCastException
   * instead of the missing-view error.
   */
  @NonNull
  public static FragmentBillingBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be named in the exception.
    int id;
    // The labeled block works like a jump. Any break skips the constructor call and lands on the
    // throw after the block, while normal completion never reaches that throw because the block
    // ends in a return.
    missingId: {
      // Lookups run in field order, and id is overwritten before each one, so after a break it
      // holds exactly the id whose lookup came back null. For example, if badgeSearchSku and
      // bannerLastScanned are found but boxEmptyState is not, the check after the third lookup
      // breaks with id equal to R.id.boxEmptyState, and no later view is looked up.
      id = R.id.badgeSearchSku;
      // findChildViewById returns null when it finds no view with this id. Its generic result is
      // cast to TextView at this assignment, so a view with the right id but an unrelated class
      // throws ClassCastException here instead of taking the break.
      TextView badgeSearchSku = ViewBindings.findChildViewById(rootView, id);
      // This check is what backs the @NonNull annotation on the matching field, since the
      // annotations themselves enforce nothing at run time.
      if (badgeSearchSku == null) {
        break missingId;
      }

      id = R.id.bannerLastScanned;
      LinearLayout bannerLastScanned = ViewBindings.findChildViewById(rootView, id);
      if (bannerLastScanned == null) {
        break missingId;
      }

      id = R.id.boxEmptyState;
      LinearLayout boxEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (boxEmptyState == null) {
        break missingId;
      }

      id = R.id.boxSearchField;
      LinearLayout boxSearchField = ViewBindings.findChildViewById(rootView, id);
      if (boxSearchField == null) {
        break missingId;
      }

      id = R.id.buttonBarHold;
      FrameLayout buttonBarHold = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarHold == null) {
        break missingId;
      }

      id = R.id.buttonCameraFlip;
      FrameLayout buttonCameraFlip = ViewBindings.findChildViewById(rootView, id);
      if (buttonCameraFlip == null) {
        break missingId;
      }

      id = R.id.buttonCameraTorch;
      FrameLayout buttonCameraTorch = ViewBindings.findChildViewById(rootView, id);
      if (buttonCameraTorch == null) {
        break missingId;
      }

      id = R.id.buttonCheckout;
      MaterialButton buttonCheckout = ViewBindings.findChildViewById(rootView, id);
      if (buttonCheckout == null) {
        break missingId;
      }

      id = R.id.buttonHeaderCctv;
      ImageView buttonHeaderCctv = ViewBindings.findChildViewById(rootView, id);
      if (buttonHeaderCctv == null) {
        break missingId;
      }

      id = R.id.buttonHeaderMenu;
      ImageView buttonHeaderMenu = ViewBindings.findChildViewById(rootView, id);
      if (buttonHeaderMenu == null) {
        break missingId;
      }

      id = R.id.buttonInvoiceBadge;
      MaterialCardView buttonInvoiceBadge = ViewBindings.findChildViewById(rootView, id);
      if (buttonInvoiceBadge == null) {
        break missingId;
      }

      id = R.id.buttonParked;
      MaterialButton buttonParked = ViewBindings.findChildViewById(rootView, id);
      if (buttonParked == null) {
        break missingId;
      }

      id = R.id.buttonRetailParked;
      FrameLayout buttonRetailParked = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetailParked == null) {
        break missingId;
      }

      id = R.id.cardCheckoutBar;
      MaterialCardView cardCheckoutBar = ViewBindings.findChildViewById(rootView, id);
      if (cardCheckoutBar == null) {
        break missingId;
      }

      id = R.id.cardRetailScanner;
      MaterialCardView cardRetailScanner = ViewBindings.findChildViewById(rootView, id);
      if (cardRetailScanner == null) {
        break missingId;
      }

      id = R.id.chipGroupCategories;
      ChipGroup chipGroupCategories = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupCategories == null) {
        break missingId;
      }

      id = R.id.chipGroupMode;
      ChipGroup chipGroupMode = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupMode == null) {
        break missingId;
      }

      id = R.id.chipModeCafe;
      // The two mode chips must be Chip instances. The chip groups above are only checked as
      // ChipGroup, and nothing here checks which chips they contain or how many.
      Chip chipModeCafe = ViewBindings.findChildViewById(rootView, id);
      if (chipModeCafe == null) {
        break missingId;
      }

      id = R.id.chipModeRetail;
      Chip chipModeRetail = ViewBindings.findChildViewById(rootView, id);
      if (chipModeRetail == null) {
        break missingId;
      }

      id = R.id.dotCameraLive;
      View dotCameraLive = ViewBindings.findChildViewById(rootView, id);
      if (dotCameraLive == null) {
        break missingId;
      }

      id = R.id.dotOnlinePing;
      View dotOnlinePing = ViewBindings.findChildViewById(rootView, id);
      if (dotOnlinePing == null) {
        break missingId;
      }

      id = R.id.frameCafeParked;
      FrameLayout frameCafeParked = ViewBindings.findChildViewById(rootView, id);
      if (frameCafeParked == null) {
        break missingId;
      }

      id = R.id.iconCameraTorch;
      ImageView iconCameraTorch = ViewBindings.findChildViewById(rootView, id);
      if (iconCameraTorch == null) {
        break missingId;
      }

      id = R.id.iconSegDelivery;
      ImageView iconSegDelivery = ViewBindings.findChildViewById(rootView, id);
      if (iconSegDelivery == null) {
        break missingId;
      }

      id = R.id.iconSegDineIn;
      ImageView iconSegDineIn = ViewBindings.findChildViewById(rootView, id);
      if (iconSegDineIn == null) {
        break missingId;
      }

      id = R.id.iconSegTakeaway;
      ImageView iconSegTakeaway = ViewBindings.findChildViewById(rootView, id);
      if (iconSegTakeaway == null) {
        break missingId;
      }

      id = R.id.imageScannerBackdrop;
      ImageView imageScannerBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (imageScannerBackdrop == null) {
        break missingId;
      }

      id = R.id.inputSearch;
      TextInputEditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.posHeader;
      LinearLayout posHeader = ViewBindings.findChildViewById(rootView, id);
      if (posHeader == null) {
        break missingId;
      }

      id = R.id.recyclerProducts;
      RecyclerView recyclerProducts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerProducts == null) {
        break missingId;
      }

      id = R.id.rowCafeOrderType;
      LinearLayout rowCafeOrderType = ViewBindings.findChildViewById(rootView, id);
      if (rowCafeOrderType == null) {
        break missingId;
      }

      id = R.id.rowSearch;
      LinearLayout rowSearch = ViewBindings.findChildViewById(rootView, id);
      if (rowSearch == null) {
        break missingId;
      }

      id = R.id.segCafeDelivery;
      LinearLayout segCafeDelivery = ViewBindings.findChildViewById(rootView, id);
      if (segCafeDelivery == null) {
        break missingId;
      }

      id = R.id.segCafeDineIn;
      LinearLayout segCafeDineIn = ViewBindings.findChildViewById(rootView, id);
      if (segCafeDineIn == null) {
        break missingId;
      }

      id = R.id.segCafeTakeaway;
      LinearLayout segCafeTakeaway = ViewBindings.findChildViewById(rootView, id);
      if (segCafeTakeaway == null) {
        break missingId;
      }

      id = R.id.textBarCount;
      TextView textBarCount = ViewBindings.findChildViewById(rootView, id);
      if (textBarCount == null) {
        break missingId;
      }

      id = R.id.textBarTotal;
      TextView textBarTotal = ViewBindings.findChildViewById(rootView, id);
      if (textBarTotal == null) {
        break missingId;
      }

      id = R.id.textCameraLiveStatus;
      TextView textCameraLiveStatus = ViewBindings.findChildViewById(rootView, id);
      if (textCameraLiveStatus == null) {
        break missingId;
      }

      id = R.id.textEmptyState;
      TextView textEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (textEmptyState == null) {
        break missingId;
      }

      id = R.id.textHeaderSub;
      TextView textHeaderSub = ViewBindings.findChildViewById(rootView, id);
      if (textHeaderSub == null) {
        break missingId;
      }

      id = R.id.textHeaderTitle;
      TextView textHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (textHeaderTitle == null) {
        break missingId;
      }

      id = R.id.textInvoiceNumber;
      TextView textInvoiceNumber = ViewBindings.findChildViewById(rootView, id);
      if (textInvoiceNumber == null) {
        break missingId;
      }

      id = R.id.textInvoicePrefix;
      TextView textInvoicePrefix = ViewBindings.findChildViewById(rootView, id);
      if (textInvoicePrefix == null) {
        break missingId;
      }

      id = R.id.textLastScannedName;
      TextView textLastScannedName = ViewBindings.findChildViewById(rootView, id);
      if (textLastScannedName == null) {
        break missingId;
      }

      id = R.id.textLastScannedPrice;
      TextView textLastScannedPrice = ViewBindings.findChildViewById(rootView, id);
      if (textLastScannedPrice == null) {
        break missingId;
      }

      id = R.id.textLastScannedTag;
      TextView textLastScannedTag = ViewBindings.findChildViewById(rootView, id);
      if (textLastScannedTag == null) {
        break missingId;
      }

      id = R.id.textModeHint;
      TextView textModeHint = ViewBindings.findChildViewById(rootView, id);
      if (textModeHint == null) {
        break missingId;
      }

      id = R.id.textOnlineBadge;
      TextView textOnlineBadge = ViewBindings.findChildViewById(rootView, id);
      if (textOnlineBadge == null) {
        break missingId;
      }

      id = R.id.textParkedCountBadge;
      TextView textParkedCountBadge = ViewBindings.findChildViewById(rootView, id);
      if (textParkedCountBadge == null) {
        break missingId;
      }

      id = R.id.textRetailParkedBadge;
      TextView textRetailParkedBadge = ViewBindings.findChildViewById(rootView, id);
      if (textRetailParkedBadge == null) {
        break missingId;
      }

      id = R.id.textSegDelivery;
      TextView textSegDelivery = ViewBindings.findChildViewById(rootView, id);
      if (textSegDelivery == null) {
        break missingId;
      }

      id = R.id.textSegDineIn;
      TextView textSegDineIn = ViewBindings.findChildViewById(rootView, id);
      if (textSegDineIn == null) {
        break missingId;
      }

      id = R.id.textSegTakeaway;
      TextView textSegTakeaway = ViewBindings.findChildViewById(rootView, id);
      if (textSegTakeaway == null) {
        break missingId;
      }

      id = R.id.textTableBadge;
      TextView textTableBadge = ViewBindings.findChildViewById(rootView, id);
      if (textTableBadge == null) {
        break missingId;
      }

      // Found like any other view. Nothing in this class opens a camera or waits for the texture's
      // surface, which is left to the code using the binding.
      id = R.id.textureCameraPreview;
      TextureView textureCameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (textureCameraPreview == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means no check broke out, so every argument passed
      // to the constructor is non-null.
      id = R.id.viewScanLaserLine;
      View viewScanLaserLine = ViewBindings.findChildViewById(rootView, id);
      if (viewScanLaserLine == null) {
        break missingId;
      }

      // The rootView cast happens only here, after every child has been found. The arguments must
      // stay in the constructor's parameter order.
      return new FragmentBillingBinding((FrameLayout) rootView, badgeSearchSku, bannerLastScanned,
          boxEmptyState, boxSearchField, buttonBarHold, buttonCameraFlip, buttonCameraTorch,
          buttonCheckout, buttonHeaderCctv, buttonHeaderMenu, buttonInvoiceBadge, buttonParked,
          buttonRetailParked, cardCheckoutBar, cardRetailScanner, chipGroupCategories, chipGroupMode,
          chipModeCafe, chipModeRetail, dotCameraLive, dotOnlinePing, frameCafeParked,
          iconCameraTorch, iconSegDelivery, iconSegDineIn, iconSegTakeaway, imageScannerBackdrop,
          inputSearch, posHeader, recyclerProducts, rowCafeOrderType, rowSearch, segCafeDelivery,
          segCafeDineIn, segCafeTakeaway, textBarCount, textBarTotal, textCameraLiveStatus,
          textEmptyState, textHeaderSub, textHeaderTitle, textInvoiceNumber, textInvoicePrefix,
          textLastScannedName, textLastScannedPrice, textLastScannedTag, textModeHint,
          textOnlineBadge, textParkedCountBadge, textRetailParkedBadge, textSegDelivery,
          textSegDineIn, textSegTakeaway, textTableBadge, textureCameraPreview, viewScanLaserLine);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, so the message names the missing view (ending in id/boxEmptyState for the example
    // above) instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, and no partial binding is ever returned, so a caller gets
    // either a fully populated binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
