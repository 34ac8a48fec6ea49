/*
 * Wraps the report layout shown after a disconnect and exposes its eight child views, including
 * the app's own RatingBar, as typed fields. Both inflate methods end in bind, which looks up every
 * required view by ID in a fixed order. The first view that is absent stops the lookups and leads
 * to a NullPointerException naming its resource, so a returned binding never holds a null field.
 * The root itself is cast to LinearLayout and is handed back by getRoot.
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
import com.peldevo.proxy.ui.weight.RatingBar;

/** Binds activity_disconnected_report: used time, region, traffic, rating and the ad slot. */
public final class ActivityDisconnectedReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flAdContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRegion;

  /**
   * Typed as the app's own RatingBar, so the view under R.id.ratingBar must be that class or a
   * subclass, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView tvDownloadTotal;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final TextView tvRemainTime;

  @NonNull
  public final TextView tvUploadTotal;

  private ActivityDisconnectedReportBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flAdContainer, @NonNull ImageView ivBack, @NonNull ImageView ivRegion,
      @NonNull RatingBar ratingBar, @NonNull TextView tvDownloadTotal, @NonNull TextView tvRegion,
      @NonNull TextView tvRemainTime, @NonNull TextView tvUploadTotal) {
    this.rootView = rootView;
    this.flAdContainer = flAdContainer;
    this.ivBack = ivBack;
    this.ivRegion = ivRegion;
    this.ratingBar = ratingBar;
    this.tvDownloadTotal = tvDownloadTotal;
    this.tvRegion = tvRegion;
    this.tvRemainTime = tvRemainTime;
    this.tvUploadTotal = tvUploadTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDisconnectedReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDisconnectedReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; when attachToParent is true, parent must
    // be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_disconnected_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDisconnectedReportBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check leaves id set to the ID whose view was not found, and the code after
    // this block reports it.
    missingId: {
      id = R.id.fl_ad_container;
      FrameLayout flAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flAdContainer == null) {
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

      // Unlike the other IDs, this one is camel case, so the name in the error message reads
      // ratingBar.
      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.tv_download_total;
      TextView tvDownloadTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTotal == null) {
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

      id = R.id.tv_upload_total;
      TextView tvUploadTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadTotal == null) {
        break missingId;
      }

      // The root is cast here, not checked earlier, so a non-LinearLayout root fails only after
      // all eight children were found.
      return new ActivityDisconnectedReportBinding((LinearLayout) rootView, flAdContainer, ivBack,
          ivRegion, ratingBar, tvDownloadTotal, tvRegion, tvRemainTime, tvUploadTotal);
    }
    // Turns the numeric ID into its resource name so the exception tells which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
