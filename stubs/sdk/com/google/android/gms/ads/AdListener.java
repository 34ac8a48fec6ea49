// Stand-in for Google Mobile Ads' AdListener: events of a native ad load.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdImpression() {}

  public void onAdFailedToLoad(LoadAdError adError) {}

  public void onAdClicked() {}

  public void onAdClosed() {}

  public void onAdOpened() {}
}
