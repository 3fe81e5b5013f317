/*
 * Base of the Robolectric tests. Before each test it clears the static instance fields of Tools,
 * Configuration and NotificationsManager by reflection and takes the application as context. serve
 * starts a JDK HttpServer at the host and port of the configured server URL, answering from the
 * stubs/server folder. disconnect removes the active network, and idleUntil pumps the main looper
 * until a supplied value appears, which is how tests wait for AssetsDownloader's posted result.
 */
package it.taldabex.congresso.societarie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.Utils.NotificationsManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: fresh singletons, the server stand-in, waiting for the downloads. */
abstract class Support {

    protected Context context;

    @Before
    public void setUpApp() throws Exception {
        // Reset comes first, so getInstance calls in the test build objects around this test's
        // application.
        resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    /** The app's singletons keep the first test's context unless they are dropped. */
    static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] {Tools.class, Configuration.class, NotificationsManager.class}) {
            // Each listed class needs a static field named exactly instance, else getDeclaredField
            // throws and every test fails during setup.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Serves stubs/server at the configured URL, as `python3 -m http.server` does. */
    static HttpServer serve(Context context) throws Exception {
        URL url = new URL(Configuration.getInstance(context).getServerUrl());
        // The configured URL needs an explicit port: getPort gives -1 without one, and
        // InetSocketAddress rejects that.
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/", exchange -> {
            // The request path maps onto the folder relative to the working directory, e.g.
            // /event1/program.sqlite reads stubs/server/event1/program.sqlite.
            File file = new File("stubs/server" + exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, file.length());
                Files.copy(file.toPath(), exchange.getResponseBody());
            } else {
                // -1 means no body; AssetsDownloader passes the 404 on to its listener.
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static void disconnect(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the background downloads have handed it a result. */
    static <T> T idleUntil(Supplier<T> result) throws InterruptedException {
        // 400 rounds with 25 ms sleeps give about 10 s; each idle runs the tasks posted to the
        // main thread, such as the listener call, before the check.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("nothing came in 10 s");
    }
}
