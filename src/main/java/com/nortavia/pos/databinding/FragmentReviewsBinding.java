/*
 * Wraps the fragment_reviews layout, whose root is a LinearLayout, in typed final fields for nine
 * child views, among them two text inputs, a RatingBar and a LinearLayout named reviewList.
 * inflate builds the tree, attaches it to a parent only on request and passes the root to bind.
 * bind finds each child by id and constructs the instance only when none is missing; otherwise it
 * throws.
 */
package com.nortavia.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;

/**
 * Every field is final and set once, so code that fills reviewList or reads the inputs keeps using
 * the same view objects for as long as it holds this binding.
 */
public final class FragmentReviewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonDrawer;

  @NonNull
  public final MaterialButton buttonSubmitReview;

  @NonNull
  public final TextInputEditText inputReviewName;

  @NonNull
  public final TextInputEditText inputReviewText;

  @NonNull
  public final LinearLayout reviewList;

  @NonNull
  public final RatingBar reviewRating;

  @NonNull
  public final TextView textNoReviews;

  @NonNull
  public final TextView textReviewCount;

  @NonNull
  public final TextView textReviewTopBadge;

  /**
   * Private, reached only from bind once all nine lookups succeeded. Argument order must match the
   * call in bind, since the two TextInputEditText and three TextView parameters would accept each
   * other's views without a compile error.
   */
  private FragmentReviewsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonDrawer,
      @NonNull MaterialButton buttonSubmitReview, @NonNull TextInputEditText inputReviewName,
      @NonNull TextInputEditText inputReviewText, @NonNull LinearLayout reviewList,
      @NonNull RatingBar reviewRating, @NonNull TextView textNoReviews,
      @NonNull TextView textReviewCount, @NonNull TextView textReviewTopBadge) {
    this.rootView = rootView;
    this.buttonDrawer = buttonDrawer;
    this.buttonSubmitReview = buttonSubmitReview;
    this.inputReviewName = inputReviewName;
    this.inputReviewText = inputReviewText;
    this.reviewList = reviewList;
    this.reviewRating = reviewRating;
    this.textNoReviews = textNoReviews;
    this.textReviewCount = textReviewCount;
    this.textReviewTopBadge = textReviewTopBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReviewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReviewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the inflater returns the layout's own root. parent only
    // supplies LayoutParams, and attaching happens below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_reviews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReviewsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id as soon as a required view is missing.
    int id;
    // The labelled block lets each failed lookup jump straight to the error path with id still
    // holding the value just tried.
    missingId: {
      id = R.id.buttonDrawer;
      ImageButton buttonDrawer = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawer == null) {
        break missingId;
      }

      id = R.id.buttonSubmitReview;
      MaterialButton buttonSubmitReview = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmitReview == null) {
        break missingId;
      }

      id = R.id.inputReviewName;
      TextInputEditText inputReviewName = ViewBindings.findChildViewById(rootView, id);
      if (inputReviewName == null) {
        break missingId;
      }

      id = R.id.inputReviewText;
      TextInputEditText inputReviewText = ViewBindings.findChildViewById(rootView, id);
      if (inputReviewText == null) {
        break missingId;
      }

      id = R.id.reviewList;
      LinearLayout reviewList = ViewBindings.findChildViewById(rootView, id);
      if (reviewList == null) {
        break missingId;
      }

      id = R.id.reviewRating;
      // The assignment target fixes the type: a view under this id that is not a RatingBar throws
      // ClassCastException instead of being treated as missing.
      RatingBar reviewRating = ViewBindings.findChildViewById(rootView, id);
      if (reviewRating == null) {
        break missingId;
      }

      id = R.id.textNoReviews;
      TextView textNoReviews = ViewBindings.findChildViewById(rootView, id);
      if (textNoReviews == null) {
        break missingId;
      }

      id = R.id.textReviewCount;
      TextView textReviewCount = ViewBindings.findChildViewById(rootView, id);
      if (textReviewCount == null) {
        break missingId;
      }

      id = R.id.textReviewTopBadge;
      TextView textReviewTopBadge = ViewBindings.findChildViewById(rootView, id);
      if (textReviewTopBadge == null) {
        break missingId;
      }

      // The LinearLayout cast is checked only after all nine children were found.
      return new FragmentReviewsBinding((LinearLayout) rootView, buttonDrawer, buttonSubmitReview,
          inputReviewName, inputReviewText, reviewList, reviewRating, textNoReviews,
          textReviewCount, textReviewTopBadge);
    }
    // Reached only through a break. id is the failed lookup's id, turned into a readable name such
    // as com.nortavia.pos:id/reviewRating for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is a fixed prefix followed by that resource name, so the first missing view in
    // lookup order is the one reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
