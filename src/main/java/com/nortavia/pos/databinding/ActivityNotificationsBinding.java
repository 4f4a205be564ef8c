/*
 * Gives typed access to the nine named views of the notifications screen through final fields that
 * are set once and never changed. Either inflate method inflates the layout and passes its root to
 * bind. bind resolves each id in a fixed order and either throws on the first one not found or
 * hands all nine, with the root cast to LinearLayout, to the private constructor. Only bind calls
 * that constructor, so a returned binding has every field set.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.nortavia.pos.R;

public final class ActivityNotificationsBinding implements ViewBinding {
  /**
   * The same object bind received, stored after its cast to LinearLayout and returned unchanged by
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonBackNotifications;

  @NonNull
  public final ImageButton buttonRefreshNotifications;

  @NonNull
  public final MaterialCardView heroNotifications;

  @NonNull
  public final RecyclerView recyclerNotifications;

  @NonNull
  public final SwipeRefreshLayout swipeNotifications;

  @NonNull
  public final TextView textHeroSubtitle;

  @NonNull
  public final TextView textHeroTitle;

  @NonNull
  public final TextView textNotificationsEmpty;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonBackNotifications,
      @NonNull ImageButton buttonRefreshNotifications,
      @NonNull MaterialCardView heroNotifications,
      @NonNull RecyclerView recyclerNotifications,
      @NonNull SwipeRefreshLayout swipeNotifications, @NonNull TextView textHeroSubtitle,
      @NonNull TextView textHeroTitle, @NonNull TextView textNotificationsEmpty,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonBackNotifications = buttonBackNotifications;
    this.buttonRefreshNotifications = buttonRefreshNotifications;
    this.heroNotifications = heroNotifications;
    this.recyclerNotifications = recyclerNotifications;
    this.swipeNotifications = swipeNotifications;
    this.textHeroSubtitle = textHeroSubtitle;
    this.textHeroTitle = textHeroTitle;
    this.textNotificationsEmpty = textNotificationsEmpty;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params because attachToRoot is false. The
    // manual addView below keeps root pointing at the inflated layout's top view, which bind
    // needs, instead of at the parent the inflater would return when attaching.
    View root = inflater.inflate(R.layout.activity_notifications, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // After a break, id still holds the id just looked up, so the exception names the first view
    // missing in this lookup order. Example: with both recyclerNotifications and toolbar absent,
    // the block is left holding recyclerNotifications's id, and toolbar is never looked up.
    missingId: {
      id = R.id.buttonBackNotifications;
      ImageButton buttonBackNotifications = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackNotifications == null) {
        break missingId;
      }

      id = R.id.buttonRefreshNotifications;
      ImageButton buttonRefreshNotifications = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefreshNotifications == null) {
        break missingId;
      }

      id = R.id.heroNotifications;
      MaterialCardView heroNotifications = ViewBindings.findChildViewById(rootView, id);
      if (heroNotifications == null) {
        break missingId;
      }

      id = R.id.recyclerNotifications;
      RecyclerView recyclerNotifications = ViewBindings.findChildViewById(rootView, id);
      if (recyclerNotifications == null) {
        break missingId;
      }

      id = R.id.swipeNotifications;
      // The type is checked as well as presence: a view with this id that is not a
      // SwipeRefreshLayout fails the cast on assignment with ClassCastException, not with the
      // missing-view error below.
      SwipeRefreshLayout swipeNotifications = ViewBindings.findChildViewById(rootView, id);
      if (swipeNotifications == null) {
        break missingId;
      }

      id = R.id.textHeroSubtitle;
      TextView textHeroSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textHeroSubtitle == null) {
        break missingId;
      }

      id = R.id.textHeroTitle;
      TextView textHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (textHeroTitle == null) {
        break missingId;
      }

      id = R.id.textNotificationsEmpty;
      TextView textNotificationsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationsEmpty == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null; a root of a type other than
      // LinearLayout fails at this cast.
      return new ActivityNotificationsBinding((LinearLayout) rootView, buttonBackNotifications,
          buttonRefreshNotifications, heroNotifications, recyclerNotifications,
          swipeNotifications, textHeroSubtitle, textHeroTitle, textNotificationsEmpty, toolbar);
    }
    // getResourceName turns the int id back into a readable name for the message. This line is
    // reached only through a break, so id is always one of the ids assigned above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
