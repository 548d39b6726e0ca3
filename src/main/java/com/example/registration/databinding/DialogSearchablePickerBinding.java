/*
 * Inflates the searchable picker layout and holds typed references to its root LinearLayout and
 * five child views: a title, a search field inside its wrapper layout, a list and an empty-state
 * text. Both inflate overloads lead into bind, which finds each child by id in a fixed order. It
 * then either returns an instance with every view present or throws, so a constructed binding
 * never holds a missing view. Callers reach the hierarchy only through getRoot and the public
 * final fields, which the private constructor sets once.
 */
package com.example.registration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.registration.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogSearchablePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pickerEmpty;

  @NonNull
  public final RecyclerView pickerList;

  @NonNull
  public final TextInputEditText pickerSearch;

  @NonNull
  public final TextInputLayout pickerSearchLayout;

  @NonNull
  public final TextView pickerTitle;

  private DialogSearchablePickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView pickerEmpty, @NonNull RecyclerView pickerList,
      @NonNull TextInputEditText pickerSearch, @NonNull TextInputLayout pickerSearchLayout,
      @NonNull TextView pickerTitle) {
    this.rootView = rootView;
    this.pickerEmpty = pickerEmpty;
    this.pickerList = pickerList;
    this.pickerSearch = pickerSearch;
    this.pickerSearchLayout = pickerSearchLayout;
    this.pickerTitle = pickerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and without attaching, so the root gets no parent
   * layout params and the caller must add it to a container.
   */
  @NonNull
  public static DialogSearchablePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchablePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's layout params
    // from the parent without adding it. If attachToParent is true and parent is null, addView is
    // called on null and throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_searchable_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchablePickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.pickerEmpty;
      TextView pickerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (pickerEmpty == null) {
        break missingId;
      }

      id = R.id.pickerList;
      RecyclerView pickerList = ViewBindings.findChildViewById(rootView, id);
      if (pickerList == null) {
        break missingId;
      }

      id = R.id.pickerSearch;
      TextInputEditText pickerSearch = ViewBindings.findChildViewById(rootView, id);
      if (pickerSearch == null) {
        break missingId;
      }

      id = R.id.pickerSearchLayout;
      TextInputLayout pickerSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerSearchLayout == null) {
        break missingId;
      }

      id = R.id.pickerTitle;
      TextView pickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickerTitle == null) {
        break missingId;
      }

      // Even when all five children were found, the cast throws ClassCastException if the view
      // passed to bind is not a LinearLayout.
      return new DialogSearchablePickerBinding((LinearLayout) rootView, pickerEmpty, pickerList,
          pickerSearch, pickerSearchLayout, pickerTitle);
    }
    // id still holds the last lookup tried. For example, if the empty text and list were found but
    // the search field was not, id is R.id.pickerSearch and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
