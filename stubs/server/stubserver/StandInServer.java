// Stand-in for the app's server (not to be had here): starts the REST server and the two socket.io
// servers (live, chat) on this machine's loopback, all over one in-memory State.
package stubserver;

import java.io.IOException;

public final class StandInServer {
    public final State state = new State();
    private final Http http = new Http(state);
    private final LiveSocket live = new LiveSocket(state);
    private final ChatSocket chat = new ChatSocket(state);
    private int port;

    public StandInServer start() throws IOException {
        AccountRoutes.register(http, state);
        ContentRoutes.register(http, state);
        PostRoutes.register(http, state);
        SettingsRoutes.register(http, state);
        SocialRoutes.register(http, state);
        ChatRoutes.register(http, state);
        LiveRoutes.register(http, state);
        BroadcastRoutes.register(http, state);
        AuthRoutes.register(http, state);
        HomeRoutes.register(http, state);
        WalletRoutes.register(http, state);
        NotificationRoutes.register(http, state); // after the routes whose actions it records
        port = http.start();
        state.rootUrl = rootUrl();
        live.start();
        chat.start();
        return this;
    }

    /** The REST base URL, as the app's backendUrl() gives it. */
    public String backendUrl() {
        return "http://127.0.0.1:" + port + State.API_ROOT;
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The live socket's URL, as the app's liveUrl() gives it. */
    public String liveUrl() {
        return live.url();
    }

    /** The chat socket's URL with the Sails SDK query, as the app's chatUrl() gives it. */
    public String chatUrl() {
        return chat.url();
    }

    /** An admin ends a live stream (its room gets ADMIN_CLOSE_ROOM). */
    public void adminCloseRoom(String streamId) {
        live.adminCloseRoom(streamId);
    }

    /** An account is suspended (its live sockets get USER_KICKED). */
    public void kickUser(long userId) {
        live.kickUser(userId);
    }

    /** The chat server goes down (its sockets drop, new ones are refused) and comes back on its port. */
    public void stopChat() {
        chat.stop();
    }

    public void startChat() {
        chat.start();
    }

    public void stop() {
        http.stop();
        live.stop();
        chat.stop();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer().start();
        System.out.println("Stand-in server on " + server.backendUrl() + ", live " + server.liveUrl() + ", chat " + server.chatUrl());
        Thread.currentThread().join();
    }
}
