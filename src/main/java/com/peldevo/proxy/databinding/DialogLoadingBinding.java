/*
 * Wraps the dialog_loading layout, whose only bound view is the root LinearLayout itself. inflate
 * builds the tree and passes the root to bind. bind has no child lookups, so it fails only on a
 * null root or on a root that is not a LinearLayout.
 */
package com.peldevo.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.peldevo.proxy.R;

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialogLoadingView;

  private DialogLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialogLoadingView) {
    this.rootView = rootView;
    this.dialogLoadingView = dialogLoadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check bind would build a binding holding null.
    // Instead, a null root fails here with rootView as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // dialogLoadingView and getRoot return the same object, so both refer to one LinearLayout.
    LinearLayout dialogLoadingView = (LinearLayout) rootView;

    return new DialogLoadingBinding((LinearLayout) rootView, dialogLoadingView);
  }
}
