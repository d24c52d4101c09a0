// Stand-in for the app's server (not to be had here): starts the REST server on this machine's
// loopback with its routes over one in-memory State.
package stubserver;

import java.io.IOException;

public final class StandInServer {
    public final State state = new State();
    private final Http http = new Http(state);
    private int port;

    public StandInServer start() throws IOException {
        AccountRoutes.register(http, state);
        ContentRoutes.register(http, state);
        port = http.start();
        return this;
    }

    /** The REST base URL, as the app's backendUrl() gives it. */
    public String backendUrl() {
        return "http://127.0.0.1:" + port + State.API_ROOT;
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        http.stop();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer().start();
        System.out.println("Stand-in server on " + server.backendUrl());
        Thread.currentThread().join();
    }
}
