// Stand-in for Google Mobile Ads' NativeAd: placeholder texts, no icon; reports impression, paid and click events.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

public class NativeAd {
  public interface OnNativeAdLoadedListener {
    void onNativeAdLoaded(NativeAd nativeAd);
  }

  public abstract static class Image {
    public abstract Drawable getDrawable();
  }

  private final String adUnitId;
  private final AdListener adListener;
  private OnPaidEventListener onPaidEventListener;
  private boolean impressed;

  public NativeAd(String adUnitId, AdListener adListener) {
    this.adUnitId = adUnitId;
    this.adListener = adListener;
  }

  /**
   * Texts are fixed here and getIcon always gives null; the SDK returns the loaded ad's own
   * assets.
   */
  public String getHeadline() {
    return "Ad";
  }

  public String getBody() {
    return "Placeholder ad for " + adUnitId;
  }

  public String getCallToAction() {
    return "Open";
  }

  public Image getIcon() {
    return null;
  }

  public void setOnPaidEventListener(OnPaidEventListener listener) {
    onPaidEventListener = listener;
  }

  void recordImpression() {
    if (impressed) {
      return;
    }
    impressed = true;
    adListener.onAdImpression();
    if (onPaidEventListener != null) {
      onPaidEventListener.onPaidEvent(new AdValue(0, "USD", 0));
    }
  }

  void recordClick() {
    adListener.onAdClicked();
  }
}
