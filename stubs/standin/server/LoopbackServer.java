// Part of the server stand-ins (see AppServer): a loopback HTTP server (com.sun.net.httpserver) on
// daemon worker threads that points the app at itself, through the system property app.env.baseUrl,
// while it runs. AppServer runs on one; the stand-ins that can also run their own server instead of
// mounting on AppServer (StatisticsServer, FeedbackServer) start theirs with it.
package standin.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class LoopbackServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;

    /**
     * Starts a server on the loopback address (port 0 = a free one) that serves the handler on each
     * of the paths with the given number of worker threads, and sets the system property
     * {@link AppServer#BASE_URL_PROPERTY} to its base URL.
     */
    public LoopbackServer(int port, int threads, final String threadName, HttpHandler handler, String... paths)
            throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Daemon workers: a server left running does not keep the JVM alive on their account.
        executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, threadName);
                thread.setDaemon(true);
                return thread;
            }
        });
        http.setExecutor(executor);
        for (String path : paths) {
            http.createContext(path, handler);
        }
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty(AppServer.BASE_URL_PROPERTY, baseUrl);
    }

    /** "http://127.0.0.1:PORT". */
    public String baseUrl() {
        return baseUrl;
    }

    /** Serves another handler on a path; IllegalArgumentException when the path is served already. */
    void createContext(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** Stops the server and clears the base URL property when it still names this server. */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (baseUrl.equals(System.getProperty(AppServer.BASE_URL_PROPERTY))) {
            System.clearProperty(AppServer.BASE_URL_PROPERTY);
        }
    }
}
