/*
 * Wraps the inflated registration layout and gives typed, non-null references to its 22 named
 * child views plus the root. An instance comes from inflate, which builds the tree from
 * R.layout.activity_register and then calls bind, or from bind run directly on an existing tree.
 * bind looks up each view by id in a fixed order. It either returns a fully populated instance or
 * throws naming the first id it could not find. The private constructor is called only after every
 * lookup succeeds, so no caller ever holds an instance with a null field. The final fields are set
 * once and never change.
 */
package com.example.registration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.registration.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Reached only through getRoot; it is the view handed to bind, cast to ConstraintLayout, so the
   * layout's top element must be a ConstraintLayout or bind throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alreadyHaveAccount;

  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final MaterialCardView cardAssignment;

  @NonNull
  public final MaterialCardView cardPersonal;

  @NonNull
  public final TextInputLayout companyLayout;

  @NonNull
  public final TextInputLayout fullNameLayout;

  @NonNull
  public final TextInputLayout idNumberLayout;

  @NonNull
  public final TextInputEditText inputEmail;

  @NonNull
  public final TextInputEditText inputUsername;

  @NonNull
  public final TextInputEditText inputUsername2;

  @NonNull
  public final TextInputLayout locationLayout;

  @NonNull
  public final TextView logo;

  @NonNull
  public final TextInputLayout mobiGoLayout;

  @NonNull
  public final TextInputEditText phone;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final CircularProgressIndicator progressBar;

  /**
   * spinner and spinner2 are typed AutoCompleteTextView, while spinner1 is a TextInputEditText, so
   * adapter-related AutoCompleteTextView methods are not reachable on spinner1 without a cast.
   */
  @NonNull
  public final AutoCompleteTextView spinner;

  @NonNull
  public final TextInputEditText spinner1;

  @NonNull
  public final AutoCompleteTextView spinner2;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextInputLayout vanLayout;

  /**
   * Private so that bind is the only way to build an instance. The argument order must match the
   * call in bind exactly: several parameters share a type (eight TextInputLayout, four
   * TextInputEditText), so swapping two of them would still compile and silently wire the wrong
   * view to a field.
   */
  private ActivityRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alreadyHaveAccount, @NonNull MaterialButton btnRegister,
      @NonNull MaterialCardView cardAssignment, @NonNull MaterialCardView cardPersonal,
      @NonNull TextInputLayout companyLayout, @NonNull TextInputLayout fullNameLayout,
      @NonNull TextInputLayout idNumberLayout, @NonNull TextInputEditText inputEmail,
      @NonNull TextInputEditText inputUsername, @NonNull TextInputEditText inputUsername2,
      @NonNull TextInputLayout locationLayout, @NonNull TextView logo,
      @NonNull TextInputLayout mobiGoLayout, @NonNull TextInputEditText phone,
      @NonNull TextInputLayout phoneLayout, @NonNull CircularProgressIndicator progressBar,
      @NonNull AutoCompleteTextView spinner, @NonNull TextInputEditText spinner1,
      @NonNull AutoCompleteTextView spinner2, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull MaterialToolbar toolbar, @NonNull TextInputLayout vanLayout) {
    this.rootView = rootView;
    this.alreadyHaveAccount = alreadyHaveAccount;
    this.btnRegister = btnRegister;
    this.cardAssignment = cardAssignment;
    this.cardPersonal = cardPersonal;
    this.companyLayout = companyLayout;
    this.fullNameLayout = fullNameLayout;
    this.idNumberLayout = idNumberLayout;
    this.inputEmail = inputEmail;
    this.inputUsername = inputUsername;
    this.inputUsername2 = inputUsername2;
    this.locationLayout = locationLayout;
    this.logo = logo;
    this.mobiGoLayout = mobiGoLayout;
    this.phone = phone;
    this.phoneLayout = phoneLayout;
    this.progressBar = progressBar;
    this.spinner = spinner;
    this.spinner1 = spinner1;
    this.spinner2 = spinner2;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.vanLayout = vanLayout;
  }

  /**
   * Every public field is a descendant of this view, so attaching this one view to a window or
   * parent brings all of them along.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere; the caller must attach getRoot itself.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to LayoutInflater with attachToRoot false, so it is used only to create
   * layout params for the root, and attaching is done explicitly with addView. If attachToParent
   * is true, parent must be non-null, or addView throws NullPointerException. bind runs after
   * addView, so when a view is missing the root is already in parent at the moment the exception
   * is thrown.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches the children of rootView and not rootView itself, so
   * every field here has to sit below the root in the tree.
   */
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id being
    // sought, so the code after the block knows which view was absent. Checks run in the listed
    // order and stop at the first miss. For example, if both progressBar and vanLayout are absent,
    // id equals R.id.progressBar at the break, and only progressBar is named.
    missingId: {
      id = R.id.alreadyHaveAccount;
      TextView alreadyHaveAccount = ViewBindings.findChildViewById(rootView, id);
      if (alreadyHaveAccount == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.cardAssignment;
      MaterialCardView cardAssignment = ViewBindings.findChildViewById(rootView, id);
      if (cardAssignment == null) {
        break missingId;
      }

      id = R.id.cardPersonal;
      MaterialCardView cardPersonal = ViewBindings.findChildViewById(rootView, id);
      if (cardPersonal == null) {
        break missingId;
      }

      id = R.id.companyLayout;
      TextInputLayout companyLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyLayout == null) {
        break missingId;
      }

      id = R.id.fullNameLayout;
      TextInputLayout fullNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (fullNameLayout == null) {
        break missingId;
      }

      id = R.id.idNumberLayout;
      TextInputLayout idNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (idNumberLayout == null) {
        break missingId;
      }

      id = R.id.inputEmail;
      TextInputEditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.inputUsername;
      TextInputEditText inputUsername = ViewBindings.findChildViewById(rootView, id);
      if (inputUsername == null) {
        break missingId;
      }

      id = R.id.inputUsername2;
      TextInputEditText inputUsername2 = ViewBindings.findChildViewById(rootView, id);
      if (inputUsername2 == null) {
        break missingId;
      }

      id = R.id.locationLayout;
      TextInputLayout locationLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationLayout == null) {
        break missingId;
      }

      id = R.id.logo;
      TextView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.mobiGoLayout;
      TextInputLayout mobiGoLayout = ViewBindings.findChildViewById(rootView, id);
      if (mobiGoLayout == null) {
        break missingId;
      }

      id = R.id.phone;
      TextInputEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phoneLayout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.spinner;
      AutoCompleteTextView spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.spinner1;
      TextInputEditText spinner1 = ViewBindings.findChildViewById(rootView, id);
      if (spinner1 == null) {
        break missingId;
      }

      id = R.id.spinner2;
      AutoCompleteTextView spinner2 = ViewBindings.findChildViewById(rootView, id);
      if (spinner2 == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.vanLayout;
      TextInputLayout vanLayout = ViewBindings.findChildViewById(rootView, id);
      if (vanLayout == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded. The root is cast here, after the lookups, so a
      // root of the wrong type shows up as ClassCastException and not as a missing-id error.
      return new ActivityRegisterBinding((ConstraintLayout) rootView, alreadyHaveAccount, btnRegister,
          cardAssignment, cardPersonal, companyLayout, fullNameLayout, idNumberLayout, inputEmail,
          inputUsername, inputUsername2, locationLayout, logo, mobiGoLayout, phone, phoneLayout,
          progressBar, spinner, spinner1, spinner2, swipeRefresh, toolbar, vanLayout);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message is
    // readable; it throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is stored or returned on this path, so a missing view always ends bind with this
    // exception and never produces a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
