/*
 * Binds the activity_cctv layout to typed fields, so callers reach its sixteen child views without
 * repeated lookups. Both inflate overloads end in bind, and bind can also be called on a view that
 * already exists. bind looks up each required ID in turn and builds the object through the private
 * constructor only after every lookup succeeds. The layout root must be a LinearLayout, because
 * bind casts to it and getRoot returns it with that type. Every field is final and set once, so
 * one binding holds the views of a single inflation.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.nortavia.pos.R;

public final class ActivityCctvBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field's type must match the view class under its ID in the layout, because bind assigns
   * the found view to a local of that type, and a mismatch fails there with ClassCastException.
   */
  @NonNull
  public final MaterialButton buttonAddCamera;

  @NonNull
  public final MaterialButton buttonAddPresetDemo;

  @NonNull
  public final ImageButton buttonBackCctv;

  @NonNull
  public final MaterialButton buttonEmptyAddCam;

  @NonNull
  public final MaterialButton buttonLoadDemoCams;

  @NonNull
  public final MaterialButton buttonReconnectAll;

  @NonNull
  public final MaterialButton buttonToggleLayout;

  @NonNull
  public final LinearLayout cardCctvEmpty;

  @NonNull
  public final LinearLayout containerCameraGrid;

  @NonNull
  public final LinearLayout containerCameraList;

  @NonNull
  public final LinearLayout containerChannelPills;

  /**
   * Typed as plain View, so any view class carrying this ID passes bind.
   */
  @NonNull
  public final View dotCctvHeaderLive;

  @NonNull
  public final TextView textCctvHeaderStatus;

  @NonNull
  public final TextView textCctvSubTitle;

  @NonNull
  public final TextView textNvrClock;

  @NonNull
  public final TextView textNvrSummary;

  /**
   * Private, so instances come only from bind, which passes a view for every argument only after
   * each lookup returned non-null.
   */
  private ActivityCctvBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonAddCamera, @NonNull MaterialButton buttonAddPresetDemo,
      @NonNull ImageButton buttonBackCctv, @NonNull MaterialButton buttonEmptyAddCam,
      @NonNull MaterialButton buttonLoadDemoCams, @NonNull MaterialButton buttonReconnectAll,
      @NonNull MaterialButton buttonToggleLayout, @NonNull LinearLayout cardCctvEmpty,
      @NonNull LinearLayout containerCameraGrid, @NonNull LinearLayout containerCameraList,
      @NonNull LinearLayout containerChannelPills, @NonNull View dotCctvHeaderLive,
      @NonNull TextView textCctvHeaderStatus, @NonNull TextView textCctvSubTitle,
      @NonNull TextView textNvrClock, @NonNull TextView textNvrSummary) {
    this.rootView = rootView;
    this.buttonAddCamera = buttonAddCamera;
    this.buttonAddPresetDemo = buttonAddPresetDemo;
    this.buttonBackCctv = buttonBackCctv;
    this.buttonEmptyAddCam = buttonEmptyAddCam;
    this.buttonLoadDemoCams = buttonLoadDemoCams;
    this.buttonReconnectAll = buttonReconnectAll;
    this.buttonToggleLayout = buttonToggleLayout;
    this.cardCctvEmpty = cardCctvEmpty;
    this.containerCameraGrid = containerCameraGrid;
    this.containerCameraList = containerCameraList;
    this.containerChannelPills = containerChannelPills;
    this.dotCctvHeaderLive = dotCctvHeaderLive;
    this.textCctvHeaderStatus = textCctvHeaderStatus;
    this.textCctvSubTitle = textCctvSubTitle;
    this.textNvrClock = textNvrClock;
    this.textNvrSummary = textNvrSummary;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout; bind already cast the root, so nothing
   * is checked here.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no parent to resolve against
   * and are not applied.
   */
  @NonNull
  public static ActivityCctvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCctvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches by hand below, so the returned root is
    // the inflated view itself rather than the parent; passing parent still lets it supply layout
    // params.
    View root = inflater.inflate(R.layout.activity_cctv, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the fixed order below, so if both buttonAddCamera and textNvrSummary were
   * absent the error would name buttonAddCamera.
   */
  @NonNull
  public static ActivityCctvBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing one breaks out and is reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call straight to the
    // error code.
    missingId: {
      // id is reassigned before every lookup, so on break it still holds the ID that was just
      // tried.
      id = R.id.buttonAddCamera;
      // findChildViewById searches the root's children and their subtrees, not the root itself,
      // and returns null when nothing matches.
      MaterialButton buttonAddCamera = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddCamera == null) {
        break missingId;
      }

      id = R.id.buttonAddPresetDemo;
      MaterialButton buttonAddPresetDemo = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddPresetDemo == null) {
        break missingId;
      }

      id = R.id.buttonBackCctv;
      ImageButton buttonBackCctv = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackCctv == null) {
        break missingId;
      }

      id = R.id.buttonEmptyAddCam;
      MaterialButton buttonEmptyAddCam = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmptyAddCam == null) {
        break missingId;
      }

      id = R.id.buttonLoadDemoCams;
      MaterialButton buttonLoadDemoCams = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoadDemoCams == null) {
        break missingId;
      }

      id = R.id.buttonReconnectAll;
      MaterialButton buttonReconnectAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonReconnectAll == null) {
        break missingId;
      }

      id = R.id.buttonToggleLayout;
      MaterialButton buttonToggleLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonToggleLayout == null) {
        break missingId;
      }

      id = R.id.cardCctvEmpty;
      LinearLayout cardCctvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (cardCctvEmpty == null) {
        break missingId;
      }

      id = R.id.containerCameraGrid;
      LinearLayout containerCameraGrid = ViewBindings.findChildViewById(rootView, id);
      if (containerCameraGrid == null) {
        break missingId;
      }

      id = R.id.containerCameraList;
      LinearLayout containerCameraList = ViewBindings.findChildViewById(rootView, id);
      if (containerCameraList == null) {
        break missingId;
      }

      id = R.id.containerChannelPills;
      LinearLayout containerChannelPills = ViewBindings.findChildViewById(rootView, id);
      if (containerChannelPills == null) {
        break missingId;
      }

      id = R.id.dotCctvHeaderLive;
      View dotCctvHeaderLive = ViewBindings.findChildViewById(rootView, id);
      if (dotCctvHeaderLive == null) {
        break missingId;
      }

      id = R.id.textCctvHeaderStatus;
      TextView textCctvHeaderStatus = ViewBindings.findChildViewById(rootView, id);
      if (textCctvHeaderStatus == null) {
        break missingId;
      }

      id = R.id.textCctvSubTitle;
      TextView textCctvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textCctvSubTitle == null) {
        break missingId;
      }

      id = R.id.textNvrClock;
      TextView textNvrClock = ViewBindings.findChildViewById(rootView, id);
      if (textNvrClock == null) {
        break missingId;
      }

      id = R.id.textNvrSummary;
      TextView textNvrSummary = ViewBindings.findChildViewById(rootView, id);
      if (textNvrSummary == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast throws ClassCastException if the
      // view passed to bind is not a LinearLayout.
      return new ActivityCctvBinding((LinearLayout) rootView, buttonAddCamera, buttonAddPresetDemo,
          buttonBackCctv, buttonEmptyAddCam, buttonLoadDemoCams, buttonReconnectAll,
          buttonToggleLayout, cardCctvEmpty, containerCameraGrid, containerCameraList,
          containerChannelPills, dotCctvHeaderLive, textCctvHeaderStatus, textCctvSubTitle,
          textNvrClock, textNvrSummary);
    }
    // Turns the numeric ID into its full package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no binding ever holds a null field, so a broken layout surfaces at bind
    // time rather than at a later field use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
