/*
 * Wraps the dialog_speed layout in typed fields. bind finds a close ImageView, the custom
 * SpeedView gauge and a ConstraintLayout beneath the root LinearLayout. Lookups run in that order,
 * and the first missing view ends binding with an exception naming its ID. inflate is the usual
 * entry point: it builds the tree, optionally attaches it to a parent, and then calls bind.
 */
package com.peldevo.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldevo.proxy.R;
import com.peldevo.proxy.ui.weight.SpeedView;

public final class DialogSpeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final SpeedView speedView;

  @NonNull
  public final ConstraintLayout testingLayout;

  private DialogSpeedBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull SpeedView speedView, @NonNull ConstraintLayout testingLayout) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.speedView = speedView;
    this.testingLayout = testingLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the root gets layout params from parent without being added. The explicit
    // addView below is the only attach step.
    View root = inflater.inflate(R.layout.dialog_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpeedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id always holds the ID currently being looked up, so the message after a break names
      // exactly the view that was not found.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.speedView;
      SpeedView speedView = ViewBindings.findChildViewById(rootView, id);
      if (speedView == null) {
        break missingId;
      }

      id = R.id.testing_layout;
      ConstraintLayout testingLayout = ViewBindings.findChildViewById(rootView, id);
      if (testingLayout == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a LinearLayout throws
      // ClassCastException here.
      return new DialogSpeedBinding((LinearLayout) rootView, ivClose, speedView, testingLayout);
    }
    // This is reached only through a break: every successful path returns above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
