// Stands in for the proxy servers that FlyService probes (servers and passwords from stubs/data/servers.json).
package com.peldevo.proxy.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the proxy servers that FlyService probes: one listener per svrlist entry of the
 * server list (ip, first port); a 16-byte probe whose bytes 4-7 and 12-15 are bytes 0-3 and 8-11
 * XOR the first four password bytes gets one byte back, anything else is closed unanswered.
 */
public class ProxyServerStub {
  private final List<ServerSocket> listeners = new ArrayList<>();

  public static ProxyServerStub start(File serversJson) throws IOException {
    ProxyServerStub stub = new ProxyServerStub();
    try (Reader reader = Files.newBufferedReader(serversJson.toPath(), StandardCharsets.UTF_8)) {
      for (JsonElement info : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("info")) {
        for (JsonElement e : info.getAsJsonObject().getAsJsonArray("svrlist")) {
          JsonObject item = e.getAsJsonObject();
          ServerSocket listener = new ServerSocket(item.getAsJsonArray("port").get(0).getAsInt(), 50,
              InetAddress.getByName(item.get("ip").getAsString()));
          stub.listeners.add(listener);
          byte[] pwd = item.get("pwd").getAsString().getBytes(StandardCharsets.US_ASCII);
          Thread thread = new Thread(() -> serve(listener, pwd), "ProxyServerStub-" + listener.getLocalPort());
          thread.setDaemon(true);
          thread.start();
        }
      }
    }
    return stub;
  }

  private static void serve(ServerSocket listener, byte[] pwd) {
    while (!listener.isClosed()) {
      try (Socket socket = listener.accept()) {
        byte[] probe = new byte[16];
        new DataInputStream(socket.getInputStream()).readFully(probe);
        boolean valid = true;
        for (int i = 0; i < 4 && valid; i++) {
          valid = (probe[i + 4] ^ probe[i]) == pwd[i] && (probe[i + 12] ^ probe[i + 8]) == pwd[i];
        }
        if (valid) {
          socket.getOutputStream().write(1);
        }
      } catch (IOException e) {
        // a closed listener ends the loop; a short probe just ends its connection
      }
    }
  }

  public void close() {
    for (ServerSocket listener : listeners) {
      try {
        listener.close();
      } catch (IOException ignored) {
      }
    }
  }
}
