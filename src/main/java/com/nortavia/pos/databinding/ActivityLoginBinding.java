/*
 * Wraps one inflated login screen so callers reach its twenty child views through typed final
 * fields instead of repeated id lookups. Control runs one way: either inflate method inflates the
 * layout and hands the root to bind. bind then looks up each view by id and either throws at the
 * first one absent or passes all of them to the private constructor. Because only bind calls the
 * constructor, every field of a returned object refers to a view that was found. The object holds
 * no state beyond these references, all taken from the one view tree passed to bind.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.nortavia.pos.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same view handed to bind, cast to
   * LinearLayout there, so a layout whose top element is another type fails in bind and never
   * reaches this field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout boxLoginPass;

  @NonNull
  public final LinearLayout boxLoginUser;

  @NonNull
  public final LinearLayout boxNewHere;

  @NonNull
  public final FrameLayout btnTogglePass;

  @NonNull
  public final MaterialButton buttonContact;

  @NonNull
  public final MaterialButton buttonDemo;

  @NonNull
  public final MaterialButton buttonLogin;

  @NonNull
  public final MaterialButton buttonPlans;

  @NonNull
  public final MaterialButton buttonRegister;

  @NonNull
  public final ImageView icoLoginPass;

  @NonNull
  public final ImageView icoLoginUser;

  @NonNull
  public final ImageView imgLoginHero;

  @NonNull
  public final TextInputEditText inputEmail;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final TextInputLayout layoutEmail;

  @NonNull
  public final TextInputLayout layoutPassword;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textDevice;

  @NonNull
  public final TextView textForgot;

  @NonNull
  public final TextView textStatus;

  /**
   * Private, so bind is the only way to build an instance and each argument has already been
   * checked against null there; the constructor itself only stores the references and checks
   * nothing.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout boxLoginPass,
      @NonNull LinearLayout boxLoginUser, @NonNull LinearLayout boxNewHere,
      @NonNull FrameLayout btnTogglePass, @NonNull MaterialButton buttonContact,
      @NonNull MaterialButton buttonDemo, @NonNull MaterialButton buttonLogin,
      @NonNull MaterialButton buttonPlans, @NonNull MaterialButton buttonRegister,
      @NonNull ImageView icoLoginPass, @NonNull ImageView icoLoginUser,
      @NonNull ImageView imgLoginHero, @NonNull TextInputEditText inputEmail,
      @NonNull TextInputEditText inputPassword, @NonNull TextInputLayout layoutEmail,
      @NonNull TextInputLayout layoutPassword, @NonNull ProgressBar progress,
      @NonNull TextView textDevice, @NonNull TextView textForgot, @NonNull TextView textStatus) {
    this.rootView = rootView;
    this.boxLoginPass = boxLoginPass;
    this.boxLoginUser = boxLoginUser;
    this.boxNewHere = boxNewHere;
    this.btnTogglePass = btnTogglePass;
    this.buttonContact = buttonContact;
    this.buttonDemo = buttonDemo;
    this.buttonLogin = buttonLogin;
    this.buttonPlans = buttonPlans;
    this.buttonRegister = buttonRegister;
    this.icoLoginPass = icoLoginPass;
    this.icoLoginUser = icoLoginUser;
    this.imgLoginHero = imgLoginHero;
    this.inputEmail = inputEmail;
    this.inputPassword = inputPassword;
    this.layoutEmail = layoutEmail;
    this.layoutPassword = layoutPassword;
    this.progress = progress;
    this.textDevice = textDevice;
    this.textForgot = textForgot;
    this.textStatus = textStatus;
  }

  /**
   * Returns the top of the tree, which a caller can pass to setContentView; every child field is a
   * descendant of this same view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching; without a parent the inflater does not turn the root
   * element's layout_ attributes into layout params, which suits a root that becomes an activity's
   * whole content.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true. The parent then only
    // supplies layout params, and the returned View is the layout's own root rather than the
    // parent the inflater would return when attaching. Adding it by hand afterwards keeps bind
    // working on the right view.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // A true attachToParent needs a non-null parent, since the add is done directly on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a LinearLayout holding views with all twenty ids, whether
   * it came from inflate or was inflated elsewhere. It either returns a fully filled binding or
   * throws; it never returns one with null fields.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared outside the labeled block so that after a break it still holds the id being
    // looked up; each break skips the constructor call and lands on the throw below. Example: if
    // boxLoginUser is absent, the boxLoginPass lookup succeeds, id is set to boxLoginUser's id,
    // the result is null, and the exception names that view even if later ones are also missing.
    missingId: {
      id = R.id.boxLoginPass;
      // findChildViewById yields null, not an exception, when no view under rootView has the id; a
      // view of another class with that id instead fails the cast on assignment with
      // ClassCastException.
      LinearLayout boxLoginPass = ViewBindings.findChildViewById(rootView, id);
      if (boxLoginPass == null) {
        break missingId;
      }

      // The lookups follow the constructor's parameter order, so when several views are missing
      // only the first in this order is reported and the rest are never searched.
      id = R.id.boxLoginUser;
      LinearLayout boxLoginUser = ViewBindings.findChildViewById(rootView, id);
      if (boxLoginUser == null) {
        break missingId;
      }

      id = R.id.boxNewHere;
      LinearLayout boxNewHere = ViewBindings.findChildViewById(rootView, id);
      if (boxNewHere == null) {
        break missingId;
      }

      id = R.id.btnTogglePass;
      FrameLayout btnTogglePass = ViewBindings.findChildViewById(rootView, id);
      if (btnTogglePass == null) {
        break missingId;
      }

      id = R.id.buttonContact;
      MaterialButton buttonContact = ViewBindings.findChildViewById(rootView, id);
      if (buttonContact == null) {
        break missingId;
      }

      id = R.id.buttonDemo;
      MaterialButton buttonDemo = ViewBindings.findChildViewById(rootView, id);
      if (buttonDemo == null) {
        break missingId;
      }

      id = R.id.buttonLogin;
      MaterialButton buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.buttonPlans;
      MaterialButton buttonPlans = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlans == null) {
        break missingId;
      }

      id = R.id.buttonRegister;
      MaterialButton buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = R.id.icoLoginPass;
      ImageView icoLoginPass = ViewBindings.findChildViewById(rootView, id);
      if (icoLoginPass == null) {
        break missingId;
      }

      id = R.id.icoLoginUser;
      ImageView icoLoginUser = ViewBindings.findChildViewById(rootView, id);
      if (icoLoginUser == null) {
        break missingId;
      }

      id = R.id.imgLoginHero;
      ImageView imgLoginHero = ViewBindings.findChildViewById(rootView, id);
      if (imgLoginHero == null) {
        break missingId;
      }

      id = R.id.inputEmail;
      TextInputEditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.layoutEmail;
      TextInputLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      TextInputLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textDevice;
      TextView textDevice = ViewBindings.findChildViewById(rootView, id);
      if (textDevice == null) {
        break missingId;
      }

      id = R.id.textForgot;
      TextView textForgot = ViewBindings.findChildViewById(rootView, id);
      if (textForgot == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. The cast of rootView is the only check on
      // the root itself, so a root of another type fails here only after every child was found.
      return new ActivityLoginBinding((LinearLayout) rootView, boxLoginPass, boxLoginUser,
          boxNewHere, btnTogglePass, buttonContact, buttonDemo, buttonLogin, buttonPlans,
          buttonRegister, icoLoginPass, icoLoginUser, imgLoginHero, inputEmail, inputPassword,
          layoutEmail, layoutPassword, progress, textDevice, textForgot, textStatus);
    }
    // getResourceName gives the full name, e.g. "com.nortavia.pos:id/textStatus" when textStatus
    // is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller of inflate or bind sees a mismatched
    // layout at binding time, not later on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
