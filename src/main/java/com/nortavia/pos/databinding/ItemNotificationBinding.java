/*
 * Binds the notification card layout to typed fields: four text views, an accent view and the card
 * itself. inflate builds the tree from item_notification and passes it to bind. Unlike most
 * bindings, one field here, cardNotice, is the root rather than a child, so bind takes it by
 * casting. Bind then looks up the five children by id, throwing on the first that is missing.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.nortavia.pos.R;

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Holds the same object as rootView, so changes made through cardNotice and through getRoot act
   * on one card.
   */
  @NonNull
  public final MaterialCardView cardNotice;

  @NonNull
  public final TextView textNoticeBody;

  @NonNull
  public final TextView textNoticeDate;

  @NonNull
  public final TextView textNoticeLevel;

  @NonNull
  public final TextView textNoticeTitle;

  /**
   * Declared as plain View, so any kind of view with this id satisfies the lookup in bind.
   */
  @NonNull
  public final View viewNoticeAccent;

  private ItemNotificationBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardNotice, @NonNull TextView textNoticeBody,
      @NonNull TextView textNoticeDate, @NonNull TextView textNoticeLevel,
      @NonNull TextView textNoticeTitle, @NonNull View viewNoticeAccent) {
    this.rootView = rootView;
    this.cardNotice = cardNotice;
    this.textNoticeBody = textNoticeBody;
    this.textNoticeDate = textNoticeDate;
    this.textNoticeLevel = textNoticeLevel;
    this.textNoticeTitle = textNoticeTitle;
    this.viewNoticeAccent = viewNoticeAccent;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes have nothing to resolve against and are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the same root reaches bind whether or not addView is called on the
    // parent next.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with that view's id in `id`.
    int id;
    missingId: {
      // The card is the root itself, so it needs no lookup and cannot be missing; a root of
      // another type throws ClassCastException here, before any id check runs.
      MaterialCardView cardNotice = (MaterialCardView) rootView;

      id = R.id.textNoticeBody;
      // findChildViewById searches only the root's descendants, which is why the root card is
      // handled by the cast above instead.
      TextView textNoticeBody = ViewBindings.findChildViewById(rootView, id);
      if (textNoticeBody == null) {
        break missingId;
      }

      id = R.id.textNoticeDate;
      TextView textNoticeDate = ViewBindings.findChildViewById(rootView, id);
      if (textNoticeDate == null) {
        break missingId;
      }

      id = R.id.textNoticeLevel;
      TextView textNoticeLevel = ViewBindings.findChildViewById(rootView, id);
      if (textNoticeLevel == null) {
        break missingId;
      }

      id = R.id.textNoticeTitle;
      TextView textNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNoticeTitle == null) {
        break missingId;
      }

      id = R.id.viewNoticeAccent;
      View viewNoticeAccent = ViewBindings.findChildViewById(rootView, id);
      if (viewNoticeAccent == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as cardNotice.
      return new ItemNotificationBinding((MaterialCardView) rootView, cardNotice, textNoticeBody,
          textNoticeDate, textNoticeLevel, textNoticeTitle, viewNoticeAccent);
    }
    // Reports the full resource name of the first absent child; when several are missing, the
    // order of the checks above decides which one is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
