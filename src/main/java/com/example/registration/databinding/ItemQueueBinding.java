/*
 * Inflates a queue entry card and exposes its MaterialCardView root, two MaterialButtons and four
 * TextViews for serial, status, meta and error text. inflate passes the inflated view to bind,
 * which finds the six children in a fixed order. bind either builds the binding with all of them
 * or throws NullPointerException naming the first one missing. The references are public and final
 * and are set once in the private constructor.
 */
package com.example.registration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.registration.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemQueueBinding implements ViewBinding {
  /**
   * The root is typed as a MaterialCardView rather than a plain layout, and getRoot returns it
   * with that type so callers can use card methods without casting.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final TextView itemError;

  @NonNull
  public final TextView itemMeta;

  @NonNull
  public final TextView itemSerial;

  @NonNull
  public final TextView itemStatus;

  private ItemQueueBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton btnDelete,
      @NonNull MaterialButton btnRetry, @NonNull TextView itemError, @NonNull TextView itemMeta,
      @NonNull TextView itemSerial, @NonNull TextView itemStatus) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnRetry = btnRetry;
    this.itemError = itemError;
    this.itemMeta = itemMeta;
    this.itemSerial = itemSerial;
    this.itemStatus = itemStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQueueBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card is inflated without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, the parent only supplies layout params here. If attachToParent is true and
    // parent is null, addView fails with NullPointerException.
    View root = inflater.inflate(R.layout.item_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQueueBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.btnDelete;
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.itemError;
      TextView itemError = ViewBindings.findChildViewById(rootView, id);
      if (itemError == null) {
        break missingId;
      }

      id = R.id.itemMeta;
      TextView itemMeta = ViewBindings.findChildViewById(rootView, id);
      if (itemMeta == null) {
        break missingId;
      }

      id = R.id.itemSerial;
      TextView itemSerial = ViewBindings.findChildViewById(rootView, id);
      if (itemSerial == null) {
        break missingId;
      }

      id = R.id.itemStatus;
      TextView itemStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view is not a MaterialCardView.
      return new ItemQueueBinding((MaterialCardView) rootView, btnDelete, btnRetry, itemError,
          itemMeta, itemSerial, itemStatus);
    }
    // Lookups run btnDelete, btnRetry, itemError, itemMeta, itemSerial, itemStatus. So if both
    // itemMeta and itemStatus are missing, only itemMeta is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
