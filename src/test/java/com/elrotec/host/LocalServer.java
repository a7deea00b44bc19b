/*
 * Serves canned responses to the tests over the JDK HttpServer. Each serve or redirect call binds
 * one path to a handler that first appends a Seen record, then answers. Handlers run on a cached
 * thread pool, so a Writer that blocks or sleeps does not hold up other paths. close stops the
 * server and interrupts those threads.
 */
package com.elrotec.host;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An HTTP server on 127.0.0.1 and a free port for one test; it records every request it sees.
 */
class LocalServer implements AutoCloseable {

    /** One request as the server saw it. */
    static class Seen {
        final String path;
        final String method;
        final Headers headers;
        final String body;

        Seen(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders();
            // The whole request body is read before the reply and decoded as UTF-8, so tests can
            // compare it as text.
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Lets a test stream the body itself, throwing InterruptedException from latch waits or
     * sleeps.
     */
    interface Writer {
        void write(OutputStream out) throws IOException, InterruptedException;
    }

    final List<Seen> seen = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;

    LocalServer() throws IOException {
        // Port 0 asks the system for a free port, and backlog 0 leaves the queue length to the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(executor);
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void serve(String path, int code, byte[] body) {
        // Declares exactly body.length bytes, so an empty array would be sent chunked.
        serve(path, code, body.length, out -> out.write(body));
    }

    /** length 0 sends the body chunked. */
    void serve(String path, int code, long length, Writer writer) {
        // createContext rejects a path that is already bound, so each test may serve a given path
        // only once.
        server.createContext(path, exchange -> {
            seen.add(new Seen(exchange));
            // -1 sends no body; a positive length fixes the size.
            exchange.sendResponseHeaders(code, length);
            try (OutputStream out = exchange.getResponseBody()) {
                writer.write(out);
            } catch (IOException | InterruptedException e) {
                // the client went away
            }
            // Runs after the stream is closed, also when the writer stopped partway.
            exchange.close();
        });
    }

    void redirect(String path, String location) {
        server.createContext(path, exchange -> {
            seen.add(new Seen(exchange));
            exchange.getResponseHeaders().set("Location", location);
            // -1: the 302 carries no body, only Location.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
    }

    @Override
    public void close() {
        // stop(0) does not wait for exchanges in flight, and shutdownNow then interrupts handlers
        // that are still blocked, such as one sleeping between blocks.
        server.stop(0);
        executor.shutdownNow();
    }
}
