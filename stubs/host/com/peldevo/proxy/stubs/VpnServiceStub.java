// Stands in for VpnService's system side: protect(int), and the running service that a foreground start reaches.
package com.peldevo.proxy.stubs;

import android.app.Service;
import android.content.ComponentName;
import android.net.VpnService;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVpnService;

/** protect answers true: no VPN routes anything here, so every socket is outside it. */
@Implements(VpnService.class)
public class VpnServiceStub extends ShadowVpnService {
  private static final Map<String, Service> RUNNING = new ConcurrentHashMap<>();
  @RealObject private VpnService service;

  @Implementation
  protected void __constructor__() {
    RUNNING.put(service.getClass().getName(), service);
  }

  @Implementation
  protected boolean protect(int socket) {
    return true;
  }

  @Override
  @Implementation
  protected void onDestroy() {
    super.onDestroy();
    RUNNING.remove(service.getClass().getName(), service);
  }

  static Service running(ComponentName component) {
    return component == null ? null : RUNNING.get(component.getClassName());
  }
}
