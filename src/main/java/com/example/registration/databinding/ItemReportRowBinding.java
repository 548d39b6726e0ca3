/*
 * Inflates one report row and exposes its LinearLayout root with index, serial and status text
 * views. inflate passes the view to bind, which finds the three children in that order. It returns
 * an instance only when all are present and otherwise throws NullPointerException with the
 * resource name of the first missing id.
 */
package com.example.registration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.registration.R;

public final class ItemReportRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rowIndex;

  @NonNull
  public final TextView rowSerial;

  @NonNull
  public final TextView rowStatus;

  private ItemReportRowBinding(@NonNull LinearLayout rootView, @NonNull TextView rowIndex,
      @NonNull TextView rowSerial, @NonNull TextView rowStatus) {
    this.rootView = rootView;
    this.rowIndex = rowIndex;
    this.rowSerial = rowSerial;
    this.rowStatus = rowStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_report_row, parent, false);
    // addView runs only when attaching is requested, and then parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.rowIndex;
      TextView rowIndex = ViewBindings.findChildViewById(rootView, id);
      if (rowIndex == null) {
        break missingId;
      }

      id = R.id.rowSerial;
      TextView rowSerial = ViewBindings.findChildViewById(rootView, id);
      if (rowSerial == null) {
        break missingId;
      }

      id = R.id.rowStatus;
      TextView rowStatus = ViewBindings.findChildViewById(rootView, id);
      if (rowStatus == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new ItemReportRowBinding((LinearLayout) rootView, rowIndex, rowSerial, rowStatus);
    }
    // For a row without rowSerial, id holds R.id.rowSerial and rowStatus is never searched, so
    // only the first gap is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
