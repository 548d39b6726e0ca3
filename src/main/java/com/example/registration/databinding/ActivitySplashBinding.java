/*
 * Wraps the inflated splash layout and gives typed, non-null references to its root and five child
 * views. inflate builds the tree from R.layout.activity_splash and passes it to bind. bind looks
 * up each child by id in order and throws, naming the first one missing, before the private
 * constructor can run.
 */
package com.example.registration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.registration.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appNameTextView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialCardView logoCard;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final TextView versionTextView;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appNameTextView, @NonNull ImageView imageView,
      @NonNull MaterialCardView logoCard, @NonNull CircularProgressIndicator progressBar,
      @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.appNameTextView = appNameTextView;
    this.imageView = imageView;
    this.logoCard = logoCard;
    this.progressBar = progressBar;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only provides layout params during inflation, since attachToRoot is false. Passing
   * attachToParent true requires a non-null parent for the addView call.
   */
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Lookups stop at the first miss with id still set to it. For example, if logoCard and
    // versionTextView are both absent, the message names only logoCard, because id equals
    // R.id.logoCard when the block is left.
    missingId: {
      id = R.id.appNameTextView;
      TextView appNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (appNameTextView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.logoCard;
      MaterialCardView logoCard = ViewBindings.findChildViewById(rootView, id);
      if (logoCard == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // The root is cast only after all five lookups pass, so a root of the wrong type throws
      // ClassCastException here and not the missing-view exception.
      return new ActivitySplashBinding((ConstraintLayout) rootView, appNameTextView, imageView,
          logoCard, progressBar, versionTextView);
    }
    // getResourceName gives the full package:type/entry name of the missing id, and it throws
    // Resources.NotFoundException for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
