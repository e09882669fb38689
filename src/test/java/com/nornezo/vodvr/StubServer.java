package com.nornezo.vodvr;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts the content server stand-in (stubs/server) once per test run and points the app's hosts
 * at it through Android's proxy setting, as a device's proxy would.
 */
public final class StubServer {
    private static Process process;

    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        int port = freePort();
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(port))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/stub-server.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("localhost", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Points the app at a port that refuses connections. */
    static void offline() throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(freePort()));
    }
}
