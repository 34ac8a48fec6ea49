// Stands in for the kill and shutdown system calls behind android.system.Os (libcore.io.Linux): both act for real.
package com.peldevo.proxy.stubs;

import android.system.ErrnoException;
import android.system.OsConstants;
import java.io.FileDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class OsStub extends ShadowLinux {
  /** Only the signals ProcessHandle can send. */
  @Implementation
  protected void kill(int pid, int signal) throws ErrnoException {
    ProcessHandle process = ProcessHandle.of(pid).orElseThrow(() -> new ErrnoException("kill", OsConstants.ESRCH));
    if (signal != OsConstants.SIGKILL && signal != OsConstants.SIGTERM) {
      throw new ErrnoException("kill", OsConstants.EINVAL);
    }
    if (!(signal == OsConstants.SIGKILL ? process.destroyForcibly() : process.destroy())) {
      throw new ErrnoException("kill", OsConstants.EPERM);
    }
  }

  /** Through the JDK's own shutdown (needs --add-opens=java.base/sun.nio.ch=ALL-UNNAMED); SHUT_* match its values. */
  @Implementation
  protected void shutdown(FileDescriptor fd, int how) throws ErrnoException {
    try {
      Method shutdown = Class.forName("sun.nio.ch.Net").getDeclaredMethod("shutdown", FileDescriptor.class, int.class);
      shutdown.setAccessible(true);
      shutdown.invoke(null, fd, how);
    } catch (InvocationTargetException e) {
      throw new ErrnoException("shutdown", OsConstants.EIO, e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
