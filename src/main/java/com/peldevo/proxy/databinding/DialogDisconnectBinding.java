/*
 * Wraps the dialog_disconnect layout in typed fields for its cancel, ok and tips text views.
 * inflate creates the tree from the layout and hands the root to bind. bind resolves each view in
 * turn and stops at the first one absent. The caller gets a complete binding only when all three
 * IDs exist under a LinearLayout root.
 */
package com.peldevo.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldevo.proxy.R;

public final class DialogDisconnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvTips;

  private DialogDisconnectBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvOk, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDisconnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDisconnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only by the addView below. That step runs after inflation, so bind sees
    // the same tree whether or not the root was attached.
    View root = inflater.inflate(R.layout.dialog_disconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDisconnectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in the order tv_cancel, tv_ok, tv_tips. For example, a layout lacking both
      // tv_ok and tv_tips is reported as missing tv_ok.
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new DialogDisconnectBinding((LinearLayout) rootView, tvCancel, tvOk, tvTips);
    }
    // getResourceName gives the full package:type/name form of the last ID tried, and that name
    // goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
