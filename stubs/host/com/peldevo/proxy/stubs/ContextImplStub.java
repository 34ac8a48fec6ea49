// Stands in for a device's ContextImpl: a data folder short enough for socket paths, and the service start.
package com.peldevo.proxy.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's per-test data folder is too long for unix-domain socket paths (108 bytes), so the app sees a short
 * link to it. startForegroundService is recorded as before and reaches the running service's onStartCommand.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ContextImplStub extends ShadowContextImpl {
  private static final AtomicInteger START_ID = new AtomicInteger();
  private static final Map<File, File> SHORT_DIRS = new ConcurrentHashMap<>();
  @RealObject private Context context;

  @Implementation
  protected File getDataDir() {
    return SHORT_DIRS.computeIfAbsent(reflector(DataDir.class, context).getDataDir(), dir -> {
      try {
        Path link = Files.createTempDirectory("d");
        Files.delete(link);
        File file = Files.createSymbolicLink(link, dir.toPath()).toFile();
        file.deleteOnExit();
        return file;
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
  }

  @Override
  @Implementation
  protected ComponentName startForegroundService(Intent intent) {
    ComponentName component = super.startForegroundService(intent);
    Service service = VpnServiceStub.running(intent.getComponent());
    if (service != null) {
      int startId = START_ID.incrementAndGet();
      new Handler(Looper.getMainLooper()).post(() -> service.onStartCommand(intent, 0, startId));
    }
    return component;
  }

  @ForType(className = ShadowContextImpl.CLASS_NAME)
  interface DataDir {
    @Direct
    File getDataDir();
  }
}
