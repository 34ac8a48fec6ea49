// Stands in for the native side of LocalSocket / LocalServerSocket (android.net.LocalSocketImpl).
package com.peldevo.proxy.stubs;

import android.net.LocalSocketAddress;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channel;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import com.google.common.util.concurrent.Uninterruptibles;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * FILESYSTEM-namespace sockets over the JDK's unix-domain channels. Descriptors cannot travel this way: those set for
 * sending are dropped and none arrive (getAncillaryFileDescriptors answers null). As on Android, Thread.interrupt ends
 * no wait in accept (it would close a JDK channel, so another thread waits in it): close, or Os.shutdown on the bound
 * socket's descriptor, does.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class LocalSocketStub {
  private static final Map<FileDescriptor, ServerSocketChannel> BOUND =
      Collections.synchronizedMap(new WeakHashMap<>());
  private ServerSocketChannel server;
  private SocketChannel socket;

  /** The JDK channel's own descriptor (needs --add-opens=java.base/sun.nio.ch=ALL-UNNAMED). */
  private static FileDescriptor fd(Channel channel) {
    try {
      return (FileDescriptor) Class.forName("sun.nio.ch.SelChImpl").getMethod("getFD").invoke(channel);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  @Implementation
  protected void __constructor__(FileDescriptor fd) {
    server = BOUND.get(fd);
  }

  /** The channel is opened by bind or connect, when its kind is known. */
  @Implementation
  protected void create(int sockType) {}

  @Implementation
  protected void bind(LocalSocketAddress endpoint) throws IOException {
    server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(endpoint.getName()));
    BOUND.put(fd(server), server);
  }

  /** bind already listens. */
  @Implementation
  protected void listen(int backlog) throws IOException {
    if (server == null) throw new IOException("not a bound socket");
  }

  @Implementation
  protected void accept(@ClassName("android.net.LocalSocketImpl") Object accepted) throws IOException {
    FutureTask<SocketChannel> waiting = new FutureTask<>(server::accept);
    Thread thread = new Thread(waiting, "LocalServerSocket.accept");
    thread.setDaemon(true);
    thread.start();
    try {
      ((LocalSocketStub) Shadow.extract(accepted)).socket = Uninterruptibles.getUninterruptibly(waiting);
    } catch (ExecutionException e) {
      throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
    }
  }

  @Implementation
  protected void connect(LocalSocketAddress address, int timeout) throws IOException {
    socket = SocketChannel.open(UnixDomainSocketAddress.of(address.getName()));
  }

  @Implementation
  protected InputStream getInputStream() throws IOException {
    if (socket == null) throw new IOException("not connected");
    return Channels.newInputStream(socket);
  }

  @Implementation
  protected OutputStream getOutputStream() throws IOException {
    if (socket == null) throw new IOException("not connected");
    return Channels.newOutputStream(socket);
  }

  @Implementation
  protected FileDescriptor getFileDescriptor() {
    return server != null ? fd(server) : socket != null ? fd(socket) : null;
  }

  @Implementation
  protected void setFileDescriptorsForSend(FileDescriptor[] fds) {}

  @Implementation
  protected FileDescriptor[] getAncillaryFileDescriptors() {
    return null;
  }

  @Implementation
  protected void close() throws IOException {
    if (server != null) server.close();
    if (socket != null) socket.close();
  }
}
