package com.bralevo.app.visabuxx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralevo.app.visabuxx.util.Constants;
import com.bralevo.app.visabuxx.webservice.WebServiceConstants;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import stubserver.BackendServer;
import stubserver.BackendState;

/**
 * Runs the backend replacement (stubs/src/stubserver) for one test on a free loopback port and
 * points the app at it: WebServiceConstants.WebHost and Constants.BASE_URL_MAP are set after
 * Robolectric has created the application (whose onCreate sets the real host).
 * Use as {@code @Rule public BackendRule backend = new BackendRule();}
 */
public class BackendRule extends ExternalResource {

    private BackendServer server;

    @Override
    protected void before() {
        server = BackendServer.start();
        WebServiceConstants.WebHost = server.apiUrl();
        Constants.BASE_URL_MAP = server.geocodeUrl();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public BackendServer server() {
        return server;
    }

    /** The server's cards, users, sessions, pushes and places, to check what a job changed. */
    public BackendState state() {
        return server.state();
    }

    /**
     * Idles the main looper until the condition holds, so replies posted from the worker threads
     * are handled; fails after about 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted while waiting", e);
            }
        }
    }
}
