// Stand-in for the versions download server that BibleVersionDownloader fetches from: no such
// server here, so this one serves the sample versions of a folder on this machine.
package com.pribevia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Serves the files of a folder over HTTP on 127.0.0.1: "/english_asv/english_asv_01.txt" is the file
 * "english_asv/english_asv_01.txt" of the folder. A missing file is a 404 whose body names it.
 * Point the app at it with the system property versions.url, e.g. http://127.0.0.1:8765/.
 */
public final class VersionsServer {
    private final HttpServer server;

    /**
     * Starts serving at once. Port 0 takes a free port, see getPort.
     */
    public VersionsServer(int port, final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, path);
                int status = 200;
                byte[] body;
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                } else {
                    status = 404;
                    body = ("File not found: " + path).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream output = exchange.getResponseBody();
                try {
                    output.write(body);
                } finally {
                    output.close();
                }
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The base address to hand to the app as versions.url.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Arguments: port (default 8765, 0 for a free one) and folder (default stubs/versions).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File folder = new File(args.length > 1 ? args[1] : "stubs/versions");
        VersionsServer versionsServer = new VersionsServer(port, folder);
        System.out.println("Versions server at " + versionsServer.getUrl() + " serving " + folder.getAbsolutePath());
    }
}
