// Stand-in for Google Mobile Ads' AdManagerInterstitialAd: a placeholder ad loaded on the main thread, shown in AdActivity.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public class AdManagerInterstitialAd {
  private FullScreenContentCallback fullScreenContentCallback;
  private OnPaidEventListener onPaidEventListener;

  public static void load(Context context, String adUnitId, AdManagerAdRequest request,
      AdManagerInterstitialAdLoadCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> {
      // Any non-empty ad unit id loads an ad here, so the no-fill errors the SDK can return never
      // occur.
      if (adUnitId.isEmpty()) {
        callback.onAdFailedToLoad(new LoadAdError(1, "Empty ad unit id"));
      } else {
        callback.onAdLoaded(new AdManagerInterstitialAd());
      }
    });
  }

  public FullScreenContentCallback getFullScreenContentCallback() {
    return fullScreenContentCallback;
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    fullScreenContentCallback = callback;
  }

  public OnPaidEventListener getOnPaidEventListener() {
    return onPaidEventListener;
  }

  public void setOnPaidEventListener(OnPaidEventListener listener) {
    onPaidEventListener = listener;
  }

  public void show(Activity activity) {
    AdActivity.current = this;
    activity.startActivity(new Intent(activity, AdActivity.class));
  }
}
