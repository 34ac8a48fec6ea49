// Stands in for the config server behind https://config.example (/getlist, /get_settings) and the
// connectivity check at https://www.google.com/generate_204: HTTPS on 127.0.0.1:443 with the run's key pair.
package com.peldevo.proxy.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ConfigServerStub {
    private static final byte[] KEY = "AES_KEY_PLACEHOLDER_32_BYTES_XXX".getBytes(StandardCharsets.UTF_8);
    private static final String IV_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SecureRandom random = new SecureRandom();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final File dataDir;
    private final boolean geoRestricted;
    private final HttpsServer server;
    private volatile int failCode;

    /** Key pair from the PKCS12 file in -Dstub.tls.keystore, password -Dstub.tls.password. */
    public static ConfigServerStub start(File dataDir, boolean geoRestricted) throws Exception {
        char[] password = System.getProperty("stub.tls.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.tls.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return new ConfigServerStub(dataDir, geoRestricted, ssl);
    }

    private ConfigServerStub(File dataDir, boolean geoRestricted, SSLContext ssl) throws IOException {
        this.dataDir = dataDir;
        this.geoRestricted = geoRestricted;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        System.out.println("ConfigServerStub " + line);
        requests.add(line);
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        int code = 404;
        if (failCode != 0 && !path.equals("/generate_204")) {
            code = failCode;
        } else if (path.equals("/getlist") && geoRestricted) {
            exchange.getResponseHeaders().set("X-API-Service-Unavailable", "geo-restricted");
        } else if (path.equals("/getlist")) {
            StringBuilder iv = new StringBuilder();
            for (int i = 0; i < 16; i++) iv.append(IV_CHARS.charAt(random.nextInt(IV_CHARS.length())));
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                        new IvParameterSpec(iv.toString().getBytes(StandardCharsets.UTF_8)));
                body = cipher.doFinal(Files.readAllBytes(new File(dataDir, "servers.json").toPath()));
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Enciv", iv.toString());
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            code = 200;
        } else if (path.equals("/get_settings")) {
            body = Files.readAllBytes(new File(dataDir, "ad_settings.json").toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            code = 200;
        } else if (path.equals("/generate_204")) {
            code = 204;
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** From now on /getlist and /get_settings answer with this HTTP status (0: normally). */
    public void failWith(int code) {
        failCode = code;
    }

    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }
}
