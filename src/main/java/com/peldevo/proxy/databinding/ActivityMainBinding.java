/*
 * Wraps the main screen's layout, whose root is a DrawerLayout, and exposes fifteen views besides
 * the root: the connect area, server row, add-time area, header icons, status texts and the four
 * drawer menu rows. Both inflate methods end in bind, which looks up each child by ID in a fixed
 * order and throws at the first one that is missing. The root is not looked up; it is cast once
 * and stored both as the private root and as the public drawerLayout field.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldevo.proxy.R;

/** Binds activity_main: the connect button, server row, add time and the drawer menu. */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; holds the same object as drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Taken from the root itself rather than found among its children, so it needs no ID check and
   * cannot be the cause of a missing-view error.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout flAddTime;

  @NonNull
  public final FrameLayout flConnect;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivRegion;

  @NonNull
  public final ImageView ivReport;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final LinearLayout llPolicy;

  @NonNull
  public final LinearLayout llRateUs;

  @NonNull
  public final LinearLayout llServer;

  @NonNull
  public final LinearLayout llSpeed;

  /**
   * The drawer panel; the activity passes it to drawerLayout.openDrawer, so it must be a direct
   * drawer child with a gravity set for that call to find it.
   */
  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final TextView tvState;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout flAddTime, @NonNull FrameLayout flConnect, @NonNull ImageView ivMenu,
      @NonNull ImageView ivRegion, @NonNull ImageView ivReport, @NonNull LinearLayout llFeedback,
      @NonNull LinearLayout llPolicy, @NonNull LinearLayout llRateUs,
      @NonNull LinearLayout llServer, @NonNull LinearLayout llSpeed,
      @NonNull LinearLayout menuLayout, @NonNull TextView tvDuration, @NonNull TextView tvRegion,
      @NonNull TextView tvState) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.flAddTime = flAddTime;
    this.flConnect = flConnect;
    this.ivMenu = ivMenu;
    this.ivRegion = ivRegion;
    this.ivReport = ivReport;
    this.llFeedback = llFeedback;
    this.llPolicy = llPolicy;
    this.llRateUs = llRateUs;
    this.llServer = llServer;
    this.llSpeed = llSpeed;
    this.menuLayout = menuLayout;
    this.tvDuration = tvDuration;
    this.tvRegion = tvRegion;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; attaching is done below only when asked, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup that finds nothing breaks out of this block with id naming the absent view.
    missingId: {
      // A root that is not a DrawerLayout throws a ClassCastException here, before any child
      // lookup.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The lookups search the root's descendants, so the order below decides which missing ID is
      // reported when several are absent.
      id = R.id.fl_add_time;
      FrameLayout flAddTime = ViewBindings.findChildViewById(rootView, id);
      if (flAddTime == null) {
        break missingId;
      }

      id = R.id.fl_connect;
      FrameLayout flConnect = ViewBindings.findChildViewById(rootView, id);
      if (flConnect == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.iv_region;
      ImageView ivRegion = ViewBindings.findChildViewById(rootView, id);
      if (ivRegion == null) {
        break missingId;
      }

      id = R.id.iv_report;
      ImageView ivReport = ViewBindings.findChildViewById(rootView, id);
      if (ivReport == null) {
        break missingId;
      }

      id = R.id.ll_feedback;
      LinearLayout llFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.ll_policy;
      LinearLayout llPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPolicy == null) {
        break missingId;
      }

      id = R.id.ll_rate_us;
      LinearLayout llRateUs = ViewBindings.findChildViewById(rootView, id);
      if (llRateUs == null) {
        break missingId;
      }

      id = R.id.ll_server;
      LinearLayout llServer = ViewBindings.findChildViewById(rootView, id);
      if (llServer == null) {
        break missingId;
      }

      id = R.id.ll_speed;
      LinearLayout llSpeed = ViewBindings.findChildViewById(rootView, id);
      if (llSpeed == null) {
        break missingId;
      }

      id = R.id.menuLayout;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_region;
      TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegion == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // The same root object fills both the rootView and drawerLayout parameters.
      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, flAddTime, flConnect,
          ivMenu, ivRegion, ivReport, llFeedback, llPolicy, llRateUs, llServer, llSpeed, menuLayout,
          tvDuration, tvRegion, tvState);
    }
    // The resource name gives the exception text, for example com.peldevo.proxy:id/ll_speed if the
    // speed row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
