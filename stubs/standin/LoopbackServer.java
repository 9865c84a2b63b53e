// What the stand-in servers (standin.soap, standin.maps, standin.twitter) share: an HTTP server
// bound to this machine's loopback address, started on a port from a test or from main, stopped,
// and asked its port.
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LoopbackServer {
    private HttpServer http;
    private ExecutorService executor;

    /** Serves the path with the handler on daemon threads; port 0 picks a free port, see getPort(). */
    protected synchronized void serve(int port, String path, int threads, String threadName, HttpHandler handler) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(path, handler);
        executor = Executors.newFixedThreadPool(threads, r -> {
            Thread thread = new Thread(r, threadName);
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public synchronized int getPort() {
        return http.getAddress().getPort();
    }
}
