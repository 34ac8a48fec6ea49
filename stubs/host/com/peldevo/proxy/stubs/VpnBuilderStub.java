// Stands in for VpnService.Builder's system side: the String address overloads, and establish() opening the tunnel.
package com.peldevo.proxy.stubs;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/** InetAddress.parseNumericAddress is Android's own; the tunnel device is a plain file, opened once consent is given. */
@Implements(VpnService.Builder.class)
public class VpnBuilderStub {
  @RealObject private VpnService.Builder builder;

  @Implementation
  protected VpnService.Builder addAddress(String address, int prefixLength) throws UnknownHostException {
    // Android's String overloads accept only numeric addresses. Here, getByName also resolves host
    // names, and the same holds for addRoute and addDnsServer.
    return builder.addAddress(InetAddress.getByName(address), prefixLength);
  }

  @Implementation
  protected VpnService.Builder addRoute(String address, int prefixLength) throws UnknownHostException {
    return builder.addRoute(InetAddress.getByName(address), prefixLength);
  }

  @Implementation
  protected VpnService.Builder addDnsServer(String address) throws UnknownHostException {
    return builder.addDnsServer(InetAddress.getByName(address));
  }

  @Implementation
  protected ParcelFileDescriptor establish() throws IOException {
    VpnService service = ReflectionHelpers.getField(builder, "this$0");
    if (VpnService.prepare(service) != null) return null;
    return ParcelFileDescriptor.open(new File(service.getFilesDir(), "tun0"),
        ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
  }
}
