// JUnit rule that starts the config-server stand-in (ConfigServerStub, data from stubs/data) before each test and stops
// it after; use it inside Robolectric tests as `@get:Rule val config = ConfigServerRule()`.
package com.peldevo.proxy.stubs;

import java.io.File;
import org.junit.rules.ExternalResource;

public class ConfigServerRule extends ExternalResource {
    private final boolean geoRestricted;
    public ConfigServerStub server;

    public ConfigServerRule() {
        this(false);
    }

    /** geoRestricted: /getlist answers 404 with X-API-Service-Unavailable: geo-restricted. */
    public ConfigServerRule(boolean geoRestricted) {
        this.geoRestricted = geoRestricted;
    }

    @Override
    protected void before() throws Exception {
        server = ConfigServerStub.start(new File("stubs/data"), geoRestricted);
    }

    @Override
    protected void after() {
        stop();
    }

    /** Takes the stand-in down (also before the test ends). */
    public void stop() {
        if (server != null) server.stop();
        server = null;
    }
}
