/*
 * Wraps the inflated serial-entry layout from R.layout.activity_serial and gives typed, non-null
 * references to 22 views: 21 found by id plus rl0, which is the root itself. inflate builds the
 * tree and hands it to bind, and bind can also be called on a tree that already exists. bind
 * resolves the views in a fixed order, stops at the first one it cannot find and throws with that
 * view's resource name. Only after every lookup passes does it call the private constructor, so
 * each instance has all fields set. Nothing changes after construction.
 */
package com.example.registration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.registration.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivitySerialBinding implements ViewBinding {
  /**
   * Also reachable as rl0; both names refer to the same ConstraintLayout object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionsRow;

  @NonNull
  public final HorizontalScrollView batchBar;

  @NonNull
  public final ChipGroup batchChips;

  @NonNull
  public final Chip batchToggle;

  @NonNull
  public final MaterialButton btnGrantCamera;

  @NonNull
  public final MaterialCardView cameraCard;

  @NonNull
  public final TextView cameraPermissionMessage;

  @NonNull
  public final LinearLayout cameraPermissionPanel;

  @NonNull
  public final FrameLayout cameraPreview;

  @NonNull
  public final MaterialButton floatingActionButton;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final MaterialCardView headerLayout;

  @NonNull
  public final MaterialCardView inputLayout;

  @NonNull
  public final MaterialButton logout;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final MaterialButton queueBadge;

  /**
   * Not looked up by id: it is the root view cast to ConstraintLayout, so rl0 and getRoot() return
   * the same object, and any change made through one shows through the other.
   */
  @NonNull
  public final ConstraintLayout rl0;

  @NonNull
  public final TextView scanHint;

  @NonNull
  public final TextInputLayout serialLayout;

  @NonNull
  public final TextInputEditText serialtxt;

  @NonNull
  public final MaterialButton submit;

  @NonNull
  public final TextView txtInfo;

  /**
   * Private so that bind is the only caller. Many parameters share a type (seven view types appear
   * more than once, MaterialButton five times), so the argument order in bind must match this list
   * exactly, or views would be wired to the wrong fields without any compile error.
   */
  private ActivitySerialBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionsRow, @NonNull HorizontalScrollView batchBar,
      @NonNull ChipGroup batchChips, @NonNull Chip batchToggle,
      @NonNull MaterialButton btnGrantCamera, @NonNull MaterialCardView cameraCard,
      @NonNull TextView cameraPermissionMessage, @NonNull LinearLayout cameraPermissionPanel,
      @NonNull FrameLayout cameraPreview, @NonNull MaterialButton floatingActionButton,
      @NonNull ImageView headerIcon, @NonNull MaterialCardView headerLayout,
      @NonNull MaterialCardView inputLayout, @NonNull MaterialButton logout,
      @NonNull CircularProgressIndicator progressBar, @NonNull MaterialButton queueBadge,
      @NonNull ConstraintLayout rl0, @NonNull TextView scanHint,
      @NonNull TextInputLayout serialLayout, @NonNull TextInputEditText serialtxt,
      @NonNull MaterialButton submit, @NonNull TextView txtInfo) {
    this.rootView = rootView;
    this.actionsRow = actionsRow;
    this.batchBar = batchBar;
    this.batchChips = batchChips;
    this.batchToggle = batchToggle;
    this.btnGrantCamera = btnGrantCamera;
    this.cameraCard = cameraCard;
    this.cameraPermissionMessage = cameraPermissionMessage;
    this.cameraPermissionPanel = cameraPermissionPanel;
    this.cameraPreview = cameraPreview;
    this.floatingActionButton = floatingActionButton;
    this.headerIcon = headerIcon;
    this.headerLayout = headerLayout;
    this.inputLayout = inputLayout;
    this.logout = logout;
    this.progressBar = progressBar;
    this.queueBadge = queueBadge;
    this.rl0 = rl0;
    this.scanHint = scanHint;
    this.serialLayout = serialLayout;
    this.serialtxt = serialtxt;
    this.submit = submit;
    this.txtInfo = txtInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is involved, so the root gets no container layout params and the caller must attach
   * getRoot itself.
   */
  @NonNull
  public static ActivitySerialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation, because attachToRoot is false;
   * attaching happens through addView when attachToParent is true, which then needs a non-null
   * parent. bind runs after attaching, so a missing view throws while the root is already in
   * parent.
   */
  @NonNull
  public static ActivitySerialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_serial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches below rootView and never matches rootView itself, which is why rl0
   * is taken from rootView directly and not looked up.
   */
  @NonNull
  public static ActivitySerialBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // On a failed lookup the break leaves id set to the id that was missing, and the lookups stop
    // there. For example, if serialtxt and txtInfo are both absent, id equals R.id.serialtxt at
    // the break, and only that name appears in the message.
    missingId: {
      id = R.id.actionsRow;
      LinearLayout actionsRow = ViewBindings.findChildViewById(rootView, id);
      if (actionsRow == null) {
        break missingId;
      }

      id = R.id.batchBar;
      HorizontalScrollView batchBar = ViewBindings.findChildViewById(rootView, id);
      if (batchBar == null) {
        break missingId;
      }

      id = R.id.batchChips;
      ChipGroup batchChips = ViewBindings.findChildViewById(rootView, id);
      if (batchChips == null) {
        break missingId;
      }

      id = R.id.batchToggle;
      Chip batchToggle = ViewBindings.findChildViewById(rootView, id);
      if (batchToggle == null) {
        break missingId;
      }

      id = R.id.btnGrantCamera;
      MaterialButton btnGrantCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnGrantCamera == null) {
        break missingId;
      }

      id = R.id.cameraCard;
      MaterialCardView cameraCard = ViewBindings.findChildViewById(rootView, id);
      if (cameraCard == null) {
        break missingId;
      }

      id = R.id.cameraPermissionMessage;
      TextView cameraPermissionMessage = ViewBindings.findChildViewById(rootView, id);
      if (cameraPermissionMessage == null) {
        break missingId;
      }

      id = R.id.cameraPermissionPanel;
      LinearLayout cameraPermissionPanel = ViewBindings.findChildViewById(rootView, id);
      if (cameraPermissionPanel == null) {
        break missingId;
      }

      // The resource id is camera_preview while the field is cameraPreview, so the layout file and
      // the error message use the underscore spelling.
      id = R.id.camera_preview;
      FrameLayout cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.floatingActionButton;
      MaterialButton floatingActionButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton == null) {
        break missingId;
      }

      id = R.id.headerIcon;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      MaterialCardView headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      MaterialCardView inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.logout;
      MaterialButton logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.queueBadge;
      MaterialButton queueBadge = ViewBindings.findChildViewById(rootView, id);
      if (queueBadge == null) {
        break missingId;
      }

      // This cast sits between lookups. If the root is not a ConstraintLayout, ClassCastException
      // is thrown here, before scanHint and the views after it are checked, even if one of them is
      // also missing.
      ConstraintLayout rl0 = (ConstraintLayout) rootView;

      id = R.id.scanHint;
      TextView scanHint = ViewBindings.findChildViewById(rootView, id);
      if (scanHint == null) {
        break missingId;
      }

      id = R.id.serialLayout;
      TextInputLayout serialLayout = ViewBindings.findChildViewById(rootView, id);
      if (serialLayout == null) {
        break missingId;
      }

      id = R.id.serialtxt;
      TextInputEditText serialtxt = ViewBindings.findChildViewById(rootView, id);
      if (serialtxt == null) {
        break missingId;
      }

      id = R.id.submit;
      MaterialButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.txtInfo;
      TextView txtInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtInfo == null) {
        break missingId;
      }

      // The root is cast a second time here. It is the same object as rl0, so the rootView and rl0
      // fields always hold one instance.
      return new ActivitySerialBinding((ConstraintLayout) rootView, actionsRow, batchBar, batchChips,
          batchToggle, btnGrantCamera, cameraCard, cameraPermissionMessage, cameraPermissionPanel,
          cameraPreview, floatingActionButton, headerIcon, headerLayout, inputLayout, logout,
          progressBar, queueBadge, rl0, scanHint, serialLayout, serialtxt, submit, txtInfo);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name. It throws
    // Resources.NotFoundException for an id these resources do not define.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
