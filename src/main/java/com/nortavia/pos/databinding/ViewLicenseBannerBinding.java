/*
 * Binds the license banner's status text and its contact and verify buttons. The layout is
 * inflated directly into a parent the caller supplies rather than into a root of its own. inflate
 * adds the layout's content to that parent and then binds the parent itself, so getRoot returns
 * the caller's view. bind looks for the three children below the given root and throws, naming the
 * first absent id.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.nortavia.pos.R;

public final class ViewLicenseBannerBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind, which is the parent when inflate was used.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton buttonBannerContact;

  @NonNull
  public final MaterialButton buttonBannerVerify;

  @NonNull
  public final TextView textBannerStatus;

  private ViewLicenseBannerBinding(@NonNull View rootView,
      @NonNull MaterialButton buttonBannerContact, @NonNull MaterialButton buttonBannerVerify,
      @NonNull TextView textBannerStatus) {
    this.rootView = rootView;
    this.buttonBannerContact = buttonBannerContact;
    this.buttonBannerVerify = buttonBannerVerify;
    this.textBannerStatus = textBannerStatus;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the banner has nowhere else to be inflated.
   */
  @NonNull
  public static ViewLicenseBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails with the message "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind receives
    // parent rather than the returned view.
    inflater.inflate(R.layout.view_license_banner, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewLicenseBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The order is contact button, verify button, status text; the first null ends the search.
    missingId: {
      id = R.id.buttonBannerContact;
      MaterialButton buttonBannerContact = ViewBindings.findChildViewById(rootView, id);
      if (buttonBannerContact == null) {
        break missingId;
      }

      id = R.id.buttonBannerVerify;
      MaterialButton buttonBannerVerify = ViewBindings.findChildViewById(rootView, id);
      if (buttonBannerVerify == null) {
        break missingId;
      }

      id = R.id.textBannerStatus;
      TextView textBannerStatus = ViewBindings.findChildViewById(rootView, id);
      if (textBannerStatus == null) {
        break missingId;
      }

      // No cast is applied, so any View is accepted as the root as long as the three children
      // exist below it.
      return new ViewLicenseBannerBinding(rootView, buttonBannerContact, buttonBannerVerify,
          textBannerStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
