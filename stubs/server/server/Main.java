// Part of the local stand-in for the app's API server (not the real server).
package server;

import java.util.concurrent.CountDownLatch;

/** Starts the server with every area registered; prints the app's host setting ("127.0.0.1:port/"). */
public final class Main {

    private Main() {}

    /** Starts a server on the port (0 = any free port) with the handlers of every area. */
    public static ApiServer startAll(int port) {
        ApiServer s = ApiServer.start(port);
        UserApi.register(s);
        FeedApi.register(s);
        PostApi.register(s);
        ActivityApi.register(s);
        CenterApi.register(s);
        Pages.register(s);
        return s;
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = startAll(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.host());
        new CountDownLatch(1).await();
    }
}
