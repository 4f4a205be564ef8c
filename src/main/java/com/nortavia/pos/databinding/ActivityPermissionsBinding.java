/*
 * Binds the permissions screen's twelve named views to typed final fields so callers don't look
 * them up by id. Each inflate method inflates the layout and delegates to bind. bind looks up each
 * id in a fixed order, throws on the first absent view, and otherwise builds the binding through
 * the private constructor. A returned instance therefore always has every field set.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.nortavia.pos.R;

public final class ActivityPermissionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnDeviceAdmin;

  /**
   * Declared as ImageView, and btnPermSkipTop as TextView, not as buttons, so only the APIs of
   * those types, such as click listeners, are reachable on them through this binding.
   */
  @NonNull
  public final ImageView btnPermBack;

  @NonNull
  public final MaterialButton btnPermBt;

  @NonNull
  public final MaterialButton btnPermCamera;

  @NonNull
  public final MaterialButton btnPermNext;

  @NonNull
  public final MaterialButton btnPermNotif;

  @NonNull
  public final MaterialButton btnPermSkip;

  @NonNull
  public final TextView btnPermSkipTop;

  @NonNull
  public final MaterialButton btnPermStorage;

  @NonNull
  public final TextView textDeviceAdminPill;

  @NonNull
  public final TextView textDeviceAdminState;

  @NonNull
  public final TextView textPermSub;

  /**
   * Stores the twelve already-checked views; being private, it can only be called from bind, so
   * instances come from nowhere else.
   */
  private ActivityPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDeviceAdmin, @NonNull ImageView btnPermBack,
      @NonNull MaterialButton btnPermBt, @NonNull MaterialButton btnPermCamera,
      @NonNull MaterialButton btnPermNext, @NonNull MaterialButton btnPermNotif,
      @NonNull MaterialButton btnPermSkip, @NonNull TextView btnPermSkipTop,
      @NonNull MaterialButton btnPermStorage, @NonNull TextView textDeviceAdminPill,
      @NonNull TextView textDeviceAdminState, @NonNull TextView textPermSub) {
    this.rootView = rootView;
    this.btnDeviceAdmin = btnDeviceAdmin;
    this.btnPermBack = btnPermBack;
    this.btnPermBt = btnPermBt;
    this.btnPermCamera = btnPermCamera;
    this.btnPermNext = btnPermNext;
    this.btnPermNotif = btnPermNotif;
    this.btnPermSkip = btnPermSkip;
    this.btnPermSkipTop = btnPermSkipTop;
    this.btnPermStorage = btnPermStorage;
    this.textDeviceAdminPill = textDeviceAdminPill;
    this.textDeviceAdminState = textDeviceAdminState;
    this.textPermSub = textPermSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root element's layout_ attributes are not turned into layout
    // params during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the layout's root rather than the parent;
    // attaching is done separately below, and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.activity_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any root that is a LinearLayout and contains the twelve ids, for example a view
   * inflated from the same layout by other means.
   */
  @NonNull
  public static ActivityPermissionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives one exit path for all twelve checks: any null jumps straight to the
    // throw with id set to the failing lookup's id.
    missingId: {
      id = R.id.btnDeviceAdmin;
      MaterialButton btnDeviceAdmin = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceAdmin == null) {
        break missingId;
      }

      id = R.id.btnPermBack;
      ImageView btnPermBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPermBack == null) {
        break missingId;
      }

      id = R.id.btnPermBt;
      MaterialButton btnPermBt = ViewBindings.findChildViewById(rootView, id);
      if (btnPermBt == null) {
        break missingId;
      }

      id = R.id.btnPermCamera;
      MaterialButton btnPermCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnPermCamera == null) {
        break missingId;
      }

      id = R.id.btnPermNext;
      MaterialButton btnPermNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPermNext == null) {
        break missingId;
      }

      id = R.id.btnPermNotif;
      MaterialButton btnPermNotif = ViewBindings.findChildViewById(rootView, id);
      if (btnPermNotif == null) {
        break missingId;
      }

      id = R.id.btnPermSkip;
      // Checks the type as well as presence: if this id belonged to a plain TextView, the
      // assignment would throw ClassCastException rather than the missing-view error.
      MaterialButton btnPermSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnPermSkip == null) {
        break missingId;
      }

      id = R.id.btnPermSkipTop;
      TextView btnPermSkipTop = ViewBindings.findChildViewById(rootView, id);
      if (btnPermSkipTop == null) {
        break missingId;
      }

      id = R.id.btnPermStorage;
      MaterialButton btnPermStorage = ViewBindings.findChildViewById(rootView, id);
      if (btnPermStorage == null) {
        break missingId;
      }

      id = R.id.textDeviceAdminPill;
      TextView textDeviceAdminPill = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceAdminPill == null) {
        break missingId;
      }

      id = R.id.textDeviceAdminState;
      TextView textDeviceAdminState = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceAdminState == null) {
        break missingId;
      }

      id = R.id.textPermSub;
      TextView textPermSub = ViewBindings.findChildViewById(rootView, id);
      if (textPermSub == null) {
        break missingId;
      }

      // The root cast happens only after every child lookup, so a wrong root type surfaces last,
      // after all twelve children were found.
      return new ActivityPermissionsBinding((LinearLayout) rootView, btnDeviceAdmin, btnPermBack,
          btnPermBt, btnPermCamera, btnPermNext, btnPermNotif, btnPermSkip, btnPermSkipTop,
          btnPermStorage, textDeviceAdminPill, textDeviceAdminState, textPermSub);
    }
    // The message carries the full resource name, e.g. "com.nortavia.pos:id/btnPermNext" if that
    // button is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here with NullPointerException makes a layout that lacks one of these views fail at
    // bind time instead of on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
