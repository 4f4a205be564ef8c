/*
 * Gives typed, named access to the views of the splash screen layout so callers need no id lookups
 * of their own. Both inflate overloads inflate R.layout.activity_splash and pass the result to
 * bind. bind finds each required child by id and builds the binding through the private
 * constructor. If any required view is absent, bind throws instead of returning a partial binding,
 * so every public field of a returned instance is non-null. The layout root must be a FrameLayout
 * because bind casts it to one, and that same object is exposed both through getRoot and as
 * splashRoot.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortavia.pos.R;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Root of the inflated layout, handed back by getRoot; it is the View given to bind, cast to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView splashCartXml;

  @NonNull
  public final LinearLayout splashCreditGroup;

  @NonNull
  public final View splashCreditOverlay;

  @NonNull
  public final TextView splashCreditPrefix;

  @NonNull
  public final TextView splashCreditText;

  @NonNull
  public final TextView splashCreditXml;

  @NonNull
  public final LinearLayout splashLegacyBindings;

  @NonNull
  public final ImageView splashLogo;

  @NonNull
  public final FrameLayout splashLogoWrap;

  @NonNull
  public final ProgressBar splashProgress;

  @NonNull
  public final ProgressBar splashProgressLegacy;

  @NonNull
  public final View splashReferenceImage;

  @NonNull
  public final View splashRing1;

  @NonNull
  public final View splashRing2;

  /**
   * Unlike the other fields this is not found by id; bind stores the root itself here, so it is
   * the same object that getRoot returns.
   */
  @NonNull
  public final FrameLayout splashRoot;

  @NonNull
  public final TextView splashSyncText;

  @NonNull
  public final TextView splashTagline;

  @NonNull
  public final TextView splashTaglineXml;

  @NonNull
  public final FrameLayout splashTileBox;

  @NonNull
  public final TextView splashTitle;

  @NonNull
  public final TextView splashTitleXml;

  @NonNull
  public final TextView splashVersionPill;

  /**
   * Only bind calls this, after it has found every view, so the constructor itself does no checks;
   * all fields are final and set once.
   */
  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull ImageView splashCartXml,
      @NonNull LinearLayout splashCreditGroup, @NonNull View splashCreditOverlay,
      @NonNull TextView splashCreditPrefix, @NonNull TextView splashCreditText,
      @NonNull TextView splashCreditXml, @NonNull LinearLayout splashLegacyBindings,
      @NonNull ImageView splashLogo, @NonNull FrameLayout splashLogoWrap,
      @NonNull ProgressBar splashProgress, @NonNull ProgressBar splashProgressLegacy,
      @NonNull View splashReferenceImage, @NonNull View splashRing1, @NonNull View splashRing2,
      @NonNull FrameLayout splashRoot, @NonNull TextView splashSyncText,
      @NonNull TextView splashTagline, @NonNull TextView splashTaglineXml,
      @NonNull FrameLayout splashTileBox, @NonNull TextView splashTitle,
      @NonNull TextView splashTitleXml, @NonNull TextView splashVersionPill) {
    this.rootView = rootView;
    this.splashCartXml = splashCartXml;
    this.splashCreditGroup = splashCreditGroup;
    this.splashCreditOverlay = splashCreditOverlay;
    this.splashCreditPrefix = splashCreditPrefix;
    this.splashCreditText = splashCreditText;
    this.splashCreditXml = splashCreditXml;
    this.splashLegacyBindings = splashLegacyBindings;
    this.splashLogo = splashLogo;
    this.splashLogoWrap = splashLogoWrap;
    this.splashProgress = splashProgress;
    this.splashProgressLegacy = splashProgressLegacy;
    this.splashReferenceImage = splashReferenceImage;
    this.splashRing1 = splashRing1;
    this.splashRing2 = splashRing2;
    this.splashRoot = splashRoot;
    this.splashSyncText = splashSyncText;
    this.splashTagline = splashTagline;
    this.splashTaglineXml = splashTaglineXml;
    this.splashTileBox = splashTileBox;
    this.splashTitle = splashTitle;
    this.splashTitleXml = splashTitleXml;
    this.splashVersionPill = splashVersionPill;
  }

  /**
   * Returns the root from inflate or bind, typed as FrameLayout so callers need no cast, for
   * example to pass it to setContentView.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachToRoot is false so the inflater can build layout
    // params for the root from it; attaching, if asked for, is done separately on the next lines.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attaching, so a missing view still throws even though the root may
    // already have been added to the parent.
    return bind(root);
  }

  /**
   * Requires rootView to be the root of this layout, or a View holding every id below, and to be a
   * FrameLayout. Lookups run in a fixed order, and the first failure decides which id is reported.
   */
  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id, which is reported below.
    int id;
    missingId: {
      // id is set before each lookup rather than after, so that when the lookup fails and the
      // block is left, id names the view that failed.
      id = R.id.splashCartXml;
      // The generic result is cast to the declared type on assignment, so a view that exists under
      // this id but is not an ImageView throws ClassCastException rather than the missing-view
      // error.
      ImageView splashCartXml = ViewBindings.findChildViewById(rootView, id);
      if (splashCartXml == null) {
        break missingId;
      }

      id = R.id.splashCreditGroup;
      LinearLayout splashCreditGroup = ViewBindings.findChildViewById(rootView, id);
      if (splashCreditGroup == null) {
        break missingId;
      }

      id = R.id.splashCreditOverlay;
      View splashCreditOverlay = ViewBindings.findChildViewById(rootView, id);
      if (splashCreditOverlay == null) {
        break missingId;
      }

      id = R.id.splashCreditPrefix;
      TextView splashCreditPrefix = ViewBindings.findChildViewById(rootView, id);
      if (splashCreditPrefix == null) {
        break missingId;
      }

      id = R.id.splashCreditText;
      TextView splashCreditText = ViewBindings.findChildViewById(rootView, id);
      if (splashCreditText == null) {
        break missingId;
      }

      id = R.id.splashCreditXml;
      TextView splashCreditXml = ViewBindings.findChildViewById(rootView, id);
      if (splashCreditXml == null) {
        break missingId;
      }

      id = R.id.splashLegacyBindings;
      LinearLayout splashLegacyBindings = ViewBindings.findChildViewById(rootView, id);
      if (splashLegacyBindings == null) {
        break missingId;
      }

      id = R.id.splashLogo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      id = R.id.splashLogoWrap;
      FrameLayout splashLogoWrap = ViewBindings.findChildViewById(rootView, id);
      if (splashLogoWrap == null) {
        break missingId;
      }

      id = R.id.splashProgress;
      ProgressBar splashProgress = ViewBindings.findChildViewById(rootView, id);
      if (splashProgress == null) {
        break missingId;
      }

      id = R.id.splashProgressLegacy;
      ProgressBar splashProgressLegacy = ViewBindings.findChildViewById(rootView, id);
      if (splashProgressLegacy == null) {
        break missingId;
      }

      id = R.id.splashReferenceImage;
      View splashReferenceImage = ViewBindings.findChildViewById(rootView, id);
      if (splashReferenceImage == null) {
        break missingId;
      }

      id = R.id.splashRing1;
      View splashRing1 = ViewBindings.findChildViewById(rootView, id);
      if (splashRing1 == null) {
        break missingId;
      }

      id = R.id.splashRing2;
      View splashRing2 = ViewBindings.findChildViewById(rootView, id);
      if (splashRing2 == null) {
        break missingId;
      }

      // No id is set here, and a failing cast throws ClassCastException directly; it is only
      // reached after the first fourteen lookups succeed, so a missing earlier view is reported
      // first.
      FrameLayout splashRoot = (FrameLayout) rootView;

      id = R.id.splashSyncText;
      TextView splashSyncText = ViewBindings.findChildViewById(rootView, id);
      if (splashSyncText == null) {
        break missingId;
      }

      id = R.id.splashTagline;
      TextView splashTagline = ViewBindings.findChildViewById(rootView, id);
      if (splashTagline == null) {
        break missingId;
      }

      id = R.id.splashTaglineXml;
      TextView splashTaglineXml = ViewBindings.findChildViewById(rootView, id);
      if (splashTaglineXml == null) {
        break missingId;
      }

      id = R.id.splashTileBox;
      FrameLayout splashTileBox = ViewBindings.findChildViewById(rootView, id);
      if (splashTileBox == null) {
        break missingId;
      }

      id = R.id.splashTitle;
      TextView splashTitle = ViewBindings.findChildViewById(rootView, id);
      if (splashTitle == null) {
        break missingId;
      }

      id = R.id.splashTitleXml;
      TextView splashTitleXml = ViewBindings.findChildViewById(rootView, id);
      if (splashTitleXml == null) {
        break missingId;
      }

      id = R.id.splashVersionPill;
      TextView splashVersionPill = ViewBindings.findChildViewById(rootView, id);
      if (splashVersionPill == null) {
        break missingId;
      }

      // rootView is cast again and passed twice, once as the root and once as splashRoot, so both
      // refer to one object.
      return new ActivitySplashBinding((FrameLayout) rootView, splashCartXml, splashCreditGroup,
          splashCreditOverlay, splashCreditPrefix, splashCreditText, splashCreditXml,
          splashLegacyBindings, splashLogo, splashLogoWrap, splashProgress, splashProgressLegacy,
          splashReferenceImage, splashRing1, splashRing2, splashRoot, splashSyncText, splashTagline,
          splashTaglineXml, splashTileBox, splashTitle, splashTitleXml, splashVersionPill);
    }
    // id still holds the last id tried, which is the missing one. The message carries the full
    // resource name, for example "com.nortavia.pos:id/splashTitle".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers catching other exception types will not catch a
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
