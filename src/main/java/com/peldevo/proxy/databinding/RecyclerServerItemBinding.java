/*
 * Wraps one row of the recycler_server_item layout. bind finds two ImageViews and two TextViews
 * beneath a LinearLayout root and keeps them in final fields, so the row's images and texts can be
 * set later without searching by ID again. inflate creates the row and calls bind. Any missing ID
 * stops binding with a NullPointerException that names it.
 */
package com.peldevo.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldevo.proxy.R;

public final class RecyclerServerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChoose;

  @NonNull
  public final ImageView ivRegion;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final TextView tvRegionName;

  private RecyclerServerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivChoose,
      @NonNull ImageView ivRegion, @NonNull TextView tvRegion, @NonNull TextView tvRegionName) {
    this.rootView = rootView;
    this.ivChoose = ivChoose;
    this.ivRegion = ivRegion;
    this.tvRegion = tvRegion;
    this.tvRegionName = tvRegionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerServerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerServerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the row gets layout params from parent but is not added, which
    // leaves placement to the caller.
    View root = inflater.inflate(R.layout.recycler_server_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerServerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run as iv_choose, iv_region, tv_region, tv_region_name, and only the first
      // missing one is reported. For example, if tv_region and tv_region_name are both absent, the
      // message names tv_region.
      id = R.id.iv_choose;
      ImageView ivChoose = ViewBindings.findChildViewById(rootView, id);
      if (ivChoose == null) {
        break missingId;
      }

      id = R.id.iv_region;
      ImageView ivRegion = ViewBindings.findChildViewById(rootView, id);
      if (ivRegion == null) {
        break missingId;
      }

      id = R.id.tv_region;
      TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegion == null) {
        break missingId;
      }

      id = R.id.tv_region_name;
      TextView tvRegionName = ViewBindings.findChildViewById(rootView, id);
      if (tvRegionName == null) {
        break missingId;
      }

      // All four lookups succeeded, so every field of the new binding is non-null.
      return new RecyclerServerItemBinding((LinearLayout) rootView, ivChoose, ivRegion, tvRegion,
          tvRegionName);
    }
    // The resource name is built from the id left by the failed step, in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
