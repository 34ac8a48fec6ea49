// Stand-in for Google Mobile Ads' AdActivity: shows the current interstitial full screen with a close control.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

/**
 * Every show reports a paid event of zero micros in USD in this stub; the SDK reports the
 * impression's estimated value instead.
 */
public class AdActivity extends Activity {
  public static AdManagerInterstitialAd current;
  private FullScreenContentCallback callback;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTheme(android.R.style.Theme_Material_NoActionBar_Fullscreen);
    super.onCreate(savedInstanceState);
    AdManagerInterstitialAd ad = current;
    callback = ad.getFullScreenContentCallback();
    TextView label = new TextView(this);
    label.setText("Ad");
    label.setGravity(Gravity.CENTER);
    label.setOnClickListener(v -> callback.onAdClicked());
    Button close = new Button(this);
    close.setText("Close");
    close.setOnClickListener(v -> finish());
    FrameLayout root = new FrameLayout(this);
    root.addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    root.addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    setContentView(root);
    callback.onAdShowedFullScreenContent();
    if (ad.getOnPaidEventListener() != null) {
      ad.getOnPaidEventListener().onPaidEvent(new AdValue(0, "USD", 0));
    }
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  public void finish() {
    if (!isFinishing()) {
      callback.onAdDismissedFullScreenContent();
    }
    super.finish();
  }
}
