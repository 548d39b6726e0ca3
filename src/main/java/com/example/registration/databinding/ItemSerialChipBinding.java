/*
 * Binds a layout whose root view is itself a Material Chip, so bind needs no child lookups and
 * getRoot is the only view exposed. Both inflate overloads end in bind.
 */
package com.example.registration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.registration.R;
import com.google.android.material.chip.Chip;

public final class ItemSerialChipBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private ItemSerialChipBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSerialChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSerialChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the parent's layout params, and the chip is then added
    // only when asked.
    View root = inflater.inflate(R.layout.item_serial_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSerialChipBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so a null root is reported here by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Chip fails this cast with ClassCastException.
    return new ItemSerialChipBinding((Chip) rootView);
  }
}
