// Stand-in for Google Mobile Ads' NativeAdView: a FrameLayout keeping its asset views; reports impression and clicks.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
  private View headlineView;
  private View bodyView;
  private View callToActionView;
  private View iconView;
  private NativeAd nativeAd;

  public NativeAdView(Context context) {
    super(context);
  }

  public NativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public View getHeadlineView() {
    return headlineView;
  }

  public void setHeadlineView(View view) {
    headlineView = view;
  }

  public View getBodyView() {
    return bodyView;
  }

  public void setBodyView(View view) {
    bodyView = view;
  }

  public View getCallToActionView() {
    return callToActionView;
  }

  public void setCallToActionView(View view) {
    callToActionView = view;
  }

  public View getIconView() {
    return iconView;
  }

  public void setIconView(View view) {
    iconView = view;
  }

  public void setNativeAd(NativeAd ad) {
    nativeAd = ad;
    // Only this view and the call-to-action view report clicks here; the SDK lets each registered
    // asset view report them.
    OnClickListener click = v -> ad.recordClick();
    setOnClickListener(click);
    if (callToActionView != null) {
      callToActionView.setOnClickListener(click);
    }
    if (isAttachedToWindow()) {
      ad.recordImpression();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (nativeAd != null) {
      nativeAd.recordImpression();
    }
  }
}
