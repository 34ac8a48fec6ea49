/*
 * Wraps the report layout shown while connected and exposes its eight child views as typed fields.
 * Both inflate methods end in bind; a caller can also pass an existing root to bind directly. bind
 * looks up each required view by ID in a fixed order and stops at the first one that is absent,
 * throwing an exception that names that ID. The constructor is private and bind is its only
 * caller, so a binding exists only when every field was found.
 */
package com.peldevo.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldevo.proxy.R;

/** Binds activity_connected_report: region, remaining time, speeds, add time and the ad slot. */
public final class ActivityConnectedReportBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; the cast in bind fixes its type, so the layout's root
   * must be a LinearLayout or bind throws a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flAdContainer;

  @NonNull
  public final FrameLayout flAddTime;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRegion;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final TextView tvRemainTime;

  @NonNull
  public final TextView tvUpload;

  private ActivityConnectedReportBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flAdContainer, @NonNull FrameLayout flAddTime, @NonNull ImageView ivBack,
      @NonNull ImageView ivRegion, @NonNull TextView tvDownload, @NonNull TextView tvRegion,
      @NonNull TextView tvRemainTime, @NonNull TextView tvUpload) {
    this.rootView = rootView;
    this.flAdContainer = flAdContainer;
    this.flAddTime = flAddTime;
    this.ivBack = ivBack;
    this.ivRegion = ivRegion;
    this.tvDownload = tvDownload;
    this.tvRegion = tvRegion;
    this.tvRemainTime = tvRemainTime;
    this.tvUpload = tvUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectedReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectedReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed to the inflater is always false, so the parent only supplies the
    // root's layout params and the add happens separately below; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_connected_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectedReportBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID that was
    // missing, and the code after the block turns that ID into the error message.
    missingId: {
      id = R.id.fl_ad_container;
      FrameLayout flAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flAdContainer == null) {
        break missingId;
      }

      id = R.id.fl_add_time;
      FrameLayout flAddTime = ViewBindings.findChildViewById(rootView, id);
      if (flAddTime == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_region;
      ImageView ivRegion = ViewBindings.findChildViewById(rootView, id);
      if (ivRegion == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_region;
      TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegion == null) {
        break missingId;
      }

      id = R.id.tv_remain_time;
      TextView tvRemainTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainTime == null) {
        break missingId;
      }

      id = R.id.tv_upload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view.
      return new ActivityConnectedReportBinding((LinearLayout) rootView, flAdContainer, flAddTime,
          ivBack, ivRegion, tvDownload, tvRegion, tvRemainTime, tvUpload);
    }
    // getResourceName yields the full name, for example com.peldevo.proxy:id/fl_add_time when that
    // lookup was the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
