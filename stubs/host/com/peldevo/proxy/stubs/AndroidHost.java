// Stands in for what a device gives the installed app: its native-library folder and the user's VPN consent.
package com.peldevo.proxy.stubs;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import java.io.File;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

/** Call {@link #install()} once the application exists, from the project folder (stubs/native holds the helpers). */
public final class AndroidHost {
  private AndroidHost() {}

  public static void install() {
    String folder = new File("stubs/native").getAbsolutePath();
    RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = folder;
  }

  /** Answers the consent activity that VpnService.prepare asked the activity to start, as the system dialog would. */
  public static void answerVpnConsent(Activity activity, boolean granted) {
    Intent consent = VpnService.prepare(activity);
    if (consent == null) throw new IllegalStateException("VPN consent was given already");
    ShadowActivity shadow = Shadows.shadowOf(activity);
    for (ShadowActivity.IntentForResult s; (s = shadow.getNextStartedActivityForResult()) != null; ) {
      if (!consent.filterEquals(s.intent)) continue;
      if (granted) ShadowVpnService.setPrepareResult(null);
      shadow.receiveResult(s.intent, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
      return;
    }
    throw new IllegalStateException("no VPN consent was asked for");
  }
}
